package unnamed;

/** Item option template. name holds '#' where the value goes. */
public class ItemOptionTemplate {
    public int id;
    /**
     * '#' may appear more than once; each is replaced.
     */
    public String name;
}
