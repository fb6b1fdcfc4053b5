/*
 * Provides the in-game singleton from getManager, plus static shared state: the entity lists,
 * camera, skill slots, notice box and button and bar images. The images are loaded when the class
 * first initialises. The instance methods turn player decisions into ActionSender requests:
 * castSkill, attackMob and usePotion. handleInput takes text typed in the InputWindow, hides the
 * window, and lets MainMenu consume it as a command before sending it as chat. handleMessage
 * routes server notices to messageBox.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The in-game world screen: mobs, players, NPCs, camera, notices, skill keys, attack and cast.
 * It receives the chat text typed in the InputWindow. The world view itself (prepareFrame,
 * paintBackground, paintForeground, showSkill, hide, update) belongs to the host renderer: here
 * those are plain stand-ins.
 */
public class GameContext implements InputHandler {
    private static GameContext instance;
    public static MessageBox messageBox = new MessageBox();
    public static NamedList mobs = new NamedList("mobs");
    public static NamedList players = new NamedList("players");
    public static NamedList npcs = new NamedList("npcs");
    public static NamedList worldEffects = new NamedList("world effects");
    public static int cameraX, cameraY;
    /**
     * Ten slots, all null until filled.
     */
    public static SkillSlot[] skillSlots = new SkillSlot[10];
    public static int beanCount;
    public static boolean backgroundLoaded;
    public static int[] zoneIds;
    public static boolean overlayActive;
    /**
     * Loaded once, in static initialisation, the first time GameContext is touched.
     */
    public static Image buttonImageSelected = ImageLoader.loadImage("/mainImage/button1.png");
    public static Image buttonImage = ImageLoader.loadImage("/mainImage/button0.png");
    public static Image arrowOn = ImageLoader.loadImage("/mainImage/arrow1.png");
    public static Image arrowOff = ImageLoader.loadImage("/mainImage/arrow0.png");
    public static Image iconHigh = ImageLoader.loadImage("/mainImage/map1.png");
    public static Image iconLow = ImageLoader.loadImage("/mainImage/map0.png");
    public static Image rowFrame = ImageLoader.loadImage("/mainImage/row.png");
    public static Image slotFrameImage = ImageLoader.loadImage("/mainImage/slot.png");
    public static Image barBackground = ImageLoader.loadImage("/mainImage/bar0.png");
    public static Image barFill = ImageLoader.loadImage("/mainImage/bar1.png");
    public static ImageSet[] imageSets;
    public static boolean closing;
    public static boolean extraOptionEnabled;
    public static boolean hintVisible;
    public static int vipLevel;

    public boolean menuOpen;
    public BeanTree beanTree = new BeanTree();
    public MenuItem pendingDialog;
    public Object[] items;
    public int[] zoneNumbers, types, counts, maxima, firstRanks, secondRanks;
    public String[] headers, secondHeaders;
    public ItemOptionTemplate[] effectTypes;

    /** The bean tree (message 28): beans on it, ready to collect. */
    public static final class BeanTree {
        public int beans;
    }

    public static GameContext getManager() {
        if (instance == null) {
            instance = new GameContext();
        }
        return instance;
    }

    /**
     * A mob counts only if it is alive with hp above zero and is still in the mobs list, so a mob
     * removed from the list is rejected even if its fields say it is alive.
     */
    public static boolean isValidTarget(Mob mob) {
        return mob != null && !mob.dead && mob.hp > 0 && mobs.contains(mob);
    }

    /** Map of the current task, -3 when there is none. */
    public static int getTaskMapIndex() {
        Task task = Player.getInstance().task;
        return task == null ? -3 : task.mapIndex;
    }

    /** NPC of the current task, -3 when there is none (tasks carry no NPC here). */
    public static byte getTaskNpcId() {
        // Always -3, whatever the player's task.
        return -3;
    }

    public static int currentLocation() {
        return GameConfig.screenId;
    }

    /**
     * Only the popup menu and the input window are hidden; open panels are left as they are.
     */
    public static void closeAll() {
        GameScreen.popupMenu.visible = false;
        InputWindow.getInstance().visible = false;
    }

    public static void hide() {
    }

    public static boolean isShowing() {
        return false;
    }

    public static void showSkill(SkillTemplate skill) {
    }

    public static void showSkillTouch(SkillTemplate skill) {
    }

    public static void update() {
    }

    public static boolean isBlocked() {
        return false;
    }

    public static void prepareFrame() {
    }

    public static void paintBackground(DrawContext canvas) {
    }

    public static void paintForeground(DrawContext canvas) {
    }

    /** Makes slot the player's attack skill and tells the server. */
    public void castSkill(SkillSlot slot) {
        // The slot is stored before the request goes out. The request sends the skill id with x
        // and y of 0.
        Player.getInstance().skill = slot;
        ActionSender.getInstance().sendSkill(slot.info.id, 0, 0);
    }

    public void attackMob(Mob mob) {
        SkillSlot skill = Player.getInstance().skill;
        if (skill != null) {
            // Marks the attack skill as cooling. GameScreen.run clears the flag once more than
            // castTime plus 25 milliseconds have passed since lastUsed.
            skill.lastUsed = System.currentTimeMillis();
            skill.cooling = true;
        }
        NamedList targets = new NamedList("");
        targets.addElement(mob);
        // One target mob, an empty character list and attack type 1.
        ActionSender.getInstance().sendAttack(targets, new NamedList(""), 1);
    }

    public void handleMessage(String text) {
        // Notices that start with "BOSS " or "Boss " and contain that phrase are also recorded by
        // BossSpawnTracker; every notice is still shown.
        if ((text.startsWith("BOSS ") || text.startsWith("Boss ")) && text.indexOf(" vừa xuất hiện tại ") >= 0) BossSpawnTracker.getInstance().addSpawnMessage(text);
        messageBox.show(text, 0);
    }

    /** Uses the first potion (item category 6) in the bag. */
    public void usePotion() {
        Item[] bag = Player.getInstance().bagItems;
        // The scan stops at the first bag entry whose template category is 6. At most one request
        // is sent per call, and none if no such entry exists.
        for (int i = 0; i < bag.length; i++) {
            if (bag[i] != null && bag[i].template.category == 6) {
                // Sent with action 0, where 1 and index -1, plus the item's template id.
                ActionSender.getInstance().useItem((byte) 0, (byte) 1, (byte) -1, bag[i].template.id);
                return;
            }
        }
    }

    public boolean hasDialog() {
        return pendingDialog != null;
    }

    public boolean isBusy() {
        return Player.getInstance().busy;
    }

    public void handleInput(String text, String to) {
        // The window is hidden before the text is dispatched.
        refresh();
        // The text is sent as chat only when handleCommand returns false.
        if (!MainMenu.getInstance().handleCommand(text)) ActionSender.getInstance().sendChat(text);
    }

    public void refresh() {
        InputWindow.getInstance().visible = false;
    }
}
