package gui;

import static gui.UiHelper.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EditorJobsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    XPathTester tester;
    JTabbedPane tabs;

    @Before
    public void start() throws Exception {
        tester = open();
        tabs = find(tester, JTabbedPane.class, c -> true);
    }

    @After
    public void stop() throws Exception {
        SwingUtilities.invokeAndWait(tester::dispose);
    }

    JTextArea area() {
        return find((Container) tabs.getSelectedComponent(), JTextArea.class, c -> true);
    }

    void type(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> area().insert(text, 0));
    }

    void setText(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> area().setText(text));
    }

    String title() {
        return tabs.getTitleAt(tabs.getSelectedIndex());
    }

    File write(String name, String text, String charset) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    @Test
    public void exitAsksAboutUnsavedTab() throws Exception {
        type("x");
        String text = area().getText();

        click(menu(tester, "File", "Exit"));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("File not saved"));
        SwingUtilities.invokeLater(() -> tester.dispatchEvent(new WindowEvent(tester, WindowEvent.WINDOW_CLOSING)));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("File not saved"));

        assertTrue(tester.isShowing());
        assertEquals("*NEW FILE", title());
        assertEquals(text, area().getText());
    }

    @Test
    public void openReadsDeclaredEncoding() throws Exception {
        String czech = "<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<a>žluťoučký kůň</a>";
        File file = write("cz.xml", czech, "windows-1250");
        click(menu(tester, "File", "Open ..."));
        choose(file);
        assertEquals(czech, area().getText());
        assertEquals(file.toString(), title());

        String bogus = "<?xml version=\"1.0\" encoding=\"x-bogus\"?>\n<a>b</a>";
        click(menu(tester, "File", "Open ..."));
        choose(write("bogus.xml", bogus, "UTF-8"));
        assertEquals(2, tabs.getTabCount());
        assertEquals(bogus, area().getText());
    }
}
