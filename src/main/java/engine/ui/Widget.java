package engine.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle of the screen that a touch screen reacts to. paint draws nothing: the area stays
 * invisible.
 */
public class Widget {
    public int x;
    public int y;
    public int width;
    public int height;

    public Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Left empty: the area has no look, and a subclass may draw one.
     */
    public void paint(Graphics g) {
    }
}
