package unnamed;

/** One option line of an item. */
public class ItemOption {
    public ItemOptionTemplate type;
    public int value;

    public String describe() {
        // Every '#' in the template name is replaced. type must be non-null.
        return ChatHelper.replaceAll(type.name, "#", String.valueOf(value));
    }
}
