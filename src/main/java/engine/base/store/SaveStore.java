package engine.base.store;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The game's record store. Record ids are the slots: 1 and 2 the save slots, 3 and 4 what each
 * slot bought, 5 spare. A record of the single byte -1 is empty.
 */
public final class SaveStore {
    private static RecordStore store;

    private SaveStore() {
    }

    public static void open(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    /** Makes sure that records 1 .. count exist, empty; with reset every record is emptied. */
    public static void setup(byte count, boolean reset) throws RecordStoreException {
        byte[] empty = {-1};
        // Record ids start at 1 and grow by one with each add, so adding until count records exist
        // makes ids 1 .. count valid. Records that already exist keep their data unless reset is
        // set.
        while (store.getNumRecords() < count) {
            store.addRecord(empty, 0, 1);
        }
        if (reset) {
            for (int id = 1; id <= count; id++) {
                store.setRecord(id, empty, 0, 1);
            }
        }
    }

    /** The first length bytes of a record, padded with zeros. */
    public static byte[] read(byte slot, int length) {
        byte[] result = new byte[length];
        try {
            // A record that holds no data gives null here. A record shorter than length leaves the
            // rest of result zero, and a failed read returns all zeros.
            byte[] data = store.getRecord(slot);
            if (data != null) {
                System.arraycopy(data, 0, result, 0, Math.min(length, data.length));
            }
        } catch (RecordStoreException e) {
            System.out.println("SaveStore.read=" + e.toString());
        }
        return result;
    }

    public static void write(byte[] data, byte slot) {
        try {
            store.setRecord(slot, data, 0, data.length);
        } catch (RecordStoreException e) {
            System.out.println("SaveStore.write=" + e.toString());
        }
    }
}
