package engine.map;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map and the view onto it: loading, scrolling and painting.
 */
public class Camera {
    public Camera(int viewWidth, int viewHeight, int tileSize, boolean wrap) {
        throw new IllegalStateException("unwritten");
    }

    public static void loadExpTable(String path) {
        throw new IllegalStateException("unwritten");
    }

    public static void loadMap(String path) {
        throw new IllegalStateException("unwritten");
    }

    public static void bindLayers(GameCanvas back, GameCanvas npcs, GameCanvas monsters, GameCanvas items) {
        throw new IllegalStateException("unwritten");
    }

    public static void setActive(boolean active) {
        throw new IllegalStateException("unwritten");
    }

    public static void release(boolean all) {
        throw new IllegalStateException("unwritten");
    }

    public static void scroll() {
        throw new IllegalStateException("unwritten");
    }

    public static void scrollX(int dx) {
        throw new IllegalStateException("unwritten");
    }

    public static void scrollY(int dy) {
        throw new IllegalStateException("unwritten");
    }

    public static void moveTo(int x, int y) {
        throw new IllegalStateException("unwritten");
    }

    public static void paintMap(Graphics g) {
        throw new IllegalStateException("unwritten");
    }

    public static int getX() {
        throw new IllegalStateException("unwritten");
    }

    public static int getY() {
        throw new IllegalStateException("unwritten");
    }

    public static int getMapWidth() {
        throw new IllegalStateException("unwritten");
    }

    public static int getMapHeight() {
        throw new IllegalStateException("unwritten");
    }

    public static int viewWidth() {
        throw new IllegalStateException("unwritten");
    }

    public static int viewHeight() {
        throw new IllegalStateException("unwritten");
    }

    public static int toScreenX(int x) {
        throw new IllegalStateException("unwritten");
    }

    public static int toScreenY(int y) {
        throw new IllegalStateException("unwritten");
    }

    public static int getTileAt(int x, int y) {
        throw new IllegalStateException("unwritten");
    }

    public static void setCell(int row, int column, byte type) {
        throw new IllegalStateException("unwritten");
    }
}
