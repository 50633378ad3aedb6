/*
 * Checks the single solver that SolverManager registers. Across 40 seeded scrambles of 1 to 40
 * turns, it replays every turn of every solution step on the test's own faces and expects a solved
 * cube. It also checks that a solved cube yields one explanatory step and that a size-4 cube is
 * refused.
 */
package jalmerex.game.solver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.Turns;

/**
 * The solver the window lists: HTCSolver, registered through SolverManager.
 */
public class HowToCubeTest {

    private static Solver solver() {
        // Fails unless exactly one solver is registered, so registering another solver means
        // changing this helper.
        Solver[] solvers = SolverManager.getSolvers();
        assertEquals(1, solvers.length);
        assertEquals("How to cube", solvers[0].toString());
        return solvers[0];
    }

    @Test
    public void solutionStepsSolveScrambledCubes() {
        Solver solver = solver();
        Random random = new Random(11);
        for (int i = 0; i < 40; i++) {
            Integer[][][] faces = Turns.scrambled(1 + random.nextInt(40), random);
            // The solver works on its own cube, while the faces array stays with the test for the
            // replay.
            solver.init(new JalmeRex(CubeMath.cloneFaces(faces)));
            assertTrue(solver.canSolve());
            Solution solution = solver.solveCube();
            for (int s = 0; s < solution.getSteps(); s++) {
                SolutionStep step = solution.getStep(s);
                assertNotNull(step.getDescription());
                for (int t = 0; t < step.getSteps(); t++) {
                    // A solution is a two-level list: each step holds its own turns, which are
                    // applied in order.
                    faces = CubeMath.rotateCube(faces, step.getStep(t));
                }
            }
            assertTrue("scramble " + i, JalmeRex.isSolved(faces));
        }
    }

    @Test
    public void solvedCubeGetsOneStepAndOtherSizesCannotBeSolved() {
        Solver solver = solver();
        solver.init(new JalmeRex(3));
        Solution solution = solver.solveCube();
        assertEquals(1, solution.getSteps());
        assertEquals("Kuben är redan löst!", solution.getStep(0).getDescription());

        solver.init(new JalmeRex(4));
        assertFalse(solver.canSolve());
    }
}
