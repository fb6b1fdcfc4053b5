package unnamed;

import static unnamed.Emulator.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The main panel through the game's own path: the left soft key in game opens it, a key switches tabs, the close button closes it. */
public class PanelTest {

    @Test
    public void leftSoftKeyOpensTheMainPanelOnItsTabs() throws Exception {
        FakeServer server = new FakeServer();
        try {
            Emulator.logIn(server);
            // Message 2 carries the same player record as StartTest. Message 9 then enters the
            // world, which is what sets inGame.
            server.send(2, 1001, "Thánh Gióng", (byte) 0, (short) 12, 1850, 2000, 640, 800,
                    (short) 240, (short) 312, 125000L, (byte) 20, (byte) 8);
            server.send(9, (short) 0);
            Emulator.waitUntil("world", 5000, () -> Player.getInstance().inGame);
            GameScreen canvas = GameScreen.canvas;
            GameScreen.mainMenu = null; // as at start: the key makes the panel, on its first tab

            // The panel is read right after the release, before any frame runs, so the key must
            // build the panel at once; if it does not, panel is null below.
            canvas.keyPressed(-6);
            canvas.keyReleased(-6);
            MenuScreen panel = GameScreen.mainMenu;
            frames(5);
            // currentTabs is read by reflection, so renaming that field fails here with
            // NoSuchFieldException.
            Field tabs = MenuScreen.class.getDeclaredField("currentTabs");
            tabs.setAccessible(true);
            assertTrue(panel.isOpen);
            assertEquals(0, panel.menuType); // the opening key is not also the panel's pick
            assertEquals(0, panel.selectedIndex);
            assertSame(Strings.mainPanelTabs, tabs.get(panel));

            int right = canvas.getKeyCode(javax.microedition.lcdui.Canvas.RIGHT);
            canvas.keyPressed(right);
            canvas.keyReleased(right);
            Emulator.waitUntil("next tab", 2000, () -> panel.selectedIndex == 1);

            frames(20); // enter()'s cooldown, during which the panel does not close
            // The tap lands 2 pixels in from the button's x and y, so it falls inside the button
            // rather than on its edge.
            canvas.pointerPressed(panel.closeButton.x + 2, panel.closeButton.y + 2);
            canvas.pointerReleased(panel.closeButton.x + 2, panel.closeButton.y + 2);
            Emulator.waitUntil("panel closed", 3000, () -> !panel.isOpen);
        } finally {
            // This runs even when an assert fails, so the next test starts with no panel.
            GameScreen.mainMenu = null;
            server.close();
        }
    }

}
