/*
 * Lays out a NamedList of MenuItems as a grid of equal boxes and lets keys or a tap choose one.
 * show measures every label line to find one cell size and fits as many columns as the screen
 * width allows. It then writes each item's position and size back into the item. handleKey moves
 * the highlight with wrap-around, and a pick by key or by tap closes the menu through GameScreen
 * before it runs the item.
 */
package unnamed;

/** The popup menu: shows a NamedList of MenuItems as a grid of boxes; keys or taps pick one. */
public class PopupMenu {
    public boolean visible;
    private NamedList items;
    private int selected;

    public void show(NamedList menu) {
        show(menu, -1, -1);
    }

    /** x, y: top-left corner; -1 centres the grid on the screen. */
    public void show(NamedList menu, int x, int y) {
        items = menu;
        selected = 0;
        // Cells start 40 wide and one line high; each label line can widen them to its text width
        // plus 8.
        int cellWidth = 40, lines = 1;
        for (int i = 0; i < menu.size(); i++) {
            String[] parts = ChatHelper.split(((MenuItem) menu.elementAt(i)).label, "\n");
            lines = Math.max(lines, parts.length);
            for (int j = 0; j < parts.length; j++) cellWidth = Math.max(cellWidth, Font.menuFont.measure(parts[j]) + 8);
        }
        cellWidth = Math.min(cellWidth, GameScreen.screenWidth - 8);
        int cellHeight = lines * Font.menuFont.height + 6;
        // Example: on a screen 240 wide with cells 58 wide, 232 / 60 gives 3 columns, and 7 items
        // then need (7 + 2) / 3 = 3 rows.
        int columns = Math.max(1, Math.min(menu.size(), (GameScreen.screenWidth - 8) / (cellWidth + 2)));
        int rows = (menu.size() + columns - 1) / columns;
        // A given corner is pulled back so the grid's right edge stays on screen; no lower bound
        // is applied.
        int left = x < 0 ? (GameScreen.screenWidth - columns * (cellWidth + 2)) / 2 : Math.min(x, GameScreen.screenWidth - columns * (cellWidth + 2));
        int top = y < 0 ? (GameScreen.screenHeight - rows * (cellHeight + 2)) / 2 : Math.min(y, GameScreen.screenHeight - rows * (cellHeight + 2));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = (MenuItem) menu.elementAt(i);
            item.width = cellWidth;
            item.height = cellHeight;
            item.x = left + i % columns * (cellWidth + 2);
            item.y = top + i / columns * (cellHeight + 2);
        }
        // An empty list leaves the menu hidden.
        visible = menu.size() > 0;
    }

    private void activate(MenuItem item) {
        GameScreen.closeMenu();
        item.activate();
    }

    /** Game key numbers: 2/4 previous, 8/6 next, 5 or left soft key (12) picks, right soft key (13) closes. */
    public void handleKey(int gameKey) {
        if (gameKey == 2 || gameKey == 4) selected = (selected + items.size() - 1) % items.size();
        else if (gameKey == 8 || gameKey == 6) selected = (selected + 1) % items.size();
        else if (gameKey == 5 || gameKey == 12) activate((MenuItem) items.elementAt(selected));
        else if (gameKey == 13) GameScreen.closeMenu();
    }

    /** Picks the entry under the pointer; false when the tap is outside every entry. */
    public boolean tap() {
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // Items are checked in list order, so the first box that holds the pointer wins.
            if (GameScreen.isInside(item.x, item.y, item.width, item.height)) {
                GameScreen.clearPointer();
                activate(item);
                return true;
            }
        }
        return false;
    }

    public void paint(DrawContext canvas) {
        if (!visible) return;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = (MenuItem) items.elementAt(i);
            item.paint(canvas);
            // The frame is drawn one pixel outside the item's box and after the item, so it stays
            // on top.
            if (i == selected) {
                canvas.setColor(0xFFE040);
                canvas.drawRect(item.x - 1, item.y - 1, item.width + 1, item.height + 1);
            }
        }
    }
}
