/*
 * Saves and loads one byte-array record by id in a named RMS record store, opening the store on
 * each call and closing it before returning. saveRecord creates the store if needed and pads it
 * with empty records so the id can be written. loadRecord never creates a store and returns null
 * when the store cannot be opened or no record matches the id.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {
    private RecordStore store;

    public final boolean saveRecord(String storeName, int recordId, byte[] data) {
        try {
            this.store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            this.store = null;
        }

        if (this.store == null) {
            return false;
        } else {
            boolean saved = true;
            try {
                int recordCount = this.store.getNumRecords();
                // Adds recordId minus the current count of empty records; for example, 2 records
                // and recordId 5 add three.
                if (recordId > recordCount) {
                    for (int i = recordCount; i < recordId; ++i) {
                        this.store.addRecord(null, 0, 0);
                    }
                }

                // A write happens only when i equals recordId, so an id of zero or below writes
                // nothing and still returns true.
                for (int i = 1; i <= this.store.getNumRecords(); ++i) {
                    if (i == recordId) {
                        this.store.setRecord(i, data, 0, data.length);
                    }
                }
            } catch (RecordStoreException e) {
                // The store is still closed below even when adding or setting fails.
                saved = false;
            }

            try {
                if (this.store != null) {
                    this.store.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }

            return saved;
        }
    }

    public final byte[] loadRecord(String storeName, int recordId) {
        try {
            store = RecordStore.openRecordStore(storeName, false);
        } catch (RecordStoreException e) {
            store = null;
        }

        if (store == null) {
            return null;
        } else {
            byte[] record = null;

            try {
                // Ids outside 1 to the record count leave record null.
                for (int i = 1; i <= store.getNumRecords(); ++i) {
                    if (i == recordId) {
                        record = store.getRecord(i);
                    }
                }
            } catch (RecordStoreException e) {
            }

            try {
                if (store != null) {
                    store.closeRecordStore();
                }
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }

            return record;
        }
    }
}
