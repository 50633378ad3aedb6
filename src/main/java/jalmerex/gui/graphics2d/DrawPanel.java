/*
 * A Swing panel that hands its painting and size hints to a list of PaintListener objects.
 * paintComponent first clears the background through the superclass, then lets each listener draw
 * in the order it was added. Each size hint is the largest of the listeners' non-null answers,
 * taken per dimension, and falls back to JPanel's own value when that comes to 0 by 0.
 */
package jalmerex.gui.graphics2d;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class DrawPanel extends JPanel {
	
	private List<PaintListener> pls;
	
	public DrawPanel() {
		super();
		
		pls = new ArrayList<>();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		// Listeners run in registration order, so later ones draw over earlier ones.
		for (int i = 0; i < pls.size(); i++) {
			pls.get(i).onPaint(this, g);
		}
	}
	
	public void addPaintListener(PaintListener pl) {
		// Nulls are dropped; the same listener may be added twice and then paints twice.
		if (pl != null) {
			pls.add(pl);
		}
	}
	
	public void removePaintListener(PaintListener pl) {
		pls.remove(pl);
	}
	
	/**
	 * An index outside the list throws IndexOutOfBoundsException, as List.remove does.
	 */
	public void removePaintListener(int index) {
		pls.remove(index);
	}
	
	@Override
	public Dimension getMinimumSize() {
		Dimension min = new Dimension(0, 0);
		// Width and height are maximised separately, so listeners of 45 by 60 and 80 by 20 give 80
		// by 60.
		for (int i = 0; i < pls.size(); i++) {
			Dimension dim = pls.get(i).getMinimumSize();
			if (dim != null) {
				if (dim.width > min.width) {
					min.width = dim.width;
				}
				
				if (dim.height > min.height) {
					min.height = dim.height;
				}
			}
		}
		
		if (min.equals(new Dimension(0, 0))) {
			return super.getMinimumSize();
		} else {
			return min;
		}
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension pref = new Dimension(0, 0);
		for (int i = 0; i < pls.size(); i++) {
			Dimension dim = pls.get(i).getPreferredSize();
			if (dim != null) {
				if (dim.width > pref.width) {
					pref.width = dim.width;
				}

				if (dim.height > pref.height) {
					pref.height = dim.height;
				}
			}
		}
		
		if (pref.equals(new Dimension(0, 0))) {
			return super.getPreferredSize();
		} else {
			return pref;
		}
	}
	
	@Override
	public Dimension getMaximumSize() {
		Dimension max = new Dimension(0, 0);
		for (int i = 0; i < pls.size(); i++) {
			Dimension dim = pls.get(i).getMaximumSize();
			if (dim != null) {
				if (dim.width > max.width) {
					max.width = dim.width;
				}
				
				if (dim.height > max.height) {
					max.height = dim.height;
				}
			}
		}
		
		if (max.equals(new Dimension(0, 0))) {
			return super.getMaximumSize();
		} else {
			return max;
		}
	}
}
