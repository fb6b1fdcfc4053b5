package unnamed;

import javax.microedition.lcdui.Image;

/** Static UI images. arrows is a 9 x 6 arrow pointing down; without art it is drawn here. */
public class UiImages {

    public static Image actionMarker = ImageLoader.loadImage("/mainImage/actionMarker.png");
    public static Image marker = ImageLoader.loadImage("/mainImage/marker.png");
    public static Image arrows = loadArrows();

    private static Image loadArrows() {
        try {
            return Image.createImage("/mainImage/arrows.png");
        } catch (Exception e) {
            int[] rgb = new int[9 * 6];
            // Row r fills columns r to 8 - r, so widths run 9, 7, 5, 3, 1 down to the tip, and row
            // 5 stays empty.
            for (int row = 0; row < 5; row++) {
                for (int col = row; col < 9 - row; col++) {
                    rgb[row * 9 + col] = 0xffffe08a;
                }
            }
            // true keeps the alpha: the unset zero pixels are fully transparent.
            return Image.createRGBImage(rgb, 9, 6, true);
        }
    }
}
