package unnamed;

import javax.microedition.media.Manager;

/**
 * UI sounds as short tones (MIDP Manager.playTone), one at a time on a helper thread so the game
 * loop never waits. After the first failure (no audio device) every call does nothing.
 */
public class SoundPlayer {

    private static boolean broken;
    private static Thread playing;

    private static void tone(final int note, final int ms) {
        // A tone asked for while another still plays is dropped, not queued.
        if (broken || playing != null && playing.isAlive()) {
            return;
        }
        try {
            playing = new Thread() {
                public void run() {
                    try {
                        // note is a MIDI note number; 60 is the volume on the 0 to 100 scale.
                        Manager.playTone(note, ms, 60);
                    } catch (Throwable t) {
                        broken = true;
                    }
                }
            };
            playing.start();
        } catch (Throwable t) {
            broken = true;
        }
    }

    public static void stopAll() {
        // Only forgets the thread: the current tone plays to its end, and the next call may start
        // another.
        playing = null;
    }

    public static void reset() {
        playing = null;
    }

    public static void playClick() {
        tone(84, 20);
    }

    public static void playConfirm() {
        tone(79, 60);
    }

    public static void playMenuTheme() {
        tone(72, 150);
    }

    public static void playFirstOption() {
        tone(76, 60);
    }

    public static void playSecondOption() {
        tone(77, 60);
    }

    public static void playFourthOption() {
        tone(81, 60);
    }

    public static void playFifthOption() {
        tone(83, 60);
    }
}
