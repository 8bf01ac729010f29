/*
 * Tests the editor's file jobs through the real window: every test opens a fresh window, clicks
 * its menus and buttons through events queued on the event thread, and answers the modal dialogs
 * those clicks open from the test thread with UiHelper. The text area inside the selected tab is
 * where text is typed, set and read back, and the selected tab's title shows the file name with a
 * leading "*" while there are unsaved edits. Assertions that follow a click without a dialog call
 * sync first, so that the queued work has run.
 */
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

    /**
     * Each test gets a new directory for the files it writes and saves, and the directory is
     * removed after the test.
     */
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
        // Disposing on the event thread and waiting for it closes this window before the next test
        // opens its own.
        SwingUtilities.invokeAndWait(tester::dispose);
    }

    /**
     * The text area is looked up inside whichever tab is selected at the time of the call, so it
     * follows the tab that New, Open or Load switches to.
     */
    JTextArea area() {
        return find((Container) tabs.getSelectedComponent(), JTextArea.class, c -> true);
    }

    void type(String text) throws Exception {
        // Typed text goes in at offset 0, so it ends up at the start of the document; the save
        // test relies on this when it checks with startsWith.
        SwingUtilities.invokeAndWait(() -> area().insert(text, 0));
    }

    void setText(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> area().setText(text));
    }

    String title() {
        return tabs.getTitleAt(tabs.getSelectedIndex());
    }

    /**
     * The text is encoded in the given charset, so a file's bytes can differ from the encoding its
     * XML declaration names.
     */
    File write(String name, String text, String charset) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(charset));
        return file;
    }

    @Test
    public void newTabTracksEditsAndCloseAsks() throws Exception {
        // The window starts with one tab, so New makes the tab count 2 and selects an empty
        // untitled tab.
        click(menu(tester, "File", "New"));
        sync();
        assertEquals(2, tabs.getTabCount());
        assertEquals("NEW FILE", title());
        assertEquals("", area().getText());

        type("x");
        assertEquals("*NEW FILE", title());

        click(menu(tester, "File", "Close"));
        // answer returns "title: message", so this checks the dialog's title; answering NO leaves
        // the tab open and still marked as edited.
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("File not saved"));
        assertEquals(2, tabs.getTabCount());
        assertEquals("*NEW FILE", title());

        click(menu(tester, "File", "Close"));
        answer(JOptionPane.YES_OPTION);
        assertEquals(1, tabs.getTabCount());
    }

    @Test
    public void exitAsksAboutUnsavedTab() throws Exception {
        type("x");
        String text = area().getText();

        click(menu(tester, "File", "Exit"));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("File not saved"));
        // A WINDOW_CLOSING event acts like the window's close button; it is queued because the
        // dialog it opens is modal.
        SwingUtilities.invokeLater(() -> tester.dispatchEvent(new WindowEvent(tester, WindowEvent.WINDOW_CLOSING)));
        assertTrue(answer(JOptionPane.NO_OPTION).startsWith("File not saved"));

        assertTrue(tester.isShowing());
        assertEquals("*NEW FILE", title());
        assertEquals(text, area().getText());
    }

    @Test
    public void openReadsDeclaredEncoding() throws Exception {
        // The file is written in windows-1250, as its declaration says, so getting the same text
        // back shows that the file was decoded with the declared encoding.
        String czech = "<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<a>žluťoučký kůň</a>";
        File file = write("cz.xml", czech, "windows-1250");
        click(menu(tester, "File", "Open ..."));
        choose(file);
        assertEquals(czech, area().getText());
        assertEquals(file.toString(), title());

        // An encoding name that can't be resolved doesn't stop the file from opening: it opens
        // with its text unchanged and the window holds two tabs.
        String bogus = "<?xml version=\"1.0\" encoding=\"x-bogus\"?>\n<a>b</a>";
        click(menu(tester, "File", "Open ..."));
        choose(write("bogus.xml", bogus, "UTF-8"));
        assertEquals(2, tabs.getTabCount());
        assertEquals(bogus, area().getText());
    }

    @Test
    public void loadFromUrl() throws Exception {
        // A file URL to a temporary file lets Load read through a URL without the network.
        String url = write("doc.xml", "<doc>loaded</doc>", "UTF-8").toURI().toURL().toString();
        click(menu(tester, "File", "Load ..."));
        answer(url);
        assertEquals("<doc>loaded</doc>", area().getText());
        assertEquals(url, title());

        click(menu(tester, "File", "Load ..."));
        // Empty input produces a "Malformed URL" error, and the tab keeps the title of the earlier
        // load.
        answer("");
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Malformed URL"));
        assertEquals(url, title());
    }

    @Test
    public void saveAsThenSaveAndConfirmOverwrite() throws Exception {
        File file = new File(dir.getRoot(), "out.xml");
        click(menu(tester, "File", "Save as ..."));
        choose(file);
        assertEquals(area().getText(), Files.readString(file.toPath()));
        assertEquals(file.toString(), title());

        type("<!-- edit -->");
        click(menu(tester, "File", "Save"));
        sync();
        assertTrue(Files.readString(file.toPath()).startsWith("<!-- edit -->"));
        assertEquals(file.toString(), title());

        File other = write("other.xml", "old", "UTF-8");
        click(menu(tester, "File", "Save as ..."));
        choose(other);
        // Saving over an existing file asks first; answering OK overwrites it with the area's
        // text.
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("File exists"));
        assertEquals(area().getText(), Files.readString(other.toPath()));

        String czech = "<?xml version=\"1.0\" encoding=\"windows-1250\"?>\n<a>kůň</a>";
        setText(czech);
        click(menu(tester, "File", "Save"));
        sync();
        // Save encodes the text in the charset that its XML declaration names, and the bytes are
        // compared one by one.
        assertArrayEquals(czech.getBytes("windows-1250"), Files.readAllBytes(other.toPath()));

        type("x");
        click(menu(tester, "File", "Save as ..."));
        // /dev/full exists, so the overwrite question comes first; writes to it then fail, an
        // error dialog appears, and the tab stays marked as unsaved.
        choose(new File("/dev/full"));
        answer(JOptionPane.OK_OPTION);
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Chyba ukládání souboru!"));
        assertTrue(title().startsWith("*"));
    }

    @Test
    public void wellFormedCheck() throws Exception {
        click(button(tester, "Well formed"));
        // The text the window starts with is well-formed.
        assertEquals("Valid: XML document is well-formed.", answer(JOptionPane.OK_OPTION));

        setText("<a><b></a>");
        click(button(tester, "Well formed"));
        assertTrue(answer(JOptionPane.OK_OPTION).startsWith("SAX XML parsing error"));
    }

    @Test
    public void dtdValidation() throws Exception {
        click(button(tester, "Validate DTD"));
        assertEquals("Valid: XML document is valid.", answer(JOptionPane.OK_OPTION));

        // The internal DTD declares a as EMPTY but a holds text, so there is exactly one error,
        // which the message reports as "(1x)".
        setText("<?xml version=\"1.0\"?>\n<!DOCTYPE a [<!ELEMENT a EMPTY>]>\n<a>text</a>");
        click(button(tester, "Validate DTD"));
        String shown = answer(JOptionPane.OK_OPTION);
        assertTrue(shown, shown.startsWith("DTD Errors: ") && shown.endsWith("(1x)\n"));
    }

    @Test
    public void convertRedecodesText() throws Exception {
        // These are the UTF-8 bytes of the word decoded as ISO-8859-2, which gives text that reads
        // wrongly in the area.
        String misread = new String("žluťoučký".getBytes("UTF-8"), Charset.forName("iso-8859-2"));
        setText(misread);
        JComboBox<?> box = find(tester, JComboBox.class, c -> true);
        // With the charset that is selected at first, convert leaves the text unchanged.
        click(button(tester, "convert"));
        sync();
        assertEquals(misread, area().getText());

        // After UTF-8 is chosen, convert decodes the text back to the original word, and the box
        // then returns to its first item.
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem("UTF-8"));
        click(button(tester, "convert"));
        sync();
        assertEquals("žluťoučký", area().getText());
        assertEquals(0, box.getSelectedIndex());
    }
}
