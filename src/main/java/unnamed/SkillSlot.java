package unnamed;

/** A learned skill, or one tier of it. Times are in milliseconds. */
public class SkillSlot {
    public SkillTemplate info;
    public int level;
    public int requiredLevel;
    public long requiredPoints;
    public SkillRequirement requirement;
    public boolean cooling;
    public long castTime;
    public long lastUsed;
    public int range;
    public int threshold;
    public long cost;
    public int progress;
    public int effectValue, amount;
    public boolean owned, locked;
    public String name, description;
    public String placeholderText;

    public int getDuration() {
        // Whole seconds, rounded down: castTime 2500 gives 2.
        return (int) (castTime / 1000);
    }
}
