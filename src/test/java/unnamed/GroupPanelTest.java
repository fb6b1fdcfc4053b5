/*
 * Drives the list panel end to end. The class logs in once, sends world messages 2, 6 and 9, and
 * then each test fills lists with messages 70-77 and 79-82 and opens them with 78. Helpers move
 * the cursor with key events and tap popup entries and row buttons at positions computed from the
 * panel's private fields through reflection. frames() gives the game loop time to react between
 * steps. The requests the client sends are read back with waitFor and decoded field by field in
 * wire order. closePanel backs out of any open list and clears leftover requests after every test.
 */
package unnamed;

import static unnamed.Emulator.frames;

import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Lists, players and groups. The server's messages 70-82 fill the lists and open them;
 * keys pick rows and popup entries as a user does; the requests are read back from the server.
 */
public class GroupPanelTest {

    /**
     * One server for the whole class, because the emulator boots once per JVM and keeps a single
     * connection.
     */
    static FakeServer server;
    static MenuScreen panel;

    @BeforeClass
    public static void logIn() throws Exception {
        server = new FakeServer();
        Emulator.logIn(server);
        // Fields go out in the order and with the Java types the client reads them. The player
        // sent here is 1001 at (240, 312).
        server.send(2, 1001, "Thánh Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800,
                (short) 240, (short) 312, 125000L, (byte) 20, (byte) 8);
        server.send(6, 2003, "Mỵ Nương", (short) 9, (short) 520, (short) 312, 900, 900);
        server.send(9, (short) 3);
        // inGame turning true shows that the world messages were applied. The panel is then
        // fetched once and shared by all tests.
        Emulator.waitUntil("world", 5000, () -> Player.getInstance().inGame);
        panel = GameScreen.mainPanel();
    }

    @AfterClass
    public static void close() throws Exception {
        // Resets the static group state the group tests leave behind, so later suites in the same
        // JVM start without a group.
        Player.getInstance().group = null;
        GroupMessage.entries.removeAllElements();
        server.close();
    }

    @After
    public void closePanel() throws Exception {
        GameScreen.closeMenu();
        WaitPopup.clear();
        // Back from types 8, 11 and 16 leads to the command menu (20), from 18 and 20 to the tabs.
        for (int i = 0; i < 3 && panel.isOpen; i++) {
            // Each prepareScreen steps back one level, followed by 20 frames for the slide. Three
            // rounds cover the longest chain named above: type 8, then the command menu 20, then
            // the tabs, then closed.
            panel.prepareScreen();
            frames(20);
        }
        assertFalse(panel.isOpen);
        // Drops requests sent while backing out, such as the ranking's 20 on close, so the next
        // test's waitFor cannot match them.
        server.requests.clear();
    }

    static void key(int gameAction) throws InterruptedException {
        // Key codes are looked up from game actions, so the test does not depend on the emulated
        // device's key mapping.
        int code = GameScreen.canvas.getKeyCode(gameAction);
        GameScreen.canvas.keyPressed(code);
        GameScreen.canvas.keyReleased(code);
        // Three frames let the loop handle the press before the next key arrives.
        frames(3);
    }


    /** Message 78 opens the list; waits until it has slid in and painted. */
    static void show(int type, int mode, String title) throws Exception {
        // The byte casts matter: send encodes by Java type, so type and mode go out as single
        // bytes before the title string.
        server.send(78, (byte) type, (byte) mode, title);
        Emulator.waitUntil("type " + type, 5000, () -> panel.isOpen && panel.menuType == type);
        // After 20 frames for the slide-in, paint() renders the panel into an off-screen image the
        // size of the screen, so its painting code runs once outside the game loop.
        frames(20);
        paint();
    }

