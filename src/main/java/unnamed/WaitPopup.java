/*
 * Draws a centred modal wait box between show() and clear(). paint() both draws the box and ends
 * it, so the timeout only takes effect while something keeps calling paint.
 */
package unnamed;

/** Modal "please wait" popup. It closes by itself after TIMEOUT ms if no answer clears it. */
public class WaitPopup {

    private static final long TIMEOUT = 8000;

    public static boolean active;
    private static long shownAt;

    public static void show() {
        active = true;
        shownAt = System.currentTimeMillis();
    }

    public static void clear() {
        active = false;
    }

    public static void paint(DrawContext g) {
        if (!active) {
            return;
        }
        // Expiry is checked only here, so active stays true past TIMEOUT until the next paint.
        // With show() at time t, a paint at t+8001 clears active and draws nothing.
        if (System.currentTimeMillis() - shownAt > TIMEOUT) {
            active = false;
            return;
        }
        int w = 140;
        int h = 36;
        int x = (GameScreen.screenWidth - w) / 2;
        int y = (GameScreen.screenHeight - h) / 2;
        g.setColor(0xc8a060);
        g.fillRect(x - 1, y - 1, w + 2, h + 2);
        g.setColor(0x2a1c10);
        g.fillRect(x, y, w, h);
        Font.normal.drawString(g, Strings.waitText, x + w / 2, y + (h - Font.normal.height) / 2, 2);
    }
}
