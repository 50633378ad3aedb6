/*
 * Drives the real 3D view with java.awt.Robot, so it needs a display. One frame holding the viewer
 * is shown once for the whole class. Before each test the cube is reset, the view transform is set
 * to identity, and the pointer is parked away from the cube. The helpers press, move in ten steps
 * and release the left button, pausing between each, and release also waits for any turn to
 * finish. The tests check that a drag across facelets turns a row but not the view, and that a
 * drag off the cube, or with space held, or with rotation blocked, turns only the view. They also
 * check hover highlighting, colour cycling in edit mode, exact quarter turns at another speed, and
 * that cubie colours match the model after random turns.
 */
package jalmerex.gui.graphics3d;

import static jalmerex.gui.Gui.find;
import static jalmerex.gui.Gui.onEdt;
import static jalmerex.gui.Gui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.Turns;
import jalmerex.gui.Gui;

/**
 * The 3D view and its mouse handling (Cube3DRotate), used with a real mouse.
 */
public class CubeViewer3DTest {

    private static JalmeRex cube;
    private static CubeViewer3D viewer;
    private static Canvas3D canvas;
    private static Robot robot;
    /**
     * 18% of the canvas width, which is 90 pixels at 500. One step from the centre lands on the
     * neighbouring cubie, and two steps lands off the cube, as the tests below rely on.
     */
    private static int step;

    @BeforeClass
    public static void show() throws Exception {
        cube = new JalmeRex(3);
        onEdt(() -> {
            viewer = new CubeViewer3D(cube);
            viewer.setPreferredSize(new Dimension(500, 500));
            JFrame frame = new JFrame();
            frame.add(viewer);
            frame.pack();
            frame.setLocation(50, 50);
            frame.setVisible(true);
        });
        canvas = find(viewer, Canvas3D.class, c -> true);
        waitFor("the canvas", canvas::isShowing);
        // The step is measured only after the canvas shows, since its width is zero until then.
        step = canvas.getWidth() * 18 / 100;
        robot = new Robot();
        robot.setAutoDelay(15);
        // Java 3D starts passing mouse events on once the pointer has moved over the canvas.
        waitFor("the first hover", () -> {
            // The small random jitter in x makes each retry a real move, even if the pointer is
            // already at the centre.
            robot.mouseMove(centre().x + (int) (Math.random() * 10), centre().y);
            Gui.sleep(100);
            // Hovering at the centre lights cubie (1, 1, 2) red, which proves the canvas now
            // receives mouse events.
            return Color.RED.equals(emissive(1, 1, 2));
        });
    }

    @Before
    public void solvedAndFacingFront() {
        // Waits for any turn left over from the previous test, so it cannot complete on the
        // freshly reset cube.
        cube.waitForRotation();
        cube.reset();
        viewer.getCube3D().setTransform(new Transform3D());
        // Parks the pointer two steps right of and below the centre, away from the cube, so no
        // cubie starts the test highlighted.
        robot.mouseMove(centre().x + 2 * step, centre().y + 2 * step);
        robot.waitForIdle();
        Gui.sleep(200);
    }

    private static Point centre() {
        Point p = canvas.getLocationOnScreen();
        return new Point(p.x + canvas.getWidth() / 2, p.y + canvas.getHeight() / 2);
    }

    private static void press(Point at) {
        robot.mouseMove(at.x, at.y);
        Gui.sleep(150);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        Gui.sleep(150);
    }

    private static void moveTo(Point from, Point to) {
        for (int i = 1; i <= 10; i++) {
            // Integer interpolation: from x = 100 to x = 190, step i = 3 moves to 100 + 90 × 3 /
            // 10 = 127.
            robot.mouseMove(from.x + (to.x - from.x) * i / 10, from.y + (to.y - from.y) * i / 10);
            Gui.sleep(30);
        }
        // Cube3DRotate handles only the last event of each batch: the release comes on its own.
        Gui.sleep(300);
    }

    private static void release() {
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
        Gui.sleep(300);
        cube.waitForRotation();
    }

    private static void drag(Point from, Point to) {
        press(from);
        moveTo(from, to);
        release();
    }

    private static Transform3D view() {
        Transform3D t = new Transform3D();
        viewer.getCube3D().getTransform(t);
        return t;
    }

    private static Color emissive(int x, int y, int z) {
        Color3f c = new Color3f();
        viewer.getCube3D().getAllCubies()[x][y][z].getAppearance().getMaterial().getEmissiveColor(c);
        return c.get();
    }

    @Test
    public void dragAcrossFaceletsTurnsTheirRow() {
        Point c = centre();
        Point left = new Point(c.x - step, c.y);
        press(left);
        // Pressing on the cubie just left of the centre lights it yellow; the drag starts only
        // once that highlight shows.
        waitFor("the pressed cubie", () -> Color.YELLOW.equals(emissive(0, 1, 2)));
        moveTo(left, c);
        // Releases only after the turn has started, so the release is a separate event from the
        // move.
        waitFor("the turn", () -> !JalmeRex.isSolved(cube.getFaces()));
        release();
        // A rightward drag across the middle row turns row 1 of the front to the right and must
        // leave the view transform at identity.
        assertArrayEquals(CubeMath.rotateRow(Turns.solved(3), JalmeRex.FRONT, 1, JalmeRex.DIR_RIGHT), cube.getFaces());
        assertEquals(new Transform3D(), view());
    }

