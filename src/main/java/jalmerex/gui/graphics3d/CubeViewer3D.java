package jalmerex.gui.graphics3d;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GraphicsConfigTemplate3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPanel;
import javax.vecmath.Point3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3f;

import jalmerex.game.JalmeRex;
import jalmerex.gui.utils.Tools3D;

/**
 * Shows a JalmeRex cube in 3D. It is built with Java3D.
 *
 * @see JalmeRex3D
 * @see Cube3DRotate
 */
public class CubeViewer3D extends JPanel {

    private JalmeRex cube; //the Rubik's Cube
    private float cubieScale; //scale of one cubie
    private Transform3D xTrans = new Transform3D();
    private Transform3D yTrans = new Transform3D();
    private Transform3D zTrans = new Transform3D();
    private double rotAngle = 0.0;
    private volatile boolean autoRotate = false;

    //3D rendering
    private Canvas3D canvas; //rendering
    private SimpleUniverse universe; //virtual universe
    private BranchGroup rootGroup; //scenegraph

    private BoundingSphere universeBounds; //where background and lights have effect
    private Background background; //background color
    private TransformGroup lightGroup; //light locations
    private AmbientLight ambientLight;
    private DirectionalLight dirLight1, dirLight2;

    //mouse rotation
    private Cube3DRotate mouseBehavior;

    //make cubes
    private JalmeRex3D cube3D;

    //smooth rotations of the view
    private final List<Quat4d> smoothList = new ArrayList<Quat4d>();
    private Thread smoothRotater;

