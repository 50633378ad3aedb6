/*
 * Runs a queue-based brute-force search for a move list that leaves each cube face one colour.
 * bruteSolve snapshots the faces, seeds a shared job queue with one job per single move and starts
 * one SolverThread per processor. Workers expand jobs, skip states already in foundlist and report
 * solutions through bruteCallback. bruteCallback hands evaluation to a BruteCallbackThread, which
 * reads and updates the protected fields here. run shuffles the cube, waits for it to stop
 * rotating and registers a listener that prints and replays the solution.
 */
package jalmerex.game.solver.brute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.gui.RCMain;

public class Solver implements Runnable {
    protected JalmeRex cube;
    protected List<SolverListener> solverListeners;

    /**
     * Returns true only when each of the six faces is one colour, every sticker equal to that
     * face's [0][0]; the int faceColor makes the comparison unbox, so values are compared, not
     * references.
     */
    public static boolean checkFaces(Integer[][][] faces) {
        int face, x, y;
        int faceColor;
        for(face = 0; face < 6; face++) {
            faceColor = faces[face][0][0];
            for(x = 0; x < faces[face].length; x++) {
                for(y = 0; y < faces[face][x].length; y++) {
                    if(faces[face][x][y] != faceColor)
                        return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds 6·size move maps, size being faces[0][0].length; each slot's fields come from its
     * index alone, not from sticker colours.
     */
    public static Map<String, Integer>[] createPossibilities(Integer[][][] faces) {
        int i;
        final int size = faces[0][0].length;
        final int possibilities = size * 3 * 2;
        Map<String, Integer> ret[] = new Map[possibilities];
        int method, face, rowcolumn, direction;
        for(i = 0; i < possibilities; i++) {
            ret[i] = new HashMap<String, Integer>();
            // 1 = column turn (12), otherwise row turn (11)
            method = i % 3;

            // Extract the remaining parameters from the slot number
            face = i % 3;
            // Since i < 6·size, rowcolumn lies in 0..2. Example with size 3 (18 slots): i = 7
            // gives a column turn, face 0, rowcolumn 1, direction 2; i = 5 gives a row turn, face
            // 2, rowcolumn 0, direction 1.
            rowcolumn = i / (size * 2);
            direction = (i / 3) % 2;

            ret[i].put("method", method == 1 ? JalmeRex.DETAILS_ROTATE_COLUMN : JalmeRex.DETAILS_ROTATE_ROW);
            // method and face share i % 3, so column turns always get face 0 and row turns get
            // face 0 or 2.
            ret[i].put("face", face == 2 ? 2 : 0);
            ret[i].put("rowcolumn", rowcolumn);
            ret[i].put("direction", method == 1 ? 2 + direction : direction);
        }
        return ret;
    }

    protected boolean solving = false;
    protected Integer[][][] facesToSolve;
    protected SolverThread[] solvers;
    protected BruteCallbackThread bruteCallbackThread;
    /**
     * Integer.MAX_VALUE until a solution is found; workers queue only children with fewer moves
     * than this.
     */
    protected int bruteMinimumSteps;
    protected List<List<Map<String, Integer>>> solvedJobs;
    /**
     * Keys of every state already generated, shared by all workers so no state is queued twice.
     */
    protected List<String> foundlist;
    protected List<SolverJob> jobList;

    /**
     * facesToSolve, solvedJobs and solvers stay null until bruteSolve starts a search.
     */
    public Solver(JalmeRex cube) {
        if(cube == null) {
            throw new NullPointerException("Cube == null");
        }
        this.cube = cube;
        this.solverListeners = new ArrayList<SolverListener>();
        this.foundlist = new ArrayList<String>();
        this.jobList = new ArrayList<SolverJob>();
    }

    @Override
    public void run() {
        cube.shuffle(5);

        while(cube.isRotating()) {
            try {
                System.out.println("Waiting...");
                Thread.sleep(1000);
            } catch(InterruptedException ex) {
                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

// Captured before the listener is registered, so the printed time covers the whole search.
final long start = System.currentTimeMillis();
        this.addSolverListener(
                new SolverListener() {
                    @Override
                    public void bruteSolveDone(Integer[][][] faces, List<Map<String, Integer>> solution) {
System.out.println("Solution found in " + (System.currentTimeMillis() - start) + "ms.");
System.out.println(solution.size() + " steps was needed.");
for(int i = 0; i < solution.size(); i++) {
    System.out.println(CubeMath.extractChange(solution.get(i)));
    int method = solution.get(i).get("method"), face = solution.get(i).get("face"), direction = solution.get(i).get("direction");
    // Replays each step on the given faces with the CubeMath rotation matching its method;
    // rowcolumn is read only for row and column turns.
    if(method == JalmeRex.DETAILS_ROTATE_FACE) {
        faces = CubeMath.rotateFace(faces, face, direction);
    } else if(method == JalmeRex.DETAILS_ROTATE_ROW) {
        faces = CubeMath.rotateRow(faces, face, solution.get(i).get("rowcolumn"), direction);
    } else if(method == JalmeRex.DETAILS_ROTATE_COLUMN) {
        faces = CubeMath.rotateColumn(faces, face, solution.get(i).get("rowcolumn"), direction);
    }
}

                    }
                }
            );
        
        // Returns after the pause while the worker threads keep running.
        if(!bruteSolve()) {
            System.out.println("Nothing to solve!");
        } else {
            System.out.println("Go!");
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ex) {
                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void addSolverListener(SolverListener sl) {
        synchronized(solverListeners) {
            if(sl != null && !solverListeners.contains(sl)) {
                solverListeners.add(sl);
            }
        }
    }

    public void removeSolverListener(SolverListener sl) {
        synchronized(solverListeners) {
            solverListeners.remove(sl);
        }
    }

    /**
     * Removes by index through List.remove(int), unlike the overload above that removes by object.
     */
    public void removeSolverListener(int sl) {
        synchronized(solverListeners) {
            solverListeners.remove(sl);
        }
    }

    /**
     * Once solving is set, later calls return true without starting a new search; false means the
     * snapshot is already solved.
     */
    public boolean bruteSolve() {
        if(solving) {
            return true;
        }

        facesToSolve = cube.getFaces();
        if(!checkFaces(facesToSolve)) {
            // This means that we will start the brute force threads!
            synchronized(facesToSolve) {
                solving = true;
                bruteMinimumSteps = Integer.MAX_VALUE;
                solvedJobs = new ArrayList<List<Map<String, Integer>>>();
                foundlist.clear();
                jobList.clear();
                // Each seed job has its single move applied by the SolverJob constructor.
                for(Map<String, Integer> job : createPossibilities(facesToSolve)) {
                    jobList.add(new SolverJob(facesToSolve, job));
                }

                final int numThreads = Runtime.getRuntime().availableProcessors();
                solvers = new SolverThread[numThreads];
                for(int i = 0; i < numThreads; i++) {
                    solvers[i] = new SolverThread(this);
                    solvers[i].setName("Solver " + i);
                }

System.out.println("All threads created");

                for(int i = 0; i < numThreads; i++) {
                    solvers[i].start();
                }

System.out.println("All threads running");
            }

            return true;
        }

        return false;
    }

    /**
     * A null argument only triggers evaluation, which workers send when the queue empties; if an
     * evaluation thread is alive, no second one is started.
     */
    protected void bruteCallback(List<Map<String, Integer>> solvedJob) {
        if(solvedJob != null) {
            synchronized(solvedJobs) {
                solvedJobs.add(solvedJob);
            }
        }

        if(bruteCallbackThread != null && bruteCallbackThread.isAlive())
            return; // Thread already running and will take care of this...

        bruteCallbackThread = new BruteCallbackThread(this);
        bruteCallbackThread.start();
    }

    protected int getBruteMinimumSteps() {
        return bruteMinimumSteps;
    }
}
