package engine.map;

/**
 * The sprite names of the object types.
 */
public class ResourceRegistry {
    public static void init(int typeCount, int entryCount) {
        throw new IllegalStateException("unwritten");
    }

    public static void register(short type, String name, int index) {
        throw new IllegalStateException("unwritten");
    }

    public static void release(boolean all) {
        throw new IllegalStateException("unwritten");
    }
}
