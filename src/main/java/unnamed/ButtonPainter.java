package unnamed;

/** Draws a tab/button box in the colour the caller set; state 1 is the pressed look. */
public class ButtonPainter {

    public static void drawButton(DrawContext g, int x, int y, int w, int h, int state, boolean border) {
        // The fill uses whatever colour the caller set; with a border, the border colour stays set
        // afterwards.
        g.fillRect(x, y, w, h);
        if (border) {
            g.setColor(state == 1 ? 0x6b3e0c : 0xc89a5a);
            // drawRect covers w + 1 pixels, so w - 1 keeps the border inside the box.
            g.drawRect(x, y, w - 1, h - 1);
        }
    }
}
