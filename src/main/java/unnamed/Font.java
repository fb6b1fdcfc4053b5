/*
 * Each Font pairs an lcdui system-face font of a given style and size with an RGB colour. The
 * static fields are the shared instances the screens draw with. drawString sets the Graphics font
 * and colour, draws anchored at the top, and restores only the colour. drawOutlined stamps four
 * one-pixel-offset copies in another colour before the fill. wrap relies on measure to break text
 * into lines that fit a pixel width.
 */
package unnamed;

import java.util.Vector;

/** Text fonts: an lcdui Font plus a colour, and the shared instances the screens draw with. */
public class Font {
    /**
     * These are lcdui values: style plain 0 and bold 1; size small 8, medium 0 and large 16.
     */
    private static final int P = 0, B = 1, S = 8, M = 0, L = 16;
    private static final int WHITE = 0xFFFFFF, GREY = 0xC0C0C0, DIM = 0x808080, BLACK = 0, YELLOW = 0xFFE040,
            RED = 0xFF5050, GREEN = 0x50FF50, BLUE = 0x50A0FF, CYAN = 0x50E0FF, PURPLE = 0xD060FF, ORANGE = 0xFF9020;

    /**
     * Each field is its own instance even where style, size and colour match another, so aliases
     * draw identically.
     */
    public static Font normalFont = new Font(P, S, WHITE), plainFont = new Font(P, S, WHITE), selectedFont = new Font(B, S, YELLOW),
            caption = new Font(B, S, WHITE), detail = new Font(P, S, GREY), highlight = new Font(B, S, YELLOW), plain = new Font(P, S, WHITE),
            alert = new Font(B, S, RED), bold = new Font(B, S, WHITE), boldOutline = new Font(B, S, BLACK), gain = new Font(P, S, GREEN),
            loss = new Font(P, S, RED), small = new Font(P, S, WHITE), smallOutline = new Font(P, S, BLACK), title = new Font(B, M, YELLOW),
            fontAlt = new Font(P, S, GREY), fontBody = new Font(P, S, WHITE), fontDefault = new Font(P, S, WHITE), fontHeader = new Font(B, S, YELLOW),
            fontNumber = new Font(B, S, WHITE), fontRight = new Font(P, S, WHITE), fontSelected = new Font(B, S, YELLOW), fontSmall = new Font(P, S, WHITE),
            fontTiny = new Font(P, S, GREY), fontWrap = new Font(P, S, WHITE),
            boldFont = new Font(B, S, WHITE), countFont = new Font(B, S, WHITE), defaultFont = new Font(P, S, WHITE), emptyFont = new Font(P, S, DIM),
            highlightFont = new Font(B, S, YELLOW), lockedFont = new Font(P, S, DIM), regularFont = new Font(P, S, WHITE), smallFont = new Font(P, S, WHITE),
            subtitleFont = new Font(B, S, GREY),
            heading = new Font(B, M, YELLOW), large = new Font(B, L, WHITE), mapLabel = new Font(B, S, WHITE), normal = new Font(P, S, WHITE),
            baseFont = new Font(P, S, WHITE), menuFont = new Font(B, S, WHITE), tier1Font = new Font(B, S, WHITE), tier2Font = new Font(B, S, GREEN),
            tier3Font = new Font(B, S, BLUE), tier4Font = new Font(B, S, PURPLE), tier5Font = new Font(B, S, ORANGE), tier7Font = new Font(B, S, RED),
            tier8Font = new Font(B, S, YELLOW),
            amountFont = new Font(P, S, WHITE), diamondFont = new Font(P, S, CYAN), goldFont = new Font(P, S, YELLOW), labelFont = new Font(P, S, WHITE),
            messageFont = new Font(P, S, WHITE), nameFont = new Font(B, S, WHITE), negativeStatFont = new Font(P, S, RED), quantityFont = new Font(B, S, WHITE),
            shortfallFont = new Font(P, S, RED), statFont = new Font(P, S, GREEN),
            fontCaption = new Font(B, S, WHITE), fontCount = new Font(B, S, WHITE), fontItem = new Font(P, S, WHITE), fontNormal = new Font(P, S, WHITE),
            fontStats = new Font(P, S, GREEN), fontStatsWarning = new Font(P, S, RED),
            popupFont = new Font(P, S, WHITE), textFont = new Font(P, S, WHITE),
            mediumFont = new Font(P, M, WHITE), titleFont = new Font(B, M, YELLOW), font = new Font(P, S, WHITE),
            boldWhite = new Font(B, S, WHITE), boldBlack = new Font(B, S, BLACK);

    public final javax.microedition.lcdui.Font lcdFont;
    public final int color;
    /**
     * Cached from the lcdui font when the Font is constructed.
     */
    public final int height;

    public Font(int style, int size, int color) {
        lcdFont = javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_SYSTEM, style, size);
        this.color = color;
        height = lcdFont.getHeight();
    }

    public int getHeight() {
        return height;
    }

    public int measure(String s) {
        // Width in pixels of s in this font.
        return lcdFont.stringWidth(s);
    }

    /** align 0 left, 1 right, 2 centre; y is the top of the text. */
    public void drawString(DrawContext canvas, String s, int x, int y, int align) {
        // Only the colour is restored afterwards. The Graphics keeps this font for whatever draws
        // next.
        int previous = canvas.g.getColor();
        canvas.g.setFont(lcdFont);
        canvas.g.setColor(color);
        // An align of 1 maps to RIGHT, 2 to HCENTER, and any other value to LEFT, always combined
        // with TOP.
        canvas.g.drawString(s, x, y, javax.microedition.lcdui.Graphics.TOP
                | (align == 1 ? javax.microedition.lcdui.Graphics.RIGHT : align == 2 ? javax.microedition.lcdui.Graphics.HCENTER : javax.microedition.lcdui.Graphics.LEFT));
        canvas.g.setColor(previous);
    }

    /** The outline is drawn in the outline font's colour with this font's face and size. */
    public void drawOutlined(DrawContext canvas, String s, int x, int y, int align, Font outline) {
        // A new Font is built on each call, with this font's style and size and the outline's
        // colour.
        Font edge = new Font(lcdFont.getStyle(), lcdFont.getSize(), outline.color);
        edge.drawString(canvas, s, x - 1, y, align);
        edge.drawString(canvas, s, x + 1, y, align);
        edge.drawString(canvas, s, x, y - 1, align);
        edge.drawString(canvas, s, x, y + 1, align);
        // The fill is drawn last, so it sits on top of the four offset copies.
        drawString(canvas, s, x, y, align);
    }

    /** Splits at line breaks, then between words so that each line fits the width. */
    public String[] wrap(String s, int width) {
        Vector lines = new Vector();
        String[] paragraphs = ChatHelper.split(s, "\n");
        for (int i = 0; i < paragraphs.length; i++) {
            String[] words = ChatHelper.split(paragraphs[i], " ");
            String line = words[0];
            for (int j = 1; j < words.length; j++) {
                // Example: for the words "a bb ccc", if "a bb ccc" measures wider than width, "a
                // bb" is emitted and "ccc" starts the next line. A single word wider than width is
                // never split and stands alone.
                if (measure(line + " " + words[j]) > width) {
                    lines.addElement(line);
                    line = words[j];
                } else {
                    line = line + " " + words[j];
                }
            }
            // The last line of each paragraph is always added, so every paragraph yields at least
            // one line.
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
