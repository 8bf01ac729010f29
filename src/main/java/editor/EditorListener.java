/*
 * Forwards every insert, remove and attribute change in the watched area's document to
 * XMLEditor.textChanged, along with the area and the event.
 */
package editor;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EditorListener implements DocumentListener {
  XMLEditor editor;
  JTextArea area;

  EditorListener(XMLEditor editor, JTextArea area) {
    this.editor=editor;
    this.area=area;
  }  

  public void insertUpdate(DocumentEvent e) {
    editor.textChanged(area,e);
  }

  public void removeUpdate(DocumentEvent e) {
    editor.textChanged(area,e);
  }

  /**
   * Attribute changes count as edits too, so they also mark the editor unsaved.
   */
  public void changedUpdate(DocumentEvent e) {
    editor.textChanged(area,e);
  }
}
