package unnamed;

/** A ranking row. */
public class QueueEntry {
    public int code;
    public int iconId, imageSetIndex, ownerId;
    public String title, detail;
    public long amount;
}
