/*
 * Modal picker that shows the document's tree and lets the user choose a node. The "Set Node" and
 * "Set and evaluate" buttons share SetAction, which reads the selected row's DOM node and passes
 * it to setNode. setNode hides the dialog, keeps the node and forwards it to the owning
 * DomSelector. "Set and evaluate" then also runs the tester's XPath action, while Cancel only
 * hides the dialog.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class DomSelectorDialog extends JDialog
{
   DomSelector      selector;
   XPathTester      tester;
   NodeTree         tree;
   Node             node = null;

   public DomSelectorDialog(Document doc, DomSelector selector, XPathTester tester)
   {
      setTitle("Select Node");
      this.selector = selector;
      this.tester   = tester;

      // The tree is rooted at the document element, not at the Document node, so the Document
      // itself cannot be chosen.
      tree          = NodeTree.getNodeTree(doc.getDocumentElement(), false);
      // Selecting row 0 in advance means that pressing a set button without clicking a row picks
      // the root element.
      tree.setSelectionRow(0);
      
      JButton   evaluate = new JButton("Set and evaluate");
      JButton   ok       = new JButton("Set Node");
      JButton   cancel   = new JButton("Cancel");

      setLayout(new BorderLayout());

      JPanel tlacitka = new JPanel();
      tlacitka.add(evaluate);
      tlacitka.add(ok);
      tlacitka.add(cancel);

      add(new JScrollPane(tree));
      add(tlacitka, BorderLayout.SOUTH);
      pack();
      setModalityType(Dialog.ModalityType.APPLICATION_MODAL);

      // cancel
      cancel.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            DomSelectorDialog.this.setVisible(false);
         }
      });
      
      // evaluate
      evaluate.addActionListener(new SetAction(true));

      // ok
      ok.addActionListener(new SetAction(false));
      
      evaluate.requestFocusInWindow();
   }

   public void setNode(Node nd)
   {
      // Hiding first ends the modal wait in the caller once this event finishes; the node is then
      // stored and passed on.
      setVisible(false);
      node = nd;
      // DomSelector.setNode also updates the target icon and resets the tester's tree.
      selector.setNode(nd);
   }

   public Node getNode()
   {
      return node;
   }


   /**
    * Both set buttons share this listener; the flag only decides whether XPath evaluation follows.
    */
   private class SetAction implements ActionListener
   {
      private final boolean evaluate;

      private SetAction(boolean evaluate)
      {
         this.evaluate = evaluate;
      }

      public void actionPerformed(ActionEvent e)
      {
         Object o = tree.getLastSelectedPathComponent();
         if (o instanceof DefaultMutableTreeNode)
         {
            Object uo = ((DefaultMutableTreeNode) o).getUserObject();
            if (uo instanceof Node)
            {
               Node nd = (Node) uo;
               setNode(nd);

               // Evaluation runs only after setNode has already handed the new node to the
               // selector.
               if (evaluate) tester.performXPathAction();

               // Returning here skips the warning below.
               return;
            }
         }
         // This is reached when no row is selected or the selected row holds something other than
         // a DOM Node; the dialog then stays open.
         JOptionPane.showMessageDialog(DomSelectorDialog.this, "You haven't selected the Node.");
      }
   }
}
