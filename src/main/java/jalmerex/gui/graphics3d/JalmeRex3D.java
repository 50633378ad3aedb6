package jalmerex.gui.graphics3d;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3d;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.JalmeRexListener;
import jalmerex.gui.utils.Tools3D;

/**
<h1>A class able to animate a Rubik's Cube, highlight, and return
cubie/facelets</h1><br/>
<br/>This class is, essentially, a Rubik's Cube in
3D, displayed using a Java3D graphics engine.  Among other things this
class can:<br/><ul><li>Display a Rubik's Cube in 3D using Java3D</li>
<li>Display a Rubik's Cube in various sizes (ie. 4x4, 5x5, ...)</li><li>Animate
the Rubik's Cube if the given Rubik's Cube is animated</li><li>Animates with a
given speed in milliseconds, and a given rotation speed in RPS</li><li>Is
capable of highlighting individual cubies, faces, rows, columns, or the entire
Rubik's Cube with any color&#47;priority</li><li>Return what cubies make up a
face, row, or column, that a facelet is a part of, or are being highlighted, as
well as convert between facelet coordinates and cubie coordinates.</li>
<li>Handles a {@link JalmeRex3D#godModeSet(boolean) godModeSet} with no
effect</li></ul><br/><br/><i><u>Implementation Note(s) </u></i><br/><br/><ol>
<li>Right after you add this TransformGroup to scene graph, change the
Orientation, location, axis to axis, or radian value of a pre-defined
constant, and compile/run your class <b>VERY OFTEN</b>.  It's the only way to
understand the constants you are changing.</li></ol>
@see            JalmeRex
@see            JalmeRexListener
@see            Cubie3D					*/

public class JalmeRex3D extends TransformGroup implements JalmeRexListener {
  /**Represents that there is no priority for the highlight.*/
  public static final int PRIORITY_NONE = 0;
  /**Represents the lowest possible priority, second only to {@link JalmeRex3D#PRIORITY_NONE PRIORITY_NONE}
  for highlight*/
  public static final int PRIORITY_LOWEST = 1000;
  /**Represents the better than lowest priority for a highlight*/
  public static final int PRIORITY_LOW = 2000;
  /**Represents the average priority of a highlight*/
  public static final int PRIORITY_MEDIUM = 3000;
  /**Represents a good priority to be*/
  public static final int PRIORITY_HIGH = 4000;
  /**Represents the highest possible priority.*/
  public static final int PRIORITY_HIGHEST = 5000;
  
  private float scale;
  private float offset;
  private JalmeRex cube;
  private int rotateMS;
  private float rps;
  private final Object rotationLock = new Object();
  private final Object cubiesLock = new Object();
  private Cubie3D[][][] cubies;
  private Color3f[][][] orgCubieLight;
  private Cubie3D[][][] faces;
  private BranchGroup branchGroup;
  private double xFactor;
  private double yFactor;
  private double zFactor;
  private final Map<UUID, int[][]> highArrays;
  private final Map<UUID, Cubie3D[]> trackArray;
  private final Map<UUID, Color> highlights;
  private final Map<UUID, Integer> priorities;
  
  /**Constructor*/
  public JalmeRex3D(float scale, JalmeRex cube) {
    // The cube is checked first, before this object is registered as a listener.
    if(cube == null)
      throw new NullPointerException("cube == null");
    
    branchGroup = new BranchGroup();
    
    xFactor = 0.0075;
    yFactor = xFactor;
    zFactor = xFactor;
    
    this.cube = cube;
    this.scale = scale;
    // The gap between neighbouring cubies is 5% of their size, so scale 1 gives 0.05.
    offset = scale * .05f;
    
    highArrays = new HashMap<UUID, int[][]>();
    trackArray = new HashMap<UUID, Cubie3D[]>();
    highlights = new HashMap<UUID, Color>();
    priorities = new HashMap<UUID, Integer>();
    
    cube.addCubeListener(this);
    
    this.setCapability(ALLOW_TRANSFORM_READ);
    this.setCapability(ALLOW_TRANSFORM_WRITE);
    this.setCapability(ALLOW_CHILDREN_EXTEND);
    this.setCapability(ALLOW_CHILDREN_READ);
    this.setCapability(ALLOW_CHILDREN_WRITE);
    
    rotateMS = 500;
    rps = 60;
    
    buildCube();
  }
  
