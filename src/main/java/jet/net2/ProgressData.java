/*
 * Tracks up to 20 progress entries in fixed slots and notifies Observers of each change, passing
 * the entry, whose what field is set to NEW, CONNECTED, UPDATE or DELETE. register places an entry
 * in the first free slot and records its index. update and unregister act only while that slot
 * still holds the same entry, and free it on deletion. A shared instance is kept in pdata.
 */
package jet.net2;

import java.util.Observable;

public class ProgressData extends Observable {
    public static ProgressData pdata = new ProgressData();
    public static final int NEW = 0;
    public static final int CONNECTED = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    private ProgressEntry[] slots;

    public ProgressData() {
        slots = new ProgressEntry[20];
    }

    public void connected(java.net.URL url) {
    }

    public void update(ProgressEntry progressentry) {
        synchronized(this) {
            // The index stored by register locates the slot; an entry replaced or already removed
            // is ignored.
            int i = progressentry.index;
            if(i < 0 || i > slots.length)
                return;
            if(slots[i] != progressentry)
                return;
            progressentry.what = UPDATE;

            if(!progressentry.connected())
                progressentry.what = CONNECTED;

            // An entry counts as finished once it has read at least what it needs; the read != 0
            // check keeps an entry with need 0 and read 0 registered.
            if(progressentry.read >= progressentry.need && progressentry.read != 0) {
                slots[i] = null;
                progressentry.what = DELETE;
            }
            setChanged();
        }
        // Observers are called after the lock is released, so their callbacks do not run while
        // holding this object's monitor.
        notifyObservers(progressentry);
    }

    public void unregister(ProgressEntry progressentry) {
        synchronized(this) {
            int i = progressentry.index;
            if(i < 0 || i > slots.length)
                return;
            if(slots[i] != progressentry)
                return;
            progressentry.what = DELETE;
            slots[i] = null;
            setChanged();
        }
        notifyObservers(progressentry);
    }

    /**
     * When all 20 slots are full the entry is not stored, its index is left unchanged and no
     * observer is notified.
     */
    public void register(ProgressEntry progressentry) {
        boolean flag = false;
        for(int i = 0; i < slots.length; i++) {
            synchronized(this) {
                if(slots[i] != null) {
                    continue;
                }
                slots[i] = progressentry;
                progressentry.what = NEW;
                progressentry.index = i;
                flag = true;
            }
            break;
        }

        if(flag) {
            setChanged();
            notifyObservers(progressentry);
        }
    }

    public synchronized ProgressEntry[] getStreams()
            throws CloneNotSupportedException {
        // The array is copied but the entries are shared, so callers see later changes to them.
        return slots.clone();
    }
}
