/*
 * Builds a step-by-step, layer-by-layer solution for a 3x3x3 cube, with a Swedish description on
 * each step. solveCube takes a snapshot of the face colours from the JalmeRex instance given to
 * init, then runs six stages in a fixed order: top cross, top corners, middle edges, bottom cross,
 * bottom corner placement, bottom corner twisting, then bottom edges. Each stage adds
 * SolutionSteps to one shared Solution and plays its moves on the local colour array through
 * CubeMath.rotateCube, so the next stage sees the cube as the earlier ones left it. A stage
 * returns null once the cube is solved, which ends the chain. registerSolver adds the single
 * instance to SolverManager, and init must run before canSolve or solveCube, because both read rc.
 */
package jalmerex.game.solver.howtocube;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.solver.Solution;
import jalmerex.game.solver.SolutionStep;
import jalmerex.game.solver.Solver;
import jalmerex.game.solver.SolverManager;

/**
 * Faces are indexed [face][row][column]. Face 0 is solved first as the top layer and face 4 last
 * as the bottom layer. The side faces follow each other in the cycle 1→2→3→5→1, and the sequences
 * treat 1/3 and 2/5 as opposite pairs. Every move is a details map (method, face, direction and,
 * for rows and columns, rowcolumn) that CubeMath.rotateCube both simulates and SolutionStep
 * stores.
 */
public class HTCSolver extends Solver{

	/**
	 * Set once the single instance has been handed to SolverManager, so later calls to
	 * registerSolver add nothing.
	 */
	private static boolean registered = false;
	/**
	 * Built once in the constructor and returned as the same panel on every getDescription call.
	 */
	private JPanel description = new JPanel();
	private JalmeRex rc;
	/**
	 * The only place an instance is created, because the constructor is private, so at most one
	 * HTCSolver reaches SolverManager through this path.
	 */
	public static void registerSolver() {
		if(registered)
			return;
		
		SolverManager.addSolver(new HTCSolver());
		registered = true;
	}
	
	/**
	 * Vertical glue above and below the text, plus horizontal glue on both sides of each label,
	 * keeps the two lines centred in the white panel whatever its size.
	 */
	private HTCSolver() {
		description.setBackground(Color.WHITE);
		
		description.setLayout(new BoxLayout(description, BoxLayout.Y_AXIS));
		description.add(Box.createVerticalGlue());
		for(String s:new String[]{"Löser 3x3x3 kuber med hjälp av guiden från","www.howtocube.com"}) {
			Box b = Box.createHorizontalBox();
			JLabel label = new JLabel(s);
			label.setHorizontalAlignment(SwingConstants.CENTER);
			b.add(Box.createHorizontalGlue());
			b.add(label);
			b.add(Box.createHorizontalGlue());
			description.add(b);
		}
		description.add(Box.createVerticalGlue());
	}
	
	
	@Override
	public String getName() {
		return "How to cube";
	}

	@Override
	public JPanel getDescription() {
		return description;
	}

	@Override
	public void init(JalmeRex rc) {
		this.rc = rc;
	}

	@Override
	public boolean canSolve() {
		// rc is set only by init, so calling this before init throws a NullPointerException. Any
		// size other than 3 makes the solver unavailable.
		return rc.getSize() == 3;
	}

	@Override
	public Solution solveCube() {
		// The colour snapshot is read only after this call returns, so the solution starts from
		// the state rc reports at that point.
		rc.waitForRotation();
		Integer[][][] cube = rc.getFaces();
		Solution sol = new Solution();
		// An already solved cube gets a single message step, and none of the stages run.
		if(JalmeRex.isSolved(cube)) {
			SolutionStep ss = new SolutionStep("Kuben är redan löst!", null, false);
			sol.addSolutionStep(ss);
			return sol;
		}
		
		// Each stage returns null when its last move solved the cube and it has already added the
		// closing message, so the checks stop the later stages from reading a null array.
		cube = step1(cube, sol);
		if(cube == null)
			return sol;
		cube = step2(cube, sol);
		if(cube == null)
			return sol;
		cube = step3(cube, sol);
		if(cube == null)
			return sol;
		cube = step4(cube, sol);
		if(cube == null)
			return sol;
		cube = step5(cube, sol);
		if(cube == null)
			return sol;
		cube = step6(cube, sol);
		return sol;
	}
	
	/**
	 * Turns a colour index into its lowercase name for the step text. The index must be valid for
	 * JalmeRex.COLOR_NAMES.
	 */
	private String clr(int c) {
		return JalmeRex.COLOR_NAMES[c].toLowerCase();
	}
	//Method 10 turns a whole face
	private Map<String,Integer> createDetailsFace(int face, int direction){
		// A new map is created on each call, so callers may change the result (step1b does this
		// with direction) without affecting other steps.
		Map<String,Integer> details = new HashMap<>();
		details.put("method", JalmeRex.DETAILS_ROTATE_FACE);
		details.put("face", face);
		details.put("direction", direction);
		return details;
	}
	//Method 11 turns a row
	private Map<String,Integer> createDetailsRow(int face, int row, int direction){
		Map<String,Integer> details = new HashMap<>();
		details.put("method", JalmeRex.DETAILS_ROTATE_ROW);
		details.put("face", face);
		details.put("rowcolumn", row);
		details.put("direction", direction);
		return details;
	}
	//Method 12 turns a column
	private Map<String,Integer> createDetailsColumn(int face, int column, int direction){
		Map<String,Integer> details = new HashMap<>();
		details.put("method", JalmeRex.DETAILS_ROTATE_COLUMN);
		details.put("face", face);
		details.put("rowcolumn", column);
		details.put("direction", direction);
		return details;
	}
	/**
	 * Builds the inverse of a move: method and face are copied, and the direction is mapped 0↔1
	 * and 2↔3. A direction outside 0–3 leaves no direction key in the result. step1a uses this to
	 * undo face turns it made to bring an edge up.
	 */
	private Map<String,Integer> reverseDetails(Map<String,Integer> details){
		Map<String,Integer> ret = new HashMap<>();
		ret.put("method", details.get("method"));
		ret.put("face", details.get("face"));
		//Opposite directions are the pairs 0/1 and 2/3
		switch (details.get("direction")) {
		case 0:
			ret.put("direction", 1);
			break;
		case 1:
			ret.put("direction", 0);
			break;
		case 2:
			ret.put("direction", 3);
			break;
		case 3:
			ret.put("direction", 2);
			break;
		}
		return ret;
	}
	
