/*
 * Tests the JalmeRex cube through its public calls and listener. It covers range checks on turn
 * requests, shuffle, saving and loading, the end of the rotation thread once the cube is
 * unreachable, and the edit mode that will not close on an impossible colouring. Turns are queued
 * and carried out on another thread, so tests call waitForRotation before reading faces. Heard
 * records the turn details and edit counts so they can be compared with CubeMath.
 */
package jalmerex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JalmeRexTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what the cube tells its listeners. */
    private static final class Heard implements JalmeRexListener {
        final List<Map<String, Integer>> turns = new ArrayList<Map<String, Integer>>();
        int edits;

        @Override
        public void cubeChanged(Map<String, Integer> details) {
            // Each details map is kept so the test can replay it through CubeMath.rotateCube.
            turns.add(details);
        }

        @Override
        public void cubeEdited() {
            edits++;
        }

        @Override
        public void godModeSet(boolean godMode) {
        }
    }

    @Test
    public void rotateCallsOutOfRangeReturnNullAndQueueNothing() {
        JalmeRex cube = new JalmeRex(3);
        // Each call is out of range in one way: face 6, a face turned up, row 3 or -1, a column
        // turned right, and column 3.
        assertNull(cube.rotateFace(6, JalmeRex.DIR_LEFT));
        assertNull(cube.rotateFace(JalmeRex.TOP, JalmeRex.DIR_UP));
        assertNull(cube.rotateRow(JalmeRex.TOP, 3, JalmeRex.DIR_LEFT));
        assertNull(cube.rotateRow(-1, 0, JalmeRex.DIR_LEFT));
        assertNull(cube.rotateColumn(JalmeRex.TOP, 0, JalmeRex.DIR_RIGHT));
        assertNull(cube.rotateColumn(JalmeRex.TOP, 3, JalmeRex.DIR_DOWN));
        // An empty queue and a still solved cube show that none of the refused calls was queued or
        // carried out.
        assertEquals(0, cube.getRotationQueueSize());
        assertTrue(JalmeRex.isSolved(cube.getFaces()));
    }

    @Test
    public void shuffleMakesOneRandomTurnPerStep() {
        JalmeRex cube = new JalmeRex(3);
        Heard heard = new Heard();
        cube.addCubeListener(heard);
        cube.shuffle(1);
        cube.waitForRotation();
        assertEquals(1, heard.turns.size());
        // Replaying the one heard turn on a solved cube must give the cube's faces, so shuffle
        // reports its turn exactly as it applied it.
        assertArrayEquals(CubeMath.rotateCube(Turns.solved(3), heard.turns.get(0)), cube.getFaces());
    }

    @Test
    public void loadReadsWhatSaveWroteAndRefusesAnotherSize() throws Exception {
        JalmeRex saved = new JalmeRex(3);
        saved.rotateRow(JalmeRex.FRONT, 0, JalmeRex.DIR_LEFT);
        saved.rotateColumn(JalmeRex.LEFT, 2, JalmeRex.DIR_DOWN);
        saved.waitForRotation();
        File f = folder.newFile("kub.rc");
        saved.saveCube(f);
        // A size byte is followed by one byte per facelet, giving 1 + 6 × 9 = 55 bytes for a
        // size-3 cube.
        assertEquals(1 + 6 * 9, f.length());

        JalmeRex loaded = new JalmeRex(3);
        Heard heard = new Heard();
        loaded.addCubeListener(heard);
        loaded.loadCube(f);
        assertArrayEquals(saved.getFaces(), loaded.getFaces());
        // Loading counts as one edit, not as a series of turns.
        assertEquals(1, heard.edits);

        File small = folder.newFile("liten.rc");
        new JalmeRex(2).saveCube(small);
        try {
            // A file of size 2 is refused for a size-3 cube, and the cube must keep its faces, as
            // the assertion after the catch checks.
            saved.loadCube(small);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertArrayEquals(loaded.getFaces(), saved.getFaces());
    }

    @Test
    public void aCubeNobodyUsesEndsItsRotationThread() throws Exception {
        // The thread field is private, so reflection reads it, and the cube itself is never
        // stored, leaving it unreachable at once.
        Field field = JalmeRex.class.getDeclaredField("rotationThread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(new JalmeRex(3));
        // Allows up to 50 rounds of a garbage collection and a 100 ms join, about five seconds,
        // for the thread to end.
        for (int i = 0; i < 50 && thread.isAlive(); i++) {
            System.gc();
            thread.join(100);
        }
        assertFalse(thread.isAlive());
    }

    @Test
    public void editModeCyclesColoursAndCannotBeLeftOnAnImpossibleCube() {
        JalmeRex cube = new JalmeRex(3);
        assertTrue(cube.setGodMode(true));
        // Scrolling forward changes this facelet from BACK's colour to 0, so the colour counts no
        // longer match and setGodMode(false) is refused, leaving edit mode on.
        cube.scrollFacelet(new int[] {JalmeRex.BACK, 0, 0}, true);
        assertEquals(0, cube.getFacelet(JalmeRex.BACK, 0, 0));
        assertFalse(cube.setGodMode(false));
        assertTrue(cube.isGodMode());

        // Scrolling back restores the solved colouring, after which edit mode can be left.
        cube.scrollFacelet(JalmeRex.BACK, 0, 0, false);
        assertEquals(JalmeRex.BACK, cube.getFacelet(JalmeRex.BACK, 0, 0));
        assertTrue(cube.setGodMode(false));
        assertFalse(cube.isGodMode());
    }
}
