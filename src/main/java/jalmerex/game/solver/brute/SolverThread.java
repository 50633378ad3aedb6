/*
 * Runs the worker loop of the brute-force search. Each pass takes the front job, builds one child
 * per move, drops children whose state was already generated, reports solved children and queues
 * the rest while they stay under the step limit. The run, pause and running flags let
 * BruteCallbackThread pause, resume or stop workers between passes, polling every 10 ms.
 */
package jalmerex.game.solver.brute;

import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import jalmerex.game.CubeMath;

class SolverThread extends Thread {
    private boolean run = true;
    private boolean pause = false;
    /**
     * True only while a pass is in progress; waitForPause and waitForStop poll it.
     */
    private boolean running = false;
    private Solver owner;
    
    public SolverThread(Solver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<Map<String, Integer>> history;
        Integer[][][] faces;
        Map<String, Integer>[] possibilities;
        SolverJob newJob;
        SolverJob newjobs[];
        String sfaces;

        SolverJob currentJob = null;

        while(run) {
            // pause is checked only here, so a worker finishes its current pass before it pauses.
            if(pause) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                    Logger.getLogger(SolverThread.class.getName()).log(Level.SEVERE, null, ex);
                }
                continue;
            }

            running = true;
            if(owner.jobList.isEmpty()) {
                // Nothing to do here, so lets make a halt and grab a coffee.
                running = false;
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ex) {
                }
                continue;
            }

            synchronized(owner.jobList) {
                // Another worker may have taken the last job since the check above.
                if(owner.jobList.isEmpty()) {
                    running = false;
                    continue;
                }
                // Taking index 0 while children go to the end keeps jobs roughly in order of move
                // count.
                currentJob = owner.jobList.get(0);
                owner.jobList.remove(currentJob);
            }

            faces = currentJob.getFaces();
            history = currentJob.getHistory();

            possibilities = Solver.createPossibilities(faces);
            // Calculate new possibilities
            int i;
            boolean solved[];
            newjobs = new SolverJob[possibilities.length];
            // Holding the foundlist lock over the whole loop makes checking and recording a state
            // one step across workers.
            synchronized(owner.foundlist) {
                for(i = 0; i < possibilities.length; i++) {
                    // Each child starts from its own copy of the parent's faces and history.
                    newJob = new SolverJob(faces, history);
                    newJob.setFaces(CubeMath.rotateCube(newJob.getFaces(), possibilities[i]));
                    newJob.addHistory(possibilities[i]);

                    sfaces = facetostring(newJob.getFaces());
                    // Make sure we haven't been this way before!
                    if(!owner.foundlist.contains(sfaces)) {
                        newjobs[i] = newJob;

                        owner.foundlist.add(sfaces);
                    }
                }
            }

            solved = new boolean[possibilities.length];
            for(i = 0; i < possibilities.length; i++) {
                if(newjobs[i] != null && Solver.checkFaces(newjobs[i].getFaces())) {
                    // Do callback
                    owner.bruteCallback(newjobs[i].getHistory());
                    // Don't add this!
                    solved[i] = true;
                }
            }

            // Example: with a limit of 5, a child with 5 moves is dropped and one with 4 is
            // queued; before any solution the limit is Integer.MAX_VALUE.
            int steps = owner.getBruteMinimumSteps();
            synchronized(owner.jobList) {
                for(i = 0; i < possibilities.length; i++) {
                    if((newjobs[i] != null) && (!solved[i] && newjobs[i].getHistory().size() < steps)) {
                        // Test this sometime later..
                        owner.jobList.add(newjobs[i]);
                    }
                }
                // A null callback makes BruteCallbackThread evaluate, and with no jobs left it
                // stops the workers and notifies listeners.
                if(owner.jobList.isEmpty()) {
                    // No jobs left to test
                    owner.bruteCallback(null);
                }
            }

            currentJob = null;
            running = false;
        }
    }

    /**
     * Concatenates every sticker value face by face with no separator, using faces[0][0].length
     * for both bounds.
     */
    private String facetostring(Integer[][][] faces) {
        String ret = "";
        for(int face = 0; face < 6; face++) {
            for(int x = 0; x < faces[0][0].length; x++) {
                for(int y = 0; y < faces[0][0].length; y++) {
                    ret += faces[face][x][y];
                }
            }
        }
        return ret;
    }

    public void requestPause() {
        pause = true;
    }

    public boolean pauseRequested() {
        return pause;
    }

    /**
     * Returns at once when no pause was requested; otherwise polls running every 10 ms until the
     * current pass ends.
     */
    public void waitForPause() throws InterruptedException {
        if(!pauseRequested()) {
            return;
        }

        while(running) {
            Thread.sleep(10);
        }
    }

    public void requestContinue() {
        pause = false;
    }

    public boolean continueRequested() {
        return !pause;
    }

    public void requestStop() {
        run = false;
    }

    public boolean stopRequested() {
        return !run;
    }

    /**
     * Polls like waitForPause, but only once a stop was requested.
     */
    public void waitForStop() throws InterruptedException {
        if(!stopRequested()) {
            return;
        }

        while(running) {
            Thread.sleep(10);
        }
    }
}
