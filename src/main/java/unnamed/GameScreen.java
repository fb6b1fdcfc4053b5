package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The main canvas and game loop: screen size, frame counter, key and pointer state,
 * the popup menu, the text-input window and the notice line. Shows the login form until the player is in game.
 */
public class GameScreen extends javax.microedition.lcdui.Canvas implements Runnable {
    /** Key code that opens the chat input in game: 't'. */
    private static final int CHAT_KEY = 't';
    /**
     * The game loop, paint and every input callback hold this lock, so input never changes state
     * in the middle of a frame.
     */
    static final Object LOCK = new Object();

    public static GameScreen canvas;
    public static ResourceLoader resourceLoader;
    public static int screenWidth, screenHeight, halfWidth, halfHeight;
    public static int frameCount;
    public static boolean touchMode, compactLayout;
    /** Indexed by game key number: 2 up, 4 left, 5 fire, 6 right, 8 down, 12 left soft key, 13 right soft key. */
    public static boolean[] keyPressed = new boolean[14];
    public static boolean[] keyHeld = new boolean[14];
    public static int pendingKey;
    public static int pointerX, pointerY, pressX, pressY;
    public static boolean pointerPressed, pointerReleased, pointerDragged;
    private static boolean released;
    /** A pointer press that may be handled this frame (active), and still a tap, not a drag (ready). */
    public static boolean ready, active;
    public static boolean paused, atLastTab, soundOff, focusSecondary, pullHintsEnabled;
    public static int viewOffsetY, screenOffsetX;
    public static PopupMenu popupMenu = new PopupMenu();
    public static ChatPanel chatPanel;
    public static LoginForm loginForm = new LoginForm();
    public static MenuItem anchor = new MenuItem("", 0);
    /** The tabbed panel, and the second panel beside it (null if none). */
    public static MenuScreen mainMenu, sideMenu;

    public GameScreen() {
        // The static field points to the most recently built canvas.
        canvas = this;
        setFullScreenMode(true);
        touchMode = hasPointerEvents();
        chatPanel = new ChatPanel();
        sizeChanged(getWidth(), getHeight());
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        halfWidth = w / 2;
        halfHeight = h / 2;
        // Layout switches to compact below 200 pixels wide.
        compactLayout = w < 200;
    }

    public static void resetInput() {
        // Only presses are cleared; keyHeld stays set until the key is released.
        for (int i = 0; i < keyPressed.length; i++) keyPressed[i] = false;
        pendingKey = 0;
    }

    public static void clearPointer() {
        pointerPressed = pointerReleased = active = ready = false;
    }

    public static boolean isInside(int x, int y, int w, int h) {
        // Half-open: x + w and y + h are outside the box.
        return pointerX >= x && pointerX < x + w && pointerY >= y && pointerY < y + h;
    }

    public static void showMessage(String text) {
        GameContext.messageBox.show(text, 0);
    }

    /** The question goes to the notice line, the two answers to the popup menu. */
    public static void showConfirm(String text, MenuItem yes, MenuItem no) {
        showMessage(text);
        NamedList answers = new NamedList(text);
        answers.addElement(yes);
        answers.addElement(no);
        popupMenu.show(answers);
    }

    /** The popup closes, and the panels' info box with it. */
    public static void closeMenu() {
        popupMenu.visible = false;
        // Clearing detailBox is what closes the panels' info boxes.
        if (mainMenu != null) mainMenu.detailBox = null;
        if (sideMenu != null) sideMenu.detailBox = null;
    }

    /** The left soft key in game opens the main panel on its tabs (type 0). */
    public static void openMainMenu() {
        mainPanel().openMainPanel();
        mainMenu.enter();
    }

    /** The main panel, made on first use; server messages open their panel types on it. */
    public static MenuScreen mainPanel() {
        if (mainMenu == null) {
            mainMenu = new MenuScreen();
            // Tab table 0 and mainTabLabels share one array.
            mainMenu.tabTable[0] = mainMenu.mainTabLabels = Strings.mainPanelTabs;
        }
        return mainMenu;
    }

