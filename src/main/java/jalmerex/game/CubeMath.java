/*
 * Static math over a cube stored as six square sticker grids indexed [face][x][y]. Moves are maps
 * with the keys method, face, direction and optionally rowcolumn: rotateCube dispatches them to
 * rotateFace, rotateRow or rotateColumn, reverseDetails inverts them and extractChange prints
 * them. Each public rotation validates its input, clones the grid with cloneFaces, then passes the
 * original and the clone to a synchronized helper that combines the rotateFace1, rotateRow1 and
 * rotateColumn1 primitives. Those primitives read only the original and write only the clone, so a
 * four-way cycle needs no temporaries. checkCube separately tests whether the sticker colours form
 * a plausible set of interior stickers, edges and corners.
 */
package jalmerex.game;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

public class CubeMath<T> {
	/**
	 * Builds a call-like label: a row move on face 2, rowcolumn 1, direction 1 gives "rotateRow(2,
	 * 1, right)", and a face move omits the rowcolumn part. Any direction other than 0, 1 or 2
	 * prints as down. A method matching none of the three constants leaves the name empty, giving
	 * for example "(2, left)". A missing method or direction key throws on unboxing.
	 */
	public static String extractChange(Map<String, Integer> details) {
		int method = details.get("method");
		int direction = details.get("direction");
		String s = "";
		
		if (method == JalmeRex.DETAILS_ROTATE_FACE) {
			s += "rotateFace";
		} else if (method == JalmeRex.DETAILS_ROTATE_ROW) {
			s += "rotateRow";
		} else if (method == JalmeRex.DETAILS_ROTATE_COLUMN) {
			s += "rotateColumn";
		}
		
		s += "(" + details.get("face");
		if (method == JalmeRex.DETAILS_ROTATE_ROW) {
			s += ", " + details.get("rowcolumn");
		} else if (method == JalmeRex.DETAILS_ROTATE_COLUMN) {
			s += ", " + details.get("rowcolumn");
		}
		s += ", " + (
				direction == 0 ? "left" :
					(direction == 1 ? "right" :
						(direction == 2 ? "up" :
							"down")));
		s += ")";
		
		return s;
	}
	
	/**
	 * Copies the six face grids into new arrays with the same runtime component types, so the
	 * result can be cast back to T[][][] and written without touching the input. Cells are copied
	 * by reference, so mutable T objects stay shared. The size comes from faces[0][0].length and
	 * is applied to every face, so every face is assumed square and of that size.
	 */
	public static <T> T[][][] cloneFaces(T[][][] faces) {
		int size = faces[0][0].length;
		T[][][] tempFaces = (T[][][]) Array.newInstance(faces.getClass().getComponentType(), 6);
		for (int i = 0; i < 6; i++) {
			// The component type of faces[i] is T[], so this creates a T[][] with size rows for
			// the face.
			tempFaces[i] = (T[][]) Array.newInstance(faces[i].getClass().getComponentType(), size);
			for (int x = 0; x < size; x++) {
				tempFaces[i][x] = (T[]) Array.newInstance(faces[i][x].getClass().getComponentType(), size);
				System.arraycopy(faces[i][x], 0, tempFaces[i][x], 0, size);
			}
		}
		return tempFaces;
	}
	
	/**
	 * Face index pairs for the twelve edges and triples for the eight corners; no entry joins 0
	 * with 4, 1 with 3 or 2 with 5, the pairs that the rotation code moves as opposite layers.
	 */
	private static final int[][] edges = {
		{1, 2}, {2, 3}, {3, 5}, {5, 1},
		{0, 1}, {0, 2}, {0, 3}, {0, 5},
		{4, 1}, {4, 2}, {4, 3}, {4, 5}
	};
	/**
	 * Every corner starts with face 0 or 4, which are the only cases the corner switch in
	 * checkCube handles.
	 */
	private static final int[][] corners = {
		{0, 1, 2}, {0, 2, 3}, {0, 3, 5}, {0, 5, 1},
		{4, 1, 2}, {4, 2, 3}, {4, 3, 5}, {4, 5, 1}
	};
	
