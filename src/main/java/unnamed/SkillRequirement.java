package unnamed;

/** Requirement of a skill tier: the character level it needs. */
public class SkillRequirement {
    public int level;

    public boolean isMet() {
        // Always checks the local player. An equal level passes.
        return Player.getInstance().level >= level;
    }
}
