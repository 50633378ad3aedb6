package jalmerex.game;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A class to represent a Rubik's cube. The faces of the cube are represented
 * as integers.
 */
public class JalmeRex {
    /** Colors in the cube, each color to a face. */
    public static final Color[] FACE_COLORS = {
        Color.WHITE, Color.RED, new Color(255, 140, 0), Color.YELLOW, Color.BLUE, Color.GREEN };

    /** Names of colors in cube, in the same order as FACE_COLORS. */
    public static final String[] COLOR_NAMES = {
        "Vit", "Röd", "Orange", "Gul", "Blå", "Grön"
    };

    /** Rotation direction left, used for row- and face-rotations. */
    public static final int DIR_LEFT = 0;
    /** Rotation direction right, used for row- and face-rotations. */
    public static final int DIR_RIGHT = 1;
    /** Rotation direction up, used for column-rotations. */
    public static final int DIR_UP = 2;
    /** Rotation direction down, used for column-rotations. */
    public static final int DIR_DOWN = 3;
    
    //Face constants.
    /** Top face ({@value}) */
    public static final int TOP = 0;
    /** Left face ({@value}) */
    public static final int LEFT = 1;
    /** Front face ({@value}) */
    public static final int FRONT = 2;
    /** Right face ({@value}) */
    public static final int RIGHT = 3;
    /** Bottom face ({@value}) */
    public static final int BOTTOM = 4;
    /** Back face ({@value}) */
    public static final int BACK = 5;        
    /** The number of faces of the cube. */
    public static final int NUM_FACES = 6;
    
    //Details static strings for cubeChanged().
    /** Variable name for indicating the method used to rotate the cube. E.g. {@value}. */
    public static final String DETAILS_METHOD = "method";
    /** Variable name for indicating face used during rotations. E.g. {@value}. */
    public static final String DETAILS_FACE = "face";
    /** Variable name for indicating the row/column used during row/column-rotations. E.g. {@value}. */
    public static final String DETAILS_ROWCOLUMN = "rowcolumn";
    /** Variable name for indicating the direction used during rotations. E.g. {@value}. */
    public static final String DETAILS_DIRECTION = "direction";
    
    /** Indicating that it was a full face-turn - For more see @see rotateCube(). */
    public static final int DETAILS_ROTATE_FACE = 10;
    /** Indicating that it was a row-turn - For more see @see rotateCube(). */
    public static final int DETAILS_ROTATE_ROW = 11;
    /** Indicating that it was a column-turn - For more see @see rotateCube(). */
    public static final int DETAILS_ROTATE_COLUMN = 12;
    
    /**
     * Checks whether the cube is solved.
     * @param cube the cube to check
     * @return whether the cube is solved
     */
    public static boolean isSolved(Integer[][][] cube) {
        // Uses the length of face 0 as the size for every face. A face counts as solved when all
        // its facelets equal its [0][0] value. The six faces are not required to differ from each
        // other.
        int size = cube[0].length;
        for (int face = 0; face < NUM_FACES; ++face) {
            int c = cube[face][0][0];
            for (int x = 0; x < size; ++x) {
                for (int y = 0; y < size; ++y) {
                    // c is an int, so each Integer is unboxed and compared by value rather than by
                    // reference.
                    if (cube[face][x][y] != c)
                        return false;
                }
            }
        }
        return true;
    }
    
    /** The facelet values of the cube, indexed by face, x and y. */
    private Integer[][][] faces;
    //Locks to prevent the UI thread and rotation thread from changing the cube at the same time.
    private final Object facesBlock = new Object();
    //Size of one face of the cube in regards to number of facelets.
    private int size;
    
    // List of listeners to be notified when the jalmerex is edited & rotated & reset.
    private final List<JalmeRexListener> cListeners = new ArrayList<JalmeRexListener>();
    
    //Thread which actually rotates the cube, used to not block the UI thread.
    private Thread rotationThread;
    //Variable that you can set to false to stop the thread from next iteration(cleanly).
    private boolean bRThreadRun = true;
    //A list of Map<String, Integer> which has details of next rotation the cube should perform.
    private final List<Map<String, Integer>> rotationQueue = new ArrayList<Map<String, Integer>>();
    
    //Val to see whether godmode is on which you can change whatever you want in the cube.
    private boolean godMode = false;

    /**
     * Constructs a new JalmeRex instance with facelets of integer values for 
     * each color.
     * @param size the size of a face of the cube (number of pieces)
     */
    public JalmeRex(int size) {
        // A new Integer array holds only nulls. reset() must fill it before any facelet is read or
        // unboxed.
        this(new Integer[NUM_FACES][size][size]);
        reset();
    }

