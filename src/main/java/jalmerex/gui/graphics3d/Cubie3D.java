/*
 * Builds one cube piece for a Java 3D scene as a Primitive group whose children are six coloured
 * face squares and one black shape that fills the border between them. The cube spans 0 to scale
 * on every axis, and each face square is inset by scale/12 from the cube's edges, with twelve
 * bevel strips covering that inset band. The squares sit in a 6×1×1 array. The rotate methods
 * replace that array with CubeMath's result, and getShape, the indexed appearance accessors and
 * Face3D.getFace all read the current slots, so a square's index follows those rotations while the
 * scene-graph children stay as they were added.
 */
package jalmerex.gui.graphics3d;

import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;
import com.sun.j3d.utils.geometry.Primitive;

import java.awt.Color;

import javax.media.j3d.Appearance;
import javax.media.j3d.Shape3D;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

import jalmerex.game.CubeMath;
import jalmerex.gui.utils.Tools3D;

public class Cubie3D extends Primitive {

    /**
     * Side length of the cube; the constructor reads it once to build all coordinates, and
     * afterwards only getScale returns it.
     */
    private float scale;
	/**
	 * Kept three-dimensional because the whole array is passed to CubeMath; only row 0 and column
	 * 0 exist, so the first index alone picks a square.
	 */
	private Face3D[][][] faces; // 1d: 6 faces
    /**
     * One shape holds all twelve bevel strips, so a single Appearance colours the whole border.
     */
    private	Edges3D edges;

    public Cubie3D(float scale, Color unusedFaceColor) {
        this(scale, Tools3D.getColor3f(unusedFaceColor));
    }
    
    public Cubie3D(float scale, Color3f unusedFaceColor) {
        // Zero is accepted; edge is then 0 too, so every point collapses to the origin.
        if (scale < 0) throw new IllegalArgumentException("invalid scale");

        this.scale = scale;

        // Width of the border around each face square; with scale 12 it is 1, so each square runs
        // from 1 to 11 along its two in-plane axes.
        float edge = scale/12;

        // faces
        faces = new Face3D[6][1][1];
        // Face3D's constructor chooses the cube side from the index 0..5, and addChild makes each
        // square part of this group so it is drawn with it.
        for (int i=0; i<faces.length; i++) {
            faces[i][0][0] = new Face3D(i, edge, scale, unusedFaceColor);
            addChild(faces[i][0][0]);
        }

        // edges
        edges = new Edges3D(edge,scale);
        addChild(edges);
    }

    public void rotateFace(int face, int direction) {
        // The array CubeMath returns replaces faces, so later lookups by index and Face3D.getFace
        // see the new arrangement; the scene-graph children are not touched here.
        faces = CubeMath.rotateFace(faces, face, direction);
    }

    public void rotateRow(int face, int direction) {
        // Row 0 is the only row in the 1×1 grid; rotateColumn below passes column 0 for the same
        // reason.
        faces = CubeMath.rotateRow(faces, face, 0, direction);
    }

    public void rotateColumn(int face, int direction) {
        faces = CubeMath.rotateColumn(faces, face, 0, direction);
    }


    public float getScale() {
        return scale;
    }

    /**
     * Returns whichever square currently occupies slot i; only 0..5 are valid, and other values
     * throw ArrayIndexOutOfBoundsException.
     */
    public Shape3D getShape(int i) { return faces[i][0][0]; }


    //---------------------------------------------------------------------------------------
    // Appearances
    //---------------------------------------------------------------------------------------

    public Appearance getAppearance() {
        // The appearance without an index belongs to the bevel shape; the face squares are reached
        // through the int overloads below.
        return edges.getAppearance();
    }

    public void setAppearance(Appearance ap) {
        edges.setAppearance(ap);
    }

    public Appearance getAppearance(int face) {
        return faces[face][0][0].getAppearance();
    }

    /**
     * Uses the square's current slot, so after a rotation the same index may reach a different
     * square; the write is allowed because the Face3D constructor sets ALLOW_APPEARANCE_WRITE.
     */
    public void setAppearance(int face, Appearance ap) {
        faces[face][0][0].setAppearance(ap);
    }

    //---------------------------------------------------------------------------------------
    // Face3D
    //---------------------------------------------------------------------------------------

