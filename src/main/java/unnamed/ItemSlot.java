package unnamed;

/** Item reference: where an item is (target), its index there and its kind. */
public class ItemSlot {
    /**
     * Nothing here checks that index is valid for target.
     */
    public int target, index, kind;
}
