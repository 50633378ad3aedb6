/*
 * Holds a global list of solvers, guarded by locking on that list. The static block calls
 * HTCSolver.registerSolver when the class loads.
 */
package jalmerex.game.solver;

import java.util.ArrayList;
import java.util.List;

import jalmerex.game.solver.howtocube.HTCSolver;

public class SolverManager {
    private static final List<Solver> solvers = new ArrayList<Solver>();
    
    static {
        HTCSolver.registerSolver();
    }
    
    /**
     * Private, because every member is static.
     */
    private SolverManager() {
        
    }
    
    /**
     * Null is ignored; there is no duplicate check, so one solver can be added twice.
     */
    public static void addSolver(Solver sol) {
        if (sol != null) {
            synchronized(solvers) {
                solvers.add(sol);
            }
        }
    }
    
    public static void removeSolver(Solver sol) {
        if (sol != null) {
            synchronized(solvers) {
                solvers.remove(sol);
            }
        }
    }
    
    public static void removeSolver(int index) {
        synchronized(solvers) {
            solvers.remove(index);
        }
    }
    
    public static int solvers() {
        synchronized(solvers) {
            return solvers.size();
        }
    }
    
    /**
     * Returns a new array, so later adds or removes don't change it.
     */
    public static Solver[] getSolvers() {
        synchronized (solvers) {
            return solvers.toArray(new Solver[solvers.size()]);
        }
    }
}
