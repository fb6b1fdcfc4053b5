package unnamed;

/** One frame of an ImageSet: image id and its offset. */
public class ImageFrame {

    public int image;
    /**
     * image is an image id. These offsets belong to that frame.
     */
    public int offsetX;
    public int offsetY;
}