    static void paint() {
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight);
        panel.paint(new DrawContext(image.getGraphics()));
    }

    /** Moves the cursor to the row and picks it, then the popup entry at position entry (-1: no popup). */
    static void pick(int row, int entry) throws Exception {
        // At most ten DOWN presses, so a row that is never reached fails the assert below instead
        // of looping forever.
        for (int i = 0; i < 10 && panel.selectedRow != row; i++) {
            key(DOWN);
        }
        assertEquals(row, panel.selectedRow);
        key(FIRE);
        frames(3);
        if (entry >= 0) {
            assertTrue("popup", GameScreen.popupMenu.visible);
            // A tap, as a key press would also reach the prompt a popup entry opens.
            java.lang.reflect.Field items = PopupMenu.class.getDeclaredField("items");
            items.setAccessible(true);
            MenuItem item = (MenuItem) ((NamedList) items.get(GameScreen.popupMenu)).elementAt(entry);
            GameScreen.canvas.pointerPressed(item.x + 1, item.y + 1);
            GameScreen.canvas.pointerReleased(item.x + 1, item.y + 1);
            frames(3);
        }
    }

    @Test
    public void zoneListSendsThePickWhenClosed() throws Exception {
        // Two zone rows with indexes 0 and 1. Picking row 1 sends request 19 whose first int is 1,
        // and the list then closes by itself.
        server.send(70, (byte) 0, (byte) 0, 1, 12, 50, "Sơn Tinh", 1, "Thủy Tinh", 2);
        server.send(70, (byte) 1, (byte) 2, -1, 3, 50, "", 0, "", 0);
        show(3, 2, "Văn Lang");
        assertEquals(2, panel.rowCount);
        pick(1, -1);
        assertEquals(1, server.waitFor(19, 3000).in.readInt());
        Emulator.waitUntil("closed", 3000, () -> !panel.isOpen);
    }

    @Test
    public void twoLineListSendsMessage91() throws Exception {
        server.send(71, (byte) 0, "Cây Đậu cấp 1", "5 hạt");
        server.send(71, (byte) 1, "Cây Đậu cấp 2", "8 hạt");
        show(14, 0, "");
        pick(1, -1);
        // The request's command byte is -91, and its first byte is the picked row, 1.
        assertEquals(1, server.waitFor(-91, 3000).in.readByte());
    }

    @Test
    public void chatLogTogglesAndChatsWithAnEntry() throws Exception {
        server.send(72, 2001, "Sơn Tinh", (short) 1, "Chào!");
        server.send(72, 2002, "Thủy Tinh", (short) 1, "Xin chào");
        show(8, 0, "");
        // Two entries give three rows. Row 0 is the toggle that pick(0, -1) flips, and row 1 is
        // entry 2002, the one sent last, as the chat request below shows.
        assertEquals(3, panel.rowCount);
        boolean on = panel.chatVisible;
        pick(0, -1);
        assertEquals(!on, panel.chatVisible);
        pick(1, 0);
        ShopPanelTest.answer(panel, Strings.chatTitle, "hẹn gặp");
        Message chat = server.waitFor(47, 3000);
        // Request 47 carries the typed text first, then the id of the row's entry.
        assertEquals("hẹn gặp", chat.in.readUTF());
        assertEquals(2002, chat.in.readInt());
        pick(1, 0); // reopened, the prompt starts empty: OK sends nothing
        ShopPanelTest.press(-6);
        frames(5);
        // Synchronised on server because its reader thread adds to requests under the same
        // monitor.
        synchronized (server) {
            assertTrue(server.requests.stream().noneMatch(m -> m.command == 47));
        }
        // Popup entry 3 on the same row sends request 30 with the byte 2 and then the entry's id,
        // 2002.
        pick(1, 3);
        Message friend = server.waitFor(30, 3000);
        assertEquals(2, friend.in.readByte());
        assertEquals(2002, friend.in.readInt());
    }

    @Test
    public void commandListSendsTheChoiceOfTheRow() throws Exception {
        server.send(73, (byte) 0, 2003, "Nhận nhiệm vụ", "", "");
        server.send(73, (byte) 1, 2003, "Đổi đậu", "10 hạt", "7");
        show(10, 0, "");
        // The command rows name 2003, the character sent in message 6 at setup, and the panel
        // resolves gameTarget to it before any pick.
        assertEquals("Mỵ Nương", panel.gameTarget.name);
        pick(1, -1);
        // Row 1's request 12 carries the target id, an empty string and 7, the row's last field
        // parsed as an int. After it, itemList is empty.
        Message command = server.waitFor(12, 3000);
        assertEquals(2003, command.in.readInt());
        assertEquals("", command.in.readUTF());
        assertEquals(7, command.in.readInt());
        assertEquals(0, panel.itemList.size());
    }

    @Test
    public void playerItemAndInvitationListsAndTheirPopups() throws Exception {
        server.send(74, (byte) 0, 2001, "Sơn Tinh", (short) 1, "Cấp 15");
        show(11, 0, "");
        pick(0, 1);
        // Entry 1 of the player row's popup sends request 31 with the row's id.
        assertEquals(2001, server.waitFor(31, 3000).in.readInt());
        server.send(74, (byte) 1, 2002, "Thủy Tinh", (short) 1, "Cấp 14");
        // Sending 78 again for the type already open rebuilds the list with the added row, so no
        // show() wait is needed.
        server.send(78, (byte) 11, (byte) 0, "");
        Emulator.waitUntil("rebuilt", 3000, () -> panel.rowCount == 2);

        server.send(75, (byte) 0, (short) 12, "Đậu Thần", (short) 120);
        server.send(75, (byte) 1, (short) 25, "Bình Máu", (short) 131);
        show(16, 0, "");
        pick(1, 0);
        Message take = server.waitFor(43, 3000);
        // Request 43 carries two bytes, both 1 when popup entry 0 of row 1 is picked.
        assertEquals(1, take.in.readByte());
        assertEquals(1, take.in.readByte());
        server.send(75, (byte) 0, (short) 12, "Đậu Thần", (short) 120);
        server.send(78, (byte) 16, (byte) 0, "");
        // A message with index 0 followed by 78 leaves a single row.
        Emulator.waitUntil("rebuilt", 3000, () -> panel.rowCount == 1);

        server.send(76, (byte) 0, 2002, "Thủy Tinh", (short) 1, "mời vào nhóm");
        show(18, 0, "");
        pick(0, 1);
        // On the invitation row, popup entry 1 sends request 41 with 1 and the inviter's id, and
        // entry 0 sends 41 with 2.
        Message refuse = server.waitFor(41, 3000);
        assertEquals(1, refuse.in.readByte());
        assertEquals(2002, refuse.in.readInt());
        pick(0, 0);
        assertEquals(2, server.waitFor(41, 3000).in.readByte());
    }

    @Test
    public void rankingSendsTheEntryAndTheCancelOnClose() throws Exception {
        server.send(77, (byte) 0, 501, 2001, (short) 1, "Sơn Tinh", "Cấp 15", 98000L);
        server.send(77, (byte) 1, 502, 1001, (short) 1, "Thánh Gióng", "Cấp 12", 125000L);
        show(15, 1, "Cao thủ");
        assertEquals("Cao thủ", panel.title);
        pick(1, 0);
        assertEquals(502, server.waitFor(29, 3000).in.readInt());
        // Backing out of the ranking list sends request 20 with -1.
        panel.prepareScreen();
        assertEquals(-1, server.waitFor(20, 3000).in.readInt());
    }

    @Test
    public void groupTabSearchJoinMembersAndLeave() throws Exception {
        // Message 79 with id -1 and empty strings gives the player no own group. Its last byte 2
        // and short 0 differ from the values ownGroup sends.
        server.send(79, -1, "", "", "", (short) 0, (short) 0, (short) 0, "", "", 0L, 0L, 0L, 0L, (byte) 2, (short) 0);
        GameScreen.openMainMenu();
        frames(20);
        // Each RIGHT steps the main tab. Reaching tab 3 sends request 18 with an empty string.
        while (panel.selectedIndex != 3) {
            key(javax.microedition.lcdui.Canvas.RIGHT);
        }
        assertEquals("", server.waitFor(18, 3000).in.readUTF());
        server.send(80, (byte) 0, 31, "Lạc Hồng", "Cấp 3", "Bang cũ", (short) 12, (short) 30, (short) 3, "Làng", "Đồng minh", 0L, 0L, 0L, 0L);
        server.send(78, (byte) 0, (byte) 0, "");
        // One record gives three rows, and the record is row 2 after the tab's two leading rows.
        Emulator.waitUntil("search result", 3000, () -> panel.rowCount == 3);
        paint();
        pick(2, 0);
        Message join = server.waitFor(36, 3000);
        // Request 36 starts with 2 here and with 0 when a group is created. The string in between
        // is skipped, and then comes the group id 31.
        assertEquals(2, join.in.readInt());
        join.in.readUTF();
        assertEquals(31, join.in.readInt());

        server.send(79, 31, "Lạc Hồng", "Cấp 3", "Bang cũ", (short) 13, (short) 30, (short) 3, "Làng", "Thành viên", 0L, 0L, 0L, 0L, (byte) 0, (short) 0);
        server.send(81, (byte) 0, 1001, "Thánh Gióng", (short) 12, (byte) 0, (short) 1);
        server.send(81, (byte) 1, 2001, "Sơn Tinh", (short) 15, (byte) 2, (short) 1);
        server.send(82, (byte) 0, 1, 2001, (byte) 0, "Sơn Tinh", "Chào!", "");
        server.send(78, (byte) 0, (byte) 0, "");
        // In the own group's view the message list shows three rows: two leading rows and the one
        // message sent with 82.
        Emulator.waitUntil("own group", 3000, () -> panel.showingGroupMessages && panel.rowCount == 3);
        paint();

        // Row 0, third button: the members; the leader's popup for a member ends with 5004.
        headerButton(2);
        assertTrue(panel.showingMembers);
        // Four rows: the two members sent with 81, after two leading rows.
        assertEquals(4, panel.rowCount);
        paint();
        pick(3, 2);
        Message kick = server.waitFor(39, 3000);
        assertEquals(2001, kick.in.readInt());
        // Here request 39 ends with the action byte -1, while the entries picked in
        // leaderMemberActionsAndMessageRequests send 0, 1 and 2.
        assertEquals(-1, kick.in.readByte());
        // Row 0, third button of the member view: leave, after its confirm (4008).
        headerButton(2);
        assertTrue(GameScreen.popupMenu.visible);
        // FIRE picks the confirm popup's entry, and request 22 then carries 3 and -1.
        GameScreen.canvas.keyPressed(GameScreen.canvas.getKeyCode(FIRE));
        Message leave = server.waitFor(22, 3000);
        assertEquals(3, leave.in.readByte());
        assertEquals(-1, leave.in.readByte());
    }

    /** Opens the group tab (main tab 3) with no own group. */
    static void groupTab() throws Exception {
        server.send(79, -1, "", "", "", (short) 0, (short) 0, (short) 0, "", "", 0L, 0L, 0L, 0L, (byte) 2, (short) 0);
        GameScreen.openMainMenu();
        frames(20);
        while (panel.selectedIndex != 3) {
            key(javax.microedition.lcdui.Canvas.RIGHT);
        }
    }

    /** The group tab with no own group, showing one group record (31) from the server. */
    static void groupRecord() throws Exception {
        groupTab();
        // Unlike in the join test, the four longs are 7, 1500, 200 and 125000, so the details box
        // has values to show.
        server.send(80, (byte) 0, 31, "Lạc Hồng", "Cấp 3", "Bang cũ", (short) 12, (short) 30, (short) 3, "Làng", "Đồng minh", 7L, 1500L, 200L, 125000L);
        server.send(78, (byte) 0, (byte) 0, "");
        Emulator.waitUntil("records", 3000, () -> panel.rowCount == 3);
    }

    @Test
    public void groupPromptsAndDetails() throws Exception {
        groupRecord();
        // With no own group, button 0 opens the create prompt. Request 36 then carries 0, the
        // typed name and -1.
        headerButton(0);
        ShopPanelTest.answer(panel, Strings.guildCreateTitle, "Âu Cơ");
        Message create = server.waitFor(36, 3000);
        assertEquals(0, create.in.readInt());
        assertEquals("Âu Cơ", create.in.readUTF());
        assertEquals(-1, create.in.readInt());
        server.send(78, (byte) 0, (byte) 0, "");  // the answer ends the wait popup
        frames(5);
        // Button 1 sends request 22 with 1 first, and then the search prompt takes the text sent
        // as request 23.
        headerButton(1);
        assertEquals(1, server.waitFor(22, 3000).in.readByte());
        ShopPanelTest.answer(panel, Strings.guildSearchTitle, "Lạc");
        assertEquals("Lạc", server.waitFor(23, 3000).in.readUTF());
        // activeList is private. Calling its handleButton(2, null) directly, followed by 20
        // frames, leads to the list where row 2, popup entry 1 sends 37 with the group id.
        java.lang.reflect.Field list = MenuScreen.class.getDeclaredField("activeList");
        list.setAccessible(true);
        ((PopupList) list.get(panel)).handleButton(2, null);
        frames(20);
        pick(2, 1);
        assertEquals(31, server.waitFor(37, 3000).in.readInt());

        // ownGroup switches the same panel to a group the player leads. There button 0 renames:
        // request 45 carries 4, the group id as a byte, and the new name.
        ownGroup();
        headerButton(0);
        ShopPanelTest.answer(panel, Strings.guildRenameTitle, "Hồng Bàng");
        Message rename = server.waitFor(45, 3000);
        assertEquals(4, rename.in.readByte());
        assertEquals(31, rename.in.readByte());
        assertEquals("Hồng Bàng", rename.in.readUTF());
    }

    @Test
    public void aGroupRecordsBoxShowsTheValuesItsRowBrought() throws Exception {
        groupRecord();
        pick(2, -1);
        assertEquals("|7|" + Strings.rankLabel + ": 7|1|" + Strings.scoreLabel + ": 1500",
                panel.detailBox.lines[3] + panel.detailBox.lines[4]);
        assertEquals("|4|" + Strings.bonusLabel + ": 200|4|" + Strings.valueLabel + ": " + Geometry.format(125000L),
                panel.detailBox.lines[6] + panel.detailBox.lines[7]);
    }

    @Test
    public void anUnansweredRequestShowsTheWaitPopupUntilItTimesOut() throws Exception {
        groupRecord();
        // Request 37 gets no answer here, so the wait popup stays active.
        pick(2, 1);
        assertEquals(31, server.waitFor(37, 3000).in.readInt());
        assertTrue(WaitPopup.active);
        ShopPanelTest.press(-7); // the wait popup holds the panel's keys
        frames(20);
        assertTrue(panel.isOpen);
        // The 10 s limit leaves room for the popup's 8 s timeout. Once the popup is gone, -7
        // reaches the panel and closes it.
        Emulator.waitUntil("shown and timed out", 10000, () -> !WaitPopup.active);
        ShopPanelTest.press(-7);
        Emulator.waitUntil("closed", 3000, () -> !panel.isOpen);
    }

    /** The player leads group 31 (members of grades 0, 1, 2); a join request and an answerable request. */
    static void ownGroup() throws Exception {
        server.send(79, 31, "Lạc Hồng", "Cấp 3", "Bang cũ", (short) 13, (short) 30, (short) 3, "Làng", "Thành viên", 0L, 0L, 0L, 0L, (byte) 0, (short) 1);
        server.send(81, (byte) 0, 1001, "Thánh Gióng", (short) 12, (byte) 0, (short) 1);
        server.send(81, (byte) 1, 2001, "Sơn Tinh", (short) 15, (byte) 1, (short) 1);
        server.send(81, (byte) 2, 2002, "Thủy Tinh", (short) 14, (byte) 2, (short) 1);
        // The first message has one option. The second has two, separated by '|', which rowButton
        // counts as two 40 px buttons.
        server.send(82, (byte) 0, 7, 2002, (byte) 1, "Thủy Tinh", "xin vào bang", "Nhận");
        server.send(82, (byte) 1, 8, 2001, (byte) 2, "Sơn Tinh", "mời đi săn", "Đồng ý|Từ chối");
        server.send(78, (byte) 0, (byte) 0, "");
        Emulator.waitUntil("own group", 3000, () -> panel.showingGroupMessages && panel.rowCount == 4);
    }

    @Test
    public void leaderMemberActionsAndMessageRequests() throws Exception {
        groupTab();
        ownGroup();
        // Picking message row 2 sends request 26 with message id 7. Picking row 3 sends 27 with id
        // 8 and 1, and that row's second button sends 27 with 0.
        pick(2, -1);
        assertEquals(7, server.waitFor(26, 3000).in.readInt());
        pick(3, -1);
        Message yes = server.waitFor(27, 3000);
        assertEquals(8, yes.in.readInt());
        assertEquals(1, yes.in.readByte());
        rowButton(3, 1);
        Message no = server.waitFor(27, 3000);
        assertEquals(8, no.in.readInt());
        assertEquals(0, no.in.readByte());

        headerButton(2);
        // Five rows: the three members after two leading rows.
        assertEquals(5, panel.rowCount);
        int[][] picks = {{3, 1, 2001, 0}, {4, 0, 2002, 1}, {3, 2, 2001, 2}};  // 5001, 5002, 5003
        // Each entry of picks holds the row, the popup entry, the expected member id and the
        // expected action byte.
        for (int[] p : picks) {
            pick(p[0], p[1]);
            Message action = server.waitFor(39, 3000);
            assertEquals(p[2], action.in.readInt());
            assertEquals(p[3], action.in.readByte());
        }
        headerButton(0);  // back to the messages; a group-tab action drops the member popup's figure
        assertTrue(panel.showingGroupMessages);
    }

    /** Taps a button of row 0 of the group tab, as the user does on a touch screen. */
    static void headerButton(int button) throws Exception {
        java.lang.reflect.Field width = MenuScreen.class.getDeclaredField("tabWidth");
        java.lang.reflect.Field labels = MenuScreen.class.getDeclaredField("tabLabels");
        width.setAccessible(true);
        labels.setAccessible(true);
        // The buttons are centred in the panel, so button b's centre is the panel centre, minus
        // half the total width, plus b + 0.5 widths. For example, with panelX 0, panelWidth 240,
        // three labels and w 60, button 1 is at 120 - 90 + 60 + 30 = 120.
        int w = width.getInt(panel);
        tap(panel.panelX + panel.panelWidth / 2 - ((String[][]) labels.get(panel)).length * w / 2 + button * w + w / 2, 0);
    }

    /** Taps a button of a group message row (40 px buttons at the row's right end). */
    static void rowButton(int row, int button) throws Exception {
        // row - 2 because messages start at row 2. Buttons are right-aligned 2 px from the panel
        // edge, so with two options button 1's centre is at panelX + panelWidth - 22.
        int n = ((GroupMessage) GroupMessage.entries.elementAt(row - 2)).options.length;
        tap(panel.panelX + panel.panelWidth - 2 - n * 40 + button * 40 + 20, row);
    }

    static void tap(int x, int row) throws Exception {
        java.lang.reflect.Field height = MenuScreen.class.getDeclaredField("rowHeight");
        height.setAccessible(true);
        // The tap's y is originY plus row times rowHeight, 12 px down, minus the scroll offset.
        // For example, row 3 with rowHeight 30, originY 40 and no scroll gives 142.
        int y = panel.originY + row * height.getInt(panel) + 12 - panel.scrollY;
        GameScreen.canvas.pointerPressed(x, y);
        // Two frames pass between press and release, and 15 after the release, for the panel to
        // act on the tap.
        frames(2);
        GameScreen.canvas.pointerReleased(x, y);
        frames(15);
    }
}
