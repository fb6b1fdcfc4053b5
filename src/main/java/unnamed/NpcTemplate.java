package unnamed;

/** NPC template. */
public class NpcTemplate {
    public int id;
    public String name;
}
