/*
 * Holds one clan member's data; gradeName turns a role number into its display label.
 */
package unnamed;

/** A clan member row. grade is the role: 0 leader, 1 deputy, 2 member. */
public class GroupMember {
    private static final String[] GRADES = {"Bang Chủ", "Phó Bang", "Thành Viên"};

    public int id;
    public int grade;
    public String name;
    public int level;
    public long primaryStat, secondaryStat, primaryBonus, secondaryBonus, extraStat;
    public int primarySlot, secondarySlot, tertiarySlot;
    public int iconId, typeId;
    public int count;

    /**
     * A grade outside the label table gives an empty string.
     */
    public static String gradeName(int grade) {
        return grade >= 0 && grade < GRADES.length ? GRADES[grade] : "";
    }
}
