package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.utils.FileToString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * Test helper: a main window joined to its Controller as Phylograph.main joins them, and
 * answers to the dialogs the program opens.
 */
final class Ui {

    final View view = new View();
    final Controller controller;

    Ui(String startArgument) {
        view.pack();
        view.setVisible(true);
        controller = new Controller(view, new Model(), startArgument);
    }

    /** Opens a tree file as File > Open treefile does once a file is chosen. */
    InternalF open(File file) {
        controller.openTreeFile(new FileToString().getString(file), file.getName(), file.getAbsolutePath());
        // frame() returns the selected frame, so it is the new tree only once the opening has been
        // handled on the event thread.
        flush();
        return frame();
    }

    InternalF frame() {
        // Null when no frame is selected; a selected frame of another type fails the cast.
        return (InternalF) view.getDesktop().getSelectedFrame();
    }

    int frameCount() {
        return view.getDesktop().getAllFrames().length;
    }

    static void closeAll() {
        // Disposes every window in the JVM, dialogs included, not only this Ui's view.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    /** Runs the action and puts back the preferences file that the open dialogs write to. */
    static void keepingPreferences(Runnable action) {
        // The path is relative to the working directory; a missing file throws before the action
        // runs.
        Path prefs = Paths.get("user_files/phylograph.properties");
        try {
            byte[] saved = Files.readAllBytes(prefs);
            try {
                action.run();
            } finally {
                // Written back even when the action throws.
                Files.write(prefs, saved);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static File resource(String name) {
        // Relative to the working directory, so the tests run from the project root.
        return new File("src/test/resources/trees/" + name);
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for at most 10 s, then fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            pause(50);
        }
    }

    /** Lets the event thread handle what is waiting, such as the resize of a new window. */
    static void flush() {
        try {
            // Events queued before the first call run first; events that they post run before the
            // second call returns, so two rounds let them settle.
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });
        } catch (Exception e) {
            // invokeAndWait throws an Error when called on the event thread, so flush must be
            // called from the test thread.
            throw new IllegalStateException(e);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the action and answers the dialogs it opens, in turn, with the replies; fails when
     * a reply finds no dialog to answer.
     */
    @SafeVarargs
    static void answering(Runnable action, Consumer<Window>... replies) {
        // Dialogs already showing are never taken as dialogs to answer.
        List<Window> before = showingDialogs();
        boolean[] done = new boolean[1];
        // The replies come from another thread because a modal dialog blocks action.run() until it
        // closes.
        Thread watcher = new Thread(() -> {
            for (Consumer<Window> reply : replies) {
                Window[] dialog = new Window[1];
                long end = System.currentTimeMillis() + 10000;
                while (dialog[0] == null && System.currentTimeMillis() < end) {
                    pause(50);
                    for (Window window : showingDialogs()) {
                        // If several new dialogs show, the last one in Window.getWindows() order
                        // is taken.
                        if (!before.contains(window)) {
                            dialog[0] = window;
                        }
                    }
                }
                if (dialog[0] == null) {
                    // Giving up leaves done false, so the assertion at the end fails.
                    return;
                }
                pause(100);
                try {
                    // The reply touches Swing components, so it runs on the event thread.
                    SwingUtilities.invokeAndWait(() -> reply.accept(dialog[0]));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                // Until this dialog closes it still counts as new, and the next reply would take
                // it again.
                waitFor(() -> !dialog[0].isShowing());
            }
            done[0] = true;
        });
        // A watcher stuck waiting does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        action.run();
        try {
            // Bounded so that a hung watcher cannot hang the test; done then stays false.
            watcher.join(20000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // done is set only after every reply found and closed its dialog; an exception in the
        // watcher also leaves it false.
        assertTrue(done[0], "a dialog was not answered");
    }

    private static List<Window> showingDialogs() {
        List<Window> res = new ArrayList<Window>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof java.awt.Dialog) {
                res.add(window);
            }
        }
        return res;
    }

    /** Presses the button with this text. */
    static Consumer<Window> button(String text) {
        return dialog -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick();
    }

    /** Checks that the message dialog says this, then presses OK. */
    static Consumer<Window> message(String text) {
        return dialog -> {
            // getMessage returns an Object, so it is turned into text first; a null message
            // becomes "null".
            String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
            assertTrue(message.contains(text), message);
            button("OK").accept(dialog);
        };
    }

    /** Types the answer into an input dialog and presses OK. */
    static Consumer<Window> text(String answer) {
        return dialog -> {
            find(dialog, JTextField.class).setText(answer);
            button("OK").accept(dialog);
        };
    }

    /** Chooses the file in a file chooser. */
    static Consumer<Window> file(File file) {
        return dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        };
    }

    /** Chooses the color in a color chooser. */
    static Consumer<Window> color(Color color) {
        return dialog -> {
            find(dialog, JColorChooser.class).setColor(color);
            button("OK").accept(dialog);
        };
    }

    /** Selects the item in the first combo box that holds it, then closes the dialog. */
    static Consumer<Window> select(String item) {
        return dialog -> {
            // Only combo boxes with a DefaultComboBoxModel can be searched this way; any other
            // model fails the cast.
            JComboBox<?> combo = find(dialog, JComboBox.class, c -> ((DefaultComboBoxModel<?>) c.getModel()).getIndexOf(item) >= 0);
            combo.setSelectedItem(item);
            close().accept(dialog);
        };
    }

    /** Closes the dialog as its close button does. */
    static Consumer<Window> close() {
        // Only hides the window: no window-closing event is sent, so listeners on closing do not
        // run.
        return dialog -> dialog.setVisible(false);
    }

    /** The first component of this type that passes the test. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Breadth first: the match nearest the root wins, and ties go by component order.
        List<Component> queue = new ArrayList<Component>(Arrays.asList(root.getComponents()));
        while (!queue.isEmpty()) {
            Component c = queue.remove(0);
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                queue.addAll(Arrays.asList(((Container) c).getComponents()));
            }
        }
        // An AssertionError, so inside a reply it fails the test.
        throw new AssertionError("no such " + type.getSimpleName());
    }

    static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, c -> true);
    }

    /** Right-clicks the component and clicks the item with this text in the menu that opens, or in one of its submenus. */
    static void popup(JComponent component, String text) {
        // If no menu opened, item gets null and a NullPointerException fails the test.
        item(rightClick(component, 1, 1), text).doClick();
    }

    /** Right-clicks the component, as on X11, and returns the menu that opened, or null; the menu is closed again. */
    static JPopupMenu rightClick(Component component, int x, int y) {
        // Only a press is sent, carrying the popup trigger; no release or click follows.
        mouse(component, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
        MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
        // as a click on an item does, close the menu before its action
        MenuSelectionManager.defaultManager().clearSelectedPath();
        // The first element of the selection path is the popup menu that opened.
        return path.length == 0 ? null : (JPopupMenu) path[0];
    }

    /** Sends a mouse event of this button to the component; a right press is the popup trigger, as on X11. */
    static void mouse(Component component, int id, int x, int y, int modifiersEx, int button) {
        // Only a right-button press is flagged as the popup trigger; releases and other buttons
        // never are.
        boolean popupTrigger = id == MouseEvent.MOUSE_PRESSED && button == MouseEvent.BUTTON3;
        component.dispatchEvent(new MouseEvent(component, id, System.currentTimeMillis(), modifiersEx, x, y, 1,
                popupTrigger, button));
    }

    static JMenuItem item(MenuElement menu, String text) {
        for (MenuElement element : menu.getSubElements()) {
            // Depth first in menu order: a submenu is searched before the items that follow it.
            if (element instanceof JMenuItem && text.equals(((JMenuItem) element).getText())) {
                return (JMenuItem) element;
            }
            try {
                // A branch without the item throws, and the search goes on with the next element.
                return item(element, text);
            } catch (AssertionError notThere) {
                // look further
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static List<String> otuTexts(InternalF frame) {
        List<String> texts = new ArrayList<String>();
        for (Otu otu : frame.getOtuArray()) {
            texts.add(otu.getText());
        }
        // Sorted, so the comparison does not depend on the order of getOtuArray.
        texts.sort(null);
        return texts;
    }

    static Otu otu(InternalF frame, String text) {
        for (Otu otu : frame.getOtuArray()) {
            if (otu.getText().equals(text)) {
                return otu;
            }
        }
        throw new AssertionError("no OTU " + text);
    }

    static TreeElement leaf(TreeElement parent, String text) {
        // Depth first; returns the first leaf with this text, or null when none has it.
        if (!parent.isNode() && text.equals(parent.getText())) {
            return parent;
        }
        for (Object child : parent) {
            TreeElement found = leaf((TreeElement) child, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
