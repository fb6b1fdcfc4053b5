package unnamed;

/** Chat listener. handleInput(text, to) when the InputWindow is confirmed; refresh() when it is cancelled or closed. */
public interface InputHandler { void handleInput(String text, String to); void refresh(); }
