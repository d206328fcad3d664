package engine.res.gfx.anim;

/**
 * The bag: a grid of item slots with a cursor.
 */
public final class Inventory {
    public static Inventory bag;

    public static void create(int slots, int unused) {
        throw new IllegalStateException("unwritten");
    }

    public static void add(int id, int count) {
        throw new IllegalStateException("unwritten");
    }

    public static void grant(int id, int count) {
        throw new IllegalStateException("unwritten");
    }

    public static boolean consume(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static int count(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static void discard() {
        throw new IllegalStateException("unwritten");
    }

    public static void use(int id) {
        throw new IllegalStateException("unwritten");
    }

    public void setLayout(int columns, int rows) {
        throw new IllegalStateException("unwritten");
    }

    public void setSelection(int slot) {
        throw new IllegalStateException("unwritten");
    }

    public int cursor() {
        throw new IllegalStateException("unwritten");
    }

    public int selectedSlot() {
        throw new IllegalStateException("unwritten");
    }

    public int itemAt(int slot) {
        throw new IllegalStateException("unwritten");
    }

    public int itemId(int item) {
        throw new IllegalStateException("unwritten");
    }

    public int countOf(int item) {
        throw new IllegalStateException("unwritten");
    }

    public boolean reachesLimit(int id, int limit) {
        throw new IllegalStateException("unwritten");
    }

    public void moveUp() {
        throw new IllegalStateException("unwritten");
    }

    public void moveDown() {
        throw new IllegalStateException("unwritten");
    }

    public void moveLeft() {
        throw new IllegalStateException("unwritten");
    }

    public void moveRight() {
        throw new IllegalStateException("unwritten");
    }
}
