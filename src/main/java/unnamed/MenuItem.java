package unnamed;

import javax.microedition.lcdui.Image;

/** A menu entry: caption, listener, id and data, drawn as a box at x, y. */
public class MenuItem {
    public String label;
    public String description;
    public ActionListener listener;
    public int action;
    public Object data;
    public int x, y, width = 60, height = 22;
    /** The panel clears it on enter(); this stand-in draws the item either way. */
    public boolean visible = true;
    public Image icon;
    public boolean showIcon;
    /** Frames left of the pressed look that activate() starts. */
    private int pressFrames;

    public MenuItem(String caption, int id) {
        this(caption, null, id, null);
    }

    public MenuItem(String caption, int id, Object data) {
        // A data object that is also an ActionListener becomes the listener. Otherwise there is
        // none, and activate() only starts the pressed look.
        this(caption, data instanceof ActionListener ? (ActionListener) data : null, id, data);
    }

    public MenuItem(String caption, ActionListener listener, int id, Object data) {
        label = caption;
        this.listener = listener;
        action = id;
        this.data = data;
    }

    public void activate() {
        // Gives three update() calls of pressed look, set even when there is no listener.
        pressFrames = 3;
        if (listener != null) listener.handleButton(action, data);
    }

    public boolean isAnimating() {
        return pressFrames > 0;
    }

    public void update() {
        if (pressFrames > 0) pressFrames--;
    }

    public void paint(DrawContext canvas) {
        canvas.setColor(0x4A3520);
        canvas.fillRect(x, y, width, height);
        canvas.setColor(0xC8A060);
        // width - 1 and height - 1, because drawRect covers one pixel more than its size.
        canvas.drawRect(x, y, width - 1, height - 1);
        int textX = x + width / 2;
        if (showIcon && icon != null) {
            // The icon is left-aligned and vertically centred; 6 is MIDP's VCENTER | LEFT.
            canvas.drawImage(icon, x + 2, y + height / 2, 6);
            // The text centre moves right by half the icon width so the caption clears the icon.
            textX += icon.getWidth() / 2;
        }
        String[] lines = ChatHelper.split(label, "\n");
        // The lines are centred as a block. Two 10-pixel lines in a 22-pixel box start 1 pixel
        // down.
        int lineY = y + (height - lines.length * Font.menuFont.height) / 2;
        for (int i = 0; i < lines.length; i++) {
            Font.menuFont.drawString(canvas, lines[i], textX, lineY + i * Font.menuFont.height, 2);
        }
    }
}
