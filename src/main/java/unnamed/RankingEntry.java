/*
 * Holds one ranking row as plain public fields with no behaviour.
 */
package unnamed;

/** A ranking row. */
public class RankingEntry {
    public int code;
    public int iconId, imageSetIndex, ownerId;
    public String title, detail;
    public long amount;
}
