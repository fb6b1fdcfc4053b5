package unnamed;

/** The character's class and its skill templates. */
public class CharClass {
    public int category;
    public SkillRequest[] slots = new SkillRequest[0];
}
