package prilerel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The main GamePaneel for the game and it's HUD
 * 
 */
class GamePaneel extends JPanel {

    /**
     * Help menu drawables
     */
    private String error;
    private String status;
    private String boost;
    /**
     * Game manu drawables
     */
    private int answer = 0;
    private ImageIcon hud;
    private ImageIcon life;
    private ImageIcon imgHelp;
    private ImageIcon imgAbout;
    private ImageIcon gameEnded;
    private ImageIcon savedVictims;
    /**
     * Game control timers
     */
    private Timer timerMoveH;
    private Timer timerMoveV;
    private Timer timerGame;
    /**
     * Objects in the game
     */
    private Helicopter heli;
    private gamePlay game;
    /**
     * Temp game drawables
     */
    private int direction;
    private int lives;
    private int HeliX;
    private int score;
    /**
     * Game control variables
     */
    private boolean mapMoving;
    private Boolean pause = false;
    private Boolean about = false;
    private Boolean crashed = false;
    private Boolean win = false;
    private Boolean theEnd = false;
    private Boolean helpOn = false;
    private Boolean mainHelp = false;
    private Boolean fileThere = false;

    /**
     * Set everything that's needed
     */
    public GamePaneel() {
        this.setBackground(Color.BLUE);
        error = "If you see this message than look at the HelpTTH file "
                + "in the folder for error-img";
        hud = new ImageIcon("img/hud.gif");
        life = new ImageIcon("img/life.png");
        imgHelp = new ImageIcon("img/GHelp.jpg");
        imgAbout = new ImageIcon("img/About.jpg");
        savedVictims = new ImageIcon("img/saved.png");
        // Both movement timers use the same TimeHandler logic. Which timer runs sets the pace: 20
        // ms per step sideways, 30 ms up or down. The direction field picks the move.
        timerMoveH = new Timer(20, new TimeHandler());
        timerMoveV = new Timer(30, new TimeHandler());
        timerGame = new Timer(50, new GameTimeHandler());
        // The key listener is registered once, so a new game does not add another one
        addKeyListener(new KeyboardHandler());
        // Called last so all timers exist before newGame stops and starts them.
        newGame();
    }

    /**
     * This is for the help menu checkbox
     */
    public void menuHelpOn() {
        helpOn = true;
        this.repaint();
    }

    public void menuHelpOff() {
        helpOn = false;
        this.repaint();
    }

    /**
     * This is for setting up the normal game and putting game items to start
     * position
     */
    public void newGame() {
        // A new game clears only the end, win and crash state. The about and help flags are left
        // as they are.
        pause = false;
        win = false;
        theEnd = false;
        crashed = false;
        timerMoveH.stop();
        timerMoveV.stop();
        mapMoving = false;
        game = new gamePlay();
        heli = new Helicopter();
        score = 0;
        // Starts at 3, like Helicopter's own count. The two are brought back in step only when F12
        // copies heli.getLife() into it.
        lives = 3;
        boost = "Boost press CTRL";
        timerGame.start();
    }

    /**
     * This is for setting up the about menu (stopping timers ect)
     */
    public void showAbout() {
        pause = true;
        about = true;
        timerGame.stop();
        this.repaint();
    }

    /**
     * This is for setting up the help menu (stopping timers)
     */
    public void showHelp() {
        pause = true;
        mainHelp = true;
        timerGame.stop();
        this.repaint();
    }

    /**
     * This is for setting up when you hit space after the Help or About screen
     */
    public void showHide() {
        // Runs on every Space release, not only when an overlay is shown. A crashed game stays
        // paused until F12, and an ended game stays paused with its game timer stopped.
        mainHelp = false;
        about = false;
        if (!theEnd) {
            pause = crashed;
            timerGame.start();
        }
    }

    /**
     * This is for ending the game when the player has died or made it all the
     * way
     *
     * @param win
     */
    public void gameOver(boolean win) {
        // Both outcomes pause the game and stop the game timer. Only the overlay image differs.
        if (win) {
            pause = true;
            timerGame.stop();
            gameEnded = new ImageIcon("img/GameOverWon.jpg");
            theEnd = true;
        } else {
            pause = true;
            timerGame.stop();
            gameEnded = new ImageIcon("img/GameOverLost.jpg");
            theEnd = true;
        }
    }

