/*
 * Tests the XPath side of the window: choosing a context node in the Select Node dialog,
 * evaluating the expression in the first text field, and reading the result tree under TreePanel.
 * It also covers the menus that insert tokens, the checkbox and label that expand or collapse the
 * tree, the About dialog and the update check against a local HTTP server. As in the editor tests,
 * clicks are queued on the event thread and dialogs are answered from the test thread. result()
 * flattens the tree root's children into node names or strings.
 */
package gui;

import static gui.UiHelper.*;
import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpServer;

public class XPathJobsTest {

    XPathTester tester;
    JTextField field;

    @Before
    public void start() throws Exception {
        tester = open();
        field = find(tester, JTextField.class, c -> true);
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(tester::dispose);
    }

    /** Opens the Select Node dialog with a click on the target icon, picks a row, then presses a button. */
    void selectNode(String buttonText, int row) throws Exception {
        // The icon is a label that listens for mouse clicks, so it gets a mouse event rather than
        // doClick.
        mouseClick(find(tester, DomSelector.class, c -> true).icon);
        JDialog dialog = waitForDialog(d -> d instanceof DomSelectorDialog);
        assertEquals("Select Node", dialog.getTitle());
        // The row selection and the button press run together on the event thread; the button ends
        // the modal dialog, and sync then lets the work queued after it finish.
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, NodeTree.class, c -> true).setSelectionRow(row);
            button(dialog, buttonText).doClick();
        });
        sync();
    }

    void evaluate(String xpath) throws Exception {
        SwingUtilities.invokeAndWait(() -> field.setText(xpath));
        // The click is queued, so an error dialog raised by the evaluation doesn't block the test.
        click(button(tester, "Evaluate"));
        sync();
    }

    JTree tree() {
        return find(tester, TreePanel.class, c -> true).tree;
    }

    /** The result tree's rows under its root: node names, or the text of a string result. */
    List<String> result() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree().getModel().getRoot();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            Object o = ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
            // Node-set results hold DOM nodes; any other row holds text such as "String: 2".
            rows.add(o instanceof Node ? ((Node) o).getNodeName() : String.valueOf(o));
        }
        return rows;
    }

    @Test
    public void startsWithSampleAndEvaluatesOnChosenNode() throws Exception {
        JTabbedPane tabs = find(tester, JTabbedPane.class, c -> true);
        assertEquals(1, tabs.getTabCount());
        assertEquals("NEW FILE", tabs.getTitleAt(0));
        assertTrue(find(tester, JTextArea.class, c -> true).getText().contains("<b:bookstore"));

        // Row 0 of the node tree is the b:bookstore element, and //book/title finds two title
        // elements in the sample.
        selectNode("Set Node", 0);
        evaluate("//book/title");
        assertEquals(List.of("title", "title"), result());
    }

    @Test
    public void menuItemsInsertTheirLabels() throws Exception {
        // Each menu item adds its label to the field's text; the queued clicks run in order, so
        // the labels join up as "//node()[]|".
        click(menu(tester, "Axes", "//"));
        sync();
        assertEquals("//", field.getText());
        click(menu(tester, "Axes", "node()"));
        click(menu(tester, "Functions", "[]"));
        click(menu(tester, "Operators", "|"));
        sync();
        assertEquals("//node()[]|", field.getText());
    }

    @Test
    public void selectNodeSetsCancelsAndEvaluates() throws Exception {
        JLabel icon = find(tester, DomSelector.class, c -> true).icon;
        // Row 4 is a book element and the icon label shows the chosen node's name; Cancel leaves
        // the choice as it was.
        selectNode("Set Node", 4);
        assertEquals("book", icon.getText());
        selectNode("Cancel", 0);
        assertEquals("book", icon.getText());

        SwingUtilities.invokeAndWait(() -> field.setText("book"));
        // Set and evaluate both chooses the node and evaluates "book" relative to it, which gives
        // the two book children.
        selectNode("Set and evaluate", 0);
        assertEquals("b:bookstore", icon.getText());
        assertEquals(List.of("book", "book"), result());
    }

    @Test
    public void evaluateScalarsAndErrors() throws Exception {
        // Evaluating before any node is chosen shows a dialog titled "Select Node" instead of a
        // result.
        evaluate("//book");
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Select Node: "));

        selectNode("Set Node", 0);
        SwingUtilities.invokeAndWait(() -> {
            field.setText("count(//book)");
            // postActionEvent fires the field's action, as Enter would, inside invokeAndWait, so
            // the result is checked without a sync.
            field.postActionEvent();
        });
        assertEquals(List.of("String: 2"), result());

        evaluate("//book[");
        // A syntax error shows a compilation error dialog and leaves the result tree without rows.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Error compilation XPath: "));
        assertEquals(List.of(), result());

        // Choosing the node again works on the new windows-1250 document, and the string result
        // keeps its non-ASCII characters.
        SwingUtilities.invokeAndWait(() -> find(tester, JTextArea.class, c -> true)
                .setText("<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<a>kůň</a>"));
        selectNode("Set Node", 0);
        evaluate("string(/a)");
        assertEquals(List.of("String: kůň"), result());
    }

    @Test
    public void expandCheckBoxAndLabel() throws Exception {
        selectNode("Set Node", 0);
        evaluate("//book");
        JTree tree = tree();
        // Three rows: the root and the two collapsed book nodes.
        assertEquals(3, tree.getRowCount());

        click(find(tester, JCheckBox.class, c -> true));
        sync();
        assertTrue(tree.getRowCount() > 3);
        // After the checkbox is clicked, every row is either expanded or a leaf.
        for (int i = 0; i < tree.getRowCount(); i++)
            assertTrue(tree.isExpanded(i) || tree.getModel().isLeaf(tree.getPathForRow(i).getLastPathComponent()));

        // Clicking the "expand" label collapses the tree back to its three rows.
        mouseClick(find(tester, JLabel.class, l -> "expand".equals(l.getText())));
        sync();
        assertEquals(3, tree.getRowCount());
    }

    @Test
    public void aboutIsOneDialog() throws Exception {
        click(menu(tester, "Help", "About"));
        JDialog about = waitForDialog(d -> "About".equals(d.getTitle()));
        SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
        assertFalse(about.isShowing());

        click(menu(tester, "Help", "About"));
        // A second About shows the very same dialog object.
        assertSame(about, waitForDialog(d -> "About".equals(d.getTitle())));
        SwingUtilities.invokeAndWait(button(about, "OK")::doClick);
    }

    @Test
    public void checkForUpdates() throws Exception {
        // The number sits in an array so that the handler lambda reads each new value the test
        // sets.
        String[] num = {"6"};
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version/xpathtester", exchange -> {
            byte[] body = ("<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<xpathtester><version><num>" + num[0]
                    + "</num><string>1.3.00 kůň</string></version></xpathtester>").getBytes("windows-1250");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The http proxy properties send the update request to this local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            click(menu(tester, "Help", "Check for updates"));
            // The reply is encoded in windows-1250 as it declares; num 6 counts as newer, and the
            // dialog shows the decoded version string.
            assertEquals("New version available: New version (1.3.00 kůň) is available!", answer(JOptionPane.OK_OPTION));

            num[0] = "5";
            click(menu(tester, "Help", "Check for updates"));
            assertEquals("Up to date: XPathTester is up to date.", answer(JOptionPane.OK_OPTION));

            // With the server stopped, the request fails and an "I/O error" dialog is shown.
            server.stop(0);
            click(menu(tester, "Help", "Check for updates"));
            assertTrue(answer(JOptionPane.OK_OPTION).startsWith("I/O error: "));
        } finally {
            // Stopping the server again and clearing the properties keeps later tests from being
            // routed to a dead proxy.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
