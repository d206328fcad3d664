package engine.res.gfx.anim;

/**
 * The item table of /im/goods.bin: per id a name, a description, an icon and number columns.
 */
public final class DataTable {
    public static void read(String path) {
        throw new IllegalStateException("unwritten");
    }

    public static int get(int id, int column) {
        throw new IllegalStateException("unwritten");
    }

    public static int getValue(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static int baseValue(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static int effectValue(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static int iconOf(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static String nameOf(int id) {
        throw new IllegalStateException("unwritten");
    }

    public static String descOf(int id) {
        throw new IllegalStateException("unwritten");
    }
}
