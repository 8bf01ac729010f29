package gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the real window: clicks on the event thread and answers the modal dialogs that the
 * clicks open, from the test's own thread.
 */
class UiHelper {

    /**
     * The window is built and shown on the event thread; the array carries it out of the lambda.
     */
    static XPathTester open() throws Exception {
        XPathTester[] tester = new XPathTester[1];
        SwingUtilities.invokeAndWait(() -> {
            tester[0] = new XPathTester();
            tester[0].setVisible(true);
        });
        return tester[0];
    }

    /**
     * Searches depth-first and returns the first match in component order, or null. A JMenu keeps
     * its items in its popup, so they are reached through getMenuComponents.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    static JMenuItem menu(XPathTester tester, String menu, String item) {
        JMenu m = find(tester.getJMenuBar(), JMenu.class, b -> menu.equals(b.getText()));
        return find(m, JMenuItem.class, b -> item.equals(b.getText()));
    }

    /** Clicks later on the event thread, so that a modal dialog it opens doesn't block the test. */
    static void click(AbstractButton button) {
        // A null button makes the method reference throw here, on the test's thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Clicks with the mouse, for the labels that listen to it. */
    static void mouseClick(Component c) {
        SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)));
    }

    /** Waits until everything queued on the event thread so far has run. */
    static void sync() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    static JDialog waitForDialog(Predicate<JDialog> test) throws Exception {
        // Polls 200 times every 50 ms, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && test.test((JDialog) w))
                    return (JDialog) w;
            Thread.sleep(50);
        }
        fail("the dialog didn't show");
        return null;
    }

    /**
     * Answers the showing option pane: the value is typed into an input dialog, or chosen as the
     * option of any other. Returns the dialog's title and message, as "title: message".
     */
    static String answer(Object value) throws Exception {
        JDialog dialog = waitForDialog(d -> find(d, JOptionPane.class, c -> true) != null);
        JOptionPane pane = find(dialog, JOptionPane.class, c -> true);
        // The message is joined with string concatenation, so a message that is not a string shows
        // through toString.
        String shown = dialog.getTitle() + ": " + pane.getMessage();
        // Setting the pane's value closes the dialog and lets the call that opened it return. An
        // input dialog also needs its input value set before OK.
        SwingUtilities.invokeAndWait(() -> {
            if (pane.getWantsInput()) {
                pane.setInputValue(value);
                pane.setValue(JOptionPane.OK_OPTION);
            } else {
                pane.setValue(value);
            }
        });
        // Lets the work that follows the dialog run before the caller asserts.
        sync();
        return shown;
    }

    /** Sets the file on the showing file chooser and approves it. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = find(waitForDialog(d -> find(d, JFileChooser.class, c -> true) != null),
                JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            // Acts as if the chooser's approve button were pressed.
            chooser.approveSelection();
        });
        sync();
    }
}