    /**
     * Constructs a new JalmeRex instance with the given faces.
     * @param faces the faces of the cube
     */
    public JalmeRex(Integer[][][] faces) {
        // Only the face count and the squareness of face 0 are checked. The other faces are
        // assumed to match face 0.
        if (faces.length != NUM_FACES || (faces[0].length != faces[0][0].length)) {
            throw new IllegalArgumentException("Troll faces");
        }
        // The array is stored as given, without a copy.
        this.faces = faces;
        this.size = faces[0].length;
        
        // Every cube starts its own polling thread, which applies the queued rotations.
        rotationThread = new RotationThread(this);
        rotationThread.start();
    }
    
    //Getter for the rotationQueue's size.
    public int getRotationQueueSize() {
        synchronized(rotationQueue) {
            return rotationQueue.size();
        }
    }

    /**
     * Reset the cube to its solved state.
     */
    public void reset() {
        synchronized (facesBlock) {
            for (int i = 0; i < NUM_FACES; ++i) {
                for (int x = 0; x < size; ++x) {
                    for (int y = 0; y < size; ++y) {
                        // In the solved state every facelet holds its face index, so face i shows
                        // FACE_COLORS[i].
                        faces[i][x][y] = i;
                    }
                }
            }
        }
        // Listeners are notified after facesBlock is released.
        fireCubeEdited();
    }
    
    /**
     * Fires the cubeEdited() method for all its listeners. 
     */
    private void fireCubeEdited() {
        synchronized(cListeners) {
            for (JalmeRexListener cl : cListeners)
                cl.cubeEdited();
        }
    }
    
    /**
     * Saves the current cube to a specific path.
     * @param f the path where the cube should be saved
     * @throws FileNotFoundException 
     * @throws IOException 
     */
    public void saveCube(File f) throws FileNotFoundException, IOException {
        // File format: one byte for the size, then 6*size*size bytes in face, x, y order. A size
        // of 3 gives 1 + 54 = 55 bytes. write(int) keeps only the low 8 bits.
        FileOutputStream fos = new FileOutputStream(f);
        try {
            fos.write(size);
            synchronized (facesBlock) {
                for (int i = 0; i < NUM_FACES; ++i)
                    for (int x = 0; x < size; ++x)
                        for (int y = 0; y < size; ++y)
                            fos.write(faces[i][x][y]);
            }
            fos.flush();
        } finally {
            fos.close();
        }
    }
    
    /**
     * Loads an old cube from a specified file.
     * @param f the path where the cube should be loaded from
     * @throws FileNotFoundException 
     * @throws IOException 
     */
    public void loadCube(File f) throws FileNotFoundException, IOException {
        FileInputStream fis = new FileInputStream(f);
        // The first byte must equal this cube's size, and each facelet byte must name a colour.
        // Otherwise the stream is closed and the cube is left unchanged.
        Integer[][][] loaded = new Integer[NUM_FACES][size][size];
        try {
            int s = fis.read();
            if (s != size) {
                throw new IllegalArgumentException("Size of loaded cube is not equal to "+size);
            }
            // The read order must match the write order in saveCube.
            for (int i = 0; i < NUM_FACES; ++i)
                for (int x = 0; x < size; ++x)
                    for (int y = 0; y < size; ++y)
                        if ((loaded[i][x][y] = fis.read()) < 0 || loaded[i][x][y] >= FACE_COLORS.length)
                            throw new IllegalArgumentException("Facelet color");
        } finally {
            fis.close();
        }
        synchronized (facesBlock) {
            faces = loaded;
        }
        fireCubeEdited();
    }

    /**
     * Get the size of a cube face.
     * @return the number of facelets along one edge of a face
     */
    public int getSize() {
        return size;
    }

    /**
     * Get a copy of all the faces of the cube.
     * @return the facelet values of the cube
     */
    public Integer[][][] getFaces() {
        // The copy is made under the lock, so callers get a consistent snapshot. Writing to the
        // copy does not change the cube.
        Integer[][][] tempFaces = new Integer[NUM_FACES][size][size];
        
        synchronized(facesBlock) {
            for (int face = 0; face < NUM_FACES; ++face)
                for (int x = 0; x < getSize(); ++x)
                    System.arraycopy(faces[face][x], 0, tempFaces[face][x], 0, getSize());
        }
        
        return tempFaces;
    }

    /**
     * Get the value of a facelet.
     *
     * @param face the face to query
     * @param x the x value of the facelet
     * @param y the y value of the facelet
     * @return the index to FACE_COLORS of the facelet
     */
    public int getFacelet(int face, int x, int y) {
        synchronized (facesBlock) {
            return faces[face][x][y];
        }
    }
    
    //LISTENER-HANDLING
    
    /**
     * Adds the specified listener to the list of cubelisteners.
     * @param cl the listener to be added
     */
    public void addCubeListener(JalmeRexListener cl) {
        synchronized(cListeners) {
            // Null listeners and duplicate listeners are ignored.
            if ((cl != null) && !cListeners.contains(cl))
                cListeners.add(cl);
        }
    }
    
