/*
 * Renders a square N-by-N cube as a pseudo-3D picture: a top face, a face on the left half (the
 * "side" slot) and a face on the right half (the "front" slot). It can also lay an outlined arrow
 * over the picture for a pending face, row or column turn. createFrontVariables turns the image
 * size and cube size into offsets and cell sizes, and createTopSideFrontFaces builds one skewed
 * Path2D per cell from them. The renderers fill those paths from the cube array and then draw the
 * grid. The add* methods recompute the same geometry from the finished image and draw on a copy.
 * No state is kept between calls, so an arrow lines up only when it is given the cube size the
 * picture was drawn with.
 */
package jalmerex.gui.graphics2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import jalmerex.game.JalmeRex;
import jalmerex.gui.RCMain;

/**
 * Holds only static methods and a private value holder. Every public method returns a newly
 * allocated BufferedImage, and every Graphics2D created here is disposed before returning. The Map
 * overloads unbox "face", "direction" and "method" to int, so those keys must be present.
 * "rowcolumn" is read only for row and column turns.
 */
public class CubeViewerPseudo3D {

    /*Variables inside the front, MUST BE RECALCULATED according to
     * new width and height.
     */
    private static class PseudoVariables {
        /**
         * Number of cells along each edge. Every per-cell size below is divided by it, and
         * createTopSideFrontFaces allocates cubeSize × cubeSize paths per face.
         */
        public int cubeSize;

        /**
         * Side of the square drawing area, one pixel less than the smaller image dimension. h is
         * always set equal to it, so the picture stays square inside a non-square image.
         */
        public double w;
        public double h;
        /**
         * Margin kept inside the square, w/35; w = 350 gives 10.
         */
        public double offset;
        /**
         * Image coordinates of the square's top-left corner, chosen so the square is centred.
         * Every face coordinate is added to these.
         */
        public double baseX;
        public double baseY;
        /**
         * Grid line width, also w/35. Callers truncate it to an int for BasicStroke and double it
         * for the arrow outlines.
         */
        public double stroke;

        //top
        public double topBaseX;
        /**
         * Left corner of top cell (0, 0), relative to (baseX, baseY). The top face climbs above
         * this point by topH/3 per x index and drops below it by topH/3 per y index.
         */
        public double topBaseY;
        /**
         * topW is half the width of one top cell: each cell spans 2·topW across and 2·topH/3
         * vertically, and each step in either index moves a cell right by topW.
         */
        public double topW;
        public double topH;
        //side
        public double sideBaseX;
        /**
         * Top-left corner of side cell (0, 0), relative to the base point. The side face fills the
         * left half of the square.
         */
        public double sideBaseY;
        public double sideW;
        /**
         * Width and height of one side cell. Each column further right is shifted down by sideH/3,
         * so the side rows slope down toward the centre line.
         */
        public double sideH;
        //front
        public double frontBaseX;
        /**
         * The front face starts on the vertical centre line of the square, at the same height as
         * the side face.
         */
        public double frontBaseY;
        public double frontW;
        /**
         * Same cell size as the side face, but the front columns slant the other way, rising by
         * frontH/3 per column toward the right edge.
         */
        public double frontH;
    }

    /**
     * Create pseudo variables according to the size of the box
     * and the cube size.
     * @param width Width of viewing box
     * @param height Height of viewing box
     * @param cubeSize Size of the cube
     * @return Created PV for use
     */
    private static PseudoVariables createFrontVariables(int width, int height,
            int cubeSize) {
        // Builds a fresh record on each call. All sizes are doubles, so a cubeSize of 0 gives
        // infinite cell sizes rather than an exception.
        PseudoVariables pv = new PseudoVariables();
        pv.cubeSize = cubeSize;

        // Subtracting 1 keeps the far edges at most width - 0.5 and height - 0.5. The examples
        // below use a 351×351 image with cubeSize 3, giving w = h = 350 and offset = stroke = 10.
        pv.w = Math.min(width, height) - 1;
        pv.h = pv.w;
        pv.offset = pv.w / 35;
        // Centring example: a 400×300 image gives w = 299, baseX = 200 - 149.5 = 50.5 and baseY =
        // 150 - 149.5 = 0.5. In the 351×351 example both base values are 0.5.
        pv.baseX = width / 2.0 - pv.w / 2;
        pv.baseY = height / 2.0 - pv.h / 2;
        pv.stroke = pv.w / 35;

        // Half the stroke is added so the top face's left corner sits half a line width inside the
        // side face's left edge. In the example topBaseX = 15 and topBaseY = 10 + 70 = 80.
        pv.topBaseX = pv.offset + pv.stroke / 2.0;
        pv.topBaseY = pv.offset + pv.h / 5;
        // The top face's n cells span 2n half-widths, from topBaseX to w - topBaseX, so the face
        // is centred. Example: topW = (175 - 15) / 3 ≈ 53.33, and the face runs from 15 to 335.
        pv.topW = (pv.w / 2 - pv.topBaseX) / pv.cubeSize;
        // Example: (350 - 10 - 10 - 80) / 3 / 4 * 3 = 62.5. Each index step then moves a top point
        // 62.5 / 3 ≈ 20.83 pixels vertically, and the whole face spans y = 17.5 to 142.5 relative
        // to baseY.
        pv.topH = (pv.h - pv.offset - pv.stroke - pv.topBaseY)
            / pv.cubeSize / 4 * 3;

        pv.sideBaseX = pv.offset;
        pv.sideBaseY = pv.offset + pv.h / 5;
        pv.sideW = (pv.w / 2 - pv.sideBaseX) / pv.cubeSize;
        // The 3/4 factor leaves room for the slant: n rows of sideH plus n column shifts of
        // sideH/3 add up to 4n·sideH/3, which equals h - offset - sideBaseY. Example: sideW = (175
        // - 10) / 3 = 55 and sideH = 260 / 4 = 65, so the lowest corner lands at 80 + 195 + 65 =
        // 340 = 350 - 10.
        pv.sideH = (pv.h - pv.offset - pv.sideBaseY) / pv.cubeSize / 4 * 3;

        // The side face's right edge is at sideBaseX + n·sideW = w/2, so the front face begins
        // exactly where the side face ends (175 in the example).
        pv.frontBaseX = pv.w / 2;
        pv.frontBaseY = pv.sideBaseY;
        pv.frontW = pv.sideW;
        pv.frontH = pv.sideH;

        return pv;
    }


