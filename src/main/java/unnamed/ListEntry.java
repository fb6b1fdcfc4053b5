package unnamed;

/** A stored message row. */
public class ListEntry {
    /**
     * New entries start unread.
     */
    public boolean read;
    public int id;
    public String title, text;
}
