package unnamed;

import java.io.DataInputStream;

import com.belvilor.main.GameMidlet;

/**
 * Reads and dispatches the server's messages. Both sessions
 * hand every message they receive to {@link #onMessage}. Server commands and their layouts
 * (b byte, s short, i int, l long, S UTF string), the same table as stubs/GameServer.java:
 * 1 login result bSb (ok, text, extra command row 0/1); 2 local player iSbsiiiisslbb; 3 skill
 * bSbsss; 4 bag item and 5 body item bsSsbi; 6 other player iSsssii; 7 mob ibssi; 8 notice S;
 * 9 world entered s.
 * 20 effect si (type, seconds); 21 world effect bSi (type, label, seconds, -1 endless); 22 mob
 * state ibi (id, state, hp); 23 mob type bb (index, ratio); 24 tile map ssS (width in tiles,
 * height in px, one digit per tile, row by row); 25 character ibbi (id, combat type, state, hp);
 * 26 potions iii (beans, hp potions, mp potions); 27 beans asked bii (group message row of 82, given,
 * asked); 28 tree ib (beans on the tree, quick slots; message 56 fills them); 29 companion biiiii
 * (fights beside the player 0/1, hp, max, mp, max, energy; Player.getTarget()).
 * The own character, 30-42: see ownMessage.
 * Shops and items, 50-63: see shopMessage.
 * Lists, players and groups, 70-82: see listMessage.
 */
public class MessageHandler implements ActionListener {

