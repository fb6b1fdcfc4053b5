package unnamed;

/** The chat panel (GameScreen.chatPanel): only what the panel reads, the current tab and its text. */
public class ChatPanel {

    public static class Tab {
        /**
         * Starts as an empty string, so readers need no null check.
         */
        public String text = "";
    }

    public Tab current = new Tab();

    public void update() {
    }
}
