package unnamed;

/** The text-input window: title, text box, OK and cancel; one shared instance. */
public class InputWindow implements ActionListener {
    /**
     * Created on first use and shared. Not synchronized.
     */
    private static InputWindow instance;
    public String title = "";
    public TextField inputField = new TextField();
    public String inputText = "";
    public boolean visible;
    public InputHandler parent;
    public String hint = "";
    public MenuItem okButton = new MenuItem("OK", this, 1, null);
    public MenuItem cancelButton = new MenuItem("Đóng", this, 2, null);
    public MenuItem focusedItem = okButton;
    /** Second argument handed to parent.handleInput. */
    private String to = "";

    public static InputWindow getInstance() {
        if (instance == null) instance = new InputWindow();
        return instance;
    }

    /** Places the buttons below the text box (inputField.y is set by the caller). */
    public void init() {
        // The buttons sit 4 pixels either side of the screen centre. Call this again after
        // inputField.y changes.
        okButton.x = GameScreen.halfWidth - okButton.width - 4;
        cancelButton.x = GameScreen.halfWidth + 4;
        okButton.y = cancelButton.y = inputField.y + inputField.height + 6;
    }

    public void show(GameScreen screen, InputHandler parent, String to) {
        this.parent = parent;
        this.to = to;
        // Clears both the stored text and the box, so a reused instance doesn't show the previous
        // entry.
        inputField.setText(inputText = "");
        // The box sits 35 pixels above the bottom edge, and init() then places the buttons below
        // it.
        inputField.y = GameScreen.screenHeight - 35 - inputField.height;
        inputField.focus();
        init();
        visible = true;
    }

    /** OK (id 1) gives the text to the parent, which closes the window; cancel (id 2) closes it and tells the parent to refresh. */
    public void handleButton(int id, Object data) {
        // OK with a parent leaves the window open, and closing it then falls to the parent. Any
        // other id, or a missing parent, closes it.
        if (id != 1 || parent == null) visible = false;
        if (parent == null) return;
        if (id == 1) parent.handleInput(text(), to);
        else parent.refresh();
    }

    /** Taps on the buttons. */
    public void update() {
        if (!visible || !GameScreen.pointerPressed) return;
        MenuItem tapped = GameScreen.isInside(okButton.x, okButton.y, okButton.width, okButton.height) ? okButton
                : GameScreen.isInside(cancelButton.x, cancelButton.y, cancelButton.width, cancelButton.height) ? cancelButton : null;
        // The tap is cleared even when it hits neither button, so it is handled only once.
        GameScreen.clearPointer();
        if (tapped != null) tapped.activate();
    }

    /** Typed characters and backspace edit the text; enter, fire or the left soft key confirm; escape or the right soft key cancel. */
    public void handleKey(int key) {
        if (key == 10 || key == 13 || key == -5 || key == -6) okButton.activate();
        else if (key == 27 || key == -7) cancelButton.activate();
        else {
            // Calling text() first means an inputText cleared by the caller also empties the box
            // before the key is typed.
            text();
            inputField.type(key);
            // Copied back, because text() decides from inputText whether the box should be
            // emptied.
            inputText = inputField.text;
        }
    }

    /** The box's text; a prompt that resets inputText (or the box) to "" starts empty. */
    private String text() {
        if (inputText.length() == 0) inputField.setText("");
        return inputField.text;
    }

    public void paint(DrawContext canvas) {
        if (!visible) return;
        // Resyncs the box before drawing, so a cleared inputText shows as empty.
        text();
        // The panel starts a title height plus 6 pixels above the box and fills down to the screen
        // bottom.
        int top = inputField.y - Font.title.height - 6;
        canvas.setColor(0x2A1C10);
        canvas.fillRect(0, top, GameScreen.screenWidth, GameScreen.screenHeight - top);
        canvas.setColor(0xC8A060);
        canvas.drawRect(0, top, GameScreen.screenWidth - 1, GameScreen.screenHeight - top - 1);
        Font.title.drawString(canvas, title, 4, top + 3, 0);
        inputField.paint(canvas, 4, GameScreen.screenWidth - 8);
        okButton.paint(canvas);
        cancelButton.paint(canvas);
    }
}
