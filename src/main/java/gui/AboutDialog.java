/*
 * Builds a fixed-size, application-modal About window with an image on the left, HTML text in the
 * centre and an OK button at the bottom. The OK button only hides the dialog and does not dispose
 * it, so the same instance can be shown again. The owner frame is kept so that each call to
 * setVisible centres the dialog over it.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog
{
    Icon     foto;
    JButton  ok;
    Frame    owner;

    public AboutDialog(Frame owner)
    {
        super(owner, "About");

        this.owner = owner;

        // The leading slash makes the lookup start at the classpath root rather than at this
        // class's package.
        foto = new ImageIcon(getClass().getResource("/resources/author4.png"));

        JLabel icolabel;
        if (foto != null)
        {
            icolabel = new JLabel( foto, SwingConstants.CENTER);

        } else
        {
            icolabel = new JLabel("",  SwingConstants.CENTER);
        }

        icolabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        icolabel.setVerticalTextPosition(SwingConstants.TOP);

        JPanel okpanel = new JPanel();
        ok = new JButton("OK");
        ok.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                AboutDialog.this.setVisible(false);
            }
        });

        okpanel.add(ok);

        JLabel text = new JLabel("<html><p><br />XPathTester ver 1.2.00</p><br />\n" +
           "<p>(c) Jan Novak 2011<br />\n"+
           "<a href='http://www.author.example'>http://www.author.example/xpathtester</a><br />\n" +
           "<br />\n"+
           "The icons are from:<br />\n" +
           "<a href='http://icons.example/iconset/'>http://icons.example/iconset/</a></p></html>");
        text.setVerticalAlignment(SwingConstants.TOP);

        // The gaps are 10 pixels horizontally and vertically between the three regions.
        setLayout(new BorderLayout( 10, 10));
        add(icolabel, BorderLayout.WEST);
        add(okpanel, BorderLayout.SOUTH);
        // With no constraint, BorderLayout puts the text in the centre, between the image and the
        // button panel.
        add(text);
        pack();
        // This must follow pack, because the size is zero before it; the packed width grows by 20
        // pixels and the packed height is kept.
        setSize(getWidth()+20, getHeight());
        // While the dialog is shown, other windows of the application get no input, and
        // setVisible(true) does not return until the dialog is hidden.
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setResizable(false);
    }

    @Override public void setVisible( boolean visible )
    {
        // Recomputed on every call, including setVisible(false): centred on the owner.
        setLocationRelativeTo(owner);
        super.setVisible(visible);
    }
}
