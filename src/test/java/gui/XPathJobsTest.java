package gui;

import static gui.UiHelper.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

public class XPathJobsTest {

    XPathTester tester;

    @Before
    public void start() throws Exception {
        tester = open();
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(tester::dispose);
    }

    /** Opens the Select Node dialog with a click on the target icon, then presses one of its buttons. */
    void selectNode(String buttonText) throws Exception {
        JLabel target = find(tester, DomSelector.class, c -> true).icon;
        SwingUtilities.invokeLater(() -> target.dispatchEvent(
                new MouseEvent(target, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
        JDialog dialog = waitForDialog(d -> d instanceof DomSelectorDialog);
        assertEquals("Select Node", dialog.getTitle());
        SwingUtilities.invokeAndWait(button(dialog, buttonText)::doClick);
        sync();
    }

    void evaluate(String xpath) throws Exception {
        SwingUtilities.invokeAndWait(() -> find(tester, JTextField.class, c -> true).setText(xpath));
        click(button(tester, "Evaluate"));
        sync();
    }

    /** The result tree's rows under its root: node names, or the text of a string result. */
    List<String> result() {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) find(tester, TreePanel.class, c -> true).tree.getModel().getRoot();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            Object o = ((DefaultMutableTreeNode) root.getChildAt(i)).getUserObject();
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

        selectNode("Set Node");
        evaluate("//book/title");
        assertEquals(List.of("title", "title"), result());
    }
}