  /**Builds the Rubik's Cube*/
  private void buildCube() {
    cubies = new Cubie3D[cube.getSize()][cube.getSize()][cube.getSize()];
    orgCubieLight = new Color3f[cube.getSize()][cube.getSize()][cube.getSize()];
    faces = new Cubie3D[6][cube.getSize()][cube.getSize()];
    
    for(int x = 0; x < cubies.length; x++)
      for(int y = 0; y < cubies[x].length; y++)
        for(int z = 0; z < cubies[x][y].length; z++) {
          cubies[x][y][z] = new Cubie3D(scale, Color.GRAY);
          cubies[x][y][z].setCapability(Primitive.ENABLE_APPEARANCE_MODIFY);
          cubies[x][y][z].setCapability(Primitive.GEOMETRY_NOT_SHARED);
          // The starting emissive colour is saved per position, so updateHighlights0 can put it
          // back before applying highlights.
          orgCubieLight[x][y][z] = new Color3f();
          cubies[x][y][z].getAppearance().getMaterial().getEmissiveColor(orgCubieLight[x][y][z]);
          
          Transform3D trans = new Transform3D();
          // Pieces sit scale + offset apart along each axis. For size 3 the translations on one
          // axis are -1.55*scale, -0.5*scale and 0.55*scale.
          trans.setTranslation(new Vector3d((scale + offset) * x - scale * (cube.getSize() / 2f) -
                                            offset * ((cube.getSize() - 1) / 2f),
                                            (scale + offset) * y - scale * (cube.getSize() / 2f) -
                                            offset * ((cube.getSize() - 1) / 2f),
                                            (scale + offset) * z - scale * (cube.getSize() / 2f) -
                                            offset * ((cube.getSize() - 1) / 2f)));
          TransformGroup tg = new TransformGroup();
          tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
          tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
          tg.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
          tg.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
          
          tg.setTransform(trans);
          tg.addChild(cubies[x][y][z]);
          branchGroup.addChild(tg);
          
          // Edge and corner cubies land in two or three faces. The index mapping used here is
          // repeated in synchronizeCubie0, convertFaceletsToCubies and getFaceletPos0, and all
          // four must keep matching. Example, size 3: cubie (2, 2, 2) is faces[0][2][2],
          // faces[2][2][0] and faces[3][0][0].
          if(y == cube.getSize() - 1) {
            faces[0][x][z] = cubies[x][y][z];
          }
          if(x == 0) {
            faces[1][z][cube.getSize() - 1 - y] = cubies[x][y][z];
          }
          if(z == cube.getSize() - 1) {
            faces[2][x][cube.getSize() - 1 - y] = cubies[x][y][z];
          }
          if(x == cube.getSize() - 1) {
            faces[3][cube.getSize() - 1 - z][cube.getSize() - 1 - y] = cubies[x][y][z];
          }
          if(y == 0) {
            faces[4][x][cube.getSize() - 1 - z] = cubies[x][y][z];
          }
          if(z == 0) {
            faces[5][x][y] = cubies[x][y][z];
          }
        }
    
    this.addChild(branchGroup);
    
    // Faces are coloured from the backend only after faces has been filled by the loop above.
    reset();
  }
  
  /**Gets the Branch group*/
  public BranchGroup getBranchGroup() {
    return branchGroup;
  }
  
  /**Get the x factor for transforms*/
  public double getXFactor() {
    return xFactor;
  }
  
  /**Get the y factor for transforms*/
  public double getYFactor() {
    return yFactor;
  }
  
  /**Get the z factor for transforms*/
  public double getZFactor() {
    return zFactor;
  }
  
  /**Set various factors for rotations*/
  public void setFactor(double factor) {
    xFactor = factor;
    yFactor = factor;
    zFactor = factor;
  }
  
  /**Set various factors for rotations*/
  public void setFactor(double xFactor, double yFactor, double zFactor) {
    this.xFactor = xFactor;
    this.yFactor = yFactor;
    this.zFactor = zFactor;
  }
  
  /**Get the backend of this class*/
  public JalmeRex getCube() {
    return cube;
  }
  
  /**Set the amount of time the cube will wait before changing to the next
  layer normalization, in milliseconds.  Negative values are ignored.*/
  public void setRotateMS(int newMS) {
    // Zero is accepted and removes the pauses between animation steps.
    if(newMS < 0)
      return;
    
    rotateMS = newMS;
  }
  
  /**Get the amount of time the cube will wait before changing to the next
  layer normalization, as set by setRotateMS or 500 by default, in
  milliseconds*/
  public int getRotateMS() {
    return rotateMS;
  }
  
  /**This method sets the rotations per second, in frames.  Values less than
  or equal to zero are ignored.
  @param           newRPS
                      The number of rotations per second.               */
  public void setRPS(float newRPS) {
    // This keeps rps positive, because rotateRow and rotateColumn divide by it for the step angle
    // and the sleep time.
    if(newRPS <= 0)
      return;
    
    synchronized(cubiesLock) {
      rps = newRPS;
    }
  }
  
  /**Accessor method for rotation per second under scale, in frames.*/
  public float getRPS() {
    synchronized(cubiesLock) {
      return rps;
    }
  }
  
  /**Looks at the face given and call the rotateRow or rotateColumn method
  based on what row is being normalized*/
  private void rotateFace(int face, int direction) {
    // Each face is sent to the layer that holds it: 0 is y = size-1, 1 is x = 0, 2 is z = size-1,
    // 3 is x = size-1, 4 is y = 0 and 5 is z = 0, matching buildCube. Faces 0 and 5 swap 0 and 1,
    // faces 1 and 3 map the incoming direction onto 2 and 3, and any face outside 0..5 does
    // nothing.
    switch(face) {
      case(0):
        rotateRow(1, 0, (direction == 0) ? 1 : 0);
        break;
      case(1):
        rotateColumn(2, 0, (direction == 0) ? 2 : 3);
        break;
      case(2):
        rotateRow(0, cube.getSize() - 1, direction);
        break;
      case(3):
        rotateColumn(2, cube.getSize() - 1, (direction == 0) ? 3 : 2);
        break;
      case(4):
        rotateRow(2, cube.getSize() - 1, direction);
        break;
      case(5):
        rotateRow(0, 0, (direction == 0) ? 1 : 0);
        break;
    }
  }
  
