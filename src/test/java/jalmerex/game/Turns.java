package jalmerex.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Turn details as JalmeRex builds them, for cubes of any size.
 */
public final class Turns {

    private Turns() {
    }

    public static Map<String, Integer> turn(int method, int face, int rowColumn, int direction) {
        Map<String, Integer> details = new HashMap<String, Integer>();
        details.put(JalmeRex.DETAILS_METHOD, method);
        details.put(JalmeRex.DETAILS_FACE, face);
        if (method != JalmeRex.DETAILS_ROTATE_FACE) {
            details.put(JalmeRex.DETAILS_ROWCOLUMN, rowColumn);
        }
        details.put(JalmeRex.DETAILS_DIRECTION, direction);
        return details;
    }

    /** Every face, row and column turn of a cube of the given size. */
    public static List<Map<String, Integer>> all(int size) {
        List<Map<String, Integer>> all = new ArrayList<Map<String, Integer>>();
        for (int face = 0; face < JalmeRex.NUM_FACES; face++) {
            for (int d = 0; d < 2; d++) {
                all.add(turn(JalmeRex.DETAILS_ROTATE_FACE, face, 0, d));
                for (int i = 0; i < size; i++) {
                    all.add(turn(JalmeRex.DETAILS_ROTATE_ROW, face, i, d));
                    all.add(turn(JalmeRex.DETAILS_ROTATE_COLUMN, face, i, d + 2));
                }
            }
        }
        return all;
    }

    /** The faces of a solved cube: every facelet holds its face's number. */
    public static Integer[][][] solved(int size) {
        Integer[][][] faces = new Integer[JalmeRex.NUM_FACES][size][size];
        for (int face = 0; face < JalmeRex.NUM_FACES; face++) {
            for (Integer[] row : faces[face]) {
                Arrays.fill(row, face);
            }
        }
        return faces;
    }

    /** The faces of a solved cube after the given number of random turns. */
    public static Integer[][][] scrambled(int turns, Random random) {
        Integer[][][] faces = solved(3);
        List<Map<String, Integer>> all = all(3);
        for (int i = 0; i < turns; i++) {
            faces = CubeMath.rotateCube(faces, all.get(random.nextInt(all.size())));
        }
        return faces;
    }
}
