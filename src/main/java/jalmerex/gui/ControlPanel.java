/*
 * Swing panel of buttons that turn a JalmeRex cube relative to a chosen front face, plus a face
 * selector and a shuffle button. Each button carries an action command such as "row 2 left".
 * actionPerformed parses that command into a rotation on the cube, and mouseEntered parses it into
 * a yellow highlight on the 3D viewer. Icons are images of the front face drawn by
 * CubeViewerPseudo3D and are redrawn on every cubeChanged event. There is one set of row and
 * column buttons per index below the cube size, so setCube rebuilds the whole layout.
 */
package jalmerex.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jalmerex.game.JalmeRex;
import jalmerex.game.JalmeRexListener;
import jalmerex.gui.graphics2d.CubeViewerPseudo3D;
import jalmerex.gui.graphics3d.CubeViewer3D;
import jalmerex.gui.graphics3d.JalmeRex3D;

public class ControlPanel extends JPanel implements ActionListener, MouseListener {

	private JalmeRex cube;
	private CubeViewer3D cube3D;
	
	/**
	 * Face 0 to 5 shown in front; every rotation, highlight and icon is taken relative to it.
	 */
	private int currentFace;
	
	private Box topBox;
	private Box topLeftBox, topLeftUpperBox;
	private Box topRightBox;
	private JLabel faceL;
	private JComboBox faceCB;
	private JButton shuffleB;
	
	private JButton faceLeftB, faceRightB;
	private Box[] bottomBox;
	private JButton[] rowLeftB, rowRightB, columnUpB, columnDownB;
	
	/**
	 * Id from the latest highlight set in mouseEntered; only one is kept, so mouseExited removes
	 * the highlight of the most recent enter.
	 */
	private UUID lastHigh;
	
	/**
	 * Listens to the current cube; setCube moves it to the new cube.
	 */
	private JalmeRexListener cubeListener;
	
	public ControlPanel(JalmeRex jalmeRex, CubeViewer3D viewer3D) {
		
		if(jalmeRex == null)
			throw new NullPointerException("cube == null");
		if(viewer3D == null)
			throw new NullPointerException("cube3D == null");
		
		this.cube = jalmeRex;
		this.cube3D = viewer3D;
		currentFace = 0;
		// createGUI needs cube and cube3D already set, since it reads the cube size and turns the
		// 3D viewer to face 0.
		createGUI();

		// Kept in a field so setCube can move this same listener to a new cube; only cubeChanged
		// affects the panel.
		cube.addCubeListener(cubeListener = new JalmeRexListener() {
			
			@Override
			public void cubeChanged(Map<String, Integer> details) {
				fixButtons();
			}
			
			@Override
			public void cubeEdited() {
				System.out.println("CONTROLPANEL RESET");
			}

			@Override
			public void godModeSet(boolean godMode) {
				System.out.println("CONTROLPANEL GODMODE");
			}
		});

	}
	
