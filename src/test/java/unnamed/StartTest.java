/*
 * Starts the game through GameMidlet against a FakeServer on a local port, logs in with typed
 * credentials and checks the login request's payload, then plays the server's side with commands 1
 * to 9 and checks the player, skills, bag, equipment, other players, mobs and screen id they set.
 * The steps must run in this order: the screen must be shown before the login, and the world is
 * awaited only after the last message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.belvilor.main.GameMidlet;

/** The program's own start, pointed at a loopback server: connect, log in, enter the world. */
public class StartTest {

    @Test
    public void startLogsInAndEntersTheWorld() throws Exception {
        FakeServer server = new FakeServer();
        try {
            Emulator.boot(server.port());
            assertEquals("127.0.0.1", GameMidlet.serverHost);
            assertEquals(server.port(), GameMidlet.serverPort);
            Emulator.waitUntil("game screen shown", 5000, () -> GameScreen.canvas != null && GameScreen.canvas.isShown());

            Emulator.login("tuan", "123");
            // Waits up to 5000 ms for the login command; its payload is read back in the order it
            // was written, user name first, then password.
            Message login = server.waitFor(ActionSender.LOGIN, 5000);
            assertEquals("tuan", login.in.readUTF());
            assertEquals("123", login.in.readUTF());
            // The login request alone must not put the player in game; only the server's replies
            // do that.
            assertFalse(Player.getInstance().inGame);

            server.send(1, (byte) 1, "ok", (byte) 0);
            server.send(2, 1001, "Thánh Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800,
                    (short) 240, (short) 312, 125000L, (byte) 20, (byte) 8);
            server.send(3, (byte) 0, "Chém Gió", (byte) 3, (short) 60, (short) 500, (short) 10);
            server.send(4, (byte) 1, (short) 12, "Đậu Thần", (short) 120, (byte) 6, 25);
            server.send(5, (byte) 0, (short) 101, "Áo Vải", (short) 40, (byte) 0, 1);
            server.send(6, 2001, "Sơn Tinh", (short) 15, (short) 300, (short) 312, 2400, 2400);
            server.send(7, 1, (byte) 0, (short) 380, (short) 316, 200);
            server.send(7, 2, (byte) 1, (short) 460, (short) 316, 0);
            server.send(9, (short) 3);
            Emulator.waitUntil("world", 5000, () -> Player.getInstance().inGame);

            Player me = Player.getInstance();
            assertEquals("Thánh Gióng", me.name);
            assertEquals(1850, me.hp, 0);
            assertEquals(800, me.maxMp, 0);
            assertEquals(312, me.y);
            assertEquals("Chém Gió", me.skills[0].info.name);
            // Message 4 was sent with slot byte 1 and quantity 25, so the stack lands at bag index
            // 1.
            assertEquals(25, me.bagItems[1].quantity);
            assertEquals("Áo Vải", me.equipped[0].template.name);
            assertEquals(20, me.bagItems.length);
            assertEquals("Sơn Tinh", ((Player) GameContext.players.elementAt(0)).name);
            assertEquals(2, GameContext.mobs.size());
            // The second mob message, whose last field is 0, is the mob expected to be dead.
            assertTrue(((Mob) GameContext.mobs.elementAt(1)).dead);
            assertEquals(3, GameConfig.screenId);
            // The frame count is read before waiting, so the wait passes only once the game loop
            // has advanced after entering the world.
            int frame = GameScreen.frameCount;
            Emulator.waitUntil("game loop", 5000, () -> GameScreen.frameCount > frame);
        } finally {
            // Closing in finally shuts the server even when an assertion fails.
            server.close();
        }
    }
}
