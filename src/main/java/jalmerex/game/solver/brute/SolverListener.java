package jalmerex.game.solver.brute;

import java.util.EventListener;
import java.util.List;
import java.util.Map;

/**
 * Called once the search has stopped. faces is the start position, not the solved one.
 */
public interface SolverListener extends EventListener {
    // Solution: a List of Maps containing all the steps taken to solve the cube (in order).
    public void bruteSolveDone(Integer[][][] faces, List<Map<String, Integer>> solution);
}
