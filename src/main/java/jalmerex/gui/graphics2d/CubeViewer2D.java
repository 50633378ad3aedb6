/*
 * Draws a flat net of the cube's faces as coloured squares, laid out as a cross four faces long
 * that runs top to bottom in VERTICAL orientation and left to right in HORIZONTAL. The constructor
 * and setCube register this viewer with the cube, whose change callbacks repaint the owner
 * component. onPaint, reached through PaintListener, lays out one rectangle per facelet from the
 * painted component's size and fills each with the colour the cube reports. The orientation fields
 * and the old_size marker decide when that layout is recomputed, and the size hints scale with the
 * cube's edge length and orientation.
 */
package jalmerex.gui.graphics2d;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import jalmerex.game.JalmeRex;
import jalmerex.game.JalmeRexListener;

public class CubeViewer2D implements PaintListener, JalmeRexListener {
	
	/**
	 * Pixels per facelet for the minimum size, and the divisor for the outline width in onPaint.
	 */
	private static final int FACELET_MIN = 5;
	/**
	 * Pixels per facelet for the preferred size: a 3-edge cube in VERTICAL prefers 3*3*15 by
	 * 3*4*15, i.e. 135 by 180.
	 */
	private static final int FACELET_PREF = 15;
	
	//------------------------------------------------------------
	
	public static final int VERTICAL = 0;
	/**
	 * setOrientation accepts only values from VERTICAL to HORIZONTAL, so these two constants bound
	 * the valid range.
	 */
	public static final int HORIZONTAL = 1;
	
	//------------------------------------------------------------

	private JalmeRex cube;
	
	/**
	 * Only used to request repaints when the cube reports a change; onPaint draws on its own
	 * source argument instead.
	 */
	private Component owner;
	
	private int orientation = VERTICAL;
	/**
	 * Orientation before the last setOrientation call; onPaint relays out while it differs from
	 * orientation and then brings it level.
	 */
	private int oldOrientation = orientation;
	
	/**
	 * Compared with the component size in onPaint; the constructor and setOrientation set it to
	 * (-1,-1), which no real size equals, so the next paint recomputes every rectangle.
	 */
	private Dimension old_size;
	/**
	 * One rectangle per facelet, indexed [face][x][y]; onPaint rewrites their bounds in place and
	 * fills them in the same index order.
	 */
	private Rectangle2D.Float[][][] facelets;
	
	//------------------------------------------------------------
	
	public CubeViewer2D(JalmeRex cube, Component owner) {
		
		if (cube == null) {
			throw new NullPointerException("cube == null");
		}
		
		if (owner == null) {
			throw new NullPointerException("owner == null");
		}
		
		this.cube = cube;
		this.owner = owner;
		
		// Registers for change callbacks so cube edits repaint the owner; setCube moves this
		// registration.
		this.cube.addCubeListener(this);
		
		old_size = new Dimension(-1, -1);
		
		// One size-by-size grid per face, each cell an empty rectangle until the first layout.
		facelets = new Rectangle2D.Float[this.cube.getFaces().length]
									    [this.cube.getSize()]
									    [this.cube.getSize()];
		for (int face = 0; face < this.cube.getFaces().length; face++) {
			for (int x = 0; x < this.cube.getSize(); x++) {
				for (int y = 0; y < this.cube.getSize(); y++) {
					facelets[face][x][y] = new Rectangle2D.Float();
				}
			}
		}
	}
	
	/**
	 * Switching to an equal cube does nothing. The grid is reallocated only when the edge size
	 * differs; otherwise the existing rectangles and their bounds are kept.
	 */
	public void setCube(JalmeRex newCube) {
		
		if (newCube == null) {
			throw new NullPointerException("cube == null");
		}
		if (newCube.equals(cube)) {
			return;
		}
		
		if (cube.getSize() != newCube.getSize()) {
			facelets = new Rectangle2D.Float[newCube.getFaces().length]
										    [newCube.getSize()]
										    [newCube.getSize()];
			for (int face = 0; face < newCube.getFaces().length; face++) {
				for (int x = 0; x < newCube.getSize(); x++) {
					for (int y = 0; y < newCube.getSize(); y++) {
						facelets[face][x][y] = new Rectangle2D.Float();
					}
				}
			}
		}
		
		// Unregister first so the old cube stops repainting this viewer's owner.
		cube.removeCubeListener(this);
		cube = newCube;
		cube.addCubeListener(this);
	}
	
