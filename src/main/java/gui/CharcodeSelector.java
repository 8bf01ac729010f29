/*
 * Re-reads the editor's text in a chosen charset: the text is encoded back to bytes as iso-8859-2
 * and those bytes are decoded with the selected charset. Text whose bytes were first read as
 * iso-8859-2 therefore shows up as the chosen charset would have read it; for example, two
 * characters that came from one UTF-8 byte pair become one character when UTF-8 is chosen.
 */
package gui;

import editor.Editor;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class CharcodeSelector extends JPanel implements ActionListener
{
   Editor    editor;
   JComboBox charcodes;
   /**
    * The empty first entry means no conversion, and the box is set back to it after each attempt.
    */
   String[]  codes = {"", "UTF-8", "windows-1250", "iso-8859-2"};
   JButton   action;
   
   public CharcodeSelector(Editor editor)
   {
      this.editor = editor;
 
      setLayout(new FlowLayout(FlowLayout.RIGHT));   

      charcodes = new JComboBox(codes);
      action    = new JButton("convert");
      action.addActionListener(this);
      
      add(charcodes);
      add(action);                
   }
   
   public void actionPerformed(ActionEvent e)
   {
      String code = (String)charcodes.getSelectedItem();
      String text = editor.getText();
      
      // With the blank entry chosen, the method returns before the reset at the end, which is
      // harmless because the blank entry is already selected.
      if(code.equals("")) return;

      try
      {
         // Characters that iso-8859-2 cannot encode are replaced in the byte array, so they are
         // lost in the result.
         byte[] bytes = text.getBytes("iso-8859-2");
         String decoded = new String(bytes, code);
         editor.setText(decoded);
      
      } catch (UnsupportedEncodingException ex)
      {
         // The dialog is parented on the container two levels above this panel.
         JOptionPane.showMessageDialog(getParent().getParent(), "UnsupportedEncodingException", "Unsupported encoding!", JOptionPane.ERROR_MESSAGE);
         
      }
      // This runs after both success and failure, so the next click needs a fresh choice.
      charcodes.setSelectedIndex(0);                                  
   }   
}