    /**
     * Create the top, side, and front faces according to the
     * pseudo variables.
     * @param pv PV to use
     * @return Array of TOP (0), SIDE (1), FRONT (2) faces;
     *     indexed by [face][x][y]
     */
    private static Path2D.Double[][][] createTopSideFrontFaces(
            PseudoVariables pv) {
        // Allocated fresh on each call. The paths are in image coordinates with the base offsets
        // already added, so callers fill them directly.
        Path2D.Double faces[][][] = new Path2D.Double[3][pv.cubeSize]
            [pv.cubeSize]; //[FACE][x][y] so [2][0][0] = FRONT at pt (0,0)
        for (int x=0; x<pv.cubeSize; x++) {
            for (int y=0; y<pv.cubeSize; y++) {
                // Top cell (x, y) is a rhombus traced left, upper, right, lower corner. Its
                // horizontal steps are x+y, x+y+1, x+y+2 and x+y+1 times topW, and its vertical
                // steps are y-x, y-x-1, y-x and y-x+1 times topH/3. Example cell (0, 0): (15.5,
                // 80.5), (68.8, 59.7), (122.2, 80.5), (68.8, 101.3).
                faces[0][x][y] = new Path2D.Double();
                faces[0][x][y].moveTo(pv.baseX + pv.topBaseX
                        + pv.topW * x + pv.topW * y, pv.baseY + pv.topBaseY
                        - pv.topH / 3 * x + pv.topH / 3 * y);
                faces[0][x][y].lineTo(pv.baseX + pv.topBaseX
                        + pv.topW * (x + 1) + pv.topW * y, pv.baseY
                        + pv.topBaseY - pv.topH / 3 * (x + 1)
                        + pv.topH / 3 * y);
                faces[0][x][y].lineTo(pv.baseX + pv.topBaseX
                        + pv.topW * (x + 2) + pv.topW * y, pv.baseY
                        + pv.topBaseY - pv.topH / 3 * x
                        + pv.topH / 3 * y);
                faces[0][x][y].lineTo(pv.baseX + pv.topBaseX
                        + pv.topW * (x + 1) + pv.topW * y, pv.baseY
                        + pv.topBaseY - pv.topH / 3 * (x - 1)
                        + pv.topH / 3 * y);
                faces[0][x][y].closePath();

                // Side cell: the left and right edges are vertical, and the top and bottom edges
                // slope down by sideH/3 across the cell. Example cell (0, 0): (10.5, 80.5), (65.5,
                // 102.2), (65.5, 167.2), (10.5, 145.5).
                faces[1][x][y] = new Path2D.Double();
                faces[1][x][y].moveTo(pv.baseX + pv.sideBaseX + pv.sideW * x,
                        pv.baseY + pv.sideBaseY + pv.sideH * y
                        + pv.sideH / 3 * x);
                faces[1][x][y].lineTo(pv.baseX + pv.sideBaseX
                        + pv.sideW * (x + 1), pv.baseY + pv.sideBaseY
                        + pv.sideH * y + pv.sideH / 3 * (x + 1));
                faces[1][x][y].lineTo(pv.baseX + pv.sideBaseX
                        + pv.sideW * (x + 1), pv.baseY + pv.sideBaseY
                        + pv.sideH * (y + 1) + pv.sideH / 3 * (x + 1));
                faces[1][x][y].lineTo(pv.baseX + pv.sideBaseX + pv.sideW * x,
                        pv.baseY + pv.sideBaseY + pv.sideH * (y + 1)
                        + pv.sideH / 3 * x);
                faces[1][x][y].closePath();

                // The (cubeSize - x) term puts the left edge of front column 0 n·frontH/3 lower
                // than the right edge of the last column. That lines up with the side face's right
                // edge on the centre line, so the two faces share that edge. Example cell (0, 0):
                // (175.5, 145.5), (230.5, 123.8), (230.5, 188.8), (175.5, 210.5).
                faces[2][x][y] = new Path2D.Double();
                faces[2][x][y].moveTo(pv.baseX + pv.frontBaseX + pv.frontW * x,
                        pv.baseY + pv.frontBaseY + pv.frontH * y
                        + pv.frontH / 3 * (pv.cubeSize - x));
                faces[2][x][y].lineTo(pv.baseX + pv.frontBaseX
                        + pv.frontW * (x + 1), pv.baseY + pv.frontBaseY
                        + pv.frontH * y + pv.frontH / 3 * (pv.cubeSize - 1 - x));
                faces[2][x][y].lineTo(pv.baseX + pv.frontBaseX
                        + pv.frontW * (x + 1), pv.baseY + pv.frontBaseY
                        + pv.frontH * (y + 1) + pv.frontH / 3
                        * (pv.cubeSize - 1 - x));
                faces[2][x][y].lineTo(pv.baseX + pv.frontBaseX + pv.frontW * x,
                        pv.baseY + pv.frontBaseY + pv.frontH * (y + 1)
                        + pv.frontH / 3 * (pv.cubeSize - x));
                faces[2][x][y].closePath();
            }
        }
        return faces;
    }

    /**
     * Paint the missing grid lines between the top, side,
     * and front faces.
     * @param pv PV to use
     * @param g2d Graphics2D object to paint on
     */
    private static void paintTopSideFrontGrid(PseudoVariables pv,
            Graphics2D g2d) {
        //grid lines between top, side, and front faces
        //so they are in between if the faces are created in order TOP, SIDE, FRONT
        Path2D.Double temp = new Path2D.Double();
        // Draws with whatever stroke the caller has set (the renderers set pv.stroke) and leaves
        // the colour black on g2d. It must run after the cells are filled, or the fills would
        // cover the lines.
        g2d.setColor(Color.BLACK);

        // Each pass draws one polyline up a side-column boundary and on across the top face along
        // the matching boundary. i runs up to cubeSize inclusive, so the n + 1 lines include both
        // outer borders. reset empties temp so no earlier line is redrawn.
        for (int i=0; i<=pv.cubeSize; i++) { //LEFT to TOP
            temp.moveTo(pv.baseX + pv.sideBaseX + pv.sideW * i,
                    pv.baseY + pv.sideBaseY
                    + pv.sideH * pv.cubeSize + pv.sideH / 3 * i);
            temp.lineTo(pv.baseX + pv.sideBaseX + pv.sideW * i,
                    pv.baseY + pv.sideBaseY + pv.sideH / 3 * i);
            temp.lineTo(pv.baseX + pv.topBaseX + pv.topW * pv.cubeSize
                    + pv.topW * i, pv.baseY + pv.topBaseY
                    - pv.topH / 3 * pv.cubeSize + pv.topH / 3 * i);
            g2d.draw(temp);
            temp.reset();
        }

        // Each pass draws a side-face row boundary from the left edge down to the centre line,
        // then up across the front face to its right edge, at the same height as the start point.
        for (int i=0; i<=pv.cubeSize; i++) { //LEFT to FRONT
            temp.moveTo(pv.baseX + pv.sideBaseX,
                    pv.baseY + pv.sideBaseY + pv.sideH * i);
            temp.lineTo(pv.baseX + pv.sideBaseX + pv.sideW * pv.cubeSize,
                    pv.baseY + pv.sideBaseY + pv.sideH * i
                    + pv.sideH / 3 * pv.cubeSize);
            temp.lineTo(pv.baseX + pv.frontBaseX + pv.frontW * pv.cubeSize,
                    pv.baseY + pv.sideBaseY + pv.sideH * i);
            g2d.draw(temp);
            temp.reset();
        }

        // Each pass draws one of the top face's other boundaries, from its left slope to the top
        // of a front column boundary, then down that boundary to the bottom of the front face.
        for (int i=0; i<=pv.cubeSize; i++) { //FRONT to TOP
            temp.moveTo(pv.baseX + pv.sideBaseX + pv.sideW * i,
                    pv.baseY + pv.topBaseY - pv.topH / 3 * pv.cubeSize
                    + pv.topH / 3 * (pv.cubeSize - i));
            temp.lineTo(pv.baseX + pv.topBaseX + pv.topW * pv.cubeSize
                    + pv.topW * i,
                    pv.baseY + pv.sideBaseY + pv.sideH / 3 * (pv.cubeSize - i));
            temp.lineTo(pv.baseX + pv.topBaseX + pv.topW * pv.cubeSize
                    + pv.topW * i,
                    pv.baseY + pv.sideBaseY + pv.sideH * pv.cubeSize
                    + pv.sideH / 3 * (pv.cubeSize - i));
            g2d.draw(temp);
            temp.reset();
        }
    }


