/*
 * Tests the 2D net view. A DrawPanel subclass counts repaint calls instead of painting, and the
 * test checks that each of two turns on a 3 cube causes exactly one repaint. It then paints the
 * panel into an image and reads the facelet colours along the net's middle line, first with the
 * net drawn vertically and then horizontally. Each read is compared with the same facelets taken
 * straight from the cube model. Both sides collapse runs of one colour, because a facelet spans
 * many pixels and neighbouring facelets of one colour merge on screen.
 */
package jalmerex.gui.graphics2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import jalmerex.game.JalmeRex;

public class CubeViewer2DTest {

    /**
     * Counts calls to the panel's overridden repaint, so nothing is actually painted when the cube
     * changes.
     */
    private int repaints;

    /** Adds the colour unless it continues the run of the last one. */
    private static void addRun(List<Color> colours, Color c) {
        // For example, adding RED, RED, BLUE, RED gives [RED, BLUE, RED]: a colour is dropped only
        // when it repeats the last entry.
        if (colours.isEmpty() || !colours.get(colours.size() - 1).equals(c)) {
            colours.add(c);
        }
    }

    /** The facelet colours met along the net's middle line, each run of one colour once. */
    private static List<Color> alongMiddle(DrawPanel panel, boolean vertical) {
        BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        panel.paint(img.getGraphics());
        List<Color> seen = new ArrayList<Color>();
        int length = vertical ? img.getHeight() : img.getWidth();
        for (int i = 0; i < length; i++) {
            // Samples the centre column (x = width / 2) when vertical, otherwise the centre row.
            // Pixels that are not a face colour, such as background and borders, are skipped, so a
            // border between two facelets of one colour does not split their run.
            Color c = new Color(vertical ? img.getRGB(img.getWidth() / 2, i) : img.getRGB(i, img.getHeight() / 2));
            if (Arrays.asList(JalmeRex.FACE_COLORS).contains(c)) {
                addRun(seen, c);
            }
        }
        return seen;
    }

    /** Middle facelets of faces 0, 2, 4 and 5 in net order, each run of one colour once. */
    private static List<Color> expected(JalmeRex cube) {
        List<Color> colours = new ArrayList<Color>();
        // Reads column 1 of each face from y = 0 to 2. Runs are collapsed across face boundaries
        // in the same way the pixel scan collapses them.
        for (int face : new int[] {JalmeRex.TOP, JalmeRex.FRONT, JalmeRex.BOTTOM, JalmeRex.BACK}) {
            for (int y = 0; y < 3; y++) {
                addRun(colours, JalmeRex.FACE_COLORS[cube.getFacelet(face, 1, y)]);
            }
        }
        return colours;
    }

    @Test
    public void netShowsEachFaceletInItsPlaceAndRepaintsOnTurns() {
        JalmeRex cube = new JalmeRex(3);
        DrawPanel panel = new DrawPanel() {
            @Override
            public void repaint() {
                repaints++;
            }
        };
        CubeViewer2D net = new CubeViewer2D(cube, panel);
        panel.addPaintListener(net);
        // Zeroed after the viewer is built and registered as a listener, so only the two turns
        // below are counted.
        repaints = 0;
        cube.rotateColumn(JalmeRex.FRONT, 1, JalmeRex.DIR_UP);
        cube.rotateRow(JalmeRex.FRONT, 0, JalmeRex.DIR_LEFT);
        // Waits for both turns to finish before the count is checked.
        cube.waitForRotation();
        assertEquals(2, repaints);

        // The first read is vertical, so the panel is given a size taller than it is wide before
        // painting.
        panel.setSize(new Dimension(270, 360));
        assertEquals(expected(cube), alongMiddle(panel, true));

        net.setOrientation(CubeViewer2D.HORIZONTAL);
        // After switching to the horizontal layout, the preferred size must be wider than it is
        // tall, or the middle row would not cross the whole net.
        panel.setSize(panel.getPreferredSize());
        assertTrue(panel.getWidth() > panel.getHeight());
        assertEquals(expected(cube), alongMiddle(panel, false));
    }
}
