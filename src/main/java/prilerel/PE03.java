/*
 * Builds the game window: a fixed-size, non-resizable frame whose content pane is one GamePaneel,
 * plus a menu bar whose handlers forward to that panel. The new-game, save-score, help, about and
 * checkbox handlers each call one panel method, while exit confirms and ends the process. The
 * panel is made before the menus, so every handler can use GameOn once the frame is shown.
 */
package prilerel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The starter object for the game it triggers GamePaneel to make the game work
 * 
 */
public class PE03 extends JFrame {

    // GUI-componenten:
    private JMenuBar menuBalk;
    private JMenu menuStart, menuOptions, menuHelp;
    private JMenuItem itemNew, itemScores, itemClose;
    private JMenuItem itemHelp, itemAbout;
    private JCheckBoxMenuItem itemSound, itemCoords;
    // Eigen componenten:
    private GamePaneel GameOn;
    /**
     * Shared by the new-game and exit handlers; each sets it from its own confirm dialog before
     * reading it.
     */
    private int answer = 0;

    public static void main(String[] args) {
        new PE03();
    }

    public PE03() {
        setSize(786, 491); // Ruimte voor frame-afmetingen erbij
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setTitle("--- Helicopter Rescue ---");
        setLocation(100, 100);
        setResizable(false);
        // The panel's constructor already calls newGame, so the game timer is running before the
        // frame becomes visible.
        GameOn = new GamePaneel();
        setContentPane(GameOn);
        menuBalk = new JMenuBar();
        menuStart = new JMenu("Start");
        menuOptions = new JMenu("Options");
        menuHelp = new JMenu("Help");
        menuBalk.add(menuStart);
        menuBalk.add(menuOptions);
        menuBalk.add(menuHelp);
        itemNew = new JMenuItem("New Game");
        itemNew.addActionListener(new itemNewGameHandler());
        itemScores = new JMenuItem("Save scores");
        itemScores.addActionListener(new itemScoresHandler());
        itemClose = new JMenuItem("Exit game");
        itemClose.addActionListener(new itemCloseHandler());
        menuStart.add(itemNew);
        menuStart.add(itemScores);
        menuStart.addSeparator();
        menuStart.add(itemClose);
        itemSound = new JCheckBoxMenuItem("Sound", true);
        // Labelled "Help" but not the Help screen: it toggles the panel's victim-location readout,
        // starting unchecked to match the panel's helpOn default.
        itemCoords = new JCheckBoxMenuItem("Help", false);
        itemCoords.addItemListener(new itemSCListener());
        menuOptions.add(itemCoords);
        itemHelp = new JMenuItem("Help");
        itemHelp.addActionListener(new itemHelpHandler());
        itemAbout = new JMenuItem("About");
        itemAbout.addActionListener(new itemAboutHandler());
        menuHelp.add(itemHelp);
        menuHelp.add(itemAbout);
        setJMenuBar(menuBalk);
        // Shown last, so the frame appears with its content pane and menu bar already in place.
        setVisible(true);
    }

    /**
     * Starts the new game
     */
    class itemNewGameHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            answer = JOptionPane.showConfirmDialog(null, "Do you want to start a new game?",
                    "New game?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Answering No or closing the dialog keeps the current game.
            if (answer == JOptionPane.YES_OPTION) {
                // newGame rebuilds the map and helicopter, resets score to 0 and lives to 3, and
                // restarts the game timer.
                GameOn.newGame();
            }
        }
    }

    /**
     * Save the score
     */
    class itemScoresHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // saveScore keeps the existing lines of HRScore.txt and appends one "name: score"
            // entry; cancelling the name prompt leaves the file as it was.
            GameOn.saveScore();
        }
    }

    /**
     * Closes the game
     */
    class itemCloseHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            answer = JOptionPane.showConfirmDialog(null, "Are you sure you want to exit the game",
                    "Exit game?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            // Only YES exits; NO or closing the dialog returns to the game.
            if (answer == JOptionPane.YES_OPTION) {
                System.exit(0);
            }
        }
    }

    /**
     * Shows help within the game (not itemHelpHandler)
     */
    class itemSCListener implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            if (e.getSource() == itemCoords) {
                // getState gives the state after the click, so a checked box turns the readout on;
                // both panel methods repaint.
                if (itemCoords.getState()) {
                    GameOn.menuHelpOn();
                } else {
                    GameOn.menuHelpOff();
                }
            }
        }
    }

    /**
     * Shows the help menu
     */
    class itemHelpHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Pauses the game and stops its timer; releasing Space on the panel hides the screen
            // and resumes unless the game is crashed or over.
            GameOn.showHelp();
        }
    }

    /**
     * Shows about when pressed on item About
     */
    class itemAboutHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            GameOn.showAbout();
        }
    }
}
