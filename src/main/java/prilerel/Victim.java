package prilerel;

import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * The main object when rescued the player saves him/her
 * 
 */
class Victim {

    private int x;
    private int y;
    private ImageIcon victim;
    /**
     * True while the victim still waits for pickup. getUnsaved returns this value as it is.
     */
    private boolean saveMe;

    /**
     * Sets the x,y position of the victim
     *
     * @param x
     * @param y
     */
    public Victim(int x, int y) {
        this.x = x;
        this.y = y;
        saveMe = true;
        victim = new ImageIcon("img/victim.png");

    }

    /**
     * Set's the status of "I am saved"
     */
    public void setSafe() {
        saveMe = false;
    }

    /**
     * Set's the status of "I am NOT (not) saved"
     */
    public void setNotSafe() {
        saveMe = true;
    }

    /**
     * Set x position
     * 
     * @param x 
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * Set y position
     * 
     * @param y 
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * Returns the current status of "am I saved or not"
     *
     * @return saveMe
     */
    public boolean getUnsaved() {
        return saveMe;
    }

    /**
     * Paints the Victims
     *
     * @param g
     */
    public void teken(Graphics g) {
        // Saved victims are no longer drawn. gamePlay overwrites x and y before each paint.
        if (saveMe) {
            victim.paintIcon(null, g, x, y);
        }
    }
}
