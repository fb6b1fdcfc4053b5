package unnamed;

/**
 * A clan message or request row. type: 0 info, 1 join request, 2 request. options are the
 * button labels (null when none). update() is a stand-in for the row animation.
 */
public class GroupMessage {
    /**
     * One static list shared by every message.
     */
    public static NamedList entries = new NamedList("clan messages");

    public int id;
    public int senderId;
    public int type;
    public String name;
    public int grade;
    public String[] lines;
    public int beansGiven, beansAsked;
    public String[] options;
    public Object request;

    public void update() {
    }

    public void draw(DrawContext g, int x, int y) {
        Font.plainFont.drawString(g, name, x + 5, y, 0);
        // lines may be null, and then only the name is drawn. Each line sits 11 pixels below the
        // one before it.
        for (int i = 0; lines != null && i < lines.length; i++) {
            Font.plainFont.drawString(g, lines[i], x + 5, y + 11 * (i + 1), 0);
        }
    }
}
