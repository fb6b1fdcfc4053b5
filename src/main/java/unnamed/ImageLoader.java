package unnamed;

import javax.microedition.lcdui.Image;

/** Image loading: resource images, with a blank placeholder for missing art. */
public final class ImageLoader {
    /** Host client build (2, 5 or 7 on the phones that have them); 0 here. */
    public static int clientType;

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            // A missing or unreadable resource gives a fully transparent 24x24 image instead of an
            // exception.
            return Image.createRGBImage(new int[24 * 24], 24, 24, true);
        }
    }

    public static Image reloadImage(String path) {
        // No cache is kept, so a reload is just another load.
        return loadImage(path);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
