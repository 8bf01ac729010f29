/*
 * Shows a clickable target icon that opens a modal DomSelectorDialog over the editor's parsed
 * document. The dialog calls back setNode, which stores the chosen node for getNode, shows that
 * node's icon and name, and asks the tester to reset its tree.
 */
package gui;

import editor.Editor;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class DomSelector extends JPanel implements MouseListener
{
   Editor           editor;
   XPathTester      tester;
   JLabel           icon;
   /**
    * This stays null until the user picks a node in the dialog.
    */
   Node             node = null;

   public DomSelector(Editor editor, XPathTester tester)
   {
      this.editor    = editor;
      this.tester    = tester;

      icon = new JLabel(new ImageIcon(DomSelector.class.getResource("/resources/target.png")));
      icon.setToolTipText("Select DOM Element on whitch XPath will be tested.");
      icon.addMouseListener(this);
      icon.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      add(icon);
   }

   public void mouseClicked(MouseEvent e)
   {
      Document doc = editor.getDOM();
   
      // If the editor has no parsed document, a click does nothing.
      if(doc == null) return;
   
      // new dialog with DOM tree
      DomSelectorDialog dialog = new DomSelectorDialog(doc, this, tester);
      
      // The dialog's left edge is 100 pixels left of the tester's horizontal centre, and its top
      // is 50 pixels below the tester's top; for example, a tester at x=0 and 800 pixels wide
      // gives x=300.
      dialog.setLocation(tester.getX()+tester.getWidth()/2-100, tester.getY()+50);
      
      dialog.setVisible(true); 
      // Because setVisible(true) blocks on the modal dialog, disposal happens only after the
      // dialog is hidden, and each click builds a new dialog.
      dialog.dispose();
   }
   public void mousePressed(MouseEvent e)
   {
   }
   public void mouseReleased(MouseEvent e)
   {
   }
   public void mouseEntered(MouseEvent e)
   {
   }
   public void mouseExited(MouseEvent e)
   {
   }
   
   public void setNode(Node nd)
   {
      node = nd;
      // For a node type with no icon, the label keeps its previous icon, text and tooltip, but the
      // node is still stored and the tree is still reset.
      Icon ico = CustomIconRenderer.getNodeIconResource(nd.getNodeType());
      if(null != ico)
      { 
         icon.setIcon(ico);
         icon.setText(nd.getNodeName());
         // Elements have a null node value under DOM, so for an element the tooltip reads the name
         // followed by "(null)".
         icon.setToolTipText(nd.getNodeName() + "("+nd.getNodeValue()+")");
      }
      
      tester.resetTree();
   }

   public Node getNode()
   {
      return node;
   }


}
