/*
 * Decides whether the brute-force search goes on after a worker reports a solution or an empty
 * queue. It takes the lock on the shared start faces, pauses every SolverThread, picks the
 * shortest recorded solution and publishes its length as the new step limit. It then drops queued
 * jobs that cannot beat that limit. If jobs remain the workers resume; otherwise they are stopped
 * and, once the lock is released, every listener gets the start faces and the shortest solution.
 */
package jalmerex.game.solver.brute;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class BruteCallbackThread extends Thread {
    private Solver owner;
    
    public BruteCallbackThread(Solver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        System.out.println("SOLUTION");


        Integer[][][] facesToSolve = null;
        List<Map<String, Integer>> solvedJob = null;
        
        boolean lessSteps = false;
        
        // This is the same array object bruteSolve locks while starting workers, so evaluation
        // cannot begin before setup ends. Workers are paused first so that none takes or adds jobs
        // while the solutions and queue are read.
        synchronized(owner.facesToSolve) {
            for(int i = 0; i < owner.solvers.length; i++) {
                owner.solvers[i].requestPause();
            }
            for(int i = 0; i < owner.solvers.length; i++) {
                try {
                    owner.solvers[i].waitForPause();
                } catch (InterruptedException ex) {
                    Logger.getLogger(BruteCallbackThread.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            // Starts at Integer.MAX_VALUE, so if no solution was recorded (a null callback)
            // solvedJob stays null and no job is pruned.
            int steps = Integer.MAX_VALUE;
            synchronized(owner.solvedJobs) {
                for(int i = 0; i < owner.solvedJobs.size(); i++) {
                    if(owner.solvedJobs.get(i).size() < steps) {
                        // This should be the shortest
                        solvedJob = owner.solvedJobs.get(i);
                        steps = solvedJob.size();
                    }
                }
            }

            owner.bruteMinimumSteps = steps;

            synchronized(owner.jobList) {
                for(int i = 0; i < owner.jobList.size(); i++) {
                    // Example: with steps = 4, a queued job holding 4 moves is removed while one
                    // holding 3 stays.
                    if(owner.jobList.get(i).getHistory().size() >= steps) {
                        // This can't be shorter than "steps" steps, so no reason to keep testing it!
                        owner.jobList.remove(i);
                        i--;
                    }
                }
                // Keep searching as long as there are jobs left that could still be shorter
                lessSteps = (lessSteps || !owner.jobList.isEmpty());
            }

            for(int i = 0; i < owner.solvers.length; i++) {
                if(lessSteps) {
                    owner.solvers[i].requestContinue();
                } else {
                    owner.solvers[i].requestStop();
                }
            }

            if(!lessSteps) {
                for(int i = 0; i < owner.solvers.length; i++) {
                    try {
                        owner.solvers[i].waitForStop();
                    } catch (InterruptedException ex) {
                        Logger.getLogger(Solver.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                facesToSolve = owner.facesToSolve;
            }
        }

        
        if(!lessSteps) {
            synchronized(owner.solverListeners) {
                for(int i = 0; i < owner.solverListeners.size(); i++) {
                    owner.solverListeners.get(i).bruteSolveDone(facesToSolve, solvedJob);
                }
            }
        }
    }
}
