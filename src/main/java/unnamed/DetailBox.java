/*
 * Paints a bordered popup of text lines, clipped to its box and, when scrollable, shifted up by
 * the shared scrollOffset. Each line may carry a style prefix that sets its font, through fontFor,
 * and whether it is centred. That style stays in force for later lines until another prefix
 * changes it. Lines outside the box are not drawn, but they still advance the pen and still update
 * the style.
 */
package unnamed;

/**
 * Detail popup box over the panel. Each line may start with "|n|" (colour n) or "|n|1|" (colour n,
 * centred); a wrapped line without a prefix keeps the previous line's style.
 */
public class DetailBox {

    /**
     * Every line advances 12 pixels, whatever the chosen font's height.
     */
    private static final int LINE_HEIGHT = 12;

    public static DetailBox current;
    /**
     * Static, so one offset is shared by every box; paint applies it only when scrollable is set.
     */
    public static int scrollOffset;

    public int x;
    public int y;
    public int width;
    public int height;
    public int padding;
    public int margin;
    public int maxScroll;
    public int duration;
    public byte starSlot;
    public byte secondStarSlot;
    public boolean scrollable;
    public String[] lines;
    public Object attachment;

    /**
     * 0 gives heading, 2 or 4 highlight, 3 or 6 detail, 7 alert, and any other value, including
     * non-digits, normal.
     */
    private static Font fontFor(int colour) {
        switch (colour) {
            case 0:
                return Font.heading;
            case 2:
            case 4:
                return Font.highlight;
            case 3:
            case 6:
                return Font.detail;
            case 7:
                return Font.alert;
            default:
                return Font.normal;
        }
    }

    public void paint(DrawContext g) {
        g.setClip(x - 1, y - 1, width + 2, height + 2);
        g.setColor(0xc8a060);
        g.fillRect(x - 1, y - 1, width + 2, height + 2);
        g.setColor(0x2a1c10);
        g.fillRect(x, y, width, height);
        if (lines == null) {
            return;
        }
        // The text clip is 2 pixels shorter at the top and bottom than the box, so text never
        // overdraws the border.
        g.setClip(x, y + 2, width, height - 4);
        int ty = y + padding - (scrollable ? scrollOffset : 0);
        Font font = Font.normal;
        boolean centred = false;
        for (int i = 0; i < lines.length; i++, ty += LINE_HEIGHT) {
            String line = lines[i];
            // Example: "|3|1|Title" selects detail, centred, and draws "Title"; "|3|abc" selects
            // detail, left-aligned, and draws "abc".
            if (line.length() >= 3 && line.charAt(0) == '|' && line.charAt(2) == '|') {
                font = fontFor(line.charAt(1) - '0');
                line = line.substring(3);
                centred = line.startsWith("1|");
                if (centred) {
                    line = line.substring(2);
                }
            }
            // The skip comes after prefix parsing, so a hidden styled line still sets the style
            // for the lines that follow it.
            if (ty + LINE_HEIGHT < y || ty > y + height) {
                continue;
            }
            if (centred) {
                font.drawString(g, line, x + width / 2, ty, 2);
            } else {
                font.drawString(g, line, x + margin, ty, 0);
            }
        }
        // Resets the clip to the whole screen for whatever is drawn next.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }
}
