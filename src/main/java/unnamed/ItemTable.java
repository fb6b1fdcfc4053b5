package unnamed;

import java.util.Hashtable;

/** Key to object table with int keys, boxed as Integer so that int and short lookups meet. */
public class ItemTable extends Hashtable {
    public Object put(int key, Object value) {
        // Boxing means a short key, widened to int, finds the same entry as an int key.
        return put(new Integer(key), value);
    }

    public Object get(int key) {
        return get(new Integer(key));
    }
}
