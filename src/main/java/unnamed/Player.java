/*
 * Holds one character's state in public fields and keeps two lazily created shared characters, one
 * from getInstance for the local player and one from getTarget. Selection lives in four fields:
 * target, selectedMob, selectedPlayer and pendingTarget. clearSelection empties all four on the
 * local player, setTarget puts a mob in and drops the selected player, and getAttackTarget returns
 * pendingTarget. findSkill looks up a learned skill by its template id, and say replaces the
 * speech bubble.
 */
package unnamed;

/**
 * A character: the local player (getInstance), the second character of menu 21 (getTarget), the
 * other players and, through Npc, the NPCs. The server fills the fields. paint, paintAt, reload,
 * update and setPreview are stand-ins for the world renderer and do nothing here.
 */
public class Player {
    /**
     * The first getInstance call creates it, and no shown code resets it.
     */
    private static Player instance;
    private static Player companion;
    public static NamedList gameEffects = new NamedList("effects");
    public static int[][][] frameIndices = new int[1][3][3];

    public int id;
    public String name;
    public int x, y;
    public int height, facing, portraitId;
    public int iconId;
    public int setId;
    public int state;
    public boolean dead;
    public boolean isHidden;
    public double hp, maxHp;
    public double mp, maxMp;
    public int energy;
    public int level;
    public int characterClass;
    public CharClass charClass;
    /**
     * The array starts empty rather than null, so findSkill can loop over it before the skills
     * arrive.
     */
    public SkillSlot[] skills = new SkillSlot[0];
    public SkillSlot skill;
    public Mob target;
    public Mob selectedMob;
    public Player selectedPlayer;
    public Object pendingTarget;
    public Point moveTarget;
    public boolean busy;
    public int combatType;
    public int faction;
    public boolean companionFighting;
    public boolean inGame;
    public int hpPotions, mpPotions;
    public Item[] equipped = new Item[0];
    public Item[] bagItems = new Item[0];
    public Item[] storage = new Item[0];
    public Item[] quickSlots = new Item[0];
    public Item[][] shopItems;
    public Object[][] itemTabs;
    public int[][] slotIcons;
    public String[][] slotLabels;
    public Object[] collection;
    public long gold;
    public long diamonds;
    public String coins = "0", gems = "0";
    public double strength, agility, vitality, spirit;
    public int strengthStep, agilityStep, vitalityStep;
    public int fameRate;
    public double vitalityCost;
    public int expansionLevel;
    public int expansionStep;
    public int experience, maxExperience;
    public long attack, defense;
    public int critChance;
    public long rankTop, rankScore, rankPoints, score;
    public double bonusRate;
    public boolean hasStatus;
    public String statusLabel = "";
    public int classIndex;
    public byte mailCategory;
    public int zoneType;
    public int guildRole;
    public int pendingCount;
    public Group group;
    public Player merchant;
    public Task task;
    public int kind;
    public ItemSlot slot;
    public boolean pendingMenu;
    public int tabMode;
    public NpcDialog dialog;
    public SpeechBubble speechBubble;

    /** The NPC dialog in progress: the answer chosen by the player. */
    public static final class NpcDialog {
        public int choice;
    }

    /**
     * The first call creates the player, and every later call returns that same object.
     */
    public static Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    public static Player getTarget() {
        if (companion == null) {
            companion = new Player();
        }
        return companion;
    }

    /**
     * Only the local player's selection is cleared; the character from getTarget keeps its own
     * fields.
     */
    public static void clearSelection() {
        Player p = getInstance();
        p.target = null;
        p.selectedMob = null;
        p.selectedPlayer = null;
        p.pendingTarget = null;
    }

    /**
     * Linear search that compares template ids and skips slots that are null or lack info. It
     * returns the first match, or null when nothing matches, including when the array is empty.
     */
    public SkillSlot findSkill(SkillTemplate request) {
        for (int i = 0; i < skills.length; i++) {
            if (skills[i] != null && skills[i].info != null && skills[i].info.id == request.id) {
                return skills[i];
            }
        }
        return null;
    }

    public Object getAttackTarget() {
        return pendingTarget;
    }

    /**
     * Picking a mob clears selectedPlayer, so a mob and a player are not both targeted;
     * selectedMob and pendingTarget stay as they were.
     */
    public void setTarget(Mob mob) {
        target = mob;
        selectedPlayer = null;
    }

    public void clearSelectedMob() {
        selectedMob = null;
    }

    public int iconId() {
        return iconId;
    }

    public String statusText() {
        return statusLabel;
    }

    /**
     * Each call replaces the previous bubble rather than queueing a new one.
     */
    public void say(String text) {
        speechBubble = new SpeechBubble(text);
    }

    public void setPreview(int type, int id, int x, int y) {
    }

    public void reload() {
    }

    public void update() {
    }

    public void paint(DrawContext canvas) {
    }

    public void paintAt(DrawContext canvas, int x, int y, int facing, int pose, boolean shadow) {
    }
}
