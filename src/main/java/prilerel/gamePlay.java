package prilerel;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * All the gameplay items and the map items (including victims)
 * 
 */
class gamePlay {

    private ImageIcon background;
    private ImageIcon base;
    private ImageIcon terror;
    private int x, y, c;
    private int HeliX, xBase, yBase;
    /**
     * vicX holds screen x and moves with the map. vicX[i] minus the map offset x, which is 0 or
     * below, gives the fixed world x.
     */
    private int[] vicX;
    private int vicY;
    private int score = 0;
    private int help;
    private Victim[] vic;

    /**
     * Decides the starting position of the background images and loads them 
     * and creates the victim positions
     */
    public gamePlay() {
        background = new ImageIcon("img/background.jpg");
        base = new ImageIcon("img/Base.png");
        terror = new ImageIcon("img/terror.png");
        vic = new Victim[5];
        x = 0;
        y = -50;
        c = 0;
        vicY = 270;
        vicX = new int[5];
        for (int i = 0; i <= 4; i++) {
            // World x runs from 40 to 2999. Values from 181 to 344 move 500 to the right, to 681
            // to 844, so no victim starts near the base drawn at 200. Victims may overlap.
            c = (int) (40 + (Math.random() * 2960));
            if (c > 180 && c < 345) {
                c = c + 500;
            }
            vic[i] = new Victim(vicX[i] = c, vicY);
        }
    }

    /**
     * Returns the string for debugging (shows the victim locations) (help dependend)
     * 
     * @return the victim locations
     */
    public String test() {
        // Each victim's world x minus 52, the points that victim is worth.
        return " " + ((vicX[0] + x * -1) - 52)
                + " " + ((vicX[1] + x * -1) - 52)
                + " " + ((vicX[2] + x * -1) - 52)
                + " " + ((vicX[3] + x * -1) - 52)
                + " " + ((vicX[4] + x * -1) - 52);
    }

    /**
     * Moves the map to the right as well as the victims positions with it
     */
    public void mapRight() {
        if (x <= 1000) {
            x--;
            for (int m = 0; m <= (vicX.length - 1); m++) {
                vicX[m]--;
            }
        }
    }

    /**
     * Moves the map to the left as well as the victims positions
     */
    public void mapLeft() {
        x++;
        for (int m = 0; m <= (vicX.length - 1); m++) {
            vicX[m]++;
        }
    }

    /**
     * Gets the x positions of the Vitims
     * 
     * @return vicX
     */
    public int[] getLocX() {
        // Returns the live array, so changes made by the caller move the victims.
        return vicX;
    }

    /**
     * Gets the y position of the victims
     * 
     * @return vicY
     */
    public int getLocY() {
        return vicY;
    }

    /**
     * Check if the Victims are saved
     * 
     * @return 
     */
    public int getVictimsSaved() {
        int v = 0;
        // Assumes exactly five victims.
        for (int s = 0; s <= 4; s++) {
            if (!vic[s].getUnsaved()) {
                v++;
            }
        }
        return v;
    }

    /**
     * Saves a victim, counts the score and set's the victim object
     * 
     * @param xHeli
     * @param yHeli 
     */
    public void saveVictim(int xHeli, int yHeli) {
        // World x of the helicopter plus 70. A pickup needs the ground line (y 230) and HeliX 0 to
        // 36 past the victim's world x. Each victim scores once, its world x minus 52, so a victim
        // below 52 lowers the score. Example: map x -700 and heli x 300 give 1050; a victim at
        // world 1020 is 30 behind and is saved for 968.
        HeliX = xHeli - 20 + x * -1 + 70;
        if (yHeli == 230) {
            if ((HeliX - (vicX[0] + x * -1)) <= 36 && (HeliX - (vicX[0] + x * -1)) >= 0) {
                if (vic[0].getUnsaved()) {
                    score += (vicX[0] + x * -1) - 52; //hier score en kijken of het al gered is 
                    vic[0].setSafe();
                }
            }
            if ((HeliX - (vicX[1] + x * -1)) <= 36 && (HeliX - (vicX[1] + x * -1)) >= 0) {
                if (vic[1].getUnsaved()) {
                    score += (vicX[1] + x * -1) - 52;
                    vic[1].setSafe();
                }
            }
            if ((HeliX - (vicX[2] + x * -1)) <= 36 && (HeliX - (vicX[2] + x * -1)) >= 0) {
                if (vic[2].getUnsaved()) {
                    score += (vicX[2] + x * -1) - 52;
                    vic[2].setSafe();
                }
            }
            if ((HeliX - (vicX[3] + x * -1)) <= 36 && (HeliX - (vicX[3] + x * -1)) >= 0) {
                if (vic[3].getUnsaved()) {
                    score += (vicX[3] + x * -1) - 52;
                    vic[3].setSafe();
                }
            }
            if ((HeliX - (vicX[4] + x * -1)) <= 36 && (HeliX - (vicX[4] + x * -1)) >= 0) {
                if (vic[4].getUnsaved()) {
                    score += (vicX[4] + x * -1) - 52;
                    vic[4].setSafe();
                }
            }
        }
    }

    /**
     * Returns the current score and gives it out
     * 
     * @return score
     */
    public int score() {
        return score;
    }

    /**
     * Gets the x position of the map
     * 
     * @return x
     */
    public int getX() {
        return x;
    }

    /**
     * Gets the y position of the map
     * 
     * @return y
     */
    public int getY() {
        return y;
    }

    /**
     * Paints all the drawable items in this class
     * 
     * @param g 
     */
    public void teken(Graphics g) {
        // The background is drawn first so the base and victims appear on top. Victims take their
        // current vicX before drawing.
        background.paintIcon(null, g, x, y);
        xBase = x + 200;
        yBase = vicY - 70;
        base.paintIcon(null, g, xBase, yBase);
        vic[0].setX(vicX[0]);
        vic[0].setY(vicY);
        vic[1].setX(vicX[1]);
        vic[1].setY(vicY);
        vic[2].setX(vicX[2]);
        vic[2].setY(vicY);
        vic[3].setX(vicX[3]);
        vic[3].setY(vicY);
        vic[4].setX(vicX[4]);
        vic[4].setY(vicY);
        for (int v = 0; v <= 4; v++) {
            vic[v].teken(g);
        }
    }
}
