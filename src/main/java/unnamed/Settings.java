/*
 * Keeps string settings in memory and mirrors them to record 1 of one RMS store. prepare loads the
 * store into a Hashtable once, and every getter and setter calls it first, so the first access
 * does the loading. Each setString rewrites the whole table as a count followed by UTF key and
 * value pairs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

/**
 * Persistent key/value settings: one RMS record store whose
 * first record holds every key and its value as strings.
 */
public class Settings {

    private static final String STORE = "settings";
    private static Hashtable values;

    public static synchronized void prepare() {
        // Later calls return at once even when the first load failed. values is set before the
        // store is opened, so a failed load leaves the settings empty.
        if (values != null) {
            return;
        }
        values = new Hashtable();
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int n = in.readInt(); n > 0; n--) {
                    values.put(in.readUTF(), in.readUTF());
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key) {
        prepare();
        return (String) values.get(key);
    }

    public static int getInt(String key) {
        String value = getString(key);
        try {
            // A missing value and a non-numeric value both give -1, so a stored -1 looks the same
            // as no value.
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static void setInt(String key, int value) {
        setString(key, String.valueOf(value));
    }

    public static synchronized void setString(String key, String value) {
        prepare();
        values.put(key, value);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String k = (String) keys.nextElement();
                out.writeUTF(k);
                out.writeUTF((String) values.get(k));
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first save adds the record, which RMS numbers 1 in a new store; later saves
            // overwrite it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