	private Integer[][][] step1(Integer[][][] cube, Solution sol){
		// The centre of face 0 decides which colour the top layer is built from. Every later
		// top-layer check compares against this value.
		int targetColor = cube[0][1][1];
		SolutionStep ss = new SolutionStep("Välj en centerfärg som ska vara din översta sida, i det här fallet har jag valt "+clr(targetColor)+".", new int[][]{{0,1,1}}, true);
		ss.addRotation(SolutionStep.FRONT, 2);
		sol.addSolutionStep(ss);
		ss = new SolutionStep("Av denna färg ska vi nu göra ett kors där kanterna stämmer överens med sina respektive centerfärger.", 
				new int[][]{{0,1,1},{1,1,1},{2,1,1},{3,1,1},{5,1,1},{0,1,0},{0,1,2},{0,0,1},{0,2,1}}, true);
		ss.addRotation(SolutionStep.FRONT, 1);
		ss.addRotation(SolutionStep.FRONT, 2);
		ss.addRotation(SolutionStep.FRONT, 3);
		ss.addRotation(SolutionStep.FRONT, 5);
		sol.addSolutionStep(ss);
		
		// The cross edges are placed in the side order 1,2,3,5. step1a relies on this order when
		// it undoes turns of faces with a lower number, because those edges are already placed.
		for(int i : new int[]{1,2,3,5}) {
			cube = step1a(targetColor, cube[i][1][1], i, cube, sol);
			// A move made while placing an edge could happen to finish the whole cube. Returning
			// null here tells solveCube to stop.
			if(JalmeRex.isSolved(cube)) {
				ss = new SolutionStep("Kuben är löst!", null, false);
				sol.addSolutionStep(ss);
				return null;
			}
		}

		ss = new SolutionStep("Nu när korset är färdigt fortsätter vi med att lösa översta lagret.", new int[][]{{0,0,0},{0,2,0},{0,0,2},{0,2,2}}, true);
		ss.addRotation(SolutionStep.FRONT, 1);
		ss.addRotation(SolutionStep.FRONT, 2);
		ss.addRotation(SolutionStep.FRONT, 3);
		ss.addRotation(SolutionStep.FRONT, 5);
		sol.addSolutionStep(ss);
		
		// Each pair is two neighbouring sides in the cycle, for example (5,1) closes it. The
		// corner solved is the one shared by face 0 and both sides of the pair.
		for(int[] i : new int[][]{{1,2},{2,3},{3,5},{5,1}}) {
			int face1Color = cube[i[0]][1][1];
			int face2Color = cube[i[1]][1][1];
			ss = new SolutionStep("Leta efter hörnet med färgerna "+clr(targetColor)+", "+clr(face1Color)+" och "+clr(face2Color)+".", null, true);
			sol.addSolutionStep(ss);
			
			cube = step1b(targetColor, face1Color, i[0], face2Color, i[1], cube, sol);
			
			if(JalmeRex.isSolved(cube)) {
				ss = new SolutionStep("Kuben är löst!", null, false);
				sol.addSolutionStep(ss);
				return null;
			}
		}
		return cube;
	}
	/**
	 * @return 0 for error, 1 for ok, 2 for flipped
	 */
	private int checkEdge(int targetColor, int faceColor, int face, Integer[][][] cube) {
		// Reads the top sticker and the side sticker of the top-layer edge slot between face 0 and
		// the given side. A face outside 1,2,3,5 leaves both at -1, and the result is then 0 for
		// any real colours.
		int tc=-1, fc=-1;
		switch(face) {
		case 1:
			tc = cube[0][0][1];
			fc = cube[1][1][0];
			break;
		case 2:
			tc = cube[0][1][2];
			fc = cube[2][1][0];
			break;
		case 3:
			tc = cube[0][2][1];
			fc = cube[3][1][0];
			break;
		case 5:
			tc = cube[0][1][0];
			fc = cube[5][1][2];
			break;
		}
		// Returns 1 when the edge sits in its slot with the right orientation, 2 when it sits in
		// its slot flipped, and 0 otherwise. For example, for face 2 with cube[0][1][2]==faceColor
		// and cube[2][1][0]==targetColor the result is 2.
		return tc==targetColor&&fc==faceColor?1:(tc==faceColor&&fc==targetColor?2:0);
	}
	/**
	 * Adds the four moves that flip an edge in its top slot without leaving it. The face-5 branch,
	 * like every move sequence here, swaps row or column index 0↔2 and swaps each direction within
	 * its pair (0↔1, 2↔3). Whole-face turns keep their direction in both branches.
	 */
	private void fixEdge(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
		}
		else {
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
		}
	}
	private int[][] findEdge(Integer[][][] cube, int c1, int c2){
		// Each side face is tried with three slots: the edge it shares with its neighbour in the
		// cycle, its edge with face 0, and its edge with face 4. Over the four sides that covers
		// all twelve edges. The first entry returned is always a side face, and the sticker
		// colours may match in either order. The method returns null if no slot holds the pair.
		for(int i : new int[]{1,2,3,5}) {
			int f1=0,x1=0,y1=0,f2=0,x2=0,y2=0;
			switch (i) {
			case 1:
				f1=1;x1=0;y1=1;
				f2=5;x2=0;y2=1;
				break;
			case 2:
				f1=2;x1=0;y1=1;
				f2=1;x2=2;y2=1;
				break;
			case 3:
				f1=3;x1=0;y1=1;
				f2=2;x2=2;y2=1;
				break;
			case 5:
				f1=5;x1=2;y1=1;
				f2=3;x2=2;y2=1;
				break;
			}
			// This is the middle-layer slot shared with the side next in the cycle. Face 5 pairs
			// with face 3, so its sticker comes from row 2, not row 0.
			int r1 = cube[f1][x1][y1];
			int r2 = cube[f2][x2][y2];
			if((r1==c1&&r2==c2)||(r1==c2&&r2==c1)) {
				return new int[][]{{f1,x1,y1},{f2,x2,y2}};
			}
			
			switch (i) {
			case 1:
				f1=1;x1=1;y1=0;
				f2=0;x2=0;y2=1;
				break;
			case 2:
				f1=2;x1=1;y1=0;
				f2=0;x2=1;y2=2;
				break;
			case 3:
				f1=3;x1=1;y1=0;
				f2=0;x2=2;y2=1;
				break;
			case 5:
				f1=5;x1=1;y1=2;
				f2=0;x2=1;y2=0;
				break;
			}
			// This is the top-layer slot against face 0. The second entry is then face 0, which
			// step1a refuses to turn so that the top layer stays intact.
			r1 = cube[f1][x1][y1];
			r2 = cube[f2][x2][y2];
			if((r1==c1&&r2==c2)||(r1==c2&&r2==c1)) {
				return new int[][]{{f1,x1,y1},{f2,x2,y2}};
			}
			
			
			switch (i) {
			case 1:
				f1=1;x1=1;y1=2;
				f2=4;x2=0;y2=1;
				break;
			case 2:
				f1=2;x1=1;y1=2;
				f2=4;x2=1;y2=0;
				break;
			case 3:
				f1=3;x1=1;y1=2;
				f2=4;x2=2;y2=1;
				break;
			case 5:
				f1=5;x1=1;y1=0;
				f2=4;x2=1;y2=2;
				break;
			}
			// This is the bottom-layer slot against face 4, which step1a may turn freely.
			r1 = cube[f1][x1][y1];
			r2 = cube[f2][x2][y2];
			if((r1==c1&&r2==c2)||(r1==c2&&r2==c1)) {
				return new int[][]{{f1,x1,y1},{f2,x2,y2}};
			}
		}
		return null;
	}
	
	/**
	 * Puts the edge with targetColor and faceColor into the top slot above face. It returns at
	 * once if the edge is already correct, flips it in place if it is reversed, and otherwise
	 * searches up to four face turns deep for a move sequence that lands it there.
	 */
	private Integer[][][] step1a(int targetColor, int faceColor, int face, Integer[][][] cube, Solution sol){
		SolutionStep ss = new SolutionStep("Leta efter en kant, inte ett hörn, som är både "+clr(targetColor)+" och " +clr(faceColor)+".", null, true);
		sol.addSolutionStep(ss);
		
		
		int c;
		// This is the highlighted top sticker of the target slot, the same cell checkEdge reads on
		// face 0 for each side.
		int[][] high = new int[1][3];
		high[0][0] = 0;
		switch (face) {
		case 1:
			high[0][1] = 0;
			high[0][2] = 1;
			break;
		case 2:
			high[0][1] = 1;
			high[0][2] = 2;
			break;
		case 3:
			high[0][1] = 2;
			high[0][2] = 1;
			break;
		case 5:
			high[0][1] = 1;
			high[0][2] = 0;
			break;
		}
		
		int edgeState = checkEdge(targetColor, faceColor, face, cube);
		if(edgeState == 1) {
			ss = new SolutionStep("Kanten ligger redan på rätt plats, vi kan gå vidare!", high, true);
			ss.addRotation(SolutionStep.FRONT, face);
			sol.addSolutionStep(ss);
			return cube;
		} else if(edgeState == 2) {
			ss = new SolutionStep("Kanten ligger på rätt plats, men är felvriden. Snurra kuben på följande 4 sätt för att fixa den!", high, false);
			ss.addRotation(SolutionStep.FRONT, face);
			fixEdge(face, ss, SolutionStep.FRONT);
			// The flip sequence is played on the array here, because the caller continues from the
			// returned cube.
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return cube;
		}
		//Otherwise the edge is somewhere else on the cube
		
		int[][] edge = findEdge(cube, targetColor, faceColor);
		ss = new SolutionStep("Hörnet finns här men behöver flyttas till rätt plats. Glöm inte att snurra tillbaks sidor som du använt för att förflytta kanten!", edge, false);
		ss.addRotation(SolutionStep.FRONT, edge[0][0]);
		
		// This is a flattened tree. Level i holds 4^(i+1) nodes, stored one level after another:
		// 4, 16, 64 and 256, which is 340 entries in all. A null entry is a dead branch.
		List<Integer[][][]> cubes = new ArrayList<Integer[][][]>();//Has 4 branches
		List<Integer> details = new ArrayList<Integer>();//Pairs of (face,direction), one pair for each entry in cubes
		// The search keeps replacing cube with intermediate states. Once a path is found, its
		// moves are replayed from this starting state.
		Integer[][][] backup = cube;//Because we will replace the main cube, in order to make changing stuff easier
		for(int i = 0;i<4; ++i) {//Repeat this process 4 times
			// floor is the index where level i starts, the sum of 4^(c+1) for c below i. For
			// example, level 2 starts at 4+16=20 and level 3 at 84.
			int floor = 0;		//Because we are stacking lists (Imagine it as 2d), we need to find where each floor starts in order to acess it.
			for(c = 0; c < i; ++c)
				floor += (int) Math.pow(4, c+1);
			
			for(c = 0; c<((int) Math.pow(4, i+1));++c) {//Rotate every face in a branch the specified direction
				// This is the parent of node c in the previous level, which starts at floor-4^i.
				// For example, at i=2, c=13 gives 20-16+3=7, the fourth node of level 1.
				int x = floor - (int) Math.pow(4, i) + c/4;
				cube = i==0?cube:cubes.get(x);
				if(cube==null) {
					cubes.add(null);
					details.add(0);
					details.add(0);
				}
				else {
					edge = findEdge(cube, targetColor, faceColor);
					// The four children of a node are: c%4==0 turns the side face holding the edge
					// in direction 0, 1 turns it in direction 1, 2 turns the edge's other face in
					// direction 0, and 3 turns that face in direction 1. Which faces these are is
					// worked out again on each parent state.
					if((c%4)<2) {
						if(edge[0][0] != 0) {
							cubes.add(CubeMath.rotateFace(cube, edge[0][0], (c%4)==0?0:1));
							details.add(edge[0][0]);details.add(((c%4)==0?0:1));
						}
						else {
							// A dead parent or a turn of face 0 still stores a null node and a
							// (0,0) move pair. This keeps node n's move at details index 2n, so
							// the index arithmetic stays aligned.
							cubes.add(null);
							details.add(0);
							details.add(0);
						}
					}
					else {
						if(edge[1][0] != 0) {
							cubes.add(CubeMath.rotateFace(cube, edge[1][0], (c%4)==2?0:1));
							details.add(edge[1][0]);details.add(((c%4)==2?0:1));
						}
						else {
							cubes.add(null);
							details.add(0);
							details.add(0);
						}
					}
				}
			}
			
			//Go through branches and fix the first edge you find
			
			for(c = floor; c<floor+((int) Math.pow(4, i+1));++c) {
				// Only the level just built is scanned. A search that stops here uses the fewest
				// turns among the levels tried.
				if(cubes.get(c) == null)
					continue;
				edgeState = checkEdge(targetColor, faceColor, face, cubes.get(c));
				if(edgeState == 1||edgeState == 2) {
					edge = findEdge(cubes.get(c), targetColor, faceColor);
					// c becomes the index within the level. Each pass of the loop below puts that
					// node's move in front of the list, then divides c by 4 to reach its parent.
					// For example, i=1 with node 13 gives c=9: node 4+9 is added, then node 0+2
					// goes before it, so the moves end up in root-to-leaf order.
					c -= floor;
					for(int x=i;x>=0;--x) {
						floor = 0;
						for(int z=0;z < x; z++)
							floor += (int) Math.pow(4, z+1);
						ss.addStep(0, createDetailsFace(details.get((floor+c)*2), details.get((floor+c)*2+1)), SolutionStep.FRONT);
						c/=4;
					}
					// This walks the moves found from last to first and appends the inverse of
					// every turn of a side face numbered below face. Those are the sides whose
					// cross edges are already placed. Face 4 needs the explicit test because 4 is
					// lower than 5. The loop bound is fixed before any append, so the inverses it
					// adds are not visited again.
					for(int x=ss.getSteps()-1;x>=0;--x) {
						if(ss.getStep(x).get("face")<face&&ss.getStep(x).get("face")!=4)
							ss.addStep(reverseDetails(ss.getStep(x)),SolutionStep.FRONT);
					}
					// The whole step, including the appended inverses, is replayed on the saved
					// starting state, because the branch copies in the tree do not contain the
					// undo turns.
					cube = backup;
					for(int x = 0; x<ss.getSteps();++x) {
						cube = CubeMath.rotateCube(cube, ss.getStep(x));
					}
					sol.addSolutionStep(ss);
					// A flipped result needs the four fixEdge moves as a step of its own, played
					// on the array before returning.
					if(edgeState == 2) {
						ss = new SolutionStep("Kanten är nu på rätt plats, men är felvriden. Gör följande fyra steg för att fixa detta!", edge, false);
						fixEdge(face, ss, SolutionStep.FRONT);
						for(int x = 0; x<ss.getSteps();++x) {
							cube = CubeMath.rotateCube(cube, ss.getStep(x));
						}
					}
					else {
						ss = new SolutionStep("Kanten är nu på rätt plats, vi kan gå vidare!", edge, false);
					}
					ss.addRotation(SolutionStep.FRONT, face);
					sol.addSolutionStep(ss);
					return cube;
				}
			}
		}
		// This is reached only when no sequence of up to four turns brings the edge into its slot.
		throw new IllegalArgumentException("Detta ska inte hända :(");
	}
	
	/**
	 * Tests the four bottom corners in the cycle. The result is ordered as the later side of the
	 * pair, then the earlier side, then the face-4 sticker. For example, the corner between faces
	 * 1 and 2 comes back as {{2,0,2},{1,2,2},{4,0,0}}. Colours match in any order, and the method
	 * returns null if the corner is not in the bottom layer.
	 */
	private int[][] findBottomCorner(int c1, int c2, int c3, Integer[][][] cube){
		int r1 = cube[5][0][0];
		int r2 = cube[1][0][2];
		int r3 = cube[4][0][2];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{1,0,2},{5,0,0},{4,0,2}};
		
		r1 = cube[1][2][2];
		r2 = cube[2][0][2];
		r3 = cube[4][0][0];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{2,0,2},{1,2,2},{4,0,0}};
		
		r1 = cube[2][2][2];
		r2 = cube[3][0][2];
		r3 = cube[4][2][0];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{3,0,2},{2,2,2},{4,2,0}};
		
		r1 = cube[3][2][2];
		r2 = cube[4][2][2];
		r3 = cube[5][2][0];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{5,2,0},{3,2,2},{4,2,2}};
		return null;
	}
	/**
	 * Same as findBottomCorner for the top layer. Here the order is the face-0 sticker, then the
	 * earlier side, then the later side. For example, {{0,0,2},{1,2,0},{2,0,0}} is the corner
	 * between 1 and 2.
	 */
	private int[][] findTopCorner(int c1, int c2, int c3, Integer[][][] cube){
		int r1 = cube[0][0][0];
		int r2 = cube[1][0][0];
		int r3 = cube[5][0][2];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{0,0,0},{5,0,2},{1,0,0}};
		
		r1 = cube[0][0][2];
		r2 = cube[1][2][0];
		r3 = cube[2][0][0];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{0,0,2},{1,2,0},{2,0,0}};
		
		r1 = cube[0][2][2];
		r2 = cube[2][2][0];
		r3 = cube[3][0][0];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{0,2,2},{2,2,0},{3,0,0}};
		
		r1 = cube[0][2][0];
		r2 = cube[3][2][0];
		r3 = cube[5][2][2];
		if(findCorner_0(c1, c2, c3, r1, r2, r3))
			return new int[][]{{0,2,0},{3,2,0},{5,2,2}};
		return null;
	}
	/**
	 * True when r1, r2 and r3 are a permutation of c1, c2 and c3. All six orders are tested, so a
	 * corner matches however it is twisted.
	 */
	private boolean findCorner_0(int c1, int c2, int c3, int r1, int r2, int r3) {
		return  (r1==c1&&r2==c2&&r3==c3) ||
				(r1==c1&&r3==c2&&r2==c3) ||
				(r2==c1&&r3==c2&&r1==c3) ||
				(r2==c1&&r1==c2&&r3==c3) ||
				(r3==c1&&r1==c2&&r2==c3) ||
				(r3==c1&&r2==c2&&r1==c3);
	}
	/**
	 * True when any two of the three face indexes are f1 and f2, in either order. That means the
	 * corner lies on both faces of the pair: in the bottom layer, directly under that pair's top
	 * slot.
	 */
	private boolean cornerInPlace(int a0, int a1, int a2, int f1, int f2) {
		return (a0==f1&&a1==f2) || (a0==f2&&a1==f1) || (a0==f1&&a2==f2) || (a0==f2&&a2==f1) || (a1==f1&&a2==f2) || (a1==f2&&a2==f1);
	}
	/**
	 * Places the corner with targetColor, face1Color and face2Color in the top layer between face1
	 * and face2. A bottom-layer corner is turned under its slot and then lifted, using the
	 * algorithm chosen by where targetColor faces. A top-layer corner that is wrong is first
	 * pushed down, and then the method calls itself again.
	 */
	private Integer[][][] step1b(int targetColor, int face1Color, int face1, int face2Color, int face2, Integer[][][] cube, Solution sol) {
		int[][] arr = findBottomCorner(targetColor, face1Color, face2Color, cube);
		SolutionStep ss;
		if(arr != null) {
			// If the corner is not under its slot, face 4 is turned in direction 0 up to three
			// times, played on the array each time, until it is. Those turns are already applied,
			// so this step is added without being replayed.
			if(!cornerInPlace(arr[0][0],arr[1][0],arr[2][0],face1,face2)){
				ss = new SolutionStep(arr, false);
				ss.addRotation(SolutionStep.FRONT, arr[0][0]);
				String snurr;
				// The same map object may be added twice for the 180 turn. That works because the
				// map is not changed in that branch.
				Map<String,Integer> details = createDetailsFace(4,0);
				cube = CubeMath.rotateCube(cube, details);
				arr = findBottomCorner(targetColor, face1Color, face2Color, cube);
				if(cornerInPlace(arr[0][0],arr[1][0],arr[2][0],face1,face2)){
					snurr = "åt vänster.";
					ss.addStep(details, SolutionStep.FRONT);
				}
				else {
					cube = CubeMath.rotateCube(cube, details);
					arr = findBottomCorner(targetColor, face1Color, face2Color, cube);
					if(cornerInPlace(arr[0][0],arr[1][0],arr[2][0],face1,face2)){
						snurr = "180 grader.";
						ss.addStep(details, SolutionStep.FRONT);
						ss.addStep(details, SolutionStep.FRONT);
					}
					else {
						cube = CubeMath.rotateCube(cube, details);
						arr = findBottomCorner(targetColor, face1Color, face2Color, cube);
						// The direction changes only after three direction-0 turns have been
						// played on the array. The step records one direction-1 turn, while the
						// simulated state comes from the three turns.
						details.put("direction", 1);
						snurr = "åt höger.";
						ss.addStep(details, SolutionStep.FRONT);
					}
				}
				ss.setDescription("Hörnet finns här, i det nedersta lagret, men egentligen borde den ligga rakt under sin rätta plats. Snurra det understa lagret "+snurr);
				sol.addSolutionStep(ss);
			}
			else {
				ss = new SolutionStep("Hörnet finns här, rakt under sin egentliga position, perfekt!", arr, false);
				ss.addRotation(SolutionStep.FRONT, arr[0][0]);
				sol.addSolutionStep(ss);
			}
			// arr[0] is the later side face, which after the alignment is face2. targetColor
			// showing on that side, on the earlier side, or facing down selects one of three
			// algorithms. Both rotateCorner calls are given arr[1][0], the earlier side.
			if(cube[arr[0][0]][arr[0][1]][arr[0][2]]==targetColor) {
				ss = new SolutionStep("Som du ser stämmer färgen på undersidan av hörnet överens med siden till höger(Upp och ner).", new int[][]{
					arr[0],
					{face2,1,1}
				}, false);
				ss.addRotation(SolutionStep.SIDE_UPSIDEDOWN, face2);
				sol.addSolutionStep(ss);
				ss = new SolutionStep("Gör följande tre steg för att flytta hörnet till sin rätta plats.", arr,false);
				rotateCorner0(arr[1][0], ss, SolutionStep.SIDE);
				
			}
			else if(cube[arr[1][0]][arr[1][1]][arr[1][2]]==targetColor) {
				ss = new SolutionStep("Som du ser stämmer färgen på undersidan av hörnet överens med siden till vänster(Upp och ner).", new int[][]{
					arr[0],
					{face1,1,1}
				}, false);
				ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, face1);
				sol.addSolutionStep(ss);
				ss = new SolutionStep("Gör följande tre steg för att flytta hörnet till sin rätta plats.", arr,false);
				rotateCorner1(arr[1][0], ss, SolutionStep.SIDE);
			}
			else if(cube[arr[2][0]][arr[2][1]][arr[2][2]]==targetColor) {
				// With targetColor facing down, there is no direct insert. rotateCorner2 changes
				// the corner's orientation, and the recursive call then finds it again and handles
				// it.
				ss = new SolutionStep("Som du ser stämmer färgen på undersidan av hörnet överens med vårt översta lager. Vi måste därför göra följande fyra steg för att försätta.", new int[][]{
					arr[0],
					{0, 1,1}
				}, false);
				ss.addRotation(SolutionStep.SIDE, face1);
				rotateCorner2(arr[1][0], ss, SolutionStep.SIDE);
				
				int c;
				for(c = 0; c<ss.getSteps();++c) {
					cube = CubeMath.rotateCube(cube, ss.getStep(c));
				}
				sol.addSolutionStep(ss);
				ss = new SolutionStep("Leta nu upp samma hörn igen med färgerna "+clr(targetColor)+", "+clr(face1Color)+" och "+clr(face2Color)+".", null, false);
				sol.addSolutionStep(ss);
				return step1b(targetColor, face1Color, face1, face2Color, face2, cube, sol);
			}
			// This runs only for the two side-facing cases. Their three-move step is replayed
			// here, because the calls above only recorded the moves.
			ss.addRotation(SolutionStep.SIDE, arr[1][0]);
			
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return cube;
		}
		
		//arr null because findBottomCorner failed
		arr = findTopCorner(targetColor, face1Color, face2Color, cube);
		// findTopCorner always puts face 0 first. This checks that the corner is in the (face1,
		// face2) slot and that each of the three stickers matches its face, so the corner is
		// already solved.
		if(arr[0][0]==0&&arr[1][0]==face1&&arr[2][0]==face2&&
				cube[0][arr[0][1]][arr[0][2]]==targetColor&&
				cube[face1][arr[1][1]][arr[1][2]]==face1Color&&
				cube[face2][arr[2][1]][arr[2][2]]==face2Color) {
			ss = new SolutionStep("Hörnet finns här, på sin rätta plats! Vi kan försätta.", arr, false);
			ss.addRotation(SolutionStep.FRONT, face2);
			sol.addSolutionStep(ss);
			return cube;
		}
		
		// A corner in the wrong top slot, or in the right slot but twisted, is moved down with the
		// rotateCorner0 sequence on its earlier side. The recursive call then takes the
		// bottom-layer path.
		ss = new SolutionStep("Hörnet finns här i det översta lagret, men den är på fel plats! Gör dessa tre steg med hörnet mot dig för att få ner hörnet.", arr,false);
		ss.addRotation(SolutionStep.FRONT, arr[1][0]);
		rotateCorner0(arr[1][0], ss, SolutionStep.FRONT);
		int c;
		for(c = 0; c<ss.getSteps();++c) {
			cube = CubeMath.rotateCube(cube, ss.getStep(c));
		}
		sol.addSolutionStep(ss);
		ss = new SolutionStep("Leta nu upp samma hörn igen med färgerna "+clr(targetColor)+", "+clr(face1Color)+" och "+clr(face2Color)+".", null, false);
		sol.addSolutionStep(ss);
		return step1b(targetColor, face1Color, face1, face2Color, face2, cube, sol);
	}
	/**
	 * This is the three-move sequence the bottom-layer case uses when the top colour faces the
	 * later side. It is also used to drop a top corner. The face-5 branch is mirrored as described
	 * at fixEdge.
	 */
	private void rotateCorner0(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
		}
		else {
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
		}
	}
	/**
	 * The three-move insert for a corner whose top colour faces the earlier side. It starts and
	 * ends with opposite whole-face turns of that side.
	 */
	private void rotateCorner1(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsFace(face, 0), type);
		}
		else {
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsFace(face, 0), type);
		}
	}
	/**
	 * The same as rotateCorner0 with the middle row turn doubled, which changes the corner's
	 * orientation when its top colour faces down.
	 */
	private void rotateCorner2(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
		}
		else {
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
		}
	}
	/**
	 * Solves the four middle-layer edges in pair order (1,2), (2,3), (3,5), (5,1). Each edge's
	 * colours are read from the two side centres, which the earlier stages leave unchanged.
	 */
	private Integer[][][] step2(Integer[][][] cube, Solution sol){
		SolutionStep ss = new SolutionStep("Översta lagret är nu färdigt, dags att lösa det andra!", new int[][]{{1,0,1},{2,0,1},{3,0,1},{5,2,1}}, false);
		ss.addRotation(SolutionStep.FRONT, 1);
		ss.addRotation(SolutionStep.FRONT, 2);
		ss.addRotation(SolutionStep.FRONT, 3);
		ss.addRotation(SolutionStep.FRONT, 5);
		sol.addSolutionStep(ss);
		
		for(int[] i : new int[][]{{1,2},{2,3},{3,5},{5,1}}) {
			int c1 = cube[i[0]][1][1];
			int c2 = cube[i[1]][1][1];
			
			ss = new SolutionStep("Leta efter en kant, inte ett hörn med färgerna "+clr(c1)+" och "+clr(c2)+".", null, false);
			sol.addSolutionStep(ss);
			
			cube = step2_0(c1, i[0], c2, i[1], cube, sol);
			if(JalmeRex.isSolved(cube)) {
				ss = new SolutionStep("Kuben är löst!", null, false);
				sol.addSolutionStep(ss);
				return null;
			}
		}
		return cube;
	}
	/**
	 * Checks the four middle slots, earlier side first, matching the edge colours in either order.
	 * It returns null when the edge is not in the middle layer.
	 */
	private int[][] findMiddleEdge(int c1, int c2, Integer[][][] cube) {
		int r1 = cube[1][2][1];
		int r2 = cube[2][0][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{1,2,1},{2,0,1}};
		
		r1 = cube[2][2][1];
		r2 = cube[3][0][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{2,2,1},{3,0,1}};
		
		r1 = cube[3][2][1];
		r2 = cube[5][2][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{3,2,1},{5,2,1}};
		

		r1 = cube[5][0][1];
		r2 = cube[1][0][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{5,0,1},{1,0,1}};
		
		return null;
	}
	/**
	 * Checks the four bottom-layer edges. The side sticker comes first and the face-4 sticker
	 * second. It returns null when the edge is elsewhere.
	 */
	private int[][] findBottomEdge(int c1, int c2, Integer[][][] cube) {
		int r1 = cube[1][1][2];
		int r2 = cube[4][0][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{1,1,2},{4,0,1}};
		
		r1 = cube[2][1][2];
		r2 = cube[4][1][0];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{2,1,2},{4,1,0}};
		
		r1 = cube[3][1][2];
		r2 = cube[4][2][1];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{3,1,2},{4,2,1}};
		
		r1 = cube[5][1][0];
		r2 = cube[4][1][2];
		if((r1==c1&&r2==c2)||(r2==c1&&r1==c2))
			return new int[][]{{5,1,0},{4,1,2}};
		
		return null;
	}
	/**
	 * Requires both the slot (f1 first, f2 second) and the orientation, that is each sticker equal
	 * to its face's colour. A flipped edge in the right slot counts as not in place.
	 */
	private boolean middleEdgeInPlace(int[][] edge, int c1, int f1, int c2, int f2, Integer[][][] cube) {
		return edge[0][0] == f1&&edge[1][0] == f2&&cube[edge[0][0]][edge[0][1]][edge[0][2]] == c1&&cube[edge[1][0]][edge[1][1]][edge[1][2]] == c2;
	}
	/**
	 * True when the edge's side sticker lies on f1 with colour c1, or on f2 with colour c2: the
	 * sticker matches the centre above it. step6 also uses this with f1 set to 4, a case that
	 * cannot match the first entry, which is always a side face.
	 */
	private boolean bottomEdgeInPlace(int[][] edge, int c1, int f1, int c2, int f2, Integer[][][] cube) {
		return (edge[0][0]==f1&&cube[edge[0][0]][edge[0][1]][edge[0][2]]==c1)||(edge[0][0]==f2&&cube[edge[0][0]][edge[0][1]][edge[0][2]]==c2);
	}
	/**
	 * Puts the middle edge between f1 and f2. An edge in the middle layer is either already
	 * correct or is pushed down into the bottom layer, and then the method calls itself. An edge
	 * in the bottom layer is turned until its side sticker matches the face above it, then
	 * inserted toward the face its bottom sticker belongs to.
	 */
	private Integer[][][] step2_0(int c1, int f1, int c2, int f2, Integer[][][] cube, Solution sol){
		int[][] edge = findBottomEdge(c1, c2, cube);
		SolutionStep ss;
		if(edge==null) {
			edge = findMiddleEdge(c1, c2, cube);
			// If the edge is in neither the bottom nor the middle layer, findMiddleEdge returns
			// null and this call fails. So the top layer must already be complete.
			if(middleEdgeInPlace(edge, c1, f1, c2, f2, cube)) {
				ss = new SolutionStep("Kanten är redan på rätt plats, vi kan gå vidare!", edge, false);
				ss.addRotation(SolutionStep.FRONT, edge[1][0]);
				sol.addSolutionStep(ss);
				return cube;
			}
			ss = new SolutionStep("Kanten är här, men den är inte rätt! För att få ner den i understa lagret gör följande 8 steg med kanten mot dig.", edge, false);
			ss.addRotation(SolutionStep.FRONT, edge[1][0]);
			// The eight-move sequence is run from the later face of the slot the edge is in. It
			// moves that edge into the bottom layer, and the recursive call then takes the bottom
			// path.
			rotateT0(edge[1][0], ss, SolutionStep.FRONT);
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			ss = new SolutionStep("Leta upp samma kant igen med färgerna "+clr(c1)+" och "+clr(c2)+".", null, false);
			sol.addSolutionStep(ss);
			return step2_0(c1, f1, c2, f2, cube, sol);
		}
		ss = new SolutionStep(edge, false);
		ss.addRotation(SolutionStep.FRONT, edge[0][0]);
		// Face 4 is turned in the same way as in step1b: each turn is played on the array as it is
		// tested, and three turns are recorded as one direction-1 turn.
		if(!bottomEdgeInPlace(edge, c1, f1, c2, f2, cube)) {
			String snurr;
			Map<String,Integer> details = createDetailsFace(4,0);
			cube = CubeMath.rotateCube(cube, details);
			edge = findBottomEdge(c1, c2, cube);
			if(bottomEdgeInPlace(edge, c1, f1, c2, f2, cube)) {
				snurr = "åt vänster";
				ss.addStep(details, SolutionStep.FRONT);
			}
			else {
				cube = CubeMath.rotateCube(cube, details);
				edge = findBottomEdge(c1, c2, cube);
				if(bottomEdgeInPlace(edge, c1, f1, c2, f2, cube)) {
					snurr = "180 grader";
					ss.addStep(details, SolutionStep.FRONT);
					ss.addStep(details, SolutionStep.FRONT);
				}
				else {
					cube = CubeMath.rotateCube(cube, details);
					edge = findBottomEdge(c1, c2, cube);
					details.put("direction", 1);
					snurr = "åt höger";
					ss.addStep(details, SolutionStep.FRONT);
				}
			}
			ss.setDescription("Kanten finns här, i det understa lagret. Rotera det understa lagret "+snurr+" för att skapa ett T av färgen "+clr(cube[edge[0][0]][edge[0][1]][edge[0][2]])+".");
		}
		else {
			ss.setDescription("Kanten finns här och skapar ett T av färgen "+clr(cube[edge[0][0]][edge[0][1]][edge[0][2]])+".");
		}
		sol.addSolutionStep(ss);
		if(edge[0][0] == f1) {
			// The highlighted centre is the next face in the cycle. 5 wraps to 1, 3 jumps to 5,
			// and other faces add 1; for example, 2 gives 3.
			ss = new SolutionStep("Kantens undersida är "+clr(cube[edge[1][0]][edge[1][1]][edge[1][2]])+", vilket stämmer överens med sidan till höger(Upp och ner).", new int[][]{
				edge[0],
				{edge[0][0]==5?1:(edge[0][0] == 3?5:edge[0][0]+1),1,1}
			}, false);
			ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f1);
			sol.addSolutionStep(ss);
			ss = new SolutionStep("Snurra kuben på följande åtta sätt för att placera kanten rätt.", edge, false);
			ss.addRotation(SolutionStep.SIDE, f1);
			// When the side sticker is on f1, the bottom sticker belongs to f2, so the edge is
			// inserted toward the right with rotateT1 built from f2.
			rotateT1(f2, ss, SolutionStep.SIDE);
		}
		else if(edge[0][0] == f2) {
			ss = new SolutionStep("Kantens undersida är "+clr(cube[edge[1][0]][edge[1][1]][edge[1][2]])+", vilket stämmer överens med sidan till vänster(Upp och ner).", new int[][]{
				edge[0],
				{edge[0][0]==5?3:(edge[0][0] == 1?5:edge[0][0]-1),1,1}
			}, false);
			ss.addRotation(SolutionStep.SIDE_UPSIDEDOWN, f2);
			sol.addSolutionStep(ss);
			ss = new SolutionStep("Snurra kuben på följande åtta sätt för att placera kanten rätt.", edge, false);
			// When the side sticker is on f2, the edge goes toward f1, the face before it, with
			// rotateT0 from f2. The highlight wraps 5 to 3 and 1 to 5.
			ss.addRotation(SolutionStep.FRONT, f2);
			rotateT0(f2, ss, SolutionStep.FRONT);
		}
		// Only the eight-move insert is replayed. The alignment turns recorded in the earlier step
		// were already played on the array.
		int c;
		for(c = 0; c<ss.getSteps();++c) {
			cube = CubeMath.rotateCube(cube, ss.getStep(c));
		}
		sol.addSolutionStep(ss);
		return cube;
	}
	/**
	 * An eight-move sequence that drops a bottom edge into the middle slot to the left of face.
	 * Run on a middle edge, it instead pushes that edge down into the bottom layer. The face-5
	 * branch is mirrored.
	 */
	private void rotateT0(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsFace(face, 1), type);
		}
		else {
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsFace(face, 1), type);
		}
	}
	/**
	 * The mirror of rotateT0 for inserting to the right. It turns the same rows and columns with
	 * the direction pairs swapped, and the whole-face turns are moved to the front.
	 */
	private void rotateT1(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
		}
		else {
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsFace(face, 0), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
		}
	}
	
	/**
	 * Tests the four adjacent pairs of bottom edge stickers in turn. Each test reuses one sticker
	 * from the previous one, so only four reads are needed. Only these L shapes are found: two
	 * opposite stickers in a line, or none at all, give null.
	 */
	private int[][] findBottomCross(int targetColor, Integer[][][] cube){
		int r1 = cube[4][1][0];
		int r2 = cube[4][2][1];
		if(r1==targetColor&&r2==targetColor) {
			return new int[][]{{4,1,0},{4,2,1}};
		}
		
		r1 = cube[4][1][2];
		if(r1==targetColor&&r2==targetColor) {
			return new int[][]{{4,2,1},{4,1,2}};
		}
		
		r2 = cube[4][0][1];
		if(r1==targetColor&&r2==targetColor) {
			return new int[][]{{4,1,2},{4,0,1}};
		}
		
		r1 = cube[4][1][0];
		if(r1==targetColor&&r2==targetColor) {
			return new int[][]{{4,0,1},{4,1,0}};
		}
		return null;
	}
	/**
	 * True when all four edge stickers next to the bottom centre show targetColor, which means the
	 * corners do not matter here.
	 */
	private boolean isBottomCross(int targetColor, Integer[][][] cube) {
		return targetColor == cube[4][1][0]&&
				targetColor == cube[4][2][1]&&
				targetColor == cube[4][1][2]&&
				targetColor == cube[4][0][1];
	}
	/**
	 * From here on the work is on face 4, and its centre sets the colour every later stage
	 * compares against.
	 */
	private Integer[][][] step3(Integer[][][] cube, Solution sol){
		int targetColor = cube[4][1][1];
		SolutionStep ss = new SolutionStep("När de översta lagren är klara är det dags att börja jobba på det sista.", null, false);
		sol.addSolutionStep(ss);
		ss = new SolutionStep("Vi börjar med att försöka göra ett kors av "+clr(targetColor)+", men den här gången behöver den inte gå ner över kanterna.", 
				new int[][]{{4,0,1},{4,1,2},{4,2,1},{4,1,0},{4,1,1}}, false);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 2);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 3);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 5);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 1);
		sol.addSolutionStep(ss);
		
		if(isBottomCross(targetColor, cube)) {
			ss = new SolutionStep("Korset är redan färdigt, då kan vi fortsätta!", null, false);
			sol.addSolutionStep(ss);
			return cube;
		}
		
		
		cube = step3_0(targetColor, cube, sol);
		if(JalmeRex.isSolved(cube)) {
			ss = new SolutionStep("Kuben är löst!", null, false);
			sol.addSolutionStep(ss);
			return null;
		}
		return cube;
	}
	/**
	 * With an L shape, a single six-move sequence from the face chosen below finishes the cross,
	 * and the method returns without checking again. Without an L shape, the same sequence is run
	 * from face 2 and the method calls itself until an L or the full cross appears.
	 */
	private Integer[][][] step3_0(int targetColor, Integer[][][] cube, Solution sol) {
		if(isBottomCross(targetColor, cube)) {
			SolutionStep ss = new SolutionStep("Nu är korset klart, dags för näst sista steget!", null, false);
			sol.addSolutionStep(ss);
			return cube;
		}
		int[][] arr = findBottomCross(targetColor, cube);
		if(arr!=null) {
			int f=-1;
			// The face comes from the second sticker of the pair. Row 0 gives 3, (1,0) gives 5,
			// (1,2) gives 2 and row 2 gives 1. For example, the pair (1,0)/(2,1) gives f=1.
			switch (arr[1][1]) {
			case 0:
				f=3;
				break;
			case 1:
				switch (arr[1][2]) {
				case 0:
					f=5;
					break;
				case 2:
					f=2;
					break;
				}
				break;
			case 2:
				f=1;
				break;
			}
			SolutionStep ss = new SolutionStep("Med de tre lösta bitarna av korset bort från dig, gör följande sex steg för att få resten av korset på plats.", 
					new int[][]{arr[0],arr[1],{4,1,1}}, false);
			ss.addRotation(SolutionStep.SIDE_UPSIDEDOWN, f);
			turnCross(f, ss, SolutionStep.SIDE_UPSIDEDOWN);
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return cube;
		}
		// Any side works when no L exists, so face 2 is used for a fixed move set.
		SolutionStep ss = new SolutionStep("Eftersom inget kors har börjat visa sig kan du göra dessa sex steg med vilken sida som helst mot dig, bara undersidan fortfarande är överst. Här har vi den "+clr(cube[2][1][1])+" sidan mot oss.", null, false);
		turnCross(2, ss, SolutionStep.FRONT_UPSIDEDOWN);
		int c;
		for(c = 0; c<ss.getSteps();++c) {
			cube = CubeMath.rotateCube(cube, ss.getStep(c));
		}
		sol.addSolutionStep(ss);
		return step3_0(targetColor, cube, sol);
	}
	/**
	 * A six-move sequence that begins and ends with opposite whole-face turns of the given face.
	 * Between them come row and column turns, mirrored for face 5.
	 */
	private void turnCross(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsFace(face, 0), type);
		}
		else {
			ss.addStep(createDetailsFace(face, 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsFace(face, 0), type);
		}
	}
	/**
	 * Places each bottom corner at its slot, without regard to how it is twisted. Orientation is
	 * left to step5.
	 */
	private Integer[][][] step4(Integer[][][] cube, Solution sol){
		SolutionStep ss = new SolutionStep("Nu ska vi placera kanterna rätt, de behöver inte vara rättvridna, bara ha sina egentliga platser.", 
				new int[][]{{4,0,0},{4,2,0},{4,0,2},{4,2,2}}, false);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 2);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 3);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 5);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 1);
		sol.addSolutionStep(ss);
		int targetColor = cube[4][1][1];
		
		
		cube = step4_0(cube, targetColor, sol);
		if(JalmeRex.isSolved(cube)) {
			ss = new SolutionStep("Kuben är löst!", null, false);
			sol.addSolutionStep(ss);
			return null;
		}
		return cube;
	}
	/**
	 * Turns face 4 until at least two corners are in their slots, then swaps the remaining pair. A
	 * diagonal pair is handled by one swap from face 2 and another call to this method.
	 */
	private Integer[][][] step4_0(Integer[][][] cube, int targetColor, Solution sol) {
		int[][][] cornersInPlace = cornersInPlace(targetColor, cube);
		SolutionStep ss;
		// With at most one corner placed, face 4 is turned up to three times, each turn played on
		// the array, until two or more are placed. The highlight lists the corners placed before
		// the turn.
		if(cornersInPlace.length<=1) {
			int[][] high = new int[cornersInPlace.length][3];
			int i;
			for(i = 0; i<high.length;++i)high[i] = cornersInPlace[i][0];
			ss = new SolutionStep(high, false);
			String snurr;
			Map<String,Integer> details = createDetailsFace(4,0);
			cube = CubeMath.rotateCube(cube, details);
			cornersInPlace = cornersInPlace(targetColor, cube);
			if(cornersInPlace.length<=1) {
				cube = CubeMath.rotateCube(cube, details);
				cornersInPlace = cornersInPlace(targetColor, cube);
				if(cornersInPlace.length<=1) {
					cube = CubeMath.rotateCube(cube, details);
					cornersInPlace = cornersInPlace(targetColor, cube);
					// As in the earlier stages, the direction becomes 1 only after three
					// direction-0 turns were simulated, so one reverse turn is recorded.
					details.put("direction", 1);
					snurr = "åt höger.";
					ss.addStep(details, SolutionStep.FRONT_UPSIDEDOWN);
				}
				else {
					snurr = "180 grader.";
					ss.addStep(details, SolutionStep.FRONT_UPSIDEDOWN);
					ss.addStep(details, SolutionStep.FRONT_UPSIDEDOWN);
				}
			}
			else {
				snurr = "åt vänster.";
				ss.addStep(details, SolutionStep.FRONT_UPSIDEDOWN);
			}
			ss.setDescription("Två hörn kan alltid bli rätt placerade, oavsett vad. Snurra det understa lagret "+snurr);
			sol.addSolutionStep(ss);
		}
		// This uses the count after any alignment. A count of 3 or 4 goes straight to the closing
		// message.
		if(cornersInPlace.length == 2) {
			int f = -1;
			int[][] high = new int[cornersInPlace.length][3];
			int i;
			for(i = 0; i<high.length;++i)high[i] = cornersInPlace[i][0];
			// Entry 2 of each corner is its face-4 sticker. Two corners sharing row index 0 give
			// face 5, row 2 gives face 2, column 0 gives face 1 and column 2 gives face 3. For
			// example, stickers (0,0) and (0,2) give f=5.
			if(cornersInPlace[0][2][1] == cornersInPlace[1][2][1]) {
				switch (cornersInPlace[0][2][1]) {
				case 0:
					f=5;
					break;
				case 2:
					f = 2;
					break;
				}
			}
			else if(cornersInPlace[0][2][2] == cornersInPlace[1][2][2]) {
				switch (cornersInPlace[0][2][2]) {
				case 0:
					f=1;
					break;
				case 2:
					f = 3;
					break;
				}
			}
			// f stays -1 only for two corners on opposite corners of the bottom face. One swap
			// from face 2 changes their positions, and the recursive call handles the new state.
			if(f==-1) {
				ss = new SolutionStep("Två hörn är rätt placerade men de ligger inte intill varandra. Snurra kuben på följande nio sätt med vilken sida som helst mot dig bara undersidan är överst. Här har vi den "+clr(cube[2][1][1])+" sidan mot oss.", high, false);
				ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 2);
				turnAdjacentCorners(2, ss, SolutionStep.FRONT_UPSIDEDOWN);
			}
			else {
				ss = new SolutionStep("Två hörn är rätt placerade och de är intill varandra. Snurra kuben på följande nio sätt med de rätta hörnen till vänster och bort från dig.", high, false);
				ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f);
				turnAdjacentCorners(f, ss, SolutionStep.FRONT_UPSIDEDOWN);
			}
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			if(f==-1)
				return step4_0(cube, targetColor, sol);
			return cube;
		}
		// This is reached when the count is neither 2 nor at most 1 after alignment, or when at
		// most one corner was placed even after three turns.
		int[][] high = new int[cornersInPlace.length][3];
		int i;
		for(i = 0; i<high.length;++i)high[i] = cornersInPlace[i][0];
		ss = new SolutionStep("Hörnen är rättplacerade, vi kan gå vidare!", high, false);
		sol.addSolutionStep(ss);
		return cube;
	}
	/**
	 * A nine-move corner-swapping sequence whose last two moves repeat the same row turn. The
	 * face-5 branch is mirrored as at fixEdge.
	 */
	private void turnAdjacentCorners(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
		}
		else {
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
		}
	}
	/**
	 * For each pair in the cycle, finds the corner with those two centre colours and the bottom
	 * colour, and keeps it when it sits on exactly those two sides and face 4. Each result keeps
	 * findBottomCorner's order of later side, earlier side, face 4.
	 */
	private int[][][] cornersInPlace(int targetColor, Integer[][][] cube){
		List<int[][]> corners = new ArrayList<int[][]>();
		for(int[] i:new int[][]{{1,2},{2,3},{3,5},{5,1}}) {
			int c1 = cube[i[0]][1][1];
			int c2 = cube[i[1]][1][1];
			int[][] corner = findBottomCorner(c1, c2, targetColor, cube);
			if(bottomCornerInPlace(corner[0][0], corner[1][0], corner[2][0], i[0], i[1]))
				corners.add(corner);
		}
		return corners.toArray(new int[corners.size()][3][3]);
	}
	/**
	 * True when the three face indexes are c1, c2 and 4 in any of the six orders.
	 */
	private boolean bottomCornerInPlace(int m1, int m2, int m3, int c1, int c2) {
		return  (m1==c1&&((m2==c2&&m3==4)||(m3==c2&&m2==4)))||
				(m2==c1&&((m1==c2&&m3==4)||(m3==c2&&m1==4)))||
				(m3==c1&&((m2==c2&&m1==4)||(m1==c2&&m2==4)));
	}
	/**
	 * Twists the bottom corners, which step4 has left in their slots, until every sticker matches
	 * its face.
	 */
	private Integer[][][] step5(Integer[][][] cube, Solution sol){
		SolutionStep ss = new SolutionStep("När alla hörn är rätt placerade ska vi vrida dem rätt.", 
				new int[][]{{4,0,0},{4,2,0},{4,2,2},{4,0,2}}, false);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 2);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 3);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 5);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 1);
		sol.addSolutionStep(ss);
		int targetColor = cube[4][1][1];
		
		
		cube = step5_0(cube, targetColor, sol);
		if(JalmeRex.isSolved(cube)) {
			ss = new SolutionStep("Kuben är löst!", null, false);
			sol.addSolutionStep(ss);
			return null;
		}
		return cube;
	}
	/**
	 * Repeats the ten-move twist, chosen by how many corners are already twisted correctly. The
	 * cases for none and for two call this method again, and the case for one repeats in place.
	 * Three or four correct go straight to the closing message.
	 */
	private Integer[][][] step5_0(Integer[][][] cube, int targetColor, Solution sol) {
		SolutionStep ss = null;
		
		int[][][][] corners = getCorrectBottomCorners(targetColor, cube);
		// When no corner is correct, the method looks for one whose later-side sticker shows the
		// bottom colour. The twist is then run from its earlier side, the face stored at entry 1.
		if(corners[0].length==0) {
			int f=-1;
			for(int i = 0; i<4;++i) {
				if(cube[corners[1][i][0][0]][corners[1][i][0][1]][corners[1][i][0][2]]==targetColor) {
					ss = new SolutionStep("Inga hörn är rätt vridna, leta upp ett hörn med en "+clr(targetColor)+" vänstersida och gör följande tio steg med det hörnet mot dig.", new int[][]{
						corners[1][i][0],{4,1,1}
					}, false);
					f = corners[1][i][1][0];
					break;
				}
			}
			ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f);
			move4(f, ss, SolutionStep.FRONT_UPSIDEDOWN);
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return step5_0(cube, targetColor, sol);
		}
		else if(corners[0].length==1) {
			// The corner that is already correct is re-read on each pass. The twist is repeated
			// from its earlier side until the number of correct corners is no longer one.
			do {
				ss = new SolutionStep("Ett hörn är rätt vriden, gör följande tio steg med det hörnet mot dig.", corners[0][0], false);
				ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, corners[0][0][1][0]);
				move4(corners[0][0][1][0], ss, SolutionStep.FRONT_UPSIDEDOWN);
				int c;
				for(c = 0; c<ss.getSteps();++c) {
					cube = CubeMath.rotateCube(cube, ss.getStep(c));
				}
				sol.addSolutionStep(ss);
			}while((corners = getCorrectBottomCorners(targetColor, cube))[0].length == 1);
			ss = new SolutionStep("Nu är alla hörn rätt vridna, vi kan gå vidare!", null, false);
			sol.addSolutionStep(ss);
			return cube;
		}
		else if(corners[0].length==2) {
			// With two correct corners, the method picks an incorrect one whose earlier-side
			// sticker shows the bottom colour and runs the twist from that side.
			int f=-1;
			for(int i = 0; i<4;++i) {
				if(cube[corners[1][i][1][0]][corners[1][i][1][1]][corners[1][i][1][2]]==targetColor) {
					ss = new SolutionStep("Två hörn är rätt vridna, leta upp ett hörn med en "+clr(targetColor)+" framsida och gör följande tio steg med det hörnet mot dig.", new int[][]{
						corners[1][i][1],{4,1,1}
					}, false);
					f = corners[1][i][1][0];
					break;
				}
			}
			ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f);
			move4(f, ss, SolutionStep.FRONT_UPSIDEDOWN);
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return step5_0(cube, targetColor, sol);
		}
		ss = new SolutionStep("Alla hörn är redan rätt, vi kan gå vidare!", null, false);
		sol.addSolutionStep(ss);
		return cube;
	}
	/**
	 * A ten-move sequence that alternates column and row turns and doubles the row turn twice. The
	 * face-5 branch is mirrored.
	 */
	private void move4(int face, SolutionStep ss, int type) {
		if(face == 5) {
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 3), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
		}
		else {
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 2), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
		}
	}
	/**
	 * Splits the four bottom corners into two groups: those with every sticker equal to its face
	 * centre, and the rest. Both arrays keep findBottomCorner's order, so callers can pick a face
	 * from entry 0 or 1.
	 */
	private int[][][][] getCorrectBottomCorners(int targetColor, Integer[][][] cube){
		List<int[][]> correct = new ArrayList<int[][]>();
		List<int[][]> incorrect = new ArrayList<int[][]>();
		for(int[] i : new int[][]{{1,2},{2,3},{3,5},{5,1}}) {
			int c1 = cube[i[0]][1][1];
			int c2 = cube[i[1]][1][1];
			int[][] corner = findBottomCorner(targetColor, c1, c2, cube);
			// A corner is correct when each of its three stickers equals the centre of the face it
			// lies on, as read from [face][1][1].
			if(cube[corner[0][0]][corner[0][1]][corner[0][2]]==cube[corner[0][0]][1][1]&&
					cube[corner[1][0]][corner[1][1]][corner[1][2]]==cube[corner[1][0]][1][1]&&
					cube[corner[2][0]][corner[2][1]][corner[2][2]]==cube[corner[2][0]][1][1])
				correct.add(corner);
			else
				incorrect.add(corner);
		}
		
		return new int[][][][] {
			correct.toArray(new int[correct.size()][3][3]),
			incorrect.toArray(new int[incorrect.size()][3][3])
		};
	}
	/**
	 * Finishes by cycling the last bottom edges. The corners are already solved, so the only moves
	 * used keep them in place.
	 */
	private Integer[][][] step6(Integer[][][] cube, Solution sol){
		SolutionStep ss = new SolutionStep("Nu ska vi bara fixa de sista kanterna också!", new int[][]{{4,0,1},{4,1,2},{4,2,1},{4,1,0}}, false);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 2);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 3);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 5);
		ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, 1);
		sol.addSolutionStep(ss);
		int targetColor = cube[4][1][1];
		
		cube = step6_0(cube, targetColor, sol);
		return cube;
	}
	/**
	 * With no correct edge, a twelve-move cycle from face 2 is run, and the method calls itself.
	 * With exactly one, the three wrong edges are cycled in the direction the colours require, and
	 * the method returns. Any other count goes straight to the closing message.
	 */
	private Integer[][][] step6_0(Integer[][][] cube, int targetColor, Solution sol){
		SolutionStep ss;
		
		int[][][][] edges = findBottomEdges(targetColor, cube);
		if(edges[0].length==0) {
			ss = new SolutionStep("Inga kanter är rätt, gör följande tolv steg med vilken sida som helst mot dig, bara undersidan fortfarande är överst. Här har vi den "+clr(cube[2][1][1])+" sidan mot oss.", null, false);
			move5(2, ss, SolutionStep.FRONT_UPSIDEDOWN);
			int c;
			for(c = 0; c<ss.getSteps();++c) {
				cube = CubeMath.rotateCube(cube, ss.getStep(c));
			}
			sol.addSolutionStep(ss);
			return step6_0(cube, targetColor, sol);
		}
		else if(edges[0].length==1) {
			int f1=-1,f2=-1;
			// f1 is the side before the correct edge in the cycle: 1 gives 5, 2 gives 1, 3 gives 2
			// and 5 gives 3.
			switch (edges[0][0][0][0]) {
			case 1:
				f1=5;
				break;
			case 2:
				f1=1;
				break;
			case 3:
				f1=2;
				break;
			case 5:
				f1=3;
				break;
			}
			// f2 is the side opposite f1. 1 and 3 are paired, as are 2 and 5.
			switch (f1) {
			case 1:
				f2=3;
				break;
			case 2:
				f2=5;
				break;
			case 3:
				f2=1;
				break;
			case 5:
				f2=2;
				break;
			}
			// With one correct edge, the incorrect list holds exactly three entries, so both loops
			// stop at 3. They find the edges currently on f1 and on f2.
			for(int i = 0; i < 3; ++i) {
				if(edges[1][i][0][0]==f1) {
					for(int a=0;a<3;++a) {
						if(edges[1][a][0][0]==f2) {//Found the two edges
							// If the edge on f1 shows the colour of f2's centre, the cycle runs
							// one way (move5). Otherwise it runs the other way (move5b). For
							// example, if the correct edge is on 2, then f1=1 and f2=3.
							if(cube[edges[1][i][0][0]][edges[1][i][0][1]][edges[1][i][0][2]]==cube[edges[1][a][0][0]][1][1]) {
								ss = new SolutionStep("En kant är rätt, men som du ser borde det främre hörnet vara längst bak.", new int[][]{
									edges[1][i][0],{f2,1,1}
								}, false);
								ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f1);
								ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f2);
								sol.addSolutionStep(ss);
								ss = new SolutionStep("Gör följande tolv steg med den lösta kanten till vänster för att lösa kuben!", edges[1][i], false);
								move5(f1, ss, SolutionStep.SIDE_UPSIDEDOWN);
							}
							else {
								// f2 is reset to the side before f1, so the highlight points at
								// that face's centre instead of the opposite one.
								switch (f1) {
								case 1:
									f2=5;
									break;
								case 2:
									f2=1;
									break;
								case 3:
									f2=2;
									break;
								case 5:
									f2=3;
									break;
								}
								ss = new SolutionStep("En kant är rätt, men som du ser borde det främre hörnet vara till höger.", new int[][]{
									edges[1][i][0],{f2,1,1}
								}, false);
								ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f1);
								ss.addRotation(SolutionStep.FRONT_UPSIDEDOWN, f2);
								sol.addSolutionStep(ss);
								ss = new SolutionStep("Gör följande tolv steg med den lösta kanten till vänster för att lösa kuben!", edges[1][i], false);
								move5b(f1, ss, SolutionStep.SIDE_UPSIDEDOWN);
							}
							ss.addRotation(SolutionStep.SIDE_UPSIDEDOWN, f1);
							int x;
							for(x = 0; x<ss.getSteps();++x) {
								cube = CubeMath.rotateCube(cube, ss.getStep(x));
							}
							sol.addSolutionStep(ss);
							
							return cube;
						}
					}
				}
			}
		}
		// Reached when there is no correct edge, or when the f1/f2 pair is not found.
		ss = new SolutionStep("Alla kanterna är rätt, kuben är löst!", null, false);
		sol.addSolutionStep(ss);
		return cube;
	}
	/**
	 * For each side, finds the bottom edge with the bottom colour and that side's centre colour.
	 * It counts as correct only when the edge is under that side with the matching sticker.
	 */
	private int[][][][] findBottomEdges(int targetColor, Integer[][][] cube) {
		List<int[][]> correct = new ArrayList<int[][]>();
		List<int[][]> incorrect = new ArrayList<int[][]>();
		for(int i : new int[]{1,2,3,5}) {
			int c2 = cube[i][1][1];
			int[][] edge = findBottomEdge(targetColor, c2, cube);
			if(bottomEdgeInPlace(edge, targetColor, 4, c2, i, cube))
				correct.add(edge);
			else
				incorrect.add(edge);
		}
		
		return new int[][][][] {
			correct.toArray(new int[correct.size()][2][3]),
			incorrect.toArray(new int[incorrect.size()][2][3])
		};
	}
	/**
	 * A twelve-move edge cycle. Its fifth and ninth moves turn the side opposite face. The face-5
	 * branch uses face 2 and is otherwise mirrored.
	 */
	private void move5(int face, SolutionStep ss, int type) {
		if(face==5) {
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsFace(face, 1), type);
			
			ss.addStep(createDetailsFace(2, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsFace(face, 0), type);
			
			ss.addStep(createDetailsFace(2, 1), type);
			ss.addStep(createDetailsRow(face, 0, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			
		}
		else {
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsFace(face, 1), type);
			
			// The face opposite the given face for 1, 2 and 3: 1 gives 3, 2 gives 5 and 3 gives 1.
			ss.addStep(createDetailsFace(face == 1?3:(face==2?5:1), 0), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsFace(face, 0), type);
			
			ss.addStep(createDetailsFace(face == 1?3:(face==2?5:1), 1), type);
			ss.addStep(createDetailsRow(face, 2, 1), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
		}
	}
	/**
	 * Identical to move5 except that every row turn goes in the other direction of its pair, which
	 * cycles the three edges the opposite way.
	 */
	private void move5b(int face, SolutionStep ss, int type) {
		if(face==5) {
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsFace(face, 1), type);
			
			ss.addStep(createDetailsFace(2, 0), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsFace(face, 0), type);
			
			ss.addStep(createDetailsFace(2, 1), type);
			ss.addStep(createDetailsRow(face, 0, 1), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			ss.addStep(createDetailsColumn(face, 2, 2), type);
			
		}
		else {
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsFace(face, 1), type);
			
			ss.addStep(createDetailsFace(face == 1?3:(face==2?5:1), 0), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsFace(face, 0), type);
			
			ss.addStep(createDetailsFace(face == 1?3:(face==2?5:1), 1), type);
			ss.addStep(createDetailsRow(face, 2, 0), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
			ss.addStep(createDetailsColumn(face, 0, 3), type);
		}
	}
}