	public JalmeRex getCube() {
		return cube;
	}
	
	//--------------------------------------------------------
	
	public void setOrientation(int newOrientation) {
		// Values outside VERTICAL to HORIZONTAL are ignored without error.
		if (newOrientation >= VERTICAL &&
				newOrientation <= HORIZONTAL) {
			
			if (newOrientation != orientation) {
				// A real change invalidates old_size so the next paint lays out every rectangle.
				old_size = new Dimension(-1, -1);
			}
			
			// Keeping the previous value lets onPaint see the change until it has relaid out.
			oldOrientation = orientation;
			orientation = newOrientation;
		}
	}
	
	public int getOrientation() {
		return orientation;
	}
	
	//--------------------------------------------------------
	// Drawing the cube
	
	@Override
	public void onPaint(Component source, Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		float width = source.getWidth();
		float height = source.getHeight();
		float cenX = width/2f;
		float cenY = height/2f;
		// Half the smaller side less a 10-pixel margin; the default length fits four faces across
		// the diameter. For 300 by 400 with edge 3: radius 140, length 140/6, about 23.3.
		float radius = Math.min(width, height)/2f - 10;
		float faceletLength = radius/(2*cube.getSize());
		
		// Layout runs when the size differs from old_size or the orientation changed;
		// faceletLength is still used for the stroke either way.
		if (!source.getSize().equals(old_size) ||
				oldOrientation != orientation) {
			float baseX = 0;
			float baseY = 0;
			
			if (orientation == VERTICAL) {
				
				// When taller than wide, take the length at which four faces fill the height less
				// 20. If three faces would then exceed 2*radius (the test fl*n*1.5 < radius), cap
				// it so they span exactly 2*radius. For 300 by 400 with n=3: fl=190/6, about 31.7,
				// and 142.5 is not below 140, so the length is 140/4.5, about 31.1.
				if (width < height) {
					float fl = (height/2f - 10)/
							(2*cube.getSize());
					if (fl*cube.getSize()*1.5f < radius) {
						faceletLength = fl;
					} else {
						faceletLength = radius / (1.5f*cube.getSize());
					}
				}				
				
				if (width != old_size.width ||
						oldOrientation != orientation) {
					
						// Face 0 and every face from 4 on share the centre column; faces 1 to 3
						// sit left, centre and right through the (face-2) offset. x indexes
						// columns within a face.
						for (int face = 0; face < cube.getFaces().length; face++) {
							if (face == 0 || face >= 4) {
								baseX = cenX - faceletLength*cube.getSize()/2f;
							} else if (face >= 1 && face <= 3) {
								baseX = cenX - faceletLength*cube.getSize()/2f +
										faceletLength*cube.getSize()*(face-2);
							}
							for (int x = 0; x < cube.getSize(); x++) {
								for (int y = 0; y < cube.getSize(); y++) {
									facelets[face][x][y].x = baseX +
											faceletLength*x;
									facelets[face][x][y].width = faceletLength;
								}
							}
					}
				}
				
				if (height != old_size.height ||
						oldOrientation != orientation) {
					// Face 0 is on top, faces 1 to 3 are on the second row, and each face from 4
					// on takes one further row, so four rows span 4*n*length centred on cenY.
					for (int face = 0; face < cube.getFaces().length; face++) {
						if (face == 0) {
							baseY = cenY - faceletLength*cube.getSize()*2f;
						} else if (face >= 1 && face <= 3) {
							baseY = cenY - faceletLength*cube.getSize();
						} else {
							baseY = cenY + faceletLength*cube.getSize()*(face-4);
						}
						for (int x = 0; x < cube.getSize(); x++) {
							for (int y = 0; y < cube.getSize(); y++) {
								facelets[face][x][y].y = baseY +
										faceletLength*y;
								facelets[face][x][y].height = faceletLength;
							}
						}
					}
				}
			} else if (orientation == HORIZONTAL) {
				
				// Same sizing as VERTICAL with width and height swapped, so three faces fit the
				// height.
				if (height < width) {
					float fl = (width/2f - 10)/
							(2*cube.getSize());
					if (fl*cube.getSize()*1.5f < radius) {
						faceletLength = fl;
					} else {
						faceletLength = radius / (1.5f*cube.getSize());
					}
				}				
				
				if (width != old_size.width ||
						oldOrientation != orientation) {
					// The VERTICAL cross turned a quarter turn counter-clockwise: face 0 is
					// leftmost, faces 1 to 3 form the second column, and faces from 4 on lie
					// further right. A face's y index now runs left to right.
					for (int face = 0; face < cube.getFaces().length; face++) {
						if (face == 0) {
							baseX = cenX - faceletLength*cube.getSize()*2f;
						} else if (face >= 1 && face <= 3) {
							baseX = cenX - faceletLength*cube.getSize();
						} else {
							baseX = cenX + faceletLength*cube.getSize()*(face-4);
						}
						for (int x = 0; x < cube.getSize(); x++) {
							for (int y = 0; y < cube.getSize(); y++) {
								facelets[face][x][y].x = baseX +
										faceletLength*y;
								facelets[face][x][y].width = faceletLength;
							}
						}
					}
				}
				
				if (height != old_size.height ||
						oldOrientation != orientation) {
						
						// Face 1 lands below the middle row and face 3 above it. y is a cell's top
						// edge and x counts upward, so the x=0 cell starts one length above the
						// face's bottom at cenY+n*length/2, hence the -faceletLength.
						for (int face = 0; face < cube.getFaces().length; face++) {
							if (face == 0 || face >= 4) {
								baseY = cenY-faceletLength + faceletLength*(cube.getSize()/2f);
							} else if (face >= 1 && face <= 3) {
								baseY = cenY-faceletLength + faceletLength*(cube.getSize()/2f) -
										faceletLength*cube.getSize()*(face-2);
							}
							for (int x = 0; x < cube.getSize(); x++) {
								for (int y = 0; y < cube.getSize(); y++) {
									facelets[face][x][y].y = baseY -
											faceletLength*x;
									facelets[face][x][y].height = faceletLength;
								}
							}
					}
				}
			}
			
			// Marks the orientation change as handled, so the next paint does not relay out for
			// that reason alone.
			oldOrientation = orientation;
		}
		
		// The int cast binds to faceletLength before dividing, so 31.1 gives 31/5 = 6 pixels, and
		// lengths under 5 give width 0, the thinnest line Java 2D draws.
		g2d.setStroke(new BasicStroke((int) faceletLength/FACELET_MIN));
		
		for (int face = 0; face < cube.getFaces().length; face++) {
			for (int x = 0; x < cube.getSize(); x++) {
				for (int y = 0; y < cube.getSize(); y++) {
					// getFacelet yields an index into FACE_COLORS; the fill comes first so the
					// black outline stays on top.
					g2d.setColor(JalmeRex.FACE_COLORS[cube.getFacelet(
						face, x, y)]);
					
					g2d.fill(facelets[face][x][y]);
					
					g2d.setColor(Color.BLACK);
					g2d.draw(facelets[face][x][y]);
				}
			}
		}
	}
	