	/**
	 * Checks colour counts rather than solving: interior stickers, edge pieces and corners must
	 * match the set implied by the six centre colours at [cubeSize / 2][cubeSize / 2]. Piece
	 * matching ignores order, so twisted or flipped pieces still pass. Colours must lie in 0 to 5
	 * because they index found directly; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public static boolean checkCube(Integer[][][] faces) {
		int cubeSize = faces[0].length;
		// target is a face's side length without its border. A size of 5 gives 3, so each face has
		// 9 interior stickers and each edge holds 3 pieces.
		int target = cubeSize - 2;
		
		// faces
		int[] found = new int[6];

		// Tallies interior stickers by colour across all faces; with target 3 each colour must
		// appear 9 times in total, not necessarily all on one face.
		for (int face = 0; face < 6; face++) {
			for (int x = 1; x < cubeSize - 1; x++) {
				for (int y = 1; y < cubeSize - 1; y++) {
					found[faces[face][x][y]]++;
				}					
			}
		}
		for (int face = 0; face < 6; face++) {
			if (found[face] != target * target) {
				return false;
			}
		}
		
		// edges
		found = new int[edges.length];
		
		// For each edge and each non-corner step a along it, reads the piece's two stickers, then
		// counts which centre-colour pair they match, in either order.
		for (int i = 0; i < edges.length; i++) {
			for (int a = 1; a <= target; a++) {
				int c1 = -1, c2 = -1;
				
				// Picks the two stickers at step a along the shared edge; the cubeSize - 1 - a
				// forms walk that face backwards along it.
				switch (edges[i][0]) {
					case 0:
						switch (edges[i][1]) {
							case 1: c1 = faces[0][0][a];					c2 = faces[1][a][0]; break;
							case 2: c1 = faces[0][a][cubeSize - 1];			c2 = faces[2][a][0]; break;
							case 3: c1 = faces[0][cubeSize - 1][cubeSize - 1 - a]; c2 = faces[3][a][0]; break;
							case 5: c1 = faces[0][a][0];					c2 = faces[5][a][cubeSize - 1]; break;
						} break;
					case 1: c1 = faces[1][cubeSize - 1][a];					c2 = faces[2][0][a]; break;
					case 2: c1 = faces[2][cubeSize - 1][a];					c2 = faces[3][0][a]; break;
					case 3: c1 = faces[3][cubeSize - 1][a];					c2 = faces[5][cubeSize - 1][cubeSize - 1 - a]; break;
					case 4:
						switch (edges[i][1]) {
							case 1: c1 = faces[4][0][cubeSize - 1 - a];		c2 = faces[1][a][cubeSize - 1]; break;
							case 2: c1 = faces[4][a][0];					c2 = faces[2][a][cubeSize - 1]; break;
							case 3: c1 = faces[4][cubeSize - 1][a];			c2 = faces[3][a][cubeSize - 1]; break;
							case 5: c1 = faces[4][a][cubeSize - 1];			c2 = faces[5][a][0]; break;
						} break;
					case 5: c1 = faces[5][0][cubeSize - 1 - a];				c2 = faces[1][0][a]; break;
				}
				
				// A pair can match several entries when centre colours repeat; an unmatched pair
				// counts nowhere, which leaves some entry short.
				for (int x = 0; x < edges.length; x++) {
					if (equalsIgnore(c1, c2, faces[edges[x][0]][cubeSize / 2][cubeSize / 2], 
							faces[edges[x][1]][cubeSize / 2][cubeSize / 2])) {
						found[x]++;
					}
				}
			}
		}
		// Each edge colour pair must occur exactly target times, for example 3 times on a size-5
		// cube.
		for (int i = 0; i < edges.length; i++) {
			if (found[i] != target) {
				return false;
			}
		}
		
		// corner
		found = new int[corners.length];
		
		// Reads one three-sticker triple per corner and matches it, in any order, against the
		// centre triples.
		for (int i = 0; i < corners.length; i++) {
			int c1 = -1, c2 = -1, c3 = -1;
			
			switch (corners[i][0]) {
				case 0:
					switch (corners[i][1]) {
						case 1: c1 = faces[0][0][cubeSize - 1];					c2 = faces[1][cubeSize - 1][0];							c3 = faces[2][0][0]; break;
						case 2: c1 = faces[0][cubeSize - 1][cubeSize - 1];		c2 = faces[2][cubeSize - 1][0];							c3 = faces[3][0][0]; break;
						case 3: c1 = faces[0][cubeSize - 1][0];					c2 = faces[3][cubeSize - 1][0];							c3 = faces[5][cubeSize - 1][cubeSize - 1]; break;
						case 5: c1 = faces[0][0][0];							c2 = faces[5][0][cubeSize - 1];							c3 = faces[1][0][0]; break;
					} break;
				case 4:
					switch (corners[i][1]) {
						case 1: c1 = faces[4][0][0];							c2 = faces[1][cubeSize - 1][cubeSize - 1];				c3 = faces[2][0][cubeSize - 1]; break;
						case 2: c1 = faces[4][cubeSize - 1][0];					c2 = faces[2][cubeSize - 1][cubeSize - 1];				c3 = faces[3][0][cubeSize - 1]; break;
						case 3: c1 = faces[4][cubeSize - 1][cubeSize - 1];		c2 = faces[3][cubeSize - 1][cubeSize - 1];				c3 = faces[5][cubeSize - 1][0]; break;
						case 5: c1 = faces[4][0][cubeSize - 1];					c2 = faces[5][0][0];									c3 = faces[1][0][cubeSize - 1]; break;
					} break;
			}

			for (int a = 0; a < corners.length; a++) {
				if (equalsIgnore(c1, c2, c3, faces[corners[a][0]][cubeSize / 2][cubeSize / 2], 
						faces[corners[a][1]][cubeSize / 2][cubeSize / 2],
						faces[corners[a][2]][cubeSize / 2][cubeSize / 2])) {
					found[a]++;
				}
			}
		}
		// Each corner colour triple must be found exactly once.
		for (int i = 0; i < corners.length; i++) {
			if (found[i] != 1) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True when {c1, c2} equals {e1, e2} as an unordered pair.
	 */
	private static boolean equalsIgnore(int c1, int c2, int e1, int e2) {
		return (c1 == e1 && c2 == e2) || (c2 == e1 && c1 == e2); 
	}
	
