package unnamed;

/** A skill template. effectTemplate holds '#' where the value goes. */
public class SkillTemplate {
    /**
     * A byte, so ids run from -128 to 127. findSkill matches slots on this id.
     */
    public byte id;
    public int kind;
    public int type;
    public int valueType;
    public int templateId;
    public String name;
    public String[] lines;
    public String effectTemplate;
    public int maxLevel;
    public int icon;
    public SkillSlot[] levels;
}
