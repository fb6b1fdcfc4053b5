package unnamed;

/** Vertical scroller of a text area or list: pointer drag scrolls, a tap picks focusedRow. */
public class Scroller {

    public int scrollOffset;
    public int maxScroll;
    public boolean active;
    public int focusedRow = -1;
    public int rowHeight;
    private int lines;
    private int x;
    private int y;
    private int width;
    private int height;
    private int lastY;
    private int pressY;

    public void init(int lines, int lineH, int x, int y, int w, int h) {
        this.lines = lines;
        this.rowHeight = lineH;
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
        // Zero when everything fits. 10 rows of 16 px in a 100 px area give 60.
        this.maxScroll = Math.max(0, lines * lineH - h);
        this.scrollOffset = 0;
        this.focusedRow = -1;
    }

    public void update() {
        if (GameScreen.pointerPressed && GameScreen.isInside(x, y, width, height)) {
            active = true;
            lastY = pressY = GameScreen.pointerY;
        }
        // Active only while that press is held: a release that another view took lets go too.
        if (!GameScreen.pointerDragged) {
            active = false;
        }
        if (!active) {
            return;
        }
        if (GameScreen.pointerDragged) {
            // Content follows the pointer: dragging down 10 px lowers the offset by 10.
            scrollOffset -= GameScreen.pointerY - lastY;
            lastY = GameScreen.pointerY;
            clamp();
        }
        if (GameScreen.pointerReleased) {
            active = false;
            // Moving less than 6 px counts as a tap. rowHeight > 0 keeps the division valid.
            if (Math.abs(GameScreen.pointerY - pressY) < 6 && rowHeight > 0) {
                int row = (GameScreen.pointerY - y + scrollOffset) / rowHeight;
                // A tap below the last row clears the focus to -1.
                focusedRow = row >= 0 && row < lines ? row : -1;
            }
        }
    }

    /** Scrolls just enough to show the row that starts at pos. */
    public void scrollTo(int pos) {
        // Row above the view: align it to the top. Row below: align its bottom edge to the bottom
        // of the view.
        if (pos < scrollOffset) {
            scrollOffset = pos;
        } else if (pos + rowHeight > scrollOffset + height) {
            scrollOffset = pos + rowHeight - height;
        }
        clamp();
    }

    private void clamp() {
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
    }
}
