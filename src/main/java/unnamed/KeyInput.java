package unnamed;

/** Per-frame key flags used by the map view; a key marked handled no longer counts as pressed. */
public class KeyInput {

    public static boolean key2Handled;
    public static boolean key3Handled;

    public static boolean wasPressed(int key) {
        // Only keys 2 and 3 can be marked handled. Other keys report straight from
        // GameScreen.keyPressed.
        if (key == 2 && key2Handled || key == 3 && key3Handled) {
            return false;
        }
        // Key numbers outside the array report false instead of throwing.
        return key >= 0 && key < GameScreen.keyPressed.length && GameScreen.keyPressed[key];
    }

    public static void reset() {
        key2Handled = false;
        key3Handled = false;
    }
}
