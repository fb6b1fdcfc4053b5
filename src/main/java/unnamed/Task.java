package unnamed;

/** The player's current task. */
public class Task {
    public int mapIndex;
    public String[] headerLines, entries, footerLines;
    public int[] counts;
    public int selected, progress;
}
