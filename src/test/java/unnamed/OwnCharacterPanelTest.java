/*
 * Drives the real client through a loopback FakeServer: class setup logs in, sends a full world as
 * server messages and waits until the player is in game. Each test then works the main panel the
 * way a user would. tab() opens it on a tab with soft and arrow keys, row() moves the cursor,
 * fire() opens the row's popup and returns its action codes, and pick() taps one entry by its
 * screen coordinates. The client request that follows is read back from the server and checked
 * field by field. All tests share the static server, GameScreen.mainMenu and GameScreen.popupMenu.
 * Several private MenuScreen members are reached through reflection.
 */
package unnamed;

import static unnamed.Emulator.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panel jobs of the own character, run from the program's own start against a
 * loopback server. The world (messages 1-9 and 30-41) arrives through MessageHandler; keys go in
 * through the canvas; the requests the picks send are read back from the server.
 */
public class OwnCharacterPanelTest {

    /**
     * Shared by every test and replaced whenever enterWorld runs, which includes the second login
     * inside toolsRewardsAndLogOut.
     */
    static FakeServer server;

    @BeforeClass
    public static void enterWorld() throws Exception {
        // enterWorld is also called mid-suite after a logout, so the earlier loopback server is
        // closed before a new one is made.
        if (server != null) {
            server.close();
        }
        server = new FakeServer();
        Emulator.logIn(server);
        // The 125000L in this own-character message is the gold ceiling that
        // amountAndPricePromptChecks tests: 125001 is refused and 125000 is sent.
        server.send(2, 1001, "Thánh Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800,
                (short) 240, (short) 312, 125000L, (byte) 20, (byte) 8);
        server.send(3, (byte) 0, "Chém Gió", (byte) 3, (short) 60, (short) 500, (short) 10);
        server.send(3, (byte) 1, "Hỏa Long Quyền", (byte) 1, (short) 120, (short) 1000, (short) 40);
        // Bag slot 0 holds template 12. That is the item on row 9 of the inventory tab, which the
        // auto-use test adds to and removes from AutoBuy.
        server.send(4, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
        server.send(4, (byte) 4, (short) 203, "Giày Vải", (short) 42, (byte) 2, 1);
        server.send(5, (byte) 0, (short) 101, "Áo Vải", (short) 40, (byte) 0, 1);
        // Message 43 defines option type 6 with a # placeholder. Message 44 on the next line gives
        // the worn item value 12, which the inventory info box shows as "Phòng thủ +12".
        server.send(43, (byte) 6, "Phòng thủ +#");
        server.send(44, (byte) 1, (byte) 0, (byte) 6, 12);
        // The "-1|5" count list is why task.counts[1] is asserted as 5 in taskTabAndWorldMap.
        server.send(30, (short) 1, (byte) 1, (short) 2, "Diệt Sói Xám", "Gặp trưởng làng|Diệt 5 Sói Xám", "-1|5", "");
        server.send(31, (byte) 0, "Làng Văn Lang", "Làng|Rừng|Đồi", "0|1|2");
        server.send(32, 120, 80, 5, 2, (short) 1, (short) 1, (short) 1, 100, (short) 1, (byte) 1, (short) 2,
                3500L, 1200L, (byte) 5, 300, 1000, (short) 720, "Tẩy điểm");
        server.send(33, (byte) 0, (byte) 0, "Chém Gió", (byte) 5, (short) 310, "1|5|10|15|20", "1000|5000|20000|50000|90000",
                "Chém một đường gió", "Sát thương +#", (byte) 0, "20|35|50|70|90", "5|6|7|8|10", "500|500|600|600|700");
        server.send(33, (byte) 1, (byte) 2, "Băng Tâm", (byte) 3, (short) 312, "20|30|40", "50000|120000|300000",
                "Lòng lạnh như băng", "Phòng thủ +#", (byte) 1, "10|15|20", "5|8|10", "10000|15000|20000");
        server.send(34, (byte) 0, "Chém", (byte) 1, (byte) 0, (short) 457, (short) 1, 50, 7);
        server.send(34, (byte) 1, "Lửa", (byte) 0, (byte) 1, (short) 0, (short) 15, 0, 0);
        server.send(41, (byte) 0, (short) 40, (short) 0, (short) 0);
        // One world effect. After the second login the test expects exactly one, so resending it
        // must not add a duplicate.
        server.send(21, (byte) 1, "Nhân đôi kinh nghiệm", 150);
        // Message id 77 is the one whose Settings key "77" becomes 1 once the message is opened in
        // toolsRewardsAndLogOut.
        server.send(38, 77, "Chào mừng", "Chào mừng đến Làng Văn Lang.");
        server.send(9, (short) 0);
        // Blocks for up to 5000 ms until inGame turns true, so no test starts before the world has
        // arrived.
        Emulator.waitUntil("world", 5000, () -> Player.getInstance().inGame);
    }

    @AfterClass
    public static void leave() throws Exception {
        // Panels are closed while the server is still up, since closing uses the same key path as
        // the tests.
        closePanels();
        server.close();
    }

    static void closePanels() throws Exception {
        // The popup is hidden first because key 13 closes an open popup rather than the panel.
        GameScreen.popupMenu.visible = false;
        // Up to five presses are needed because a nested list returns to the tabs on one press
        // (menuType back to 0) and only a second press closes the panel.
        for (int i = 0; i < 5 && GameScreen.mainMenu != null && GameScreen.mainMenu.isOpen; i++) {
            key(13);
            frames(10);
        }
        // Fails the calling test at once if five presses did not close the panel.
        assertFalse(GameScreen.mainMenu != null && GameScreen.mainMenu.isOpen);
    }


    /** Presses and releases one game key (2, 4, 5, 6, 8, 12, 13), then lets the loop run. */
    static void key(int gameKey) throws InterruptedException {
        GameScreen c = GameScreen.canvas;
        // Keys 12 and 13 map straight to soft-key codes -6 and -7. The rest go through the MIDP
        // game-action mapping, and any other value, 5 included, becomes FIRE.
        int code = gameKey == 12 ? -6 : gameKey == 13 ? -7 : c.getKeyCode(gameKey == 2 ? javax.microedition.lcdui.Canvas.UP
                : gameKey == 4 ? javax.microedition.lcdui.Canvas.LEFT : gameKey == 6 ? javax.microedition.lcdui.Canvas.RIGHT
                : gameKey == 8 ? javax.microedition.lcdui.Canvas.DOWN : javax.microedition.lcdui.Canvas.FIRE);
        // Press and release come in one call, then four frames let the game loop consume the key
        // before the caller reads any state.
        c.keyPressed(code);
        c.keyReleased(code);
        frames(4);
    }

    static MenuScreen panel() {
        return GameScreen.mainMenu;
    }

    /** Moves the row cursor down (or up) to row n with keys. */
    static void row(int n) throws InterruptedException {
        // Steps one row per key toward n. The 40-step cap stops a cursor that sticks or wraps from
        // looping forever, and the assert then reports where it stopped.
        for (int i = 0; i < 40 && panel().selectedRow != n; i++) {
            key(panel().selectedRow < n ? 8 : 2);
        }
        assertEquals(n, panel().selectedRow);
    }

    /** Opens the main panel on tab t (key 12, then left/right). */
    static void tab(int t) throws Exception {
        // Starts from a closed panel so key 12 always opens it, whatever the previous test left
        // open.
        closePanels();
        key(12);
        for (int i = 0; i < 6 && panel().selectedIndex != t; i++) {
            key(panel().selectedIndex < t ? 6 : 4);
        }
        // menuType 0 is the tabbed main panel; the tests compare against 0 again after leaving a
        // nested list.
        assertEquals(0, panel().menuType);
        assertEquals(t, panel().selectedIndex);
    }

    /** Fire on the current row; returns the codes of the popup it opens (none: empty). */
    static String fire() throws Exception {
        // Clearing the popup first means popup() reports only a popup this fire opened, never a
        // stale one.
        GameScreen.popupMenu.visible = false;
        key(5);
        frames(3);
        return popup();
    }

    static String popup() throws Exception {
        if (!GameScreen.popupMenu.visible) {
            return "";
        }
        StringBuilder codes = new StringBuilder();
        for (Object item : items()) {
            // Codes are joined with single spaces in list order, for example "1000 1002 2002 2003"
            // for the worn item on row 1.
            codes.append(codes.length() == 0 ? "" : " ").append(((MenuItem) item).action);
        }
        return codes.toString();
    }

    static NamedList items() throws Exception {
        // PopupMenu keeps its entries in a non-public field, so reflection reads the NamedList
        // directly.
        Field f = PopupMenu.class.getDeclaredField("items");
        f.setAccessible(true);
        return (NamedList) f.get(GameScreen.popupMenu);
    }

    /** Taps the popup entry with this code. */
    static void pick(int code) throws Exception {
        for (Object o : items()) {
            MenuItem item = (MenuItem) o;
            if (item.action == code) {
                // Taps two pixels inside the entry's top-left corner, so the tap lands on that
                // entry, and uses press and release like a real touch.
                GameScreen.canvas.pointerPressed(item.x + 2, item.y + 2);
                GameScreen.canvas.pointerReleased(item.x + 2, item.y + 2);
                frames(3);
                return;
            }
        }
        // The failure lists the codes that were on offer, to show what the popup held instead.
        throw new AssertionError("no entry " + code + " in " + popup());
    }

    static void type(String text) throws InterruptedException {
        for (char ch : text.toCharArray()) {
            // Each character goes in as its own key code. Key code -5 follows and submits the
            // prompt.
            GameScreen.canvas.keyPressed(ch);
        }
        try {
            GameScreen.canvas.keyPressed(-5);
        } catch (RuntimeException e) {
            // thrown into the event thread, as on the device: AutoBuy's non-number delay
        }
        frames(3);
    }

    static DataInputStream request(int command) throws InterruptedException {
        // Waits up to 3000 ms for a client message with this command and returns its payload, so
        // callers must read the fields in the order they were written.
        return server.waitFor(command, 3000).in;
    }

    @Test
    public void taskTabAndWorldMap() throws Exception {
        tab(0);
        assertEquals("Diệt Sói Xám", Player.getInstance().task.headerLines[0]);
        assertEquals(5, Player.getInstance().task.counts[1]);
        // Firing on the task row opens the world map list (menuType 4), whose names come from
        // message 31.
        fire();
        assertEquals(4, panel().menuType);
        assertEquals("Làng", GameConfig.locationNames[0]);
        key(13);
        assertEquals(0, panel().menuType);
        assertTrue(panel().isOpen);
    }

    @Test
    public void inventoryItemMenus() throws Exception {
        tab(1);
        row(1);
        assertEquals("1000 1002 2002 2003", fire());
        // The first five characters of each info-box line are dropped before comparing, leaving
        // the item name and its option text.
        assertEquals("the item's text with its option", "Áo Vải|Phòng thủ +12",
                panel().detailBox.lines[0].substring(5) + "|" + panel().detailBox.lines[1].substring(5));
        pick(1000);
        DataInputStream in = request(32);
        // Pick 1000 on the worn item sends message 32 with the bytes 0 and 0.
        assertEquals(0, in.readByte());
        assertEquals(0, in.readByte());
        int y = 80 + 24 + 12 - panel().scrollY; // row 1 of the list, which starts at y 80
        GameScreen.canvas.pointerPressed(120, y);
        GameScreen.canvas.pointerReleased(120, y);
        Emulator.waitUntil("a quick tap on row 1 opens its menu", 3000, () -> GameScreen.popupMenu.visible);
        assertEquals(1, panel().selectedRow);
        GameScreen.popupMenu.visible = false;
        // On page 0, rows 1-8 are the body slots and rows 9 onward are the bag, so row 9 is bag
        // slot 0 and row 13 is bag slot 4.
        row(9);
        assertEquals("2001 1001 2000 2005 1", fire());
        pick(2001);
        in = request(33);
        assertEquals(0, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(0, in.readByte());
        row(13);
        fire();
        pick(1001);
        in = request(32);
        assertEquals(1, in.readByte());
        assertEquals(4, in.readByte());

        // Option type 22 is shown in thousands. The bag hat in slot 6 gets value 3 and the worn
        // item in body slot 3 gets value 2.
        server.send(43, (byte) 22, "Giáp +#K");
        server.send(4, (byte) 6, (short) 205, "Mũ Sắt", (short) 44, (byte) 3, 1);
        server.send(44, (byte) 0, (byte) 6, (byte) 22, 3);
        server.send(5, (byte) 3, (short) 206, "Mũ Vải", (short) 45, (byte) 3, 1);
        server.send(44, (byte) 1, (byte) 3, (byte) 22, 2);
        Player me = Player.getInstance();
        Emulator.waitUntil("options", 3000, () -> me.equipped[3] != null && me.equipped[3].attributes.length == 1);
        Item hat = me.bagItems[6];
        try {
            row(15);
            fire();
            fire(); // the popup asks the upgrade gain each time it opens
            // The gain is the difference in thousands, (3 - 2) * 1000 = 1000.
            assertEquals("both first options count in thousands", 1000, hat.bonus);
            assertEquals("the item keeps its own option", 22, hat.attributes[0].type.id);
            // Resending message 5 with no following 44 leaves the worn item without options, so
            // the hat's gain becomes its own 3 * 1000 = 3000.
            server.send(5, (byte) 3, (short) 206, "Mũ Vải", (short) 45, (byte) 3, 1);
            Emulator.waitUntil("worn without options", 3000, () -> me.equipped[3].attributes.length == 0);
            fire();
            assertEquals("nothing worn with options to compare with", 3000, hat.bonus);
        } finally {
            // The extra hat and worn item are removed again so that later tests see the original
            // rows.
            GameScreen.popupMenu.visible = false;
            me.bagItems[6] = me.equipped[3] = null;
        }
    }

    @Test
    public void infoBoxGoesWithItsPopupAndThePanel() throws Exception {
        tab(1);
        row(1);
        fire();
        assertNotNull(panel().detailBox);
        key(13); // the right soft key closes the popup
        assertNull(panel().detailBox);
        fire();
        frames(20); // enter()'s cooldown, during which the panel does not close
        // The tap lands two pixels inside the panel's close button; closing it must also drop the
        // info box.
        GameScreen.canvas.pointerPressed(panel().closeButton.x + 2, panel().closeButton.y + 2);
        GameScreen.canvas.pointerReleased(panel().closeButton.x + 2, panel().closeButton.y + 2);
        Emulator.waitUntil("panel closed", 3000, () -> !panel().isOpen);
        assertNull(panel().detailBox);
    }

    @Test
    public void autoUseFromTheItemMenu() throws Exception {
        tab(1);
        row(9);
        assertEquals("2001 1001 2000 2005 1", fire());
        // Entry 1 closes the panel and opens the amount prompt for auto-use.
        pick(1);
        assertFalse(panel().isOpen);
        assertTrue(InputWindow.getInstance().visible);
        // A non-number is refused: the item stays off the list and the prompt stays visible.
        type("x");
        assertFalse(AutoBuy.getInstance().containsItem(12));
        assertTrue("the prompt stays open for another try", InputWindow.getInstance().visible);
        key(13);
        tab(1);
        row(9);
        fire();
        pick(1);
        // A valid number adds template 12 and sends message 10 with 0, 1, -1 and the template id.
        type("1");
        assertTrue(AutoBuy.getInstance().containsItem(12));
        DataInputStream in = request(10);
        assertEquals(0, in.readByte());
        assertEquals(1, in.readByte());
        assertEquals(-1, in.readByte());
        assertEquals(12, in.readInt());
        tab(1);
        row(9);
        // Once the item is on the list, the last entry changes from 1 to 2, which removes it
        // again.
        assertEquals("2001 1001 2000 2005 2", fire());
        pick(2);
        assertFalse(AutoBuy.getInstance().containsItem(12));
        assertEquals("Đã xóa ra khỏi danh sách", GameContext.messageBox.text);
    }

    @Test
    public void statsAndSkillRows() throws Exception {
        tab(2);
        row(0);
        // Row 0 of the stats tab offers 9000 and 9006 and shows an info box.
        assertEquals("9000 9006", fire());
        assertNotNull(panel().detailBox);
        pick(9006);
        // 9006 sends message 40 with the ints 0 and 10 and raises the wait popup. The fresh
        // message 32 that follows (first field 121) is what lowers it.
        DataInputStream in = request(40);
        assertEquals(0, in.readInt());
        assertEquals(10, in.readInt());
        assertTrue(WaitPopup.active);
        server.send(32, 121, 80, 5, 2, (short) 1, (short) 1, (short) 1, 100, (short) 1, (byte) 1, (short) 2,
                3500L, 1200L, (byte) 5, 300, 1000, (short) 720, "Tẩy điểm");
        Emulator.waitUntil("stats answer", 3000, () -> !WaitPopup.active);
        row(5);
        fire();
        // Firing on row 5 is only checked by the client sending message 21.
        request(21);
        row(6);
        assertEquals("9002 9003", fire());
        assertEquals("the info box shows the skill's lines", "|4|Chém một đường gió", panel().detailBox.lines[1]);
        pick(9002);
        // 9002 on the skill row reports through the message box, whose text must contain 15.
        assertTrue(GameContext.messageBox.text.contains("15"));
        row(7);
        assertEquals("9004", fire());
    }

    @Test
    public void skillListAndInspectedPlayer() throws Exception {
        tab(2);
        // Message 42 with no payload opens the skill list (menuType 9) as its own one-tab panel.
        server.send(42);
        Emulator.waitUntil("skill list", 3000, () -> panel().isOpen && panel().menuType == 9);
        assertEquals(2, panel().rowCount);
        Field tabs = MenuScreen.class.getDeclaredField("currentTabs");
        tabs.setAccessible(true);
        assertEquals("its own single tab, not the main panel's", 1, ((String[][]) tabs.get(panel())).length);
        assertEquals("a locked row not owned shows the required level", 15, Player.getInstance().skills[1].level);
        assertEquals("an unlocked row keeps its own level", 3, Player.getInstance().skills[0].level);
        row(1);
        fire();
        // Firing on the locked row opens no popup.
        assertFalse(GameScreen.popupMenu.visible);
        Entity entry = new Entity();
        entry.player = new Player();
        entry.player.id = 2001;
        // handleButton is called directly with an Entity that wraps a player whose id is 2001.
        // Button 8004 asks for that player with message 31.
        panel().handleButton(8004, entry);
        assertEquals(2001, request(31).readInt());
        // Messages 35-37 fill in the inspected player, switching the panel to menuType 21 with
        // four rows.
        server.send(35, 2001, "Sơn Tinh", (byte) 1, (short) 15, 2400, 2400, 900, 900, 50000L, (byte) 3, (byte) 1);
        server.send(36, (byte) 2, (short) 150, "Kiếm Gỗ", (short) 60, (byte) 5, 1);
        server.send(37, (byte) 0, (byte) 1, "Hỏa Long Quyền", (byte) 2);
        Emulator.waitUntil("inspected player", 3000, () -> panel().menuType == 21 && Player.getTarget().skills[0] != null);
        assertEquals(4, panel().rowCount);
        row(2);
        assertEquals("2006", fire());
        pick(2006);
        assertEquals(7, request(32).readByte());
        // Key 6 moves to the next tab, where row 2 sends message 28 with byte 2.
        key(6);
        row(2);
        fire();
        assertEquals(2, request(28).readByte());
    }

    @Test
    public void extraCommandRowAsTheServerSays() throws Exception {
        // After this message 1, row 1 of tab 4 opens menuType 20 and row 5's popup leads with code
        // 10030.
        server.send(1, (byte) 1, "", (byte) 1);
        tab(4);
        row(1);
        fire();
        assertEquals(20, panel().menuType);
        row(5);
        assertEquals("10030 10020", fire());
    }

    @Test
    public void toolsRewardsAndLogOut() throws Exception {
        tab(4);
        row(0);
        fire();
        assertEquals(19, panel().menuType);
        tab(4);
        row(3);
        fire();
        assertEquals(22, panel().menuType);
        tab(4);
        row(2);
        fire();
        assertEquals(23, panel().menuType);
        // Opening a message (menuType 24) marks message 77 in Settings.
        row(0);
        fire();
        assertEquals(24, panel().menuType);
        assertEquals(1, Settings.getInt("77"));
        tab(4);
        row(1);
        fire();
        assertEquals(20, panel().menuType);
        row(0);
        fire();
        // Digits go one every two frames because the panel's prompt takes one key per frame.
        for (char digit : "123456".toCharArray()) { // the panel's prompt takes a key a frame
            GameScreen.canvas.keyPressed(digit);
            frames(2);
        }
        key(12); // OK: the code prompt sends the six digits as message -104
        assertEquals(123456, request(-104).readInt());
        Emulator.waitUntil("the code prompt closes the panel", 3000, () -> !panel().isOpen);
        tab(4);
        row(1);
        fire();
        row(1);
        fire();
        assertEquals(0, request(48).readByte());
        // Two ranking pages arrive as message 39: the first has two rows and the second, after key
        // 6, has one.
        server.send(39, (byte) 0, (byte) 2, "Top", "ngày", "5427|567", "Hạng 1|Hạng 2");
        server.send(39, (byte) 1, (byte) 2, "Top", "tuần", "568", "Hạng 1");
        Emulator.waitUntil("reward panel", 3000, () -> panel().menuType == 25 && !WaitPopup.active);
        assertEquals(2, panel().rowCount);
        key(6);
        assertEquals(1, panel().selectedIndex);
        assertEquals(1, panel().rowCount);
        tab(4);
        row(5);
        assertEquals("10019 10020", fire());
        // 10019 logs out: the client sends LOGOUT, leaves the game and clears the saved account
        // and the login field.
        pick(10019);
        request(ActionSender.LOGOUT);
        assertFalse(Player.getInstance().inGame);
        assertEquals("", Settings.getString("acc"));
        assertEquals("", GameScreen.loginForm.userField.text);
        enterWorld();
        // After logging in again the world effect and message lists hold one entry each, so the
        // second login replaces the first login's data rather than adding to it.
        assertEquals("a second login's world effects", 1, GameContext.worldEffects.size());
        tab(4);
        row(2);
        fire();
        assertEquals("a second login's messages", 1, panel().rowCount);
    }

    @Test
    public void oneTapSwitchesTheTabAfterAListOpenedByATap() throws Exception {
        tab(4);
        // 80 + 2 * 24 + 12 is the middle of row 2 with 24-pixel rows starting at y 80, corrected
        // by the list's scroll.
        int y = 80 + 2 * 24 + 12 - panel().scrollY; // row 2, the message list
        GameScreen.canvas.pointerPressed(120, y);
        // Two frames pass between press and release before the tab switch is checked.
        frames(2);
        GameScreen.canvas.pointerReleased(120, y);
        Emulator.waitUntil("message list", 3000, () -> panel().menuType == 23);
        key(13);
        Emulator.waitUntil("tabs", 3000, () -> panel().menuType == 0);
        Field width = MenuScreen.class.getDeclaredField("tabWidth");
        width.setAccessible(true);
        // Five pixels past the left edge of the fourth tab (index 3) in the strip, read through
        // the panel's private tab width.
        int x = panel().tabStripX + 3 * width.getInt(panel()) + 5;
        GameScreen.canvas.pointerPressed(x, 60);
        GameScreen.canvas.pointerReleased(x, 60);
        Emulator.waitUntil("group tab", 3000, () -> panel().selectedIndex == 3);
    }

    /** Rows 1-20 of a page: page 0 starts with the body items, then the bag; later pages are bag only. */
    @Test
    public void slotAndPageMapping() throws Exception {
        Item[] body = new Item[8];
        // With eight body slots, row 8 of page 0 is still a body slot, while row 9 and every row
        // of page 1 are not.
        assertEquals(true, slotRule("isValidSlot", 8, 0, body));
        assertEquals(false, slotRule("isValidSlot", 9, 0, body));
        assertEquals(false, slotRule("isValidSlot", 1, 1, body));
        // slotIndex turns the 1-based row 8 into body index 7.
        assertEquals(7, slotRule("slotIndex", 8, 0, null));
        assertEquals(0, slotRule("overflowSlot", 9, 0, body));
        // Row 1 of page 1 is bag index 12 because page 0's rows 9-20 held bag 0-11; row 9 of page
        // 0 gives bag 0.
        assertEquals(12, slotRule("overflowSlot", 1, 1, body));
        MenuScreen list = new MenuScreen();
        java.lang.reflect.Method pages = MenuScreen.class.getDeclaredMethod("computePages", int.class);
        pages.setAccessible(true);
        // For 28 bag items computePages returns 21 and sets bagPageCount to 2.
        assertEquals(21, pages.invoke(list, 28));
        Field count = MenuScreen.class.getDeclaredField("bagPageCount");
        count.setAccessible(true);
        assertEquals((byte) 2, count.get(list));
        Field page = MenuScreen.class.getDeclaredField("selectedPage");
        page.setAccessible(true);
        // A selectedPage of 5, past the last page, is pulled back to 1, and the result becomes 9.
        page.setInt(list, 5);
        assertEquals(9, pages.invoke(list, 28));
        assertEquals(1, page.getInt(list));
    }

    static Object slotRule(String name, int row, int page, Item[] body) throws Exception {
        // Matches by name only, taking the first declared method so named. A null receiver is used
        // because these rules are static.
        for (java.lang.reflect.Method m : MenuScreen.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // A null body selects the two-argument form, as slotIndex needs.
                return body == null ? m.invoke(null, row, page) : m.invoke(null, row, page, body);
            }
        }
        throw new AssertionError(name);
    }

    /** Trade amount 1..stack, gold amount up to the own gold, consignment quantity up to the stack and within an int. */
    @Test
    public void amountAndPricePromptChecks() throws Exception {
        MenuScreen prompts = new MenuScreen();
        prompts.dialog = new InputWindow();
        Item stack = new Item();
        stack.template = new ItemTemplate();
        stack.quantity = 5;
        stack.index = 3;
        Field item = MenuScreen.class.getDeclaredField("selectedItem");
        item.setAccessible(true);
        item.set(prompts, stack);
        // The stack holds 5, so 6 is refused with invalidQuantity and a non-number is refused as
        // well.
        assertFalse(prompt(prompts, Strings.tradeQuantityTitle, "6"));
        assertEquals(Strings.invalidQuantity, GameContext.messageBox.text);
        assertFalse(prompt(prompts, Strings.tradeQuantityTitle, "x"));
        assertFalse(prompt(prompts, Strings.tradeQuantityTitle, "5"));
        // An accepted trade amount sends message 8: byte 2, an int, the item index 3 and the
        // amount 5.
        DataInputStream in = request(8);
        assertEquals(2, in.readByte());
        in.readInt();
        assertEquals(3, in.readByte());
        assertEquals(5, in.readInt());
        GameScreen.mainMenu.leftColumn.removeAllElements();
        // The gold check refuses one more than the 125000 held and sends the exact amount.
        assertFalse(prompt(prompts, Strings.moneyTitle, "125001"));
        assertEquals(Strings.notEnoughMoney, GameContext.messageBox.text);
        assertFalse(prompt(prompts, Strings.moneyTitle, "125000"));
        in = request(8);
        in.readByte();
        in.readInt();
        in.readByte();
        assertEquals(125000, in.readInt());
        assertTrue(prompt(prompts, Strings.quantityHint + " ", "6"));
        // 5000000000 does not fit in an int, so the prompt stays open with invalidNumber. The
        // price prompt refuses it the same way.
        assertTrue(prompt(prompts, Strings.quantityHint + " ", "5000000000"));
        assertEquals(Strings.invalidNumber, GameContext.messageBox.text);
        assertFalse(prompt(prompts, Strings.quantityHint + " ", "4"));
        // An accepted quantity is stored on the stack itself rather than sent.
        assertEquals(4, stack.amount);
        assertTrue(prompt(prompts, Strings.priceTitle, "5000000000"));
    }

    /** Submits text to a prompt of this title; true while the prompt stays open. */
    static boolean prompt(MenuScreen prompts, String title, String text) {
        // The title alone picks which check handleInput applies, so it is set exactly as that
        // prompt would show it.
        prompts.dialog.title = title;
        prompts.dialog.inputField.text = text;
        prompts.dialog.visible = true;
        // handleInput is called directly; the return value reports whether the check kept the
        // dialog open.
        prompts.handleInput(text, "");
        return prompts.dialog.visible;
    }
}