	/**
	 * Tests all six orderings of c1, c2, c3 against e1, e2, e3, so (2, 0, 1) matches (0, 1, 2).
	 */
	private static boolean equalsIgnore(int c1, int c2, int c3, int e1, int e2, int e3) {
		return (c1 == e1 && c2 == e2 && c3 == e3) || (c1 == e1 && c3 == e2 && c2 == e3) || 
				(c2 == e1 && c1 == e2 && c3 == e3) || (c2 == e1 && c3 == e2 && c1 == e3) ||
				(c3 == e1 && c2 == e2 && c1 == e3) || (c3 == e1 && c1 == e2 && c2 == e3);
	}
	
	/**
	 * Builds a new map for the inverse move. Face, method and rowcolumn are copied, and direction
	 * swaps 0 with 1 and 2 with 3, so a column move up (2) becomes down (3). Any other direction
	 * maps to -1, which all three rotate methods reject. rowcolumn is copied only when present, so
	 * face moves stay without it.
	 */
	public static Map<String, Integer> reverseDetails(Map<String, Integer> details) {
		Map<String, Integer> ret = new HashMap<>();
		
		ret.put("face", details.get("face"));
		ret.put("method", details.get("method"));
		int direction = details.get("direction");
		ret.put("direction", 
				direction == 0 ? 1 :
				direction == 1 ? 0 :
				direction == 2 ? 3 :
				direction == 3 ? 2 :
				-1);
		
		if (details.containsKey("rowcolumn")) {
			ret.put("rowcolumn", details.get("rowcolumn"));
		}
		
		return ret;
	}
	