    /**
     * One handler is shared by both sessions and created on first use.
     */
    private static MessageHandler instance;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    /**
     * Each case reads its fields in exactly the order of the layout in the class comment. A field
     * read in the wrong order shifts every later one, and a read past the end of the data throws
     * out of this method.
     */
    public void onMessage(Message message) throws Exception {
        DataInputStream in = message.in;
        Player me = Player.getInstance();
        switch (message.command) {
            case 1:
                boolean ok = in.readByte() == 1;
                String text = in.readUTF();
                // The extra command row flag is stored even when the login fails.
                GameContext.extraOptionEnabled = in.readByte() == 1;
                if (!ok) {
                    GameScreen.showMessage(text);
                }
                break;
            case 2:
                me.id = in.readInt();
                me.name = in.readUTF();
                me.characterClass = in.readByte();
                me.charClass = new CharClass();
                me.charClass.category = me.characterClass;
                me.level = in.readShort();
                me.hp = in.readInt();
                me.maxHp = in.readInt();
                me.mp = in.readInt();
                me.maxMp = in.readInt();
                me.x = in.readShort();
                me.y = in.readShort();
                me.gold = in.readLong();
                // These sizes bound the slots that messages 4, 5 and 56 may write. A slot index at
                // or past them throws.
                me.bagItems = new Item[in.readByte()];
                me.equipped = new Item[in.readByte()];
                // Skills start empty here, so messages 3 must come after message 2 to survive.
                me.skills = new SkillSlot[0];
                me.skill = null;
                GameMidlet.loginId = me.id;
                GameMidlet.loginName = me.name;
                // A new own character drops the world's players, mobs, effects and messages from
                // any earlier session.
                GameContext.players.removeAllElements();
                GameContext.mobs.removeAllElements();
                GameContext.worldEffects.removeAllElements();
                Player.gameEffects.removeAllElements();
                MenuScreen.messageEntries.removeAllElements();
                break;
            case 3:
                SkillSlot slot = new SkillSlot();
                slot.info = new SkillTemplate();
                slot.info.id = in.readByte();
                slot.info.name = in.readUTF();
                slot.level = in.readByte();
                slot.range = in.readShort();
                slot.castTime = in.readShort();
                slot.threshold = in.readShort();
                // The skill is appended, so the array grows by one per message. The first skill
                // received becomes the selected one.
                SkillSlot[] skills = new SkillSlot[me.skills.length + 1];
                System.arraycopy(me.skills, 0, skills, 0, me.skills.length);
                skills[me.skills.length] = slot;
                me.skills = skills;
                if (me.skill == null) {
                    me.skill = slot;
                }
                break;
            case 4:
            case 5:
                int index = in.readByte();
                Item item = readItem(in);
                item.index = index;
                (message.command == 4 ? me.bagItems : me.equipped)[index] = item;
                break;
            case 6:
                Player player = new Player();
                player.id = in.readInt();
                player.name = in.readUTF();
                player.level = in.readShort();
                player.x = in.readShort();
                player.y = in.readShort();
                player.hp = in.readInt();
                player.maxHp = in.readInt();
                GameContext.players.addElement(player);
                break;
            case 20:
                short effectId = in.readShort();
                int length = in.readInt();
                // An effect already running only has its time reset, so the list never holds two
                // effects of one type.
                if (TimedEffect.existsInGame(effectId)) TimedEffect.findInGame(effectId).reset(length);
                else Player.gameEffects.addElement(new TimedEffect(effectId, length));
                break;
            case 21:
                TimedEffect effect = new TimedEffect();
                effect.set(in.readByte(), in.readUTF(), in.readInt());
                GameContext.worldEffects.addElement(effect);
                break;
            case 22:
                // Every mob with this id is updated. An unknown id changes nothing.
                int mobId = in.readInt(), state = in.readByte(), hp = in.readInt();
                for (int i = 0; i < GameContext.mobs.size(); i++) {
                    Mob m = (Mob) GameContext.mobs.elementAt(i);
                    if (m.id == mobId) {
                        m.state = state;
                        m.hp = hp;
                        // A mob counts as dead at zero or negative hp.
                        m.dead = hp <= 0;
                    }
                }
                break;
            case 23:
                // The table has 128 slots, matching the non-negative range of a byte. A negative
                // index throws.
                if (Mob.templates == null) Mob.templates = new MobTemplate[128];
                (Mob.templates[in.readByte()] = new MobTemplate()).ratio = in.readByte();
                break;
            case 24:
                TileMap.width = in.readShort();
                TileMap.height = in.readShort();
                String tiles = in.readUTF();
                TileMap.tiles = new int[tiles.length()];
                // Each character becomes its digit value. For example "0120" gives tiles 0, 1, 2,
                // 0. The string length is not checked against the width.
                for (int i = 0; i < tiles.length(); i++) TileMap.tiles[i] = tiles.charAt(i) - '0';
                break;
            case 25:
                int charId = in.readInt();
                // An id not among the other players falls back to the own character. With repeated
                // ids the last match wins.
                Player who = me;
                for (int i = 0; i < GameContext.players.size(); i++) {
                    if (((Player) GameContext.players.elementAt(i)).id == charId) who = (Player) GameContext.players.elementAt(i);
                }
                who.combatType = in.readByte();
                who.state = in.readByte();
                who.hp = in.readInt();
                who.dead = who.hp <= 0;
                break;
            case 26:
                GameContext.beanCount = in.readInt();
                me.hpPotions = in.readInt();
                me.mpPotions = in.readInt();
                break;
            case 27:
                // The byte is a row index into the group message list, so message 82 must have
                // filled that row first.
                GroupMessage asked = (GroupMessage) GroupMessage.entries.elementAt(in.readByte());
                asked.beansGiven = in.readInt();
                asked.beansAsked = in.readInt();
                break;
            case 28:
                GameContext.getManager().beanTree.beans = in.readInt();
                // This only sizes the quick slots. Message 56 with place 3 fills them.
                me.quickSlots = new Item[in.readByte()];
                break;
            case 29:
                Player companion = Player.getTarget();
                me.companionFighting = in.readByte() == 1;
                companion.hp = in.readInt();
                companion.maxHp = in.readInt();
                companion.mp = in.readInt();
                companion.maxMp = in.readInt();
                companion.energy = in.readInt();
                // Dead is derived from hp, as for mobs.
                companion.dead = companion.hp <= 0;
                break;
            case 7:
                Mob mob = new Mob();
                mob.id = in.readInt();
                mob.typeIndex = in.readByte();
                mob.x = in.readShort();
                mob.y = in.readShort();
                mob.hp = in.readInt();
                mob.dead = mob.hp <= 0;
                GameContext.mobs.addElement(mob);
                break;
            case 8:
                GameContext.getManager().handleMessage(in.readUTF());
                break;
            case 9:
                GameConfig.screenId = in.readShort();
                me.inGame = true;
                break;
            // 43 and 44 are also routed to ownMessage.
            case 30: case 31: case 32: case 33: case 34: case 35: case 36:
            case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44:
                ownMessage(message.command, in);
                break;
            case 50: case 51: case 52: case 53: case 54: case 55: case 56:
            case 57: case 58: case 59: case 60: case 61: case 62: case 63:
                shopMessage(message.command, in);
                break;
            case 70: case 71: case 72: case 73: case 74: case 75: case 76:
            case 77: case 78: case 79: case 80: case 81: case 82:
                listMessage(message.command, in);
                break;
            default:
                Logger.log("unknown server message " + message.command);
        }
    }

