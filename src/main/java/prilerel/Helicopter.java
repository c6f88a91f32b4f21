package prilerel;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * This is the main Helicopter for the game
 * 
 */
class Helicopter {

    private int x;
    private int y;
    private int life;
    private ImageIcon heli;
    private boolean crashed;

    /**
     * Sets the x,y start positions and the lifes
     */
    public Helicopter() {
        // Starts on the ground line. y 230 is the lowest point goDown allows.
        x = 245;
        y = 230;
        life = 3;
        heli = new ImageIcon("img/heli.png");
    }

    /**
     * Set's the x postion
     *
     * @param x
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Set's the y postion
     *
     * @param y
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Gives back the x postion
     *
     * @return x
     */
    public int getX() {
        return x;
    }

    /**
     * Gives back the y position
     *
     * @return y
     */
    public int getY() {
        return y;
    }

    /**
     * Changes the image when moving left and directions after that
     * If not moving the map the helicopter may not be within the bounds 
     * of the panel.
     * 
     * @param mapMoving
     */
    public void goLeft(boolean mapMoving) {
        // While the map scrolls, only the image changes. Otherwise x stays within 20 to 685.
        heli = new ImageIcon("img/heliL.png");
        if (!mapMoving) {
            if (x >= 21) {
                x--;
            }
        }
    }
    /**
     * Changes the image when moving right and directions after that
     * If not moving the map the helicopter may not be within the bounds 
     * of the panel.
     * 
     * @param mapMoving
     */
    public void goRight(boolean mapMoving) {
        heli = new ImageIcon("img/heliR.png");
        if (!mapMoving) {
            if (x <= 684) {
                x++;
            }
        }
    }

    /**
     * Changes the image when moving up and go that way as well
     * 
     */
    public void goUp() {
        heli = new ImageIcon("img/heli.png");
        // Keeps y within 20 to 230.
        if (y >= 21) {
            y--;
        }
    }

    /**
     * Changes the image when moving down and go down as well
     * 
     */
    public void goDown() {
        heli = new ImageIcon("img/heli.png");
        if (y <= 229) {
            y++;
        }
    }

    /**
     * Changes the helicopter to crashed if it did crash
     * 
     */
    public void crashCopter() {
        // Drops the helicopter to the ground and keeps life unchanged. setLife(true) never
        // decrements, so repeated crash calls before a resume cost nothing.
        y = 230;
        heli = new ImageIcon("img/heliC.png");
        crashed = true;
        this.setLife(crashed);
    }

    /**
     * Changes the helicopter if it was crashed and until F12 was hit
     * 
     */
    public void resumeGame() {
        heli = new ImageIcon("img/heli.png");
        crashed = false;
        // The life is lost here, on resume. Example: 3 lives, a crash still shows 3, and F12
        // brings it to 2.
        this.setLife(crashed);
    }

    /**
     * Gets the current amount of lifes left (used when crashing and resuming)
     * 
     * @return life
     */
    public int getLife() {
        return life;
    }

    /**
     * Sets the current amount of lifes when crashed and resuming
     * 
     * @param crashed 
     */
    public void setLife(boolean crashed) {
        this.crashed = crashed;
        // Decrements only on false, with no lower bound.
        if (!crashed) {
            life--;
        }
    }

    /**
     * Paints the helicopter
     * 
     * @param g 
     */
    public void teken(Graphics g) {
        heli.paintIcon(null, g, x, y);
    }
}
