package unnamed;

/** An item instance: bag, body, shop, trade. Prices of -1 mean none. */
public class Item {
    public ItemTemplate template;
    public ItemOption[] attributes = new ItemOption[0];
    public int quantity;
    public int durability;
    public boolean selected;
    public int bonus;
    public String note = "";
    public int index, itemId, price, amount, firstPrice, secondPrice;
    public boolean owned;
    public int sellPrice = -1, goldPrice = -1, coinPrice = -1;
    public long rentPrice;
    public int state;
    public int viewType, viewId, viewX, viewY;
    public int boundState, tradeState, currencyIconId;
    public long currencyAmount, expireTime;
    public String sellerName;
    public boolean isNew;

    /** True while the player wears an item of this template. */
    public boolean isWorn() {
        Item[] worn = Player.getInstance().equipped;
        for (int i = 0; i < worn.length; i++) {
            // Matched by template id, so any instance of the same template counts. Null entries
            // are empty slots.
            if (worn[i] != null && worn[i].template.id == template.id) {
                return true;
            }
        }
        return false;
    }

    /** True when the item's category is one of the body slots. */
    public boolean isEquippable() {
        // Category indexes the equipped array, so categories 0 to length - 1 count as body slots.
        // template must be non-null.
        return template.category >= 0 && template.category < Player.getInstance().equipped.length;
    }
}