	/**
	 * Each public rotation builds its own clone, so the clone made here is returned only when the
	 * method matches none of the three constants, as an unchanged copy. A missing face or
	 * direction key, or a missing rowcolumn for row and column moves, throws NullPointerException
	 * on unboxing.
	 */
	public static <T> T[][][] rotateCube(T[][][] faces, Map<String, Integer> rotate) {
		T[][][] tempFaces = cloneFaces(faces);
		
		int method = rotate.get("method");
		
		if (method == JalmeRex.DETAILS_ROTATE_FACE) {
			tempFaces = rotateFace(faces, rotate.get("face"), rotate.get("direction"));
		} else if (method == JalmeRex.DETAILS_ROTATE_ROW) {
			tempFaces = rotateRow(faces, rotate.get("face"), rotate.get("rowcolumn"), rotate.get("direction"));
		} else if (method == JalmeRex.DETAILS_ROTATE_COLUMN) {
			tempFaces = rotateColumn(faces, rotate.get("face"), rotate.get("rowcolumn"), rotate.get("direction"));
		} 
		
		return tempFaces;
	}
	
	/**
	 * @param face Which face should be rotated.
	 * @param direction The direction in which to rotate (0 or 1).
	 * @return The changes stored as a new faces variable. The original faces stays unchanged.
	 */
	public static <T> T[][][] rotateFace(T[][][] faces, int face, int direction) {
		if (faces == null) {
			throw new NullPointerException("faces == null");
		}

		// Shape checks look only at face 0: there must be six faces, and face 0 must be square
		// with at least one row; the other faces are assumed to have the same size.
		if (faces.length != 6 || faces[0].length <= 0 || faces[0].length != faces[0][0].length) {
			throw new IllegalArgumentException("faces-array not valid");
		}
		
		int size = faces[0][0].length;
		
		if (face < 0 || face >= 6 || direction < 0 || direction > 1) {
			throw new IllegalArgumentException("rotate arguments not valid");
		}
		
		// Reads from faces and writes into the clone; cells the rotation leaves alone keep their
		// copied values, so the result is a full cube.
		T[][][] tempFaces = cloneFaces(faces);
		rotateFace0(faces, size, face, direction, tempFaces);
		
		return tempFaces;
	}

	/**
	 * @param face Which face the row belongs to.
	 * @param row Which row should be rotated.
	 * @param direction The direction in which to rotate (0 or 1).
	 * @return The changes stored as a new faces variable. The original faces stays unchanged.
	 */
	public static <T> T[][][] rotateRow(T[][][] faces, int face, int row, int direction) {
		if (faces == null) {
			throw new NullPointerException("faces == null");
		}

		if (faces.length != 6 || faces[0].length <= 0 || faces[0].length != faces[0][0].length) {
			throw new IllegalArgumentException("faces-array not valid");
		}
		
		int size = faces[0][0].length;
		
		if (face < 0 || face >= 6 || row >= size || direction < 0 || direction > 1) {
			throw new IllegalArgumentException("rotate arguments not valid");
		}
		
		T[][][] tempFaces = cloneFaces(faces);
		rotateRow0(faces, size, face, row, direction, tempFaces);
		
		return tempFaces;
	}

	/**
	 * @param face Which face the column belongs to.
	 * @param column Which column should be rotated.
	 * @param direction The direction in which to rotate (2 or 3).
	 * @return The changes stored as a new faces variable. The original faces stays unchanged.
	 */
	public static <T> T[][][] rotateColumn(T[][][] faces, int face, int column, int direction) {
		if (faces == null) {
			throw new NullPointerException("faces == null");
		}

		if (faces.length != 6 || faces[0].length <= 0 || faces[0].length != faces[0][0].length) {
			throw new IllegalArgumentException("faces-array not valid");
		}
		
		int size = faces[0][0].length;
		
		// Columns take directions 2 and 3, whereas rows and faces take 0 and 1.
		if (face < 0 || face >= 6 || column >= size || direction < 2 || direction > 3) {
			throw new IllegalArgumentException("rotate arguments not valid");
		}
		
		T[][][] tempFaces = cloneFaces(faces);
		rotateColumn0(faces, size, face, column, direction, tempFaces);
		
		return tempFaces;
	}
	
