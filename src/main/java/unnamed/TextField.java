package unnamed;

/** The text box (InputWindow input, login fields): typed text, prompt, input mode. */
public class TextField {
    public String text = "";
    public String hint = "";
    public String buttonLabel;
    public int y;
    public int height = 22;
    public boolean chatMode, focused, cancelable;
    /** 0 any text, 1 digits only, 2 any text shown masked (password). */
    private int mode;
    private int maxLength = 200;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void focus() {
        focused = true;
    }

    /** Backspace (8, -8) deletes; a printable key code is appended as its character. False when the key is not typing. */
    public boolean type(int key) {
        // Both 8 and -8 count as backspace; on empty text it is still reported as handled.
        if (key == 8 || key == -8) {
            if (text.length() > 0) text = text.substring(0, text.length() - 1);
            return true;
        }
        // Control codes and DEL (127) return false, which leaves them, Enter (10) among them, to
        // the caller.
        if (key < 32 || key == 127) return false;
        // A key refused by maxLength or by digits-only mode is still swallowed: the method returns
        // true.
        if (text.length() < maxLength && (mode != 1 || key >= '0' && key <= '9')) text += (char) key;
        return true;
    }

    public void paint(DrawContext canvas, int x, int width) {
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(x, y, width, height);
        canvas.setColor(focused ? 0xFF9020 : 0x808080);
        canvas.drawRect(x, y, width - 1, height - 1);
        String shown = text;
        // The mask has one '*' per character, so its length gives the password's length.
        if (mode == 2) {
            shown = "";
            for (int i = 0; i < text.length(); i++) shown += "*";
        }
        while (Font.boldBlack.measure(shown) > width - 12) shown = shown.substring(1);
        if (shown.length() == 0 && hint != null) {
            Font.emptyFont.drawString(canvas, hint, x + 4, y + (height - Font.emptyFont.height) / 2, 0);
        } else {
            // The caret shows on frames 0-4 of every 10 and hides on 5-9.
            Font.boldBlack.drawString(canvas, shown + (focused && GameScreen.frameCount / 5 % 2 == 0 ? "|" : ""), x + 4, y + (height - Font.boldBlack.height) / 2, 0);
        }
    }
}