	//--------------------------------------------------------
	// Sizes
	
	@Override
	public Dimension getMinimumSize() {
		// Three faces by four at FACELET_MIN pixels each, swapped for HORIZONTAL: 45 by 60 for a
		// 3-edge cube in VERTICAL.
		if (orientation == VERTICAL) {
			return new Dimension((cube.getSize()*3)*FACELET_MIN,
					(cube.getSize()*4)*FACELET_MIN);
		} else if (orientation == HORIZONTAL) {
			return new Dimension((cube.getSize()*4)*FACELET_MIN,
					(cube.getSize()*3)*FACELET_MIN);
		} else {
			return null;
		}
		
	}
	
	@Override
	public Dimension getPreferredSize() {
		if (orientation == VERTICAL) {
			return new Dimension((cube.getSize()*3)*FACELET_PREF,
					(cube.getSize()*4)*FACELET_PREF);
		} else if (orientation == HORIZONTAL) {
			return new Dimension((cube.getSize()*4)*FACELET_PREF,
					(cube.getSize()*3)*FACELET_PREF);
		} else {
			return null;
		}
	}
	
	@Override
	public Dimension getMaximumSize() {
		// No upper bound; DrawPanel skips null hints when combining its listeners.
		return null;
	}

	//--------------------------------------------------------
	// Receive messages from the cube.

	@Override
	public void cubeChanged(Map<String, Integer> details) {
		// Any cube change repaints the whole owner; the details map is not read.
		owner.repaint();
	}

	@Override
	public void cubeEdited() {
		owner.repaint();
	}

	/**
	 * God mode does not change how the net is drawn, so this callback does nothing.
	 */
	@Override
	public void godModeSet(boolean godMode) {}

}