    /**
     * The own character (30-42); a list field "a|b|c" is split at '|'. 30 task sbsSSSS (map index,
     * current entry, progress, header lines, entries, counts, footer lines); 31 map bSSS (region,
     * area name, location names, zone ids); 32 stats iiiisssisbsllbiisS (strength, agility,
     * vitality, spirit, their three steps, vitality cost, fame rate, expansion level and step,
     * attack, defense, crit, experience, max, the stat reset row's icon and text; ends the wait popup); 33 skill catalogue row bbSbsSSSSbSSS
     * (row, 0 empties the catalogue; skill id, name, max level, icon, required level and cost per
     * tier, info lines, effect text with # for the value, value type 1 percent, effect value,
     * amount and duration in ms per tier); 34 own skill state bSbbssii (skill index, description,
     * owned, locked, progress in tenths of a percent, required level: a locked row not owned shows
     * it as its level; effect value, amount); 35 inspected player iSbsiiiilbb (id, name, class,
     * level, hp, max, mp, max, gold, body size, skill count; opens type 21); 36 inspected body item
     * bsSsbi; 37 inspected skill bbSb (index, id, name, level); 38 message iSS (id, title, text;
     * the read flag comes from the record store); 39 reward tab bbSSSS (tab, tabs, label lines,
     * icons, row labels; the last tab ends the wait popup and opens type 25); 40 answer S (ends the wait popup, shows the
     * text); 41 class sprite bsss (class, image, x and y offset); 42 open the skill list (type 9) -;
     * 43 item option type bS (id, text with # for the value); 44 item option bbbi (0 bag / 1 body,
     * slot, option type, value).
     */
    private void ownMessage(int command, DataInputStream in) throws Exception {
        Player me = Player.getInstance();
        Player target = Player.getTarget();
        MenuScreen panel = GameScreen.mainPanel();
        switch (command) {
            case 30: {
                Task task = new Task();
                task.mapIndex = in.readShort();
                task.selected = in.readByte();
                task.progress = in.readShort();
                task.headerLines = split(in.readUTF());
                task.entries = split(in.readUTF());
                String[] counts = split(in.readUTF());
                task.counts = new int[counts.length];
                for (int i = 0; i < counts.length; i++) {
                    // A part that is not a number throws NumberFormatException, and the rest of
                    // the message is not read.
                    task.counts[i] = Integer.parseInt(counts[i]);
                }
                task.footerLines = split(in.readUTF());
                me.task = task;
                break;
            }
            case 31: {
                GameConfig.mapId = in.readByte();
                GameConfig.areaName = in.readUTF();
                GameConfig.locationNames = split(in.readUTF());
                String[] ids = split(in.readUTF());
                GameContext.zoneIds = new int[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    GameContext.zoneIds[i] = Integer.parseInt(ids[i]);
                }
                break;
            }
            case 32:
                me.strength = in.readInt();
                me.agility = in.readInt();
                me.vitality = in.readInt();
                me.spirit = in.readInt();
                me.strengthStep = in.readShort();
                me.agilityStep = in.readShort();
                me.vitalityStep = in.readShort();
                me.vitalityCost = in.readInt();
                me.fameRate = in.readShort();
                me.expansionLevel = in.readByte();
                me.expansionStep = in.readShort();
                me.attack = in.readLong();
                me.defense = in.readLong();
                me.critChance = in.readByte();
                me.experience = in.readInt();
                me.maxExperience = in.readInt();
                MenuScreen.bonusIconId = in.readShort();
                MenuScreen.bonusText = in.readUTF();
                WaitPopup.clear();
                break;
            case 33: {
                int row = in.readByte();
                SkillTemplate skill = new SkillTemplate();
                skill.id = in.readByte();
                skill.name = in.readUTF();
                skill.maxLevel = in.readByte();
                skill.icon = in.readShort();
                String[] levels = split(in.readUTF());
                String[] costs = split(in.readUTF());
                skill.lines = split(in.readUTF());
                skill.effectTemplate = in.readUTF();
                skill.valueType = in.readByte();
                String[] effects = split(in.readUTF()), amounts = split(in.readUTF()), times = split(in.readUTF());
                // The tier count comes from the level list. The cost, effect, amount and time
                // lists must have at least as many parts, or the loop throws.
                skill.levels = new SkillSlot[levels.length];
                for (int i = 0; i < levels.length; i++) {
                    SkillSlot tier = skill.levels[i] = new SkillSlot();
                    tier.info = skill;
                    // Tiers are numbered from 1.
                    tier.level = i + 1;
                    tier.requirement = new SkillRequirement();
                    tier.requiredLevel = tier.requirement.level = Integer.parseInt(levels[i]);
                    tier.cost = Long.parseLong(costs[i]);
                    tier.effectValue = Integer.parseInt(effects[i]);
                    tier.amount = Integer.parseInt(amounts[i]);
                    tier.castTime = Long.parseLong(times[i]);
                }
                // Row 0 starts a fresh catalogue, and so does the first row when there is no class
                // yet.
                if (row == 0 || me.charClass == null) {
                    me.charClass = new CharClass();
                    me.charClass.slots = new SkillTemplate[0];
                }
                // The catalogue becomes row + 1 long. Rows before it are kept and rows after it
                // are dropped. A skipped row stays null.
                SkillTemplate[] slots = new SkillTemplate[row + 1];
                System.arraycopy(me.charClass.slots, 0, slots, 0, Math.min(row, me.charClass.slots.length));
                slots[row] = skill;
                me.charClass.slots = slots;
                break;
            }
            case 34: {
                // The index points into the skills built by messages 3 and must be below their
                // count.
                SkillSlot skill = me.skills[in.readByte()];
                skill.name = skill.info.name;
                skill.description = in.readUTF();
                skill.owned = in.readByte() == 1;
                skill.locked = in.readByte() == 1;
                skill.progress = in.readShort();
                skill.requirement = new SkillRequirement();
                skill.requiredLevel = skill.requirement.level = in.readShort();
                // A locked row the character does not own shows its required level as its level.
                if (skill.locked && !skill.owned) skill.level = skill.requiredLevel;
                skill.effectValue = in.readInt();
                skill.amount = in.readInt();
                break;
            }
            case 35:
                target.id = in.readInt();
                target.name = in.readUTF();
                target.classIndex = target.characterClass = in.readByte();
                target.level = in.readShort();
                target.hp = in.readInt();
                target.maxHp = in.readInt();
                target.mp = in.readInt();
                target.maxMp = in.readInt();
                target.gold = in.readLong();
                // These sizes bound messages 36 and 37, which fill the inspected player's body and
                // skills after the panel has opened.
                target.equipped = new Item[in.readByte()];
                target.skills = new SkillSlot[in.readByte()];
                panel.openSecondCharacter();
                panel.enter();
                break;
            case 36: {
                int slot = in.readByte();
                Item item = readItem(in);
                item.index = slot;
                target.equipped[slot] = item;
                break;
            }
            case 37: {
                // Each inspected skill gets a new slot. Only its id, name and level are known.
                SkillSlot skill = target.skills[in.readByte()] = new SkillSlot();
                skill.info = new SkillTemplate();
                skill.info.id = in.readByte();
                skill.info.name = skill.name = in.readUTF();
                skill.level = in.readByte();
                break;
            }
            case 38: {
                ListEntry entry = new ListEntry();
                entry.id = in.readInt();
                entry.title = in.readUTF();
                entry.text = in.readUTF();
                // The read flag is kept in the record store under the message id as text.
                entry.read = Settings.getInt(String.valueOf(entry.id)) == 1;
                MenuScreen.messageEntries.addElement(entry);
                break;
            }
            case 39: {
                int tab = in.readByte();
                int tabs = in.readByte();
                // Tab 0 resets all reward arrays to the tab count. The remaining tabs must follow
                // in order with the same count.
                if (tab == 0) {
                    panel.tabTable[25] = new String[tabs][];
                    me.itemTabs = new Object[tabs][];
                    me.slotIcons = new int[tabs][];
                    me.slotLabels = new String[tabs][];
                }
                // The two label lines of this tab.
                panel.tabTable[25][tab] = new String[] {in.readUTF(), in.readUTF()};
                String[] icons = split(in.readUTF());
                me.slotLabels[tab] = split(in.readUTF());
                me.slotIcons[tab] = new int[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    me.slotIcons[tab][i] = Integer.parseInt(icons[i]);
                }
                // The item tab shares the label array itself rather than a copy.
                me.itemTabs[tab] = me.slotLabels[tab];
                // Only the last tab, tabs - 1, closes the wait popup and opens the reward panel.
                if (tab == tabs - 1) {
                    WaitPopup.clear();
                    panel.openRewardPanel();
                    panel.enter();
                }
                break;
            }
            case 40:
                WaitPopup.clear();
                GameScreen.showMessage(in.readUTF());
                break;
            case 41: {
                int characterClass = in.readByte();
                // Three image sets, so the class index must be 0 to 2.
                if (GameContext.imageSets == null) {
                    GameContext.imageSets = new ImageSet[3];
                }
                // Each class sprite replaces that class's image set with a single frame.
                ImageSet set = GameContext.imageSets[characterClass] = new ImageSet();
                ImageFrame frame = new ImageFrame();
                frame.image = in.readShort();
                frame.offsetX = in.readShort();
                frame.offsetY = in.readShort();
                set.frames = new ImageFrame[] {frame};
                break;
            }
            case 42:
                panel.openSkillList();
                panel.enter();
                break;
            case 43: {
                ItemOptionTemplate type = new ItemOptionTemplate();
                type.id = in.readByte();
                type.name = in.readUTF();
                ItemOptionTemplate[] types = GameContext.getManager().effectTypes;
                // The table grows to id + 1 and keeps the earlier types. For example, a table of 3
                // receiving id 5 becomes 6 long.
                if (types == null || types.length <= type.id) {
                    GameContext.getManager().effectTypes = new ItemOptionTemplate[type.id + 1];
                    if (types != null) System.arraycopy(types, 0, GameContext.getManager().effectTypes, 0, types.length);
                }
                GameContext.getManager().effectTypes[type.id] = type;
                break;
            }
            case 44: {
                // The place byte is read before the slot byte, because Java evaluates the array
                // before its index.
                Item item = (in.readByte() == 0 ? me.bagItems : me.equipped)[in.readByte()];
                // The option is appended to the item's existing options.
                ItemOption[] options = new ItemOption[item.attributes.length + 1];
                System.arraycopy(item.attributes, 0, options, 0, item.attributes.length);
                ItemOption option = options[item.attributes.length] = new ItemOption();
                // The option type must have been sent by message 43 first.
                option.type = GameContext.getManager().effectTypes[in.readByte()];
                option.value = in.readInt();
                item.attributes = options;
                break;
            }
        }
    }

