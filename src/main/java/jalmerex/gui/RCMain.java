/*
 * Runs the main window of a cube puzzle program: menus, a list of solvers, panels that walk a
 * solver's Solution step by step and rotation by rotation, a 3D view, a status line and an about
 * dialog. The cube model reports each rotation back through cubeChanged, which builds an undo
 * history; undo() and redo() move entries between two identity-compared lists. Walking a solution
 * records its own rotations and shows a strip of small images, one per rotation, that shrinks as
 * rotations are applied. A background thread solves and reshuffles the cube while auto solve is
 * on, and another animates the about dialog once a typed phrase matches. run() must execute first,
 * on the event thread, because every handler uses the widgets and the cube it creates.
 */
package jalmerex.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import jalmerex.game.CubeMath;
import jalmerex.game.JalmeRex;
import jalmerex.game.JalmeRexListener;
import jalmerex.game.solver.Solution;
import jalmerex.game.solver.SolutionStep;
import jalmerex.game.solver.Solver;
import jalmerex.game.solver.SolverManager;
import jalmerex.gui.graphics2d.CubeViewerPseudo3D;
import jalmerex.gui.graphics3d.CubeViewer3D;
import jalmerex.gui.graphics3d.JalmeRex3D;

/**
 * One object serves as the listener for all of its own widgets, both windows, the keys of the
 * about dialog and the cube's events. Handlers tell sources apart by comparing the event source
 * with the widget fields. Nearly all state lives in instance fields that the event thread and the
 * helper threads started here both read.
 */
public class RCMain implements Runnable, ListSelectionListener, ActionListener, WindowListener, JalmeRexListener, KeyListener {
    
    /**
     * Static and mutable. keyTyped sets it once when the phrase matches, and from then on keyTyped
     * ignores every key, so the reveal can never start a second time.
     */
    public static boolean UNLOCKED = false;
    
    /**
     * Classpath resource read by the static block into HIDDEN_SEAL. The about dialog shows it,
     * hidden at first behind a scroll pane of height zero.
     */
    public static final String HIDDEN_SEAL_PATH = "/res/fluttershy_approved_by_artist_a-d4ivleb.png";
    /**
     * keyTyped compares this phrase, ignoring case, with the last UNLOCK.length() characters typed
     * in the about dialog: 14 characters for this value.
     */
    public static final String UNLOCK = "Sonic Rainboom";

    /**
     * Six classpath resources. The static block loads them in this order, so MANE6[i] comes from
     * MANE6_PATH[i] for i from 0 to 5.
     */
    public static final String[] MANE6_PATH = {
        "/res/rarity_filly_by_artist_b-d3d331z.png",
        "/res/pinkie_pie_filly_by_artist_b-d3d3y5k.png",
        "/res/applejack_filly_by_artist_b-d3d2y8u.png",
        "/res/friendship_is_magic_fillies_by_artist_b-d3d2xp6.png",
        "/res/twilight_sparkle_filly_by_artist_b-d3d2ybv.png",
        "/res/rainbow_dash_filly_by_artist_b-d3d2yhk.png"
    };

    /**
     * Assigned exactly once, after the try in the static block. It stays null if reading fails.
     */
    public static final BufferedImage HIDDEN_SEAL;
    /**
     * Always a six-slot array. Slots that could not be read stay null.
     */
    public static final BufferedImage[] MANE6;
    
    static {

        // Temporaries hold the results because a final static may be assigned only once, and that
        // assignment has to come after the try whether or not it fails.
        BufferedImage tempSeal = null;
        BufferedImage[] tempMane6 = new BufferedImage[6];

        try {
            tempSeal = ImageIO.read(RCMain.class.getResourceAsStream(RCMain.HIDDEN_SEAL_PATH));
            // The loop counter serves as the index into both arrays. An IOException stops the
            // loop, so every slot after the one that failed stays null.
            for (int face = 0; face < 6; ++face) {
                tempMane6[face] = ImageIO.read(RCMain.class.getResourceAsStream(MANE6_PATH[face]));
            }
        } catch (IOException ex) {
            // A failed read is only logged. Class loading goes on, and the partly filled results
            // are published below.
            Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
        }

        HIDDEN_SEAL = tempSeal;
        MANE6 = tempMane6;

    }

    /**
     * Width and height in pixels of each image in the rotation strip. It is also the preferred
     * height of the strip panel, so a single row of images fits.
     */
    public static final int PSEUDO_3D_DIM = 100;
    /**
     * Maximum length of undoHistory. cubeChanged drops the oldest entries beyond it.
     */
    public static final int HISTORY_SIZE = 100;
    /**
     * Shown as a number in the about dialog text.
     */
    public static final int N_LINES = 6769;
    
    /**
     * The single cube model. CubeViewer3D, the solvers and the file commands all work on this
     * object, and it calls back into cubeChanged and cubeEdited.
     */
    private JalmeRex cube;
    
