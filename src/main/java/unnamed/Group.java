package unnamed;

/** A clan record: own clan, search results, details popup. */
public class Group {
    /**
     * Public fields with no checks. Any value, including null strings, can be stored.
     */
    public int id;
    public String name;
    public String description;
    public long rank, score, bonus, value;
    public int count, maxCount;
    public int itemId;
    public String status;
    public int level, intimacy, maxIntimacy;
    public String relation, location;
}
