/*
 * Tests the pseudo-3D face images by probing single pixels. Each view draws three faces, a top
 * (0), a side (1) and a front (2), into a DIM-square image, and centre() works out by hand where
 * each of their nine cells lies. cells() lights one facelet at a time in colour 1, with every
 * other facelet in colour 0, and records which cell changes. This builds a map from drawn cell to
 * facelet. The first test checks that the chosen face is drawn whole and centred, and that cells
 * touching across each drawn edge belong to one cubie. The second test checks that a turn drawn as
 * an arrow changes only the turned row.
 */
package jalmerex.gui.graphics2d;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

import jalmerex.game.JalmeRex;
import jalmerex.game.Turns;
import jalmerex.gui.graphics3d.JalmeRex3D;

public class CubeViewerPseudo3DTest {

    private static final int DIM = 300;

    /**
     * Gives the four static factory methods one signature, so cells() can drive each of them the
     * same way.
     */
    private interface View {
        BufferedImage of(int face, Integer[][][] cube);
    }

    /** Centre of cell (x, y) of the top (0), side (1) or front (2) face in a DIM image of a 3 cube. */
    private static int[] centre(int shown, int x, int y) {
        // w is the last pixel index and edge is a margin. With DIM 300: w = 299, edge ≈ 8.54 and
        // top ≈ 68.3, so for the top face topW ≈ 45.6. Cell (1, 1) then lands at x ≈ 0.5 + 12.8 +
        // 45.6 × 3 ≈ 150 and y ≈ 68.8, the middle of the top edge of the cube.
        double w = DIM - 1, edge = w / 35, base = 0.5, top = edge + w / 5;
        double topW = (w / 2 - edge * 1.5) / 3, topH = (w - 2 * edge - top) / 4;
        double sideW = (w / 2 - edge) / 3, sideH = (w - edge - top) / 4;
        // The top face is a rhombus: each step in x or y moves right by topW, and y − x moves the
        // point down or up by a third of topH.
        if (shown == 0) {
            return new int[] {(int) (base + edge * 1.5 + topW * (x + y + 1)), (int) (base + top + topH / 3 * (y - x))};
        }
        // The side face fills the left half starting at edge, and the front fills the right half
        // starting at w / 2. drop slants the cells: the side descends as x grows, while the front
        // rises (3 − x − .5).
        double left = shown == 1 ? edge : w / 2;
        double drop = shown == 1 ? x + .5 : 3 - x - .5;
        return new int[] {(int) (base + left + sideW * (x + .5)), (int) (base + top + sideH * (y + .5) + sideH / 3 * drop)};
    }

    /** Which facelet each cell shows: each facelet is lit alone in turn. */
    private static int[][][][] cells(View view, int face) {
        // cells[shown][x][y] holds {face, fx, fy} of the facelet seen there, or null if no facelet
        // lit that cell. Each view and face costs 54 renders.
        int[][][][] cells = new int[3][3][3][];
        for (int f = 0; f < 6; f++) {
            for (int fx = 0; fx < 3; fx++) {
                for (int fy = 0; fy < 3; fy++) {
                    Integer[][][] cube = new Integer[6][3][3];
                    for (Integer[][] side : cube) {
                        for (Integer[] row : side) {
                            // Integer arrays start as null, so every facelet is set to colour 0
                            // before exactly one is set to 1.
                            Arrays.fill(row, 0);
                        }
                    }
                    cube[f][fx][fy] = 1;
                    BufferedImage img = view.of(face, cube);
                    for (int shown = 0; shown < 3; shown++) {
                        for (int x = 0; x < 3; x++) {
                            for (int y = 0; y < 3; y++) {
                                int[] p = centre(shown, x, y);
                                if (new Color(img.getRGB(p[0], p[1])).equals(JalmeRex.FACE_COLORS[1])) {
                                    cells[shown][x][y] = new int[] {f, fx, fy};
                                }
                            }
                        }
                    }
                }
            }
        }
        return cells;
    }

    @Test
    public void facesMeetAlongTheEdgesTheirCubiesShare() {
        JalmeRex3D cubies = new JalmeRex3D(0.3f, new JalmeRex(3));
        View[] views = {
            (face, cube) -> CubeViewerPseudo3D.createFaceInFront(DIM, DIM, face, cube),
            (face, cube) -> CubeViewerPseudo3D.createFaceInFrontUpsideDown(DIM, DIM, face, cube),
            (face, cube) -> CubeViewerPseudo3D.createFaceOnSide(DIM, DIM, face, cube),
            (face, cube) -> CubeViewerPseudo3D.createFaceOnSideUpsideDown(DIM, DIM, face, cube)
        };
        for (int v = 0; v < views.length; v++) {
            for (int face = 0; face < 6; face++) {
                int[][][][] cells = cells(views[v], face);
                String view = "view " + v + " of face " + face;
                // Views 0 and 1 draw the chosen face as the front (shown 2), and views 2 and 3
                // draw it on the side (shown 1). Either way, its middle cell must show that face's
                // own centre facelet.
                int[] centre = cells[v < 2 ? 2 : 1][1][1];
                assertNotNull(view, centre);
                assertArrayEquals(view, new int[] {face, 1, 1}, centre);
                // Walks the three drawn edges: top column 0 against side row 0, top row 2 against
                // front row 0, and side column 2 against front column 0. The i-th cells on either
                // side of an edge must share a cubie.
                for (int i = 0; i < 3; i++) {
                    sameCubie(cubies, view, cells[0][0][i], cells[1][i][0]);
                    sameCubie(cubies, view, cells[0][i][2], cells[2][i][0]);
                    sameCubie(cubies, view, cells[1][2][i], cells[2][0][i]);
                }
            }
        }
    }

    private static void sameCubie(JalmeRex3D cubies, String view, int[] a, int[] b) {
        assertNotNull(view, a);
        assertNotNull(view, b);
        // Gives one cubie coordinate per facelet; equal coordinates mean both facelets sit on the
        // same cubie.
        int[][] pos = cubies.convertFaceletsToCubies(new int[][] {a, b});
        assertArrayEquals(view + " " + Arrays.toString(a) + " " + Arrays.toString(b), pos[0], pos[1]);
    }

    @Test
    public void arrowsShowTheTurnOnTheFrontFace() {
        Integer[][][] cube = Turns.solved(3);
        BufferedImage plain = CubeViewerPseudo3D.createFaceInFront(DIM, DIM, JalmeRex.FRONT, cube);
        // Passing a turn instead of a face draws the front with an arrow for that turn, here row 0
        // turning left.
        BufferedImage arrow = CubeViewerPseudo3D.createFaceInFront(DIM, DIM,
                Turns.turn(JalmeRex.DETAILS_ROTATE_ROW, JalmeRex.FRONT, 0, JalmeRex.DIR_LEFT), cube);
        // Cell (1, 0) of the front lies on the turned row, at about (220, 124) in a 300 image.
        // Cell (1, 2) is on row 2, which the arrow must leave unchanged.
        int[] onRow = centre(2, 1, 0);
        int[] offRow = centre(2, 1, 2);
        assertNotEquals(plain.getRGB(onRow[0], onRow[1]), arrow.getRGB(onRow[0], onRow[1]));
        assertEquals(plain.getRGB(offRow[0], offRow[1]), arrow.getRGB(offRow[0], offRow[1]));
    }
}
