/*
 * Checks the seven-segment shapes from Tools. For every digit from 0 to 9, the lit shape and the
 * unlit shape must not overlap and must together equal the shape of 8, which lights every segment.
 * The unlit shape of 8 must be empty, and the digits −1 and 10 must be rejected with
 * IllegalArgumentException.
 */
package jalmerex.gui.utils;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.geom.Area;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void digitAndNegativeDigitTogetherLightAllSevenSegmentsOnce() {
        Area eight = new Area(Tools.createDigit(8, 30, 5, 5));
        for (int n = 0; n <= 9; n++) {
            Area lit = new Area(Tools.createDigit(n, 30, 5, 5));
            Area unlit = new Area(Tools.createNegativeDigit(n, 30, 5, 5));

            Area both = new Area(lit);
            both.intersect(unlit);
            assertTrue("overlap in " + n, both.isEmpty());

            lit.add(unlit);
            // Area.equals compares the enclosed geometry, so this means the two shapes together
            // cover exactly the seven segments of 8.
            assertTrue("segments of " + n, eight.equals(lit));
        }
        assertTrue(new Area(Tools.createNegativeDigit(8, 30, 5, 5)).isEmpty());
    }

    @Test
    public void onlyDigitsZeroToNine() {
        // These values lie just outside the range 0 to 9, one on each side.
        for (int n : new int[] {-1, 10}) {
            try {
                Tools.createDigit(n, 30, 0, 0);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
