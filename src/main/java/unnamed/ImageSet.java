package unnamed;

/** A set of sprite frames. */
public class ImageSet {

    /**
     * May be null; nothing here allocates it.
     */
    public ImageFrame[] frames;
}