    public class Face3D extends Shape3D {
        /**
         * Each case lies on one cube side (top y = scale, left x = 0, front z = scale, right x =
         * scale, down y = 0, back z = 0). Its corners are listed so that, by the right-hand rule,
         * the polygon normal points out of the cube. For case 0 the first two edge vectors are +z
         * then +x, and their cross product is +y.
         */
        private Face3D(int face, float edge, float scale, Color3f unusedFaceColor) {
            Point3d[] pts = new Point3d[4];
            switch (face) {
                case 0: // top
                    // With scale 12 and edge 1 the top square is (1,12,1), (1,12,11), (11,12,11),
                    // (11,12,1).
                    pts[0] = new Point3d(edge, scale, edge);
                    pts[1] = new Point3d(edge, scale, scale - edge);
                    pts[2] = new Point3d(scale - edge, scale, scale - edge);
                    pts[3] = new Point3d(scale - edge, scale, edge);
                    break;

                case 1: // left
                    pts[0] = new Point3d(0, edge, edge);
                    pts[1] = new Point3d(0, edge, scale - edge);
                    pts[2] = new Point3d(0, scale - edge, scale - edge);
                    pts[3] = new Point3d(0, scale - edge, edge);
                    break;

                case 2: // front
                    pts[0] = new Point3d(edge, edge, scale);
                    pts[1] = new Point3d(scale - edge, edge, scale);
                    pts[2] = new Point3d(scale - edge, scale - edge, scale);
                    pts[3] = new Point3d(edge, scale - edge, scale);
                    break;

                case 3: // right
                    pts[0] = new Point3d(scale, scale - edge, edge);
                    pts[1] = new Point3d(scale, scale - edge, scale - edge);
                    pts[2] = new Point3d(scale, edge, scale - edge);
                    pts[3] = new Point3d(scale, edge, edge);
                    break;

                case 4: // down
                    pts[0] = new Point3d(scale - edge, 0, edge);
                    pts[1] = new Point3d(scale - edge, 0, scale - edge);
                    pts[2] = new Point3d(edge, 0,scale - edge);
                    pts[3] = new Point3d(edge, 0, edge);
                    break;

                case 5: // back
                    pts[0] = new Point3d(edge, scale - edge, 0);
                    pts[1] = new Point3d(scale - edge, scale - edge, 0);
                    pts[2] = new Point3d(scale - edge, edge, 0);
                    pts[3] = new Point3d(edge, edge, 0);
                    break;
            }

            // geometry
            GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		    // A strip count of 4 makes the four points one polygon, and a contour count of 1 means
		    // it has no holes.
		    gi.setCoordinates(pts);
            gi.setStripCounts(new int[]{4});
            gi.setContourCounts(new int[]{1});

            // calculate normals
            NormalGenerator ng = new NormalGenerator();
            // A crease angle of zero keeps every vertex normal equal to the polygon normal, so the
            // square is shaded flat.
            ng.setCreaseAngle(0);
            ng.generateNormals(gi);

            // add capabilities
            this.setCapability(ALLOW_APPEARANCE_READ);
            this.setCapability(ALLOW_APPEARANCE_WRITE);

            // add geometry
            this.setGeometry(gi.getGeometryArray());

            // add appearance
            setAppearance(Tools3D.getAppearance(unusedFaceColor));
        }

        /**
         * Searches the outer object's current faces array by identity, so the result reflects
         * rotations made since construction; it returns -1 only if no slot holds this square.
         */
        public int getFace() {
            for (int i=0; i<6; i++)
                if (faces[i][0][0] == this) return i;
            return -1;
        }
    }

    //---------------------------------------------------------------------------------------
    // Edges3D
    //---------------------------------------------------------------------------------------

