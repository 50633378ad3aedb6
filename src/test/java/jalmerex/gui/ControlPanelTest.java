/*
 * Builds a control panel beside a 3D viewer of one cube and presses its buttons as a user would.
 * Row, column and face buttons must turn the face chosen in the combo box. Hovering a column
 * button must light that column's cubies yellow, and leaving it must clear the light. Replacing
 * the cube must keep the layout while the buttons follow the new cube. Each expected state is
 * computed with CubeMath from a solved cube and compared after waitForRotation.
 */
package jalmerex.gui;

import static jalmerex.gui.Gui.click;
import static jalmerex.gui.Gui.find;
import static jalmerex.gui.Gui.onEdt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.vecmath.Color3f;

import org.junit.Test;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.Turns;
import jalmerex.gui.graphics3d.CubeViewer3D;

public class ControlPanelTest {

    private JalmeRex cube = new JalmeRex(3);
    private CubeViewer3D viewer;
    private ControlPanel panel;

    private JButton button(String command) {
        // Buttons are found by action command, such as "row 0 left", because they carry icons.
        return find(panel, JButton.class, b -> command.equals(b.getActionCommand()));
    }

    @Test
    public void buttonsTurnTheChosenFaceAndHoverLightsThePart() {
        // The components are created and shown on the event dispatch thread, and the fields are
        // read afterwards from the test thread.
        onEdt(() -> {
            viewer = new CubeViewer3D(cube);
            panel = new ControlPanel(cube, viewer);
            JFrame frame = new JFrame();
            frame.add(panel, "West");
            frame.add(viewer);
            frame.pack();
            frame.setVisible(true);
        });
        // A rotation time of zero keeps the 3D animation from delaying the turns.
        viewer.setRotateMS(0);
        assertNotNull(button("row 2 left").getIcon());

        click(button("row 0 left"));
        cube.waitForRotation();
        // The combo box starts at TOP, so the first click turns TOP's row 0.
        Integer[][][] expected = CubeMath.rotateRow(Turns.solved(3), JalmeRex.TOP, 0, JalmeRex.DIR_LEFT);
        assertArrayEquals(expected, cube.getFaces());

        onEdt(() -> find(panel, JComboBox.class, c -> true).setSelectedIndex(JalmeRex.FRONT));
        assertEquals(JalmeRex.FRONT, panel.getCurrentFace());
        click(button("column 1 down"));
        click(button("face right"));
        // Both queued turns finish before the comparison, and they are applied in click order.
        cube.waitForRotation();
        expected = CubeMath.rotateColumn(expected, JalmeRex.FRONT, 1, JalmeRex.DIR_DOWN);
        assertArrayEquals(CubeMath.rotateFace(expected, JalmeRex.FRONT, JalmeRex.DIR_RIGHT), cube.getFaces());

        JButton column = button("column 2 up");
        onEdt(() -> column.dispatchEvent(new MouseEvent(column, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false)));
        // Every cubie in FRONT's column 2 must glow yellow through its material's emissive colour.
        for (int[] at : viewer.getCube3D().getColumn(JalmeRex.FRONT, 2)) {
            Color3f lit = new Color3f();
            viewer.getCube3D().getAllCubies()[at[0]][at[1]][at[2]].getAppearance().getMaterial().getEmissiveColor(lit);
            assertEquals(Color.YELLOW, lit.get());
        }
        onEdt(() -> column.dispatchEvent(new MouseEvent(column, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false)));
        Color3f after = new Color3f();
        // One cubie is sampled after the mouse leaves, and its glow must no longer be yellow.
        viewer.getCube3D().getAllCubies()[2][1][1].getAppearance().getMaterial().getEmissiveColor(after);
        assertFalse(Color.YELLOW.equals(after.get()));

        // A new cube replaces the buttons and is followed from then on.
        int components = panel.getComponentCount();
        JalmeRex other = new JalmeRex(3);
        onEdt(() -> panel.setCube(other));
        assertEquals(components, panel.getComponentCount());
        Object icon = button("row 0 left").getIcon();
        other.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_LEFT);
        other.waitForRotation();
        // A turn of the new cube must change the button's icon, which shows the panel now follows
        // the new cube.
        assertNotSame(icon, button("row 0 left").getIcon());
    }
}
