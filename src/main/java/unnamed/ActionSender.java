/*
 * Builds each client request as a Message whose first byte is the command and whose body is
 * written from a layout string, then hands it to the shared Session. The private four-argument
 * send walks the layout from left to right. It takes the next int from numbers for each b, s or
 * other letter, and the next string from texts for each S, so both arrays must follow the layout's
 * order. Most public methods only choose a command number, a layout and the values; sendAttack
 * writes its variable-length lists itself. Each Message is closed after its attempt, sent or not.
 */
package unnamed;

/**
 * Sends the client's requests to the server. Each request is one
 * Message: its command byte, then its fields in the order of the parameters, written as the
 * layout says (b byte, s short, i int, S UTF string). stubs/GameServer.java reads the same table.
 */
public class ActionSender {

    /**
     * Only these two command bytes are named; every other method passes its command as a literal
     * number from 3 to 49.
     */
    public static final byte LOGIN = 1;
    public static final byte LOGOUT = 2;

    private static ActionSender instance;

    /**
     * Taken once, when the singleton is created, and used for every request.
     */
    public Session session = Session.getInstance();

    public static ActionSender getInstance() {
        if (instance == null) {
            instance = new ActionSender();
        }
        return instance;
    }

    /**
     * Example: layout "bibi" with {action, playerId, index, amount} writes byte action, int
     * playerId, byte index, int amount. Any letter other than S, b or s writes an int. writeByte
     * keeps only the low 8 bits and writeShort the low 16. If numbers or texts run out before the
     * layout does, the exception is caught and printed and the message is never sent.
     */
    private void send(int command, String layout, int[] numbers, String[] texts) {
        Message message = new Message((byte) command);
        try {
            int n = 0;
            int t = 0;
            for (int i = 0; i < layout.length(); i++) {
                char c = layout.charAt(i);
                if (c == 'S') {
                    String text = texts[t++];
                    // A null text goes out as an empty UTF string, so the server still finds a
                    // length prefix in that position.
                    message.out.writeUTF(text == null ? "" : text);
                } else if (c == 'b') {
                    message.out.writeByte(numbers[n++]);
                } else if (c == 's') {
                    message.out.writeShort(numbers[n++]);
                } else {
                    message.out.writeInt(numbers[n++]);
                }
            }
            // Reached only after every field has been written, so a half-built message is never
            // handed to the session.
            session.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the exception path, so each Message is closed exactly
            // once.
            message.close();
        }
    }

    /**
     * texts is null here, so the layout must contain no S.
     */
    private void send(int command, String layout, int[] numbers) {
        send(command, layout, numbers, null);
    }

    private void send(int command, String layout, String text) {
        send(command, layout, null, new String[] {text});
    }

    public void login(String user, String pass) {
        // User and password go as two UTF strings in that order; numbers is null because the
        // layout holds no number letters.
        send(LOGIN, "SS", null, new String[] {user, pass});
    }

    public void sendChat(String text) {
        send(3, "S", text);
    }

    public void sendWorldChat(String text) {
        send(4, "S", text);
    }

    public void sendPosition() {
        // Coordinates are written as shorts, so values outside -32768 to 32767 lose their high
        // bits.
        send(5, "ss", new int[] {Player.getInstance().x, Player.getInstance().y});
    }

    /** Layout bLL: the type, then the ids of the mobs and of the characters, each list as a count byte and ints. */
    public void sendAttack(NamedList mobs, NamedList chars, int type) {
        Message message = new Message((byte) 6);
        try {
            message.out.writeByte(type);
            // The count is written as a byte, so a list longer than 255 entries gets a wrapped
            // count while all of its ids are still written.
            message.out.writeByte(mobs.size());
            for (int i = 0; i < mobs.size(); i++) {
                // Each element must be a Mob, and each element of chars a Player; any other type
                // throws, the exception is printed, and nothing is sent.
                message.out.writeInt(((Mob) mobs.elementAt(i)).id);
            }
            message.out.writeByte(chars.size());
            for (int i = 0; i < chars.size(); i++) {
                message.out.writeInt(((Player) chars.elementAt(i)).id);
            }
            session.send(message);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            message.close();
        }
    }

    public void sendResurrect() {
        // With an empty layout, the message carries only its command byte.
        send(7, "", null, null);
    }

    public void sendAction(byte action, int playerId, byte index, int amount) {
        send(8, "bibi", new int[] {action, playerId, index, amount});
    }

