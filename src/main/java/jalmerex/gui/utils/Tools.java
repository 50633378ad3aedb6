/*
 * Builds a decimal digit as seven-segment bars in one Path2D, ready for filling. Each private
 * segment method appends one subpath, a trapezoid or, for the middle bar, a hexagon, which Java 2D
 * closes when filling. The bars sit in a box size*2/3 wide and size tall with its top-left corner
 * at (x, y) and y growing downward. createDigit adds the segments lit for n, and
 * createNegativeDigit adds exactly the remaining ones.
 */
package jalmerex.gui.utils;

import java.awt.geom.Path2D;

public class Tools {

	//---------------------------------------------------------------------------------------
	// Numbers
	//---------------------------------------------------------------------------------------
	
	public static Path2D.Float createDigit(int n, float size, float x, float y) {
		// Only single digits 0..9 can be drawn; any other value throws, with n in the message.
		if (n < 0 || n > 9) throw new IllegalArgumentException("n must be between 0 and 9" + " (n=" + n + ")");
		
		Path2D.Float path = new Path2D.Float();
		// Each test lists the digits that light one segment; for n = 7 only top, topRight and
		// bottomRight pass.
		if (n == 0 || n == 2 || n == 3 || n >= 5) top(path, size, x, y);
		if (n == 0 || (n >= 4 && n <= 6) || n >= 8) topLeft(path, size, x, y);
		if (n != 2) bottomRight(path, size, x, y);
		if ((n >= 2 && n <= 6) || n >= 8) middle(path, size, x, y);
		if (n == 0 || n == 2 || n == 6 || n == 8) bottomLeft(path, size, x, y);
		if (n != 5 && n != 6) topRight(path, size, x, y);
		// Digit 9 is not in this list, so it is drawn without the bottom bar.
		if (n == 0 || n == 2 || n == 3 || n == 5 || n == 6 || n == 8) bottom(path, size, x, y);
		return path;
	}
	
	/**
	 * Each test picks the digits for which the matching test in createDigit fails, so for n = 8,
	 * which lights all seven segments, the returned path is empty.
	 */
	public static Path2D.Float createNegativeDigit(int n, float size, float x, float y) {
		if (n < 0 || n > 9) throw new IllegalArgumentException("n must be between 0 and 9" + " (n=" + n + ")");
		
		Path2D.Float path = new Path2D.Float();
		if (n == 1 || n == 4) top(path, size, x, y);
		if ((n >= 1 && n <= 3) || n == 7) topLeft(path, size, x, y);
		if (n == 5 || n == 6) topRight(path, size, x, y);
		if (n <= 1 || n == 7) middle(path, size, x, y);
		if (n == 1 || (n >= 3 && n <= 5) || n == 7 || n == 9) bottomLeft(path, size, x, y);
		if (n == 2) bottomRight(path, size, x, y);
		if (n == 1 || n == 4 || n == 7 || n == 9) bottom(path, size, x, y);
		return path;
	}
	
	//---------------------------------------------------------------------------------------
	// Digit lines
	//---------------------------------------------------------------------------------------
	
	private static void top(Path2D.Float path, float size, float x, float y) {
		// Offset is the gap kept from the box edges. With size 30 it is 1, so the outer side runs
		// from (x+2, y+1) to (x+18, y+1), and the inner side narrows to x+6.2..x+13.8 at about
		// y+5.29, making the bar size/7 thick.
		float offset = size / 30;
		path.moveTo(x + offset * 2, y + offset);
		path.lineTo(x - offset * 2 + size * 2 / 3, y + offset);
		path.lineTo(x - offset * 6.2 + size * 2 / 3, y + offset + size / 7);
		path.lineTo(x + offset * 6.2, y + offset + size / 7);	
	}	
	
	private static void topLeft(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		path.moveTo(x + offset, y + offset * 2);
		// The lower end stops offset*2/3 above the mid-line, which leaves room for the middle
		// bar's tip; with size 30 the outer side spans y+2 to about y+14.33.
		path.lineTo(x + offset, y - offset * 2 / 3 + size / 2);
		path.lineTo(x + offset + size / 7, y - offset * 3.2 + size / 2);
		path.lineTo(x + offset + size / 7, y + offset * 6.2);
	}	
	
	private static void topRight(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		// Mirrors topLeft across the box's vertical centre, measuring from the right edge at x +
		// size*2/3.
		path.moveTo(x - offset + size * 2 / 3, y + offset * 2);
		path.lineTo(x - offset + size * 2 / 3, y - offset * 2 / 3 + size / 2);
		path.lineTo(x - offset + size * 2 / 3 - size / 7, y - offset * 3.2 + size / 2);
		path.lineTo(x - offset + size * 2 / 3 - size / 7, y + offset * 6.2);
	}	
	
	private static void middle(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		// With size 30 the tips lie on y+15 at about x+2.43 and x+17.57, and the flat sides lie at
		// y+12.8 and y+17.2.
		path.moveTo(x + offset + size / 21, y + size / 2);
		path.lineTo(x + offset * 6.2, y - offset * 2.2 + size / 2);
		path.lineTo(x - offset * 6.2 + size * 2 / 3, y - offset * 2.2 + size / 2);
		path.lineTo(x - offset - size / 21 + size * 2 / 3, y + size / 2);
		path.lineTo(x - offset * 6.2 + size * 2 / 3, y + offset * 2.2 + size / 2);
		path.lineTo(x + offset * 6.2, y + offset * 2.2 + size / 2);
	}	
	
	private static void bottomLeft(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		path.moveTo(x + offset, y + offset * 2 / 3 + size / 2);
		path.lineTo(x + offset, y - offset * 2 + size);
		path.lineTo(x + offset + size / 7, y - offset * 6.2 + size);
		path.lineTo(x + offset + size / 7, y + offset * 3.2 + size / 2);
	}
	
	private static void bottomRight(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		path.moveTo(x - offset + size * 2 / 3, y + offset * 2 / 3 + size / 2);
		path.lineTo(x - offset + size * 2 / 3, y - offset * 2 + size);
		path.lineTo(x - offset + size * 2 / 3 - size / 7, y - offset * 6.2 + size);
		path.lineTo(x - offset + size * 2 / 3 - size / 7, y + offset * 3.2 + size / 2);
	}
	
	private static void bottom(Path2D.Float path, float size, float x, float y) {
		float offset = size / 30;
		// Mirrors top across the box's horizontal centre: the outer side sits offset above the
		// bottom edge, and the inner side is size/7 higher.
		path.moveTo(x + offset * 2, y - offset + size);
		path.lineTo(x - offset * 2 + size * 2 / 3, y - offset + size);
		path.lineTo(x - offset * 6.2 + size * 2 / 3, y - offset + size * 6 / 7);
		path.lineTo(x + offset * 6.2, y - offset + size * 6 / 7);	
	}	
}
