package unnamed;

/**
 * Stand-in for the top-up screen. Top-up is an outside billing service: open() only says that it
 * is not available here; it sends nothing and grants nothing.
 */
public class TopUpScreen {

    private static TopUpScreen instance;

    /**
     * Created on first call, then the same instance is returned.
     */
    public static TopUpScreen getInstance() {
        if (instance == null) {
            instance = new TopUpScreen();
        }
        return instance;
    }

    public void open() {
        GameScreen.showMessage("Nạp thẻ không có trong bản này");
    }
}