	/**
	 * Rotates the face itself and the adjacent border rows of the neighbouring faces.
	 */
	private static void rotateFace0(Object[][][] faces, int size, int face, int direction, Object[][][] tempFaces) {
		// Holds the input array's monitor during the whole read, so other code synchronizing on
		// the same array cannot run in between.
		synchronized (faces) {
			rotateFace1(faces, size, face, direction, tempFaces);
			// Besides turning the face itself, cycles the adjacent layer of the four neighbouring
			// faces. Faces 0 and 4 use the ring 1, 2, 3, 5 at rows 0 and size - 1, faces 5 and 2
			// use the ring 0, 1, 3, 4, and faces 1 and 3 use column 0 and size - 1 of 0, 2, 4, 5.
			// In every case the band leaves out the turned face, so the two writes into tempFaces
			// never overlap.
			if (face == 0) {
				rotateRow1(faces, size, 1, 0, direction == 0 ? 1 : 0, tempFaces);
			} else if (face == 1) {
				rotateColumn1(faces, size, 0, 0, direction == 0 ? 2 : 3, tempFaces);
			} else if (face == 2) {
				rotateRow1(faces, size, 0, size - 1, direction, tempFaces);
			} else if (face == 3) {
				rotateColumn1(faces, size, 0, size - 1, direction == 0 ? 3 : 2, tempFaces);
			} else if (face == 4) {
				rotateRow1(faces, size, 1, size - 1, direction, tempFaces);
			} else if (face == 5) {
				rotateRow1(faces, size, 0, 0, direction == 0 ? 1 : 0, tempFaces);
			}

		}
	}
	
	private static void rotateRow0(Object[][][] faces, int size, int face, int row, int direction, Object[][][] tempFaces) {
		synchronized (faces) {
			rotateRow1(faces, size, face, row, direction, tempFaces);
			// Only an outer layer also carries a whole face: row 0 turns the face on one side and
			// row size - 1 the face on the other, while middle rows move just the band. For
			// example, row 0 of face 2 with direction 0 also turns face 0 with direction 1.
			if (row == 0) {
				if (face == 0) {
					rotateFace1(faces, size, 5, direction == 0 ? 1 : 0, tempFaces);
				} else if (face >= 1 && face <= 3) {
					rotateFace1(faces, size, 0, direction == 0 ? 1 : 0, tempFaces);
				} else if (face == 4) {
					rotateFace1(faces, size, 2, direction == 0 ? 1 : 0, tempFaces);
				} else if (face == 5) {
					rotateFace1(faces, size, 4, direction == 0 ? 1 : 0, tempFaces);
				}
			} else if (row == size - 1) {
				if (face == 0) {
					rotateFace1(faces, size, 2, direction, tempFaces);
				} else if (face >= 1 && face <= 3) {
					rotateFace1(faces, size, 4, direction, tempFaces);
				} else if (face == 4) {
					rotateFace1(faces, size, 5, direction, tempFaces);
				} else if (face == 5) {
					rotateFace1(faces, size, 0, direction, tempFaces);
				}
			}
		}
	}

	private static void rotateColumn0(Object[][][] faces, int size, int face, int column, int direction, Object[][][] tempFaces) {
		synchronized (faces) {
			rotateColumn1(faces, size, face, column, direction, tempFaces);
			// Column 0 of faces 0, 2, 4 and 5 also turns face 1, and their last column turns face
			// 3; direction 3 maps to face direction 1 and 0 respectively. Faces 1 and 3 route to
			// other faces because rotateColumn1 treats them as rows of face 0.
			if (column == 0) {
				if (face == 0 || face == 2 || face >= 4) {
					rotateFace1(faces, size, 1, direction == 3 ? 1 : 0, tempFaces);
				} else if (face == 1) {
					rotateFace1(faces, size, 5, direction == 3 ? 1 : 0, tempFaces);
				} else if (face == 3) {
					rotateFace1(faces, size, 2, direction == 3 ? 1 : 0, tempFaces);
				}
			} else if (column == size - 1) {
				if (face == 0 || face == 2 || face >= 4) {
					rotateFace1(faces, size, 3, direction == 3 ? 0 : 1, tempFaces);
				} else if (face == 1) {
					rotateFace1(faces, size, 2, direction == 3 ? 0 : 1, tempFaces);
				} else if (face == 3) {
					rotateFace1(faces, size, 5, direction == 3 ? 0 : 1, tempFaces);
				}
			}
		}
	}
	
