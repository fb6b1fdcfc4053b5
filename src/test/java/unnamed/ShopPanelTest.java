package unnamed;

import static unnamed.Emulator.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The panel jobs of shops and items, from the server's messages (50-63) through keys to
 * the requests read back from the loopback server.
 */
public class ShopPanelTest {

    /**
     * One connection and one logged-in player are shared by every test in the class, so bag and
     * panel state carry over; reset() clears the requests between tests.
     */
    static FakeServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = new FakeServer();
        Emulator.logIn(server);
        server.send(2, 1001, "Thánh Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800,
                (short) 240, (short) 312, 125000L, (byte) 20, (byte) 8);
        server.send(9, (short) 3);
        Emulator.waitUntil("world", 5000, () -> Player.getInstance().inGame);
    }

    @AfterClass
    public static void close() throws Exception {
        server.close();
    }

    /** Bag: slot 0 a stack of 25 beans, slot 1 one potion, slot 2 a second stack of beans. */
    static void bag() throws Exception {
        // The first byte picks the container: 0 is the bag here, 1 the worn items and 2 the
        // storage in later tests. The last int is the quantity.
        server.send(56, (byte) 0, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
        server.send(56, (byte) 0, (byte) 1, (short) 25, "Bình Máu", (short) 131, (byte) 6, 1);
        server.send(56, (byte) 0, (byte) 2, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 5);
        // Slot 2 is sent last, so by the time it appears the earlier slots are expected to be in
        // place too.
        Emulator.waitUntil("bag", 5000, () -> Player.getInstance().bagItems[2] != null);
    }

    /** Closes what a test left open and drops the requests it did not read. */
    @After
    public void reset() throws Exception {
        // Closing the popup first matters: the wait below calls cleanupScreen only while no popup
        // is visible.
        GameScreen.closeMenu();
        MenuScreen panel = GameScreen.mainMenu;
        if (panel != null) {
            if (panel.dialog != null) {
                panel.dialog.visible = false;
            }
            InputWindow.getInstance().visible = false;
            WaitPopup.clear();
            // cleanupScreen is retried on each poll until the panel reports closed, or the wait
            // fails after 5 s.
            Emulator.waitUntil("panel closed", 5000, () -> {
                if (panel.isOpen && !GameScreen.popupMenu.visible) {
                    panel.cleanupScreen();
                }
                return !panel.isOpen;
            });
        }
        // These two frames let a pick still pending (picks run two frames later) send its request
        // before the list is cleared, so it cannot leak into the next test.
        frames(2);
        // The server thread adds requests under this lock, so it is cleared under the same lock.
        synchronized (server) {
            server.requests.clear();
        }
    }

    static MenuScreen opened(int type) throws InterruptedException {
        Emulator.waitUntil("panel type " + type, 5000, () -> GameScreen.mainMenu != null && GameScreen.mainMenu.isOpen
                && GameScreen.mainMenu.menuType == type);
        // 22 frames are the 20 refused by enter() plus the 2 a key needs to take effect.
        frames(22); // enter() refuses input for 20 frames
        return GameScreen.mainMenu;
    }


    static void key(int gameAction) throws InterruptedException {
        press(GameScreen.canvas.getKeyCode(gameAction));
    }

    static void press(int code) throws InterruptedException {
        GameScreen.canvas.keyPressed(code);
        GameScreen.canvas.keyReleased(code);
        // A pick runs two frames after its key, so each press waits for it.
        frames(2);
    }

    static void type(String text) throws InterruptedException {
        for (char c : text.toCharArray()) {
            // The character code itself is sent as the key code, which is how text reaches an
            // input field.
            press(c);
        }
    }

    /** Moves the row cursor to the row and picks it; the pick runs two frames later. */
    static void pickRow(MenuScreen panel, int row) throws InterruptedException {
        moveTo(panel, row);
        key(Canvas.FIRE);
        Emulator.waitUntil("popup", 5000, () -> GameScreen.popupMenu.visible);
    }

    static void moveTo(MenuScreen panel, int row) throws InterruptedException {
        // At most 40 presses, so a row that is never reached fails on the assert below instead of
        // looping forever.
        for (int i = 0; i < 40 && panel.selectedRow != row; i++) {
            key(Canvas.DOWN);
        }
        assertEquals(row, panel.selectedRow);
    }

    /**
     * Taps entry n of the popup. (A key would do the same, but the stand-in host also leaves the
     * picking key to the panel and to a prompt the pick opens, which confirms it at once.)
     */
    static void pickEntry(int n) throws Exception {
        // items is read by reflection, and n indexes the popup's entries in display order.
        java.lang.reflect.Field items = PopupMenu.class.getDeclaredField("items");
        items.setAccessible(true);
        MenuItem entry = (MenuItem) ((NamedList) items.get(GameScreen.popupMenu)).elementAt(n);
        GameScreen.canvas.pointerPressed(entry.x + 2, entry.y + 2);
        GameScreen.canvas.pointerReleased(entry.x + 2, entry.y + 2);
        frames(2);
    }

    /** Types into the panel's prompt and confirms it with the left soft key. */
    static void answer(MenuScreen panel, String title, String text) throws InterruptedException {
        Emulator.waitUntil("prompt " + title, 5000, () -> panel.dialog != null && panel.dialog.visible && panel.dialog.title.equals(title));
        // The loop ends only once a press of key 8 has emptied the field.
        while (!panel.dialog.inputField.text.isEmpty()) {
            press(8); // a prompt kept open after a refusal keeps its text
        }
        type(text);
        press(-6);
    }

    static void shop(int mode, Object[][] items) throws Exception {
        // Mode 2 builds five tabs and every other mode builds two; tabs 0 and 4 get a last byte of
        // 3, the rest 0.
        int tabs = mode == 2 ? 5 : 2;
        for (int tab = 0; tab < tabs; tab++) {
            server.send(50, (byte) tab, "Thẻ", "" + tab, (byte) (tab == 0 || tab == 4 ? 3 : 0));
        }
        for (Object[] item : items) {
            server.send(51, item);
        }
        // Message 52 is sent after the tabs (50) and items (51) it refers to.
        server.send(52, (byte) mode, (byte) tabs);
    }

    static String request(int command, String layout) throws Exception {
        // This waits up to 2 s for the request and decodes its fields in layout order.
        return java.util.Arrays.toString(fields(server.waitFor(command, 2000), layout));
    }

    static void noRequest(int command) throws InterruptedException {
        // Four frames give a late request time to arrive; the check covers only that window.
        frames(4);
        synchronized (server) {
            assertTrue("no request " + command, server.requests.stream().noneMatch(m -> m.command == command));
        }
    }

    /**
     * Each value's Java type must match its place in the shopitem layout bbsSsbiiiiilbb (14
     * fields). A gold or coin of -1 leaves that price out.
     */
    static Object[] item(int tab, int slot, int id, int quantity, int itemId, int gold, int coin, int state) {
        return new Object[] {(byte) tab, (byte) slot, (short) id, "Món " + id, (short) 40, (byte) 0, quantity, itemId,
            gold, coin, -1, 0L, (byte) 0, (byte) state};
    }

    static int[] fields(Message m, String layout) throws Exception {
        DataInputStream in = m.in;
        int[] f = new int[layout.length()];
        for (int i = 0; i < f.length; i++) {
            char c = layout.charAt(i);
            // Any letter other than b or s reads an int. For example, "bi" over a byte 0 and an
            // int 101 gives [0, 101].
            f[i] = c == 'b' ? in.readByte() : c == 's' ? in.readShort() : in.readInt();
        }
        return f;
    }

    @Test
    public void shopBuysWithGoldOrCoinAndSellsFromTheBagTab() throws Exception {
        bag();
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 500, 20, 0)});
        MenuScreen panel = opened(1);
        assertEquals(2, panel.tabTable[1].length);
        pickRow(panel, 0);
        pickEntry(0); // gold price: 3000
        assertEquals("[0, 101]", java.util.Arrays.toString(fields(server.waitFor(34, 2000), "bi")));
        // Closing the popup makes the next pickRow wait for a fresh popup; a popup still visible
        // would satisfy that wait at once.
        GameScreen.closeMenu();
        pickRow(panel, 0);
        pickEntry(1); // coin price: 3001
        assertEquals("[1, 101]", java.util.Arrays.toString(fields(server.waitFor(34, 2000), "bi")));

        // the last tab is the own bag: rows from 1 on are body slots, then bag slots; 3002 sells
        GameScreen.openMainMenu();
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 500, 20, 0)});
        panel = opened(1);
        key(Canvas.RIGHT);
        assertEquals(1, panel.selectedIndex);
        pickRow(panel, 9); // row 1..8 body, 9 = bag slot 0
        pickEntry(0);
        assertEquals("[0, 1, 0]", java.util.Arrays.toString(fields(server.waitFor(35, 2000), "bbs")));
    }

    @Test
    public void buyManySendsOneBuyATickAtLeast200msApartThenSaysDone() throws Exception {
        // Gold 0, coin 20: only the coin price is used below.
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 0, 20, 0)});
        MenuScreen panel = opened(1);
        pickRow(panel, 0);
        pickEntry(1); // coin price, then "Mua Nhiều" (AutoBuy id 3)
        Emulator.waitUntil("quantity prompt", 5000, () -> InputWindow.getInstance().visible);
        type("x"); // the numeric field takes no letters: the text stays empty
        try {
            press(10);
        } catch (NumberFormatException e) {
            // AutoBuy parses before it changes anything; the host's key loop drops the throw
        }
        press(-7); // the prompt stays open after a non-number: cancel it
        // Ten frames give a buy that slipped through time to reach the server.
        frames(10);
        synchronized (server) {
            assertTrue("a non-number buys nothing", server.requests.stream().noneMatch(m -> m.command == 11));
        }

        GameScreen.openMainMenu();
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 0, 20, 0)});
        panel = opened(1);
        pickRow(panel, 0);
        pickEntry(1);
        Emulator.waitUntil("quantity prompt", 5000, () -> InputWindow.getInstance().visible);
        type("3");
        // This is a press only, with no release or frames, so polling starts right away and the
        // first timestamp sits close to the first buy.
        GameScreen.canvas.keyPressed(10); // poll from the confirming key on
        long[] seen = new long[3]; // when each buy arrived, polled every 5 ms
        for (int n = 0; n < 3; ) {
            synchronized (server) {
                n = (int) server.requests.stream().filter(m -> m.command == 11).count();
            }
            for (int i = 0; i < n; i++) {
                // Each slot is stamped only the first time the count covers it, so seen[i] is when
                // buy i+1 arrived, to within about 5 ms.
                if (seen[i] == 0) {
                    seen[i] = System.currentTimeMillis();
                }
            }
            Thread.sleep(5);
        }
        for (int i = 0; i < 3; i++) {
            // waitFor takes each buy off the list in order, which is why the later "no fourth buy"
            // check finds none unless a fourth one came.
            assertEquals("coin only: code 1, as the panel's 3001", "[1, 101]",
                    java.util.Arrays.toString(fields(server.waitFor(11, 100), "bi")));
            // The limit of 190 rather than 200 allows for the 5 ms polling. For example, arrivals
            // at 0, 203 and 404 ms pass.
            assertTrue("one a tick, at least 200 ms apart: " + java.util.Arrays.toString(seen), i == 0 || seen[i] - seen[i - 1] >= 190);
        }
        Emulator.waitUntil("Xong!", 3000, () -> "Xong!".equals(GameContext.messageBox.text));
        frames(10);
        synchronized (server) {
            assertTrue("no fourth buy", server.requests.stream().noneMatch(m -> m.command == 11));
        }
    }

    @Test
    public void marketPagesAreRequestedByWrappingWithTheWaitPopup() throws Exception {
        shop(2, new Object[][] {item(0, 0, 201, 1, 7001, 900, -1, 0)});
        // Message 53 gives the tab, the page count and the current page: tab 0, 3 pages, page 0.
        server.send(53, (byte) 0, (byte) 3, (byte) 0);
        MenuScreen panel = opened(1);
        key(Canvas.UP); // above the first row: the previous page, from page 0 the last one
        // Going up from page 0 of 3 wraps to page (0 - 1 + 3) % 3 = 2, the fourth field.
        assertEquals("[4, -1, 0, 2, -1]", request(9, "bibii"));
        assertTrue(WaitPopup.active);
        int row = panel.selectedRow;
        key(Canvas.DOWN);
        // While the wait popup is up, the key moves nothing.
        assertEquals("input waits for the page", row, panel.selectedRow);
        server.send(53, (byte) 0, (byte) 3, (byte) 2);
        Emulator.waitUntil("page shown", 5000, () -> !WaitPopup.active && panel.tabCurrentPages[0] == 2);
        moveTo(panel, 2);
        key(Canvas.DOWN); // below the last row of the last page: page 0
        // Going down from the last page (2) wraps back to page 0.
        assertEquals("[4, -1, 0, 0, -1]", request(9, "bibii"));
        server.send(53, (byte) 0, (byte) 3, (byte) 0);
        Emulator.waitUntil("page shown", 5000, () -> !WaitPopup.active);
        pickRow(panel, 0);
        pickEntry(0); // the gold price only (coin -1): 10016
        assertEquals("[3, 7001, 0, 900, -1]", request(42, "bibii"));
    }

    @Test
    public void marketPanelOfMessage54PagesByWrappingAndCloses() throws Exception {
        for (int tab = 0; tab < 5; tab++) {
            server.send(50, (byte) tab, "Thẻ", "" + tab, (byte) (tab == 4 ? 2 : 0));
        }
        // Both consignments are on tab 4, with states 1 and 2; gold is 900 and coin is -1.
        server.send(51, item(4, 0, 150, 1, 8001, 900, -1, 1));
        server.send(51, item(4, 1, 151, 1, 8002, 900, -1, 2));
        server.send(54);
        server.send(53, (byte) 0, (byte) 3, (byte) 1);
        MenuScreen panel = opened(17);
        // The page message arrives after the panel has opened, so the page count is waited for.
        Emulator.waitUntil("pages", 5000, () -> panel.tabPageCounts[0] == 3);
        moveTo(panel, 1);
        key(Canvas.DOWN); // below the last consignment: the next page
        assertEquals("[4, -1, 0, 2, -1]", request(9, "bibii"));
        assertTrue(WaitPopup.active);
        server.send(53, (byte) 0, (byte) 3, (byte) 2);
        Emulator.waitUntil("page shown", 5000, () -> !WaitPopup.active && panel.rowCount == 2);
        press(-7); // the right soft key closes it (it slid out and stayed open)
        Emulator.waitUntil("market closed", 5000, () -> !panel.isOpen);
    }

    @Test
    public void consignmentAsksQuantityThenPriceAndRefusesBadOnes() throws Exception {
        server.send(56, (byte) 1, (byte) 0, (short) 101, "Áo Vải", (short) 40, (byte) 0, 1); // worn: 10013
        // Three consignable items on tab 4 with no gold or coin price; the middle one is a stack
        // of 5.
        shop(2, new Object[][] {item(4, 0, 150, 1, 8001, -1, -1, 0), item(4, 1, 12, 5, 8002, -1, -1, 0),
            item(4, 2, 101, 1, 8003, -1, -1, 0)});
        // Tab 4 gets a single page, page 0.
        server.send(53, (byte) 4, (byte) 1, (byte) 0);
        MenuScreen panel = opened(1);
        // Four presses from tab 0 reach tab 4.
        for (int i = 0; i < 4; i++) {
            key(Canvas.RIGHT);
        }
        assertEquals(4, panel.selectedIndex);
        pickRow(panel, 0);
        pickEntry(0); // one item, not worn: 10012 asks the price
        answer(panel, Strings.priceTitle, "500");
        assertEquals("[0, 8001, 0, 500, 1]", request(42, "bibii"));

        pickRow(panel, 1);
        pickEntry(0); // a stack of 5: the quantity first
        // The title is compared with equals, so its trailing space must match exactly; the price
        // title on the second prompt of this pair has one too.
        answer(panel, Strings.quantityHint + " ", "9");
        // 9 is more than the stack of 5, so it is refused and nothing is sent.
        Emulator.waitUntil("invalid quantity", 5000, () -> Strings.invalidQuantity.equals(GameContext.messageBox.text));
        noRequest(42);
        answer(panel, Strings.quantityHint + " ", "3"); // the refused prompt stays open
        answer(panel, Strings.priceTitle + " ", "700"); // reopened 10 frames later as the price prompt
        assertEquals("[0, 8002, 0, 700, 3]", request(42, "bibii"));

        pickRow(panel, 2);
        pickEntry(0); // worn template: 10013 asks the second price, then a confirm
        // 9999999999 is above the int maximum of 2147483647, so it is refused as an invalid
        // number.
        answer(panel, Strings.secondPriceTitle, "9999999999");
        Emulator.waitUntil("invalid price", 5000, () -> Strings.invalidNumberText.equals(GameContext.messageBox.text));
        noRequest(42);
        // Unlike the quantity prompt, this one is not kept open after the refusal, so the row is
        // picked again.
        pickRow(panel, 2);
        pickEntry(0);
        answer(panel, Strings.secondPriceTitle, "250");
        Emulator.waitUntil("confirm", 5000, () -> GameScreen.popupMenu.visible);
        pickEntry(0); // yes: 11000 sends the typed price
        assertEquals("[0, 8003, 1, 250, 1]", request(42, "bibii"));

        GameScreen.openMainMenu();
        shop(2, new Object[][] {item(4, 0, 150, 1, 8001, -1, -1, 1), item(4, 1, 12, 5, 8002, -1, -1, 2)});
        panel = opened(1);
        for (int i = 0; i < 4; i++) {
            key(Canvas.RIGHT);
        }
        pickRow(panel, 0);
        pickEntry(1); // listed: take back (10014) or cancel (10018)
        assertEquals("[5, 8001, -1, -1, -1]", request(42, "bibii"));
        // The request leaves the wait popup up, and input waits while it is up, so it is cleared
        // by hand.
        WaitPopup.clear();
        GameScreen.closeMenu();
        pickRow(panel, 1);
        pickEntry(0); // sold: receive (10015)
        assertEquals("[2, 8002, -1, -1, -1]", request(42, "bibii"));
    }

    @Test
    public void storageMovesItemsToTheBagAndBack() throws Exception {
        // Storage message first, then a slot with container byte 2, which is read as storage row
        // 1.
        server.send(55, (byte) 20, (byte) 3, (byte) 12);
        server.send(56, (byte) 2, (byte) 0, (short) 203, "Giày Vải", (short) 42, (byte) 2, 1);
        MenuScreen panel = opened(2);
        pickRow(panel, 1); // row 0 is the page tabs
        pickEntry(0);
        assertEquals("[0, 2, 0, -1]", request(33, "bbbs"));
        GameScreen.closeMenu();
        pickRow(panel, 1);
        pickEntry(1);
        assertEquals("[1, 2, 0, -1]", request(33, "bbbs"));
    }

    @Test
    public void combineAddsOnePerTemplateRemovesAndAnimatesTheResult() throws Exception {
        bag();
        server.send(61, 7, "Đặt đồ vào ô để ghép", "Chưa có đồ");
        MenuScreen panel = opened(12);
        // The list starts empty whatever message 61 or an earlier test left in it.
        panel.combineItems.removeAllElements();
        moveTo(panel, 0);
        key(Canvas.FIRE); // the add row opens the bag tab
        Emulator.waitUntil("bag tab", 5000, () -> panel.selectedIndex == 1);
        pickRow(panel, 9); // rows 1-8 are the body, 9 is bag slot 0
        pickEntry(0);
        assertEquals(1, panel.combineItems.size());
        GameScreen.closeMenu();
        pickRow(panel, 11); // bag slot 2: the same template
        pickEntry(0);
        assertEquals(Strings.itemAlreadyAdded, GameContext.messageBox.text);
        assertEquals(1, panel.combineItems.size());
        GameScreen.closeMenu();
        pickRow(panel, 9);
        pickEntry(0); // 6001 takes it out
        assertEquals(0, panel.combineItems.size());
        GameScreen.closeMenu();
        // The item is put back so the combine below has something to combine.
        pickRow(panel, 9);
        pickEntry(0);
        GameScreen.closeMenu();

        server.send(62, (byte) 1);
        Emulator.waitUntil("animation", 5000, () -> !panel.enabled);
        // The ring keeps the panel disabled after 30 frames, until message 63 arrives.
        frames(30);
        assertFalse("the ring waits for the result", panel.enabled);
        server.send(63, (byte) 1);
        Emulator.waitUntil("result shown", 20000, () -> panel.enabled && panel.combineResult == -1);
    }

    @Test
    public void tradeOffersTakesBackPaysLocksAcceptsAndCancels() throws Exception {
        bag();
        server.send(57, 2001);
        MenuScreen panel = opened(13);
        // The partner's side: one item in the right column, and 5000 gold from message 59.
        server.send(58, (byte) 0, (short) 203, "Giày Vải", (short) 42, (byte) 2, 1);
        server.send(59, 5000);
        Emulator.waitUntil("partner's column", 5000, () -> panel.rightColumn.size() == 1 && panel.partnerTradeGold == 5000);

        pickRow(panel, 9); // bag slot 0, a stack of 25
        pickEntry(0);
        // 30 is more than the stack of 25, so it is refused and nothing is sent.
        answer(panel, Strings.tradeQuantityTitle, "30");
        Emulator.waitUntil("invalid quantity", 5000, () -> Strings.invalidQuantity.equals(GameContext.messageBox.text));
        noRequest(8);
        pickRow(panel, 9);
        pickEntry(0);
        answer(panel, Strings.tradeQuantityTitle, "5");
        assertEquals("[2, -1, 0, 5]", request(8, "bibi"));
        GameScreen.closeMenu();
        pickRow(panel, 9);
        pickEntry(0); // the same bag slot again
        assertEquals(Strings.itemAlreadyAdded, GameContext.messageBox.text);

        GameScreen.closeMenu();
        key(Canvas.RIGHT); // own column: the offer, then gold, lock and accept rows
        assertEquals(1, panel.selectedIndex);
        pickRow(panel, 0);
        pickEntry(0);
        assertEquals("[4, -1, 0, -1]", request(8, "bibi"));
        // Taking the item back empties the own offer, which is the left column.
        assertEquals(0, panel.leftColumn.size());
        GameScreen.closeMenu();
        moveTo(panel, 0);
        key(Canvas.FIRE);
        // This amount is refused with notEnoughMoney, and the smaller amount of 100 then goes
        // through.
        answer(panel, Strings.moneyTitle, "200000");
        Emulator.waitUntil("not enough gold", 5000, () -> Strings.notEnoughMoney.equals(GameContext.messageBox.text));
        // The refused prompt has closed, so row 0 is fired again.
        key(Canvas.FIRE);
        answer(panel, Strings.moneyTitle, "100");
        assertEquals("[2, -1, -1, 100]", request(8, "bibi"));
        moveTo(panel, 1);
        key(Canvas.FIRE);
        assertEquals("lock", "[5, -1, -1, -1]", request(8, "bibi"));
        // Message 60 with 1 sets partnerOfferLocked, which the accept row waits for.
        server.send(60, (byte) 1);
        Emulator.waitUntil("partner accepted", 5000, () -> panel.partnerOfferLocked);
        moveTo(panel, 2);
        key(Canvas.FIRE);
        assertEquals("accept", "[7, -1, -1, -1]", request(8, "bibi"));
        Emulator.waitUntil("closed", 5000, () -> !panel.isOpen);
        // Closing after the accept sends no cancel.
        noRequest(8);

        server.send(57, 2001);
        opened(13);
        press(-7); // back: cancel
        assertEquals("[3, -1, -1, -1]", request(8, "bibi"));
    }
}
