/*
 * Describes a vertical strip of equal-height frames in one image and draws a single frame by
 * cutting its region out of the strip. Frames are stacked top to bottom, so frame n starts at y =
 * n * frameHeight. If no image is available, image stays null and drawing does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame {

    public Image image;
    public int frameHeight;
    public int frameWidth;
    public int frameCount;

    public SpriteFrame(int imageID) {
        Image loaded = ImageTable.getImage(imageID);
        if (loaded != null) {
            image = loaded;
            frameWidth = ImageTable.frameInfo[imageID][0];
            // A frameInfo row holds width, total height and frame count; a height of 96 with 4
            // frames gives 24-pixel frames.
            frameHeight = ImageTable.frameInfo[imageID][1] / ImageTable.frameInfo[imageID][2];
            frameCount = ImageTable.frameInfo[imageID][2];
        }
    }

    public SpriteFrame(Image strip, int w, int h) {
        if (strip != null) {
            image = strip;
            frameWidth = w;
            frameHeight = h;
            // Integer division means a 60-pixel strip with h of 16 gives 3 frames, and a strip
            // shorter than h still counts as one frame.
            frameCount = strip.getHeight() / h;
            if (frameCount <= 0) {
                frameCount = 1;
            }
        }
    }

    public final void drawFrame(int index, int x, int y, int transform, int anchor, DrawContext g) {
        try {
            if (image == null) {
                return;
            }
            // An index past the last frame is clamped down to the last frame.
            if (index >= frameCount) {
                index = frameCount - 1;
            }
            // Any exception from drawRegion, such as a region outside the image, is swallowed.
            g.drawRegion(image, 0, index * frameHeight, frameWidth, frameHeight, transform, x, y, anchor);
        } catch (Exception e) {
        }
    }
}
