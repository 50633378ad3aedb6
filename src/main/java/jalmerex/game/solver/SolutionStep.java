/*
 * Describes one step of a solution: an optional text, highlight coordinates with a still flag,
 * rotation type/face pairs, and rotation-detail maps each tagged with a step type.
 */
package jalmerex.game.solver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SolutionStep {
    public static final int FRONT = 0;
    public static final int FRONT_UPSIDEDOWN = 1;
    public static final int SIDE = 2;
    public static final int SIDE_UPSIDEDOWN = 3;
    private String description;
    /**
     * rotationType and rotationFace are parallel lists that only addRotation fills, always
     * together, so one index gives a matching type and face.
     */
    private List<Integer> rotationType;
    private List<Integer> rotationFace;
    /**
     * stepTypes runs parallel to steps; addStep inserts into both at the same index.
     */
    private List<Integer> stepTypes;
    private int[][] highlights;
    private boolean still;
    private List<Map<String, Integer>> steps;
    
    /**
     * The description stays null until setDescription is called.
     */
    public SolutionStep(int[][] high, boolean still) {
        rotationType = new ArrayList<Integer>();
        rotationFace = new ArrayList<Integer>();
        stepTypes = new ArrayList<Integer>();
        highlights = high;
        this.still = still;
        steps = new ArrayList<Map<String, Integer>>();
    }
    
    public SolutionStep(String desc, int[][] high, boolean still) {
        rotationType = new ArrayList<Integer>();
        rotationFace = new ArrayList<Integer>();
        stepTypes = new ArrayList<Integer>();
        description = desc;
        highlights = high;
        this.still = still;
        steps = new ArrayList<Map<String, Integer>>();
    }
    
    public void setDescription(String desc) {
        description = desc;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void addRotation(int type, int face) {
        rotationType.add(type);
        rotationFace.add(face);
    }
    
    public int getRotations() {
        return rotationType.size();
    }
    
    public int getRotationType(int index) {
        return rotationType.get(index);
    }
    
    public int getRotationFace(int index) {
        return rotationFace.get(index);
    }
    
    /**
     * False for both a null and an empty array, so callers can test this before using
     * getHighlights.
     */
    public boolean hasHighlights() {
        return highlights != null && highlights.length > 0;
    }
    
    public int[][] getHighlights() {
        return highlights;
    }
    
    public boolean isHighlightsStill() {
        return still;
    }
    
    public void addStep(Map<String, Integer> map, int type) {
        // Appends by using the current step count as the insert index.
        addStep(getSteps(), map, type);
    }
    
    /**
     * A null map is ignored, which keeps steps and stepTypes the same length; an index past
     * getSteps makes List.add throw.
     */
    public void addStep(int index, Map<String, Integer> map, int type) {
        if (map != null) {
            steps.add(index, map);
            stepTypes.add(index, type);
        }
    }
    
    public int getSteps() {
        return steps.size();
    }

    public Map<String, Integer> getStep(int step) {
        return steps.get(step);
    }
    
    public int getStepType(int step) {
        return stepTypes.get(step);
    }
}
