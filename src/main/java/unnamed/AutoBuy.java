/*
 * Keeps two menu-driven lists: items to use automatically at a fixed interval, and items to buy a
 * set number of times. handleButton stores the chosen StateFlags and opens an input window.
 * handleInput then reads the typed number, sets the delay or count and appends that pending entry
 * to its list, so a button press must come before its input. tickAutoActions is called repeatedly
 * to perform the uses and purchases. One shared instance comes from getInstance.
 */
package unnamed;

public final class AutoBuy implements ActionListener, InputHandler {

    private static AutoBuy instance;
    private NamedList groupItems = new NamedList("group item");
    private StateFlags selectedItem;
    /**
     * Seconds between automatic uses; a single value for every entry in groupItems, overwritten
     * each time an item is added.
     */
    private long useDelay;
    private NamedList groupBuys = new NamedList("group buys");
    private StateFlags selectedBuy;
    /**
     * Purchases still to send, shared by all entries in groupBuys rather than kept per entry.
     */
    private int buyCount;
    private long lastBuyTime;
    private String[] useLabels = new String[]{
        "Auto Sử Dụng - Thời Gian",
        "Nhập Thời Gian Sử Dụng (Giây)"
    };
    private String[] buyLabels = new String[]{
        "Auto Mua Đồ", "Nhập Số Lượng Cần Mua"
    };

    public static AutoBuy getInstance() {
        if (instance == null) {
            instance = new AutoBuy();
        }
        return instance;
    }

    public final boolean containsItem(int itemId) {
        if (groupItems.size() == 0) {
            return false;
        }
        for (int i = 0; i < groupItems.size(); i++) {
            StateFlags item = (StateFlags) groupItems.elementAt(i);
            if (item.value == itemId) {
                return true;
            }
        }
        return false;
    }

    public final void tickAutoActions() {
        if (groupItems != null && groupItems.size() != 0) {
            for (int i = 0; i < groupItems.size(); i++) {
                StateFlags item = (StateFlags) groupItems.elementAt(i);
                ChatHelper helper = ChatHelper.getInstance();
                // useDelay is in seconds, so a value of 5 becomes 5000 ms, compared with the last
                // use time kept on ChatHelper.
                long delay = useDelay * 1000L;
                // uses the first bag item with this id once the delay has passed
                for (int j = 0; j < Player.getInstance().bagItems.length; j++) {
                    Item bagItem = Player.getInstance().bagItems[j];
                    // lastUseItemTime is one timestamp for all entries, so at most one item is
                    // used per delay window, and the earliest listed entry found in the bag takes
                    // it.
                    if (bagItem != null && bagItem.template.id == item.value && System.currentTimeMillis() - helper.lastUseItemTime >= delay) {
                        helper.lastUseItemTime = System.currentTimeMillis();
                        for (int k = 0; k < Player.getInstance().bagItems.length; k++) {
                            Item useItem = Player.getInstance().bagItems[k];
                            if (useItem != null && useItem.template.id == item.value) {
                                ActionSender.getInstance().useItem((byte) 0, (byte) 1, (byte) -1, useItem.template.id);
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
        if (groupBuys != null && groupBuys.size() != 0) {
            for (int i = 0; i < groupBuys.size(); i++) {
                StateFlags item = (StateFlags) groupBuys.elementAt(i);
                // The entry is dropped and a done message shown on the tick after the count
                // reaches zero, ending the tick.
                if (buyCount == 0) {
                    groupBuys.removeElement(item);
                    GameContext.messageBox.show("Xong!", 0);
                    return;
                }
                // After a send, lastBuyTime equals the current time, so the loop condition fails
                // within the same call; in practice one purchase goes out per tick, at least 200
                // ms apart, so a count of 3 spans at least three ticks.
                while (this.buyCount > 0 && ImageLoader.currentTime() - lastBuyTime >= 200L) {
                    lastBuyTime = ImageLoader.currentTime();
                    // The first byte sent is 0 when the entry's active flag is set and 1
                    // otherwise.
                    ActionSender.getInstance().sendBuy((byte) (item.active ? 0 : 1), item.value);
                    --this.buyCount;
                }
            }
        }
    }

    @Override
    public final void handleInput(String text, String to) {
        InputWindow dlg = InputWindow.getInstance();
        // The title of the shared input window, set by handleButton when it opened the window,
        // decides whether the number is a delay or a count.
        if (dlg.title.equals(useLabels[0])) {
            // Non-numeric text makes parseInt throw, which leaves the delay and list unchanged.
            int delay = Integer.parseInt(dlg.inputField.text);
            useDelay = delay;
            GameContext.messageBox.show(new StringBuffer("Delay: ").append(delay).append(" giây").toString(), 0);
            groupItems.addElement(selectedItem);
            ChatHelper.getInstance().resetChat();
        } else if (dlg.title.equals(buyLabels[0])) {
            int count = Integer.parseInt(dlg.inputField.text);
            buyCount = count;
            GameContext.messageBox.show(new StringBuffer("Số Lượng: ").append(count).toString(), 0);
            groupBuys.addElement(selectedBuy);
            ChatHelper.getInstance().resetChat();
        }
    }

    @Override
    public final void refresh() {
        ChatHelper.getInstance().resetChat();
    }

    @Override
    public final void handleButton(int selected, Object data) {
        StateFlags state;
        short id;
        // Button 1 prepares an auto-use entry, 2 removes one and 3 prepares an auto-buy entry;
        // entries from 1 and 3 join their list only once handleInput runs.
        switch (selected) {
            case 1:
                state = (StateFlags) data;
                GameScreen.mainMenu.cleanupScreen();
                ChatHelper.openInputWindow(this, useLabels[0], useLabels[1], 1);
                selectedItem = state;
                break;
            case 2:
                GameContext.messageBox.show("Đã xóa ra khỏi danh sách", 0);
                // Here data is a boxed Integer id, not a StateFlags; only the first matching entry
                // is removed, and the message shows even when none matches.
                id = ((Integer) data).shortValue();
                for (int i = 0; i < groupItems.size(); i++) {
                    state = (StateFlags) groupItems.elementAt(i);
                    if (state.value != id) continue;
                    groupItems.removeElementAt(i);
                    return;
                }
                break;
            case 3:
                state = (StateFlags) data;
                GameScreen.mainMenu.cleanupScreen();
                ChatHelper.openInputWindow(this, buyLabels[0], buyLabels[1], 1);
                selectedBuy = state;
        }
    }
}
