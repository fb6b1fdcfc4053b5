/*
 * Login screen that takes key and tap input and moves focus across the account field, password
 * field, remember box and login button, painting them around the screen centre. Confirming calls
 * login(), which saves or clears the stored credentials and starts a thread running run(). run()
 * connects the session if needed and sends the login, reporting progress or failure in status.
 */
package unnamed;

import com.belvilor.main.GameMidlet;

/** The login screen: account, password, "remember" box and a login button that connects and sends the login. */
public class LoginForm implements Runnable {
    public TextField userField = new TextField();
    public TextField passField = new TextField();
    public boolean rememberLogin;
    private MenuItem loginButton = new MenuItem("Đăng nhập", 0);
    /** 0 account, 1 password, 2 remember box, 3 login button. */
    private int focus;
    private String status = "";

    public LoginForm() {
        userField.hint = "Tài khoản";
        passField.hint = "Mật khẩu";
        passField.setMode(2);
        setFocus(0);
    }

    public void show() {
        Player.getInstance().inGame = false;
        status = "";
        setFocus(0);
    }

    /**
     * Only focus 0 and 1 mark a text field as focused; the box and the button leave both fields
     * unfocused.
     */
    private void setFocus(int index) {
        focus = index;
        userField.focused = index == 0;
        passField.focused = index == 1;
    }

    /**
     * Called at the start of tap and paint, so the positions follow the current screen centre.
     */
    private void layout() {
        userField.y = GameScreen.halfHeight - 50;
        passField.y = GameScreen.halfHeight - 22;
        loginButton.width = 90;
        loginButton.x = GameScreen.halfWidth - 45;
        loginButton.y = GameScreen.halfHeight + 30;
    }

    /** key: the raw key code; gameKey: its game key number (2 up, 8 down, 5 fire, 12 left soft key). */
    public void handleKey(int key, int gameKey) {
        // The focused text field gets the key first; when type reports that it used the key,
        // navigation is skipped.
        if (focus < 2 && (focus == 0 ? userField : passField).type(key)) return;
        // Adding 3 modulo 4 steps back one place with wraparound, so focus 0 goes to 3, the login
        // button.
        if (gameKey == 2) setFocus((focus + 3) % 4);
        else if (gameKey == 8 || key == 9) setFocus((focus + 1) % 4);
        else if (gameKey == 5 || gameKey == 12 || key == 10 || key == 13) {
            // Confirming on the account field moves to the password field; confirming on the
            // password field or the button logs in.
            if (focus == 0) setFocus(1);
            else if (focus == 2) rememberLogin = !rememberLogin;
            else login();
        }
    }

    public void tap() {
        layout();
        // The tap area of the remember row starts at halfHeight + 6 and is 16 pixels high, around
        // the drawn box.
        if (GameScreen.isInside(20, userField.y, GameScreen.screenWidth - 40, userField.height)) setFocus(0);
        else if (GameScreen.isInside(20, passField.y, GameScreen.screenWidth - 40, passField.height)) setFocus(1);
        else if (GameScreen.isInside(20, GameScreen.halfHeight + 6, GameScreen.screenWidth - 40, 16)) rememberLogin = !rememberLogin;
        else if (GameScreen.isInside(loginButton.x, loginButton.y, loginButton.width, loginButton.height)) login();
    }

    /** Stores or forgets the account, then connects and sends the login on a thread of its own. */
    public void login() {
        // Without remember checked, empty strings overwrite any saved account and password.
        Settings.setString("acc", rememberLogin ? userField.text : "");
        Settings.setString("pass", rememberLogin ? passField.text : "");
        status = "Đang kết nối...";
        // Connecting runs off the calling thread; status updates as run() proceeds.
        new Thread(this).start();
    }

    public void run() {
        try {
            Session session = Session.getInstance();
            // An open session is reused.
            if (!session.connected) session.connect(GameMidlet.serverHost, GameMidlet.serverPort);
            if (session.connected) {
                ActionSender.getInstance().login(userField.text, passField.text);
                status = "Đang đăng nhập...";
                // The return keeps the logging-in status; a failed connect or any exception falls
                // through to the error line.
                return;
            }
        } catch (Exception e) {
        }
        status = "Không kết nối được " + GameMidlet.serverHost + ":" + GameMidlet.serverPort;
    }

    public void paint(DrawContext canvas) {
        layout();
        Font.title.drawString(canvas, "Đăng nhập", GameScreen.halfWidth, GameScreen.halfHeight - 80, 2);
        userField.paint(canvas, 20, GameScreen.screenWidth - 40);
        passField.paint(canvas, 20, GameScreen.screenWidth - 40);
        canvas.setColor(focus == 2 ? 0xFF9020 : 0xFFFFFF);
        canvas.drawRect(20, GameScreen.halfHeight + 8, 11, 11);
        if (rememberLogin) canvas.fillRect(23, GameScreen.halfHeight + 11, 6, 6);
        Font.normal.drawString(canvas, "Lưu tài khoản", 38, GameScreen.halfHeight + 7, 0);
        loginButton.paint(canvas);
        if (focus == 3) {
            canvas.setColor(0xFFE040);
            canvas.drawRect(loginButton.x - 1, loginButton.y - 1, loginButton.width + 1, loginButton.height + 1);
        }
        Font.detail.drawString(canvas, status, GameScreen.halfWidth, GameScreen.halfHeight + 60, 2);
    }
}