  /**Updates faces for a row rotation and animates the rotation*/
  private void rotateRow(int face, int row, int direction) {
    Cubie3D[] cubieArray;
    synchronized(cubiesLock) {
      // Positions are read and turned into Cubie3D objects before faces is rotated, so cubieArray
      // holds the pieces that sat in the row before the turn. Doing this after the rotation would
      // animate the pieces that have just moved in.
      int[][] intArray = getRow0(face, row);
      cubieArray = intArrayToCubieArray(intArray);
      
      for(Cubie3D cubie : cubieArray)
        cubie.rotateRow(face, direction);
      
      faces = CubeMath.rotateRow(faces, face, row, direction);
      synchronizeCubies();
    }
    // The animation holds only rotationLock, after cubiesLock is released, so highlight calls and
    // queries are not blocked for the whole turn while turns still run one at a time. The
    // bookkeeping already shows the finished turn while the pieces are still moving.
    synchronized(rotationLock) {
      // Row directions are 0 and 1, and direction 0 flips the sign. The sign for each face has to
      // agree with what Cubie3D.rotateRow and CubeMath.rotateRow do to the data, or the picture
      // and the model drift apart.
      boolean invert = (direction == 0);
      // The loop below makes ceil(rps) steps of 90 / ceil(rps) degrees. With the default rps of
      // 60 that is 60 steps of 1.5 degrees, which make the quarter turn.
      double angle = Math.toRadians(90 / Math.ceil(rps));
      Transform3D tempTrans = new Transform3D();
      if(face == 0)
        tempTrans.rotZ((invert ? 1 : -1) * angle);
      else if(face >= 1 && face <= 3)
        tempTrans.rotY((invert ? -1 : 1) * angle);
      else if(face == 4)
        tempTrans.rotZ((invert ? -1 : 1) * angle);
      else
        tempTrans.rotY((invert ? 1 : -1) * angle);
      
      Transform3D currTrans = new Transform3D();
      for(int i = 0; i < rps; i++) {
        for(int cubie = 0; cubie < cubieArray.length; cubie++) {
          ((TransformGroup) cubieArray[cubie].getParent()).getTransform(currTrans);
          // Pre-multiplying applies the step after the existing transform, so each piece orbits
          // the origin of its parent frame and carries its translation along, rather than spinning
          // in place.
          currTrans.mul(tempTrans, currTrans);
          ((TransformGroup) cubieArray[cubie].getParent()).setTransform(currTrans);
        }
        
        try {
          // rotateMS is spread over the steps: 500 / 60 = 8.33, truncated to 8 ms, so a default
          // turn sleeps about 480 ms in total plus drawing time. An interrupt only cuts one sleep
          // short; the remaining steps still run and the interrupt flag is not restored.
          Thread.sleep((long) (rotateMS / rps));
        } catch(InterruptedException ex) {}
      }
    }
  }
  
  /**Updates faces for a column rotation and animates the rotation*/
  private void rotateColumn(int face, int column, int direction) {
    Cubie3D[] cubieArray;
    synchronized(cubiesLock) {
      int[][] intArray = getColumn0(face, column);
      cubieArray = intArrayToCubieArray(intArray);
      
      for(Cubie3D cubie : cubieArray)
        cubie.rotateColumn(face, direction);
      
      faces = CubeMath.rotateColumn(faces, face, column, direction);
      synchronizeCubies();
    }
    synchronized(rotationLock) {
      // Column directions are 2 and 3, as rotateFace passes them, and direction 2 flips the sign.
      // The same agreement with Cubie3D.rotateColumn and CubeMath.rotateColumn is needed.
      boolean invert = (direction == 2);
      double angle = Math.toRadians(90 / Math.ceil(rps));
      Transform3D tempTrans = new Transform3D();
      if(face == 1)
        tempTrans.rotZ((invert ? -1 : 1) * angle);
      else if(face == 3)
        tempTrans.rotZ((invert ? 1 : -1) * angle);
      else
        tempTrans.rotX((invert ? -1 : 1) * angle);
      
      Transform3D currTrans = new Transform3D();
      for(int i = 0; i < rps; i++) {
        for(int cubie = 0; cubie < cubieArray.length; cubie++) {
          ((TransformGroup) cubieArray[cubie].getParent()).getTransform(currTrans);
          currTrans.mul(tempTrans, currTrans);
          ((TransformGroup) cubieArray[cubie].getParent()).setTransform(currTrans);
        }
        
        try {
          Thread.sleep((long) (rotateMS / rps));
        } catch(InterruptedException ex) {}
      }
    }
  }
  
  /**Converts facelet coordinates to cubie coordinates*/
  public int[][] convertFaceletsToCubies(int[][] facelets) {
    // Facelet coordinates are {face, a, b} and the result is {x, y, z}, the reverse of
    // getFaceletPos0. Example, size 3: facelet {3, 0, 0} becomes cubie {2, 2, 2}. A face value
    // outside 0..5 leaves {0, 0, 0}, and an empty input gives an empty result.
    int[][] ret = new int[facelets.length][3];
    int size = cube.getSize() - 1;
    
    for(int i = 0; i < facelets.length; i++)
      switch(facelets[i][0]) {
        case(0):
          ret[i][0] = facelets[i][1]; ret[i][1] = size; ret[i][2] = facelets[i][2];
          break;
        case(1):
          ret[i][0] = 0; ret[i][1] = size - facelets[i][2]; ret[i][2] = facelets[i][1];
          break;
        case(2):
          ret[i][0] = facelets[i][1]; ret[i][1] = size - facelets[i][2]; ret[i][2] = size;
          break;
        case(3):
          ret[i][0] = size; ret[i][1] = size - facelets[i][2]; ret[i][2] = size - facelets[i][1];
          break;
        case(4):
          ret[i][0] = facelets[i][1]; ret[i][1] = 0; ret[i][2] = size - facelets[i][2];
          break;
        case(5):
          ret[i][0] = facelets[i][1]; ret[i][1] = facelets[i][2]; ret[i][2] = 0;
          break;
      }
    
    return ret;
  }
  
