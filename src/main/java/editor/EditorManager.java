/*
 * Holds XMLEditor tabs in a JTabbedPane above a ValidatorPanel and implements Editor by passing
 * each call to the selected tab. It registers itself as observer of every editor it creates, and
 * update copies a reported title to the matching tab. Open and load reuse the current tab when it
 * is untitled and unmodified; otherwise they try a new editor and add it as a tab only if it got a
 * file name.
 */
package editor;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;

public class EditorManager extends JPanel implements Editor, Observer {

	JTabbedPane pane;
	ValidatorPanel validator;

	public EditorManager() {
		this.setLayout(new BorderLayout ());
		pane = new JTabbedPane();
		XMLEditor editor = new XMLEditor();
		// Only this first tab gets the sample document; tabs from newFile start empty.
		editor.initXmlarea();
		editor.addObserver(this);

		pane.addTab(editor.getTitle(), editor);
		this.add(pane);
		// The panel gets the manager rather than one editor, so validation always targets
		// whichever tab is selected at click time.
		validator = new ValidatorPanel(this);
		this.add(validator, BorderLayout.SOUTH);

	}

	public Document getDOM() {
		return ((Editor)pane.getSelectedComponent()).getDOM();
	}

	public Document getDOM(ErrorHandler handler) {
		return ((Editor)pane.getSelectedComponent()).getDOM(handler);
	}

	public String getText() {
		return ((Editor)pane.getSelectedComponent()).getText();
	}

	public void setText (String text) {
		((Editor)pane.getSelectedComponent()).setText(text);
	}

	public void newFile() {
		XMLEditor editor = new XMLEditor();
		editor.addObserver(this);

		pane.addTab(editor.getTitle(), editor);
		pane.setSelectedComponent(editor);
		pane.setTitleAt(pane.getSelectedIndex(), editor.getTitle());
	}

	public void load() {
		XMLEditor akt = (XMLEditor) pane.getSelectedComponent();
		// Registering again is harmless because addObserver skips an observer already in the list.
		akt.addObserver(this);
		XMLEditor editor;

		// A fresh NEW FILE tab with no edits is reused instead of opening another tab.
		if (akt.getFileName() == null && akt.isSaved()) {
			editor = akt;
		} else {
			editor = new XMLEditor();
			editor.addObserver(this);
		}

		editor.load();

		// A cancelled or failed load leaves the file name null, so the spare editor is never added
		// to the pane.
		if (editor != akt && editor.getFileName() !=null ) {
			pane.addTab(editor.getFileName(), editor);
			pane.setSelectedComponent(editor);
		}
		pane.setTitleAt(pane.getSelectedIndex(), getTitle());
	}

	public void openAs() {
		XMLEditor akt = (XMLEditor) pane.getSelectedComponent();
		akt.addObserver(this);
		XMLEditor editor;

		if (akt.getFileName() == null && akt.isSaved()) {
			editor = akt;
		} else {
			editor = new XMLEditor();
			editor.addObserver(this);
		}

		editor.openAs();

		if (editor != akt && editor.getFileName() !=null ) {
			pane.addTab(editor.getFileName(), editor);
			pane.setSelectedComponent(editor);
		}
		pane.setTitleAt(pane.getSelectedIndex(), getTitle());
	}

	public void save() {
		Editor editor = (Editor) pane.getSelectedComponent();
		editor.save();
		pane.setTitleAt(pane.getSelectedIndex(), editor.getTitle());
	}

	public void saveAs() {
		Editor editor = (Editor) pane.getSelectedComponent();
		editor.saveAs();
		pane.setTitleAt(pane.getSelectedIndex(), editor.getTitle());
	}

	public void setFileName(String name) {
		Editor editor = (Editor) pane.getSelectedComponent();
		editor.setFileName(name);
		pane.setTitleAt(pane.getSelectedIndex(), editor.getTitle());
	}

	public String getFileName() {
	    return ((Editor) pane.getSelectedComponent()).getFileName();
	}

	public String getTitle() {
	    return ((Editor) pane.getSelectedComponent()).getTitle();
	}

	public boolean close() {
		Editor editor = (Editor) pane.getSelectedComponent();
		boolean closed = editor.close();

		// The last tab is never removed; close has already emptied it, and it is kept and retitled
		// so the pane is not left empty.
		if (closed && pane.getTabCount() > 1) {
			pane.remove(pane.getSelectedIndex());
		} else {
			pane.setTitleAt(pane.getSelectedIndex(), editor.getTitle());
		}
		return closed;
	}

	public boolean isSaved() {
		return ((Editor) pane.getSelectedComponent()).isSaved();
	}

	public boolean closeAll() {
		boolean closed = true;
		// Tabs to remove are collected first and removed after the loop, because removing during
		// the loop would shift the indexes still being visited.
		Component toRemove[] = new Component [pane.getComponentCount()];
		int r = 0;
		for (int j=0; j<pane.getComponentCount();j++) {
			pane.setSelectedIndex(j);
			Editor editor = (Editor) pane.getComponentAt(j);
			if (editor.close())
				toRemove[r++] = pane.getComponentAt(j);
			else
				closed = false;
		}
		// A tab whose editor refuses to close stays, and the method then returns false.
		for (r--;r>=0;r--)
			pane.remove(toRemove[r]);
		return closed;
	}

	/**
	 * Finds the sending editor's tab by identity and copies its title. Notices from editors not
	 * yet in the pane, such as the spare editor during load, find no tab and are ignored.
	 */
	public void update(Object o, String arg) {
		int i = -1;
		for (int j=0;j<pane.getComponentCount();j++)
			if (o == pane.getComponentAt(j)) {
				i = j;
				break;
			}
		if (i>=0)
			pane.setTitleAt(i,((Editor)o).getTitle());
	}
}
