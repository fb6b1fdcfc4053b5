/*
 * Draws icons by image id. Each image is loaded once into a shared cache, and a generated
 * placeholder square is drawn when the image is missing.
 */
package unnamed;

import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/** Draws an icon by image id; a grey square stands in for a missing image. */
public class IconPainter {

    /** Icons loaded so far (Boolean.FALSE for missing ones); null frees them. */
    public static Hashtable atlas;
    private static Image placeholder;

    public static void drawIcon(DrawContext g, int id, int x, int y, int transform, int anchor) {
        if (atlas == null) {
            atlas = new Hashtable();
        }
        Integer key = new Integer(id);
        Object cached = atlas.get(key);
        // A miss is cached as Boolean.FALSE, so a missing image is not looked up again until
        // reset() drops the cache.
        if (cached == null) {
            Image loaded = ImageTable.getImage(id);
            cached = loaded != null ? loaded : Boolean.FALSE;
            atlas.put(key, cached);
        }
        Image img = cached instanceof Image ? (Image) cached : placeholder();
        // An anchor of 0 is replaced by 20, which is Graphics.TOP | Graphics.LEFT.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor == 0 ? 20 : anchor);
    }

    public static void reset() {
        atlas = null;
    }

    private static Image placeholder() {
        // Built once: a 14-pixel square with an opaque grey border and a translucent light fill.
        if (placeholder == null) {
            int size = 14;
            int[] rgb = new int[size * size];
            for (int i = 0; i < rgb.length; i++) {
                int px = i % size;
                int py = i / size;
                boolean edge = px == 0 || py == 0 || px == size - 1 || py == size - 1;
                rgb[i] = edge ? 0xff808080 : 0x60c0c0c0;
            }
            placeholder = Image.createRGBImage(rgb, size, size, true);
        }
        return placeholder;
    }
}