  /**Highlight all cubies of this JalmeRex3D with the Color provided (or
  unhighlights the cube).  It is important to note that this method's
  highlight will be permanent until removeHighlight(UUID) is called with the
  provided UUID or removeAllHighlights(boolean) is called with true; please
  note that unhighlighting this object with highlightCube(null, <anyint>) will
  NOT remove or affect this in any way (this is a highlighted
  "highlightCube").
  @param           highlight
                      The Color to highlight this cube with (null to not
                      highlight this rubiks cube at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can NOT be changed, if the priority needs
                      to be changed at a later date, remove this highlight
                      and re-make it with this method
  @return          A UUID for other highlight removal methods, or replacing
                   the highlight.                                             */
  public UUID highlightCube(Color highlight, int priority) {
    UUID randomID = UUID.randomUUID();
    
    synchronized(cubiesLock) {
      // A null position array marks a highlight on the whole cube. It is kept in highArrays, so
      // only removeAllHighlights(true) or removeHighlight clears it.
      highArrays.put(randomID, null);
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }
  
  /**Highlight the cubie provided with the Color, it is important to note that
  this method's highlight will be permanent until removeHighlight(UUID) is
  called with the provided UUID, or removeAllHighlights(boolean) is called
  with true.  The only way to change this cubie's highlight color is by
  calling replaceHighlight(UUID, Color) with the UUID returned by this method.
  @param           cubie
                      The cubie which will be highlighted (must not be null)
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @throws          NullPointerException
                         Thrown when <code>cubie</code> is null or not part
                         of this cube                                      */
  public UUID highlightCubie(Cubie3D cubie, Color highlight, int priority, boolean still) {
    // getCubiePos gives null for a cubie that is not in this cube, and indexing that null throws
    // NullPointerException.
    return highlightCubie(getCubiePos(cubie), highlight, priority, still);
  }
  
  /**Highlight the cubie provided with the Color, it is important to note that
  this method's highlight will be permanent until removeHighlight(UUID) is
  called with the provided UUID, or removeAllHighlights(boolean) is called
  with true.  The only way to change this cubie's highlight color is by
  calling replaceHighlight(UUID, Color) with the UUID returned by this method.
  @param           xyz
                   An array of the cubie's position in <b><u>cubie
                      coordinates</u></b>
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @throws          ArrayIndexOutOfBounds
                      Thrown when xyz has one or more coordinate(s) with an
                      invalid position (< 0 or >= size)                     */
  public UUID highlightCubie(int[] xyz, Color highlight, int priority, boolean still) {
    return highlightCubie(xyz[0], xyz[1], xyz[2], highlight, priority, still);
  }

  /**Highlight the cubie provided with the Color, it is important to note that
  this method's highlight will be permanent until removeHighlight(UUID) is
  called with the provided UUID, or removeAllHighlights(boolean) is called
  with true.  The only way to change this cubie's highlight color is by
  calling replaceHighlight(UUID, Color) with the UUID returned by this method.
  @param           x
                   The cubie's x position in <b><u>cubie coordinates</u></b>
  @param           y
                   The cubie's y position in <b><u>cubie coordinates</u></b>
  @param           z
                   The cubie's z position in <b><u>cubie coordinates</u></b>
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @throws          ArrayIndexOutOfBounds
                      Thrown if one or more coordinate has an invalid position
                      (< 0 or >= size)                                        */
  public UUID highlightCubie(int x, int y, int z, Color highlight,
                                    int priority, boolean still) {
    UUID randomID = UUID.randomUUID();
    
    synchronized(cubiesLock) {
      // Still highlights store positions and stay put while pieces move through them. Tracked ones
      // store the Cubie3D objects and so follow the pieces. With still false, a bad coordinate
      // throws here before any map is changed.
      if(still)
        highArrays.put(randomID, new int[][] { { x, y, z } } );
      else
        trackArray.put(randomID, new Cubie3D[] { cubies[x][y][z] });
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }

  /**Highlights the cubies provided with the color, may be slow with many
  cubie drawing operations (ie. > 3), because this 3D version of a rubikcube
  does not utilize bufferedImages, and thus uses operations on the shape of
  the cubie (which is not exactly a fast operation), the amount used should
  be kept to a minimum.  This is similar to the highlightCubie method,
  except the removal of the highlight is preformed with removeHighlight(UUID)
  called with the provided UUID, or removeAllHighlights(boolean) is called
  with true.
  @param           cubies
                   The cubie positions, arranged in an array of 3 indefinitely
                      long elements, each representing the normalized
                      coordinate
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @throws          ArrayIndexOutOfBounds
                      Thrown when an element in cubies has one or more
                      coordinates that are of invalid positions                */
  public UUID highlightCubies(int[][] cubies, Color highlight, int priority, boolean still) {
    UUID randomID = UUID.randomUUID();
    synchronized(cubiesLock) {
      if(still)
        highArrays.put(randomID, cubies);
      else
        trackArray.put(randomID, intArrayToCubieArray(cubies));
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }
  
  /**
  @param           xyz
                   The cubie's position in <b><u>cubie coordinates</u></b>
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @throws          ArrayIndexOutOfBounds
                      Thrown when xyz has element(s) with invalid positions
                      (< 0 or >= size)                                        */
  private void highlightCubie0(int[] xyz, Color highlight) {
    highlightCubie0(xyz[0], xyz[1], xyz[2], highlight);
  }
  
  /**
  @param           x
                   The cubie's x position in <b><u>cubie coordinates</u></b>
  @param           y
                   The cubie's y position in <b><u>cubie coordinates</u></b>
  @param           z
                   The cubie's z position in <b><u>cubie coordinates</u></b>
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @throws          ArrayIndexOutOfBounds
                      Thrown when any coordinate is invalid (not between 0
                      and size)                                             */
  private void highlightCubie0(int x, int y, int z, Color highlight) {
    highlightCubie0(cubies[x][y][z], highlight);
  }
  
  /**
  @param           cubie
                      The cubie which will be highlighted (must not be null)
  @param           highlight
                      The Color to highlight the cubie with (null to not
                      highlight this cubie at all).
  @throws          NullPointerException
                      Thrown when cubie is null                            */
  private void highlightCubie0(Cubie3D cubie, Color highlight) {
    // A highlight is the material's emissive colour, the same value saved in orgCubieLight, so
    // restoring that value removes it.
    cubie.getAppearance().getMaterial().setEmissiveColor(Tools3D.getColor3f(highlight));
  }
  
  /**Highlights all cubies of the provided face with the Color provided.
  This method's highlight will be permanent until removeHighlight(UUID) is
  called with the provided UUID, or removeAllHighlights(boolean) is called
  with true.  The only way to change this face's highlight color is by
  calling replaceHighlight(UUID, Color) with the UUID returned by this method.
  @param           face
                   The face to highlight
  @param           highlight
                      The Color to highlight the face with (null to not
                      highlight the face at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @see             removeAllHighlights
  @see             removeHighlight                                          */
  public UUID highlightFace(int face, Color highlight, int priority, boolean still) {
    UUID randomID = UUID.randomUUID();
    synchronized(cubiesLock) {
      int[][] cubieArray = getFace0(face);
      if(still)
        highArrays.put(randomID, cubieArray);
      else
        trackArray.put(randomID, intArrayToCubieArray(cubieArray));
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }

  /**Highlight a single row of the cube with the color provided, due to the
  fact that this operation requires processing I have made a "highlightRow"
  method, and it should be used sparingly and updated as little as possible,
  for example: highlighting with blanket calls to clean up the cube with
  blanket calls may cause significant problems.  This method's highlight will
  be permanent until removeHighlight(UUID) is called with the provided UUID,
  or removeAllHighlights(boolean) is called with true.  The only way to
  change this row's highlight color is by calling replaceHighlight(UUID,
  Color) with the UUID returned by this method.
  @param           face
                   The first dimension of the layer already normalized
  @param           row
                   The row that will be highlighted in the layer
  @param           highlight
                      The Color to highlight the face with (null to not
                      highlight the face at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @see             removeAllHighlights
  @see             removeHighlight                                          */
  public UUID highlightRow(int face, int row, Color highlight, int priority, boolean still) {
    UUID randomID = UUID.randomUUID();
    
    synchronized(cubiesLock) {
      int[][] cubieArray = getRow0(face, row);
      if(still)
        highArrays.put(randomID, cubieArray);
      else
        trackArray.put(randomID, intArrayToCubieArray(cubieArray));
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }
  
  /**Highlight a single column of the cube with the color provided, due to the
  fact that this operation requires processing I have made a
  "highlightColumn" method, and it should be used sparingly and updated as
  little as possible, for example: highlighting with blanket calls to clean
  up the cube with blanket calls may cause significant problems.  This
  method's highlight will be permanent until removeHighlight(UUID) is called
  with the provided UUID, or removeAllHighlights(boolean) is called with
  true.  The only way to change this column's highlight color is by calling
  replaceHighlight(UUID, Color) with the UUID returned by this method.
  @param           face
                   The first dimension of the layer already normalized
  @param           column
                   The column that will be highlighted in the layer
  @param           highlight
                      The Color to highlight the face with (null to not
                      highlight the face at all).
  @param           priority
                      The priority this highlight has in comparison to
                      others; a higher number has higher priority and will
                      thus hide any lower priority highlight on this piece,
                      the priority can not be changed, only the color can be
                      changed with replaceHighlight
  @param           still
                   A boolean representing whether or not the cubies are in
                      the same place (true), or if they move when a normalizing
                      rotation is preformed (false)
  @return          A UUID for other highlight removal methods.
  @see             removeAllHighlights
  @see             removeHighlight                                          */
  public UUID highlightColumn(int face, int column, Color highlight, int priority, boolean still) {
    UUID randomID = UUID.randomUUID();
    synchronized(cubiesLock) {
      int[][] cubieArray = getColumn0(face, column);
      if(still)
        highArrays.put(randomID, cubieArray);
      else
        trackArray.put(randomID, intArrayToCubieArray(cubieArray));
      highlights.put(randomID, highlight);
      priorities.put(randomID, priority);
      updateHighlights0();
    }
    
    return randomID;
  }

  /**Replace the color of a highlight at the specified id, as provided by
  highlightCube, highlightCubie, highlightCubies, highlightFace, highlightRow,
  or highlightColumn.  If the color is the same as the one being replaced, the
  replaceHighlight method will ignore the request to update highlights, if the
  id is not a valid highlight of if the color is null the replacing will be
  ignored as well.  Under all other occasions the highlighting will be
  updated
  @param           id
                      The UUID to replace the highlight of
  @param           highlight
                      The new highlight (null is ignored)                     */
  public void replaceHighlight(UUID id, Color highlight) {
    synchronized(cubiesLock) {
      replaceHighlight0(id, highlight);
    }
  }
  
  /**
  @see             replaceHighlight (UUID, Color)                            */
  private void replaceHighlight0(UUID id, Color highlight) {
    // The early return also skips the full repaint when the colour is unchanged.
    if(highlight == null || !highlights.containsKey(id) ||
          highlight.equals(highlights.get(id)))
      return;
      
    highlights.put(id, highlight);
    updateHighlights0();
  }
  
  /**This is a reset method for all highlighting, it removes all highlights of
  user specified trackArray or highArrays.  This method is a great
  preparation method for highlightCube to start highlighting
  @param           still
                   A boolean representing whether to use a still operation
                      (true) or a movement operation (false)
  @see             highlightCube                                             */
  public void removeAllHighlights(boolean still) {
    synchronized(cubiesLock) {
      UUID[] ids;
      if(still) {
        // Only ids of the chosen kind are removed; the other map, with its priorities and colours,
        // stays as it is.
        ids = highArrays.keySet().toArray(new UUID[0]);
        highArrays.clear();
      }
      else {
        ids = trackArray.keySet().toArray(new UUID[0]);
        trackArray.clear();
      }
      
      for(UUID id : ids) {
        priorities.remove(id);
        highlights.remove(id);
      }
      
      updateHighlights0();
    }
  }
  
  /**Removes the specified highlight from the highlight arrays, if the id is
  not contained in the set of ids, nothing is performed and no exception is
  thrown.
  @param           id
                      The UUID of the highlight returned by highlightCube,
                      highlightCubie, highlightCubies, highlightFace,
                      highlightRow, or highlightColumn.                      */
  public void removeHighlight(UUID id) {
    synchronized(cubiesLock) {
      highArrays.remove(id);
      highlights.remove(id);
      trackArray.remove(id);
      priorities.remove(id);
      updateHighlights0();
    }
  }
  
  /**
  @return          A copy of the Cubie3D[][][] containing all the cubies      */
  public Cubie3D[][][] getAllCubies() {
    // Only the arrays are copied; the Cubie3D objects are shared, and the copy shows the
    // arrangement at the moment of the call.
    Cubie3D[][][] ret = new Cubie3D[cube.getSize()][cube.getSize()][cube.getSize()];
    
    synchronized(cubiesLock) {
      for(int x = 0; x < ret.length; x++)
        for(int y = 0; y < ret[x].length; y++)
          System.arraycopy(cubies[x][y], 0, ret[x][y], 0, ret[x][y].length);
    }
    
    return ret;
  }

  /**Get a face of the Rubik's Cube by position, relative to up (top is up,
  bottom is down, ect.)
  @param           face The face to be returned
  @return          A 2D array of cubie positions (3 int arrays are elements of
                      the outer array)                                       */
  public int[][] getFace(int face) {
    synchronized(cubiesLock) {
      return getFace0(face);
    }
  }

  /**
  @see             getFace (int)                                             */
  public int[][] getFace0(int face) {
    if(face == 0)
      return getRow(1, 0);
    else if(face == 1)
      return getColumn(2, 0);
    else if(face == 2)
      return getRow(0, cube.getSize() -1);
    else if(face == 3)
      return getColumn(2, cube.getSize() - 1);
    else if(face == 4)
      return getRow(2, cube.getSize() - 1);
    else
      return getRow(0, 0);
  }

  /**Get the cubies of a row of the specified face, all perspectives are
  relative to the UP of the face's actual orientation to the scene graph
  @param           face
                   The first dimension of the layer already normalized
  @param           row
                   The row from <b><u>left to right only</u></b>
  @return          A 2D array of cubie positions (3 int arrays are elements of
                      the outer array)
  @throws          ArrayIndexOutOfBounds Whenever the face, or row is not
                             in range specified                            */
  public int[][] getRow(int face, int row) {
    synchronized(cubiesLock) {
      return getRow0(face, row);
    }
  }

  /**
  @see             getRow (int, int)                                         */
  private int[][] getRow0(int face, int row) {
    // Returns all size*size positions of one layer. Face 0 fixes z = row, face 4 fixes z =
    // size-1-row, face 5 fixes y = row, and any other face fixes y = size-1-row. Example, size 3,
    // face 1, row 0: the nine positions with y = 2. The row is not checked here; a bad value only
    // fails when the positions are used.
    int[][] ret = new int[cube.getSize() * cube.getSize()][3];
    int i = 0;
    for(int x = 0; x < cubies.length; x++)
      for(int y = 0; y < cubies[x].length; y++) {
        if(face == 0) {
          ret[i][0] = x; ret[i][1] = y; ret[i++][2] = row; }
        else if(face == 4) {
          ret[i][0] = x; ret[i][1] = y; ret[i++][2] = cube.getSize() - 1 - row;
        }
        else if(face == 5) {
          ret[i][0] = x; ret[i][1] = row; ret[i++][2] = y;
        }
        else {
          ret[i][0] = x; ret[i][1] = cube.getSize() - 1 - row; ret[i++][2] = y;
        }
      }
    return ret;
  }

  /**Get the cubies of a column of the specified face, all perspectives are
  relative to the UP of the face's actual orientation to the scene graph
  @param           face
                   The first dimension of the layer already normalized
  @param           column
                   The column from <b><u>back to front only</u></b>
  @return          A 2D array of cubie positions (3 int arrays are elements of
                      the outer array)
  @throws          ArrayIndexOutOfBounds Whenever the face, or column is not
                             in range specified                                */
  public int[][] getColumn(int face, int column) {
    synchronized(cubiesLock) {
      return getColumn0(face, column);
    }
  }

  /**
  @see             getColumn (int, int)                                      */
  private int[][] getColumn0(int face, int column) {
    // Returns all size*size positions of one layer. Face 1 fixes z = column, face 3 fixes z =
    // size-1-column, and any other face fixes x = column. The column is not checked here either.
    int[][] ret = new int[cube.getSize() * cube.getSize()][3];
    int i = 0;
    for(int x = 0; x < cubies.length; x++)
      for(int y = 0; y < cubies[x].length; y++)
        if(face == 1) {
          ret[i][0] = x; ret[i][1] = y; ret[i++][2] = column; }
        else if(face == 3) {
          ret[i][0] = x; ret[i][1] = y; ret[i++][2] = cube.getSize() - 1 - column;
        }
        else {
          ret[i][0] = column; ret[i][1] = x; ret[i++][2] = y;
        }
    return ret;
  }

  /**Get the position of this cubie as a 3int array
  @param           cubie
                      The cubie to find the position of
  @return          <code>int</code>[3] containing the position in <b><u>cubie
                      coordinates</u></b>, or null if cubie isn't part of
                      jalmerex                                              */
  public int[] getCubiePos(Cubie3D cubie) {
    synchronized(cubiesLock) {
      return getCubiePos0(cubie);
    }
  }
  
  /**
  @see             getCubiePos (Cubie3D)                                     */
  private int[] getCubiePos0(Cubie3D cubie) {
    // This is a linear search by identity over all size^3 slots, 27 for size 3, and it returns
    // null when the cubie is not in this cube.
    for(int x = 0; x < cube.getSize(); x++)
      for(int y = 0; y < cube.getSize(); y++)
        for(int z = 0; z < cube.getSize(); z++)
          if(cubies[x][y][z] == cubie)
            return new int[] { x, y, z };
    
    return null;
  }

  /**Get the facelet position by a face3D instead of a facelet instance, the
  returned data will be a 3int array with first coordinate being the face,
  second coordinate the front, and third coordinate the back or column as if
  it was part of the face
  @param           face
                      The face to find the facelet position of
  @return          <code>int</code>[3] containing the facelet position in
                      <b><u>facelet coordinates</u></b>, or null if the face
                      isn't on the outside of the jalmerex.               */
  public int[] getFaceletPos(Cubie3D.Face3D face) {
    synchronized(cubiesLock) {
      return getFaceletPos0(face);
    }
  }

  /**
  @see             getFaceletPos(Face3D)                                     */
  private int[] getFaceletPos0(Cubie3D.Face3D face) {
    // The parent of face must be a Cubie3D of this cube; otherwise cubiePos is null and reading it
    // throws. A null result means that side of the piece faces inward, or that face.getFace() is
    // outside 0..5.
    Cubie3D cubie = (Cubie3D) face.getParent();
    int[] cubiePos = getCubiePos0(cubie);
    int size = cube.getSize() - 1;
    
    switch(face.getFace()) {
      case(0): if(cubiePos[1] == size) return new int[] { 0, cubiePos[0], cubiePos[2] }; break;
      case(1): if(cubiePos[0] == 0) return new int[] { 1, cubiePos[2], size - cubiePos[1] }; break;
      case(2): if(cubiePos[2] == size) return new int[] { 2, cubiePos[0], size - cubiePos[1] }; break;
      case(3): if(cubiePos[0] == size) return new int[] { 3, size - cubiePos[2], size - cubiePos[1] }; break;
      case(4): if(cubiePos[1] == 0) return new int[] { 4, cubiePos[0], size - cubiePos[2] }; break;
      case(5): if(cubiePos[2] == 0) return new int[] { 5, cubiePos[0], cubiePos[1] }; break;
    }
    
    return null;
  }
  
  /**Convert an array of cubie positions to an array of the Cubie3D objects
  currently at those positions*/
  private Cubie3D[] intArrayToCubieArray(int[][] intArray) {
    // cubiesLock is re-entrant, so this also runs from code that already holds it.
    synchronized(cubiesLock) {
      Cubie3D[] ret = new Cubie3D[intArray.length];
      for(int i = 0; i < intArray.length; i++)
        ret[i] = cubies[intArray[i][0]][intArray[i][1]][intArray[i][2]];
      
      return ret;
    }
  }
  
  /**Synchronized cubie-based method to update cube
  @see             #synchronizeCubie0()                                      */
  private void synchronizeCubies() {
    synchronized(cubiesLock) {
      synchronizeCubie0();
    }
  }
  
  /**Updates cubies based on faces (during normalization).  It is assumed
  cubiesLock is locked before this method is called.
  @see             #synchronizeCubies()                                      */
  private void synchronizeCubie0() {
    // Cubies are rebuilt from faces in the same face order as buildCube, so a piece on several
    // faces is read from the first face that holds it, and all faces must agree after a turn.
    // Cubies inside the cube (size 3 and up) are on no face and are never reassigned here.
    for(int x = 0; x < cube.getSize(); x++)
      for(int y = 0; y < cube.getSize(); y++)
        for(int z = 0; z < cube.getSize(); z++)
          if(y == cube.getSize() - 1)
            cubies[x][y][z] = faces[0][x][z];
          else if(x == 0)
            cubies[x][y][z] = faces[1][z][cube.getSize() - 1 - y];
          else if(z == cube.getSize() - 1)
            cubies[x][y][z] = faces[2][x][cube.getSize() - 1 - y];
          else if(x == cube.getSize() - 1)
            cubies[x][y][z] = faces[3][cube.getSize() - 1 - z][cube.getSize() - 1 - y];
          else if(y == 0)
            cubies[x][y][z] = faces[4][x][cube.getSize() - 1 - z];
          else if(z == 0)
            cubies[x][y][z] = faces[5][x][y];
    
    // Highlights are repainted after every turn, so still highlights stay on their positions and
    // tracked ones follow their pieces.
    updateHighlights0();
  }
  
  /**Start or stop a view of the Rubik's Cube*/
  private void startView(boolean start) {
    Locale locale = this.getLocale();
    VirtualUniverse universe = (locale == null) ? null : this.getLocale().getVirtualUniverse();

    // Pausing only happens when this node is live in a SimpleUniverse; otherwise the update goes
    // ahead with the view left running.
    if(this.isLive() && universe != null && universe instanceof SimpleUniverse) {
      if(start)
        ((SimpleUniverse) universe).getViewer().getView().startView();
      else
        ((SimpleUniverse) universe).getViewer().getView().stopView();
    }
  }
  
  /**Resets the colors of all faces to match the facelets of the backend
  Rubik's Cube*/
  private void reset() {
    synchronized(cubiesLock) {
      // Lock order is cubiesLock then rotationLock. The turn methods never hold both at once, and
      // any code that takes both has to keep this order or it can deadlock against reset.
      synchronized(rotationLock) {
        reset0();
      }
    }
  }

  /**Resets the colors of all faces to match the facelets of the backend
  Rubik's Cube; both locks are expected to be held*/
  private void reset0() {
    for(int face = 0; face < 6; face ++)
      for(int x = 0; x < cube.getSize(); x++)
        for(int y = 0; y < cube.getSize(); y++)
          Tools3D.changeAppearance(faces[face][x][y].getAppearance(face), JalmeRex.FACE_COLORS[cube.getFacelet(face, x, y)]);
  }
  
  /**Update the appearance of all highlights*/
  public void updateHighlights() {
    synchronized(cubiesLock) {
      // The view is paused while every cubie is reset and re-lit, so no frame is drawn with the
      // highlights half applied.
      startView(false);
      updateHighlights0();
      startView(true);
    }
  }
  
  /**Update the appearance of all highlights, applying them in ascending
  order of priority*/
  private void updateHighlights0() {
    // Every cubie is first set back to its saved emissive light, so a removed highlight disappears
    // on this pass. orgCubieLight is indexed by position, not by piece, so a cubie takes the saved
    // light of the spot it now occupies.
    for(int x = 0; x < cube.getSize(); x++)
      for(int y = 0; y < cube.getSize(); y++)
        for(int z = 0; z < cube.getSize(); z++)
          highlightCubie0(cubies[x][y][z], orgCubieLight[x][y][z].get());
    if(priorities.isEmpty())
      return;
    
    List<UUID> ids = new ArrayList<UUID>();
    // keys[i] and values[i] are treated as a pair, which relies on keySet and values of the same
    // unmodified HashMap iterating in the same order.
    UUID[] keys = priorities.keySet().toArray(new UUID[0]);
    Integer[] values = priorities.values().toArray(new Integer[0]);
    
    int min = Integer.MIN_VALUE;
    
    // Priorities are sorted by repeated selection. Each pass finds the smallest priority strictly
    // above the last one and appends every id that holds it, so lower priorities are painted first
    // and higher ones overwrite them. Example: {A:2000, B:1000, C:2000} gives B on the first pass,
    // then A and C together. Ties keep HashMap order, so which of two equal priorities ends up
    // visible is not defined.
    while(ids.size() < priorities.size()) {
      int newMin = Integer.MAX_VALUE;
      
      for(int i = 0; i < priorities.size(); i++)
        if(values[i] < newMin && values[i] > min)
          newMin = values[i];
      
      for(int i = 0; i < priorities.size(); i++)
        if(values[i] == newMin)
          ids.add(keys[i]);
      
      min = newMin;
    }
    
    // Each id is put in exactly one of highArrays or trackArray, so anything not in highArrays is
    // looked up in trackArray. A null array in highArrays, set only by highlightCube, means every
    // cubie.
    for(UUID id : ids) {
      if(highArrays.containsKey(id)) {
        int[][] intArray = highArrays.get(id);
        if(intArray != null) {
          for(int i = 0; i < intArray.length; i++)
            highlightCubie0(intArray[i], highlights.get(id));
        }
        else {
          for(int x = 0; x < cube.getSize(); x++)
            for(int y = 0; y < cube.getSize(); y++)
              for(int z = 0; z < cube.getSize(); z++)
                highlightCubie0(x, y, z, highlights.get(id));
        }
      }
      else {
        Cubie3D[] cubieArray = trackArray.get(id);
        for(int i = 0; i < cubieArray.length; i++)
          highlightCubie0(cubieArray[i], highlights.get(id));
      }
    }
  }
  
  /**Called whenever a change is being made to the cube*/
  public void cubeChanged(Map<String, Integer> details) {
    // Unboxing throws NullPointerException if "method", "face" or "direction" is missing.
    // "rowcolumn" is read only for methods 11 and 12.
    int method = details.get("method");
    int face = details.get("face");
    int direction = details.get("direction");

    // 10 turns a whole face, 11 a row and 12 a column, and other values are ignored. The animation
    // runs on the caller's thread, so the notifier is held for about rotateMS per turn.
    if(method == JalmeRex.DETAILS_ROTATE_FACE)
      rotateFace(face, direction);
    else if(method == JalmeRex.DETAILS_ROTATE_ROW)
      rotateRow(face, details.get("rowcolumn"), direction);
    else if(method == JalmeRex.DETAILS_ROTATE_COLUMN)
      rotateColumn(face, details.get("rowcolumn"), direction);
  }
  
  /**Called when JalmeRex is directly edited*/
  public void cubeEdited() {
    // A direct edit is not animated; every face colour is repainted from the backend at once.
    reset();
  }
  
  /**No effect, this class can add onto a god mode, but it isn't required*/
  public void godModeSet(boolean godMode) {}
}
