package unnamed;

/** The on-screen notice line: shows a text near the top of the screen for a few seconds. */
public class MessageBox {
    public String text;
    /** Paint calls left before the notice disappears (about 20 a second). */
    private int frames;

    public void show(String text, int type) {
        this.text = text;
        // 60 paints, about three seconds at 20 a second. A new show() restarts the count.
        frames = 60;
    }

    public void paint(DrawContext canvas) {
        if (frames <= 0 || text == null) return;
        // Counts down only when painted, so the time passes only while the notice is drawn.
        frames--;
        // Wrapped 12 pixels in from each side. The box grows with the number of lines.
        String[] lines = Font.normal.wrap(text, GameScreen.screenWidth - 24);
        int height = lines.length * Font.normal.height + 6;
        canvas.setColor(0x000000);
        canvas.fillRect(8, 22, GameScreen.screenWidth - 16, height);
        canvas.setColor(0xC8A060);
        canvas.drawRect(8, 22, GameScreen.screenWidth - 17, height - 1);
        for (int i = 0; i < lines.length; i++) {
            Font.normal.drawString(canvas, lines[i], GameScreen.halfWidth, 25 + i * Font.normal.height, 2);
        }
    }
}
