/*
 * Checks the cube arithmetic in CubeMath on face arrays built directly, without a JalmeRex. Every
 * turn must move facelets and be undone by its reversed details. checkCube must accept reachable
 * colourings, refuse one where a facelet took another colour, and still accept a flipped edge or a
 * twisted corner. Turn details must print as readable calls, and out-of-range arguments must throw
 * IllegalArgumentException.
 */
package jalmerex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;
import java.util.Random;

import org.junit.Test;

public class CubeMathTest {

    /** Every facelet holds its own number, so any misplaced facelet shows. */
    private static Integer[][][] labelled(int size) {
        Integer[][][] faces = new Integer[6][size][size];
        int n = 0;
        for (Integer[][] face : faces) {
            for (Integer[] row : face) {
                for (int i = 0; i < size; i++) {
                    // Numbers run face by face and row by row, so a size-3 cube holds 0 to 53 and
                    // no two facelets are equal.
                    row[i] = n++;
                }
            }
        }
        return faces;
    }

    @Test
    public void everyTurnMovesFaceletsAndIsUndoneByItsReverse() {
        for (int size : new int[] {3, 4}) {
            Integer[][][] start = labelled(size);
            for (Map<String, Integer> turn : Turns.all(size)) {
                Integer[][][] turned = CubeMath.rotateCube(start, turn);
                assertFalse(turn.toString(), Arrays.deepEquals(start, turned));
                // With every facelet distinct, only the exact reverse turn can bring back the
                // labelled start.
                assertArrayEquals(size + " " + turn, start, CubeMath.rotateCube(turned, CubeMath.reverseDetails(turn)));
            }
        }
    }

    @Test
    public void checkCubeAcceptsTurnedCubesAndRefusesColoursNoCubeHas() {
        Random random = new Random(5);
        for (int i = 0; i < 200; i++) {
            assertTrue(CubeMath.checkCube(Turns.scrambled(1 + random.nextInt(30), random)));
        }

        Integer[][][] recoloured = Turns.scrambled(10, random);
        // Adding one modulo 6 gives the facelet another face's colour, for example 2 becomes 3 and
        // 5 becomes 0, so one colour now appears ten times and another eight.
        recoloured[JalmeRex.FRONT][0][1] = (recoloured[JalmeRex.FRONT][0][1] + 1) % 6;
        assertFalse(CubeMath.checkCube(recoloured));

        // A flipped edge or a twisted corner still passes.
        Integer[][][] flipped = Turns.solved(3);
        // Exchanging colours 0 and 2 between these two facelets keeps every colour count at nine,
        // which is why checkCube still passes it.
        flipped[0][1][2] = 2;
        flipped[2][1][0] = 0;
        assertTrue(CubeMath.checkCube(flipped));
        Integer[][][] twisted = Turns.solved(3);
        // Cycling colours 0, 2 and 3 across three facelets likewise leaves each colour count at
        // nine.
        twisted[0][2][2] = 2;
        twisted[2][2][0] = 3;
        twisted[3][0][0] = 0;
        assertTrue(CubeMath.checkCube(twisted));
    }

    @Test
    public void extractChangeNamesEachKindOfTurn() {
        // The arguments are method, face, row or column, and direction; codes 10, 11 and 12 print
        // as face, row and column turns, and directions 0, 1 and 2 print as left, right and up.
        assertEquals("rotateFace(4, right)", CubeMath.extractChange(Turns.turn(10, 4, 0, 1)));
        assertEquals("rotateRow(2, 1, left)", CubeMath.extractChange(Turns.turn(11, 2, 1, 0)));
        assertEquals("rotateColumn(0, 2, up)", CubeMath.extractChange(Turns.turn(12, 0, 2, 2)));
    }

    @Test
    public void turnsRefuseArgumentsOutOfRange() {
        Integer[][][] faces = Turns.solved(3);
        // In order, the cases are face 6 of six faces, direction 2 (up) for a face turn, row 3 on
        // a size-3 cube, direction 1 (right) for a column, and an array with five faces.
        for (Runnable bad : new Runnable[] {
            () -> CubeMath.rotateFace(faces, 6, 0),
            () -> CubeMath.rotateFace(faces, 0, 2),
            () -> CubeMath.rotateRow(faces, 0, 3, 0),
            () -> CubeMath.rotateColumn(faces, 0, 1, 1),
            () -> CubeMath.rotateFace(new Integer[5][3][3], 0, 0)
        }) {
            try {
                bad.run();
                // Reached only when no exception was thrown, so each case must throw
                // IllegalArgumentException.
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
