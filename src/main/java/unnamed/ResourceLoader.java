package unnamed;

/** The start-up loader: opens the settings store and fills the login form with the remembered account. */
public final class ResourceLoader {
    public static void init() {
        Settings.prepare();
    }

    public static void load() {
        String user = Settings.getString("acc");
        // A missing or empty account leaves the form untouched. The password is filled only
        // together with it.
        if (user != null && user.length() > 0) {
            GameScreen.loginForm.userField.setText(user);
            GameScreen.loginForm.passField.setText(Settings.getString("pass"));
            GameScreen.loginForm.rememberLogin = true;
        }
    }
}
