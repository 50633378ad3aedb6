/*
 * A Java 3D behavior that turns mouse and key input on the cube view into either a turn of the
 * whole view or a slice turn of the cube model. The constructor makes every node under the cube's
 * branch group pickable and sets up a ray pick canvas. initialize and processStimulus arm a wakeup
 * on six AWT event kinds and pass the latest event to a doProcess overload. Mouse handling picks
 * the nearest cubie face and keeps its highlight red or yellow. On a drag it either compares the
 * previous and current facelet positions to choose a row or column turn, or turns the view. Other
 * threads can suspend input by holding block or blockRotation tokens.
 */
package jalmerex.gui.graphics3d;

import com.sun.j3d.utils.picking.PickCanvas;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;
import com.sun.j3d.utils.universe.Viewer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.media.j3d.Behavior;
import javax.media.j3d.Geometry;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.PickRay;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.WakeupCondition;
import javax.media.j3d.WakeupCriterion;
import javax.media.j3d.WakeupOnAWTEvent;
import javax.media.j3d.WakeupOr;

import jalmerex.gui.graphics3d.Cubie3D.Edges3D;
import jalmerex.gui.graphics3d.Cubie3D.Face3D;

public class Cube3DRotate extends Behavior {

	private WakeupCondition condition;
	private WakeupCriterion[] mouseEvents;
	private JalmeRex3D cube;

	/**
	 * Reused on each drag: rotY and rotX overwrite them with a pure rotation, so no angle carries
	 * over between events.
	 */
	private Transform3D xTrans = new Transform3D();
	private Transform3D yTrans = new Transform3D();
	/**
	 * True between a press and a release; rotateCube records whether that press landed on a cubie,
	 * and the value holds for the whole drag.
	 */
	private boolean mouse = false;
	private Point oldMouseLoc;

	/**
	 * State from the previous mouse event: the hovered cubie, the face that serves as the drag
	 * origin, and the handle of the current highlight.
	 */
	private Cubie3D oldClosest;
	private Face3D oldClosestFace;
	private UUID oldUUID;
	private PickCanvas pickCanvas;

	/**
	 * Set while a non-space key is held; space then cannot switch on view-drag mode.
	 */
	private boolean otherKey = false;
	private boolean spaceKey = false;
	private boolean rotateCube = false;

	/**
	 * Input is suspended while either list is non-empty; each list is read and changed only under
	 * its own lock.
	 */
	private List<UUID> blocks = new ArrayList<>();
	private List<UUID> rotationBlocks = new ArrayList<>();

	public Cube3DRotate(Viewer viewer, JalmeRex3D cube) {
		if(viewer == null || cube == null) {
			throw new NullPointerException("all arguments must be non-null");
		}

		mouseEvents = new WakeupCriterion[] {
			new WakeupOnAWTEvent(MouseEvent.MOUSE_PRESSED),
			new WakeupOnAWTEvent(MouseEvent.MOUSE_RELEASED),
			new WakeupOnAWTEvent(MouseEvent.MOUSE_DRAGGED),
			new WakeupOnAWTEvent(MouseEvent.MOUSE_MOVED),
			new WakeupOnAWTEvent(KeyEvent.KEY_PRESSED),
			new WakeupOnAWTEvent(KeyEvent.KEY_RELEASED)
		};
		condition = new WakeupOr(mouseEvents);
		this.cube = cube;
		// Zero tolerance and GEOMETRY_INTERSECT_INFO make picks exact ray hits, which
		// pickAllSorted returns nearest first.
		pickCanvas = new PickCanvas(viewer.getCanvas3D(), cube.getBranchGroup());
		pickCanvas.setMode(PickTool.GEOMETRY_INTERSECT_INFO);
		pickCanvas.setShape(new PickRay(), null);
		pickCanvas.setTolerance(0.0f);
		enablePicking(cube);
	}

	@Override
	public void initialize() {
		wakeupOn(condition);
	}

	/**
	 * While any such token is held, drags never turn the view and no highlight is shown.
	 */
	public UUID block() {
		UUID id;
		synchronized(blocks) {
			id = UUID.randomUUID();
			blocks.add(id);
		}
		return id;
	}

	/**
	 * Unknown or already released tokens are ignored, so releasing one twice is harmless.
	 */
	public void unblock(UUID id) {
		synchronized(blocks) {
			if(blocks.contains(id)) {
				blocks.remove(id);
			}
		}
	}

