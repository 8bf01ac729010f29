/*
 * Text-area editor for one XML document, with a colored title label that tracks the file name and
 * saved state. Each document edit reaches textChanged through EditorListener, which clears the
 * saved flag and redraws the title. setTitle then notifies registered observers so a container can
 * mirror the title. Content comes from a file, a URL or sample text, is parsed on demand into a
 * DOM with optional DTD validation, and is written back with IOHelper in the encoding named by its
 * XML declaration.
 */
package editor;

import common.IOHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Prohlížeč/Editor XML souborů
 */
public class XMLEditor extends JPanel implements Editor {

	private JTextArea xmlArea;
	private EditorListener areaListener;
	private JLabel title;
	/**
	 * null means an untitled document: save falls back to saveAs, and the title shows NEW FILE.
	 */
	private String fileName = null;
	/**
	 * Cleared by every document change, including programmatic setText, so each loader sets it
	 * back to true after calling setText.
	 */
	private boolean isFileSaved = true;

	/**
	 * Each observer receives this editor and an event name on every title redraw and text change.
	 */
	private List <Observer> observers = new ArrayList <Observer> ();

	public XMLEditor () {
		this(false);
	}

	public XMLEditor (boolean showTitle) {

		this.setLayout(new BorderLayout ());

		JPanel titlePanel = new JPanel ();
		titlePanel.setBackground(Color.GRAY);
		titlePanel.setLayout(new FlowLayout (FlowLayout.LEFT));
		title = new JLabel ();
		title.setForeground(Color.WHITE);

		titlePanel.add(title);
		titlePanel.setSize(100,100);

		// The label is added only on request and the no-arg constructor hides it, but getTitle
		// still reads its text.
		if (showTitle)
			this.add(titlePanel, BorderLayout.NORTH);

		// The observer list is still empty here, so this first redraw notifies nobody.
		setTitle ();

		xmlArea = new JTextArea();
		xmlArea.setWrapStyleWord(true);
		xmlArea.setLineWrap(true);
		xmlArea.setTabSize(4);
		areaListener = new EditorListener(this, xmlArea);
		xmlArea.getDocument().addDocumentListener (areaListener);
		setPreferredSize (new Dimension (800, 440));

		add(new JScrollPane (xmlArea));
	}

	public void initXmlarea () {
		String xml =
				"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n"+
				"\n"+
				"<!DOCTYPE b:bookstore [\n"+
				"\t<!ELEMENT b:bookstore (book*)>\n"+
				"\t<!ELEMENT book (title, price)>\n"+
				"\t<!ELEMENT title (#PCDATA)>\n"+
				"\t<!ELEMENT price (#PCDATA)>\n"+
				"\t<!NOTATION en PUBLIC \"British English\">\n"+
				"\t<!NOTATION cs PUBLIC \"Czech Language\">\n"+
				"\t<!ATTLIST b:bookstore xmlns:b CDATA #FIXED \"http://ns.example/xpathtester/\">\n"+
				"\t<!ATTLIST title lang NOTATION (en|cs) #REQUIRED>\n"+
				"\t<!ENTITY logo SYSTEM \"http://www.example.org/logo.gif\" NDATA en>\n"+
				"\t<!ENTITY ndash \"-\">\n"+
				"]>\n"+
				"\n"+
				"<b:bookstore xmlns:b=\"http://ns.example/xpathtester/\">\n"+
				"<!-- testing xml -->\n"+
				"\t<book>\n"+
				"\t\t<title lang=\"cs\"><![CDATA[Harry Potter]]></title>\n"+
				"\t\t<price>29.99</price>\n"+
				"\t</book>\n"+
				"\t<book>\n"+
				"\t\t<title lang=\"en\">Java &ndash; Programming Language</title>\n"+
				"\t\t<price>39.95</price>\n"+
				"\t</book>\n"+
				" <?button cpp=\"sample.cpp\" ansi=\"yes\"?>\n"+
				"</b:bookstore>\n"+
				"<!-- any comment here -->";

		// setText fires document events that mark the editor unsaved, so the flags are reset
		// afterwards.
		xmlArea.setText(xml);
		this.isFileSaved = true;
		this.fileName = null;
		setTitle ();
	}

