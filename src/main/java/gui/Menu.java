/*
 * Builds the application's menu bar and wires each entry either to the editor or to the main
 * XPathTester window. File commands call Editor methods directly, and Exit calls XPathTester.exit.
 * The Axes, Functions and Operators menus are generated by addXPath: each item's label is an XPath
 * fragment, and clicking it passes that label to XPathTester.addXPathLabel for insertion into the
 * expression field. Help opens an About dialog that is created on first use. It also runs an
 * update check that downloads a small XML document, reads two values from it with
 * XPathTester.processXPath and compares the number with XPathTester.VERSION_NUM.
 */
package gui;

import common.IOHelper;

import editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Aplication menu.
 */
public class Menu extends JMenuBar {
	
	/**
	 * Handles exit requests, receives the fragments inserted from the XPath menus and owns the
	 * About dialog; the listeners read this field rather than the constructor parameter.
	 */
	XPathTester xPathTester;
	/**
	 * Every File command except Exit goes to this editor.
	 */
	Editor editor;

    /**
     * Menus are added in creation order, so File, Axes, Functions and Operators appear left to
     * right. Listeners are attached only after every menu exists, and they only call into the two
     * collaborators stored above, so building the bar does no file or network work.
     */
    public Menu(final XPathTester tester, Editor xmleditor) {
    	this.xPathTester = tester;
    	editor = xmleditor;

    	// Each File item gets a mnemonic within this menu; VK_C is reused for Close, the Functions
    	// menu and Check for updates, each in a different menu or at a different level.
    	JMenu menu = new JMenu("File");
    	menu.setMnemonic(KeyEvent.VK_F);
    	JMenuItem newFile = new JMenuItem("New", KeyEvent.VK_N);
    	menu.add(newFile);
    	JMenuItem open = new JMenuItem("Open ...", KeyEvent.VK_O);
    	menu.add(open);
        JMenuItem load = new JMenuItem("Load ...", KeyEvent.VK_L);
        menu.add(load);
    	JMenuItem save = new JMenuItem("Save", KeyEvent.VK_S);
    	menu.add(save);
    	JMenuItem saveAs = new JMenuItem("Save as ...", KeyEvent.VK_V);
    	menu.add(saveAs);
    	JMenuItem close = new JMenuItem("Close", KeyEvent.VK_C);
    	menu.add(close);
    	menu.addSeparator();
    	JMenuItem exit = new JMenuItem("Exit", KeyEvent.VK_E);
    	menu.add(exit);
    	add(menu);
    	
    	// The second argument only becomes the tooltip and is never inserted. Separators split
    	// node tests, abbreviations and full axis names.
    	JMenu axis = new JMenu("Axes");
        axis.setMnemonic(KeyEvent.VK_X);
        addXPath(axis, "/", "Vybere kořenový element");
        addXPath(axis, "*", "Vybre libovolný element");
        addXPath(axis, "node()", "Vybere libovolný uzel");
        addXPath(axis, "text()", "Vybere textový uzel");
        addXPath(axis, "comment()", "Vybere komentář");
        addXPath(axis, "processing-instruction()", "Vybere procesní instrukci");
        axis.addSeparator();
        addXPath(axis, "@", "Totéž co attribute::");
        addXPath(axis, ".", "Totéž co self::node()");
        addXPath(axis, "..", "Totéž co parent::node()");
        addXPath(axis, "//", "Totéž co /descendant-or-self::node()/");
        axis.addSeparator();
        addXPath(axis, "ancestor::",
                "Všichni (i nepřímí) předci aktuálního uzlu"
        );
        addXPath(axis, "ancestor-or-self::",
                "Všichni (i nepřímí) předci aktuálního uzlu a aktuální uzel"
        );
        addXPath(axis, "attribute::", "Všechny atributy aktuálního uzlu");
        addXPath(axis, "child::", "Všichni přímí potomci aktuálního uzlu (dceřinné uzly)");
        addXPath(axis, "descendant::", "Všichni (i nepřímí) potomci aktuálního uzlu");
        addXPath(axis, "descendant-or-self::",
                "Všichni (i nepřímí) potomci aktuálního uzlu a aktuální uzel"
        );
        addXPath(axis, "following::", "Vše v dokumentu za zavíracím tagem aktuálního uzlu");
        addXPath(axis, "following-sibling::", "Všichni sourozenci za aktuálním uzlem");
        addXPath(axis, "namespace::", "Všechny uzly jmenných prostorů aktuálního uzlu");
        addXPath(axis, "parent::", "Přímý předek (rodič) aktuálního uzlu");
        addXPath(axis, "preceding::", "Vše v dokumentu před otevíracím tagem aktuálního uzlu");
        addXPath(axis, "preceding-sibling::", "Všichni sourozenci před aktuálním uzlem");
        addXPath(axis, "self::", "Aktuální uzel");
        add(axis);
        
        // Function entries insert just the name with empty parentheses. Clicking count() places
        // exactly count() in the field, so arguments are typed by hand; [] likewise inserts an
        // empty predicate.
        JMenu funkce = new JMenu("Functions");
        funkce.setMnemonic(KeyEvent.VK_C);
        addXPath(funkce, "[]", "Predikát");
        funkce.addSeparator();
        addXPath(funkce, "position()", "Pořadové číslo aktuálního uzlu");
        addXPath(funkce, "last()", "Pořadové číslo posledního uzlu");
        addXPath(funkce, "count()", "Počet uzlů v daném kontextu");
        funkce.addSeparator();
        addXPath(funkce, "name()", "Úplné kvalifikované jméno");
        addXPath(funkce, "namespace-uri()", "Název jmenného prostoru");
        addXPath(funkce, "local-name()", "Lokální název aktuálního XML uzlu");
        funkce.addSeparator();
        addXPath(funkce, "string()",
                "Převede libovolný objekt na řetězcovou hodnotu"
        );
        addXPath(funkce, "number()",
                "Převede libovolný objekt na číselnou hodnotu"
        );
        addXPath(funkce, "boolean()",
                "Převede libovolný objekt na logickou hodnotu"
        );
        funkce.addSeparator();
        addXPath(funkce, "concat()", "Spojí řetězce v parametrech");
        funkce.addSeparator();
        addXPath(funkce, "starts-with()", "Řetězcová funkce");
        addXPath(funkce, "contains()", "Řetězcová funkce");
        addXPath(funkce, "substring-before()", "Řetězcová funkce");
        addXPath(funkce, "substring-after()", "Řetězcová funkce");
        addXPath(funkce, "substring()", "Řetězcová funkce");
        addXPath(funkce, "string-length()", "Řetězcová funkce");
        addXPath(funkce, "normalize-space()", "Řetězcová funkce");
        addXPath(funkce, "translate()", "Řetězcová funkce");
        funkce.addSeparator();
        addXPath(funkce, "floor()", "Zaokrlouhlení čísla dolů");
        addXPath(funkce, "ceiling()", "Zaokrlouhlení čísla nahoru");
        addXPath(funkce, "round()",
                "Zaokrlouhlení čísla na nejbližší celé číslo"
        );
        funkce.addSeparator();
        addXPath(funkce, "sum()",
                "Objekty v parametru jsou zkonvertovány na čísla a funkce vrátí jejich součet"
        );
        funkce.addSeparator();
        addXPath(funkce, "not()", "Negace logického výsledku");
        addXPath(funkce, "true()", "Logická jednička");
        addXPath(funkce, "false()", "Logická nula");
        add(funkce);
        
        // Entries are inserted verbatim with no padding. A word operator such as div or mod joined
        // directly to a name would merge into that name, so the user supplies the spaces.
        JMenu operatory = new JMenu("Operators");
        operatory.setMnemonic(KeyEvent.VK_O);
        addXPath(operatory, "|", "Sjednocení dvou množin uzlů");
        addXPath(operatory, "+", "Sčítání");
        addXPath(operatory, "-", "Odčítání");
        addXPath(operatory, "*", "Násobení");
        addXPath(operatory, "div", "Dělení (reálné)");
        addXPath(operatory, "=", "Rovno");
        addXPath(operatory, "!=", "Není rovno");
        addXPath(operatory, "<", "Menší než");
        addXPath(operatory, "<=", "Menší nebo rovno");
        addXPath(operatory, ">", "Větší než");
        addXPath(operatory, ">=", "Větší nebo rovno");
        addXPath(operatory, "or", "Nebo");
        addXPath(operatory, "and", "A zároveň");
        addXPath(operatory, "mod", "Zbytek po dělení");
        add(operatory);

        // JMenuBar lays its children out along the X axis, so this glue takes the spare width and
        // pushes Help to the far right.
        add(Box.createHorizontalGlue());

        JMenu helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        JMenuItem check = new JMenuItem("Check for updates", KeyEvent.VK_C);
        helpMenu.add(check);
        JMenuItem about = new JMenuItem("About", KeyEvent.VK_A);
        helpMenu.add(about);
        add(helpMenu);

        // Each File item forwards straight to one Editor method with no checks of its own; Open
        // calls openAs.
        newFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.newFile();
			}
        });
        open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.openAs();
			}
        });
        load.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.load();
			}
        });
        save.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.save();
			}
        });
        saveAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.saveAs();
			}
        });
        close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editor.close();
			}
        });
        // Exit goes to the main window instead of the editor, so shutdown is decided there.
        exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                xPathTester.exit();
            }
        });

        // Runs on the event dispatch thread, so the window does not respond while the version
        // document is fetched and parsed.
        check.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// Stays null when any parsing step fails, because each parse exception below is
            	// only printed; the null check afterwards turns all of those cases into one
            	// dialog.
            	Document document = null;
            	String xml;
				try {
					// A failure to connect or read shows the exception's message and stops before
					// parsing.
					xml = IOHelper.getText(
							new URL("http://www.xpath-updates.example/version/xpathtester")
					);
				} catch (IOException ex) {
                    JOptionPane.showMessageDialog(
                    		getParent(),
                    		ex.getMessage(),
                    		"I/O error",
                    		JOptionPane.ERROR_MESSAGE
                    );
					return;
				}
				try {
	                // A fresh factory is configured on each click, so the entity settings apply to
	                // every parse.
	                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	                // the version document comes from the network, so external entities are not resolved
	                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	                DocumentBuilder builder = factory.newDocumentBuilder();
					// The text is already decoded by its declared encoding, so the parser reads characters.
					document = builder.parse(
							new InputSource(new StringReader(xml))
					);
				} catch (UnsupportedEncodingException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (SAXException ex) {
					ex.printStackTrace();
				} catch (ParserConfigurationException ex) {
					ex.printStackTrace();
				}
				if (document == null) {
                    JOptionPane.showMessageDialog(
                    		getParent(),
                    		"The check for updates has been unsuccessful",
                    		"I/O error",
                    		JOptionPane.ERROR_MESSAGE
                    );
                    return;
				}
                // Both expressions wrap the path in string(), which yields an empty string when
                // the element is missing. For num, that empty string makes parseInt fail below, so
                // the check is reported as unsuccessful instead of showing a version.
                Object ver_num = XPathTester.processXPath(
                		document,
                		"string(/xpathtester/version/num)",
                		getParent()
                );
                // This readable version text appears only in the new-version message. The cast
                // expects processXPath to return a String for a string() expression.
                String ver = (String)XPathTester.processXPath(
                		document,
                		"string(/xpathtester/version/string)",
                		getParent());
                // Only a number strictly greater than VERSION_NUM reports a new version. VERSION_NUM
                // or lower shows "up to date".
                int i;
                try {
                	// Integer.parseInt accepts only an optional sign and digits. A num element
                	// with surrounding whitespace, such as " 7 ", therefore also ends in the
                	// failure dialog.
                	i = Integer.parseInt((String)ver_num);
                } catch (NumberFormatException ex) {
                	JOptionPane.showMessageDialog(getParent(),
                			"The check for updates has been unsuccessful", "I/O error", JOptionPane.ERROR_MESSAGE);
                	return;
                }
                // With VERSION_NUM at 5, a document num of 6 shows "New version (...) is
                // available!" with the string element's text, while 5 or 4 shows the up-to-date
                // message.
                if (i > XPathTester.VERSION_NUM) {
                	JOptionPane.showMessageDialog(getParent(),
                			"New version (" + ver + ") is available!",
                			"New version available",
                			JOptionPane.INFORMATION_MESSAGE
                	);
                } else {
                	JOptionPane.showMessageDialog(getParent(),
                			"XPathTester is up to date.",
                			"Up to date",
                			JOptionPane.PLAIN_MESSAGE
                	);
                }
            }
        });

        about.addActionListener(new ActionListener() {
        	// Created on the first click and kept in this listener, so later clicks show the same
        	// dialog instance again.
        	AboutDialog dialog;
            public void actionPerformed(ActionEvent e) {
            	if (dialog == null) {
            		dialog = new AboutDialog(xPathTester);
            	}
                dialog.setVisible(true);
            }
        });
	}

    /**
     * Every generated item behaves the same way: its listener reads the text of whichever item
     * fired. What gets inserted is therefore exactly the label passed as xpath, and changing a
     * label changes the inserted text.
     */
    private void addXPath(JMenu menu, String xpath, String toolTipText) {

            // Captures nothing from this call; the clicked item is recovered from the event
            // source.
            ActionListener addListener = new ActionListener() {
            	public void actionPerformed(ActionEvent e) {
                    JMenuItem item = (JMenuItem)e.getSource();
                    xPathTester.addXPathLabel(item.getText());
            	}
            };

            JMenuItem item = new JMenuItem(
            		xpath
            );
            item.setToolTipText(toolTipText);
            item.addActionListener(addListener);
            menu.add(item);
    }

}