	/**
	 * While any rotation token is held, a drag that began on a cubie turns the view instead of a
	 * slice, unless a plain block is also held.
	 */
	public UUID blockRotation() {
		UUID id;
		synchronized(rotationBlocks) {
			id = UUID.randomUUID();
			rotationBlocks.add(id);
		}
		return id;
	}

	public void unblockRotation(UUID id) {
		synchronized(rotationBlocks) {
			if(rotationBlocks.contains(id)) {
				rotationBlocks.remove(id);
			}
		}
	}

	/**
	 * Only the last event of each wakeup batch is handled; earlier ones are dropped, so a fast
	 * drag is taken as one step from the last seen point. Re-arming at the end is needed, or the
	 * behavior gets no further stimulus.
	 */
	@Override
	public void processStimulus(@SuppressWarnings("rawtypes") Enumeration criteria) {
		while(criteria.hasMoreElements()) {
			WakeupCondition cond = (WakeupCondition)criteria.nextElement();
			if(!(cond instanceof WakeupOnAWTEvent)) {
				System.err.println("cond not instanceof WakeupOnAWTEvent");
				continue;
			}
			AWTEvent[] events = ((WakeupOnAWTEvent)cond).getAWTEvent();
			if(events[events.length-1] instanceof MouseEvent || events[events.length-1] instanceof KeyEvent) {
				AWTEvent event = events[events.length-1];
				if(event instanceof MouseEvent) {
					doProcess((MouseEvent)event);
				} else {
					doProcess((KeyEvent)event);
				}
			} else {
				System.err.println("event not instanceof MouseEvent nor KeyEvent");
			}
		}
		wakeupOn(condition);
	}