    /** "a|b|c" as its parts; "" gives none. */
    static String[] split(String text) {
        // An empty string gives no parts rather than one empty part.
        return text.length() == 0 ? new String[0] : ChatHelper.split(text, "|");
    }

    /** Tab labels of the next shop, by tab (message 50); message 52 hands the first ones to the panel. */
    static String[][] shopTabs = new String[0][];

    /**
     * Shops and items (50-63): 50 shop tab bSSb (tab, label lines, slots; empties that tab);
     * 51 shop item bbsSsbiiiiilbb (tab, slot, template id, name, icon, category, quantity, item id,
     * gold (also the shop header's price), coin, sell price, rent, owned, state (also the market's
     * listed/sold label); the market buys at the gold/coin price); 52 open
     * shop bb (mode, tabs); 53 market page bbb (tab, pages, current page; ends the wait popup);
     * 54 open market (type 17) -; 55 open storage bbb (size,
     * collected, collection size); 56 item slot bbsSsbi (0 bag, 1 body,
     * 2 storage, 3 quick slot; slot, template id -1 empties it, name, icon, category, quantity); 57 trade with i
     * (player id); 58 partner's offer bsSsbi; 59 partner's gold i; 60 partner accepted b;
     * 61 open combine iSS (NPC group id, header line, empty-list line); 62 combine start b (ring
     * mode); 63 combine result b (0 failed, 1 succeeded).
     */
    private void shopMessage(int command, DataInputStream in) throws Exception {
        Player me = Player.getInstance();
        MenuScreen panel = GameScreen.mainPanel();
        switch (command) {
            case 50: {
                int tab = in.readByte();
                // The shop always has at least five tabs. Existing tabs are kept and new ones
                // start as empty arrays.
                if (me.shopItems == null || me.shopItems.length < Math.max(5, tab + 1)) {
                    Item[][] tabs = new Item[Math.max(5, tab + 1)][];
                    for (int i = 0; i < tabs.length; i++) {
                        tabs[i] = me.shopItems != null && i < me.shopItems.length ? me.shopItems[i] : new Item[0];
                    }
                    me.shopItems = tabs;
                }
                // Labels grow to tab + 1 and keep the earlier ones.
                if (shopTabs.length < tab + 1) {
                    String[][] labels = new String[tab + 1][];
                    System.arraycopy(shopTabs, 0, labels, 0, shopTabs.length);
                    shopTabs = labels;
                }
                shopTabs[tab] = new String[] {in.readUTF(), in.readUTF()};
                // This empties the tab, sized to its slot count for messages 51.
                me.shopItems[tab] = new Item[in.readByte()];
                break;
            }
            case 51: {
                int tab = in.readByte();
                int slot = in.readByte();
                Item item = readItem(in);
                item.index = slot;
                item.itemId = in.readInt();
                // One value feeds the template price, the first price and the gold price.
                item.template.price = item.firstPrice = item.goldPrice = in.readInt();
                item.secondPrice = item.coinPrice = in.readInt();
                item.sellPrice = in.readInt();
                item.rentPrice = in.readLong();
                item.owned = in.readByte() == 1;
                // One byte serves both as the trade state and the item state.
                item.tradeState = item.state = in.readByte();
                me.shopItems[tab][slot] = item;
                break;
            }
            case 52: {
                int mode = in.readByte();
                String[][] labels = new String[in.readByte()][];
                // Only the first `tabs` labels go to the panel. The shop must have sent at least
                // that many tabs through message 50, or the copy throws.
                System.arraycopy(shopTabs, 0, labels, 0, labels.length);
                panel.tabTable[1] = labels;
                // The page arrays are made once, sized to the shop tab count at that time. A later
                // tab beyond them makes message 53 throw.
                if (panel.tabPageCounts == null) {
                    panel.tabPageCounts = new int[me.shopItems.length];
                    panel.tabCurrentPages = new int[me.shopItems.length];
                }
                panel.openShop(mode);
                panel.enter();
                break;
            }
            case 53: {
                int tab = in.readByte();
                panel.tabPageCounts[tab] = in.readByte();
                panel.tabCurrentPages[tab] = in.readByte();
                WaitPopup.clear();
                if (panel.isOpen && panel.menuType == 1) {
                    panel.initShopList();
                } else if (panel.isOpen && panel.menuType == 17) {
                    panel.refreshMarketList();
                }
                break;
            }
            case 54:
                if (panel.tabPageCounts == null) {
                    panel.tabPageCounts = new int[me.shopItems.length];
                    panel.tabCurrentPages = new int[me.shopItems.length];
                }
                panel.openMarket();
                panel.enter();
                break;
            case 55:
                me.storage = new Item[in.readByte()];
                panel.unlockedCount = in.readByte();
                me.collection = new Object[in.readByte()];
                panel.openStorage();
                panel.enter();
                break;
            case 56: {
                int where = in.readByte();
                int slot = in.readByte();
                Item item = readItem(in);
                item.index = slot;
                (where == 0 ? me.bagItems : where == 1 ? me.equipped : where == 2 ? me.storage : me.quickSlots)[slot] = item.template.id == -1 ? null : item;
                WaitPopup.clear();
                break;
            }
            case 57: {
                int id = in.readInt();
                Player partner = null;
                // An unknown partner gets a new player carrying only its id.
                for (int i = 0; i < GameContext.players.size(); i++) {
                    if (((Player) GameContext.players.elementAt(i)).id == id) {
                        partner = (Player) GameContext.players.elementAt(i);
                    }
                }
                if (partner == null) {
                    partner = new Player();
                    partner.id = id;
                }
                panel.open(partner);
                panel.enter();
                break;
            }
            case 58: {
                int index = in.readByte();
                Item item = readItem(in);
                item.index = index;
                // On a wide screen the partner's column is the second panel's.
                MenuScreen column = GameScreen.sideMenu != null ? GameScreen.sideMenu : panel;
                column.rightColumn.addElement(item);
                // The trade view is rebuilt only while it shows the partner's column: on the
                // second panel, or on the main panel's tab 2.
                if (column.menuType == MenuScreen.MENU_TRADE && (column != panel || panel.selectedIndex == 2)) {
                    column.resetLayout(false);
                }
                break;
            }
            case 59:
                (GameScreen.sideMenu != null ? GameScreen.sideMenu : panel).partnerTradeGold = in.readInt();
                break;
            case 60:
                panel.partnerOfferLocked = in.readByte() == 1;
                // Both panels keep the same accepted flag.
                if (GameScreen.sideMenu != null) GameScreen.sideMenu.partnerOfferLocked = panel.partnerOfferLocked;
                break;
            case 61:
                panel.npcTemplateId = in.readInt();
                panel.combineHintLines = new String[] {in.readUTF()};
                panel.emptyMessage = new String[] {in.readUTF()};
                // The combine view is centred on the screen.
                panel.centerX = GameScreen.halfWidth;
                panel.centerY = GameScreen.halfHeight;
                panel.openCombine();
                panel.enter();
                break;
            case 62:
                panel.startSpin(in.readByte());
                break;
            case 63:
                panel.combineResult = in.readByte();
                break;
        }
    }

