package unnamed;

import java.io.DataInputStream;

import com.belvilor.main.GameMidlet;

/**
 * Reads and dispatches the server's messages (stand-in for the missing class). Both sessions
 * hand every message they receive to {@link #onMessage}. Server commands and their layouts
 * (b byte, s short, i int, l long, S UTF string), the same table as stubs/GameServer.java:
 * 1 login result bS (ok, text); 2 local player iSbsiiiisslbb; 3 skill bSbsss; 4 bag item and
 * 5 body item bsSsbi; 6 other player iSsssii; 7 mob ibssi; 8 notice S; 9 world entered s.
 * 20 effect si (type, seconds); 21 world effect bSi (type, label, seconds, -1 endless); 22 mob
 * state ibi (id, state, hp); 23 mob type bb (index, ratio); 24 tile map ssS (width in tiles,
 * height in px, one digit per tile, row by row); 25 character ibbi (id, combat type, state, hp);
 * 26 potions iii (beans, hp potions, mp potions).
 */
public class CooldownTimer {

    private static CooldownTimer instance;

    public static CooldownTimer getInstance() {
        if (instance == null) {
            instance = new CooldownTimer();
        }
        return instance;
    }

    public void onMessage(Message message) throws Exception {
        DataInputStream in = message.in;
        Player me = Player.getInstance();
        switch (message.command) {
            case 1:
                boolean ok = in.readByte() == 1;
                String text = in.readUTF();
                if (!ok) {
                    GameScreen2.showMessage(text);
                }
                break;
            case 2:
                me.id = in.readInt();
                me.name = in.readUTF();
                me.characterClass = in.readByte();
                me.skillGroup = new CharClass();
                me.skillGroup.category = me.characterClass;
                me.level = in.readShort();
                me.hp = in.readInt();
                me.maxHp = in.readInt();
                me.mp = in.readInt();
                me.maxMp = in.readInt();
                me.x = in.readShort();
                me.y = in.readShort();
                me.gold = in.readLong();
                me.bagItems = new Dialog[in.readByte()];
                me.equipped = new Dialog[in.readByte()];
                me.skills = new SkillSlot[0];
                me.skill = null;
                GameMidlet.loginId = me.id;
                GameMidlet.loginName = me.name;
                GameContext.players.removeAllElements();
                GameContext.mobs.removeAllElements();
                break;
            case 3:
                SkillSlot slot = new SkillSlot();
                slot.info = new SkillRequest();
                slot.info.id = in.readByte();
                slot.info.name = in.readUTF();
                slot.level = in.readByte();
                slot.range = in.readShort();
                slot.castTime = in.readShort();
                slot.threshold = in.readShort();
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
                Dialog item = new Dialog();
                item.index = in.readByte();
                item.template = new ItemTemplate();
                item.template.id = in.readShort();
                item.template.name = in.readUTF();
                item.template.iconId = in.readShort();
                item.template.category = in.readByte();
                item.quantity = in.readInt();
                (message.command == 4 ? me.bagItems : me.equipped)[item.index] = item;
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
                if (TimedEffect.existsInGame(effectId)) TimedEffect.findInGame(effectId).reset(length);
                else Player.gameEffects.addElement(new TimedEffect(effectId, length));
                break;
            case 21:
                TimedEffect effect = new TimedEffect();
                effect.set(in.readByte(), in.readUTF(), in.readInt());
                GameContext.worldEffects.addElement(effect);
                break;
            case 22:
                int mobId = in.readInt(), state = in.readByte(), hp = in.readInt();
                for (int i = 0; i < GameContext.mobs.size(); i++) {
                    Mob m = (Mob) GameContext.mobs.elementAt(i);
                    if (m.id == mobId) {
                        m.state = state;
                        m.hp = hp;
                        m.dead = hp <= 0;
                    }
                }
                break;
            case 23:
                if (Mob.templates == null) Mob.templates = new MobTemplate[128];
                (Mob.templates[in.readByte()] = new MobTemplate()).ratio = in.readByte();
                break;
            case 24:
                TileMap.width = in.readShort();
                TileMap.height = in.readShort();
                String tiles = in.readUTF();
                TileMap.tiles = new int[tiles.length()];
                for (int i = 0; i < tiles.length(); i++) TileMap.tiles[i] = tiles.charAt(i) - '0';
                break;
            case 25:
                int charId = in.readInt();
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
                GameContext.itemCount = in.readInt();
                me.hpPotions = in.readInt();
                me.mpPotions = in.readInt();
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
            default:
                Logger.log("unknown server message " + message.command);
        }
    }
}