    /**
     * Creates a CubeViewer3D. The constructor builds the 3D cube from the given JalmeRex, so
     * the cube must be fully initialised before the constructor is called.
     *
     * @param cube the JalmeRex to show
     */
    public CubeViewer3D(JalmeRex cube) {
        //The cube to show; null throws an exception.
        if (cube == null) {
            throw new NullPointerException("cube == null");
        }
        this.cube = cube;
        // The whole cube spans 0.9 units whatever its size. For example, size 3 gives 0.3 per
        // cubie.
        cubieScale = 0.9f / cube.getSize();

        setLayout(new BorderLayout());
        GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
        // PREFERRED asks for scene anti-aliasing but still accepts a configuration without it.
        template.setSceneAntialiasing(GraphicsConfigTemplate3D.PREFERRED);
        GraphicsConfiguration config = GraphicsEnvironment.
                getLocalGraphicsEnvironment().getDefaultScreenDevice().
                getBestConfiguration(template);

        //rendering
        canvas = new Canvas3D(config);
        canvas.setDoubleBufferEnable(true);
        universe = new SimpleUniverse(canvas);
        universe.getViewer().getView().setSceneAntialiasingEnable(true);

        //make scene graph
        rootGroup = new BranchGroup();
        // The radius equals cubieScale × size, which is always 0.9. Background, lights and the
        // mouse behavior act only inside this sphere.
        universeBounds = new BoundingSphere(new Point3d(0.0, 0.0, 0.0), cubieScale * cube.getSize());

        background = new Background();
        background.setColor(Tools3D.getColor3f(new Color(225, 225, 225)));
        background.setApplicationBounds(universeBounds);
        rootGroup.addChild(background);

        lightGroup = new TransformGroup();
        ambientLight = new AmbientLight(Tools3D.getColor3f(Color.WHITE));
        ambientLight.setInfluencingBounds(universeBounds);
        lightGroup.addChild(ambientLight);
        dirLight1 = new DirectionalLight();

        Vector3f dir = new Vector3f(-0.5f, 0.1f, -1.0f);
        // Each light direction is normalized before use, so only the orientation of these vectors
        // matters.
        dir.normalize();
        dirLight1.setDirection(dir);
        dirLight1.setColor(Tools3D.getColor3f(Color.DARK_GRAY));
        dirLight1.setInfluencingBounds(universeBounds);
        lightGroup.addChild(dirLight1);
        dirLight2 = new DirectionalLight();
        dir = new Vector3f(0.2f, -5.0f, -1.0f);
        dir.normalize();
        dirLight2.setDirection(dir);
        dirLight2.setColor(Tools3D.getColor3f(Color.DARK_GRAY));
        dirLight2.setInfluencingBounds(universeBounds);
        lightGroup.addChild(dirLight2);
        rootGroup.addChild(lightGroup);

        //make mouse rotation
        cube3D = new JalmeRex3D(cubieScale, cube);
        mouseBehavior = new Cube3DRotate(universe.getViewer(), cube3D);
        mouseBehavior.setSchedulingBounds(universeBounds);
        cube3D.addChild(mouseBehavior);
        rootGroup.addChild(cube3D);

        // The graph is compiled before it is attached, because it becomes live once addBranchGraph
        // is called.
        rootGroup.compile();
        universe.addBranchGraph(rootGroup);
        // This places the viewer back along +Z so the origin-centred cube is in view.
        universe.getViewingPlatform().setNominalViewingTransform();
        add(canvas, BorderLayout.CENTER);
        // The worker thread loops for the lifetime of the viewer. It either tumbles the cube while
        // autoRotate is set, or plays queued target rotations one at a time in FIFO order.
        smoothRotater = new Thread() {
            @Override
            public void run() {
                Quat4d targetQuat = null;
                while (true) {
                    if(autoRotate){
                        // The cube tumbles about X, Y and Z by amounts that vary with rotAngle.
                        // The X share follows cos², the Y share sin², and the Z share cos·sin,
                        // each scaled by the cube's own factor.
                        xTrans.rotX(Math.pow(Math.cos(rotAngle), 2)*cube3D.getXFactor());
                        yTrans.rotY(Math.pow(Math.sin(rotAngle), 2)*cube3D.getYFactor());
                        zTrans.rotZ(Math.cos(rotAngle)*Math.sin(rotAngle)*cube3D.getZFactor());
                        // The angle advances by half the mean of the three factors each tick. For
                        // example, factors 0.03, 0.03, 0.03 give a step of 0.015 rad.
                        rotAngle += (cube3D.getXFactor()+cube3D.getYFactor()+cube3D.getZFactor())/3.0/2.0;
                        // This keeps rotAngle within [0, 2π) so it does not grow without bound.
                        while(rotAngle>=Math.PI*2.0){
                            rotAngle -= Math.PI*2.0;
                        }
                        Transform3D currTrans = new Transform3D();
                        cube3D.getTransform(currTrans);
                        
                        // Each step is pre-multiplied, so the new X, then Y, then Z rotation is
                        // applied on top of the current orientation in the outer frame.
                        currTrans.mul(xTrans, currTrans);
                        currTrans.mul(yTrans, currTrans);
                        currTrans.mul(zTrans, currTrans);

                        cube3D.setTransform(currTrans);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException ex) {
                            Logger.getLogger(CubeViewer3D.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }else{
                        boolean isEmpty;
                        synchronized(smoothList){
                            // The head of smoothList stays in the list while it animates, so
                            // isRotating() stays true until it finishes. It is removed only on the
                            // next pass, and remove(Object) drops the first equal entry, which is
                            // that head.
                            if(targetQuat != null){
                                smoothList.remove(targetQuat);
                            }
                            isEmpty = smoothList.isEmpty();
                            if(!isEmpty){
                                targetQuat = smoothList.get(0);
                            }else{
                                targetQuat = null;
                            }
                        }
                        if(isEmpty){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(CubeViewer3D.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }else{
                            Transform3D trans = new Transform3D();
                            cube3D.getTransform(trans);
                            Quat4d currQuat = new Quat4d();
                            trans.get(currQuat);
                            int ms = 1000;
                            // With ms fixed at 1000, frames equals rint(RPS) and sleep is
                            // rint(1000 / frames). For example, RPS 50 gives 50 frames of 20 ms
                            // each, which is about one second per rotation.
                            double fpms = cube3D.getRPS()/1000.0;
                            int frames = (int)Math.rint(fpms*ms);
                            int sleep = (int)Math.rint((double)ms/frames);

                            //Interpolate towards the target quaternion frame by frame
                            double xInc = (targetQuat.getX()-currQuat.getX())/frames;
                            double yInc = (targetQuat.getY()-currQuat.getY())/frames;
                            double zInc = (targetQuat.getZ()-currQuat.getZ())/frames;
                            
                            // Mouse input is locked for the whole animation and released only
                            // after the exact target has been set.
                            UUID mouseBlock = blockMouse();
                            for(int i = 0; i < frames; i++){
                                double x = currQuat.getX()+xInc;
                                double y = currQuat.getY()+yInc;
                                double z = currQuat.getZ()+zInc;
                                // Each vector component is clamped to [-1, 1] before W is rebuilt
                                // from the unit-length rule. W is always taken as the non-negative
                                // root.
                                if(x > 1.0) x = 1.0;
                                if(x < -1.0) x = -1.0;
                                if(y > 1.0) y = 1.0;
                                if(y < -1.0) y = -1.0;
                                if(z > 1.0) z = 1.0;
                                if(z < -1.0) z = -1.0;
                                currQuat.setW(Math.sqrt(1-x*x-y*y-z*z));
                                currQuat.setX(x);
                                currQuat.setY(y);
                                currQuat.setZ(z);
                                trans.setRotation(currQuat);
                                cube3D.setTransform(trans);
                                try {
                                    Thread.sleep(sleep);
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(CubeViewer3D.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            }
                            // This snaps to the exact target so that rounding in the stepped
                            // interpolation does not build up between queued rotations.
                            trans.setRotation(targetQuat);
                            cube3D.setTransform(trans);
                            unblockMouse(mouseBlock);
                        }
                    }
                }
            }
        };
        // A daemon, so the viewer alone never keeps the JVM running.
        smoothRotater.setDaemon(true);
        smoothRotater.start();
    }

    /**
     * Blocks the mouse in the viewer panel and returns the UUID that releases the block, so
     * unblockMouse(UUID id) must be called to free the panel's mouse again.
     *
     * @return the UUID that releases the mouse block
     */
    public UUID blockMouse() {
        return mouseBehavior.block();
    }

    /**
     * Releases a mouse block of the viewer panel.
     *
     * @param blockId the UUID of the mouse block
     */
    public void unblockMouse(UUID blockId) {
        mouseBehavior.unblock(blockId);
    }

    /**
     * Stops the mouse in the viewer panel from turning the cube.
     *
     * @return the UUID that releases the rotation block
     *
     * @see Cube3DRotate
     */
    public UUID blockMouseRotation() {
        return mouseBehavior.blockRotation();
    }

    /**
     * Releases a rotation block of the viewer panel.
     *
     * @param blockId the UUID of the rotation block
     */
    public void unblockMouseRotation(UUID blockId) {
        mouseBehavior.unblockRotation(blockId);
    }

    /**
     * This overwrites trans with a single base rotation for faces 0, 1, 3, 4 and 5. Face 2 and any
     * other value leave trans unchanged, which is the identity for a fresh Transform3D.
     */
    private void makeFaceFix(int face, Transform3D trans){
        switch(face){
            case 0:
                trans.rotX(Math.toRadians(90));
                break;
            case 1:
                trans.rotY(Math.toRadians(90));
                break;
            case 3:
                trans.rotY(Math.toRadians(-90));
                break;
            case 4:
                trans.rotX(Math.toRadians(-90));
                break;
            case 5:
                trans.rotY(Math.toRadians(180));
                break;
            default:
                break;
        }
    }
    
    /**
     * Turns the view so that the given face is in front.
     * @param face the face to put in front
     */
    public void makeFaceInFront(int face){
        Transform3D trans = new Transform3D();
        Transform3D step = new Transform3D();
        
        makeFaceFix(face, trans);
        
        // The tilt steps are pre-multiplied, so they apply after the face fix. A 45° yaw followed
        // by a 30° pitch shows the chosen face in front at an angle.
        step.rotY(Math.toRadians(45));
        trans.mul(step, trans);
        
        step.rotX(Math.toRadians(30));
        trans.mul(step, trans);
        rotateSmooth(trans);
    }
    
    /**
     * Turns the view so that the given face is on the side.
     * @param face the face to put on the side
     */
    public void makeFaceOnSide(int face){
        Transform3D trans = new Transform3D();
        Transform3D step = new Transform3D();
        
        makeFaceFix(face, trans);
        
        // Here the yaw is -45° instead of +45°, which brings the face to the side rather than the
        // front.
        step.rotY(Math.toRadians(-45));
        trans.mul(step, trans);
        
        step.rotX(Math.toRadians(30));
        trans.mul(step, trans);
        rotateSmooth(trans);
    }
    
    /**
     * Turns the view so that the given face is in front, upside down.
     * @param face the face to put in front upside down
     */
    public void makeFaceInFrontUpsideDown(int face){
        Transform3D trans = new Transform3D();
        Transform3D step = new Transform3D();
        
        makeFaceFix(face, trans);
        
        // A 180° roll about Z is applied after the face fix and before the yaw and pitch, so the
        // face ends up upside down.
        step.rotZ(Math.toRadians(180));
        trans.mul(step, trans);
        
        step.rotY(Math.toRadians(45));
        trans.mul(step, trans);
        
        step.rotX(Math.toRadians(30));
        trans.mul(step, trans);
        rotateSmooth(trans);
    }
    
    /**
     * Turns the view so that the given face is on the side, upside down.
     * @param face the face to put on the side upside down
     */
    public void makeFaceOnSideUpsideDown(int face){
        Transform3D trans = new Transform3D();
        Transform3D step = new Transform3D();
        
        makeFaceFix(face, trans);
        
        step.rotZ(Math.toRadians(180));
        trans.mul(step, trans);
        
        step.rotY(Math.toRadians(-45));
        trans.mul(step, trans);
        
        step.rotX(Math.toRadians(30));
        trans.mul(step, trans);
        rotateSmooth(trans);
    }
    
    /**
     * Turns the cube smoothly to the rotation part of the given Transform3D.
     *
     * @param trans the Transform3D that describes the target rotation
     */
    public void rotateSmooth(Transform3D trans) {
        Quat4d targetQuat = new Quat4d();
        // Only the rotation part of trans becomes the target. A new Quat4d is queued, so later
        // changes to trans have no effect.
        trans.get(targetQuat);

        synchronized (smoothList) {
            smoothList.add(targetQuat);
        }
    }

    /**
     * Turns the cube to the given Quaternion at the set RPS, so the time a turn takes depends on
     * the RPS.
     *
     * @param targetQuat the target Quaternion
     * @see #setRPS(float)
     */
    public void rotateSmooth(Quat4d targetQuat) {
        synchronized (smoothList) {
            // The argument is copied so that later changes by the caller do not alter a queued
            // target.
            smoothList.add(new Quat4d(targetQuat));
        }
    }

    /**
     * Cancels every queued rotation except the one in progress.
     *
     * @see #rotateSmooth(Transform3D)
     * @see #rotateSmooth(Quat4d)
     */
    public void clearRotations() {
        synchronized (smoothList) {
            // Index 0 is the rotation the worker thread is animating, so only the entries after it
            // are dropped. The loop removes index 1 until one entry or none is left.
            int i = 1;
            while (i < smoothList.size()) {
                smoothList.remove(i);
            }
        }
    }

    /**
     * Waits until the rotations in progress have finished. Returns at once when nothing turns.
     */
    public void waitForRotation() {
        try {
            // This polls every 10 ms until the queue is empty. An interrupt is logged and ends the
            // wait early.
            while (isRotating()) {
                Thread.sleep(10);
            }
        } catch (InterruptedException ex) {
            Logger.getLogger(CubeViewer3D.class.getName()).
                    log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Tells whether the cube is turning. Returns true while a rotation is in progress.
     *
     * @return whether the cube is turning
     */
    public boolean isRotating() {
        synchronized (smoothList) {
            return !smoothList.isEmpty();
        }
    }

    /**
     * Sets the time a turn takes, in ms.
     *
     * @param newMS the new turn time in ms
     */
    public void setRotateMS(int newMS) {
        cube3D.setRotateMS(newMS);
    }

    /**
     * Gets the time a turn takes.
     *
     * @return the turn time
     */
    public int getRotateMS() {
        return cube3D.getRotateMS();
    }

    /**
     * Sets the RPS used for turns.
     *
     * @param newRPS the new RPS
     */
    public void setRPS(float newRPS) {
        cube3D.setRPS(newRPS);
    }

    /**
     * Gets the RPS used for turns.
     *
     * @return the RPS used for turns
     */
    public float getRPS() {
        return cube3D.getRPS();
    }

    /**
     * Gets the 3D cube.
     *
     * @return the 3D cube
     */
    public JalmeRex3D getCube3D() {
        return cube3D;
    }

    public boolean autoRotate(){
        return autoRotate;
    }
    
    public void setAutoRotate(boolean rotate){
        autoRotate = rotate;
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            // This releases the Java3D universe and its locales before the panel is collected.
            universe.cleanup();
            universe.removeAllLocales();
        } finally {
            super.finalize();
        }
    }
}
