package engine.map;

/**
 * The sprite names of the object types. The first entries are the game's own and stay; a map
 * registers its own types after them, and those go with the map.
 */
public class ResourceRegistry {
    private static short[] types = new short[0];
    private static String[] names = new String[0];
    private static int fixed;

    /**
     * Drops every entry, the game's own included.
     */
    public static void init(int capacity, int fixedCount) {
        types = new short[capacity];
        names = new String[capacity];
        fixed = fixedCount;
    }

    public static void register(short type, String name, int index) {
        types[index] = type;
        names[index] = name;
    }

    /** Registers a map's type in the first free entry after the game's own. */
    public static void registerMapType(short type, String name) {
        // Map types go only into entries from fixed on, so the game's own entries are never
        // overwritten.
        for (int i = fixed; i < names.length; i++) {
            if (names[i] == null) {
                register(type, name, i);
                return;
            }
        }
        System.out.println("ResourceRegistry full: " + name);
    }

    /** The sprite name of an object type, or null when none is registered. */
    public static String nameOf(short type) {
        // The first match wins, so a game type shadows a map type with the same number.
        for (int i = 0; i < names.length; i++) {
            if (names[i] != null && types[i] == type) {
                return names[i];
            }
        }
        return null;
    }

    /** Forgets the map's entries; with all, the game's own too. */
    public static void release(boolean all) {
        for (int i = all ? 0 : fixed; i < names.length; i++) {
            // Only names are cleared. An entry with a null name is ignored by nameOf and reused by
            // registerMapType.
            names[i] = null;
        }
    }
}