	/**
	 * Renders the front face once at 100 by 100 and derives each icon from it, using the same
	 * direction codes actionPerformed uses: 0 left, 1 right, 2 up, 3 down.
	 */
	private void fixButtons() {
		
		BufferedImage img = CubeViewerPseudo3D.createFaceInFront(100, 100, currentFace, cube.getFaces());
		
		faceLeftB.setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontFace(img, 0, cube.getSize())));
		faceRightB.setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontFace(img, 1, cube.getSize())));

		for(int i = 0; i < cube.getSize(); i++) {
			rowLeftB[i].setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontRow(img, currentFace, i, 0, cube.getSize())));
			rowRightB[i].setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontRow(img, currentFace, i, 1, cube.getSize())));
			columnUpB[i].setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontColumn(img, currentFace, i, 2, cube.getSize())));
			columnDownB[i].setIcon(new ImageIcon(CubeViewerPseudo3D.addFrontColumn(img, currentFace, i, 3, cube.getSize())));
		}
		
	}
	
	private void createGUI() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

			topBox = Box.createHorizontalBox();
			
				topLeftBox = Box.createVerticalBox();

					topLeftUpperBox = Box.createHorizontalBox();
					topLeftUpperBox.setAlignmentX(RIGHT_ALIGNMENT);
					
      					// Created here but filled and added only after the left column, so it ends
      					// up on the right side of topBox.
      					topRightBox = Box.createHorizontalBox();
      					
							faceL = new JLabel("Face:"); 
							topLeftUpperBox.add(faceL);

							topLeftUpperBox.add(Box.createRigidArea(new Dimension(8, 0)));

							// Items are 0 to 5, so the selected index equals the face number.
							faceCB = new JComboBox<Integer>(new Integer[] { 0, 1, 2, 3, 4, 5 });
							faceCB.setMaximumSize(faceCB.getPreferredSize());
							faceCB.setActionCommand("set face");
							faceCB.addActionListener(this);
							// The mouse handlers ignore the combo box, since they react only to
							// JButton sources.
							faceCB.addMouseListener(this);
							topLeftUpperBox.add(faceCB);


						topLeftBox.add(topLeftUpperBox);

						topLeftBox.add(Box.createRigidArea(new Dimension(0, 5)));
					
						shuffleB = new JButton("Shuffle");
						shuffleB.setAlignmentX(RIGHT_ALIGNMENT);
						shuffleB.setMaximumSize(shuffleB.getPreferredSize());
						shuffleB.setActionCommand("shuffle");
						shuffleB.addActionListener(this);
						shuffleB.addMouseListener(this);
						topLeftBox.add(shuffleB);
						
				
					topBox.add(topLeftBox);

						// The filler has zero minimum and preferred width and a 10-pixel maximum,
						// so the gap only opens when spare width is available.
						topBox.add(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(10, 0)));
						
			
					faceLeftB = new JButton();
					faceLeftB.setActionCommand("face left");
					faceLeftB.addActionListener(this);
					faceLeftB.addMouseListener(this);
					topRightBox.add(faceLeftB);

					topRightBox.add(Box.createRigidArea(new Dimension(5, 0)));

					faceRightB = new JButton();
					faceRightB.setActionCommand("face right");
					faceRightB.addActionListener(this);
					faceRightB.addMouseListener(this);
					topRightBox.add(faceRightB);

					topBox.add(topRightBox);

				
				add(topBox);
				
			// Index i of each array holds the widgets for index i of the cube.
			bottomBox = new Box[cube.getSize()];
			rowLeftB = new JButton[cube.getSize()];
			rowRightB = new JButton[cube.getSize()];
			columnUpB = new JButton[cube.getSize()];
			columnDownB = new JButton[cube.getSize()];
					
			add(Box.createRigidArea(new Dimension(0, 10)));

				for(int i = 0; i < cube.getSize(); i++) {
					bottomBox[i] = Box.createHorizontalBox();
					
						rowLeftB[i] = new JButton();
						// The index is the second space-separated word, read back with split("
						// ")[1].
						rowLeftB[i].setActionCommand("row " + i + " left");
						rowLeftB[i].addActionListener(this);
						rowLeftB[i].addMouseListener(this);
						bottomBox[i].add(rowLeftB[i]);
						
						bottomBox[i].add(Box.createRigidArea(new Dimension(5, 0)));
						
						rowRightB[i] = new JButton();
						rowRightB[i].setActionCommand("row " + i + " right");
						rowRightB[i].addActionListener(this);
						rowRightB[i].addMouseListener(this);
						bottomBox[i].add(rowRightB[i]);
						
						bottomBox[i].add(new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(10, 0)));
						
						columnUpB[i] = new JButton();
						columnUpB[i].setActionCommand("column " + i + " up");
						columnUpB[i].addActionListener(this);
						columnUpB[i].addMouseListener(this);
						bottomBox[i].add(columnUpB[i]);
						
						bottomBox[i].add(Box.createRigidArea(new Dimension(5, 0)));
						
						columnDownB[i] = new JButton();
						columnDownB[i].setActionCommand("column " + i + " down");
						columnDownB[i].addActionListener(this);
						columnDownB[i].addMouseListener(this);
						bottomBox[i].add(columnDownB[i]);
							
						add(bottomBox[i]);
							
						// Gaps go only between rows, so a size-3 cube gets two.
						if(i != cube.getSize() - 1)
							add(Box.createRigidArea(new Dimension(0, 5)));
					
				}
				
				// Resets to face 0, which turns the 3D viewer and paints every icon; after
				// setCube, any earlier face choice is dropped.
				setCurrentFace0(0);
	}
	
	public void setCube(JalmeRex newCube) {
		if(newCube == null)
			throw new NullPointerException("cube == null");
		
		// The listener leaves the old cube first, so that cube's later changes no longer repaint
		// this panel.
		cube.removeCubeListener(cubeListener);
		this.cube = newCube;
		cube.addCubeListener(cubeListener);
		// The button arrays and their boxes are rebuilt because their length depends on the cube
		// size.
		removeAll();
		createGUI();
		revalidate();
	}
	
	public JalmeRex getCube() {
		return cube;
	}
	
	/**
	 * setCurrentFace0 validates the face first, so an invalid face throws before the combo
	 * selection changes.
	 */
	public void setCurrentFace(int face) {
		setCurrentFace0(face);
		faceCB.setSelectedIndex(face);
	}
	
	private void setCurrentFace0(int face) {
	
		if(face < 0 || face > 5)
			throw new IllegalArgumentException("face is invalid");
		
		currentFace = face;
		cube3D.makeFaceInFront(face);
		fixButtons();
	}
	
	/**
	 * Reads the combo box, which matches currentFace because each path that sets the face updates
	 * both.
	 */
	public int getCurrentFace() {
		return faceCB.getSelectedIndex();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// This is the combo box's own action. The other commands match their kind by prefix and
		// their direction by suffix, so "row 2 left" calls rotateRow(currentFace, 2, 0) and
		// "column 0 down" calls rotateColumn(currentFace, 0, 3). Shuffle makes 10 to 15 random
		// moves.
		if(command.equals("set face")) {
			setCurrentFace0(faceCB.getSelectedIndex());
		}else if(command.startsWith("face"))
			cube.rotateFace(currentFace, (command.endsWith("left") ? 0 : 1));
		else if(command.startsWith("row"))
			cube.rotateRow(currentFace, Integer.parseInt(command.split(" ")[1]), (command.endsWith("left") ? 0 : 1));
		else if(command.startsWith("column"))
			cube.rotateColumn(currentFace, Integer.parseInt(command.split(" ")[1]), (command.endsWith("up") ? 2 : 3));
		else if(command.equals("shuffle"))
			cube.shuffle(10 + new Random().nextInt(6));
		else
			System.out.println("Unknown command: " + command);

	}


	/**
	 * Only hover matters here; clicks act through actionPerformed.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mousePressed(MouseEvent e) {}

	@Override
	public void mouseReleased(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {
		
		// Highlights the part the hovered button would turn, parsing its command the way
		// actionPerformed does; the shuffle button highlights the whole cube.
		Object source = e.getSource();
		
		if(!(source instanceof JButton))
			return;
		
		String command = ((JButton)source).getActionCommand();
		JalmeRex3D rc3D = cube3D.getCube3D();
		
		if(command.startsWith("face"))
			lastHigh = rc3D.highlightFace(currentFace, Color.YELLOW, JalmeRex3D.PRIORITY_NONE, true);
		else if(command.startsWith("row"))
			lastHigh = rc3D.highlightRow(currentFace, Integer.parseInt(command.split(" ")[1]), Color.YELLOW, JalmeRex3D.PRIORITY_NONE, true);
		else if(command.startsWith("column"))
			lastHigh = rc3D.highlightColumn(currentFace, Integer.parseInt(command.split(" ")[1]), Color.YELLOW, JalmeRex3D.PRIORITY_NONE, true);
		else if(command.equals("shuffle"))
			lastHigh = rc3D.highlightCube(Color.YELLOW, JalmeRex3D.PRIORITY_NONE);
		else
			System.out.println("Unknown command: " + command);

	}

	@Override
	public void mouseExited(MouseEvent e) {
		
		Object source = e.getSource();
		
		if(!(source instanceof JButton))
			return;
		
		String command = ((JButton)source).getActionCommand();
		
		// Uses the same prefixes as mouseEntered, so a highlight is removed only for buttons that
		// set one.
		if(command.startsWith("face") || command.startsWith("row") || command.startsWith("column") || command.equals("shuffle"))
			cube3D.getCube3D().removeHighlight(lastHigh);
	}
}