    public void sendPageRequest(byte action, int playerId, byte index, int value, int extra) {
        send(9, "bibii", new int[] {action, playerId, index, value, extra});
    }

    public void useItem(byte action, byte where, byte index, int templateId) {
        send(10, "bbbi", new int[] {action, where, index, templateId});
    }

    public void sendBuy(byte currency, int templateId) {
        send(11, "bi", new int[] {currency, templateId});
    }

    public void sendCommand(int type, String text, int id) {
        // The numbers and the texts are consumed by separate counters. {type, id} with layout
        // "iSi" therefore writes type, then text, then id.
        send(12, "iSi", new int[] {type, id}, new String[] {text});
    }

    public void giveBeans(int id) {
        send(13, "i", new int[] {id});
    }

    public void sendItemMove(byte action, byte index) {
        send(14, "bb", new int[] {action, index});
    }

    public void sendBuff(int id) {
        send(15, "i", new int[] {id});
    }

    public void sendSkill(int id, int x, int y) {
        send(16, "iii", new int[] {id, x, y});
    }

    public void sendSummon() {
        send(17, "", null, null);
    }

    public void sendQuery(String text) {
        send(18, "S", text);
    }

    public void sendSelection(int index) {
        send(19, "i", new int[] {index});
    }

    public void sendCancel(int id) {
        send(20, "i", new int[] {id});
    }

    public void sendStatReset() {
        send(21, "", null, null);
    }

    public void sendGuildAction(byte action, byte value, String text) {
        send(22, "bbS", new int[] {action, value}, new String[] {text});
    }

    public void sendGuildSearch(String text) {
        send(23, "S", text);
    }

    public void sendGuildQuery(int type, String text, int id) {
        send(24, "iSi", new int[] {type, id}, new String[] {text});
    }

    public void requestGuildTransfer() {
        send(25, "", null, null);
    }

    public void sendJoinRequest(int id) {
        send(26, "i", new int[] {id});
    }

    public void sendJoinReply(int id, byte answer) {
        send(27, "ib", new int[] {id, answer});
    }

    public void requestMails(byte category) {
        send(28, "b", new int[] {category});
    }

    public void sendEntry(int code) {
        send(29, "i", new int[] {code});
    }

    public void friendAction(byte action, int playerId) {
        send(30, "bi", new int[] {action, playerId});
    }

    public void viewPlayer(int playerId) {
        send(31, "i", new int[] {playerId});
    }

    public void itemAction(byte action, byte index) {
        send(32, "bb", new int[] {action, index});
    }

    public void moveItem(byte action, byte where, byte index, short target) {
        // target is sent as a short, unlike the int ids of the other commands.
        send(33, "bbbs", new int[] {action, where, index, target});
    }

    public void shopAction(byte action, int id) {
        send(34, "bi", new int[] {action, id});
    }

    public void sellItem(byte action, byte where, short index) {
        send(35, "bbs", new int[] {action, where, index});
    }

    public void socialAction(int action, String text, int id) {
        send(36, "iSi", new int[] {action, id}, new String[] {text});
    }

    public void requestGroupDetails(int id) {
        send(37, "i", new int[] {id});
    }

    public void selectOption(int id) {
        send(38, "i", new int[] {id});
    }

    public void groupMemberAction(int id, byte action) {
        send(39, "ib", new int[] {id, action});
    }

    public void addPoints(int stat, int points) {
        send(40, "ii", new int[] {stat, points});
    }

    public void inviteAction(byte action, int playerId) {
        send(41, "bi", new int[] {action, playerId});
    }

    public void consignAction(byte action, int itemId, byte currency, int price, int amount) {
        send(42, "bibii", new int[] {action, itemId, currency, price, amount});
    }

    public void memberAction(byte action, byte index) {
        send(43, "bb", new int[] {action, index});
    }

    public void sendText(String text) {
        send(44, "S", text);
    }

    public void groupMessage(byte type, byte id, String text) {
        send(45, "bbS", new int[] {type, id}, new String[] {text});
    }

    public void submitCode(String code) {
        send(46, "S", code);
    }

    public void chatTo(String text, int playerId) {
        // The text is written before the player id, because the layout's S comes first.
        send(47, "Si", new int[] {playerId}, new String[] {text});
    }

    public void requestGift(byte action, int id) {
        send(48, "bi", new int[] {action, id});
    }

    public void sendCheckIn(byte action, int id) {
        send(49, "bi", new int[] {action, id});
    }
}
