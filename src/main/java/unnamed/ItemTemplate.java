package unnamed;

/** An item template. category is the item type (body slot for worn items). */
public class ItemTemplate {
    public int id;
    public String name;
    public short iconId;
    /**
     * Item.isEquippable uses this as an index into the player's equipped slots.
     */
    public int category;
    public int requiredClass, requiredLevel;
    public String description = "";
    public long price;
}