    /** Each frame; only the focused panel takes the input (focusSecondary: the second panel). */
    private static void updatePanel(MenuScreen panel, MenuScreen focused) {
        if (panel != null && panel.isOpen) {
            // An unfocused panel still updates, but it does not read input.
            if (panel == focused) panel.processInput();
            panel.update();
            panel.updateInputWindow();
        }
    }

    public static void paintPanel(int x, int y, int w, int h, DrawContext g) {
        g.setColor(0x2A1C10);
        g.fillRect(x, y, w, h);
        g.setColor(0xC8A060);
        // w - 1 and h - 1 keep the border inside the filled box.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** World layer above the characters: the walk destination of the local player. */
    public static void paintOverlay(DrawContext g) {
        Point target = Player.getInstance().moveTarget;
        if (target != null) {
            g.setColor(0xFFE040);
            g.drawRect(target.x - 4, target.y - 2, 8, 4);
        }
    }

    /** Three dots, one lit in turn. */
    public static void drawRefreshIndicator(int x, int y, DrawContext g) {
        for (int i = 0; i < 3; i++) {
            // Each dot stays lit for 3 frames, and the cycle repeats every 9.
            g.setColor(frameCount / 3 % 3 == i ? 0xFFFFFF : 0x808080);
            g.fillRect(x - 8 + i * 6, y - 2, 4, 4);
        }
    }

    public void run() {
        while (!Launcher.running) sleep();
        while (Launcher.running) {
            synchronized (LOCK) {
                frameCount++;
                try {
                    // The player's skill stops cooling once its cast time has passed, whichever job used it.
                    SkillSlot skill = Player.getInstance().skill;
                    if (skill != null && System.currentTimeMillis() - skill.lastUsed > skill.castTime + 25L) skill.cooling = false;
                    if (Player.getInstance().inGame) MainMenu.getInstance().tickAll();
                    effects(Player.gameEffects, null, 0);
                    effects(GameContext.worldEffects, null, 0);
                    // Falls back to the main panel when there is no second panel.
                    MenuScreen focused = focusSecondary && sideMenu != null ? sideMenu : mainMenu;
                    updatePanel(sideMenu, focused);
                    updatePanel(mainMenu, focused);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Presses are cleared after every frame, so a press is seen by exactly one update.
                resetInput();
                // A release lets go of the pointer only after the frame has seen it held, so a quick tap still counts.
                if (released) pointerDragged = released = false;
                clearPointer();
            }
            // repaint is outside the lock; paint takes LOCK itself.
            repaint();
            sleep();
        }
    }

    /** Ticks the timed effects of a list (g null), or draws them one row each from y; returns the next row. */
    private static int effects(NamedList list, DrawContext g, int y) {
        // Walking backwards lets an element leave the list during tick without skipping the one
        // before it.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (g == null) ((TimedEffect) list.elementAt(i)).tick();
            else ((TimedEffect) list.elementAt(i)).render(g, 4, y + 12 * (list.size() - 1 - i));
        }
        return y + 12 * list.size();
    }

    private static void sleep() {
        try {
            // At least 50 ms per frame, so no more than 20 frames per second.
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }

    protected void paint(Graphics graphics) {
        synchronized (LOCK) {
            // Size is read again on every paint.
            sizeChanged(getWidth(), getHeight());
            DrawContext g = new DrawContext(graphics);
            g.setColor(0x102030);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (Player.getInstance().inGame) MainMenu.getInstance().render(g);
            // Game effects start at screenHeight / 2 + 26, and world effects continue on the row
            // after them.
            if (Player.getInstance().inGame) effects(GameContext.worldEffects, g, effects(Player.gameEffects, g, screenHeight / 2 + 26));
            else loginForm.paint(g);
            if (mainMenu != null && mainMenu.isOpen) mainMenu.paint(g);
            if (sideMenu != null && sideMenu.isOpen) sideMenu.paint(g);
            // The panels leave their own clip and origin; the wait popup and the popups are drawn over the whole screen.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, screenWidth, screenHeight);
            WaitPopup.paint(g);
            popupMenu.paint(g);
            if (mainMenu != null && mainMenu.dialog != null) mainMenu.dialog.paint(g);
            if (sideMenu != null && sideMenu.dialog != null) sideMenu.dialog.paint(g);
            InputWindow.getInstance().paint(g);
            GameContext.messageBox.paint(g);
        }
    }

    private static boolean panelOpen() {
        return mainMenu != null && mainMenu.isOpen;
    }

    private int gameKey(int keyCode) {
        // -6 maps to 12 (left soft key) and -7 to 13 (right soft key).
        if (keyCode == -6) return 12;
        if (keyCode == -7) return 13;
        int action;
        try {
            action = getGameAction(keyCode);
        } catch (Exception e) {
            // getGameAction throws on an invalid key code; such a key is treated as having no game
            // key.
            return -1;
        }
        return action == UP ? 2 : action == LEFT ? 4 : action == FIRE ? 5 : action == RIGHT ? 6 : action == DOWN ? 8 : -1;
    }

    /** Keys go to the text-input window when it is open; in game 'x' opens the mod menu and 't' the chat input; then the popup menu; else the login form. */
    public void keyPressed(int keyCode) {
        synchronized (LOCK) {
            try {
                int key = gameKey(keyCode);
                if (key >= 0) keyPressed[key] = keyHeld[key] = true;
                // Kept even when the key has no game-key mapping.
                pendingKey = keyCode;
                boolean inGame = Player.getInstance().inGame;
                if (InputWindow.getInstance().visible) {
                    InputWindow.getInstance().handleKey(keyCode);
                    // Keys typed into the window do not also act as game keys.
                    resetInput();
                } else if (inGame && key == 12 && !panelOpen()) {
                    openMainMenu();
                    // The press that opens the panel is cleared, so the panel does not see it as
                    // well.
                    keyPressed[12] = false;
                } else if (inGame && keyCode == 120 && !panelOpen()) {
                    // 120 is 'x'.
                    MainMenu.getInstance().handleKey(keyCode);
                } else if (inGame && keyCode == CHAT_KEY && !panelOpen()) {
                    InputWindow window = InputWindow.getInstance();
                    window.title = "Chat";
                    window.inputField.hint = "";
                    window.inputField.setMode(0);
                    window.show(this, GameContext.getManager(), "");
                } else if (popupMenu.visible) {
                    popupMenu.handleKey(key);
                    resetInput();
                } else if (!inGame) {
                    loginForm.handleKey(keyCode, key);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                resetInput();
            }
        }
    }

    public void keyReleased(int keyCode) {
        synchronized (LOCK) {
            int key = gameKey(keyCode);
            if (key >= 0) keyHeld[key] = false;
        }
    }

    /** A press goes to the text-input window, else the popup menu, else the mod menu (in game; the panel's close button while it is open) or the login form. */
    public void pointerPressed(int x, int y) {
        synchronized (LOCK) {
            try {
                pointerX = pressX = x;
                pointerY = pressY = y;
                pointerPressed = pointerDragged = active = ready = true;
                // Focus follows the press: at or right of sideMenu.originX, it goes to the second
                // panel.
                if (sideMenu != null) focusSecondary = x >= sideMenu.originX;
                if (InputWindow.getInstance().visible) {
                    InputWindow.getInstance().update();
                    pointerDragged = false;
                } else if (popupMenu.visible && popupMenu.tap()) pointerPressed = pointerDragged = false;
                else if (Player.getInstance().inGame && !panelOpen()) MainMenu.getInstance().tick();
                else if (panelOpen() && Checks.isPressed(mainMenu.closeButton)) mainMenu.closeButton.activate();
                else if (!Player.getInstance().inGame) loginForm.tap();
            } catch (RuntimeException e) {
                e.printStackTrace();
                clearPointer();
            }
        }
    }

    public void pointerDragged(int x, int y) {
        synchronized (LOCK) {
            pointerX = x;
            pointerY = y;
            // Moving more than 8 pixels in total turns a tap into a drag: 5 right plus 4 down is
            // 9, so ready is cleared.
            if (Math.abs(x - pressX) + Math.abs(y - pressY) > 8) ready = false;
        }
    }

    public void pointerReleased(int x, int y) {
        synchronized (LOCK) {
            pointerX = x;
            pointerY = y;
            // released defers clearing pointerDragged until the end of the next frame.
            pointerReleased = released = true;
        }
    }
}
