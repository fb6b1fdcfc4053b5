/*
 * Runs two independent auto-chat channels, normal and world, each with its own text, delay in
 * seconds and on/off flag. showMenu opens a top menu. handleButton routes on the boxed type in
 * each item's data to a per-channel submenu whose entries toggle auto mode or open an input
 * window. handleInput stores the typed text or delay by matching the window title. tick is called
 * repeatedly and sends each enabled message once its interval has elapsed.
 */
package unnamed;

public final class AutoChat implements ActionListener, InputHandler {

    private static AutoChat instance;
    /**
     * These boxed Integers travel as MenuItem data, and handleButton casts them back. 0 means the
     * top menu, 1 normal chat and 2 world chat.
     */
    private static Object TYPE_NONE = 0;
    private static Object TYPE_NORMAL = 1;
    private static Object TYPE_WORLD = 2;
    /**
     * Turned on only through handleButton, which refuses when the text is blank or the delay is
     * not positive.
     */
    private boolean normalEnabled;
    private boolean worldEnabled;
    /**
     * Stored in seconds and multiplied by 1000 in tick.
     */
    private long normalDelay;
    private long worldDelay;
    private String normalText;
    private String worldText;
    private String[] normalLabels = new String[]{
        "Chat Thường", "Nhập Nội Dung Chat"
    };
    private String[] worldLabels = new String[]{
        "Chat Thế Giới", "Nhập Nội Dung Chat Thế Giới"
    };
    private String[] normalDelayLabels = new String[]{
        "Delay Chat Thường", "Nhập Delay (Giây)"
    };
    private String[] worldDelayLabels = new String[]{
        "Delay Chat Thế Giới", "Nhập Delay (Giây)"
    };

    public static AutoChat getInstance() {
        if (instance == null) {
            instance = new AutoChat();
        }
        return instance;
    }

    /**
     * Only null and the empty string count as blank, so text made of spaces is treated as content.
     */
    private static boolean isBlank(String s) {
        return s == null || s.length() == 0;
    }

    // sends each enabled chat once its delay has passed since the last send
    public final void tick() {
        if (!isBlank(normalText) && normalEnabled) {
            ChatHelper helper = ChatHelper.getInstance();
            // For example, a delay of 10 sends once at least 10000 ms have passed since
            // lastChatTime; a delay of 0 would pass on every tick.
            if (System.currentTimeMillis() - helper.lastChatTime >= normalDelay * 1000L) {
                helper.lastChatTime = System.currentTimeMillis();
                ActionSender.getInstance().sendChat(normalText);
            }
        }
        if (!isBlank(worldText) && worldEnabled) {
            ChatHelper helper = ChatHelper.getInstance();
            if (System.currentTimeMillis() - helper.lastWorldChatTime >= worldDelay * 1000L) {
                helper.lastWorldChatTime = System.currentTimeMillis();
                ActionSender.getInstance().sendWorldChat(worldText);
            }
        }
    }

    /**
     * Both entries use TYPE_NONE, so the choice is handled by the top-level branch of
     * handleButton. Id 1 is normal chat and id 2 is world chat.
     */
    public final void showMenu() {
        NamedList menu = new NamedList("");
        menu.addElement(new MenuItem("Chat Thường", this, 1, TYPE_NONE));
        menu.addElement(new MenuItem("Chat Thế Giới", this, 2, TYPE_NONE));
        GameScreen.popupMenu.show(menu);
    }

    public final void handleInput(String text, String to) {
        InputWindow dlg = InputWindow.getInstance();
		// The title identifies which of the four settings the typed text belongs to, because every
		// prompt shares one InputWindow.
		if (dlg.title.equals(normalLabels[0])) {
			normalText = dlg.inputField.text;
			GameContext.messageBox.show("Setup Thành Công Chat Thường!", 0);
			ChatHelper.getInstance().resetChat();
		} else if (dlg.title.equals(normalDelayLabels[0])) {
			// Non-numeric text makes parseInt throw, so the previous delay is kept; negative
			// numbers are stored, and the toggle then refuses to enable the channel.
			normalDelay = Integer.parseInt(dlg.inputField.text);
			GameContext.messageBox.show(new StringBuffer("Delay ").append(normalDelay).append("s !").toString(), 0);
			ChatHelper.getInstance().resetChat();
		} else if (dlg.title.equals(worldLabels[0])) {
			worldText = dlg.inputField.text;
			GameContext.messageBox.show("Setup Thành Công Chat Thế Giới!", 0);
			ChatHelper.getInstance().resetChat();
		} else if (dlg.title.equals(worldDelayLabels[0])) {
			worldDelay = Integer.parseInt(dlg.inputField.text);
			GameContext.messageBox.show(new StringBuffer("Delay ").append(worldDelay).append("s !").toString(), 0);
			ChatHelper.getInstance().resetChat();
		}
    }

