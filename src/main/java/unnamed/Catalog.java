package unnamed;

/** Table of NPC templates, filled from the server data. */
public class Catalog {
    /**
     * Stays null until it is assigned; readers must check for null.
     */
    public static NpcTemplate[] entries;
}