    /** Template id, name, icon, category, quantity. */
    private static Item readItem(DataInputStream in) throws Exception {
        Item item = new Item();
        item.template = new ItemTemplate();
        item.template.id = in.readShort();
        item.template.name = in.readUTF();
        item.template.iconId = in.readShort();
        item.template.category = in.readByte();
        item.quantity = in.readInt();
        return item;
    }

    /** The character whose command list (type 10) the rows of message 73 belong to. */
    private Player commandTarget;

    /**
     * Lists, players and groups (70-82). A row message writes row `index` and drops the rows after
     * it, so index 0 starts its list afresh; index -1 only empties it. 70 zone row bbiiiSiSi
     * (index, type 0-2, value -1 none, count, max, header "" none, top, second header, top);
     * 71 two-line row bSS; 72 chat iSsS (player id, name, icon, text: into the chat log);
     * 73 command row biSSS (index, character id, label, description, choice number "" none);
     * 74 player row biSsS (type 11: id, name, icon, text); 75 item row bsSs (type 16: template id,
     * name, icon); 76 invitation row biSsS (type 18); 77 ranking row biisSSl (code, owner id,
     * icon, title, detail, amount); 78 show bbS (type 3, 8, 10, 11, 14, 15, 16 or 18, mode, title;
     * for type 3 they are the server number and name of its header): opens that list on the main panel, or rebuilds it when it is shown (type 0: the group tab,
     * when shown); ends the wait popup; 79 own group iSSSsssSSllllbs (id, -1 none; name, status line,
     * description, members, max (the header's x/y pair), level, location, relation, rank, score,
     * bonus, value, own role, pending requests); 80 group record row biSSSsssSSllll (search result:
     * id, name, status line, description, members, max, level, location, relation, and rank, score,
     * bonus and value for its details box); 81 member row biSsbs (id, name, level, grade,
     * icon); 82 group message row biibSSS (id, sender id, type 0 info 1 join request 2 request,
     * name, lines and buttons split by "|", "" none; a type-2 row with buttons can be answered).
     */
    private void listMessage(int command, DataInputStream in) throws Exception {
        Player me = Player.getInstance();
        MenuScreen panel = GameScreen.mainPanel();
        // Chat (72), show (78) and own group (79) carry no row index. Every other list message
        // starts with one, read before its own fields.
        int index = command == 72 || command >= 78 && command <= 79 ? 0 : in.readByte();
        switch (command) {
            case 70: {
                GameContext zones = GameContext.getManager();
                // Zone items only need the length, so each row gets "".
                zones.items = put(zones.items, new Object[index + 1], index, "");
                zones.types = put(zones.types, index, in.readByte());
                zones.zoneNumbers = put(zones.zoneNumbers, index, in.readInt());
                zones.counts = put(zones.counts, index, in.readInt());
                zones.maxima = put(zones.maxima, index, in.readInt());
                String header = in.readUTF();
                // An empty header is stored as null, meaning none.
                zones.headers = (String[]) put(zones.headers, new String[index + 1], index, header.length() == 0 ? null : header);
                zones.firstRanks = put(zones.firstRanks, index, in.readInt());
                zones.secondHeaders = (String[]) put(zones.secondHeaders, new String[index + 1], index, in.readUTF());
                zones.secondRanks = put(zones.secondRanks, index, in.readInt());
                break;
            }
            case 71:
                panel.listItems = (String[]) put(panel.listItems, new String[index + 1], index, in.readUTF());
                panel.listLabels = (String[]) put(panel.listLabels, new String[index + 1], index, in.readUTF());
                break;
            case 72:
                panel.addMessage(readEntity(in));
                if (panel.isOpen && panel.menuType == MenuScreen.MENU_CHAT_LOG) {
                    panel.refreshChatLogRows();
                }
                break;
            case 73: {
                int id = in.readInt();
                // Each command row sets the target, so the last row's character is the one message
                // 78 opens the list for.
                commandTarget = findPlayer(id);
                MenuItem row = new MenuItem(in.readUTF(), this, id, null);
                row.description = in.readUTF();
                String choice = in.readUTF();
                putRow(panel.itemList, index, row);
                // Row 0 restarts the choice list. Only non-empty choices are added, so choice
                // positions need not match row positions.
                if (index == 0) {
                    panel.pendingNames.removeAllElements();
                }
                if (choice.length() > 0) {
                    panel.pendingNames.addElement(choice);
                }
                break;
            }
            case 74:
                putRow(panel.playerRows, index, readEntity(in));
                break;
            case 75: {
                Item item = new Item();
                item.template = new ItemTemplate();
                item.template.id = in.readShort();
                item.template.name = in.readUTF();
                item.template.iconId = in.readShort();
                putRow(panel.receivableItems, index, item);
                break;
            }
            case 76:
                putRow(panel.inboxList, index, readEntity(in));
                break;
            case 77: {
                RankingEntry entry = new RankingEntry();
                entry.code = in.readInt();
                entry.ownerId = in.readInt();
                entry.iconId = in.readShort();
                entry.title = in.readUTF();
                entry.detail = in.readUTF();
                entry.amount = in.readLong();
                putRow(panel.rankingRows, index, entry);
                break;
            }
            case 78: {
                int type = in.readByte();
                int mode = in.readByte();
                String title = in.readUTF();
                WaitPopup.clear();
                // True only when the main panel already shows this list type.
                boolean shown = panel.isOpen && panel.menuType == type;
                // The group tab is rebuilt from scratch when the group state no longer matches the
                // view, that is when one side is the group list and the other the own group.
                if (type == 0 && shown && panel.selectedIndex == 3 && panel.mainTabLabels.length == 5
                        && panel.showingGroupList != (me.group == null)) {
                    // Joined or left: the group tab starts over in the other view.
                    panel.onEnter();
                    break;
                }
                // Type 0 never opens a list. Types 11, 16 and 18 are only refreshed while shown,
                // so they do not open again.
                if (type == 0 || shown && (type == 11 || type == 16 || type == 18)) {
                    if (shown) {
                        panel.updateView();
                    }
                    break;
                }
                // For type 3 the mode and title carry the server number and name.
                if (type == 3) {
                    GameConfig.serverId = mode;
                    GameConfig.serverName = title;
                    panel.openTabThree();
                } else if (type == 8) {
                    panel.openDetailList();
                } else if (type == 10) {
                    // A fresh dialog holds the choice that handleButton sends.
                    me.dialog = new Player.NpcDialog();
                    panel.openCommandList(commandTarget);
                } else if (type == 11) {
                    panel.openGuildList();
                } else if (type == 14) {
                    panel.openItemList();
                } else if (type == 15) {
                    panel.title = title;
                    panel.openBuyList((byte) mode);
                } else if (type == 16) {
                    panel.openFriendList();
                } else if (type == 18) {
                    panel.openInbox();
                } else {
                    // Other types open nothing, and enter is skipped.
                    break;
                }
                panel.enter();
                break;
            }
            case 79: {
                // The group id is read first, so that -1 can mean no group.
                Group group = readGroup(in.readInt(), in);
                me.group = group.id == -1 ? null : group;
                me.guildRole = in.readByte();
                me.pendingCount = in.readShort();
                // The member list exists even before any member row arrives.
                if (panel.groupMembers == null) {
                    panel.groupMembers = new NamedList("");
                }
                break;
            }
            case 80:
                // A search result row. Its details reuse the same group fields as the own group.
                panel.groupRows = (Group[]) put(panel.groupRows, new Group[index + 1], index, readGroup(in.readInt(), in));
                break;
            case 81: {
                GroupMember member = new GroupMember();
                member.id = in.readInt();
                member.name = in.readUTF();
                member.level = in.readShort();
                member.grade = in.readByte();
                member.iconId = in.readShort();
                if (panel.groupMembers == null) {
                    panel.groupMembers = new NamedList("");
                }
                putRow(panel.groupMembers, index, member);
                break;
            }
            case 82: {
                GroupMessage message = new GroupMessage();
                message.id = in.readInt();
                message.senderId = in.readInt();
                message.type = in.readByte();
                message.name = in.readUTF();
                message.lines = ChatHelper.split(in.readUTF(), "|");
                String buttons = in.readUTF();
                // No buttons gives null options rather than an empty array.
                message.options = buttons.length() == 0 ? null : ChatHelper.split(buttons, "|");
                // A request row (type 2) is open to an answer while it has its buttons.
                message.request = message.type == 2 ? message.options : null;
                putRow(GroupMessage.entries, index, message);
                break;
            }
        }
    }

