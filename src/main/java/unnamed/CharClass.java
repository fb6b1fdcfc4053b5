package unnamed;

/** The character's class and its skill templates. */
public class CharClass {
    public int category;
    /**
     * An empty array rather than null, so loops over slots work before any data is loaded.
     */
    public SkillTemplate[] slots = new SkillTemplate[0];
}