    @Test
    public void dragOffTheCubeTurnsTheView() {
        Point c = centre();
        // The drag runs along a line two steps below the centre, which misses the cube, so only
        // the view turns.
        drag(new Point(c.x - 2 * step, c.y + 2 * step), new Point(c.x, c.y + 2 * step));
        assertNotEquals(new Transform3D(), view());
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
    }

    @Test
    public void spaceHeldOrBlockedRotationTurnsTheViewInstead() {
        Point c = centre();
        robot.mouseMove(c.x, c.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.keyPress(KeyEvent.VK_SPACE);
        // This is the same drag that turns a row in dragAcrossFaceletsTurnsTheirRow, but with
        // space held.
        drag(new Point(c.x - step, c.y), c);
        robot.keyRelease(KeyEvent.VK_SPACE);
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
        assertNotEquals(new Transform3D(), view());

        // The view is reset first so the blocked drag must turn it again to pass.
        viewer.getCube3D().setTransform(new Transform3D());
        // The returned UUID is the key that unblockMouseRotation takes back.
        UUID block = viewer.blockMouseRotation();
        drag(new Point(c.x - step, c.y), c);
        viewer.unblockMouseRotation(block);
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
        assertNotEquals(new Transform3D(), view());
    }

    @Test
    public void hoverLightsTheCubieAndEditModeClicksCycleItsColour() {
        Point c = centre();
        robot.mouseMove(c.x, c.y);
        waitFor("the hover highlight", () -> Color.RED.equals(emissive(1, 1, 2)));

        // In god mode, a left click on the hovered centre facelet moves its colour from FRONT to
        // FRONT + 1, and a right click moves it back. God mode is switched off afterwards because
        // @Before does not reset it.
        cube.setGodMode(true);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        waitFor("the next colour", () -> cube.getFacelet(JalmeRex.FRONT, 1, 1) == JalmeRex.FRONT + 1);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        waitFor("the colour before", () -> cube.getFacelet(JalmeRex.FRONT, 1, 1) == JalmeRex.FRONT);
        cube.setGodMode(false);
    }

    @Test
    public void aLayerTurnsAQuarterAtAnyTurningSpeed() {
        float rps = viewer.getRPS();
        // Changes the turning speed to 2.5 and restores the old speed afterwards, so the other
        // tests run at the usual speed.
        viewer.setRPS(2.5f);
        cube.rotateRow(JalmeRex.FRONT, 0, JalmeRex.DIR_LEFT);
        cube.rotateColumn(JalmeRex.FRONT, 2, JalmeRex.DIR_UP);
        cube.waitForRotation();
        viewer.setRPS(rps);
        Transform3D t = new Transform3D();
        Matrix3d m = new Matrix3d();
        // After the two turns, every entry of each cubie's rotation matrix must be a whole number
        // within 1e-6. A rotation stopped part of the way would leave a sine or cosine fraction.
        for (Cubie3D[][] plane : viewer.getCube3D().getAllCubies()) {
            for (Cubie3D[] line : plane) {
                for (Cubie3D cubie : line) {
                    ((TransformGroup) cubie.getParent()).getTransform(t);
                    t.getRotationScale(m);
                    for (int i = 0; i < 9; i++) {
                        assertEquals(m.toString(), Math.rint(m.getElement(i / 3, i % 3)), m.getElement(i / 3, i % 3), 1e-6);
                    }
                }
            }
        }
    }

    @Test
    public void viewShowsTheCubesColoursAfterTurns() {
        // The fixed seed picks the same subset of turns, about one in six, on every run.
        Random random = new Random(3);
        for (Map<String, Integer> turn : Turns.all(3)) {
            if (random.nextInt(6) == 0) {
                cube.rotateCube(turn);
            }
        }
        cube.waitForRotation();
        JalmeRex3D cube3D = viewer.getCube3D();
        Cubie3D[][][] cubies = cube3D.getAllCubies();
        for (int face = 0; face < 6; face++) {
            for (int x = 0; x < 3; x++) {
                for (int y = 0; y < 3; y++) {
                    // Maps the facelet to its cubie, then reads the colour that the cubie's
                    // appearance for that face shows.
                    int[] at = cube3D.convertFaceletsToCubies(new int[][] {{face, x, y}})[0];
                    Color3f shown = new Color3f();
                    cubies[at[0]][at[1]][at[2]].getAppearance(face).getColoringAttributes().getColor(shown);
                    assertEquals(JalmeRex.FACE_COLORS[cube.getFacelet(face, x, y)], shown.get());
                }
            }
        }
    }
}
