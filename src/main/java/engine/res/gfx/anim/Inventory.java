package engine.res.gfx.anim;

/**
 * The bag: a grid of slots, each holding some of one item, with a cursor. The item in use is the
 * one that use names; consume takes from it.
 */
public final class Inventory {
    /** The most of one item a slot holds. */
    public static final int MAX_COUNT = 200;
    public static Inventory bag;
    /**
     * Shared by every bag. -1 is also the id of an empty slot.
     */
    private static int inUse = -1;

    private final int[] ids;
    private final int[] counts;
    private int columns = 1;
    private int cursor;
    private int selection = -1;

    private Inventory(int slots) {
        ids = new int[slots];
        counts = new int[slots];
        for (int i = 0; i < slots; i++) {
            ids[i] = -1;
        }
    }

    /**
     * The second argument is not used. A new bag replaces the old one and everything in it.
     */
    public static void create(int slots, int unused) {
        bag = new Inventory(slots);
    }

    /** Puts count of an item in its slot, or the first empty one; what doesn't fit is left out. */
    public static void add(int id, int count) {
        int slot = bag.slotOf(id);
        if (slot < 0) {
            // -1 marks a free slot, so this finds the first one.
            slot = bag.slotOf(-1);
        }
        if (slot < 0) {
            System.out.println("bag full: " + id);
            return;
        }
        bag.ids[slot] = id;
        // The slot is capped, not split: 190 held plus 30 added keeps 200 and drops 20.
        bag.counts[slot] = Math.min(MAX_COUNT, bag.counts[slot] + count);
    }

    /** Names the item in use. */
    public static void use(int id) {
        inUse = id;
    }

    /** Takes count of the item in use; a slot that runs out is emptied. */
    public static boolean consume(int count) {
        int slot = bag.slotOf(inUse);
        // All or nothing: a slot holding less than count is left as it was.
        if (slot < 0 || bag.counts[slot] < count) {
            return false;
        }
        bag.counts[slot] -= count;
        if (bag.counts[slot] == 0) {
            // The emptied slot can take another item on the next add.
            bag.ids[slot] = -1;
        }
        return true;
    }

    public static int count(int id) {
        int slot = bag.slotOf(id);
        return slot < 0 ? 0 : bag.counts[slot];
    }

    /** Throws away what the slot under the cursor holds. */
    public static void discard() {
        bag.ids[bag.cursor] = -1;
        bag.counts[bag.cursor] = 0;
    }

    private int slotOf(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public void setLayout(int columns, int rows) {
        // rows is not kept. columns must be at least 1, as the moves divide by it.
        this.columns = columns;
    }

    public void setSelection(int slot) {
        selection = slot;
    }

    public int cursor() {
        return cursor;
    }

    /** The slot chosen with setSelection, or the cursor's when none is. */
    public int selectedSlot() {
        return selection < 0 ? cursor : selection;
    }

    /** The slot's item, or -1 when it is empty. */
    public int itemAt(int slot) {
        // The handle returned is the slot number itself, which itemId and countOf take.
        return slot >= 0 && slot < ids.length && ids[slot] >= 0 ? slot : -1;
    }

    /** The item's id; no item (an empty slot) reads as 63, which the bag page opens no prompt for. */
    public int itemId(int item) {
        return item < 0 ? 63 : ids[item];
    }

    public int countOf(int item) {
        return item < 0 ? 0 : counts[item];
    }

    /** Whether count more of an item would not fit in the bag. */
    public boolean reachesLimit(int id, int count) {
        int slot = slotOf(id);
        if (slot < 0) {
            // A new item needs a free slot and must fit in one, as add never splits it.
            return slotOf(-1) < 0 || count > MAX_COUNT;
        }
        return counts[slot] + count > MAX_COUNT;
    }

    public void moveUp() {
        if (cursor >= columns) {
            cursor -= columns;
        }
    }

    public void moveDown() {
        // The last row may be short: down stops where no slot lies below.
        if (cursor + columns < ids.length) {
            cursor += columns;
        }
    }

    public void moveLeft() {
        if (cursor % columns > 0) {
            cursor--;
        }
    }

    public void moveRight() {
        // Stops at the end of a row and at the last slot.
        if (cursor % columns < columns - 1 && cursor + 1 < ids.length) {
            cursor++;
        }
    }
}
