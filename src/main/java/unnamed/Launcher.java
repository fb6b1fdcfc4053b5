package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The launcher: puts the game canvas on the display and owns the run flag of the game loop. */
public final class Launcher {
    public static boolean running;

    public static void launch(MIDlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameScreen.canvas);
        // Set only after the canvas is on the display. Nothing here clears it.
        running = true;
    }
}