    /**
     * This saves the score to file, after the scores already in it
     */
    public void saveScore() {
        String file = "";
        String newline = System.getProperty("line.separator");
        try {
            // The whole old file is read before the writer is opened, because FileWriter empties
            // the file when it opens. Swapping the two steps would lose every earlier score.
            BufferedReader  in = new BufferedReader(new FileReader("HRScore.txt"));
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println(line);
                fileThere = true;
                file += line + newline;
            }
            in.close();
        } catch (FileNotFoundException fnf) {
        } catch (IOException ioin) {
            // No idea when this can happen.
            JOptionPane.showMessageDialog(null, "There's been an error...",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        // A missing file leaves fileThere false, so only the new entry is written. fileThere is
        // never reset, so once set it stays true for later saves.
        try {
            String bestandsnaam = "HRScore.txt";
            String naam = JOptionPane.showInputDialog(null, "Plz insert your name."
                    + "", "Name");
            // Cancelling the name leaves the file as it was
            if (naam == null) {
                return;
            }
            // maak een uitvoerobject voor het bestand
            BufferedWriter uit = new BufferedWriter(new FileWriter(bestandsnaam));

            // score is the value from the latest paint: base score times lives. Each old line gets
            // a newline and the new entry does not, so the next save puts its entry on a new line.
            String tekst = naam + ": " + score;
            if (fileThere) {
                uit.write(file);//from old files
            }
            uit.write(tekst);
            uit.close();
        } catch (IOException ioe) {
            JOptionPane.showMessageDialog(null, "There has been an error.", "Fout", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Paints all items game items
     * 
     * @param g
     */
    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(Color.WHITE);
        g.drawString(error, 50, 50);
        game.teken(g);
        heli.teken(g);
        hud.paintIcon(this, g, 0, 310);
        savedVictims.paintIcon(this, g, 70, 319);
        g.drawString("Status " + game.getVictimsSaved() + " / 5 saved victims", 90, 334);
        // HUD position in world terms. x is screen x minus 20 minus the map offset; y is the
        // height above the ground line at 230. Example: the helicopter at (245, 230) with map x 0
        // shows "225 0".
        g.drawString("Heli " + ((heli.getX() - 20) + game.getX() * -1)
                + " " + ((heli.getY() - 230) * -1), 190, 359);
        g.setColor(Color.CYAN);
        g.drawString(boost, 70, 359);
        g.setColor(Color.BLACK);

        if (helpOn) {
            g.drawString("Victim" + game.test(), 570, 15);
        }

        // Recomputed on every paint, so losing a life lowers both the shown and the saved score.
        // Example: base 400 with 2 lives gives 800.
        score = game.score() * lives;
        g.drawString("Score: " + score, 25, 15);
        // Lives pick the status text and the life icons. A crash at one life, or any count other
        // than 1 to 3, ends the game from inside paint. In those cases status keeps the previous
        // frame's text.
        if (lives == 3) {
            if (crashed) {
                g.setColor(Color.CYAN);
                status = "Press F12 key";
            } else {
                g.setColor(Color.GREEN);
                status = "Systems: Green";
            }
            life.paintIcon(this, g, 162, 367);
            life.paintIcon(this, g, 186, 367);
            life.paintIcon(this, g, 210, 367);
        } else if (lives == 2) {
            if (crashed) {
                g.setColor(Color.CYAN);
                status = "Press F12 key";
            } else {
                g.setColor(Color.ORANGE);
                status = "Systems: Fading";
            }
            life.paintIcon(this, g, 186, 367);
            life.paintIcon(this, g, 210, 367);
        } else if (lives == 1) {
            if (crashed) {
                win = false;
                gameOver(win);
            } else {
                g.setColor(Color.RED);
                status = "Systems: Critical";
            }
            life.paintIcon(this, g, 210, 367);
        } else {
            win = false;
            gameOver(win);
        }

        g.drawString("" + lives, 245, 380);
        g.drawString(status, 70, 384);

        // Overlays are painted last so they cover the map and the HUD.
        if (about) {
            imgAbout.paintIcon(this, g, 90, 20);
        }
        if (mainHelp) {
            imgHelp.paintIcon(this, g, 90, 20);
        }
        if (theEnd) {
            gameEnded.paintIcon(this, g, 90, 20);
        }

        // Taking focus back on every paint keeps key events coming to this panel after a menu or
        // dialog had focus.
        this.requestFocusInWindow();
    }

    /**
     * Handles all game keys
     */
    class KeyboardHandler extends KeyAdapter {

        @Override
        public void keyReleased(KeyEvent ke) {
            // Releasing an arrow stops only the timer for its own axis.
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    timerMoveH.stop();
                    break;
                case KeyEvent.VK_RIGHT:
                    timerMoveH.stop();
                    break;
                case KeyEvent.VK_UP:
                    timerMoveV.stop();
                    break;
                case KeyEvent.VK_DOWN:
                    timerMoveV.stop();
                    break;
                case KeyEvent.VK_SPACE:
                    showHide();
                    break;
                case KeyEvent.VK_F1:
                    showHelp();
                    break;
                case KeyEvent.VK_F2:
                    answer = JOptionPane.showConfirmDialog(null, "Do you want to start a new game?",
                            "New game?", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.YES_OPTION) {
                        newGame();
                    }
                    break;
                case KeyEvent.VK_F11:
                    saveScore();
                    break;
                case KeyEvent.VK_F12:
                    // The life is taken in resumeGame, not at the crash. lives is then copied back
                    // from the helicopter. An ended game is not resumed.
                    if (crashed && !theEnd) {
                        pause = false;
                        heli.resumeGame();
                        crashed = false;
                        lives = heli.getLife();
                        boost = "Boost press CTRL";
                    }
                    break;
                case KeyEvent.KEY_RELEASED:
                    timerMoveH.stop();
                    timerMoveV.stop();
                    break;
                // The boost timer is stopped before it is replaced; otherwise the 1 ms timer would
                // keep firing with no reference left. The new 20 ms timer is not started, so
                // sideways motion waits for the next arrow press.
                case KeyEvent.VK_CONTROL:
                    if (!crashed) {
                        timerMoveH.stop();
                        timerMoveH = new Timer(20, new TimeHandler());
                        boost = "Boost press CTRL";
                    }
                    break;
            }
        }

        @Override
        public void keyPressed(KeyEvent ke) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_LEFT:
                    // Arrows do nothing while paused. Starting one axis stops the other, so the
                    // helicopter moves along one axis at a time. direction is 1 for left, 0 for
                    // right, 2 for up and 3 for down.
                    if (!pause) {
                        timerMoveH.start();
                        timerMoveV.stop();
                        direction = 1;
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (!pause) {
                        timerMoveH.start();
                        timerMoveV.stop();
                        direction = 0;
                    }
                    break;
                case KeyEvent.VK_UP:
                    if (!pause) {
                        timerMoveV.start();
                        timerMoveH.stop();
                        direction = 2;
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (!pause) {
                        timerMoveV.start();
                        timerMoveH.stop();
                        direction = 3;
                    }
                    break;
                case KeyEvent.VK_CONTROL:
                    // The old sideways timer is stopped first, so only one exists. The 1 ms timer
                    // runs once an arrow press starts it.
                    if (!crashed) {
                        timerMoveH.stop();
                        timerMoveH = new Timer(1, new TimeHandler());
                        boost = "Boost ON, hit <=火=>";
                    }
                    break;
            }
            System.out.println(KeyEvent.getKeyText(ke.getKeyCode()));
            repaint();
        }

        @Override
        public void keyTyped(KeyEvent ke) {
            System.out.println(ke.paramString());
            repaint();
        }
    }

    /**
     * Moves items on the "map"
     */
    class TimeHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // A sideways move while lower than y 180 crashes the helicopter. The timer keeps
            // running, so later ticks repeat crashCopter, which leaves life unchanged.
            switch (direction) {
                case 0:
                    if (heli.getY() > 180) {
                        pause = true;
                        heli.crashCopter();
                        crashed = true;
                    } else {
                        // Past screen x 469 the map scrolls instead of the helicopter, until the
                        // map offset reaches -2255. The map moves in steps of 1, so the exact
                        // comparison is always met.
                        if (heli.getX() > 469 && game.getX() != -2255) {
                            game.mapRight();
                            mapMoving = true;
                        } else {
                            mapMoving = false;
                        }
                        heli.goRight(mapMoving);
                    }
                    break;
                case 1:
                    if (heli.getY() > 180) {
                        pause = true;
                        heli.crashCopter();
                        crashed = true;
                    } else {
                        // Left of screen x 250 the map scrolls back until its offset returns to 0.
                        if (heli.getX() < 250 && game.getX() != 0) {
                            game.mapLeft();
                            mapMoving = true;
                        } else {
                            mapMoving = false;
                        }
                        heli.goLeft(mapMoving);
                    }
                    break;
                case 2:
                    heli.goUp();
                    break;
                case 3:
                    heli.goDown();
                    break;
            }
            repaint();
        }
    }

    /**
     * Checks if vicitms are picked up
     */
    class GameTimeHandler implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            game.saveVictim(heli.getX(), heli.getY());
            // Same world x as the HUD readout. The game is won with all 5 victims saved, the
            // helicopter on the ground (y 230) and world x from 216 to 249. Example: screen x 260
            // with map x 0 gives 240, a win.
            HeliX = ((heli.getX()) - 20 + game.getX() * -1);
            if (game.getVictimsSaved() == 5) {
                if (HeliX > 215 && HeliX < 250) {
                    if (heli.getY() == 230) {
                        win = true;
                        gameOver(win);
                    }
                }
            }
            repaint();
        }
    }
}
