package unnamed;

/** Global item-definition lookup table. */
public final class ItemRegistry {
  public static ItemTable items = new ItemTable();

  /** Registers a {@link ItemDef} under its numeric id. */
  public static void register(ItemDef item) {
    // Keyed by item.id, the same id that find looks up.
    items.put(item.id, item);
  }

  /** Looks up a definition by id. */
  public static ItemDef find(short id) {
    return (ItemDef) items.get(id);
  }

  public static boolean isLoaded(int id) {
    return items.get(id) != null;
  }
}