	/**
	 * Puts the result on tempFaces
	 */
	private static void rotateFace1(Object[][][] faces, int size, int face, int direction, Object[][][] tempFaces) {
		// Walks the rings from the outside in (i below size / 2) and writes four cells per step.
		// Direction 0 gives new[r][c] = old[size - 1 - c][r], and direction 1 gives new[r][c] =
		// old[c][size - 1 - r]. With size 3 and direction 0, new[0][0] takes old[2][0] and
		// new[0][2] takes old[0][0]. The centre cell of an odd size is never written and keeps its
		// cloned value; any other direction leaves the face as cloned.
		if (direction == 0) {
			for (int i = 0; i < size / 2; i++) {
				for (int x = i; x < size - i; x++) {
					tempFaces[face][x][i] = faces[face][size - 1 - i][x];
					tempFaces[face][i][x] = faces[face][size - 1 - x][i];
					tempFaces[face][x][size - 1 - i] = faces[face][i][x];
					tempFaces[face][size - 1 - i][size - 1 - x] = faces[face][x][size - 1 - i];
				}
			}
		} else if (direction == 1) {
			for (int i = 0; i < size / 2; i++) {
				for (int x = i; x < size - i; x++) {
					tempFaces[face][x][i] = faces[face][i][size - 1 - x];
					tempFaces[face][i][x] = faces[face][x][size - 1 - i];
					tempFaces[face][x][size - 1 - i] = faces[face][size - 1 - i][size - 1 - x];
					tempFaces[face][size - 1 - i][size - 1 - x] = faces[face][size - 1 - x][i];
				}
			}
		}
	}
	