    public final void refresh() {
        ChatHelper.getInstance().resetChat();
    }

    @Override
    public final void handleButton(int id, Object data) {
        // Unboxing needs data to be an Integer, which every MenuItem built in this class supplies;
        // the outer switch picks the menu level (0 for the top menu, else the channel), and id
        // picks the entry.
        switch ((Integer) data) {
            case 0:
                switch (id) {
                    case 1: {
                        NamedList menu = new NamedList("CT");
                        String[] labels = new String[]{
                            new StringBuffer("Auto\n").append(normalEnabled ? "ON" : "OFF").toString(),
                            "Nội Dung Chat",
                            new StringBuffer("Delay\n[").append(normalDelay).append("s]").toString()
                        };
                        for (int i = 0; i < labels.length; i++) {
                            // Submenu ids run 1 to 3 in label order: 1 toggles auto mode, 2 edits
                            // the text and 3 edits the delay; TYPE_NORMAL tells handleButton which
                            // channel they belong to.
                            menu.addElement(new MenuItem(labels[i], this, i + 1, TYPE_NORMAL));
                        }
                        GameScreen.popupMenu.show(menu);
                        break;
                    }
                    case 2: {
                        NamedList menu = new NamedList("CTG");
                        String[] labels = new String[]{
                            new StringBuffer("Auto\n").append(worldEnabled ? "ON" : "OFF").toString(),
                            "Nội Dung Chat",
                            new StringBuffer("Delay\n[").append(worldDelay).append("s]").toString()
                        };
                        for (int i = 0; i < labels.length; i++) {
                            menu.addElement(new MenuItem(labels[i], this, i + 1, TYPE_WORLD));
                        }
                        GameScreen.popupMenu.show(menu);
                        break;
                    }
                }
                break;
            case 1:
                switch (id) {
                    case 1:
                        // A blank text or a non-positive delay forces the flag off instead of
                        // toggling; only when both are set does a press flip the state.
                        if (isBlank(normalText)) {
                            GameScreen.showMessage("Chưa có nội dung chat!");
                            normalEnabled = false;
                        } else if (normalDelay <= 0L) {
                            GameScreen.showMessage("Chưa nhập delay!");
                            normalEnabled = false;
                        } else {
                            normalEnabled = !normalEnabled;
                            GameContext.messageBox.show(new StringBuffer("Auto Chat Thường\n").append(normalEnabled ? "ON" : "OFF").toString(), 0);
                        }
                        break;
                    case 2:
                        // Text prompts pass 0 and delay prompts pass 1, the same value AutoBuy
                        // passes for its number prompts.
                        ChatHelper.openInputWindow(AutoChat.getInstance(), normalLabels[0], normalLabels[1], 0);
                        break;
                    case 3:
                        ChatHelper.openInputWindow(AutoChat.getInstance(), normalDelayLabels[0], normalDelayLabels[1], 1);
                }
                break;
            case 2:
                switch (id) {
                    case 1:
                        if (isBlank(worldText)) {
                            GameScreen.showMessage("Chưa có nội dung chat!");
                            worldEnabled = false;
                        } else if (worldDelay <= 0L) {
                            GameScreen.showMessage("Chưa nhập delay!");
                            worldEnabled = false;
                        } else {
                            worldEnabled = !worldEnabled;
                            GameContext.messageBox.show(new StringBuffer("Auto Chat Thế Giới\n").append(worldEnabled ? "ON" : "OFF").toString(), 0);
                        }
                        break;
                    case 2:
                        ChatHelper.openInputWindow(AutoChat.getInstance(), worldLabels[0], worldLabels[1], 0);
                        break;
                    case 3:
                        ChatHelper.openInputWindow(AutoChat.getInstance(), worldDelayLabels[0], worldDelayLabels[1], 1);
                }
        }
    }
}
