package unnamed;

/** Tap test on a command: a pointer press inside the item's box. */
public class Checks {

    public static boolean isPressed(MenuItem item) {
        // A null item never counts as pressed. The box is half-open: x + width and y + height are
        // outside.
        return item != null && GameScreen.pointerPressed && GameScreen.isInside(item.x, item.y, item.width, item.height);
    }
}
