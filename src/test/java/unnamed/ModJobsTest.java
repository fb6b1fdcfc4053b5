/*
 * Exercises the mod menu and its jobs through GameScreen's own key and pointer handlers.
 * enterWorld sends, once, the player at (240, 312), two other players, two mobs with ids 1 and 2,
 * and world message 9. Tests switch jobs on with menu() key sequences or with chat commands typed
 * after 't', and check the requests the client then sends. count clears the request list, sleeps
 * and counts matches, so the cadence checks depend on wall time. All tests share one world, so
 * each one switches its job off again in a finally block and restores the fields it changed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The mod menu ('x') and its jobs, driven by GameScreen's keys and taps, against a loopback server. */
public class ModJobsTest {

    static FakeServer server;
    /**
     * Tests change me's fields directly, such as target, dead and x, to steer the jobs.
     */
    static Player me = Player.getInstance();

    @BeforeClass
    public static void enterWorld() throws Exception {
        server = new FakeServer();
        Emulator.logIn(server);
        // The player has hp 1850 of 2000 and mp 640 of 800, values the bean threshold tests
        // compare against.
        server.send(2, 1001, "Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800, (short) 240, (short) 312, 0L, (byte) 4, (byte) 0);
        server.send(3, (byte) 0, "Chém Gió", (byte) 3, (short) 60, (short) 300, (short) 10);
        server.send(4, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
        server.send(6, 2001, "Sơn Tinh", (short) 15, (short) 300, (short) 312, 2400, 2400);
        server.send(6, 2002, "Thủy Tinh", (short) 14, (short) 330, (short) 312, 1500, 2200);
        // Two mobs on y 316, at x 280 and 460. Their ids, 1 and 2, show up in attack requests.
        server.send(7, 1, (byte) 0, (short) 280, (short) 316, 200);
        server.send(7, 2, (byte) 1, (short) 460, (short) 316, 200);
        server.send(9, (short) 0);
        Emulator.waitUntil("world", 5000, () -> me.inGame);
    }

    @AfterClass
    public static void close() throws Exception {
        server.close();
    }

    /**
     * Press and release with no frame wait in between.
     */
    static void key(int... codes) {
        for (int c : codes) {
            GameScreen.canvas.keyPressed(c);
            GameScreen.canvas.keyReleased(c);
        }
    }

    /** Opens the mod menu with 'x' and picks the given entries (1-based) of it and of the menus they open. */
    static void menu(int... entries) {
        // 120 is the key code of 'x', which opens the mod menu.
        key(120);
        for (int n : entries) {
            // Entries are 1-based: n - 1 DOWNs and then FIRE. So menu(3, 6) picks the third entry,
            // then the sixth entry of the menu that opens.
            for (int i = 1; i < n; i++) key(GameScreen.canvas.getKeyCode(javax.microedition.lcdui.Canvas.DOWN));
            key(GameScreen.canvas.getKeyCode(javax.microedition.lcdui.Canvas.FIRE));
        }
    }

    /** Types into the open text-input window (or the chat input, after 't') and confirms. */
    static void type(String text) {
        for (char c : text.toCharArray()) key(c);
        // 10, the line-feed key, confirms the input.
        key(10);
    }

    static void tap(int x, int y) {
        GameScreen.canvas.pointerPressed(x, y);
        GameScreen.canvas.pointerReleased(x, y);
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static String label(int i) throws Exception {
        return ((MenuItem) ((NamedList) field(GameScreen.popupMenu, "items")).elementAt(i)).label;
    }

    static String notice() {
        return GameContext.messageBox.text;
    }

    /** Requests with this command that arrive within ms (earlier ones are dropped first). */
    static int count(int command, long ms) throws Exception {
        // Only requests that arrive after the clear are counted, so the result is what was sent
        // during the sleep. For example, a 415 ms cadence over 1000 ms gives 2 or 3.
        server.requests.clear();
        Thread.sleep(ms);
        return sent(command);
    }

    static synchronized int sent(int command) {
        // Locks server because its reader thread adds requests under that monitor.
        synchronized (server) {
            return (int) server.requests.stream().filter(m -> m.command == command).count();
        }
    }

    static Mob mob(int i) {
        return (Mob) GameContext.mobs.elementAt(i);
    }

    @Test
    public void modMenuTogglesTheBossAlertWhichListsTheLastFiveSpawns() throws Exception {
        key(120);
        // The mod menu has seven entries, and each label holds a name and a state separated by a
        // newline.
        assertEquals(7, ((NamedList) field(GameScreen.popupMenu, "items")).size());
        assertEquals("Tự Đánh\nOFF", label(0));
        assertEquals("T.báo BOSS\nON", label(4));
        menu(5);
        assertEquals("T.báo BOSS\nOFF", notice());
        tap(2, GameScreen.screenHeight / 2 + 2);
        assertEquals("T.báo BOSS\nOFF", label(4));
        menu(5);
        assertTrue(BossAlertSetting.getInstance().enabled);

        // recentSpawns is private. The test keeps a live reference to it and watches it grow.
        Vector spawns = (Vector) field(BossSpawnTracker.getInstance(), "recentSpawns");
        // A world message 8 in this form is parsed into the boss name and the location asserted
        // below.
        server.send(8, "BOSS Kuku vừa xuất hiện tại Núi Khỉ Đỏ");
        Emulator.waitUntil("spawn", 2000, () -> spawns.size() > 0);
        assertEquals("Kuku", field(spawns.lastElement(), "bossName"));
        assertEquals("Núi Khỉ Đỏ", field(spawns.lastElement(), "location"));
        server.requests.clear();
        // After 't', typing bboss leaves five spawns, the last at Làng Aru. The 200 ms wait then
        // shows that no chat request 3 went out.
        key('t');
        type("bboss");
        assertEquals(5, spawns.size());
        assertEquals("Làng Aru", field(spawns.lastElement(), "location"));
        Thread.sleep(200);
        assertEquals(0, sent(3));
    }

    @Test
    public void autoAttackKeepsItsCadenceAndHoldsWhileCoolingOrDead() throws Exception {
        me.target = mob(0);
        menu(1);
        try {
            // The first attack is request 6 with the bytes 1 and 1, then the int 1, the id of mob
            // 0.
            Message attack = server.waitFor(6, 2000);
            assertEquals(1, attack.in.readByte());
            assertEquals(1, attack.in.readByte());
            assertEquals(1, attack.in.readInt());
            int n = count(6, 1000);
            // An interval of about 415 ms gives 2 or 3 attacks in a 1000 ms window, depending on
            // where the window starts.
            assertTrue("415 ms apart: " + n, n >= 2 && n <= 3);
            me.dead = true;
            assertEquals(0, count(6, 600));
            me.skill.lastUsed = System.currentTimeMillis(); // just used by another job: cooling for its cast time, 300 ms
            me.skill.cooling = true;
            me.dead = false;
            // 250 ms lies inside the 300 ms cast time, so no attack may come while cooling is set.
            assertEquals(0, count(6, 250));
            me.skill.cooling = false;
            me.target = null;
            // Message 25 for player 2002 arrives before that player is selected. With no mob
            // target, the attack takes the form 2, 0, 1 and then the player id.
            server.send(25, 2002, (byte) 5, (byte) 0, 1500);
            me.selectedPlayer = (Player) GameContext.players.elementAt(1);
            attack = server.waitFor(6, 2000);
            assertEquals(2, attack.in.readByte());
            assertEquals(0, attack.in.readByte());
            assertEquals(1, attack.in.readByte());
            assertEquals(2002, attack.in.readInt());
        } finally {
            AutoAttack.getInstance().autoEnabled = me.dead = false;
            me.selectedPlayer = null;
        }
    }

    @Test
    public void autoAttackFiresAtAFocusedPlayerOnceTheHuntsSkillHasCooled() throws Exception {
        server.send(23, (byte) 0, (byte) 1);
        server.send(22, 1, (byte) 2, 200);
        server.send(25, 2002, (byte) 5, (byte) 0, 1500);
        SkillSlot first = me.skill;
        server.requests.clear();
        key('t');
        // 'ts' toggles the hunt. It is typed again in finally, so the hunt is switched off even
        // when the wait fails.
        type("ts");
        try {
            server.waitFor(6, 2000); // the hunt attacks mob 1 beside the player: its skill cools
        } finally {
            key('t');
            type("ts");
        }
        server.requests.clear();
        // The player list's rows are at y 96 and 106, 100 px from the right edge. Tapping the
        // second row selects Thủy Tinh.
        tap(GameScreen.screenWidth - 100, 106 + 3);
        assertEquals("Thủy Tinh", me.selectedPlayer.name);
        menu(1);
        try {
            Message attack = server.waitFor(6, 2000);
            assertEquals(2, attack.in.readByte());
            assertEquals(0, attack.in.readByte());
            assertEquals(1, attack.in.readByte());
            assertEquals(2002, attack.in.readInt());
        } finally {
            AutoAttack.getInstance().autoEnabled = false;
            me.selectedPlayer = null;
            // me.skill is restored because the hunt changes it.
            me.skill = first;
        }
    }

    @Test
    public void huntFocusesTheNearestLiveMobWalksThereAndAttacksWithTheChosenSkill() throws Exception {
        server.send(3, (byte) 9, "Kamejoko", (byte) 1, (short) 60, (short) 500, (short) 10);
        server.send(22, 1, (byte) 2, 200);
        server.send(22, 2, (byte) 2, 200);
        server.send(23, (byte) 0, (byte) 1);
        server.send(23, (byte) 1, (byte) 4);
        // Message 24 sends a map 30 tiles wide and 336 px high. Waiting for TileMap.height shows
        // the map was applied.
        server.send(24, (short) 30, (short) 336, "000000000000000000000000000000");
        Emulator.waitUntil("tile map", 2000, () -> TileMap.height == 336);
        server.requests.clear();
        key('t');
        type("ts");
        SkillSlot first = me.skill;
        try {
            // The hunt first sends request 16 with 9, the chosen skill, then attacks mob 1, the
            // int that follows a short.
            assertEquals(9, server.waitFor(16, 2000).in.readInt());
            Message attack = server.waitFor(6, 2000);
            attack.in.readShort();
            assertEquals(1, attack.in.readInt());
            // No second request 16 comes within 1000 ms.
            assertEquals(0, count(16, 1000));
            // Message 22 with state 0 and 0 sets mob 1 to state 0, and the hunt walks to mob 2 at
            // (460, 316).
            server.send(22, 1, (byte) 0, 0);
            Message walk = server.waitFor(5, 2000);
            assertEquals(460, walk.in.readShort());
            assertEquals(316, walk.in.readShort());
            Emulator.waitUntil("walk target", 2000, () -> me.moveTarget != null); // set just after the request
            assertEquals(460, me.moveTarget.x);
            // Attack requests are read until one names mob 2.
            do {
                attack = server.waitFor(6, 2000);
                attack.in.readShort();
            } while (attack.in.readInt() != 2);
            server.send(22, 2, (byte) 0, 0);
            Emulator.waitUntil("all down", 2000, () -> mob(1).dead);
            assertEquals(0, count(6, 800)); // the dead target is dropped, not attacked
            server.send(7, 3, (byte) 0, (short) 470, (short) 316, 200); // beside the player, alive, state 0: walked to
            Emulator.waitUntil("walk target", 2000, () -> me.moveTarget.x == 470);
            assertEquals(316, me.moveTarget.y); // its own y: no column on the way has a walkable tile
        } finally {
            key('t');
            type("ts");
            me.skill = first;
            me.target = null;
            me.x = 240;
            // Restores mob 1 with the same values sent at the start of this test.
            server.send(22, 1, (byte) 2, 200);
        }
        Thread.sleep(100);
        // No chat request 3 went out for the typed commands.
        assertEquals(0, sent(3));
    }

    @Test
    public void peanMenuPromptsClampsStoresAndUsesBeans() throws Exception {
        menu(3);
        // The pean menu has nine entries, and label 5 shows the %HP threshold.
        assertEquals(9, ((NamedList) field(GameScreen.popupMenu, "items")).size());
        assertEquals("Auto %HP Dưới\n0%", label(5));
        menu(3, 6);
        assertEquals("Nhập %HP Pean", InputWindow.getInstance().title);
        // 150 is clamped to 99 and 0 to 1. A number too large for an int gets the invalid-input
        // notice.
        type("150");
        assertEquals("Auto pean khi HP dưới: 99%", notice());
        menu(3, 6);
        menu(3, 6);
        type("0");
        assertEquals("Auto pean khi HP dưới: 1%", notice());
        menu(3, 6);
        menu(3, 6);
        type("99999999999");
        assertEquals("%HP không hợp lệ, vui lòng nhập lại", notice());
        menu(3, 6);
        type("95");
        menu(3, 9);
        try {
            assertEquals(95, Settings.getInt("percentHP"));
            // Nulling the private values cache and rebuilding the menu shows that the label is
            // read back from stored settings as 95.
            Field values = Settings.class.getDeclaredField("values");
            values.setAccessible(true);
            values.set(null, null);
            new PeanManager().showMenu();
            assertEquals("Auto %HP Dưới\n95%", label(5));
            GameScreen.closeMenu();

            // After message 26 with 5, 0, 0, the client sends request 10 whose int after a short
            // and a byte is item 12.
            server.send(26, 5, 0, 0);
            Message use = server.waitFor(10, 2000);
            use.in.readShort();
            use.in.readByte();
            assertEquals(12, use.in.readInt());
            menu(3, 2);
            // Entry 2 of the pean menu sends request 12 with 1.
            assertEquals(1, server.waitFor(12, 2000).in.readInt());

            server.send(82, (byte) 0, 7, 2002, (byte) 2, "Thủy Tinh", "xin đậu", "");
            server.send(27, (byte) 0, 1, 5);
            server.send(9, (short) 21);
            server.send(4, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 5);
            server.send(28, 3, (byte) 2);
            server.send(56, (byte) 3, (byte) 1, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 10);
            server.send(29, (byte) 1, 100, 2000, 500, 1000, 900);
            // These messages add a request from 2002, a bean count and a companion. Waiting for
            // companionFighting shows they were applied before the jobs are switched on.
            Emulator.waitUntil("companion", 2000, () -> me.companionFighting);
            menu(3, 3);
            menu(3, 4);
            menu(3, 1);
            synchronized (GameScreen.LOCK) {
                // Sets frameCount to 199 while holding GameScreen.LOCK.
                GameScreen.frameCount = 199;
            }
            // The three jobs' requests: 13 with request id 7, 14 with the short 0x0101, and then
            // 17.
            assertEquals(7, server.waitFor(13, 2000).in.readInt());
            assertEquals(0x0101, server.waitFor(14, 2000).in.readShort());
            server.waitFor(17, 2000);
        } finally {
            // The finally block picks the toggled entries again and resets the bean count, the
            // group messages and the message 9 and item sent at setup.
            menu(3, 2);
            menu(3, 6);
            menu(3, 3);
            menu(3, 4);
            menu(3, 1);
            menu(3, 9);
            GameContext.beanCount = 0;
            GroupMessage.entries.removeAllElements();
            server.send(9, (short) 0);
            server.send(4, (byte) 0, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
        }
    }

    @Test
    public void peanHpOrMpThresholdAloneUsesBeans() throws Exception {
        server.send(26, 5, 0, 0);
        menu(3, 5);
        assertEquals("Nhập HP Pean", InputWindow.getInstance().title);
        // An HP threshold of 1900 is above the player's 1850, so beans are used even with %HP at
        // 0.
        type("1900");
        try {
            assertTrue(count(10, 1500) > 0); // hp 1850, %HP 0
            menu(3, 5);
            menu(3, 7);
            type("700");
            assertTrue(count(10, 1500) > 0); // mp 640, %MP 0
        } finally {
            menu(3, 7);
            GameContext.beanCount = 0;
        }
    }

    @Test
    public void autoChatRefusesWithoutTextOrDelayThenChatsPeriodically() throws Exception {
        // menu(4, 1, 1) opens entry 4, then its first submenu, then that submenu's first entry.
        // Without text it refuses, and with text but no delay it refuses again.
        menu(4, 1, 1);
        assertEquals("Chưa có nội dung chat!", notice());
        menu(4, 1, 2);
        type("xin chao");
        menu(4, 1, 1);
        assertEquals("Chưa nhập delay!", notice());
        menu(4, 1, 3);
        type("1");
        menu(4, 2, 2);
        type("the gioi");
        menu(4, 2, 3);
        type("1");
        menu(4, 1, 1);
        menu(4, 2, 1);
        try {
            // Chat goes out as request 3 and world chat as 4, each with its text. With a 1 s
            // delay, one or two chats fall within 1.5 s.
            assertEquals("xin chao", server.waitFor(3, 2000).in.readUTF());
            assertEquals("the gioi", server.waitFor(4, 2000).in.readUTF());
            int n = count(3, 1500);
            assertTrue("every second: " + n, n >= 1 && n <= 2);
        } finally {
            menu(4, 1, 1);
            menu(4, 2, 1);
        }
    }

    @Test
    public void anErrorInAPromptsListenerLeavesThePromptUsable() throws Exception {
        menu(4, 2, 3);
        type(""); // the listener's parseInt("") throws
        // The window stays open after the exception, so the next value can still be typed and
        // confirmed.
        assertTrue(InputWindow.getInstance().visible);
        type("3");
        assertFalse(InputWindow.getInstance().visible);
        assertEquals("Delay 3s !", notice());
    }

    @Test
    public void playerListTapFocusesThenWalks() throws Exception {
        int row = GameScreen.screenWidth - 100;
        // The first tap on a row selects the player. A second tap on the same row sends walk
        // request 5 to its x, 300.
        tap(row, 96 + 3);
        assertEquals("Sơn Tinh", me.selectedPlayer.name);
        server.requests.clear();
        tap(row, 96 + 3);
        Message walk = server.waitFor(5, 2000);
        assertEquals(300, walk.in.readShort());
        tap(row, 106 + 3);
        assertEquals("Thủy Tinh", me.selectedPlayer.name);
        me.selectedPlayer = null;
        me.x = 240;
    }

    @Test
    public void autoReviveSendsEvery20FramesWhileItsConditionHolds() throws Exception {
        menu(7);
        try {
            // Before message 26 no request 7 is sent. After 26 with 0, 1, 0, it comes once or
            // twice per 1100 ms.
            assertEquals(0, count(7, 1100));
            server.send(26, 0, 1, 0);
            server.waitFor(7, 2000);
            int n = count(7, 1100);
            assertTrue("every 20 frames: " + n, n >= 1 && n <= 2);
        } finally {
            menu(7);
            me.hpPotions = 0;
        }
    }

    @Test
    public void chatCommandsRunTheirJobsAndOtherTextIsChat() throws Exception {
        key('t');
        type("atd");
        // atd toggles a job and shows its notice. Text that is not a command goes out as chat
        // request 3.
        assertEquals("Up Đệ\n[ON]", notice());
        key('t');
        type("atd");
        key('t');
        type("chao");
        assertEquals("chao", server.waitFor(3, 2000).in.readUTF());
    }

    @Test
    public void timedEffectsCountDownAndExpire() throws Exception {
        server.send(20, (short) 3, 75);
        server.send(20, (short) 3, 1);
        server.send(21, (byte) 1, "x2 EXP", 1);
        server.send(21, (byte) 2, "Trung Thu", -1);
        // Two messages 20 for effect 3 and two world effects 21 leave one player effect and two
        // world effects.
        Emulator.waitUntil("effects", 2000, () -> GameContext.worldEffects.size() == 2);
        assertEquals(1, Player.gameEffects.size());
        // Within 3 s the player effect and world effect 1, sent with 1, expire. Effect 2, sent
        // with -1, is still present 1.2 s later.
        Emulator.waitUntil("expiry", 3000, () -> Player.gameEffects.isEmpty() && GameContext.worldEffects.size() == 1);
        Thread.sleep(1200);
        assertTrue(TimedEffect.existsInWorld(2));
        // Clears the static world effects for later tests.
        GameContext.worldEffects.removeAllElements();
    }
}