	private void doProcess(MouseEvent e) {
		int button = e.getButton();
		int eventID = e.getID();
		Point mouseLoc = e.getPoint();
		pickCanvas.setShapeLocation(e);
		// While space is held nothing is picked, so a drag turns the view and no cubie is lit.
		PickResult[] results = spaceKey ? null : pickCanvas.pickAllSorted();
		Face3D closestFace = null;
		Cubie3D closest = null;
		int[] face = null;
		if(results != null) {
			for(int i = 0; i < results.length; ++i) {
				Node result;
				// climb up to the enclosing face or edge node of a cubie
				for(result = results[i].getObject(); result != null && !(result instanceof Face3D) && !(result instanceof Edges3D); result = result.getParent()) {
					;
				}
				// A hit with no face or edge above it is skipped, and the next nearest result is
				// tried; an edge hit yields a cubie but no facelet position.
				if(result != null) {
					if(result instanceof Face3D) {
						closestFace = (Face3D)result;
						face = cube.getFaceletPos(closestFace);
					}
					// The parent of a face or edge node is expected to be its Cubie3D.
					closest = (Cubie3D)(result.getParent());
					break;
				}
			}
		}
		
		if(eventID == MouseEvent.MOUSE_PRESSED || eventID == MouseEvent.MOUSE_RELEASED) {
			mouse = eventID == MouseEvent.MOUSE_PRESSED;
			rotateCube = closest != null;
		}

		boolean rotBlock;
		synchronized(rotationBlocks) {
			rotBlock = !rotationBlocks.isEmpty();
		}

		boolean mouseBlock;
		synchronized(blocks) {
			mouseBlock = !blocks.isEmpty();
		}

		// A slice turn needs the model idle, god mode off, and the pointer on a different face
		// than the origin. On the same side, an equal index 1 means a move along index 2: from
		// {0,1,0} to {0,1,2} gives rotateColumn(0,1,3). An equal index 2 gives a row turn.
		// Diagonal moves turn nothing.
		if(eventID == MouseEvent.MOUSE_DRAGGED) {
			if(!rotBlock && rotateCube) {
				if(!cube.getCube().isRotating() && !cube.getCube().isGodMode() && oldClosestFace != null && closestFace != null && oldClosestFace != closestFace && face != null) {
					int[] oldFace = cube.getFaceletPos(oldClosestFace);
					if(oldFace != null) {
						if(oldFace[0] == face[0]) {
							if(oldFace[1] == face[1]) {
								if(oldFace[2] < face[2]) {
									cube.getCube().rotateColumn(face[0], face[1], 3);
								} else {
									cube.getCube().rotateColumn(face[0], face[1], 2);
								}
							} else if(oldFace[2] == face[2]) {
								if(oldFace[1] < face[1]) {
									cube.getCube().rotateRow(face[0], face[2], 1);
								} else {
									cube.getCube().rotateRow(face[0], face[2], 0);
								}
							}
						} else {
							// Different sides: the move crosses an edge onto a neighbouring side.
							calculateRotate(face, oldFace);
						}
						// This step uses up the drag origin, even when nothing turned.
						// oldClosestFace becomes null, and the next face entered is the new
						// origin, so one move cannot turn twice.
						closestFace = null;
					}
				}
			} else if(!mouseBlock && oldMouseLoc != null) {
				// The angle is pixel delta times factor, e.g. 10 px right at 0.01 gives 0.1 rad
				// about Y. Premultiplying turns the cube about the view axes, not its own.
				xTrans.rotY((mouseLoc.x - oldMouseLoc.x) * cube.getXFactor());
				yTrans.rotX((mouseLoc.y - oldMouseLoc.y) * cube.getYFactor());

				Transform3D currTrans = new Transform3D();
				cube.getTransform(currTrans);
				currTrans.mul(xTrans, currTrans);
				currTrans.mul(yTrans, currTrans);
				cube.setTransform(currTrans);
			}
		}

		// Any block drops the highlight; with no oldUUID, a new one is made once input is free.
		if(rotBlock || mouseBlock) {
			if(oldUUID != null) {
				cube.removeHighlight(oldUUID);
				oldUUID = null;
			}
		} else if(closest != null) {
			// Without oldUUID, the highlight was dropped while input was blocked and is made anew.
			if(oldClosest != null && closest == oldClosest && oldUUID != null) {
				// Yellow while pressed on a cubie, red on hover. In god mode a press scrolls the
				// facelet, passing true for button 1.
				if(mouse && rotateCube) {
					cube.replaceHighlight(oldUUID, Color.YELLOW);
					if(eventID == MouseEvent.MOUSE_PRESSED && cube.getCube().isGodMode() && face != null) {
						cube.getCube().scrollFacelet(face, button == 1);
					}
				} else {
					cube.replaceHighlight(oldUUID, Color.RED);
				}
			} else {
				if(oldUUID != null) {
					cube.removeHighlight(oldUUID);
				}

				// Color follows the same press rule as above.
				oldUUID = cube.highlightCubie(closest, mouse && rotateCube ? Color.YELLOW : Color.RED, JalmeRex3D.PRIORITY_NONE, false);
			}
			// Hovering an edge leaves face null, so the previous origin face is kept.
			if(face != null) {
				oldClosestFace = closestFace;
			}
		} else {
			if(oldClosest != null) {
				cube.removeHighlight(oldUUID);
			}
			oldUUID = null;
			// During a drag the origin face survives the pointer leaving the cube, so re-entry can
			// still trigger a turn.
			if(eventID != MouseEvent.MOUSE_DRAGGED) {
				oldClosestFace = null;
			}
		}

		oldClosest = closest;
		oldMouseLoc = mouseLoc;
	}

