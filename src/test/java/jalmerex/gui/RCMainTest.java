/*
 * Starts the application's main window once for the whole class and drives it through menus,
 * buttons and dialogs from the test thread. Each test starts from a reset, solved cube after all
 * queued turns and animations have ended. settle waits for the cube's queue, then the viewer's
 * animation, then one empty pass of the event dispatch thread, in that order. Items that open
 * dialogs are pressed with clickLater and answered through Gui helpers. The exit test runs this
 * class's own main in a child JVM, so that ending the process does not end the test run.
 */
package jalmerex.gui;

import static jalmerex.gui.Gui.answer;
import static jalmerex.gui.Gui.click;
import static jalmerex.gui.Gui.clickLater;
import static jalmerex.gui.Gui.find;
import static jalmerex.gui.Gui.inDialog;
import static jalmerex.gui.Gui.onEdt;
import static jalmerex.gui.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.media.j3d.Transform3D;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.Turns;
import jalmerex.gui.graphics2d.CubeViewerPseudo3D;
import jalmerex.gui.graphics3d.CubeViewer3D;

/**
 * Drives the RRobot window, started by RCMain's own main, through its menus and buttons.
 */
public class RCMainTest {

    private static JFrame frame;
    private static CubeViewer3D viewer;
    private static JalmeRex cube;
    private static JLabel status;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        RCMain.main(new String[0]);
        // The window is looked up among the showing frames by its title until it appears.
        waitFor("the window", () -> window() != null);
        frame = window();
        viewer = find(frame, CubeViewer3D.class, v -> true);
        // The cube is taken from the viewer, so the tests act on the same object the window
        // displays.
        cube = viewer.getCube3D().getCube();
        // The status label is found by the queue-count text it shows at start.
        status = find(frame, JLabel.class, l -> l.getText() != null && l.getText().endsWith("snurrningar i kö"));
        // Zero-length animations keep turns from stalling the tests.
        viewer.setRotateMS(0);
    }

    private static JFrame window() {
        for (Frame f : Frame.getFrames()) {
            if (f.isShowing() && "RRobot".equals(f.getTitle())) {
                return (JFrame) f;
            }
        }
        return null;
    }

    @Before
    public void solvedCube() {
        // Earlier tests may leave turns or animations running, so the cube is reset only after
        // they end.
        settle();
        onEdt(cube::reset);
    }

    private static void settle() {
        cube.waitForRotation();
        viewer.waitForRotation();
        // An empty task returns only after the events queued before it, such as label updates from
        // the finished turns, have run.
        onEdt(() -> { });
    }

    private static JMenuItem item(String text) {
        return Gui.menuItem(frame.getJMenuBar(), text);
    }

    private static JButton button(String text) {
        return find(frame, JButton.class, b -> text.equals(b.getText()));
    }

    /** The title a step or turn strip carries inside its compound border, or null. */
    private static String innerTitle(JComponent c) {
        // Step and turn strips use a compound border whose inner part is titled; every other
        // component gives null.
        if (c.getBorder() instanceof CompoundBorder && ((CompoundBorder) c.getBorder()).getInsideBorder() instanceof TitledBorder) {
            return ((TitledBorder) ((CompoundBorder) c.getBorder()).getInsideBorder()).getTitle();
        }
        return null;
    }

    private static String stepTitle() {
        JLabel step = find(frame, JLabel.class, l -> innerTitle(l) != null);
        // Joins the border title and the label text, as in "Steg 1 av 1: <html>...</html>".
        return innerTitle(step) + ": " + step.getText();
    }

    private static Integer[][][] turned() {
        // Makes one random turn through the menu and returns the faces once it has finished.
        click(item("Snurra slumpmässigt"));
        settle();
        return cube.getFaces();
    }

    @Test
    public void startShowsSolverCubeAndQueue() {
        assertEquals("How to cube", String.valueOf(find(frame, JList.class, l -> true).getSelectedValue()));
        assertNotNull(find(frame, JLabel.class, l -> "www.howtocube.com".equals(l.getText()) && l.isShowing()));
        JLabel solvable = find(frame, JLabel.class, l -> l.getBorder() instanceof TitledBorder
                && "Kan kuben lösas?".equals(((TitledBorder) l.getBorder()).getTitle()));
        assertEquals("Ja", solvable.getText());
        assertTrue(viewer.isShowing());
        assertEquals("0 snurrningar i kö", status.getText());
    }

    @Test
    public void shuffleTurnsAndUndoRedoWalkTheHistory() {
        Integer[][][] once = turned();
        assertFalse(JalmeRex.isSolved(once));

        click(item("Ångra"));
        settle();
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
        assertTrue(item("Gör om").isEnabled());

        click(item("Gör om"));
        settle();
        assertArrayEquals(once, cube.getFaces());

        click(item("Ångra"));
        settle();
        turned();
        assertFalse("a new turn clears redo", item("Gör om").isEnabled());
    }

    @Test
    public void redoPutsBackTwoEqualTurns() {
        cube.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        cube.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        settle();
        Integer[][][] twice = cube.getFaces();
        click(item("Ångra"));
        click(item("Ångra"));
        click(item("Gör om"));
        click(item("Gör om"));
        // The test polls until both identical turns are redone, so each must be redone separately
        // and not merged into one.
        waitFor("both turns redone", () -> Arrays.deepEquals(twice, cube.getFaces()));
    }

    @Test
    public void undoKeepsAtMostHundredTurns() {
        // Makes one turn more than the history keeps, so undoing HISTORY_SIZE times leaves the
        // first turn in place and disables the undo item.
        for (int i = 0; i < RCMain.HISTORY_SIZE + 1; i++) {
            cube.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        }
        settle();
        for (int i = 0; i < RCMain.HISTORY_SIZE; i++) {
            click(item("Ångra"));
        }
        settle();
        assertFalse(item("Ångra").isEnabled());
        // Exactly one FRONT turn to the right remains: the one that fell out of the history.
        assertArrayEquals(CubeMath.rotateFace(Turns.solved(3), JalmeRex.FRONT, JalmeRex.DIR_RIGHT), cube.getFaces());
    }

    private static JFileChooser saveAs(File f) {
        clickLater(item("Spara kub..."));
        JFileChooser chooser = inDialog(JFileChooser.class);
        onEdt(() -> chooser.setSelectedFile(f));
        // approveSelection is queued, not waited on, so the test thread stays free to answer any
        // overwrite question that follows.
        SwingUtilities.invokeLater(chooser::approveSelection);
        return chooser;
    }

    @Test
    public void saveWritesSizeAndFaceletsAndAsksBeforeOverwriting() throws Exception {
        Integer[][][] saved = turned();
        File f = new File(folder.getRoot(), "kub.rc");
        saveAs(f);
        // The file is complete at 55 bytes: one size byte and 6 × 9 facelet bytes.
        waitFor("the saved file", () -> f.length() == 55);
        byte[] bytes = Files.readAllBytes(f.toPath());
        assertEquals(3, bytes[0]);
        // Byte 0 holds the size 3, and the last byte, index 54, must equal BACK's facelet [2][2].
        assertEquals(saved[JalmeRex.BACK][2][2].intValue(), bytes[54]);

        onEdt(cube::reset);
        saveAs(f);
        assertTrue(answer(Gui.YES).contains("kub.rc existerar redan"));
        JalmeRex written = new JalmeRex(3);
        // Loading is retried until it succeeds and shows a solved cube, since the file may still
        // be written when it is first read.
        waitFor("the overwritten file", () -> {
            try {
                written.loadCube(f);
            } catch (Exception ex) {
                return false;
            }
            return JalmeRex.isSolved(written.getFaces());
        });

        File txt = new File(folder.getRoot(), "kub.txt");
        JFileChooser chooser = saveAs(txt);
        waitFor("the closed chooser", () -> !chooser.isShowing());
        settle();
        assertFalse("a name without .rc saves nothing", txt.exists());
    }

    @Test
    public void loadRestoresTheCubeAndEmptiesUndo() throws Exception {
        JalmeRex other = new JalmeRex(3);
        other.rotateColumn(JalmeRex.FRONT, 0, JalmeRex.DIR_UP);
        other.waitForRotation();
        File f = folder.newFile("annan.rc");
        other.saveCube(f);

        turned();
        clickLater(item("Ladda kub..."));
        JFileChooser chooser = inDialog(JFileChooser.class);
        onEdt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
        // The load counts as done once the window's cube equals the saved one; settle then lets
        // the undo item update.
        waitFor("the loaded cube", () -> Arrays.deepEquals(other.getFaces(), cube.getFaces()));
        settle();
        // Loading empties the undo history, so the loaded state cannot be undone.
        assertFalse(item("Ångra").isEnabled());
    }

    @Test
    public void editModeRefusesAnImpossibleCubeAndOffersReset() {
        JCheckBoxMenuItem edit = (JCheckBoxMenuItem) item("Skapa-läge");
        click(edit);
        assertEquals("Skapa-läge", status.getText());
        // Solving is disabled while edit mode is on.
        assertFalse(button("Lös kuben åt mig").isEnabled());

        // One facelet moved on to the next colour makes the colour counts impossible, so leaving
        // edit mode brings up a question.
        onEdt(() -> cube.scrollFacelet(JalmeRex.FRONT, 0, 0, true));
        clickLater(edit);
        // Answering yes resets the cube and leaves edit mode, as the checks that follow confirm.
        assertTrue(answer(Gui.YES).startsWith("Kan inte gå ur skapa-läget"));
        settle();
        assertFalse(edit.isSelected());
        assertFalse(cube.isGodMode());
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
        assertEquals("0 snurrningar i kö", status.getText());
    }

    @Test
    public void resetAsksThenSolves() {
        turned();
        clickLater(item("Återställ kub"));
        assertTrue(answer(Gui.YES).contains("återställa kuben"));
        settle();
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
    }

    private static Transform3D viewAfter(long ms) {
        Gui.sleep(ms);
        Transform3D t = new Transform3D();
        viewer.getCube3D().getTransform(t);
        return t;
    }

    @Test
    public void autoRotateTumblesTheViewUntilTurnedOff() {
        JMenuItem rotate = item("Rotera automatiskt");
        click(rotate);
        // While auto-rotation is on, two samples of the view transform taken 300 ms apart must
        // differ.
        assertNotEquals(viewAfter(0), viewAfter(300));
        assertFalse(button("Lös kuben åt mig").isEnabled());
        click(rotate);
        settle();
        // Once auto-rotation is off and settled, the transform must stay the same across 300 ms.
        assertEquals(viewAfter(0), viewAfter(300));
    }

    @Test
    public void autoSolveSolvesThenShufflesAgain() {
        turned();
        turned();
        JMenuItem auto = item("Lös automatiskt");
        click(auto);
        waitFor("the solved cube", () -> JalmeRex.isSolved(cube.getFaces()));
        // Auto solve keeps going until it is turned off: the cube gets solved, then shuffled
        // again.
        waitFor("the next shuffle", () -> !JalmeRex.isSolved(cube.getFaces()));
        click(auto);
    }

    /** Started in its own process by exitAsksFirstAndEndsTheProcess. */
    public static void main(String[] args) {
        // Runs in the child JVM: it answers no first and checks that the window stays, then
        // answers yes.
        start();
        clickLater(item("Avsluta"));
        assertTrue(answer(Gui.NO).startsWith("Är du säker på att du vill avsluta?"));
        settle();
        assertTrue(frame.isShowing());
        clickLater(item("Avsluta"));
        answer(Gui.YES);
        Gui.sleep(30000);
        // If answering yes does not end the process, it exits with 3 after 30 seconds, which the
        // parent test sees as a status other than 0, within its own 60-second wait.
        System.exit(3);
    }

    @Test
    public void exitAsksFirstAndEndsTheProcess() throws Exception {
        // The child JVM gets the same class path, this class as its main class, and an export of
        // java.desktop's sun.awt package to unnamed modules.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
                RCMainTest.class.getName()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    @Test
    public void logShowsWhatTheProgramPrinted() {
        // The program's standard output must reach the log as an entry from System.out.
        System.out.println("Utskrift till loggen");
        click(item("Öppna log"));
        assertTrue(Log.getDialog().isShowing());
        JTextArea text = find(Log.getDialog(), JTextArea.class, t -> true);
        assertTrue(text.getText().contains("(System.out): Utskrift till loggen"));
        onEdt(() -> Log.getDialog().setVisible(false));
    }

    @Test
    public void aboutDialogRevealsTheHiddenImageOnTheUnlockPhrase() {
        clickLater(item("Om The RRobot"));
        JDialog about = Gui.dialog("Om The RRobot");
        int height = about.getHeight();
        onEdt(() -> {
            // Each character of RCMain.UNLOCK reaches the dialog as a typed key.
            for (char c : RCMain.UNLOCK.toCharArray()) {
                about.dispatchEvent(new KeyEvent(about, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        assertTrue(RCMain.UNLOCKED);
        JButton close = find(about, JButton.class, b -> "Stäng".equals(b.getText()));
        // The test waits for the close button to be enabled before measuring how far the dialog
        // has grown.
        waitFor("the grown dialog", close::isEnabled);
        assertTrue(about.getHeight() >= height + RCMain.HIDDEN_SEAL.getHeight());

        BufferedImage step = CubeViewerPseudo3D.createFaceInFront(RCMain.PSEUDO_3D_DIM, RCMain.PSEUDO_3D_DIM, JalmeRex.FRONT, cube.getFaces());
        // The FRONT face drawn in front must take its pixel at (50, 50) from MANE6[FRONT].
        assertEquals(RCMain.MANE6[JalmeRex.FRONT].getRGB(50, 50), step.getRGB(50, 50));
        waitFor("the closed dialog", () -> {
            // Clicking is retried until the dialog has closed.
            click(close);
            return !about.isShowing();
        });
    }

    @Test
    public void solveShowsStepsThatSolveTheCube() {
        cube.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        cube.rotateColumn(JalmeRex.FRONT, 0, JalmeRex.DIR_UP);
        settle();
        click(button("Lös kuben åt mig"));
        assertTrue(stepTitle(), stepTitle().matches("Steg 1 av \\d+: <html>.+</html>"));
        // The next-step button is picked by its ">" text together with its font size of 20.
        JButton next = find(frame, JButton.class, b -> ">".equals(b.getText()) && b.getFont().getSize() == 20);
        JPanel strip = find(frame, JPanel.class, p -> innerTitle(p) != null);
        int stepsWithTurns = 0;
        // The walk through the steps ends when the cancel button disappears after the last step.
        while (button("Avbryt lösning") != null) {
            String turns = innerTitle(strip);
            if (turns.matches("Snurr 1 av \\d+")) {
                stepsWithTurns++;
                int images = find(strip, JPanel.class, p -> p.getBackground() == Color.WHITE).getComponentCount();
                // A strip titled "Snurr 1 av N" holds N + 1 images, where substring(11) reads the
                // N after the 11-character prefix; for example, "Snurr 1 av 4" must hold 5 images.
                assertEquals(turns, Integer.parseInt(turns.substring(11)) + 1, images);
            } else {
                // Steps without turns show N/A instead of a count.
                assertEquals("Snurr N/A", turns);
            }
            click(next);
        }
        assertTrue(stepsWithTurns > 0);
        settle();
        // Stepping through every step applies their turns to the cube, which must end solved.
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
    }

    @Test
    public void solvedCubeIsSaidSolvedAndCancelEndsIt() {
        click(button("Lös kuben åt mig"));
        // A solved cube gets a single step.
        assertEquals("Steg 1 av 1: <html>Kuben är redan löst!</html>", stepTitle());
        click(button("Avbryt lösning"));
        assertNotNull(button("Lös kuben åt mig"));
        // After cancelling, the step title and text are empty.
        assertEquals("Steg N/A: ", stepTitle());
    }
}