    /**
     * Removes the specified listener from the list of cubelisteners.
     * @param cl the listener to be removed
     */
    public void removeCubeListener(JalmeRexListener cl) {
        synchronized(cListeners) {
            cListeners.remove(cl);
        }
    }
    
    /**
     * Removes the listener of index 'cl' from the list of cubelisteners.
     * @param cl the index of listener to be removed
     */
    public void removeCubeListener(int cl) {
        // The int parameter selects List.remove(int), so this removes by position, not by
        // identity.
        synchronized(cListeners) {
            cListeners.remove(cl);
        }
    }
    
    /**
     * Fires cubeChanged(details) for all cube listeners.
     * The details describe how the cube was rotated.
     */
    private void fireCubeChange(Map<String, Integer> details) {
        synchronized(cListeners) {
            for (int i = 0; i < cListeners.size(); ++i) {
                cListeners.get(i).cubeChanged(details);
            }
        }
    }

    /**
     * Shuffle the cube by doing a number of random turns around the cube.
     * @param steps the number of turns to do
     */
    public void shuffle(int steps) {
    	// r1 picks the kind of turn, r2 the face, r3 the row or column, and r4 the direction. The
    	// turns are only queued, so this returns before they are applied. Zero or negative steps
    	// do nothing.
    	Random r = new Random();
    	for (int i = 0; i < steps; ++i) {
    		int r1 = r.nextInt(3);
    		int r2 = r.nextInt(NUM_FACES);
    		int r3 = r.nextInt(getSize());
    		int r4 = r.nextInt(2);
    		if (r1 == 0)
    			rotateFace(r2, r4);
                else if (r1 == 1)
    			rotateRow(r2, r3, r4);
                else // 2
                    rotateColumn(r2, r3, r4+2);
    	}
    }
    /**
     * Queues a rotation of the given face.
     *
     * @param face the face to rotate
     * @param d the direction, DIR_LEFT or DIR_RIGHT
     * @return the details of the queued rotation, or null if an argument is out of range
     */
    public Map<String, Integer> rotateFace(int face, int d) {
        // Face turns accept only DIR_LEFT or DIR_RIGHT. Out-of-range input queues nothing and
        // returns null.
        if (face < 0 || face >= NUM_FACES || d < 0 || d > 1)
            return null;
        Map<String, Integer> details = new HashMap<String, Integer>();
        details.put(DETAILS_METHOD, DETAILS_ROTATE_FACE);
        details.put(DETAILS_FACE, face);
        details.put(DETAILS_DIRECTION, d);

        return rotateCube(details);
    }
    
    /**
     * Queues a rotation of a row on the given face.
     * @param face the face to rotate the row on
     * @param row the row to rotate
     * @param d the direction, DIR_LEFT or DIR_RIGHT
     * @return the details of the queued rotation, or null if an argument is out of range
     */
    public Map<String, Integer> rotateRow(int face, int row, int d) {
        if (face < 0 || face >= NUM_FACES || row < 0 || row > (getSize() - 1) || d < 0 || d > 1)
            return null;
        Map<String, Integer> details = new HashMap<String, Integer>();
        details.put(DETAILS_METHOD, DETAILS_ROTATE_ROW);
        details.put(DETAILS_FACE, face);
        details.put(DETAILS_ROWCOLUMN, row);
        details.put(DETAILS_DIRECTION, d);

        return rotateCube(details);
    }
    
    /**
     * Queues a rotation of a column on the given face.
     * @param face the face to rotate the column on
     * @param column the column to rotate
     * @param d the direction, DIR_UP or DIR_DOWN
     * @return the details of the queued rotation, or null if an argument is out of range
     */
    public Map<String, Integer> rotateColumn(int face, int column, int d) {
        // Column turns accept only DIR_UP or DIR_DOWN (2 or 3), unlike rows and faces.
        if (face < 0 || face >= NUM_FACES || column < 0 || column > (getSize() - 1) || d < 2 || d > 3)
            return null;
        Map<String, Integer> details = new HashMap<String, Integer>();
        details.put(DETAILS_METHOD, DETAILS_ROTATE_COLUMN);
        details.put(DETAILS_FACE, face);
        details.put(DETAILS_ROWCOLUMN, column);
        details.put(DETAILS_DIRECTION, d);

        return rotateCube(details);
    }
    
    /**
    * Queues a rotation described by the given details map. The rotation is
    * performed later by the rotation thread.
    *
    * @param details the rotation details, keyed by the DETAILS_* constants
    * @return the given details
    */
    public Map<String, Integer> rotateCube(Map<String, Integer> details) {
        // No validation happens here. The same map instance is queued and later read by the
        // rotation thread, so it must not be changed after queueing.
        synchronized(rotationQueue) {
            rotationQueue.add(details);
        }
        return details;
    }
    
