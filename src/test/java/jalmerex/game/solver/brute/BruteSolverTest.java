/*
 * Runs the brute-force solver on a cube three turns from solved, and on a solved cube. The solver
 * reports its result through a listener rather than a return value, so the result is handed over
 * through a CompletableFuture. The test waits on that future for up to five minutes.
 */
package jalmerex.game.solver.brute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;

public class BruteSolverTest {

    @Test
    public void listenersGetTheStartAndTheShortestSolution() throws Exception {
        JalmeRex cube = new JalmeRex(3);
        cube.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        cube.rotateColumn(JalmeRex.TOP, 1, JalmeRex.DIR_UP);
        cube.rotateRow(JalmeRex.LEFT, 2, JalmeRex.DIR_LEFT);
        cube.waitForRotation();
        Integer[][][] start = cube.getFaces();

        CompletableFuture<List<Map<String, Integer>>> done = new CompletableFuture<List<Map<String, Integer>>>();
        Solver solver = new Solver(cube);
        solver.addSolverListener((faces, solution) -> {
            // The listener must receive the faces the search started from.
            assertArrayEquals(start, faces);
            done.complete(solution);
        });
        assertTrue(solver.bruteSolve());

        List<Map<String, Integer>> solution = done.get(5, TimeUnit.MINUTES);
        // Three turns scrambled the cube, so the shortest solution has exactly three, and the
        // replay below shows those turns really solve it.
        assertEquals(3, solution.size());
        Integer[][][] faces = start;
        for (Map<String, Integer> turn : solution) {
            faces = CubeMath.rotateCube(faces, turn);
        }
        assertTrue(JalmeRex.isSolved(faces));
    }

    @Test
    public void solvedCubeHasNothingToSolve() {
        // With nothing to search, bruteSolve returns false.
        assertFalse(new Solver(new JalmeRex(3)).bruteSolve());
    }
}
