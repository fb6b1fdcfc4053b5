package unnamed;

/** A non-player character. */
public class Npc extends Player {
    /**
     * Template of this NPC; fields inherited from Player hold its position and state.
     */
    public NpcTemplate info;
}
