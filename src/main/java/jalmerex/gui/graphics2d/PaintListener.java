/*
 * Contract for DrawPanel's delegates: draw on the given component's graphics and report size
 * hints, with null meaning no hint.
 */
package jalmerex.gui.graphics2d;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.EventListener;

public interface PaintListener extends EventListener {
	
	public void onPaint(Component source, Graphics g);
	
	
	public Dimension getMinimumSize();
	
	public Dimension getPreferredSize();
	
	public Dimension getMaximumSize();
}
