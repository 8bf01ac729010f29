/*
 * Contract shared by the single-document XMLEditor and the tabbed EditorManager: text and DOM
 * access, open and save actions, naming, and close or saved state.
 */
package editor;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;

public interface Editor {

  public String getText();
  public void setText(String text);
  public Document getDOM();
  public Document getDOM(ErrorHandler handler);

  public void newFile();
  public void openAs();
  public void load();
  public void save();
  public void saveAs();

  public void setFileName(String name);
  public String getTitle();
  public String getFileName();

  public boolean close();
  public boolean isSaved();

}
