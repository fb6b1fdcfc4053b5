package unnamed;

/**
 * The panel's pop-over list (activeList). start() sends the search for query and slides the list
 * in, waiting; the results come as group records in the group tab. OK / cancel slide it out again. While it is
 * open, sliding stays true (the panel waits); it turns false once the list is back below the screen.
 */
public class PopupList implements ActionListener {

    private static final int ROW_HEIGHT = 16;
    private static final int OK = 1;
    private static final int CANCEL = 2;

    public static Scroller scroller;

    public boolean visible;
    public boolean modal;
    public MenuItem okButton;
    public MenuItem cancelButton;
    public int hoverIndex = -1;
    public int itemCount;
    public int selectedIndex = -1;
    public String query = "";
    public boolean sliding;
    public int currentY;
    public int targetY;
    public int velocity;
    public int remainder;
    public int top;
    public int height;
    private int left;
    private int width;

    public void start() {
        // At most 200 wide, with a 5 px margin on narrow screens: a 176 px screen gives width 166
        // and left 5.
        width = Math.min(200, GameScreen.screenWidth - 10);
        left = (GameScreen.screenWidth - width) / 2;
        top = 30;
        height = GameScreen.screenHeight - 60;
        itemCount = 0;
        // In touch mode no row is hovered until tapped; with keys the first row starts hovered.
        hoverIndex = GameScreen.touchMode ? -1 : 0;
        selectedIndex = -1;
        okButton = new MenuItem(Strings.okLabel, this, OK, null);
        cancelButton = new MenuItem(Strings.cancelLabel, this, CANCEL, null);
        okButton.x = left + width / 2 - okButton.width - 4;
        cancelButton.x = left + width / 2 + 4;
        initScroller();
        // currentY starts at top + height and targetY is top, so the list enters from below.
        currentY = top + height;
        targetY = top;
        velocity = remainder = 0;
        visible = true;
        modal = true;
        sliding = true;
        // Sent only after the list state is set up.
        ActionSender.getInstance().sendGuildSearch(query);
    }

    private void initScroller() {
        scroller = new Scroller();
        // The list area leaves 20 px for the heading and 36 px for the buttons. paint uses the
        // same numbers.
        scroller.init(itemCount, ROW_HEIGHT, left, top + 20, width, height - 56);
    }

    public void handleButton(int id, Object data) {
        // OK with no hovered row closes without a choice, so selectedIndex stays -1.
        if (id == OK && hoverIndex >= 0) {
            selectedIndex = hoverIndex;
        }
        visible = false;
        // sliding stays true, so paint keeps drawing while the list moves out.
        targetY = top + height;
    }

    public void paint(DrawContext g) {
        if (!visible && !sliding) {
            return;
        }
        int y = currentY;
        g.setColor(0xc8a060);
        g.fillRect(left - 1, y - 1, width + 2, height + 2);
        g.setColor(0x2a1c10);
        g.fillRect(left, y, width, height);
        Font.heading.drawString(g, query, left + width / 2, y + 4, 2);
        int listY = y + 20;
        int listH = height - 56;
        g.setClip(left, listY, width, listH);
        Font.normal.drawString(g, Strings.waitText, left + width / 2, listY + 4, 2);
        // Restores the full-screen clip so the buttons below the list area are drawn.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Buttons sit 8 px above the bottom edge and move with currentY while the list slides.
        okButton.y = cancelButton.y = y + height - okButton.height - 8;
        okButton.paint(g);
        cancelButton.paint(g);
    }
}
