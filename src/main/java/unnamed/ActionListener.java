package unnamed;

/** Action listener. Called by MenuItem.activate(): handleButton(action, data). Not about painting. */
public interface ActionListener { void handleButton(int id, Object data); }
