/*
 * A Swing main window that lets the user type an XPath expression in a panel at the top and shows
 * a result tree on the left of a split pane, with the editor on the right. Expressions are
 * compiled and evaluated against a given document, first as a node set and, if that fails, as a
 * string, with errors shown in dialogs. Closing the window goes through exit, which asks the
 * editor to close before the JVM is stopped.
 */
package gui;

import editor.Editor;
import editor.EditorManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * GUI for testing XPath and displaying result
 *
 */
public class XPathTester extends JFrame {
    public static final int VERSION_NUM = 5;
    public static final String VERSION = "1.2.00";
    private XPathPanel panel;
    /**
     * Created during field initialization, before the constructor body, so the menu, the XPath
     * panel and the split pane all share this one instance; the split pane casts it to Component,
     * so it must also be a Swing component.
     */
    private Editor editor = new EditorManager();
    private Document document;
    private JSplitPane splitPanel;
    private TreePanel treePanel;
    private JTree tree;

    public final WindowListener windowListener;

    /**
     * Konstructor
     */
    public XPathTester() {
        super("XPathTester");
        setJMenuBar(new Menu(this,editor));
        // The panel goes into the NORTH slot of the frame's border layout, and the split pane
        // added later fills the centre.
        createXPathPanel();
        treePanel = new TreePanel();
        splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, (Component)editor);
        splitPanel.setOneTouchExpandable(true);
        splitPanel.setDividerLocation(250);
        // Must run after treePanel is assigned, because addTree hands the new tree to treePanel.
        resetTree();
        add(splitPanel);
        pack();
        setMinimumSize(new Dimension(880, 200));
        // The frame does not close by itself; the listener below calls exit, which can return
        // without closing if the editor refuses.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        windowListener = new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        };
        addWindowListener(windowListener);
    }

    /**
     * Creates XPath panel
     */
    private void createXPathPanel() {
        panel = new XPathPanel(editor, this);
        add(panel, BorderLayout.NORTH);
    }

    /**
     * Perform action on panel
     */
    public void performXPathAction() {
        panel.performAction();
    }


    /**
     * Adds label on panel
     * 
     * @param text
     */
    void addXPathLabel(String text) {
        panel.addXPathLabel(text);
    }

    /**
     * Process XPath from panel on document
     * 
     * @param document
     * @return Result document
     */
    public Object processXPath(Object document) {
        return processXPath(document, panel.getText(), this);
    }

    /**
     * Process XPath on document
     * 
     * @param document
     * @param text
     * @param cmp
     * @return Result document
     */
    public static Object processXPath(Object document, String text, Component cmp) {
        Object result = null;
        // parse expression
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        XPathExpression expr;
        try {
            expr = xpath.compile(text);
        } catch (XPathExpressionException ex) {
            JOptionPane.showMessageDialog(cmp, ex.getMessage() != null ? ex.getMessage() : "XPath is wrong!",
                    "Error compilation XPath", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace();
            // Callers receive null on a compile error, as they also do on an evaluation error
            // below.
            return null;
        }

        // evaluate expression result on XML document, first as node set, otherwise as string
        try {
            // An expression whose value is not a node set, such as count(//a), makes this call
            // throw; the exception is ignored and result stays null, so the string evaluation
            // below returns something like "3".
            result = expr.evaluate(document, XPathConstants.NODESET);
        } catch (XPathExpressionException ex) {
        }
        if (result == null) {
            try {
                result = expr.evaluate(document);
            } catch (XPathExpressionException ex) {
                JOptionPane.showMessageDialog(cmp, ex.getMessage(), "Chyba evaluate XPath",
                        JOptionPane.ERROR_MESSAGE);
                ex.printStackTrace();
                return null;
            }
        }
        return result;
    }

    /**
     * Displays JTree
     * 
     * @param tree
     */
    public void addTree(JTree tree) {
        treePanel.addTree(tree);
        this.tree = tree;
        repaint();
    }

    /**
     * Reset tree to initial state
     */
    public void resetTree() {
        // The placeholder root is hidden, so the tree shows as empty until a real result tree
        // replaces it.
        JTree ztree = new JTree(new DefaultMutableTreeNode("result".toCharArray()));
        ztree.setRootVisible(false);
        addTree(ztree);

    }

    void openAs() {
        editor.openAs();
    }

    void save() {
        editor.save();
    }

    void saveAs() {
        editor.saveAs();
    }

    public void exit() {
        // For an EditorManager every open editor must agree to close; if any refuses, the
        // application keeps running.
        if (editor instanceof EditorManager) {
            EditorManager em = (EditorManager) editor;
            if (!em.closeAll())
                return;
        } else {
            if (!editor.close())
                return;
        }
        // Reached only after the editor has closed successfully.
        System.exit(0);
    }

}