    // contains() compares by identity so that equal rotations are still told apart
    private final List<Map<String, Integer>> undoHistory = new ArrayList<Map<String, Integer>>() {
        // Index 0 always holds the newest rotation. undo(), nextStepStep and cubeChanged insert at
        // the front, and the trim in cubeChanged removes from the end. The scan compares by
        // reference, so it visits at most the current size of the list.
        @Override
        public boolean contains(Object o) {
            for (int i = 0; i < size(); ++i) {
                if (o == get(i)) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Holds the reversed maps made by undo(), newest at index 0. It is emptied when cubeChanged
     * records a new rotation or when the cube is edited, and it uses the same reference-based
     * contains() as undoHistory.
     */
    private final List<Map<String, Integer>> redoHistory = new ArrayList<Map<String, Integer>>() {
        @Override
        public boolean contains(Object o) {
            for (int i = 0; i < size(); ++i) {
                if (o == get(i)) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Maps each reversed map in redoHistory to the undo entry it was made from, so redo puts back
     * the very same object. Keys are compared by identity, like the two lists, so equal turns
     * keep their own entries. Entries are added in undo() and taken out in redo().
     */
    private Map<Map<String, Integer>, Map<String, Integer>> undoRedoLinks = new IdentityHashMap<Map<String, Integer>, Map<String, Integer>>();
    
    /**
     * Filled from SolverManager in run() and added to solversListModel in the same order. A list
     * index therefore picks the matching solver in this array, which is how every handler finds
     * the selected solver.
     */
    private Solver[] solvers;
    
    /**
     * Non-null only while a solution is being walked. Undo and redo, godModeSet and cubeChanged
     * all take a different path while it is set, and resetSolution sets it back to null.
     */
    private Solution currentSolution;
    /**
     * Index of the solution step on display. The solve button sets it to -1 just before nextStep,
     * which moves it to 0.
     */
    private int currentStep;
    /**
     * Number of rotations of the current step already applied, from 0 to getSteps(). calcStep sets
     * it to -1 for a moment, and nextStepStep turns that into 0 without rotating anything.
     */
    private int currentStepStep;
    /**
     * Images made by createStepSteps for the current step: one per rotation plus a final one. The
     * panel shows the ones from index currentStepStep onward.
     */
    private JLabel[] currentStepSteps;
    
    /**
     * Handle returned by highlightCubies. It is needed to remove that highlight later, and it is
     * null when no highlight is shown.
     */
    private UUID stepHighlight;
    /**
     * Token from blockMouseRotation that is passed back to unblockMouseRotation. Each new block
     * replaces the token held before.
     */
    private UUID rotationBlock;
    
    /**
     * A subclass set up in run() that asks before overwriting and refuses to open a missing or
     * unmatched file.
     */
    private JFileChooser fileChooser;
    /**
     * Accepts directories and .rc files. actionPerformed checks the chosen file against it again
     * before saving or loading.
     */
    private FileFilter cubeFilter;
    /**
     * A single wait dialog shared by every wait below. Each use locks on it, so init, the watcher
     * thread and the cancel check of one wait do not mix with another.
     */
    private PleaseWaitPane pleaseWaitPane;
    
    /**
     * Started at the end of run() and never stopped. It polls autoSolve every 10 ms.
     */
    private Thread autoSolver;
    /**
     * Written on the event thread by autoSolveSet and read by autoSolver. It is volatile so the
     * loops in the thread see a change without any lock.
     */
    private volatile boolean autoSolve;
    
    /**
     * True while unlocker is animating. closeDialog refuses to hide the about dialog during that
     * time.
     */
    private boolean unlocking = false;
    /**
     * Created in run() but started only from keyTyped, at most once because of the UNLOCKED guard.
     */
    private Thread unlocker;
    /**
     * Rolling buffer of the characters typed into the about dialog. It never holds more than
     * UNLOCK.length() characters.
     */
    private String hiddenTyped = "";

    /**
     * Every widget below is created once in run(). Handlers only enable, retitle, refill or show
     * them afterwards.
     */
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem saveCubeItem;
    private JMenuItem loadCubeItem;
    private JMenuItem exitItem;
    private JMenu editMenu;
    private JMenuItem undoItem;
    private JMenuItem redoItem;
    private JMenuItem shuffleItem;
    private JCheckBoxMenuItem godModeItem;
    private JMenuItem resetItem;
    private JMenu viewMenu;
    private JCheckBoxMenuItem autoRotItem;
    private JCheckBoxMenuItem autoSolveItem;
    private JMenu helpMenu;
    private JMenuItem showLogItem;
    private JMenuItem aboutItem;
    private JFrame mainWindow;
    private JPanel rootPanel;
    private JPanel solversPanel;
    private JScrollPane solversScroll;
    private JList solversList;
    private DefaultListModel solversListModel;
    private JScrollPane descriptionScroll;
    private JLabel solvableLabel;
    private JButton solveButton;
    private JPanel stepsPanel;
    private JButton prevStepButton;
    private JLabel currentStepLabel;
    /**
     * The titled border of currentStepLabel is kept so calcStep and resetSolution can change its
     * title in place.
     */
    private TitledBorder currentStepBorder;
    private JButton nextStepButton;
    private JPanel stepStepsPanel;
    private JButton nextStepStepButton;
    private JScrollPane currentStepStepScroll;
    /**
     * Panel that exists only to carry the titled border around the strip scroll pane. Its title is
     * changed through currentStepStepBorder.
     */
    private JPanel currentStepStepBorderFix;
    private TitledBorder currentStepStepBorder;
    private JPanel currentStepStepPanel;
    private JButton prevStepStepButton;
    private CubeViewer3D cube3D;
    private JLabel statusLabel;
    private JDialog aboutDialog;
    private JPanel aboutRootPanel;
    private JScrollPane hiddenSealScroll;
    private JLabel hiddenSealLabel;
    private JButton aboutCloseButton;
    
    /**
     * Starts the program as Booter does, without copying the Windows library files.
     */
    public static void main(String[] args) {
        // The log must be set up before its streams are created on the next lines.
        Log.initialize(null, "Log");
        // Standard output and standard error go into the log from here on, so println calls such
        // as the one in keyTyped show up in the log dialog.
        System.setOut(new PrintStream(Log.createStream("System.out")));
        System.setErr(new PrintStream(Log.createStream("System.err")));
        // The whole interface is built in run(), which is handed to the event thread.
        SwingUtilities.invokeLater(new RCMain());
    }
    
    /**
     * Builds the interface top-down, sets up the dialogs and the file chooser, starts autoSolver,
     * and fills the solver list last. Selecting the first solver fires valueChanged, which goes
     * through resetSolution and touches nearly every widget, so the list has to be filled after
     * all of them exist.
     */
    @Override
    public void run() {
        mainWindow = new JFrame("RRobot");
        // Closing does nothing by itself. windowClosing routes it to exit(), which asks before
        // quitting.
        mainWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        mainWindow.addWindowListener(this);
        
        // The model is created before the view, because CubeViewer3D is given this object further
        // down.
        cube = new JalmeRex(3);
        // From here on this object gets cubeChanged, cubeEdited and godModeSet(boolean) events
        // from the model.
        cube.addCubeListener(this);
        
        mainWindow.setJMenuBar(menuBar = new JMenuBar());
        
        menuBar.add(fileMenu = new JMenu("Arkiv"));
            fileMenu.setMnemonic('A');

            fileMenu.add(saveCubeItem = new JMenuItem("Spara kub..."));
                saveCubeItem.setMnemonic('S');
                saveCubeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_DOWN_MASK));
                saveCubeItem.addActionListener(this);

            fileMenu.add(loadCubeItem = new JMenuItem("Ladda kub..."));
                loadCubeItem.setMnemonic('L');
                // Load uses Ctrl+O, unlike the other items, whose accelerators share the letter of
                // their mnemonic or their action.
                loadCubeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_DOWN_MASK));
                loadCubeItem.addActionListener(this);

            fileMenu.addSeparator();

            fileMenu.add(exitItem = new JMenuItem("Avsluta"));
                exitItem.setMnemonic('A');
                exitItem.addActionListener(this);

        menuBar.add(editMenu = new JMenu("Redigera"));
        editMenu.setMnemonic('e');

            editMenu.add(undoItem = new JMenuItem("Ångra"));
                // Undo and redo start disabled. cubeChanged, undo, redo and the step methods turn
                // them on once there is history.
                undoItem.setEnabled(false);
                undoItem.setMnemonic('Å');
                undoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK));
                undoItem.addActionListener(this);

            editMenu.add(redoItem = new JMenuItem("Gör om"));
                redoItem.setEnabled(false);
                redoItem.setMnemonic('G');
                redoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK));
                redoItem.addActionListener(this);

            editMenu.addSeparator();

            editMenu.add(shuffleItem = new JMenuItem("Snurra slumpmässigt"));
                shuffleItem.setMnemonic('L');
                shuffleItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_DOWN_MASK));
                shuffleItem.addActionListener(this);

            // Toggling this box calls godModeSet(), which may set it back when the model refuses
            // the change.
            editMenu.add(godModeItem = new JCheckBoxMenuItem("Skapa-läge", false));
                godModeItem.setMnemonic('S');
                godModeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, KeyEvent.CTRL_DOWN_MASK));
                godModeItem.addActionListener(this);

            editMenu.add(resetItem = new JMenuItem("Återställ kub"));
                resetItem.setMnemonic('Å');
                resetItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_DOWN_MASK));
                resetItem.addActionListener(this);

        menuBar.add(viewMenu = new JMenu("Visa"));
            viewMenu.setMnemonic('V');

            // When these boxes are clicked, actionPerformed reads their new isSelected() state, so
            // they are already toggled when the handlers run.
            viewMenu.add(autoRotItem = new JCheckBoxMenuItem("Rotera automatiskt", false));
                autoRotItem.setMnemonic('R');
                autoRotItem.addActionListener(this);

            viewMenu.add(autoSolveItem = new JCheckBoxMenuItem("Lös automatiskt", false));
                autoSolveItem.setMnemonic('L');
                autoSolveItem.addActionListener(this);

        menuBar.add(helpMenu = new JMenu("Hjälp"));
            helpMenu.setMnemonic('H');

            helpMenu.add(showLogItem = new JMenuItem("Öppna log"));
                showLogItem.setMnemonic('o');
                showLogItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_DOWN_MASK));
                showLogItem.addActionListener(this);

            helpMenu.addSeparator();

            helpMenu.add(aboutItem = new JMenuItem("Om The RRobot"));
                aboutItem.setMnemonic('R');
                aboutItem.addActionListener(this);

        rootPanel = new JPanel();
        // Vertical stack: a main row with the solver column and the 3D view, a separator, and the
        // status line.
        rootPanel.setLayout(new BoxLayout(rootPanel, BoxLayout.Y_AXIS));
            Box mainRow = Box.createHorizontalBox();
            mainRow.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
                solversPanel = new JPanel();
                solversPanel.setLayout(new BoxLayout(solversPanel, BoxLayout.Y_AXIS));
                    Box box = Box.createHorizontalBox();
                        // The model holds the Solver objects themselves, and the default renderer
                        // shows each one through toString().
                        solversList = new JList(solversListModel = new DefaultListModel());
                        // Each selection change runs valueChanged, which ends any walk in progress
                        // and checks the new solver against the cube.
                        solversList.addListSelectionListener(this);
                        // Maximum size unbounded, so BoxLayout lets the list take up the spare
                        // width and height.
                        solversScroll = new JScrollPane(solversList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                            solversScroll.setPreferredSize(new Dimension(200, 100));
                            solversScroll.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                            solversScroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Lösare"), BorderFactory.createEtchedBorder()));
                        box.add(solversScroll);

                        box.add(Box.createHorizontalStrut(3));

                        Box infoColumn = Box.createVerticalBox();
                            infoColumn.add(Box.createVerticalGlue());

                            descriptionScroll = new JScrollPane();
                                descriptionScroll.setPreferredSize(new Dimension(300, 150));
                                // Capping the maximum at the preferred size keeps BoxLayout from
                                // stretching the description. The glue around it centres it
                                // vertically in the column.
                                descriptionScroll.setMaximumSize(descriptionScroll.getPreferredSize());
                                descriptionScroll.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Beskrivning"), BorderFactory.createEtchedBorder()));
                            infoColumn.add(descriptionScroll);

                            infoColumn.add(Box.createVerticalGlue());

                            Box row = Box.createHorizontalBox();
                                solvableLabel = new JLabel();
                                    solvableLabel.setPreferredSize(new Dimension(125, 50));
                                    solvableLabel.setMaximumSize(solvableLabel.getPreferredSize());
                                    solvableLabel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Kan kuben lösas?"));
                                    solvableLabel.setHorizontalAlignment(JLabel.CENTER);
                                row.add(solvableLabel);
                            infoColumn.add(row);

                            infoColumn.add(Box.createVerticalGlue());

                            row = Box.createHorizontalBox();
                                solveButton = new JButton("Lös kuben åt mig");
                                solveButton.addActionListener(this);
                                // Font 1.25 times the default size, cut to an int. For example, 12
                                // becomes 15.
                                solveButton.setFont(new Font(solveButton.getFont().getName(), solveButton.getFont().getStyle(), (int)(solveButton.getFont().getSize() * 1.25)));
                                // Height 1.5 times the preferred height. The maximum is then
                                // pinned, so the button keeps this size.
                                solveButton.setPreferredSize(new Dimension(solveButton.getPreferredSize().width, (int)(solveButton.getPreferredSize().height * 1.5)));
                                solveButton.setMaximumSize(solveButton.getPreferredSize());
                            row.add(solveButton);
                        infoColumn.add(row);

                        infoColumn.add(Box.createVerticalGlue());
                    box.add(infoColumn);
                solversPanel.add(box);

                solversPanel.add(Box.createVerticalStrut(3));

                stepsPanel = new JPanel();
                    stepsPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                    stepsPanel.setLayout(new BoxLayout(stepsPanel, BoxLayout.X_AXIS));
                    // Width taken from the solver row, and height fixed at 75. The minimum and
                    // maximum pin the height, so only the width can grow.
                    stepsPanel.setPreferredSize(new Dimension(box.getPreferredSize().width, 75));
                    stepsPanel.setMinimumSize(stepsPanel.getPreferredSize());
                    stepsPanel.setMaximumSize(new Dimension(Integer.MAX_VALUE, stepsPanel.getPreferredSize().height));
                        prevStepButton = new JButton("<");
                        prevStepButton.setFont(new Font("Arial", Font.BOLD, 20));
                        prevStepButton.addActionListener(this);
                        prevStepButton.setEnabled(false);
                        prevStepButton.setPreferredSize(new Dimension(50, 70));
                        prevStepButton.setMinimumSize(prevStepButton.getPreferredSize());
                        prevStepButton.setMaximumSize(prevStepButton.getPreferredSize());
                    stepsPanel.add(prevStepButton);

                        currentStepLabel = new JLabel();
                        currentStepLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                        currentStepLabel.setHorizontalAlignment(JLabel.CENTER);
                        // The empty border adds 3 px of side spacing. The titled border inside it
                        // is kept in currentStepBorder so its text can change.
                        currentStepLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3), currentStepBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Steg N/A")));
                    stepsPanel.add(currentStepLabel);

                        nextStepButton = new JButton(">");
                        nextStepButton.setFont(prevStepButton.getFont());
                        nextStepButton.addActionListener(this);
                        nextStepButton.setEnabled(false);
                        nextStepButton.setPreferredSize(prevStepButton.getPreferredSize());
                        nextStepButton.setMinimumSize(prevStepButton.getPreferredSize());
                        nextStepButton.setMaximumSize(prevStepButton.getPreferredSize());
                    stepsPanel.add(nextStepButton);
                solversPanel.add(stepsPanel);

                solversPanel.add(Box.createVerticalStrut(3));

                stepStepsPanel = new JPanel();
                    stepStepsPanel.setLayout(new BoxLayout(stepStepsPanel, BoxLayout.X_AXIS));
                    stepStepsPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
                        prevStepStepButton = new JButton("<");
                        prevStepStepButton.setFont(new Font("Arial", Font.BOLD, 12));
                        prevStepStepButton.addActionListener(this);
                        prevStepStepButton.setEnabled(false);
                        prevStepStepButton.setPreferredSize(new Dimension(45, 110));
                        prevStepStepButton.setMinimumSize(prevStepStepButton.getPreferredSize());
                        prevStepStepButton.setMaximumSize(prevStepStepButton.getPreferredSize());
                    stepStepsPanel.add(prevStepStepButton);

                        currentStepStepPanel = new JPanel();
                        currentStepStepPanel.setBackground(Color.WHITE);
                        currentStepStepPanel.setLayout(new BoxLayout(currentStepStepPanel, BoxLayout.X_AXIS));
                        // Preferred width 0 so the image strip never widens the window. The height
                        // of one image makes a single row fit.
                        currentStepStepPanel.setPreferredSize(new Dimension(0, PSEUDO_3D_DIM));

                        // No horizontal scrollbar, so images that do not fit are cut off on the
                        // right rather than scrolled.
                        currentStepStepScroll = new JScrollPane(currentStepStepPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                            currentStepStepScroll.setMinimumSize(currentStepStepScroll.getPreferredSize());
                            currentStepStepScroll.setMaximumSize(new Dimension(Integer.MAX_VALUE, currentStepStepScroll.getPreferredSize().height));
                        // The scroll pane sits inside this panel, which carries the titled border
                        // whose text calcStepStep changes.
                        currentStepStepBorderFix = new JPanel();
                        currentStepStepBorderFix.setLayout(new BoxLayout(currentStepStepBorderFix, BoxLayout.X_AXIS));
                        currentStepStepBorderFix.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3), currentStepStepBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Snurr N/A")));
                        currentStepStepBorderFix.add(currentStepStepScroll);
                    stepStepsPanel.add(currentStepStepBorderFix);

                            nextStepStepButton = new JButton(">");
                            nextStepStepButton.setFont(prevStepStepButton.getFont());
                            nextStepStepButton.addActionListener(this);
                            nextStepStepButton.setEnabled(false);
                            nextStepStepButton.setPreferredSize(prevStepStepButton.getPreferredSize());
                            nextStepStepButton.setMinimumSize(prevStepStepButton.getPreferredSize());
                            nextStepStepButton.setMaximumSize(prevStepStepButton.getPreferredSize());
                    stepStepsPanel.add(nextStepStepButton);
                solversPanel.add(stepStepsPanel);

            mainRow.add(solversPanel);

            // The view draws the same model object that the rest of the class rotates.
            cube3D = new CubeViewer3D(cube);
            cube3D.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "3D-kub"), BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
            cube3D.setPreferredSize(new Dimension(500, 500));

            mainRow.add(cube3D);
        rootPanel.add(mainRow);

        rootPanel.add(new JSeparator());

            // Initial text built from the queue size the model reports right after it is created.
            statusLabel = new JLabel(cube.getRotationQueueSize() + " snurrningar i kö");
            statusLabel.setHorizontalAlignment(JLabel.RIGHT);
            statusLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
            statusLabel.setMaximumSize(new Dimension(Integer.MAX_VALUE, statusLabel.getPreferredSize().height));
        rootPanel.add(statusLabel);
        mainWindow.add(rootPanel);

        // Modal, so showing it from the about menu item blocks that handler until the dialog is
        // hidden.
        aboutDialog = new JDialog(mainWindow, "Om The RRobot", true);
        // Closing goes through windowClosing, which calls closeDialog, which keeps the dialog open
        // while the reveal runs.
        aboutDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        aboutDialog.setResizable(false);
        aboutDialog.addWindowListener(this);
        // Only the about dialog has this key listener, so the phrase is read only while it has
        // focus.
        aboutDialog.addKeyListener(this);

            aboutRootPanel = new JPanel();
            aboutRootPanel.setLayout(new BoxLayout(aboutRootPanel, BoxLayout.Y_AXIS));
            aboutRootPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

                box = Box.createHorizontalBox();
                box.add(Box.createHorizontalGlue());

                    // The label is 20 px wider and taller than the image. Its height is the
                    // distance unlocker grows the dialog.
                    hiddenSealLabel = new JLabel(new ImageIcon(HIDDEN_SEAL));
                    hiddenSealLabel.setPreferredSize(new Dimension(HIDDEN_SEAL.getWidth() + 20, HIDDEN_SEAL.getHeight() + 20));

                    hiddenSealScroll = new JScrollPane(hiddenSealLabel, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
                    // Preferred height 0 keeps the image out of sight at first. The maximum is
                    // unbounded, so the pane grows when unlocker makes the dialog taller.
                    hiddenSealScroll.setPreferredSize(new Dimension(hiddenSealScroll.getPreferredSize().width, 0));
                    hiddenSealScroll.setMinimumSize(hiddenSealScroll.getPreferredSize());
                    hiddenSealScroll.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
                box.add(hiddenSealScroll);

                box.add(Box.createHorizontalGlue());
            aboutRootPanel.add(box);

            aboutRootPanel.add(Box.createVerticalStrut(10));

                    // Each text line is centred between two pieces of horizontal glue. The last
                    // line shows N_LINES.
                    for (String line : new String[] {
                        "Skriven av Sven Exempelsson",
                        "under våren 2012 som projektarbete.",
                        " ",
                        "Antal rader kod: " + N_LINES
                    })  {
                box = Box.createHorizontalBox();
                    box.add(Box.createHorizontalGlue());

                        JLabel label = new JLabel(line);
                        label.setHorizontalAlignment(JLabel.CENTER);
                        label.setFont(new Font(label.getFont().getName(), Font.BOLD, 14));
                    box.add(label);

                    box.add(Box.createHorizontalGlue());
                aboutRootPanel.add(box);
            }

            aboutRootPanel.add(Box.createVerticalStrut(10));

            box = Box.createHorizontalBox();
            box.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
            box.add(Box.createHorizontalGlue());

                aboutCloseButton = new JButton("Stäng");
                // The button never takes keyboard focus from the dialog, whose key listener reads
                // the typed phrase.
                aboutCloseButton.setFocusable(false);
                aboutCloseButton.addActionListener(this);
            box.add(aboutCloseButton);

            box.add(Box.createHorizontalGlue());
            aboutRootPanel.add(box);

            aboutRootPanel.add(Box.createVerticalStrut(10));
        aboutDialog.add(aboutRootPanel);
        
        // approveSelection only closes the chooser when it calls super.approveSelection().
        // Returning early leaves the chooser open for another choice.
        fileChooser = new JFileChooser() {

            @Override
            public void approveSelection() {
                File f = getSelectedFile();
                // Saving to a file that exists asks first: Yes saves, Cancel closes the chooser,
                // and No or closing the question returns to the chooser.
                if (getDialogType() == SAVE_DIALOG) {

                    // ask before overwriting an existing file
                    if (f.exists()) {
                        int res = JOptionPane.showConfirmDialog(this, f.getName() + " existerar redan.\n Vill du ersätta den?", "Bekräfta spara", JOptionPane.YES_NO_CANCEL_OPTION);

                        switch (res) {
                            case JOptionPane.YES_OPTION:
                                super.approveSelection();
                                return;
                            case JOptionPane.CANCEL_OPTION:
                                cancelSelection();
                                return;
                        }

                        // Reached for No, or when the question is closed, which gives
                        // CLOSED_OPTION. The chooser stays open.
                        return;
                    }
                } else if (getDialogType() == OPEN_DIALOG) {
                    // Opening a file that does not exist, or that the filter rejects, is ignored
                    // and the chooser stays open.
                    if (!f.exists() || !getFileFilter().accept(f)) {
                        return;
                    }
                }
                // Reached when saving to a new name or opening an existing matching file.
                super.approveSelection();
            }

        };
        
        cubeFilter = new FileFilter() {

            @Override
            public boolean accept(File f) {
                // Directories must pass so the user can move through folders. Files match by their
                // lowercase name, so "CUBE.RC" passes as well.
                return f.isDirectory() || f.getName().toLowerCase().endsWith(".rc");
            }

            @Override
            public String getDescription() {
                return "Rubiks kub-filer (*.rc)";
            }

        };
        // A save name typed without .rc is still approved by the chooser. actionPerformed then
        // finds that the filter rejects it and saves nothing.
        fileChooser.setFileFilter(cubeFilter);
        fileChooser.setMultiSelectionEnabled(false);
        
        // The owner is the main window, and every wait below centres the pane on it.
        pleaseWaitPane = new PleaseWaitPane(mainWindow, "Vänligen vänta...", "RRobot");
        
        // solves the cube, pauses, shuffles it and starts over while auto solve is on
        autoSolver = new Thread() {

            @Override
            public void run() {
                // The outer loop restarts the inner loop after an interrupt is logged, so the
                // thread keeps running for the life of the program.
                while (true) {
                    try {
                        while (true) {
                            // While the flag is off, each pass only sleeps 10 ms at the bottom of
                            // the loop.
                            if (autoSolve) {
                                // The selected solver is read from this background thread, which
                                // picks up the current list selection on each round.
                                Solver solver = solvers[solversList.getSelectedIndex()];
                                Solution sol = null;

                                // Waiting first lets the solver see the cube after every queued
                                // rotation has finished.
                                cube.waitForRotation();
                                // Same lock as valueChanged, the solve button and resetSolution,
                                // so init, canSolve and solveCube run as one unit.
                                synchronized (solver) {
                                    solver.init(cube);
                                    if (solver.canSolve()) {
                                        sol = solver.solveCube();
                                    }
                                }

                                // When the solver cannot solve the cube, sol stays null, and the
                                // round skips straight to the shuffle.
                                if (sol != null) {
                                    // Each rotation is queued and waited for. autoSolve is checked
                                    // before every one, so switching it off stops the run after
                                    // the current rotation.
                                    for (int i = 0; autoSolve && i < sol.getSteps(); ++i) {
                                        SolutionStep ss = sol.getStep(i);
                                        for (int j = 0; autoSolve && j < ss.getSteps(); ++j) {
                                            cube.rotateCube(ss.getStep(j));
                                            cube.waitForRotation();
                                        }
                                    }

                                    // 500 sleeps of 10 ms, about 5 seconds of pause on the solved
                                    // cube. The pause ends early if auto solve is switched off.
                                    for (int i = 0; autoSolve && i < 500; ++i) {
                                        Thread.sleep(10);
                                    }
                                }

                                // 20 single shuffles, each waited for, scramble the cube again.
                                // The next round then solves it.
                                for (int i = 0; autoSolve && i < 20; ++i) {
                                    cube.shuffle(1);
                                    cube.waitForRotation();
                                }
                            }
                            // Keeps the idle loop from spinning while auto solve is off.
                            Thread.sleep(10);
                        }
                    } catch (InterruptedException ex) {
                        Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }

        };
        // Started at once. It stays idle until autoSolveSet turns the flag on.
        autoSolver.start();
        
        // grows the about dialog to reveal the hidden image
        unlocker = new Thread() {

            @Override
            public void run() {
                try {

                    // The distance to grow is the label height, which is the image height plus 20.
                    int target = hiddenSealLabel.getPreferredSize().height;

                    JScrollBar vertBar = hiddenSealScroll.getVerticalScrollBar();

                    // The dialog grows 2 px per tick, so an odd height is rounded up. For example,
                    // 301 becomes 302, which takes 151 ticks.
                    if (target % 2 == 1) {
                        ++target;
                    }

                    while (target > 0) {
                        // Moving the dialog up 1 px while it grows 2 px spreads the growth evenly
                        // above and below, so it stays centred.
                        aboutDialog.setLocation(aboutDialog.getX(), aboutDialog.getY() - 1);
                        aboutDialog.setSize(aboutDialog.getWidth(), aboutDialog.getHeight() + 2);
                        // The scrollbar is kept in the middle, so the image opens out from its
                        // centre.
                        vertBar.setValue(vertBar.getMaximum() / 2 - vertBar.getVisibleAmount() / 2);

                        target -= 2;
                        // 15 ms per tick. For example, 151 ticks take about 2.3 seconds.
                        Thread.sleep(15);
                    }

                } catch (InterruptedException ex) {
                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                }

                // The close button and closeDialog work again only once the animation has ended or
                // been interrupted.
                aboutCloseButton.setEnabled(true);
                unlocking = false;

            }
        };
        
        // The array is assigned and listed in one loop, so list indexes and array indexes match.
        for (Solver sol : solvers = SolverManager.getSolvers()) {
            solversListModel.addElement(sol);
        }

        // Selecting index 0 runs valueChanged. With no solvers nothing is selected and the
        // description stays empty.
        if (solvers.length > 0) {
            solversList.setSelectedIndex(0);
        }

        // Both windows are packed so their sizes come from the preferred sizes set above.
        aboutDialog.pack();
        mainWindow.pack();
        mainWindow.setLocationRelativeTo(null);
        mainWindow.setVisible(true);

        // Taken after packing and showing, so the window cannot be shrunk below its packed layout.
        mainWindow.setMinimumSize(mainWindow.getPreferredSize());
        
    }
    
    /**
     * Only Yes ends the program. No, or closing the question, leaves everything running.
     */
    private void exit() {
        int res = JOptionPane.showConfirmDialog(mainWindow, "Är du säker på att du vill avsluta?", "RRobot", JOptionPane.YES_NO_OPTION);
        if (res == JOptionPane.YES_OPTION) {
            System.exit(0);
        }
    }
    
    /**
     * Shared by the close button and the window's close box. Both are ignored while the reveal
     * animation runs.
     */
    private void closeDialog() {
        if (!unlocking) {
            aboutDialog.setVisible(false);
        }
    }
    
    /**
     * Precondition: undoHistory is not empty, because get(0) would fail otherwise. Callers reach
     * this only through an enabled undo item, or through prevStepStep after nextStepStep has
     * recorded a rotation. The lock on undoHistory guards both lists and the link map together.
     */
    private void undo() {
        synchronized (undoHistory) {

            // The reversed map goes on the redo list before the cube turns. If the model reports
            // this same object to cubeChanged, the reference check finds it there and the redo
            // list is kept.
            redoHistory.add(0, CubeMath.reverseDetails(undoHistory.get(0)));
            undoRedoLinks.put(redoHistory.get(0), undoHistory.remove(0));
            // The reversed map goes to the model, so the cube turns back by exactly the newest
            // recorded rotation.
            cube.rotateCube(redoHistory.get(0));

            // While the model is busy, the count shown is one less than the queue size. Otherwise
            // it shows 0.
            if (cube.isRotating()) {
                statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
            } else {
                statusLabel.setText("0 snurrningar i kö");
            }

            // Undo stays on only while entries remain, and redo always has at least the entry just
            // added.
            undoItem.setEnabled(!undoHistory.isEmpty());
            redoItem.setEnabled(true);
        }
    }

    /**
     * Precondition: redoHistory is not empty. The reversed map is removed, its original is found
     * through undoRedoLinks, and that same original object goes back on top of undoHistory.
     * cubeChanged can then recognise it by reference and does not clear the redo list.
     */
    private void redo() {
        synchronized (undoHistory) {
            // Removing the link here keeps undoRedoLinks to the entries still in redoHistory.
            undoHistory.add(0, undoRedoLinks.remove(redoHistory.remove(0)));
            cube.rotateCube(undoHistory.get(0));

            if (cube.isRotating()) {
                statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
            } else {
                statusLabel.setText("0 snurrningar i kö");
            }

            undoItem.setEnabled(true);
            redoItem.setEnabled(!redoHistory.isEmpty());
        }
    }
    
    /**
     * Applies the god mode check box to the model, only when no solution is being walked. It first
     * waits for both the model and the view to stop rotating, unless the user cancels. Turning the
     * mode on clears the auto modes, and the final part sets menu items and the status line for
     * the state reached.
     */
    private void godModeSet() {
        if (currentSolution == null) {  
            // The model is switched only after every queued turn has finished.
            if (cube.isRotating() || cube3D.isRotating()) {

                // Wait pattern used throughout: a watcher thread polls every 10 ms while the pane
                // still waits and something is rotating. A press of "Avbryt" is recorded as
                // canceled and its value cleared. The watcher then hides the pane. After
                // setVisible returns, a recorded cancel makes the handler stop without changing
                // anything.
                synchronized (pleaseWaitPane) {
                    pleaseWaitPane.setCanCancel(true);
                    pleaseWaitPane.init();

                    // The watcher runs off the event thread, so the loop can keep polling while
                    // setVisible(true) below shows the pane.
                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                while (pleaseWaitPane.pleaseWait() && (cube.isRotating() || cube3D.isRotating())) {
                                    // The pane's value holds the chosen button's text. Comparing
                                    // with the constant first also handles a null value.
                                    if ("Avbryt".equals(pleaseWaitPane.getValue())) {
                                        pleaseWaitPane.setCanceled(true);
                                        pleaseWaitPane.setValue(null);
                                        break;
                                    }
                                    Thread.sleep(10);
                                }

                            } catch (InterruptedException ex) {
                                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            pleaseWaitPane.setVisible(false);

                        }
                    }.start();
                    // Shown after the watcher starts. If the rotation has already ended, the
                    // watcher hides the pane as soon as it gets the chance.
                    pleaseWaitPane.setLocationRelativeTo(mainWindow);
                    pleaseWaitPane.setVisible(true);

                    // A cancel leaves the check box toggled while the model keeps its old mode.
                    if (pleaseWaitPane.canceled()) {
                        return;
                    }
                }
            }
            
            // A false result is taken as the model refusing the change, and the message offers a
            // reset so the mode can be left.
            if (!cube.setGodMode(godModeItem.isSelected())) {
                int res = JOptionPane.showConfirmDialog(mainWindow, "Kan inte gå ur skapa-läget, kuben är inte korrekt. Vill du återställa kuben?", "RRobot", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE);
                if (res == JOptionPane.YES_OPTION) {
                    cube.reset();
                    // After the reset the method runs again with the box still unchecked, so
                    // leaving the mode is tried on the reset cube.
                    godModeSet();
                    return;
                } else {
                    // Declining leaves the model in god mode, so the box is checked again to match
                    // it.
                    godModeItem.setSelected(true);
                }
            }
            
            // Neither auto mode may run in god mode. autoSolveSet then applies the cleared boxes,
            // turning the flag off and releasing the mouse block.
            if (godModeItem.isSelected()) {
                if (autoRotItem.isSelected() || autoSolveItem.isSelected()) {
                    autoRotItem.setSelected(false);
                    autoSolveItem.setSelected(false);
                    cube3D.setAutoRotate(false);
                    autoSolveSet();
                }
            }
            
            // In god mode the cube cannot be solved, saved, loaded or shuffled.
            solveButton.setEnabled(!godModeItem.isSelected());
            saveCubeItem.setEnabled(!godModeItem.isSelected());
            loadCubeItem.setEnabled(!godModeItem.isSelected());
            shuffleItem.setEnabled(!godModeItem.isSelected());
            
            synchronized (undoHistory) {
                // Undo and redo are off in god mode. Otherwise they follow whether each history
                // has entries.
                undoItem.setEnabled(godModeItem.isSelected() ? false : !undoHistory.isEmpty());
                redoItem.setEnabled(godModeItem.isSelected() ? false : !redoHistory.isEmpty());
            }
            
            // The status line shows the mode name instead of the queue count while god mode is on.
            if (godModeItem.isSelected()) {
                statusLabel.setText("Skapa-läge");
            } else if (cube.isRotating()) {
                statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
            } else {
                statusLabel.setText("0 snurrningar i kö");
            }
            
        }
    }
    
    /**
     * Applies the auto solve check box. Turning it on while god mode is on first leaves god mode,
     * and stops if that fails. Otherwise it waits for rotations to end, with cancel. It then sets
     * menu items from both auto boxes, publishes the flag to autoSolver and refreshes the mouse
     * block.
     */
    private void autoSolveSet() {

        // If godModeSet leaves the box checked, god mode could not be left, so auto solve is
        // unchecked again and nothing else changes.
        if (autoSolveItem.isSelected() && godModeItem.isSelected()) {
            godModeItem.setSelected(false);
            godModeSet();

            if (godModeItem.isSelected()) {
                autoSolveItem.setSelected(false);
                return;
            }
        } else if (cube.isRotating() || cube3D.isRotating()) {

            // Same wait pattern as in godModeSet. A cancel returns before the flag changes, so
            // autoSolver is not started or stopped.
            synchronized (pleaseWaitPane) {
                pleaseWaitPane.setCanCancel(true);
                pleaseWaitPane.init();

                new Thread() {

                    @Override
                    public void run() {
                        try {
                            while (pleaseWaitPane.pleaseWait() && (cube.isRotating() || cube3D.isRotating())) {
                                if ("Avbryt".equals(pleaseWaitPane.getValue())) {
                                    pleaseWaitPane.setCanceled(true);
                                    pleaseWaitPane.setValue(null);
                                    break;
                                }
                                Thread.sleep(10);
                            }

                        } catch (InterruptedException ex) {
                            Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        pleaseWaitPane.setVisible(false);

                    }
                }.start();
                pleaseWaitPane.setLocationRelativeTo(mainWindow);
                pleaseWaitPane.setVisible(true);

                if (pleaseWaitPane.canceled()) {
                    return;
                }
            }
        }
        
        // Commands that change the cube are off while either auto mode is on, whichever box was
        // clicked.
        solveButton.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());
        shuffleItem.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());
        resetItem.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());
        loadCubeItem.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());

        // Undo and redo depend only on auto solve here, using the history sizes when it is off.
        synchronized (undoHistory) {
            undoItem.setEnabled(autoSolveItem.isSelected() ? false : !undoHistory.isEmpty());
            redoItem.setEnabled(autoSolveItem.isSelected() ? false : !redoHistory.isEmpty());
        }

        // The flag is written only after the wait, so autoSolver begins on a cube that has stopped
        // moving.
        autoSolve = autoSolveItem.isSelected();

        // Any earlier block is released first, then a new one is taken while either auto mode is
        // on. Clearing one box therefore keeps the mouse blocked if the other is still checked.
        cube3D.unblockMouseRotation(rotationBlock);
        if (autoRotItem.isSelected() || autoSolveItem.isSelected()) {
            rotationBlock = cube3D.blockMouseRotation();
        }
    }

    /**
     * Serves both the main window and the about dialog. The event source decides whether to ask
     * about quitting or to hide the dialog.
     */
    @Override
    public void windowClosing(WindowEvent e) {

        if (e.getSource() == mainWindow) {
            exit();
        } else {
            closeDialog();
        }

    }
    
    /**
     * These empty methods are required by WindowListener. Only windowClosing does anything.
     */
    @Override
    public void windowOpened(WindowEvent e) {
        
    }

    @Override
    public void windowClosed(WindowEvent e) {
        
    }

    @Override
    public void windowIconified(WindowEvent e) {
        
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
        
    }

    @Override
    public void windowActivated(WindowEvent e) {
        
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
        
    }
    
    /**
     * Runs on every selection change. It ends any walk in progress, then checks the newly selected
     * solver against the cube and updates the description, the solvable label and the solve
     * button.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // resetSolution waits for the cube and the view to finish rotating, so the solver below
        // sees a still cube.
        resetSolution();

        // The list index picks the same solver from the array.
        Solver sol = solvers[solversList.getSelectedIndex()];
        // Locked so autoSolver cannot run init and solveCube on this solver at the same moment.
        synchronized (sol) {
            sol.init(cube);

            // The solver supplies its own component for the description pane.
            descriptionScroll.setViewportView(sol.getDescription());

            // The answer to canSolve is shown as "Ja" or "Nej" and decides whether the solve
            // button is enabled.
            if (sol.canSolve()) {
                solvableLabel.setText("Ja");
                solveButton.setEnabled(true);
            } else {
                solvableLabel.setText("Nej");
                solveButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Dispatches on the source's identity. Each widget that registered this listener has exactly
     * one branch.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Sources are compared with ==, so only the exact widget objects created in run() match.
        Object src = e.getSource();
        
        // A save runs only when the user approves and the filter accepts the chosen name.
        if (src == saveCubeItem) {
            int res = fileChooser.showSaveDialog(mainWindow);
            if (res == JFileChooser.APPROVE_OPTION && cubeFilter.accept(fileChooser.getSelectedFile())) {
                try {
                    // FileNotFoundException is an IOException, so it is caught first. Both kinds
                    // of failure are only logged.
                    cube.saveCube(fileChooser.getSelectedFile());
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else if (src == loadCubeItem) {
            // A load runs under the same approve and filter checks as saving, and failures are
            // only logged.
            int res = fileChooser.showOpenDialog(mainWindow);
            if (res == JFileChooser.APPROVE_OPTION && cubeFilter.accept(fileChooser.getSelectedFile())) {
                try {
                    cube.loadCube(fileChooser.getSelectedFile());
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else if (src == exitItem) {
            exit();
        } else if (src == undoItem) {
            // During a walk, undo steps back one rotation of the current step instead of using the
            // history directly.
            if (currentSolution == null) {
                undo();
            } else {
                prevStepStep();
            }
        } else if (src == redoItem) {
            // During a walk, redo applies the next rotation of the current step.
            if (currentSolution == null) {
                redo();
            } else {
                nextStepStep();
            }
        } else if (src == shuffleItem) {
            // The status line is refreshed right after the shuffle is queued.
            cube.shuffle(1);
            if (cube.isRotating()) {
                statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
            } else {
                statusLabel.setText("0 snurrningar i kö");
            }
        } else if (src == godModeItem) {
            godModeSet();
        } else if (src == resetItem) {
            // Only the model's queue is waited on here, not the view, and a cancel leaves the cube
            // untouched.
            if (cube.isRotating()) {

                // Same wait pattern, with a watcher that checks only cube.isRotating().
                synchronized (pleaseWaitPane) {
                    pleaseWaitPane.setCanCancel(true);
                    pleaseWaitPane.init();

                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                while (pleaseWaitPane.pleaseWait() && cube.isRotating()) {
                                    if ("Avbryt".equals(pleaseWaitPane.getValue())) {
                                        pleaseWaitPane.setCanceled(true);
                                        pleaseWaitPane.setValue(null);
                                        break;
                                    }
                                    Thread.sleep(10);
                                }

                            } catch (InterruptedException ex) {
                                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            pleaseWaitPane.setVisible(false);
                        }
                    }.start();
                    pleaseWaitPane.setLocationRelativeTo(mainWindow);
                    pleaseWaitPane.setVisible(true);

                    if (pleaseWaitPane.canceled()) {
                        return;
                    }
                }

            }

            // The reset happens only after Yes.
            int res = JOptionPane.showConfirmDialog(mainWindow, "Är du säker på att du vill återställa kuben?", "RRobot", JOptionPane.YES_NO_OPTION);
            if (res == JOptionPane.YES_OPTION) {
                cube.reset();
            }
        } else if (src == autoRotItem) {
            // As with auto solve, god mode must be left first. If that fails, the auto rotate box
            // is cleared again and nothing changes.
            if (godModeItem.isSelected()) {
                godModeItem.setSelected(false);
                godModeSet();

                // The box is still checked only when the model refused to leave god mode.
                if (godModeItem.isSelected()) {
                    autoRotItem.setSelected(false);
                    return;
                }
            } else if (cube3D.isRotating()) {

                // Here only the view's rotation is waited on, since auto rotate moves the view and
                // not the model.
                synchronized (pleaseWaitPane) {
                    pleaseWaitPane.setCanCancel(true);
                    pleaseWaitPane.init();

                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                while (pleaseWaitPane.pleaseWait() && cube3D.isRotating()) {
                                    if ("Avbryt".equals(pleaseWaitPane.getValue())) {
                                        pleaseWaitPane.setCanceled(true);
                                        pleaseWaitPane.setValue(null);
                                        break;
                                    }
                                    Thread.sleep(10);
                                }

                            } catch (InterruptedException ex) {
                                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            pleaseWaitPane.setVisible(false);
                        }
                    }.start();
                    pleaseWaitPane.setLocationRelativeTo(mainWindow);
                    pleaseWaitPane.setVisible(true);

                    if (pleaseWaitPane.canceled()) {
                        return;
                    }
                }

            }

            // Solving and shuffling are off while either auto mode is on.
            solveButton.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());
            shuffleItem.setEnabled(!autoRotItem.isSelected() && !autoSolveItem.isSelected());

            // Undo and redo follow only the auto rotate box here, together with the history sizes.
            synchronized (undoHistory) {
                undoItem.setEnabled(autoRotItem.isSelected() ? false : !undoHistory.isEmpty());
                redoItem.setEnabled(autoRotItem.isSelected() ? false : !redoHistory.isEmpty());
            }

            // The view spins by itself while the box is checked.
            cube3D.setAutoRotate(autoRotItem.isSelected());

            // The same release-then-block step as in autoSolveSet keeps the mouse blocked while
            // either auto mode is on.
            cube3D.unblockMouseRotation(rotationBlock);
            if (autoRotItem.isSelected() || autoSolveItem.isSelected()) {
                rotationBlock = cube3D.blockMouseRotation();
            }
        } else if (src == autoSolveItem) {
            autoSolveSet();
        } else if (src == showLogItem) {
            // An open log window is brought to the front. Otherwise it is centred on the main
            // window and shown.
            if (Log.getDialog().isVisible()) {
                Log.getDialog().requestFocus();
            } else {
                Log.getDialog().setLocationRelativeTo(mainWindow);
                Log.getDialog().setVisible(true);
            }
        } else if (src == aboutItem) {
            // The dialog is modal, so this call returns once the dialog is hidden again.
            aboutDialog.setLocationRelativeTo(mainWindow);
            aboutDialog.setVisible(true);
        } else if (src == aboutCloseButton) {
            closeDialog();
        } else if (src == solveButton) {
            // The button toggles. With no walk in progress it starts one; during a walk, the else
            // branch ends it through resetSolution.
            if (currentSolution == null) {
                // Same wait pattern, waiting for both the model and the view. A cancel returns
                // before anything about the walk changes.
                if (cube.isRotating() || cube3D.isRotating()) {

                    synchronized (pleaseWaitPane) {
                        pleaseWaitPane.setCanCancel(true);
                        pleaseWaitPane.init();

                        new Thread() {

                            @Override
                            public void run() {
                                try {
                                    while (pleaseWaitPane.pleaseWait() && (cube.isRotating() || cube3D.isRotating())) {
                                        if ("Avbryt".equals(pleaseWaitPane.getValue())) {
                                            pleaseWaitPane.setCanceled(true);
                                            pleaseWaitPane.setValue(null);
                                            break;
                                        }
                                        Thread.sleep(10);
                                    }

                                } catch (InterruptedException ex) {
                                    Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                                }
                                pleaseWaitPane.setVisible(false);

                            }
                        }.start();
                        pleaseWaitPane.setLocationRelativeTo(mainWindow);
                        pleaseWaitPane.setVisible(true);

                        if (pleaseWaitPane.canceled()) {
                            return;
                        }
                    }
                }

                // From here on the same button cancels the walk.
                solveButton.setText("Avbryt lösning");

                // The solver comes from the list index, so it matches the one shown in the
                // description pane.
                Solver sol = solvers[solversList.getSelectedIndex()];

                // Every command that could change the cube during the walk is disabled.
                // resetSolution turns them back on.
                loadCubeItem.setEnabled(false);
                godModeItem.setEnabled(false);
                autoRotItem.setEnabled(false);
                autoSolveItem.setEnabled(false);
                resetItem.setEnabled(false);
                shuffleItem.setEnabled(false);

                // Locked against autoSolver, since init and solveCube change the solver's state.
                synchronized (sol) {
                    // The mouse is blocked so the view keeps the orientation that each step sets.
                    rotationBlock = cube3D.blockMouseRotation();

                    sol.init(cube);
                    currentSolution = sol.solveCube();
                    // Starting at -1 makes nextStep skip finishing a previous step. With 3 steps
                    // it moves to step 0 and calls calcStep. With 0 steps, -1 + 1 == 0, so the
                    // walk ends at once through resetSolution.
                    currentStep = -1;
                    nextStep();
                }
            } else {
                // Cancelling waits for queued rotations and restores the controls. Rotations
                // already applied stay on the cube.
                resetSolution();
            }
        } else if (src == prevStepButton) {
            prevStep();
        } else if (src == nextStepButton) {
            nextStep();
        } else if (src == prevStepStepButton) {
            prevStepStep();
        } else if (src == nextStepStepButton) {
            nextStepStep();
        }
    }
    
    /**
     * Finishes the current step by applying its remaining rotations one at a time, then either
     * shows the next step or ends the walk after the last one.
     */
    private void nextStep() {
        // Skipped only for the -1 start value set by the solve button.
        if (currentStep >= 0) {
            SolutionStep ss = currentSolution.getStep(currentStep);
            // Each nextStepStep call queues one rotation and raises currentStepStep, so the loop
            // ends after getSteps() minus the current count of calls.
            while (currentStepStep < ss.getSteps()) {
                nextStepStep();
            }
        }
            
        // Passing the last step ends the walk. For example, with 3 steps at index 2, 2 + 1 == 3,
        // so resetSolution runs.
        if (currentStep + 1 == currentSolution.getSteps()) {
            resetSolution();
            
        } else if (currentStep + 1 < currentSolution.getSteps()) {
            ++currentStep;
            calcStep();
        }
    }
    
    /**
     * Moves back to the previous step and leaves the cube at that step's start. It undoes the
     * current step's applied rotations and then every rotation of the previous step, before
     * redrawing the strip from the cube.
     */
    private void prevStep() {
        // Step 0 has nothing before it, so this does nothing there.
        if (currentStep > 0) {
            // Each call undoes one rotation and puts its image back, until the current step is
            // back at its start.
            while (currentStepStep > 0) {
                prevStepStep();
            }
            // calcStep runs while the cube still stands at the end of the previous step. It
            // retitles, highlights and turns the view, and its strip is rebuilt further down.
            --currentStep;
            calcStep();

            SolutionStep ss = currentSolution.getStep(currentStep);
            // The counter is set to "all rotations applied" to match the cube, which sits at the
            // end of this step.
            currentStepStep = ss.getSteps();
            for (int i = 0; i < currentStepStep; ++i) {
                // Removes the first getSteps() images and keeps only the final one. For example,
                // with 3 rotations, 4 labels become 1, and the loop below adds labels 2, 1 and 0
                // back at the front.
                currentStepStepPanel.remove(0);
            }
            // Each prevStepStep undoes the newest history entry. These entries are this step's
            // rotations, recorded by nextStepStep when the step was walked forward.
            while (currentStepStep > 0) {
                prevStepStep();
            }
            // The wait cannot be cancelled, because the faces read below must be the settled start
            // of the step.
            if (cube.isRotating() || cube3D.isRotating()) {

                synchronized (pleaseWaitPane) {
                    // With cancel off, the watcher simply polls until the rotations end.
                    pleaseWaitPane.setCanCancel(false);
                    pleaseWaitPane.init();

                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                while (pleaseWaitPane.pleaseWait() && (cube.isRotating() || cube3D.isRotating())) {
                                    Thread.sleep(10);
                                }

                            } catch (InterruptedException ex) {
                                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            pleaseWaitPane.setVisible(false);
                        }
                    }.start();
                    pleaseWaitPane.setLocationRelativeTo(mainWindow);
                    pleaseWaitPane.setVisible(true);
                }
            }

            // createStepSteps is given cube.getFaces(), so it must run only after the wait above,
            // when the cube stands at the start of the step.
            currentStepStepPanel.removeAll();
            createStepSteps(cube.getFaces());
            // Labels are added only when the step has rotations. With none, the only slot is null.
            if (ss.getSteps() > 0) {
                for (int i = 0; i <= ss.getSteps(); ++i) {
                    currentStepStepPanel.add(currentStepSteps[i]);
                }
            }
            // revalidate makes the panel lay out the new set of images.
            currentStepStepPanel.revalidate();
        }
    }
    
    /**
     * Sets up the display for currentStep: buttons, titles and description. It waits, without
     * cancel, until the cube settles, builds the image strip from the settled faces, replaces the
     * highlight and turns the view. Finally it resets the rotation counter to 0 through
     * nextStepStep.
     */
    private void calcStep() {
        // For every valid step the condition holds, so ">" stays enabled on the last step and
        // pressing it ends the walk through nextStep.
        nextStepButton.setEnabled(currentStep + 1 <= currentSolution.getSteps());
        // Going back is offered from the second step onward.
        prevStepButton.setEnabled(currentStep > 0);

        if (currentStep < currentSolution.getSteps()) {
            SolutionStep ss = currentSolution.getStep(currentStep);

            // Numbers are shown counting from 1, so index 0 of 3 reads "Steg 1 av 3".
            currentStepBorder.setTitle("Steg " + (currentStep + 1) + " av " + currentSolution.getSteps());
            // Repainting makes the label show the new border title.
            currentStepLabel.repaint();
            // Wrapping the text in HTML lets the label break long descriptions over several lines.
            currentStepLabel.setText("<html>" + ss.getDescription() + "</html>");

            // Rotations still queued in the view are dropped before the wait and the new
            // orientation turns below.
            cube3D.clearRotations();

            // The strip below is drawn from cube.getFaces(), so it must wait for the rotations to
            // finish.
            if (cube.isRotating() || cube3D.isRotating()) {

                synchronized (pleaseWaitPane) {
                    pleaseWaitPane.setCanCancel(false);
                    pleaseWaitPane.init();

                    new Thread() {

                        @Override
                        public void run() {
                            try {
                                while (pleaseWaitPane.pleaseWait() && (cube.isRotating() || cube3D.isRotating())) {
                                    Thread.sleep(10);
                                }

                            } catch (InterruptedException ex) {
                                Logger.getLogger(RCMain.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            pleaseWaitPane.setVisible(false);
                        }
                    }.start();
                    pleaseWaitPane.setLocationRelativeTo(mainWindow);
                    pleaseWaitPane.setVisible(true);
                }
            }

            // The old images are cleared, then the full strip for this step is built from the
            // current faces.
            currentStepStepPanel.removeAll();
            createStepSteps(cube.getFaces());
            if (ss.getSteps() > 0) {
                for (int i = 0; i <= ss.getSteps(); ++i) {
                    currentStepStepPanel.add(currentStepSteps[i]);
                }
            }

            // Only the current step's cubies stay highlighted.
            if (stepHighlight != null) {
                cube3D.getCube3D().removeHighlight(stepHighlight);
            }

            // The step gives facelets, which the view converts to cubies before highlighting them
            // in cyan. The handle is kept for removal later.
            if (ss.hasHighlights()) {
                // The returned handle is the only way to remove this highlight later, so it
                // replaces the previous one.
                stepHighlight = cube3D.getCube3D().highlightCubies(cube3D.getCube3D().convertFaceletsToCubies(ss.getHighlights()), Color.CYAN, JalmeRex3D.PRIORITY_NONE, ss.isHighlightsStill());
            } else {
                stepHighlight = null;
            }

            // turn the 3D view so the step's face is shown as described
            for (int i = 0; i < ss.getRotations(); ++i) {
                // Each orientation entry picks one of four view turns. A type matching none of the
                // four cases is skipped.
                switch (ss.getRotationType(i)) {
                    case SolutionStep.FRONT:
                        cube3D.makeFaceInFront(ss.getRotationFace(i));
                        break;
                    case SolutionStep.FRONT_UPSIDEDOWN:
                        cube3D.makeFaceInFrontUpsideDown(ss.getRotationFace(i));
                        break;
                    case SolutionStep.SIDE:
                        cube3D.makeFaceOnSide(ss.getRotationFace(i));
                        break;
                    case SolutionStep.SIDE_UPSIDEDOWN:
                        cube3D.makeFaceOnSideUpsideDown(ss.getRotationFace(i));
                        break;
                }
            }

            // Lays out the strip after the view has been turned.
            currentStepStepPanel.revalidate();

            // From -1, nextStepStep skips the rotation branch, disables undo and moves the counter
            // to 0, so nothing of the new step is applied yet.
            currentStepStep = -1;
            nextStepStep();
        }
    }
    
    /**
     * Builds one image per rotation of the current step plus a final image, from the given faces,
     * which must be those at the start of the step. Image i shows the state before
     * rotation i. Example: a step of 3 rotations gives 4 labels, indexes 0..3. For a step with no
     * rotations, lastType stays -1 and the single slot stays null; callers add labels only when
     * getSteps() > 0.
     */
    private void createStepSteps(Integer[][][] faces) {
        // Reads the step from currentSolution and currentStep, so both must already be set.
        SolutionStep ss = currentSolution.getStep(currentStep);

        // One slot per rotation plus one for the final state. For example, 3 rotations give
        // indexes 0 to 3.
        currentStepSteps = new JLabel[ss.getSteps() + 1];

        BufferedImage img;

        // After the loop these hold the last rotation's type and details, which the final image
        // reuses. -1 matches no case when there are no rotations.
        int lastType = -1;
        Map<String, Integer> lastDetails = null;
        for (int i = 0; i < ss.getSteps(); ++i) {

            // Cleared on each pass so one rotation's image cannot carry over into the next.
            img = null;
            // Each rotation type picks the matching pseudo-3D drawing, which is given the rotation
            // details and the faces from before that rotation.
            switch (ss.getStepType(i)) {
                case SolutionStep.FRONT:
                    img = CubeViewerPseudo3D.createFaceInFront(PSEUDO_3D_DIM, PSEUDO_3D_DIM, ss.getStep(i), faces);
                    break;
                case SolutionStep.FRONT_UPSIDEDOWN:
                    img = CubeViewerPseudo3D.createFaceInFrontUpsideDown(PSEUDO_3D_DIM, PSEUDO_3D_DIM, ss.getStep(i), faces);
                    break;
                case SolutionStep.SIDE:
                    img = CubeViewerPseudo3D.createFaceOnSide(PSEUDO_3D_DIM, PSEUDO_3D_DIM, ss.getStep(i), faces);
                    break;
                case SolutionStep.SIDE_UPSIDEDOWN:
                    img = CubeViewerPseudo3D.createFaceOnSideUpsideDown(PSEUDO_3D_DIM, PSEUDO_3D_DIM, ss.getStep(i), faces);
                    break;
            }

            // Recorded on every pass, so the last values left belong to the final rotation.
            lastType = ss.getStepType(i);
            lastDetails = ss.getStep(i);

            // faces is reassigned to the result, so the next image starts from the state after
            // this rotation.
            faces = CubeMath.rotateCube(faces, ss.getStep(i));

            // Label i shows the state before rotation i. nextStepStep removes it once that
            // rotation is applied.
            currentStepSteps[i] = new JLabel(new ImageIcon(img));
        }

        // final image shows the result after the last rotation
        img = null;
        // The final image uses the NoAddon variant of the last rotation's type, drawn from the
        // faces after every rotation.
        switch (lastType) {
            case SolutionStep.FRONT:
                img = CubeViewerPseudo3D.createFaceInFrontNoAddon(PSEUDO_3D_DIM, PSEUDO_3D_DIM, lastDetails, faces);
                break;
            case SolutionStep.FRONT_UPSIDEDOWN:
                img = CubeViewerPseudo3D.createFaceInFrontUpsideDownNoAddon(PSEUDO_3D_DIM, PSEUDO_3D_DIM, lastDetails, faces);
                break;
            case SolutionStep.SIDE:
                img = CubeViewerPseudo3D.createFaceOnSideNoAddon(PSEUDO_3D_DIM, PSEUDO_3D_DIM, lastDetails, faces);
                break;
            case SolutionStep.SIDE_UPSIDEDOWN:
                img = CubeViewerPseudo3D.createFaceOnSideUpsideDownNoAddon(PSEUDO_3D_DIM, PSEUDO_3D_DIM, lastDetails, faces);
                break;
        }

        // With no rotations img stays null, and the final slot is left null.
        if (img != null) {
            currentStepSteps[ss.getSteps()] = new JLabel(new ImageIcon(img));
        }
    }
    
    /**
     * Applies the next rotation of the current step and advances the counter. Only the -1 start
     * value from calcStep advances without rotating.
     */
    private void nextStepStep() {
        SolutionStep ss = currentSolution.getStep(currentStep);
        // At the end of the step nothing happens, which is what ends the loop in nextStep.
        if (currentStepStep < ss.getSteps()) {

            // A counter of 0 or more means a real rotation is due. -1 is only the setup call.
            if (currentStepStep >= 0) {
                synchronized (undoHistory) {
                    // Recorded by hand, since cubeChanged records nothing while a walk runs. This
                    // is the entry that prevStepStep's undo() later reverses.
                    undoHistory.add(0, ss.getStep(currentStepStep));
                }
                undoItem.setEnabled(true);
                
                // Queued after recording, so the history already holds the rotation when the model
                // reports it.
                cube.rotateCube(ss.getStep(currentStepStep));

                if (cube.isRotating()) {
                    statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
                } else {
                    statusLabel.setText("0 snurrningar i kö");
                }

                // The front image showed the state before this rotation. For example, labels 0 to
                // 3 become 1 to 3 after the first rotation.
                currentStepStepPanel.remove(0);
                currentStepStepPanel.revalidate();
            } else {
                // At the start of a step none of its rotations are applied, so there is nothing in
                // it to undo.
                undoItem.setEnabled(false);
            }

            // Raised in both branches, so -1 becomes 0 and k becomes k + 1.
            ++currentStepStep;

            calcStepStep();

        }
    }
    
    /**
     * Undoes the last applied rotation of the current step and puts its image back at the front of
     * the strip. It does nothing at the start of a step.
     */
    private void prevStepStep() {
        if (currentStepStep > 0) {

            // After the decrement the counter is the index of the rotation being undone and of the
            // image that goes back.
            --currentStepStep;

            if (currentStepStep >= 0) {

                // undo() reverses the newest history entry, which is this rotation as nextStepStep
                // recorded it.
                undo();
                redoItem.setEnabled(false);

                    // Inserting at index 0 puts the images back in order. For example, undoing
                    // rotations 2, 1 and 0 in turn restores labels 0, 1, 2, 3.
                    currentStepStepPanel.add(currentStepSteps[currentStepStep], 0);
                currentStepStepPanel.revalidate();
            }
            
            // At 0 the step is back at its start, so undo goes off. Stepping back across steps is
            // done only through prevStep.
            if (currentStepStep <= 0) {
                undoItem.setEnabled(false);
            }
            
            calcStepStep();
        }
    }
    
    /**
     * Updates the two rotation buttons and the strip title from currentStepStep. Steps with no
     * rotations take a separate branch.
     */
    private void calcStepStep() {
        SolutionStep ss = currentSolution.getStep(currentStep);
        
        // The title names the rotation that comes next. For example, counter 1 of 3 reads "Snurr 2
        // av 3", and after the last one it stays "Snurr 3 av 3".
        if (ss.getSteps() > 0) {
            nextStepStepButton.setEnabled(currentStepStep < ss.getSteps());
            prevStepStepButton.setEnabled(currentStepStep > 0);

            // Once every rotation is applied the counter equals getSteps(), and the title then
            // shows the last rotation.
            if (currentStepStep < ss.getSteps()) {
                currentStepStepBorder.setTitle("Snurr " + (currentStepStep + 1) + " av " + ss.getSteps());
            } else {
                currentStepStepBorder.setTitle("Snurr " + ss.getSteps() + " av " + ss.getSteps());
            }

            currentStepStepBorderFix.repaint();
        } else {

            // For a step with no rotations, the highlight is removed only when the button for the
            // next step is disabled.
            if (!nextStepButton.isEnabled()) {
                if (stepHighlight != null) {
                    cube3D.getCube3D().removeHighlight(stepHighlight);
                }
                stepHighlight = null;
            }

            // With no rotations the counter is 0 at most, so both buttons end up disabled.
            prevStepStepButton.setEnabled(currentStepStep > 0);
            nextStepStepButton.setEnabled(currentStepStep < ss.getSteps());
            currentStepStepBorder.setTitle("Snurr N/A");
            currentStepStepBorderFix.repaint();
        }
    }
    
    /**
     * Ends any walk and puts the controls back in their normal state. It blocks the calling thread
     * until the model and the view stop rotating, then checks the selected solver against the cube
     * again. It also runs when no walk is in progress, from valueChanged and cubeEdited.
     */
    private void resetSolution() {
        // Queued view turns are dropped first, so the wait below covers only what is already
        // moving.
        cube3D.clearRotations();
        
        // Waiting before the solver's init lets it see the settled cube.
        cube.waitForRotation();
        cube3D.waitForRotation();
        
        // Undo and redo go back to reflecting the history sizes.
        synchronized (undoHistory) {
            undoItem.setEnabled(!undoHistory.isEmpty());
            redoItem.setEnabled(!redoHistory.isEmpty());
        }
        loadCubeItem.setEnabled(true);
        godModeItem.setEnabled(true);
        autoRotItem.setEnabled(true);
        autoSolveItem.setEnabled(true);
        resetItem.setEnabled(true);
        shuffleItem.setEnabled(true);

        // All four step buttons go off until another solve starts a walk.
        prevStepButton.setEnabled(false);
        nextStepButton.setEnabled(false);

        prevStepStepButton.setEnabled(false);
        nextStepStepButton.setEnabled(false);
        // Repainting makes the cleared border title visible.
        currentStepBorder.setTitle("Steg N/A");
        currentStepLabel.repaint();
        currentStepLabel.setText("");
        currentStepStepBorder.setTitle("Snurr N/A");
        currentStepStepBorderFix.repaint();
        currentStepStepPanel.removeAll();

        // The button goes back to starting a solve.
        solveButton.setText("Lös kuben åt mig");

        // The solver is picked by the list index, as in valueChanged.
        Solver sol = solvers[solversList.getSelectedIndex()];
        
        synchronized (sol) {
            sol.init(cube);

            if (sol.canSolve()) {
                solvableLabel.setText("Ja");
                // Even a solvable cube cannot be solved from the button while god mode is on.
                solveButton.setEnabled(!godModeItem.isSelected());
            } else {
                solvableLabel.setText("Nej");
                solveButton.setEnabled(false);
            }
        }
        
        // Undo and redo now use the history directly, and cubeChanged records rotations again.
        currentSolution = null;
        
        // The highlight of the last step shown is removed along with its handle.
        if (stepHighlight != null) {
            cube3D.getCube3D().removeHighlight(stepHighlight);
        }
        stepHighlight = null;
        
        // The images from the old walk are dropped. The panel was cleared above.
        currentStepSteps = null;

        // Releases the block taken when the solve started.
        cube3D.unblockMouseRotation(rotationBlock);
    }
    
    /**
     * Records rotations the user, a shuffle or autoSolver made, and refreshes the status line on
     * every rotation.
     */
    @Override
    public void cubeChanged(Map<String, Integer> details) {

        // During a walk nextStepStep records rotations itself, so nothing is added here.
        if (currentSolution == null) {
            synchronized (undoHistory) {
                // A map already held in either list came from undo() or redo(), so it is not
                // recorded again and the redo list survives.
                if (!undoHistory.contains(details) && !redoHistory.contains(details)) {
                    // A new rotation starts a new branch, so entries that could be redone and
                    // their links are dropped.
                    redoHistory.clear();
                    undoRedoLinks.clear();

                    // The newest entry goes first, matching what undo() reads.
                    undoHistory.add(0, details);

                    // Oldest entries are dropped from the end. For example, the 101st rotation
                    // makes the size 101, and one removal brings it back to 100.
                    while (undoHistory.size() > HISTORY_SIZE) {
                        undoHistory.remove(undoHistory.size() - 1);
                    }

                    // Undo stays off while auto solve runs, but the rotation is still recorded.
                    undoItem.setEnabled(!autoSolve);
                    redoItem.setEnabled(false);
                }
            }
        }

        // Updated for every reported rotation, including those of a walk.
        statusLabel.setText((cube.getRotationQueueSize() - 1) + " snurrningar i kö");
    }

    /**
     * The model's god mode event needs no action here. The menu handler godModeSet() with no
     * arguments changes the mode itself.
     */
    @Override
    public void godModeSet(boolean godMode) {

    }

    /**
     * An edit invalidates every recorded rotation, so both histories are emptied and any walk is
     * ended.
     */
    @Override
    public void cubeEdited() {
        // resetSolution runs inside the lock, and its own lock on undoHistory is taken again by
        // the same thread, which Java allows.
        synchronized (undoHistory) {
            undoHistory.clear();
            redoHistory.clear();

            undoItem.setEnabled(false);
            redoItem.setEnabled(false);

            // Also re-checks the solver against the edited cube.
            resetSolution();
        }
    }

    /**
     * Watches the keys typed into the about dialog. When the last characters match UNLOCK, it sets
     * the flags, redraws the strip of any walk in progress and starts unlocker.
     */
    @Override
    public void keyTyped(KeyEvent e) {

        // After a match every key is ignored, and unlocker is never started twice, which a Thread
        // does not allow.
        if (UNLOCKED) {
            return;
        }

        // Every typed character is appended, spaces included, since UNLOCK contains a space.
        hiddenTyped += e.getKeyChar();

        // keep only the last UNLOCK.length() typed characters
        if (hiddenTyped.length() > UNLOCK.length()) {
            // Keeps the tail. For example, a 15-character buffer loses its first character and
            // keeps indexes 1 to 14.
            hiddenTyped = hiddenTyped.substring(hiddenTyped.length() - UNLOCK.length(), hiddenTyped.length());
        }

        // The match ignores case, so the phrase in lower case also counts.
        if (hiddenTyped.equalsIgnoreCase(UNLOCK)) {
            UNLOCKED = true;
            unlocking = true;

            // Standard output was redirected in main, so this line goes to the log.
            System.out.println("Ponies!");

            // Kept off until unlocker ends, so the dialog cannot be closed halfway through the
            // animation.
            aboutCloseButton.setEnabled(false);

            // The strip is redrawn only while a walk is in progress.
            if (currentSolution != null) {
                SolutionStep ss = currentSolution.getStep(currentStep);
                // The rotations of this step already made are undone on a copy of the faces, so
                // the strip is drawn from the start of the step.
                Integer[][][] faces = cube.getFaces();
                // The applied rotations are reversed newest first. For example, at counter 2
                // rotation 1 is reversed, then rotation 0, which gives the faces at the start of
                // the step.
                for (int i = currentStepStep - 1; i >= 0; --i) {
                    faces = CubeMath.rotateCube(faces, CubeMath.reverseDetails(ss.getStep(i)));
                }
                // The images are built from the start of the step, so indexes stay aligned with
                // currentSteps.
                currentStepStepPanel.removeAll();
                createStepSteps(faces);
                if (ss.getSteps() > 0) {
                    // Only images from the counter onward are shown. The earlier ones were removed
                    // as their rotations were applied. For example, at counter 1 of 3, labels 1 to
                    // 3 are added.
                    for (int i = currentStepStep; i <= ss.getSteps(); ++i) {
                        currentStepStepPanel.add(currentStepSteps[i]);
                    }
                }
                currentStepStepPanel.revalidate();
            }

            // The animation runs on its own thread, so this key handler returns at once.
            unlocker.start();
        }

    }

    /**
     * Only keyTyped does anything, because it is the event that carries the typed character.
     */
    @Override
    public void keyPressed(KeyEvent e) {

    }

    @Override
    public void keyReleased(KeyEvent e) {

    }
}