    /** A command-list row picked (type 10): sends the character's choice. */
    public void handleButton(int id, Object data) {
        // The dialog is the one made when message 78 opened type 10. The choice is sent with an
        // empty text.
        ActionSender.getInstance().sendCommand(id, "", Player.getInstance().dialog.choice);
    }

    /** Player id, name, icon, text: a chat, player list or invitation row. */
    private static Entity readEntity(DataInputStream in) throws Exception {
        Entity entry = new Entity();
        entry.player = new Player();
        entry.player.id = in.readInt();
        entry.player.name = in.readUTF();
        entry.player.iconId = in.readShort();
        entry.text = in.readUTF();
        // The label joins id, name and text with '|'. For example, 7, "Ann" and "hi" give
        // "7|Ann|hi".
        entry.label = entry.player.id + "|" + entry.player.name + "|" + entry.text;
        return entry;
    }

    /** Name, status line, description, members, max count, level, location, relation, rank, score, bonus, value. */
    private static Group readGroup(int id, DataInputStream in) throws Exception {
        Group group = new Group();
        group.id = id;
        group.name = in.readUTF();
        group.status = in.readUTF();
        group.description = in.readUTF();
        // The member count is also stored as intimacy, and the max as the max intimacy.
        group.intimacy = group.count = in.readShort();
        group.maxIntimacy = group.maxCount = in.readShort();
        group.level = in.readShort();
        group.location = in.readUTF();
        group.relation = in.readUTF();
        group.rank = in.readLong();
        group.score = in.readLong();
        group.bonus = in.readLong();
        group.value = in.readLong();
        return group;
    }