	public String getText () {
		return xmlArea.getText();
	}

	public void setText (String text) {
		xmlArea.setText(text);
	}

	public Document getDOM () {
		return getDOM(null);
	}

	public Document getDOM (ErrorHandler handler) {
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validation is enabled only when a handler is given, so DTD problems go to that handler.
		if (handler != null)
			factory.setValidating(true);

		DocumentBuilder builder;

		try {
			builder = factory.newDocumentBuilder();
			if (handler != null)
				builder.setErrorHandler(handler);
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace();
			return null;
		}

		try {
			InputSource source = new InputSource(new StringReader(xmlArea.getText()));
			// The file name or URL serves as the base for resolving relative references such as an
			// external DTD.
			source.setSystemId(fileName);
			document = builder.parse(source);
		} 
		catch (SAXException ex) {
			// Parse failures are shown in a dialog and yield null, which the validator treats as
			// not valid.
			JOptionPane.showMessageDialog(this,
					ex.getMessage(), "SAX XML parsing error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		catch (IOException ex) {
			JOptionPane.showMessageDialog(this,
					ex.getMessage(), "IO XML parsing error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		if (document == null) {
			JOptionPane.showMessageDialog(this,
					"XML not valid", "Unknown error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return document;
	}

	/**
	 * Only clears this editor; EditorManager.newFile opens a new tab instead of calling this.
	 */
	public void newFile() {
		this.close();
	}

	/**
	 * Načtení obsahu editoru ze souboru
	 */
	public void openAs () {
		// Only an explicit No aborts; Yes or closing the dialog continues.
		if (!isSaved()) {
			int result = JOptionPane.showConfirmDialog(this, "Soubor není uložen, přesto pokračovat?",
					"File not saved", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.NO_OPTION)
				return;
		}

		File file = null;  // souborový výběr
		JFileChooser fileChooser = new JFileChooser ();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		// Reopens the chooser until an existing file is picked; Cancel returns with the editor
		// unchanged.
		while (true) {
		    int result = fileChooser.showOpenDialog(this);
		    if (result == JFileChooser.CANCEL_OPTION) return;

		    file = fileChooser.getSelectedFile();

		    if (file.exists()) {
		        break;
		    } else {
		    	JOptionPane.showMessageDialog(this,
		    			"File " + file.toString() + " doesn't exists!\n","File not found",
		    			JOptionPane.ERROR_MESSAGE);
		    }
		}
		open (file);
	}

	private void open (File file) {
		String text;
		try {
			text = IOHelper.getText(file);
		} catch (FileNotFoundException ex) {
			JOptionPane.showMessageDialog(this,
					ex.getMessage(), "File not found", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(null,
					ex.getMessage(), "I/O Exception", JOptionPane.ERROR_MESSAGE);
			return;
		}
		setText(text);
		// setText has just marked the editor unsaved, but the text now matches the file, so the
		// flag is restored.
		isFileSaved = true;
		setFileName(file.toString());
		setTitle();

	}

	//url stačí taky na file
	public void load () {
		if (!isSaved()) {
			int result = JOptionPane.showConfirmDialog(this, "Soubor není uložen, přesto pokračovat?",
					"File not saved", JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.NO_OPTION) return;
		}
		String http = JOptionPane.
				showInputDialog(this, "URL:", "Load a file from the Internet", JOptionPane.PLAIN_MESSAGE);

		// null means the input dialog was cancelled.
		if (http == null) return;

		String text;

		try {
			text = IOHelper.getText(new URL(http));
		} catch (MalformedURLException ex) {
			JOptionPane.showMessageDialog(this,
					ex.getMessage(), "Malformed URL", JOptionPane.ERROR_MESSAGE);
			return;
		} catch (IOException ex) {
			JOptionPane.showMessageDialog(this,
					ex.getMessage(), "I/O Exception", JOptionPane.ERROR_MESSAGE);
			return;
		}
		setText(text);
		isFileSaved = true;
		// The URL string is kept as the file name and shown in the title.
		setFileName(http);
		setTitle();
	}

	/**
	 * Uložení obsahu komponenty do souboru.
	 */
	public void save () {
		// An untitled document goes through saveAs, which sets a name and calls back here.
		if (getFileName() == null) {
			saveAs();
			return;
		}
		try {
			FileOutputStream output = new FileOutputStream (getFileName());
			// Encodes with the charset from the XML declaration, else UTF-8, the same way IOHelper
			// reads.
			output.write(IOHelper.getBytes(getText()));
			output.close();
			isFileSaved=true;
			setTitle ();
		}
		catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Chyba ukládání souboru!", JOptionPane.ERROR_MESSAGE);
		}

	}

	public void saveAs () {
		File file = null;  // ukládací dialog
		JFileChooser fileChooser = new JFileChooser ();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		int result;
		// A new file is accepted at once. For an existing file, only OK on the overwrite prompt
		// ends the loop; anything else reopens the chooser.
		do {
			result = fileChooser.showSaveDialog(this);
			if (result == JFileChooser.CANCEL_OPTION) return;
			file = fileChooser.getSelectedFile();

			if (!file.exists())
				break;
			// bez potvrzení přepsání se vybírá znovu
			result = JOptionPane.showConfirmDialog(this,
					"File " + file.toString() + " exists!\nChcete jej přepsat?", "File exists",
					JOptionPane.OK_CANCEL_OPTION);
		}
		while (result != JOptionPane.OK_OPTION);
		// save now sees a file name, so it writes directly instead of returning to saveAs.
		setFileName (file.toString());
		save ();
	}


	public boolean close () {
		if (!isSaved()) {
			int result = JOptionPane.showConfirmDialog(this, "Soubor není uložen, přesto zavřít?",
					"File not saved", JOptionPane.YES_NO_OPTION);
			// Returning false lets EditorManager keep the tab.
			if (result == JOptionPane.NO_OPTION) return false;
		}
		// Resets to an empty untitled document; setText fires an edit, so the flag is set back to
		// true afterwards.
		setFileName(null);
		setText("");
		isFileSaved = true;
		setTitle();
		return true;
	}

	/**
	 * Does not redraw the title; callers call setTitle or retitle the tab themselves.
	 */
	public void setFileName(String name) {
		this.fileName = name;
	}

	public String getFileName() {
		return this.fileName;
	}

	private void setTitle() {
		String tit = "NEW FILE";
		if (fileName != null) tit = fileName;
		// Unsaved documents get a "*" prefix and red text, saved ones green.
		if (!isSaved()) {
			tit = '*'+tit;
			title.setForeground(Color.RED);
		}
		else
			title.setForeground(Color.GREEN);
		title.setText (" [ "+tit+" ]");
		notifyObservers("setTitle");
    }

	public String getTitle () {
		// Strips the " [ " prefix and " ]" suffix, so " [ *a.xml ]" (length 11) gives substring(3,
		// 9) = "*a.xml". Math.max keeps the end from falling below the start on a short label.
		return title.getText().substring(3, Math.max(title.getText().length()-2, 3));
	}

	protected void textChanged(JTextArea area,DocumentEvent e) {
		this.isFileSaved = false;
		setTitle();
		// Sent after the notice from setTitle, so observers get two calls per edit.
		notifyObservers("textChanged");
	}

	public final boolean isSaved() {
		return isFileSaved;
	}

	public void addObserver(Observer o) {
		// Duplicates are skipped, so EditorManager's repeated registration still yields one
		// callback per event.
		if (!observers.contains(o))
			observers.add(o);
	}

	private void notifyObservers(String function) {
		for (Observer o: observers)
			o.update(this, function);
	}
}