    public boolean isRotating() {
        synchronized(rotationQueue) {
            // This stays true while the head job is being applied, because the job is removed only
            // after it has run.
            return !rotationQueue.isEmpty();
        }
    }
    
    /**
     * Polls every 10 ms. If interrupted, it logs and returns, possibly while rotations are still
     * queued.
     */
    public void waitForRotation() {
        try {
            while (isRotating())
                Thread.sleep(10L);
        } catch (InterruptedException  ex) {
            Logger.getLogger(JalmeRex.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * The thread peeks at the head of the queue instead of removing it, and applies jobs one at a
     * time in FIFO order.
     */
    private static class RotationThread extends Thread {
        // Only a weak reference is kept, so a cube that nothing else uses can be finalized, which
        // ends this loop, and the thread alone never keeps the JVM alive.
        private final WeakReference<JalmeRex> cubeRef;

        RotationThread(JalmeRex cube) {
            cubeRef = new WeakReference<JalmeRex>(cube);
            setDaemon(true);
        }

        @Override
        public void run() {
            Map <String, Integer> currentJob = null;
            JalmeRex cube;
            while((cube = cubeRef.get()) != null && cube.bRThreadRun) {
                boolean isEmpty;
                synchronized(cube.rotationQueue) {
                    isEmpty = cube.rotationQueue.isEmpty();
                    if (!isEmpty)
                        currentJob = cube.rotationQueue.get(0);
                }
                
                if (isEmpty) {
                    cube = null;
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException ex) {
                        //Doesn't matter.
                    }
                } else {
                    synchronized (cube.facesBlock) {
                        // The faces array is replaced by CubeMath's result while the lock is held,
                        // so readers never see a half-applied turn.
                        cube.faces = CubeMath.rotateCube(cube.faces, currentJob);
                    }
                    // Listeners fire before the job is removed, so waitForRotation returns only
                    // after they have run.
                    cube.fireCubeChange(currentJob);
                    
                    synchronized(cube.rotationQueue) {
                        // remove(Object) drops the first equal map. That is always the head taken
                        // above, since only this thread removes entries.
                        cube.rotationQueue.remove(currentJob);
                        currentJob = null;
                    }
                }
            }
        }
    }
    
    /**
    * Sets godmode for this object
    * @return whether the change succeeded; leaving godmode fails if the cube is invalid
    */
    public boolean setGodMode(boolean newGod) {
        // Entering godmode always succeeds. Leaving it requires CubeMath.checkCube to accept the
        // faces; otherwise godmode stays on and false is returned. Listeners hear only of actual
        // changes.
        if (newGod != godMode) {
            if (!newGod) {
                synchronized(facesBlock) {
                    if (!CubeMath.checkCube(faces))
                        return false;
                }
            }
            godMode = newGod;
            synchronized(cListeners) {
                for (JalmeRexListener cl : cListeners)
                    cl.godModeSet(godMode);
            }
        }
        return true;
    }
    
    public boolean isGodMode() {
        return godMode;
    }
    
    //OVERRIDES
    
    @Override
    protected void finalize() throws Throwable {
        try {
            // Clearing the flag ends the polling loop after its current iteration.
            bRThreadRun = false;
        } finally {
            super.finalize();
        }
    }
    
    //MISCs
    
    public void scrollFacelet(int[] facelet, boolean right) {
        // The facelet array is {face, x, y}.
        scrollFacelet(facelet[0], facelet[1], facelet[2], right);
    }
    
    public void scrollFacelet(int face, int x, int y, boolean right) {
        synchronized(facesBlock) {
            // Values cycle through 0..NUM_FACES-1 with wrap-around: 5+1 becomes 0 and 0-1 becomes
            // 5. The nested getFacelet lock is fine because Java monitors are reentrant.
            int c = getFacelet(face, x, y) + (right ? 1 : -1);
            if (c < 0)
                c = NUM_FACES-1;
            if (c >= NUM_FACES)
                c = 0;

            setFacelet0(face, x, y, c);
        }
        fireCubeEdited();
    }

    public void setFacelet(int[] facelet, int c) {
        setFacelet(facelet[0], facelet[1], facelet[2], c);
    }
    
    public void setFacelet(int face, int x, int y, int c) {
        synchronized(facesBlock) {
            setFacelet0(face, x, y, c);
        }
        fireCubeEdited();
    }
    
    /**
     * The caller must hold facesBlock. Values outside the FACE_COLORS index range are rejected.
     */
    private void setFacelet0(int face, int x, int y, int c) {
        if (c >= 0 && c < FACE_COLORS.length)
            faces[face][x][y] = c;
        else
            throw new IllegalArgumentException("Facelet color");
    }
}
