/*
 * Wraps one lcdui Graphics so the screens draw through a single object. Each instance method
 * forwards its arguments unchanged to the matching Graphics call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The drawing context: a thin wrapper over lcdui Graphics (anchors and transforms are lcdui values). */
public final class DrawContext {
    /** Zoom level, 1 or 2. */
    public static int zoom = 1;
    /**
     * Public so that callers such as Font can set the font and colour on the Graphics directly.
     */
    public final Graphics g;

    public DrawContext(Graphics g) {
        this.g = g;
    }

    public static int imageWidth(Image image) { return image.getWidth(); }

    public void setColor(int color) { g.setColor(color); }

    public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }

    /**
     * Draws exactly what fillRect draws.
     */
    public void fillPanel(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }

    /**
     * Corners are rounded with a fixed arc of 6 by 6 pixels.
     */
    public void fillRoundRect(int x, int y, int w, int h) { g.fillRoundRect(x, y, w, h, 6, 6); }

    public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }

    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }

    public void drawImage(Image image, int x, int y, int anchor) { g.drawImage(image, x, y, anchor); }

    public void drawRegion(Image image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        // transform and anchor are passed through as lcdui Sprite transform and Graphics anchor
        // values.
        g.drawRegion(image, sx, sy, w, h, transform, x, y, anchor);
    }

    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }

    public void translate(int x, int y) { g.translate(x, y); }

    public int getTranslateX() { return g.getTranslateX(); }

    public int getTranslateY() { return g.getTranslateY(); }
}