	/**
	 * Puts the result on tempFaces
	 */
	private static void rotateRow1(Object[][][] faces, int size, int face, int row, int direction, Object[][][] tempFaces) {
		// Cycles one strip through four faces. Faces 1 to 3 share the ring 1, 2, 3, 5, and face 5
		// indexes the same ring mirrored: face 5 row r with direction 0 writes exactly what face 1
		// row size - 1 - r with direction 1 writes. Likewise, face 4 row r matches face 0 row size
		// - 1 - r with the opposite direction.
		if (direction == 0) {
			if (face == 0) {
				for (int i = 0; i < size; i++) {
					// Direction 0 on face 0: face 0 takes from 3, 1 from 0, 3 from 4 and 4 from 1,
					// with i reversed on some reads.
					tempFaces[0][i][row] = faces[3][size - 1 - row][i];
					tempFaces[1][row][i] = faces[0][size - 1 - i][row];
					tempFaces[3][size - 1 - row][i] = faces[4][size - 1 - i][size - 1 - row];
					tempFaces[4][i][size - 1 - row] = faces[1][row][i];
				}
			} else if (face >= 1 && face <= 3) {		
				for (int i = 0; i < size; i++) {
					// Face 1 takes from 2 and face 2 from 3; face 5 is read and written with both
					// indices flipped.
					tempFaces[1][i][row] = faces[2][i][row];
					tempFaces[2][i][row] = faces[3][i][row];
					tempFaces[3][i][row] = faces[5][size - 1 - i][size - 1 - row];
					tempFaces[5][i][size - 1 - row] = faces[1][size - 1 - i][row];
				}
			} else if (face == 4) {
				for (int i = 0; i < size; i++) {
					tempFaces[0][i][size - 1 - row] = faces[1][size - 1 - row][size - 1 - i];
					tempFaces[1][size - 1 - row][i] = faces[4][i][row];
					tempFaces[3][row][i] = faces[0][i][size - 1 - row];
					tempFaces[4][i][row] = faces[3][row][size - 1 - i];
				}
			} else if (face == 5) {
				for (int i = 0; i < size; i++) {
					tempFaces[1][i][size - 1 - row] = faces[5][size - 1 - i][row];
					tempFaces[2][i][size - 1 - row] = faces[1][i][size - 1 - row];
					tempFaces[3][i][size - 1 - row] = faces[2][i][size - 1 - row];
					tempFaces[5][i][row] = faces[3][size - 1 - i][size - 1 - row];
				}
			}
		} else if (direction == 1) {
			// Each direction 1 branch runs the inverse cycle of its direction 0 branch.
			if (face == 0) {
				for (int i = 0; i < size; i++) {
					tempFaces[0][i][row] = faces[1][row][size - 1 - i];
					tempFaces[1][row][i] = faces[4][i][size - 1 - row];
					tempFaces[3][size - 1 - row][i] = faces[0][i][row];
					tempFaces[4][i][size - 1 - row] = faces[3][size - 1 - row][size - 1 - i];
				}
			} else if (face >= 1 && face <= 3) {	
				for (int i = 0; i < size; i++) {
					tempFaces[1][i][row] = faces[5][size - 1 - i][size - 1 - row];
					tempFaces[2][i][row] = faces[1][i][row];
					tempFaces[3][i][row] = faces[2][i][row];
					tempFaces[5][i][size - 1 - row] = faces[3][size - 1 - i][row];
				}
			} else if (face == 4) {
				for (int i = 0; i < size; i++) {
					tempFaces[0][i][size - 1 - row] = faces[3][row][i];
					tempFaces[1][size - 1 - row][i] = faces[0][size - 1 - i][size - 1 - row];
					tempFaces[3][row][i] = faces[4][size - 1 - i][row];
					tempFaces[4][i][row] = faces[1][size - 1 - row][i];
				}
			} else if (face == 5) {
				for (int i = 0; i < size; i++) {
					tempFaces[1][i][size - 1 - row] = faces[2][i][size - 1 - row];
					tempFaces[2][i][size - 1 - row] = faces[3][i][size - 1 - row];
					tempFaces[3][i][size - 1 - row] = faces[5][size - 1 - i][row];
					tempFaces[5][i][row] = faces[1][size - 1 - i][size - 1 - row];
				}
			}
		}
	}
	
	/**
	 * Puts the result on tempFaces
	 */
	private static void rotateColumn1(Object[][][] faces, int size, int face, int column, int direction, Object[][][] tempFaces) {
		// Columns of faces 1 and 3 lie in the ring 0, 1, 3, 4, so they are passed to rotateRow1 as
		// rows of face 0, with face 3's index mirrored. For example, column 0 of face 3 with
		// direction 2 becomes row size - 1 of face 0 with direction 0.
		if (face == 1) {
			rotateRow1(faces, size, 0, column, direction == 2 ? 1 : 0, tempFaces);
		} else if (face == 3) {
			rotateRow1(faces, size, 0, size - 1 - column, direction == 2 ? 0 : 1, tempFaces);
		} else {
			// Faces 0, 2, 4 and 5 share column indices directly, so the strip moves without
			// reversal. Direction 2 fills 0 from 2, 2 from 4, 4 from 5 and 5 from 0, direction 3
			// runs the reverse, and any other direction leaves these cells as cloned.
			if (direction == 2) {
				for (int i = 0; i < size; i++) {
					tempFaces[0][column][i] = faces[2][column][i];
					tempFaces[2][column][i] = faces[4][column][i];
					tempFaces[4][column][i] = faces[5][column][i];
					tempFaces[5][column][i] = faces[0][column][i];
				}
			} else if (direction == 3) {
				for (int i = 0; i < size; i++) {
					tempFaces[0][column][i] = faces[5][column][i];
					tempFaces[2][column][i] = faces[0][column][i];
					tempFaces[4][column][i] = faces[2][column][i];
					tempFaces[5][column][i] = faces[4][column][i];
				}
			}
		}
	}
	
}