	/**
	 * Across an edge, the coordinate along the shared edge must match, in some pairs mirrored as
	 * size minus it. Only then is a row or column of the start side turned. Example with size 3:
	 * from {0,1,2} onto side 3 with index 1 of 0 gives 2-2=0, so rotateRow(0,2,1). Opposite sides
	 * (0-4, 1-3, 2-5) turn nothing.
	 */
	private void calculateRotate(int[] face, int[] oldFace) {
		int size = cube.getCube().getSize()-1;
		
		switch(oldFace[0]) {
		case 0:
			switch(face[0]) {
			case 1:
				if(oldFace[2] == face[1]) {
					cube.getCube().rotateRow(0, oldFace[2], 0);
				}
				break;
			case 2:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(0, oldFace[1], 3);
				}
				break;
			case 3:
				if(size - oldFace[2] == face[1]) {
					cube.getCube().rotateRow(0, oldFace[2], 1);
				}
				break;
			case 5:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(0, oldFace[1], 2);
				}
				break;
			}
			break;
		case 1:
			switch(face[0]) {
			case 0:
				if(oldFace[1] == face[2]) {
					cube.getCube().rotateColumn(1, oldFace[1], 2);
				}
				break;
			case 2:
				if(oldFace[2] == face[2]) {
					cube.getCube().rotateRow(1, oldFace[2], 1);
				}
				break;
			case 4:
				if(oldFace[1] == size - face[2]) {
					cube.getCube().rotateColumn(1, oldFace[1], 3);
				}
				break;
			case 5:
				if(oldFace[2] == size - face[2]) {
					cube.getCube().rotateRow(1, oldFace[2], 0);
				}
				break;
			}
			break;
		case 2:
			switch(face[0]) {
			case 0:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(2, oldFace[1], 2);
				}
				break;
			case 1:
				if(oldFace[2] == face[2]) {
					cube.getCube().rotateRow(2, oldFace[2], 0);
				}
				break;
			case 3:
				if(oldFace[2] == face[2]) {
					cube.getCube().rotateRow(2, oldFace[2], 1);
				}
				break;
			case 4:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(2, oldFace[1], 3);
				}
				break;
			}
			break;
		case 3:
			switch(face[0]) {
			case 0:
				if(oldFace[1] == size - face[2]) {
					cube.getCube().rotateColumn(3, oldFace[1], 2);
				}
				break;
			case 2:
				if(oldFace[2] == face[2]) {
					cube.getCube().rotateRow(3, oldFace[2], 0);
				}
				break;
			case 4:
				if(oldFace[1] == face[2]) {
					cube.getCube().rotateColumn(3, oldFace[1], 3);
				}
				break;
			case 5:
				if(oldFace[2] == size - face[2]) {
					cube.getCube().rotateRow(3, oldFace[2], 1);
				}
				break;
			}
			break;
		case 4:
			switch(face[0]) {
			case 1:
				if(oldFace[2] == size - face[1]) {
					cube.getCube().rotateRow(4, oldFace[2], 0);
				}
				break;
			case 2:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(4, oldFace[1], 2);
				}
				break;
			case 3:
				if(oldFace[2] == face[1]) {
					cube.getCube().rotateRow(4, oldFace[2], 1);
				}
				break;
			case 5:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(4, oldFace[1], 3);
				}
				break;
			}
			break;
		case 5:
			switch(face[0]) {
			case 0:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(5, oldFace[1], 3);
				}
				break;
			case 1:
				if(oldFace[2] == size - face[2]) {
					cube.getCube().rotateRow(5, oldFace[2], 0);
				}
				break;
			case 3:
				if(oldFace[2] == size - face[2]) {
					cube.getCube().rotateRow(5, oldFace[2], 1);
				}
				break;
			case 4:
				if(oldFace[1] == face[1]) {
					cube.getCube().rotateColumn(5, oldFace[1], 2);
				}
				break;
			}
			break;
		}
		
	}

	/**
	 * Space turns on view-drag mode only when pressed with no other key held. Toggling clears
	 * mouse and oldMouseLoc, so the next drag starts fresh. Any other key press cancels the mode,
	 * and releasing that key does not restore it.
	 */
	private void doProcess(KeyEvent e) {
		int keyCode = e.getKeyCode();
		int eventID = e.getID();
		if(keyCode == KeyEvent.VK_SPACE) {
			boolean newSpaceKey = eventID == KeyEvent.KEY_PRESSED && !otherKey;
			if(newSpaceKey != spaceKey) {
				spaceKey = newSpaceKey;
				mouse = false;
				oldMouseLoc = null;
			}
		} else {
			otherKey = eventID == KeyEvent.KEY_PRESSED;
			spaceKey = spaceKey && !otherKey;
		}
		// Entering space mode drops the highlight at once rather than at the next mouse event.
		if(spaceKey && oldClosest != null) {
			cube.removeHighlight(oldUUID);
			oldClosest = null;
			oldUUID = null;
		}
	}

	/**
	 * Recurses through groups. GEOMETRY_INTERSECT_INFO picking needs pick reporting on nodes and
	 * ALLOW_INTERSECT on each geometry; Java 3D allows such capabilities to be set only before the
	 * graph is live or compiled.
	 */
	private static void enablePicking(Node node) {
		node.setPickable(true);
		node.setCapability(Node.ENABLE_PICK_REPORTING);
		if(node instanceof Group) {
			Group group = (Group)node;
			Enumeration<Node> e = group.getAllChildren();
			while(e.hasMoreElements()) {
				enablePicking(e.nextElement());
			}
		} else if(node instanceof Shape3D) {
			Shape3D shape = (Shape3D)node;
			PickTool.setCapabilities(node, PickTool.INTERSECT_FULL);
			Enumeration<Geometry> e = shape.getAllGeometries();
			while(e.hasMoreElements()) {
				e.nextElement().setCapability(Geometry.ALLOW_INTERSECT);
			}
		}
	}
}