    public class Edges3D extends Shape3D {
        private Edges3D(float edge, float scale) {
            // Twelve groups of six points, one group per cube edge. Each group is a flat hexagon
            // across the border between two neighbouring squares, made of two corners from each
            // square plus two cube-corner points set in by edge/2 on every axis.
            Point3d[] pts = new Point3d[72];
            // Top-front strip: with scale 12 and edge 1 its points are (0.5,11.5,11.5), (1,11,12),
            // (11,11,12), (11.5,11.5,11.5), (11,12,11), (1,12,11), all on the plane y + z = 23, so
            // the hexagon is flat.
            pts[0] = new Point3d(edge / 2, scale - edge / 2, scale - edge / 2);
            pts[1] = new Point3d(edge, scale - edge, scale);
            pts[2] = new Point3d(scale - edge, scale - edge, scale);
            pts[3] = new Point3d(scale - edge / 2, scale - edge / 2, scale - edge / 2);
            pts[4] = new Point3d(scale - edge, scale, scale - edge);
            pts[5] = new Point3d(edge, scale, scale - edge);
            // The groups that follow are bottom-front, top-back, bottom-back, right-top,
            // right-bottom, left-top, left-bottom, left-front, right-front, right-back and
            // left-back. Each run of six must stay together and in order, because the strip counts
            // split pts into consecutive sixes.
            pts[6] = new Point3d(edge, 0, scale - edge);
            pts[7] = new Point3d(scale - edge, 0, scale - edge);
            pts[8] = new Point3d(scale - edge / 2, edge / 2, scale - edge / 2);
            pts[9] = new Point3d(scale - edge, edge, scale);
            pts[10] = new Point3d(edge, edge, scale);
            pts[11] = new Point3d(edge / 2, edge / 2, scale - edge / 2);

            pts[12] = new Point3d(edge, scale, edge);
            pts[13] = new Point3d(scale - edge, scale, edge);
            pts[14] = new Point3d(scale - edge / 2, scale - edge / 2, edge / 2);
            pts[15] = new Point3d(scale - edge, scale - edge, 0);
            pts[16] = new Point3d(edge, scale - edge, 0);
            pts[17] = new Point3d(edge / 2, scale - edge / 2, edge / 2);

            pts[18] = new Point3d(edge / 2, edge / 2, edge / 2);
            pts[19] = new Point3d(edge, edge, 0);
            pts[20] = new Point3d(scale - edge, edge, 0);
            pts[21] = new Point3d(scale - edge / 2, edge / 2, edge / 2);
            pts[22] = new Point3d(scale - edge, 0, edge);
            pts[23] = new Point3d(edge, 0, edge);

            // Each inset corner point, such as this one, recurs in three strips, which meet there
            // and together cover the small triangle at that cube corner.
            pts[24] = new Point3d(scale - edge / 2, scale - edge / 2, scale - edge / 2);
            pts[25] = new Point3d(scale, scale - edge, scale - edge);
            pts[26] = new Point3d(scale, scale - edge, edge);
            pts[27] = new Point3d(scale - edge / 2, scale - edge / 2, edge / 2);
            pts[28] = new Point3d(scale - edge, scale, edge);
            pts[29] = new Point3d(scale - edge, scale, scale - edge);

            pts[30] = new Point3d(scale - edge, 0, scale - edge);
            pts[31] = new Point3d(scale - edge, 0, edge);
            pts[32] = new Point3d(scale - edge / 2, edge / 2, edge / 2);
            pts[33] = new Point3d(scale, edge, edge);
            pts[34] = new Point3d(scale, edge, scale - edge);
            pts[35] = new Point3d(scale - edge / 2, edge / 2, scale - edge / 2);

            pts[36] = new Point3d(edge, scale, scale - edge);
            pts[37] = new Point3d(edge, scale, edge);
            pts[38] = new Point3d(edge / 2, scale - edge / 2, edge / 2);
            pts[39] = new Point3d(0, scale - edge, edge);
            pts[40] = new Point3d(0, scale - edge, scale - edge);
            pts[41] = new Point3d(edge / 2, scale - edge / 2, scale - edge / 2);

            pts[42] = new Point3d(edge / 2, edge / 2, scale - edge / 2);
            pts[43] = new Point3d(0, edge, scale - edge);
            pts[44] = new Point3d(0, edge, edge);
            pts[45] = new Point3d(edge / 2, edge / 2, edge / 2);
            pts[46] = new Point3d(edge, 0, edge);
            pts[47] = new Point3d(edge, 0, scale - edge);

            pts[48] = new Point3d(edge / 2, scale - edge / 2, scale - edge / 2);
            pts[49] = new Point3d(0, scale - edge, scale - edge);
            pts[50] = new Point3d(0, edge, scale - edge);
            pts[51] = new Point3d(edge / 2, edge / 2, scale - edge / 2);
            pts[52] = new Point3d(edge, edge, scale);
            pts[53] = new Point3d(edge, scale - edge, scale);

            pts[54] = new Point3d(scale - edge, scale - edge, scale);
            pts[55] = new Point3d(scale - edge, edge, scale);
            pts[56] = new Point3d(scale - edge / 2, edge / 2, scale - edge / 2);
            pts[57] = new Point3d(scale, edge, scale - edge);
            pts[58] = new Point3d(scale, scale - edge, scale - edge);
            pts[59] = new Point3d(scale - edge / 2, scale - edge / 2, scale - edge / 2);

            pts[60] = new Point3d(scale - edge / 2, scale - edge / 2, edge / 2);
            pts[61] = new Point3d(scale, scale - edge, edge);
            pts[62] = new Point3d(scale, edge, edge);
            pts[63] = new Point3d(scale - edge / 2, edge / 2, edge / 2);
            pts[64] = new Point3d(scale - edge, edge, 0);
            pts[65] = new Point3d(scale - edge, scale - edge, 0);

            pts[66] = new Point3d(edge, scale - edge, 0);
            pts[67] = new Point3d(edge, edge, 0);
            pts[68] = new Point3d(edge / 2, edge / 2, edge / 2);
            pts[69] = new Point3d(0, edge, edge);
            pts[70] = new Point3d(0, scale - edge, edge);
            pts[71] = new Point3d(edge / 2, scale - edge / 2, edge / 2);

            GeometryInfo gi = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		    gi.setCoordinates(pts);
            // Twelve polygons of six vertices, taken from pts in order, each with one contour; 12
            // × 6 = 72 matches the array length.
            gi.setStripCounts(new int[] {6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6});
            gi.setContourCounts(new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1});

            // calculate normals
            NormalGenerator ng = new NormalGenerator();
            // Neighbouring strips meet at 60°, since normals along (0,1,1) and (1,1,0) have a dot
            // product of 1/2 after normalising. That is more than 30°, so each strip keeps its own
            // flat normal and is not smoothed into its neighbours.
            ng.setCreaseAngle((float) Math.toRadians(30));
            ng.generateNormals(gi);

            // add capabilites
            this.setCapability(ALLOW_APPEARANCE_READ);
            this.setCapability(ALLOW_APPEARANCE_WRITE);

            // add geometry
            this.setGeometry(gi.getGeometryArray());

            // add appearance
            setAppearance(Tools3D.getAppearance(Color.BLACK));
        }
    }
}
