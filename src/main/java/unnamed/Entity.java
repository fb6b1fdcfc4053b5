package unnamed;

/** A friend or chat list row wrapping a character. label holds fields separated by a bar. */
public class Entity {
    public Player player;
    public boolean locked;
    public boolean selected;
    public String label;
    public String text;
}
