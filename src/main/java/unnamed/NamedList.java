package unnamed;

/** A named list: a java.util.Vector with a name. */
public class NamedList extends java.util.Vector {
    public String name;

    /**
     * Starts empty; elements are plain Objects, so readers cast them.
     */
    public NamedList(String name) {
        this.name = name;
    }
}
