package unnamed;

import java.util.function.BooleanSupplier;

import com.belvilor.main.GameMidlet;

/**
 * Test helper: boots MicroEmulator headless (no window, RMS in memory, the test's own class
 * loader) in this JVM and starts the game through its own start, GameMidlet.startApp. The start
 * runs once per JVM; later calls only point the server setting at the given port.
 */
public final class Emulator {

    private static boolean booted;

    public static synchronized void boot(int port) {
        if (!booted) {
            // These properties only matter on the first boot; later boots reach the game only
            // through the two fields set below.
            System.setProperty("java.awt.headless", "true");
            System.setProperty("serverHost", "127.0.0.1");
            System.setProperty("serverPort", String.valueOf(port));
            // The system class loader makes the game's static state the same one the tests read
            // and write.
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", GameMidlet.class.getName()});
            booted = true;
        }
        GameMidlet.serverHost = "127.0.0.1";
        GameMidlet.serverPort = port;
    }

    /** Boots the game against the server and logs in; the server then sends the world. */
    public static void logIn(FakeServer server) throws Exception {
        boot(server.port());
        // Logging in before the canvas is shown would race the game's own start.
        waitUntil("game screen shown", 5000, () -> GameScreen.canvas != null && GameScreen.canvas.isShown());
        login("tuan", "123");
        server.waitFor(ActionSender.LOGIN, 5000);
    }

    /** Types the account and password into the login form and submits it, as the user's OK does. */
    public static void login(String user, String pass) {
        // Any earlier session is closed first, so the login starts from no open connection.
        Session.getInstance().close();
        GameScreen.loginForm.show();
        GameScreen.loginForm.userField.text = user;
        GameScreen.loginForm.passField.text = pass;
        GameScreen.loginForm.login();
    }

    /** Lets the game loop run n frames. */
    public static void frames(int n) throws InterruptedException {
        // Counts from the current frame; the 5 s limit holds for any n, so a large n can time out.
        int end = GameScreen.frameCount + n;
        waitUntil(n + " frames", 5000, () -> GameScreen.frameCount >= end);
    }

    public static void waitUntil(String what, long millis, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms; a condition already true returns at once without sleeping.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
