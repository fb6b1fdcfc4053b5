package unnamed;

/** Action listener. Called by MenuItem.activate(): handleButton(action, data). Not about painting. */
public interface Drawable { void handleButton(int id, Object data); }
