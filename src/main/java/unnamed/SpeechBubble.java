package unnamed;

/** Speech bubble of a character: its text, drawn centred above the given point. */
public class SpeechBubble {
    public String text;

    public SpeechBubble(String text) {
        this.text = text;
    }

    /**
     * Draws 12 px above the given point, centred on x by anchor 2.
     */
    public void paint(DrawContext canvas, int x, int y, int facing) {
        Font.small.drawString(canvas, text, x, y - 12, 2);
    }
}
