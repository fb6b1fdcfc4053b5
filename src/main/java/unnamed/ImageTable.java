package unnamed;

import javax.microedition.lcdui.Image;

/** Images by image id (resource /icon/<id>.png) and their frame info: [id][0] width, [1] height, [2] frames. */
public class ImageTable {

    public static int[][] frameInfo = new int[1024][];

    /** The image, or null when the resource is missing. */
    public static Image getImage(int id) {
        // Negative ids return null without trying a resource.
        if (id < 0) {
            return null;
        }
        Image img;
        try {
            img = Image.createImage("/icon/" + id + ".png");
        } catch (Exception e) {
            return null;
        }
        if (id >= frameInfo.length) {
            // The table grows to id + 256, leaving room for a few more ids before the next copy.
            int[][] grown = new int[id + 256][];
            System.arraycopy(frameInfo, 0, grown, 0, frameInfo.length);
            frameInfo = grown;
        }
        // Info that is already set is kept. Only the first load fills in width, height and one
        // frame.
        if (frameInfo[id] == null) {
            frameInfo[id] = new int[]{img.getWidth(), img.getHeight(), 1};
        }
        return img;
    }
}
