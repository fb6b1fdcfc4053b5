package unnamed;

/** An icon definition registered by id in ItemRegistry; frames[0] is the icon drawn. */
public class ItemDef {
    public int id;
    /**
     * Needs at least one entry for there to be an icon.
     */
    public short[] frames;
}