    /**
     * Renders the picture with cube[face] in the front slot, then adds a face, row or column arrow
     * according to "method". A method value that matches no case returns the plain picture.
     * "direction" is read before the switch, so it must be present even when no arrow is drawn.
     */
    public static BufferedImage createFaceInFront(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        int direction = details.get("direction");
        // The size comes from the first dimension of face 0, and every face is then indexed as
        // size × size.
        int cubeSize = cube[0].length;
        BufferedImage img = createFaceInFront(width, height, face, cube);
        switch (details.get("method")) {
            case JalmeRex.DETAILS_ROTATE_FACE:
                img = addFrontFace(img, direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_ROW:
                img = addFrontRow(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_COLUMN:
                img = addFrontColumn(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
        }
        return img;
    }
    /**
     * Same picture without an arrow; only "face" is read from the map.
     */
    public static BufferedImage createFaceInFrontNoAddon(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        return createFaceInFront(width, height, face, cube);
    }
    /**
     * Main renderer for the front view. The ARGB image stays transparent wherever no cell, line or
     * picture is drawn. width and height must be positive for the BufferedImage constructor.
     */
    public static BufferedImage createFaceInFront(int width, int height,
            int face, Integer[][][] cube) {
        BufferedImage ret = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        int size = cube[0].length;
        // When RCMain.UNLOCKED is set, no cube is drawn. Instead it draws the RCMain.MANE6 entry
        // chosen by the centre cell of cube[face], with its top-left corner 50 pixels left of and
        // above the image centre. For an even size such as 4 the index used is 2.
        if (RCMain.UNLOCKED) {
            int x = (width / 2) - 50;
            int y = (height / 2) - 50;
            g2d.drawImage(RCMain.MANE6[cube[face][size / 2][
                    size / 2]], x, y, null);
            g2d.dispose();
            return ret;
        }

        PseudoVariables pv = createFrontVariables(width, height, size);
        // The stroke is truncated to whole pixels: w = 350 gives 10, and w = 299 gives 8.54, which
        // becomes 8.
        g2d.setStroke(new BasicStroke((int)pv.stroke));
        Path2D.Double faces[][][] = createTopSideFrontFaces(pv);

        //paint faces in order TOP, SIDE, FRONT
        switch (face) {
            // Each case picks which cube face fills each slot and how it is re-indexed. [y][n-1-x]
            // and [n-1-y][x] read a face turned a quarter turn one way or the other, and
            // [n-1-x][n-1-y] reads it half-turned. For each (x, y) the top, side and front cells
            // are filled, and a face value outside 0–5 leaves only the grid. Here: top from
            // cube[5] unchanged, side from cube[1] quarter-turned, front from cube[0] unchanged.
            case 0:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][x][y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][y][pv.cubeSize - 1 - x]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[0] quarter-turned, side from cube[5] half-turned, front from cube[1]
            // unchanged.
            case 1:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][pv.cubeSize - 1 - y][x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][pv.cubeSize - 1 - x][
                                pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // All three slots read their faces unchanged: cube[0] on top, cube[1] on the left,
            // cube[2] on the right.
            case 2:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][x][y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[0] with the quarter turn opposite to case 1, side from cube[2] and
            // front from cube[3], both unchanged.
            case 3:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][y][pv.cubeSize - 1 - x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[2] unchanged, side from cube[1] read as [n-1-y][x], front from cube[4]
            // unchanged.
            case 4:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[2][x][y]]); //TOP
                         g2d.fill(faces[0][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[1][pv.cubeSize - 1 - y][x]]); //SIDE
                         g2d.fill(faces[1][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[4][x][y]]); //FRONT
                         g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Face 5 appears half-turned in the front slot, with cube[0] half-turned on top and
            // cube[3] unchanged on the left.
            case 5:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[0][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[3][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[5][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
        }

        //grid lines between top, side, and front faces
        //so they are in between if the faces are created in order TOP, SIDE, FRONT
        paintTopSideFrontGrid(pv, g2d);
        // Disposing releases only the graphics context; the image remains usable and is returned.
        g2d.dispose();
        return ret;
    }


    /**
     * Same as create face in front, but upside down
     */
    public static BufferedImage createFaceInFrontUpsideDown(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        // Upside-down counterpart of the Map overload. Face arrows reuse addFrontFace unchanged,
        // while row and column arrows go through wrappers that mirror the index and reverse the
        // direction.
        int face = details.get("face");
        int direction = details.get("direction");
        int cubeSize = cube[0].length;
        BufferedImage img = createFaceInFrontUpsideDown(width, height, face, cube);
        switch (details.get("method")) {
            case JalmeRex.DETAILS_ROTATE_FACE:
                img = addFrontFace(img, direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_ROW:
                img = addFrontRowUpsideDown(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_COLUMN:
                img = addFrontColumnUpsideDown(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
        }
        return img;
    }


    /**
     * Upside-down picture without an arrow; only "face" is read from the map.
     */
    public static BufferedImage createFaceInFrontUpsideDownNoAddon(
            int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        return createFaceInFrontUpsideDown(width, height, face, cube);
    }
    /**
     * Upside-down front view: cube[face] fills the front slot half-turned for faces 0–4 and
     * unchanged for face 5, the reverse of createFaceInFront. The top and left slots take
     * different neighbouring faces.
     */
    public static BufferedImage createFaceInFrontUpsideDown(int width, int height,
            int face, Integer[][][] cube) {
        BufferedImage ret = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        int size = cube[0].length;
        // Same centre-cell picture shortcut as createFaceInFront.
        if (RCMain.UNLOCKED) {
            int x = (width / 2) - 50;
            int y = (height / 2) - 50;
            g2d.drawImage(RCMain.MANE6[cube[face][size / 2][size / 2]],
                    x, y, null);
            g2d.dispose();
            return ret;
        }

        PseudoVariables pv = createFrontVariables(width, height, size);
        g2d.setStroke(new BasicStroke((int)pv.stroke));
        Path2D.Double faces[][][] = createTopSideFrontFaces(pv);

        //paint faces in order TOP, SIDE, FRONT
        switch (face) {
            // Top from cube[2] half-turned, side from cube[3] read as [y][n-1-x], front from
            // cube[0] half-turned.
            case 0:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[2][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][y][pv.cubeSize - 1 - x]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[0][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[4] read as [n-1-y][x], side from cube[2] half-turned, front from
            // cube[1] half-turned.
            case 1:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][pv.cubeSize - 1 - y][x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[2][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[1][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // All three slots are half-turned: cube[4] on top, cube[3] on the left, cube[2] on the
            // right.
            case 2:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[4][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[3][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[2][
                                pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[4] read as [y][n-1-x], side from cube[5] unchanged, front from cube[3]
            // half-turned.
            case 3:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][y][pv.cubeSize - 1 - x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[5][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[5] half-turned, side from cube[3] read as [n-1-y][x], front from
            // cube[4] half-turned.
            case 4:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[5][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                         g2d.fill(faces[0][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[3][pv.cubeSize - 1 - y][x]]); //SIDE
                         g2d.fill(faces[1][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[4][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                         g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[4] and front from cube[5] are read unchanged; only the side, from
            // cube[1], is half-turned.
            case 5:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[4][x][y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[5][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
        }

        //grid lines between top, side, and front faces
        //so they are in between if the faces are created in order TOP, SIDE, FRONT
        paintTopSideFrontGrid(pv, g2d);

        g2d.dispose();
        return ret;
    }


    /**
     * Add a face to a front face.
     * @param img Image to add on to
     * @param direction Direction to add it through (UP RIGHT SHOULD BE 0, DOWN LEFT SHOULD BE 1)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addFrontFace(BufferedImage img, int direction, int cubeSize) {
        // The geometry is rebuilt from img's size, so img must have been drawn at the same size
        // and with the same cubeSize for the arrow to sit on its cells.
        PseudoVariables pv = createFrontVariables(img.getWidth(),
                img.getHeight(), cubeSize);
        Stroke s1 = new BasicStroke((int)pv.stroke);
        // s2 is drawn first in black and then covered by the white s1 stroke, leaving a black rim
        // about half a stroke wide on each side. With stroke 10 that is a 20-pixel black line
        // under a 10-pixel white one.
        Stroke s2 = new BasicStroke((int)(pv.stroke * 2.0));

        // Draws onto a new image of the same size and type; img itself is only read.
        BufferedImage ret = new BufferedImage(img.getWidth(),
                img.getHeight(), img.getType());
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        // The copy is drawn first so that the arrow lies over the cube picture.
        g2d.drawImage(img, 0, 0, null);

        // These -1 values remain only if direction is neither 0 nor 1; the line then collapses
        // onto the point (-1, -1) and the head is drawn around it.
        double startX = -1;
        double startY = -1;
        double quadX = -1;
        double quadY = -1;
        double endX = -1;
        double endY = -1;

        switch (direction) {
            // Direction 0 starts at the centre of front cell (n-1, 0), runs left and down to a
            // bend in column 0, then goes straight down to column 0's bottom row, where the head
            // sits. Example (351×351, n = 3): (313, 123.8) → (203, 167.2) → (203, 297.2).
            case 0: //UP (/ up right)
                startX = pv.baseX + pv.frontBaseX
                    + pv.frontW * cubeSize - pv.frontW / 2;
                startY = pv.baseY + pv.frontBaseY + pv.frontH / 2
                    + pv.frontH / 6;
                quadX = pv.baseX + pv.frontBaseX + pv.frontW / 2;
                quadY = pv.baseY + pv.frontBaseY
                    + pv.frontH + pv.frontH / 2 - pv.frontH / 6;
                endX = pv.baseX + pv.frontBaseX + pv.frontW / 2;
                endY = pv.baseY + pv.frontBaseY + pv.frontH * cubeSize
                    + pv.frontH / 2 - pv.frontH / 6;
                break;
            // Direction 1 starts at the point where direction 0 bends, crosses up to column n-1's
            // top row, then runs down that column. Example: (203, 167.2) → (313, 123.8) → (313,
            // 253.8).
            case 1: //DOWN (\ down left)
                startX = pv.baseX + pv.frontBaseX + pv.frontW / 2;
                startY = pv.baseY + pv.frontBaseY
                    + pv.frontH + pv.frontH / 2 - pv.frontH / 6;
                quadX = pv.baseX + pv.frontBaseX
                    + pv.frontW * cubeSize - pv.frontW / 2;
                quadY = pv.baseY + pv.frontBaseY + pv.frontH / 2
                    + pv.frontH / 6;
                endX = pv.baseX + pv.frontBaseX
                    + pv.frontW * cubeSize - pv.frontW / 2;
                endY = pv.baseY + pv.frontBaseY + pv.frontH * cubeSize
                    - pv.frontH / 2 + pv.frontH / 6;
                break;
        }

        Path2D.Double line = new Path2D.Double();
        Path2D.Double head = new Path2D.Double();
        line.moveTo(startX, startY);
        line.lineTo(quadX, quadY);
        line.lineTo(endX, endY);

        //each time stroke, half goes in, half goes out
        //so the head should be stroked less
        head.moveTo(endX, endY);
        // The head is a four-point outline around the end point. One flank is a quarter cell right
        // and slightly up, the other a third cell left and down, and the tip lies topH/2 below the
        // end. In the direction-0 example the tip is at (203, 328.4).
        head.lineTo(endX + pv.frontW / 4, endY - pv.frontH / 12);
        head.lineTo(endX, endY + pv.topH / 2);
        head.lineTo(endX - pv.frontW / 3, endY + pv.frontH / 8);
        head.closePath();

        // The wide black pass must come before the narrow white pass; in the reverse order the
        // black would cover the white.
        g2d.setStroke(s2);
        g2d.setColor(Color.BLACK);
        g2d.draw(line);
        g2d.draw(head);

        g2d.setStroke(s1);
        g2d.setColor(Color.WHITE);
        g2d.draw(head);
        // Filling after the white outline makes the head solid white, so it merges with the white
        // line.
        g2d.fill(head);
        g2d.draw(line);

        g2d.dispose();
        return ret;

    }


    /**
     * Add a row onto a front face.
     * @param img Image to add on to
     * @param row Row to add
     * @param direction Direction for arrow to move through row
     *     (RIGHT SHOULD BE 0, LEFT SHOULD BE 1)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addFrontRowUpsideDown(BufferedImage img,
            int face, int row, int direction, int cubeSize) {
        // Mirrors the row index (row 0 of 3 becomes row 2) and swaps directions 0 and 1. Any
        // direction other than 0 becomes 0.
        return addFrontRow(img, face, cubeSize - 1 - row,
                (direction == 0) ? 1 : 0, cubeSize);
    }
    /**
     * Draws a row arrow across both lower faces. It runs between the centre of front cell (n-1,
     * row) and the centre of side cell (0, row), bending on the centre line.
     */
    public static BufferedImage addFrontRow(BufferedImage img,
            int face, int row, int direction, int cubeSize) {
        //face 5 is shown mirrored, so mirror row and direction
        if (face == 5) {
            // Called through addFrontRowUpsideDown for face 5 with direction 0 or 1, the row and
            // direction are flipped twice and end up as given. For example, row 0 with direction 0
            // becomes row 2 with direction 1 in the wrapper, then row 0 with direction 0 again
            // here.
            row = cubeSize - 1 - row;
            direction = (direction == 0) ? 1 : 0;
        }
        PseudoVariables pv = createFrontVariables(img.getWidth(),
                img.getHeight(), cubeSize);
        Stroke s1 = new BasicStroke((int)pv.stroke);
        Stroke s2 = new BasicStroke((int)(pv.stroke * 2.0));
        BufferedImage ret = new BufferedImage(img.getWidth(),
                img.getHeight(), img.getType());
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.drawImage(img, 0, 0, null);


        double startX = -1;
        double startY = -1;
        double quadX = -1;
        double quadY = -1;
        double endX = -1;
        double endY = -1;
        Path2D.Double line = new Path2D.Double();
        Path2D.Double head = new Path2D.Double();

        switch (direction) {
            case 0: //RIGHT, / up right, TO left side = front, DIR 0
                startX = pv.baseX + pv.frontBaseX
                    + pv.frontW * cubeSize - pv.frontW / 2;
                startY = pv.baseY + pv.frontBaseY + pv.frontH / 2
                    + pv.frontH / 6 + pv.frontH * row;
                quadX = pv.baseX + pv.frontBaseX;
                quadY = pv.baseY + pv.frontBaseY + pv.frontH
                    + pv.frontH / 2 + pv.frontH * row;
                endX = pv.baseX + pv.sideBaseX + pv.sideW / 2;
                endY = pv.baseY + pv.sideBaseY + pv.sideH / 2
                    + pv.sideH / 6 + pv.sideH * row;
                head.moveTo(endX, endY);
                head.lineTo(endX, endY - pv.sideH / 4);
                head.lineTo(endX - pv.sideW / 2, endY - pv.sideH / 6);
                head.lineTo(endX, endY + pv.sideH / 4);
                break;
            // Direction 1 follows the same path in reverse, so the head sits on front cell (n-1,
            // row) with its tip half a cell to the right.
            case 1: //LEFT, \ down left, TO top-middle = top, DIR 1
                startX = pv.baseX + pv.sideBaseX + pv.sideW / 2;
                startY = pv.baseY + pv.sideBaseY + pv.sideH / 2
                    + pv.sideH / 6 + pv.sideH * row;
                quadX = pv.baseX + pv.frontBaseX;
                quadY = pv.baseY + pv.frontBaseY + pv.frontH
                    + pv.frontH / 2 + pv.frontH * row;
                endX = pv.baseX + pv.frontBaseX + pv.frontW * cubeSize
                    - pv.frontW / 2;
                endY = pv.baseY + pv.frontBaseY + pv.frontH / 2
                    + pv.frontH / 6 + pv.frontH * row;
                head.moveTo(endX, endY);
                head.lineTo(endX, endY - pv.frontH / 4);
                head.lineTo(endX + pv.frontW / 2, endY - pv.frontH / 6);
                head.lineTo(endX, endY + pv.frontH / 4);
                break;
        }
        // closePath needs the moveTo made in one of the cases, so direction must be 0 or 1 here,
        // after any face-5 swap.
        head.closePath();
        //each time stroke, half goes in, half goes out
        //so the head should be stroked less
        line.moveTo(startX, startY);
        line.lineTo(quadX, quadY);
        line.lineTo(endX, endY);

        // Same two-pass black-then-white outline as addFrontFace.
        g2d.setStroke(s2);
        g2d.setColor(Color.BLACK);
        g2d.draw(line);
        g2d.draw(head);

        g2d.setStroke(s1);
        g2d.setColor(Color.WHITE);
        g2d.draw(head);
        g2d.fill(head);
        g2d.draw(line);

        g2d.dispose();
        return ret;
    }

    /**
     * Add a column onto a front face.
     * @param img Image to add on to
     * @param column Column to add
     * @param direction Direction for arrow to move through column
     *     (UP SHOULD BE 2, DOWN SHOULD BE 3)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addFrontColumnUpsideDown(BufferedImage img,
            int face, int column, int direction, int cubeSize) {
        // Mirrors the column index and swaps directions 2 and 3. Any direction other than 2
        // becomes 2.
        return addFrontColumn(img, face, cubeSize - 1 - column,
                (direction == 2) ? 3 : 2, cubeSize);
    }
    /**
     * Column arrows run vertically through front column `column` and onto the top face, ending at
     * or starting from the centre of top cell (column, 0).
     */
    public static BufferedImage addFrontColumn(BufferedImage img,
            int face, int column, int direction, int cubeSize) {
        //face 5 is shown mirrored, so mirror column and direction
        if (face == 5) {
            // As with rows, a face-5 call through addFrontColumnUpsideDown with direction 2 or 3
            // flips twice and keeps the given column and direction.
            column = cubeSize - 1 - column;
            direction = (direction == 2) ? 3 : 2;
        }
        PseudoVariables pv = createFrontVariables(img.getWidth(),
                img.getHeight(), cubeSize);
        Stroke s1 = new BasicStroke((int)pv.stroke);
        Stroke s2 = new BasicStroke((int)(pv.stroke * 2.0));
        BufferedImage ret = new BufferedImage(img.getWidth(),
                img.getHeight(), img.getType());
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.drawImage(img, 0, 0, null);

        double startX = -1;
        double startY = -1;
        double quadX = -1;
        double quadY = -1;
        double endX = -1;
        double endY = -1;
        Path2D.Double line = new Path2D.Double();
        Path2D.Double head = new Path2D.Double();

        switch (direction) {
            // Direction 2 starts low in the front column, rises straight up it, then turns onto
            // the top face and ends at the centre of top cell (column, 0). Each column step raises
            // the front points by frontH/3 to follow the slant. Example, column 0: (203, 297.2) →
            // (203, 134.7) → (68.8, 80.5). The head's tip lies half a top cell left of and above
            // the end.
            case 2: //UP, / up right, TO bottom of top face = top, DIR 2
                startX = pv.baseX + pv.frontBaseX + pv.frontW / 2
                    + pv.frontW * column;
                startY = pv.baseY + pv.frontBaseY + pv.frontH * cubeSize
                    + pv.frontH / 2 - pv.frontH / 6 - pv.frontH / 3 * column;
                quadX = pv.baseX + pv.frontBaseX + pv.frontW / 2
                    + pv.frontW * column;
                quadY = pv.baseY + pv.frontBaseY + pv.frontH
                    - pv.frontH / 6 - pv.frontH / 3 * column;
                endX = pv.baseX + pv.topBaseX + pv.topW + pv.topW * column;
                endY = pv.baseY + pv.topBaseY - pv.topH / 3 * column;
                head.moveTo(endX, endY);
                head.lineTo(endX + pv.topW / 4, endY - pv.topH / 12);
                head.lineTo(endX - pv.topW / 2, endY - pv.topH / 6);
                head.lineTo(endX - pv.topW / 3, endY + pv.topH / 8);
                break;
            // Direction 3 follows the same path in reverse, ending low in the front column with
            // the head's tip topH/2 below the end.
            case 3: //DOWN, \ up right, TO top of bottom face = top, DIR 3
                startX = pv.baseX + pv.topBaseX + pv.topW + pv.topW * column;
                startY = pv.baseY + pv.topBaseY - pv.topH / 3 * column;
                quadX = pv.baseX + pv.frontBaseX + pv.frontW / 2
                    + pv.frontW * column;
                quadY = pv.baseY + pv.frontBaseY + pv.frontH
                    - pv.frontH / 6 - pv.frontH / 3 * column;
                endX = pv.baseX + pv.frontBaseX + pv.frontW / 2
                    + pv.frontW * column;
                endY = pv.baseY + pv.frontBaseY + pv.frontH * cubeSize
                    + pv.frontH / 2 - pv.frontH / 6 - pv.frontH / 3 * column;
                head.moveTo(endX, endY);
                head.lineTo(endX + pv.frontW / 4, endY - pv.frontH / 12);
                head.lineTo(endX, endY + pv.topH / 2);
                head.lineTo(endX - pv.frontW / 3, endY + pv.frontH / 8);
                break;
        }
        // As in addFrontRow, the head has a start point only if direction is 2 or 3 after any
        // face-5 swap.
        head.closePath();
        line.moveTo(startX, startY);
        line.lineTo(quadX, quadY);
        line.lineTo(endX, endY);

        g2d.setStroke(s2);
        g2d.setColor(Color.BLACK);
        g2d.draw(line);
        g2d.draw(head);

        g2d.setStroke(s1);
        g2d.setColor(Color.WHITE);
        g2d.draw(head);
        g2d.fill(head);
        g2d.draw(line);

        g2d.dispose();
        return ret;
    }


    /**
     * Side-view picture without an arrow; only "face" is read from the map.
     */
    public static BufferedImage createFaceOnSideNoAddon(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        return createFaceOnSide(width, height, face, cube);
    }
    /**
     * Side-view Map overload: face arrows use addSideFace, and rows and columns use addSideRow and
     * addSideColumn. The same key rules apply as for createFaceInFront.
     */
    public static BufferedImage createFaceOnSide(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        int direction = details.get("direction");
        int cubeSize = cube[0].length;
        BufferedImage img = createFaceOnSide(width, height, face, cube);
        switch (details.get("method")) {
            case JalmeRex.DETAILS_ROTATE_FACE:
                img = addSideFace(img, direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_ROW:
                img = addSideRow(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_COLUMN:
                img = addSideColumn(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
        }
        return img;
    }
    /**
     * Side view: cube[face] fills the left slot, unchanged for faces 0–4 and half-turned for face
     * 5. The top and right slots take neighbouring faces with the turns given in each case.
     */
    public static BufferedImage createFaceOnSide(int width, int height,
            int face, Integer[][][] cube) {
        BufferedImage ret = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        int size = cube[0].length;
        // Same centre-cell picture shortcut as createFaceInFront.
        if (RCMain.UNLOCKED) {
            int x = (width / 2) - 50;
            int y = (height / 2) - 50;
            g2d.drawImage(RCMain.MANE6[cube[face][size / 2][size / 2]],
                    x, y, null);
            g2d.dispose();
            return ret;
        }

        PseudoVariables pv = createFrontVariables(width, height, size);
        g2d.setStroke(new BasicStroke((int)pv.stroke));
        Path2D.Double faces[][][] = createTopSideFrontFaces(pv);

        //paint faces in order TOP, SIDE, FRONT
        switch (face) {
            // Top from cube[5] read as [y][n-1-x], side from cube[0] unchanged, front from cube[3]
            // read as [n-1-y][x].
            case 0:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][y][pv.cubeSize - 1 - x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][pv.cubeSize - 1 - y][x]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFront with face 2: cube[0], cube[1] and cube[2],
            // all unchanged.
            case 1:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][x][y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFront with face 3.
            case 2:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][y][pv.cubeSize - 1 - x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFront with face 5.
            case 3:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[2] and front from cube[3], both read as [y][n-1-x], side from cube[4]
            // unchanged.
            case 4:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[2][y][pv.cubeSize - 1 - x]]); //TOP
                         g2d.fill(faces[0][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[4][x][y]]); //SIDE
                         g2d.fill(faces[1][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[3][y][pv.cubeSize - 1 - x]]); //FRONT
                         g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFront with face 1.
            case 5:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][pv.cubeSize - 1 - y][x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
        }

        //grid lines between top, side, and front faces
        //so they are in between if the faces are created in order TOP, SIDE, FRONT
        paintTopSideFrontGrid(pv, g2d);
        g2d.dispose();
        return ret;
    }

    /**
     * Upside-down side picture without an arrow; only "face" is read from the map.
     */
    public static BufferedImage createFaceOnSideUpsideDownNoAddon(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        return createFaceOnSideUpsideDown(width, height, face, cube);
    }
    /**
     * Upside-down side overload: face arrows use addSideFace, and rows and columns go through the
     * mirroring wrappers.
     */
    public static BufferedImage createFaceOnSideUpsideDown(int width, int height,
            Map<String, Integer> details, Integer[][][] cube) {
        int face = details.get("face");
        int direction = details.get("direction");
        int cubeSize = cube[0].length;
        BufferedImage img = createFaceOnSideUpsideDown(width, height, face, cube);
        switch (details.get("method")) {
            case JalmeRex.DETAILS_ROTATE_FACE:
                img = addSideFace(img, direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_ROW:
                img = addSideRowUpsideDown(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
            case JalmeRex.DETAILS_ROTATE_COLUMN:
                img = addSideColumnUpsideDown(img, face,
                        details.get("rowcolumn"), direction, cubeSize);
                break;
        }
        return img;
    }
    /**
     * Upside-down side view: cube[face] fills the left slot half-turned for faces 0–4 and
     * unchanged for face 5. Several cases repeat a createFaceInFrontUpsideDown mapping with the
     * face index shifted by one.
     */
    public static BufferedImage createFaceOnSideUpsideDown(int width, int height,
            int face, Integer[][][] cube) {
        BufferedImage ret = new BufferedImage(width, height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);

        int size = cube[0].length;
        // Same centre-cell picture shortcut as the other renderers.
        if (RCMain.UNLOCKED) {
            int x = (width / 2) - 50;
            int y = (height / 2) - 50;
            g2d.drawImage(RCMain.MANE6[cube[face][size / 2][size / 2]],
                    x, y, null);
            g2d.dispose();
            return ret;
        }

        PseudoVariables pv = createFrontVariables(width, height, cube[0].length);
        g2d.setStroke(new BasicStroke((int)pv.stroke));
        Path2D.Double faces[][][] = createTopSideFrontFaces(pv);

        //paint faces in order TOP, SIDE, FRONT
        switch (face) {
            // Top from cube[2] and front from cube[1], both read as [n-1-y][x], side from cube[0]
            // half-turned.
            case 0:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][pv.cubeSize - 1 - y][x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[0][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][pv.cubeSize - 1 - y][x]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFrontUpsideDown with face 5.
            case 1:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][x][y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[5][x][y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFrontUpsideDown with face 1.
            case 2:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][pv.cubeSize - 1 - y][x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[1][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFrontUpsideDown with face 2.
            case 3:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[2][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Top from cube[5] read as [n-1-y][x], side from cube[4] half-turned, front from
            // cube[1] read as [y][n-1-x].
            case 4:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[5][pv.cubeSize - 1 - y][x]]); //TOP
                         g2d.fill(faces[0][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[4][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //SIDE
                         g2d.fill(faces[1][x][y]);
                         g2d.setColor(JalmeRex.FACE_COLORS[
                                 cube[1][y][pv.cubeSize - 1 - x]]); //FRONT
                         g2d.fill(faces[2][x][y]);
                    }
                }
                break;
            // Same cell mapping as createFaceInFrontUpsideDown with face 3.
            case 5:
                for (int x=0; x<pv.cubeSize; x++) { //top, left to right
                    for (int y=0; y<pv.cubeSize; y++) {
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[4][y][pv.cubeSize - 1 - x]]); //TOP
                        g2d.fill(faces[0][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[cube[5][x][y]]); //SIDE
                        g2d.fill(faces[1][x][y]);
                        g2d.setColor(JalmeRex.FACE_COLORS[
                                cube[3][pv.cubeSize - 1 - x][pv.cubeSize - 1 - y]]); //FRONT
                        g2d.fill(faces[2][x][y]);
                    }
                }
                break;
        }

        //grid lines between top, side, and front faces
        //so they are in between if the faces are created in order TOP, SIDE, FRONT
        paintTopSideFrontGrid(pv, g2d);

        g2d.dispose();
        return ret;
    }


    /**
     * Add a face to a side face.
     * @param img Image to add on to
     * @param direction Direction to add it through (UP RIGHT SHOULD BE 0, DOWN LEFT SHOULD BE 1)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addSideFace(BufferedImage img, int direction, int cubeSize) {
        // As with addFrontFace, the geometry comes from img's size and the given cubeSize, so both
        // must match the ones used to draw img.
        PseudoVariables pv = createFrontVariables(img.getWidth(),
                img.getHeight(), cubeSize);
        Stroke s1 = new BasicStroke((int)pv.stroke);
        Stroke s2 = new BasicStroke((int)(pv.stroke * 2.0));

        // Draws onto a copy; img is only read.
        BufferedImage ret = new BufferedImage(img.getWidth(),
                img.getHeight(), img.getType());
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.drawImage(img, 0, 0, null);

        // These -1 values remain only when direction is neither 0 nor 1.
        double startX = -1;
        double startY = -1;
        double quadX = -1;
        double quadY = -1;
        double endX = -1;
        double endY = -1;

        switch (direction) {
            // Direction 0 starts in side column n-1, crosses up and left to the centre of side
            // cell (0, 0), then runs down column 0 to the centre of side cell (0, n-1), where the
            // head sits. Example (351×351, n = 3): (148, 167.2) → (38, 123.8) → (38, 253.8).
            case 0: //RIGHT, / up right, TO top of bottom face = top, DIR 0
                startX = pv.baseX + pv.sideBaseX
                    + pv.sideW * cubeSize - pv.sideW / 2;
                startY = pv.baseY + pv.sideBaseY
                    + pv.sideH + pv.sideH / 2 - pv.sideH / 6;
                quadX = pv.baseX + pv.sideBaseX + pv.sideW / 2;
                quadY = pv.baseY + pv.sideBaseY
                    + pv.sideH / 2 + pv.sideH / 6;
                endX = pv.baseX + pv.sideBaseX + pv.sideW / 2;
                endY = pv.baseY + pv.sideBaseY + pv.sideH * cubeSize
                    - pv.sideH / 2 + pv.sideH / 6;
                break;
            // Direction 1 starts at the centre of side cell (0, 0), crosses to column n-1, then
            // runs down that column. Example: (38, 123.8) → (148, 167.2) → (148, 297.2).
            case 1: //LEFT, \ up left, TO bottom of top face = bottom,  DIR 1
                startX = pv.baseX + pv.sideBaseX + pv.sideW / 2;
                startY = pv.baseY + pv.sideBaseY
                    + pv.sideH / 2 + pv.sideH / 6;
                quadX = pv.baseX + pv.sideBaseX
                    + pv.sideW * cubeSize - pv.sideW / 2;
                quadY = pv.baseY + pv.sideBaseY
                    + pv.sideH + pv.sideH / 2 - pv.sideH / 6;
                endX = pv.baseX + pv.sideBaseX
                    + pv.sideW * cubeSize - pv.sideW / 2;
                endY = pv.baseY + pv.sideBaseY + pv.sideH * cubeSize
                    + pv.sideH / 2 - pv.sideH / 6;
                break;
        }

        Path2D.Double line = new Path2D.Double();
        Path2D.Double head = new Path2D.Double();
        line.moveTo(startX, startY);
        line.lineTo(quadX, quadY);
        line.lineTo(endX, endY);

        //each time stroke, half goes in, half goes out
        //so the head should be stroked less
        head.moveTo(endX, endY);
        // The head mirrors addFrontFace's head: one flank is a third cell right, the tip is topH/2
        // below the end, and the other flank is a quarter cell left. It uses the front cell sizes,
        // which equal the side's.
        head.lineTo(endX + pv.frontW / 3, endY + pv.frontH / 8);
        head.lineTo(endX, endY + pv.topH / 2);
        head.lineTo(endX - pv.frontW / 4, endY - pv.frontH / 12);
        head.closePath();

        // Wide black pass first, then narrow white, giving the outlined arrow.
        g2d.setStroke(s2);
        g2d.setColor(Color.BLACK);
        g2d.draw(line);
        g2d.draw(head);

        g2d.setStroke(s1);
        g2d.setColor(Color.WHITE);
        g2d.draw(head);
        g2d.fill(head);
        g2d.draw(line);

        g2d.dispose();
        return ret;

    }


    /**
     * Add a row onto a side face.
     * @param img Image to add on to
     * @param row Row to add
     * @param direction Direction for arrow to move through row
     *     (RIGHT SHOULD BE 0, LEFT SHOULD BE 1)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addSideRowUpsideDown(BufferedImage img,
            int face, int row, int direction, int cubeSize) {
        // Same mirroring as addFrontRowUpsideDown (row n-1-row, directions 0 and 1 swapped),
        // routed through addSideRow.
        return addSideRow(img, face, cubeSize - 1 - row,
                (direction == 0) ? 1 : 0, cubeSize);
    }
    /**
     * Side rows reuse the front-row arrow, whose path already spans both lower faces. Its face-5
     * mirroring and its direction 0-or-1 requirement therefore apply here too.
     */
    public static BufferedImage addSideRow(BufferedImage img,
            int face, int row, int direction, int cubeSize) {
        return addFrontRow(img, face, row, direction, cubeSize);
    }


    /**
     * Add a column onto a side face.
     * @param img Image to add on to
     * @param column Column to add
     * @param direction Direction for arrow to move through column
     *     (UP SHOULD BE 2, DOWN SHOULD BE 3)
     * @param cubeSize Size of the cube
     */
    public static BufferedImage addSideColumnUpsideDown(BufferedImage img,
            int face, int column, int direction, int cubeSize) {
        // Mirrors the column index and swaps directions 2 and 3; any value other than 2 becomes 2.
        return addSideColumn(img, face, cubeSize - 1 - column,
                (direction == 2) ? 3 : 2, cubeSize);
    }
    /**
     * Column arrows for the side view run vertically through side column `column` and onto the top
     * face at top cell (n-1, column).
     */
    public static BufferedImage addSideColumn(BufferedImage img,
            int face, int column, int direction, int cubeSize) {
        //face 5 is shown mirrored, so mirror column and direction
        if (face == 5) {
            // A face-5 call through addSideColumnUpsideDown with direction 2 or 3 flips twice and
            // keeps the given column and direction.
            column = cubeSize - 1 - column;
            direction = (direction == 2) ? 3 : 2;
        }
        PseudoVariables pv = createFrontVariables(img.getWidth(),
                img.getHeight(), cubeSize);
        Stroke s1 = new BasicStroke((int)pv.stroke);
        Stroke s2 = new BasicStroke((int)(pv.stroke * 2.0));
        // Copy-then-draw, as in the other add methods.
        BufferedImage ret = new BufferedImage(img.getWidth(),
                img.getHeight(), img.getType());
        Graphics2D g2d = ret.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        g2d.drawImage(img, 0, 0, null);

        double startX = -1;
        double startY = -1;
        double quadX = -1;
        double quadY = -1;
        double endX = -1;
        double endY = -1;
        Path2D.Double line = new Path2D.Double();
        Path2D.Double head = new Path2D.Double();

        switch (direction) {
            // Direction 2 starts at the centre of side cell (column, n-1), rises to the midpoint
            // of that column's top edge, then ends at the centre of top cell (n-1, column). Each
            // column step lowers the side points by sideH/3. Example, column 0: (38, 253.8) → (38,
            // 91.3) → (175.5, 38.8). The head's tip lies half a top cell right of the end.
            case 2: //UP, / up right, TO bottom of top face = top, DIR 2
                startX = pv.baseX + pv.sideBaseX + pv.sideW / 2
                    + pv.sideW * column;
                startY = pv.baseY + pv.sideBaseY + pv.sideH * cubeSize
                    - pv.sideH / 2 + pv.sideH / 6 + pv.sideH / 3 * column;
                quadX = pv.baseX + pv.sideBaseX + pv.sideW / 2
                    + pv.sideW * column;
                quadY = pv.baseY + pv.sideBaseY + pv.sideH / 6
                    + pv.sideH / 3 * column;
                endX = pv.baseX + pv.topBaseX
                    + pv.topW * cubeSize + pv.topW * column;
                endY = pv.baseY + pv.topBaseY - pv.topH / 3
                    * (cubeSize - 1 - column);
                head.moveTo(endX, endY);
                head.lineTo(endX - pv.topW / 4, endY - pv.topH / 12);
                head.lineTo(endX + pv.topW / 2, endY - pv.topH / 6);
                head.lineTo(endX + pv.topW / 3, endY + pv.topH / 8);
                break;
            // Direction 3 follows the same path in reverse, ending at the centre of side cell
            // (column, n-1) with the head's tip topH/2 below it.
            case 3: //DOWN, \ up right, TO top of bottom face = top, DIR 3
                startX = pv.baseX + pv.topBaseX
                    + pv.topW * cubeSize + pv.topW * column;
                startY = pv.baseY + pv.topBaseY
                    - pv.topH / 3 * (cubeSize - 1 - column);
                quadX = pv.baseX + pv.sideBaseX + pv.sideW / 2
                    + pv.sideW * column;
                quadY = pv.baseY + pv.sideBaseY + pv.sideH / 6
                    + pv.sideH / 3 * column;
                endX = pv.baseX + pv.sideBaseX + pv.sideW / 2
                    + pv.sideW * column;
                endY = pv.baseY + pv.sideBaseY + pv.sideH * cubeSize
                    - pv.sideH / 2 + pv.sideH / 6 + pv.sideH / 3 * column;
                head.moveTo(endX, endY);
                head.lineTo(endX + pv.sideW / 3, endY + pv.sideH / 8);
                head.lineTo(endX, endY + pv.topH / 2);
                head.lineTo(endX - pv.sideW / 4, endY - pv.sideH / 12);
                break;
        }
        // closePath needs the moveTo from one of the cases, so direction must be 2 or 3 here,
        // after any face-5 swap.
        head.closePath();
        line.moveTo(startX, startY);
        line.lineTo(quadX, quadY);
        line.lineTo(endX, endY);

        // Same black-then-white two-pass outline as the other arrows; the order keeps the white on
        // top.
        g2d.setStroke(s2);
        g2d.setColor(Color.BLACK);
        g2d.draw(line);
        g2d.draw(head);

        g2d.setStroke(s1);
        g2d.setColor(Color.WHITE);
        g2d.draw(head);
        g2d.fill(head);
        g2d.draw(line);

        g2d.dispose();
        return ret;
    }

}
