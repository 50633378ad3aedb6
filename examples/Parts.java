/*
 * Runs three demonstrations from one main. It prints the bounds of a seven-segment digit. It opens
 * a window where a control panel, a 3D view and a flat net all follow one cube. It brute-solves a
 * cube scrambled by three turns, printing each solution turn and whether replaying them solves it.
 * The window is built on the event dispatch thread while the solver runs on the main thread, so
 * the two proceed independently of each other.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.solver.brute.Solver;
import jalmerex.gui.ControlPanel;
import jalmerex.gui.graphics2d.CubeViewer2D;
import jalmerex.gui.graphics2d.DrawPanel;
import jalmerex.gui.graphics3d.CubeViewer3D;
import jalmerex.gui.utils.Tools;

/**
 * The parts the RRobot window does not use: a ControlPanel that turns one cube shown both in 3D
 * and as a flat net, the brute-force solver, and the seven-segment digits.
 */
public class Parts {
    public static void main(String[] args) {
        // Builds the digit 8 with the arguments 30, 0 and 0, and prints only its bounding box.
        System.out.println("Siffran 8: " + Tools.createDigit(8, 30, 0, 0).getBounds2D());

        SwingUtilities.invokeLater(() -> {
            JalmeRex cube = new JalmeRex(3);
            CubeViewer3D viewer3D = new CubeViewer3D(cube);
            viewer3D.setPreferredSize(new Dimension(400, 400));
            DrawPanel net = new DrawPanel();
            // The flat net paints through a listener that is given both the cube and the panel it
            // draws on.
            net.addPaintListener(new CubeViewer2D(cube, net));

            JFrame frame = new JFrame("Kubens delar");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(new ControlPanel(cube, viewer3D), BorderLayout.WEST);
            frame.add(viewer3D, BorderLayout.CENTER);
            frame.add(net, BorderLayout.EAST);
            frame.pack();
            frame.setVisible(true);
        });

        JalmeRex scrambled = new JalmeRex(3);
        scrambled.rotateFace(JalmeRex.FRONT, JalmeRex.DIR_RIGHT);
        scrambled.rotateRow(JalmeRex.LEFT, 0, JalmeRex.DIR_LEFT);
        scrambled.rotateColumn(JalmeRex.TOP, 2, JalmeRex.DIR_UP);
        // The rotate calls only queue turns, so waiting here lets the solver start from the fully
        // scrambled faces and not from a cube still being turned.
        scrambled.waitForRotation();
        Solver solver = new Solver(scrambled);
        solver.addSolverListener((faces, solution) -> {
            System.out.println("Lösning i " + solution.size() + " snurrningar:");
            for (Map<String, Integer> turn : solution) {
                System.out.println("  " + CubeMath.extractChange(turn));
                // Each turn is applied to the listener's faces in order, so the final check shows
                // whether the printed sequence really solves the starting cube.
                faces = CubeMath.rotateCube(faces, turn);
            }
            System.out.println("Löst: " + JalmeRex.isSolved(faces));
        });
        solver.bruteSolve();
    }
}
