package engine.map;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import engine.res.io.ResourceFile;

/**
 * The tile map and the view onto it. LHWZ.exp lists the tile sets, each an image of square tiles
 * and the type of every tile (0 open, 1 wall, 3 a ledge that blocks from above); a map names its
 * tile set, its size and its tiles, registers the sprites of its own object types and places its
 * objects:
 * <pre>
 * tileset INDEX
 * size COLUMNS ROWS
 * row TILE...                                  (one line a row, -1 for no tile)
 * sprite TYPE NAME
 * npc|monster|item X Y TYPE ID ACTION MIRROR TEXT A B C   (TEXT - for none)
 * </pre>
 * The view scrolls by the steps that scrollX and scrollY set, once a frame in scroll, and never
 * leaves the map.
 */
public class Camera {
    private static int viewWidth = 240;
    private static int viewHeight = 320;
    private static int tileSize = 16;
    private static Vector tileSets = new Vector();
    private static Image tileImage;
    private static byte[] tileTypes = new byte[0];
    private static short[][] tiles = new short[0][0];
    private static byte[][] types = new byte[0][0];
    private static Vector objects = new Vector();
    private static int x;
    private static int y;
    private static int stepX;
    private static int stepY;
    private static boolean active;

    /** Sets the view's size and the tile size for the maps that follow. */
    public Camera(int viewWidth, int viewHeight, int tileSize, boolean wrap) {
        // The view and tile sizes are static, so every Camera shares the last values given.
        Camera.viewWidth = viewWidth;
        Camera.viewHeight = viewHeight;
        Camera.tileSize = tileSize;
    }

    public static void loadExpTable(String path) throws IOException {
        tileSets.removeAllElements();
        ResourceFile file = new ResourceFile("/im/" + path);
        for (String[] words; (words = file.nextLine()) != null;) {
            if (words[0].equals("tileset")) {
                // Each kept line keeps its words: [1] is the image path and [2..] are the tile
                // types. A map's tileset INDEX counts only these lines.
                tileSets.addElement(words);
            }
        }
        file.close();
    }

    public static void loadMap(String path) throws IOException {
        ResourceFile file = new ResourceFile("/im/" + path);
        Vector rows = new Vector();
        objects.removeAllElements();
        for (String[] words; (words = file.nextLine()) != null;) {
            if (words[0].equals("tileset")) {
                String[] set = (String[]) tileSets.elementAt(Integer.parseInt(words[1]));
                tileImage = Image.createImage(set[1]);
                // If a map names several tile sets, the last one sets the image and the types for
                // every row.
                tileTypes = new byte[set.length - 2];
                for (int i = 2; i < set.length; i++) {
                    tileTypes[i - 2] = Byte.parseByte(set[i]);
                }
            } else if (words[0].equals("row")) {
                short[] row = new short[words.length - 1];
                for (int i = 1; i < words.length; i++) {
                    row[i - 1] = Short.parseShort(words[i]);
                }
                rows.addElement(row);
            } else if (words[0].equals("sprite")) {
                ResourceRegistry.registerMapType(Short.parseShort(words[1]), words[2]);
            } else if (!words[0].equals("size")) {
                objects.addElement(words);
            }
        }
        file.close();
        tiles = new short[rows.size()][];
        rows.copyInto(tiles);
        types = new byte[tiles.length][];
        for (int r = 0; r < tiles.length; r++) {
            types[r] = new byte[tiles[r].length];
            for (int c = 0; c < tiles[r].length; c++) {
                // A cell with no tile (-1) counts as open.
                types[r][c] = tiles[r][c] < 0 ? 0 : tileTypes[tiles[r][c]];
            }
        }
        // A new map starts at its top left corner, with no scrolling.
        x = 0;
        y = 0;
        stepX = 0;
        stepY = 0;
    }

