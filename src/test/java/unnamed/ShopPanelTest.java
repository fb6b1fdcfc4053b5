package unnamed;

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
 * Issue 6: the panel jobs of shops and items, from the server's messages (50-63) through keys to
 * the requests read back from the loopback server.
 */
public class ShopPanelTest {

    static FakeServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = new FakeServer();
        Emulator.boot(server.port());
        Emulator.waitUntil("game screen shown", 5000, () -> GameScreen2.canvas != null && GameScreen2.canvas.isShown());
        Emulator.login("tuan", "123");
        server.waitFor(ActionSender.LOGIN, 5000);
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
        server.send(56, (byte) 0, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
        server.send(56, (byte) 0, (byte) 1, (short) 25, "Bình Máu", (short) 131, (byte) 6, 1);
        server.send(56, (byte) 0, (byte) 2, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 5);
        Emulator.waitUntil("bag", 5000, () -> Player.getInstance().bagItems[2] != null);
    }

    /** Closes what a test left open and drops the requests it did not read. */
    @After
    public void reset() throws Exception {
        GameScreen2.closeMenu();
        MenuScreen panel = GameScreen2.mainMenu;
        if (panel != null) {
            if (panel.dialog != null) {
                panel.dialog.visible = false;
            }
            ChatWindow.getInstance().visible = false;
            Overlay.clear();
            Emulator.waitUntil("panel closed", 5000, () -> {
                if (panel.dirty && !GameScreen2.menu.visible) {
                    panel.cleanupScreen();
                }
                return !panel.dirty;
            });
        }
        frames(2);
        synchronized (server) {
            server.requests.clear();
        }
    }

    static MenuScreen opened(int type) throws InterruptedException {
        Emulator.waitUntil("panel type " + type, 5000, () -> GameScreen2.mainMenu != null && GameScreen2.mainMenu.dirty
                && GameScreen2.mainMenu.menuType == type);
        frames(22); // enter() refuses input for 20 frames
        return GameScreen2.mainMenu;
    }

    static void frames(int n) throws InterruptedException {
        int end = GameScreen2.frameCount + n;
        Emulator.waitUntil(n + " frames", 5000, () -> GameScreen2.frameCount >= end);
    }

    static void key(int gameAction) throws InterruptedException {
        press(GameScreen2.canvas.getKeyCode(gameAction));
    }

    static void press(int code) throws InterruptedException {
        GameScreen2.canvas.keyPressed(code);
        GameScreen2.canvas.keyReleased(code);
        frames(2);
    }

    static void type(String text) throws InterruptedException {
        for (char c : text.toCharArray()) {
            press(c);
        }
    }

    /** Moves the row cursor to the row and picks it; the pick runs two frames later. */
    static void pickRow(MenuScreen panel, int row) throws InterruptedException {
        for (int i = 0; i < 40 && panel.selectedIndex2 != row; i++) {
            key(Canvas.DOWN);
        }
        assertEquals(row, panel.selectedIndex2);
        key(Canvas.FIRE);
        Emulator.waitUntil("popup", 5000, () -> GameScreen2.menu.visible);
    }

    /** Picks entry n of the popup. */
    static void pickEntry(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            key(Canvas.RIGHT);
        }
        key(Canvas.FIRE);
    }

    /** Types into the panel's prompt and confirms it with the left soft key. */
    static void answer(MenuScreen panel, String title, String text) throws InterruptedException {
        Emulator.waitUntil("prompt " + title, 5000, () -> panel.dialog != null && panel.dialog.visible && panel.dialog.title.equals(title));
        type(text);
        press(-6);
    }

    static void shop(int mode, Object[][] items) throws Exception {
        int tabs = mode == 2 ? 5 : 2;
        for (int tab = 0; tab < tabs; tab++) {
            server.send(50, (byte) tab, "Thẻ", "" + tab, (byte) (tab == 0 || tab == 4 ? 3 : 0));
        }
        for (Object[] item : items) {
            server.send(51, item);
        }
        server.send(52, (byte) mode, (byte) tabs);
    }

    static Object[] item(int tab, int slot, int id, int quantity, int itemId, int gold, int coin, int state) {
        return new Object[] {(byte) tab, (byte) slot, (short) id, "Món " + id, (short) 40, (byte) 0, quantity, itemId,
            gold, coin, -1, 0L, (byte) 0, (byte) state};
    }

    static int[] fields(Message m, String layout) throws Exception {
        DataInputStream in = m.in;
        int[] f = new int[layout.length()];
        for (int i = 0; i < f.length; i++) {
            char c = layout.charAt(i);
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
        GameScreen2.closeMenu();
        pickRow(panel, 0);
        pickEntry(1); // coin price: 3001
        assertEquals("[1, 101]", java.util.Arrays.toString(fields(server.waitFor(34, 2000), "bi")));

        // the last tab is the own bag: rows from 1 on are body slots, then bag slots; 3002 sells
        GameScreen2.openMainMenu();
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
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 0, 20, 0)});
        MenuScreen panel = opened(1);
        pickRow(panel, 0);
        pickEntry(1); // coin price, then "Mua Nhiều" (AutoBuy id 3)
        Emulator.waitUntil("quantity prompt", 5000, () -> ChatWindow.getInstance().visible);
        type("x"); // the numeric field takes no letters: the text stays empty
        try {
            press(10);
        } catch (NumberFormatException e) {
            // AutoBuy parses before it changes anything; the host's key loop drops the throw
        }
        frames(10);
        synchronized (server) {
            assertTrue("a non-number buys nothing", server.requests.stream().noneMatch(m -> m.command == 11));
        }

        GameScreen2.openMainMenu();
        shop(0, new Object[][] {item(0, 0, 101, 1, 0, 0, 20, 0)});
        panel = opened(1);
        pickRow(panel, 0);
        pickEntry(1);
        Emulator.waitUntil("quantity prompt", 5000, () -> ChatWindow.getInstance().visible);
        type("3");
        GameScreen2.canvas.keyPressed(10); // poll from the confirming key on
        long[] seen = new long[3]; // when each buy arrived, polled every 5 ms
        for (int n = 0; n < 3; ) {
            synchronized (server) {
                n = (int) server.requests.stream().filter(m -> m.command == 11).count();
            }
            for (int i = 0; i < n; i++) {
                if (seen[i] == 0) {
                    seen[i] = System.currentTimeMillis();
                }
            }
            Thread.sleep(5);
        }
        for (int i = 0; i < 3; i++) {
            assertEquals("coin only: code 1, as the panel's 3001", "[1, 101]",
                    java.util.Arrays.toString(fields(server.waitFor(11, 100), "bi")));
            assertTrue("one a tick, at least 200 ms apart: " + java.util.Arrays.toString(seen), i == 0 || seen[i] - seen[i - 1] >= 190);
        }
        Emulator.waitUntil("Xong!", 3000, () -> "Xong!".equals(GameContext.messageBox.text));
        frames(10);
        synchronized (server) {
            assertTrue("no fourth buy", server.requests.stream().noneMatch(m -> m.command == 11));
        }
    }
}
