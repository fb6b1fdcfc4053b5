package unnamed;

/** Wraps text to a width and paints it line by line, at most maxHeight pixels tall. */
public class TextBox {

    public static void paintWrapped(DrawContext g, String text, int x, int y, int width, int maxHeight, Font font) {
        if (text == null) {
            return;
        }
        String[] lines = font.wrap(text, width);
        // A line is drawn only if it fits whole: with font height 12 and maxHeight 30, two lines
        // show, since a third would end at 36.
        for (int i = 0; i < lines.length && (i + 1) * font.height <= maxHeight; i++) {
            font.drawString(g, lines[i], x, y + i * font.height, 0);
        }
    }
}