    /** Places the map's objects in their layers; a layer left null takes none. */
    public static void bindLayers(GameCanvas back, GameCanvas npcs, GameCanvas monsters, GameCanvas items) {
        for (int i = 0; i < objects.size(); i++) {
            String[] w = (String[]) objects.elementAt(i);
            // Objects that are not npc, monster or item go to back.
            GameCanvas layer = w[0].equals("npc") ? npcs : w[0].equals("monster") ? monsters
                    : w[0].equals("item") ? items : back;
            if (layer != null) {
                layer.addObject(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Short.parseShort(w[3]),
                        Byte.parseByte(w[4]), Byte.parseByte(w[5]), w[6].equals("1"), w[7].equals("-") ? "" : w[7],
                        Byte.parseByte(w[8]), Byte.parseByte(w[9]), Byte.parseByte(w[10]));
            }
        }
        // Cleared so that a second call places nothing twice.
        objects.removeAllElements();
    }

    public static void setActive(boolean on) {
        active = on;
    }

    /** Forgets the map; with all, the tile sets too. */
    public static void release(boolean all) {
        tiles = new short[0][0];
        types = new byte[0][0];
        tileImage = null;
        objects.removeAllElements();
        active = false;
        if (all) {
            tileSets.removeAllElements();
        }
    }

    /** Moves the view by this frame's steps, inside the map. */
    public static void scroll() {
        moveTo(x + stepX, y + stepY);
    }

    public static void scrollX(int step) {
        stepX = step;
    }

    public static void scrollY(int step) {
        stepY = step;
    }

    /** Puts the view's corner at x, y, inside the map. */
    public static void moveTo(int toX, int toY) {
        // The upper bound is applied first, so a map smaller than the view pins the corner at 0.
        // For example, a map 320 wide with a view of 240 keeps x within 0 .. 80.
        x = Math.max(0, Math.min(toX, getMapWidth() - viewWidth));
        y = Math.max(0, Math.min(toY, getMapHeight() - viewHeight));
    }

    public static void paintMap(Graphics g) {
        if (!active || tileImage == null) {
            return;
        }
        int columns = Math.max(1, tileImage.getWidth() / tileSize);
        // Only rows and columns that are at least partly inside the view are drawn.
        for (int r = Math.max(0, y / tileSize); r < tiles.length && r * tileSize < y + viewHeight; r++) {
            for (int c = Math.max(0, x / tileSize); c < tiles[r].length && c * tileSize < x + viewWidth; c++) {
                int tile = tiles[r][c];
                if (tile >= 0) {
                    // Tiles are numbered row by row across the image. For example, with 8 columns
                    // and 16-pixel tiles, tile 10 is cut from (32, 16).
                    g.drawRegion(tileImage, tile % columns * tileSize, tile / columns * tileSize, tileSize, tileSize, 0,
                            c * tileSize - x, r * tileSize - y, Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    public static int getX() {
        return x;
    }

    public static int getY() {
        return y;
    }

    public static int getMapWidth() {
        // The width is taken from the first row.
        return tiles.length == 0 ? 0 : tiles[0].length * tileSize;
    }

    public static int getMapHeight() {
        return tiles.length * tileSize;
    }

    public static int viewWidth() {
        return viewWidth;
    }

    public static int viewHeight() {
        return viewHeight;
    }

    public static int toScreenX(int mapX) {
        return mapX - x;
    }

    public static int toScreenY(int mapY) {
        return mapY - y;
    }

    /** The type of the tile under a map point; outside the map is wall. */
    public static int getTileAt(int mapX, int mapY) {
        // The negative checks below come before the division's result is used. Division rounds
        // toward zero, so -5 / 16 is 0 and would otherwise hit row 0.
        int r = mapY / tileSize;
        int c = mapX / tileSize;
        if (mapX < 0 || mapY < 0 || r >= types.length || c >= types[r].length) {
            return 1;
        }
        return types[r][c];
    }

    public static void setCell(int row, int column, byte type) {
        if (row >= 0 && row < types.length && column >= 0 && column < types[row].length) {
            // Only the collision type changes; the drawn tile stays the same.
            types[row][column] = type;
        }
    }
}