    /**
     * An id not among the other players gives a new player carrying only that id, never null.
     */
    private static Player findPlayer(int id) {
        for (int i = 0; i < GameContext.players.size(); i++) {
            if (((Player) GameContext.players.elementAt(i)).id == id) {
                return (Player) GameContext.players.elementAt(i);
            }
        }
        Player player = new Player();
        player.id = id;
        return player;
    }

    /**
     * Rows from index on are dropped and the new row is appended at index. For example, index 2
     * keeps rows 0 and 1. Index -1 only empties the list.
     */
    private static void putRow(NamedList list, int index, Object row) {
        list.setSize(Math.max(index, 0));
        if (index >= 0) {
            list.addElement(row);
        }
    }

    /** Row index of a list kept as an array: grown is the new array of index + 1 rows. */
    private static Object[] put(Object[] list, Object[] grown, int index, Object value) {
        if (list != null) {
            System.arraycopy(list, 0, grown, 0, Math.max(0, Math.min(list.length, index)));
        }
        if (index >= 0) {
            grown[index] = value;
        }
        return grown;
    }

    private static int[] put(int[] list, int index, int value) {
        // Index -1 makes an empty array and sets nothing.
        int[] grown = new int[index + 1];
        if (list != null) {
            System.arraycopy(list, 0, grown, 0, Math.max(0, Math.min(list.length, index)));
        }
        if (index >= 0) {
            grown[index] = value;
        }
        return grown;
    }
}
