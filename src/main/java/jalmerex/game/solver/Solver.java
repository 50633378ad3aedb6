/*
 * Base for cube solvers: init receives the cube, canSolve reports readiness, solveCube returns a
 * Solution, and toString shows getName.
 */
package jalmerex.game.solver;

import javax.swing.JComponent;

import jalmerex.game.JalmeRex;

public abstract class Solver {
    public abstract String getName();
    public abstract JComponent getDescription();
    public abstract void init(JalmeRex rc);
    public abstract boolean canSolve();
    public abstract Solution solveCube();
    @Override
    public String toString() {
        return getName();
    }
}
