/*
 * Holds one search node: a faces array and the moves that led to it from the start state. The
 * single-move constructor applies its move through CubeMath.rotateCube. The list constructor
 * copies the faces array element by element and copies the history list, though the move maps are
 * shared, so a caller can rotate and extend the child without touching the parent.
 */
package jalmerex.game.solver.brute;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jalmerex.game.CubeMath;

class SolverJob {
    private Integer[][][] faces;
    private List<Map<String, Integer>> history;
    
    public SolverJob(Integer[][][] faces, Map<String, Integer> history) {
        this.faces = CubeMath.rotateCube(faces, history);
        this.history = new ArrayList<Map<String, Integer>>();
        this.history.add(history);
    }

    public SolverJob(Integer[][][] faces, List<Map<String, Integer>> history) {
        this.faces = new Integer[6][faces[0].length][faces[0].length];
        int face, x;

        for(face = 0; face < 6; face++) {
            for(x = 0; x < faces[0].length; x++) {
                System.arraycopy(faces[face][x], 0, this.faces[face][x], 0, faces[0].length);
            }
        }
        this.history = new ArrayList<Map<String, Integer>>();
        for(int i = 0; i < history.size(); i++) {
            this.history.add(history.get(i));
        }
    }

    public void setFaces(Integer[][][] newFaces) {
        this.faces = newFaces;
    }

    public Integer[][][] getFaces() {
        return this.faces;
    }

    public void addHistory(Map<String, Integer> newHistory) {
        this.history.add(newHistory);
    }

    public List<Map<String, Integer>> getHistory() {
        return this.history;
    }

}
