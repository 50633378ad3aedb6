/*
 * Lets tests drive Swing from their own thread. onEdt runs code on the event dispatch thread and
 * waits for it, find searches a container tree depth first, and waitFor polls a condition every 20
 * ms for up to a minute. Modal dialogs are handled in two halves: clickLater presses a button
 * without blocking, then inDialog or dialog polls the open windows for the dialog. answer presses
 * one of the dialog's buttons and waits until the dialog has closed.
 */
package jalmerex.gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Finds and presses the program's own components, as a user would, from a test thread.
 */
public final class Gui {

    /**
     * These are the JOptionPane button texts of the current look and feel and locale, so answers
     * match whatever language the panes show.
     */
    public static final String YES = UIManager.getString("OptionPane.yesButtonText");
    public static final String NO = UIManager.getString("OptionPane.noButtonText");

    private Gui() {
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is sixty seconds from now, and the condition is tested first, so a
        // condition that is already true returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            // The exception is wrapped as unchecked so that callers and lambdas need not declare
            // it.
            throw new IllegalStateException(ex);
        }
    }

    public static void onEdt(Runnable r) {
        try {
            // invokeAndWait blocks until r has run and throws if called on the dispatch thread
            // itself; anything r throws arrives wrapped and is rethrown here as
            // IllegalStateException.
            SwingUtilities.invokeAndWait(r);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        for (Component c : root.getComponents()) {
            // A match at this level wins before its children are searched, so the first match in
            // depth-first order is returned, or null if there is none.
            if (type.isInstance(c) && p.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, p);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static JMenuItem menuItem(JMenuBar bar, String text) {
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                // Separators show up as null items and are skipped.
                if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText())) {
                    return menu.getItem(i);
                }
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Presses the button and waits until its handler has returned. */
    public static void click(AbstractButton b) {
        // doClick runs the button's action listeners on the dispatch thread, and invokeAndWait
        // returns only after they finish.
        onEdt(b::doClick);
    }

    /** Presses the button without waiting, for handlers that open a modal dialog. */
    public static void clickLater(AbstractButton b) {
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for a showing dialog that holds a component of the given type. */
    public static <T extends Component> T inDialog(Class<T> type) {
        // A one-element array lets the lambda hand back what it found.
        Object[] found = new Object[1];
        waitFor("a dialog with a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows()) {
                // Only showing dialogs count, so a hidden dialog kept for reuse is not matched.
                if (w instanceof JDialog && w.isShowing()) {
                    found[0] = find((JDialog) w, type, c -> true);
                    if (found[0] != null) {
                        return true;
                    }
                }
            }
            return false;
        });
        return type.cast(found[0]);
    }

    /** Waits for the showing dialog of the given title. */
    public static JDialog dialog(String title) {
        JDialog[] found = new JDialog[1];
        waitFor(title, () -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                    found[0] = (JDialog) w;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Answers the showing option pane with the button of the given text. */
    public static String answer(String button) {
        JOptionPane pane = inDialog(JOptionPane.class);
        // The message is read before the press, because the pane closes afterwards.
        String message = String.valueOf(pane.getMessage());
        AbstractButton b = find(pane, AbstractButton.class, x -> button.equals(x.getText()));
        // The press is queued rather than waited on, and the test thread then polls until the pane
        // is gone.
        clickLater(b);
        waitFor("the option pane to close", () -> !pane.isShowing());
        return message;
    }
}
