/*
 * Keeps an ordered list of solution steps. addSolutionStep appends or inserts non-null steps,
 * getSteps returns how many there are, and getStep reads one by index.
 */
package jalmerex.game.solver;

import java.util.ArrayList;
import java.util.List;

public class Solution {
    private List<SolutionStep> steps;
    
    public Solution() {
        steps = new ArrayList<SolutionStep>();
    }
    
    public void addSolutionStep(SolutionStep ss) {
        // Appends by passing the current step count as the insert index.
        addSolutionStep(getSteps(), ss);
    }
    
    public void addSolutionStep(int index, SolutionStep ss) {
        if (ss != null)
            steps.add(index, ss);
    }
    
    public int getSteps() {
        return steps.size();
    }
    
    public SolutionStep getStep(int step) {
        return steps.get(step);
    }
}
