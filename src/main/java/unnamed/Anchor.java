package unnamed;

/** lcdui anchor values (Graphics.TOP 16, BOTTOM 32, LEFT 4, RIGHT 8, HCENTER 1, VCENTER 2). */
public class Anchor {

    /** TOP | RIGHT: puts the header button's right edge at x; the same value keeps the top scroll arrow near the centre. */
    public static int top = 24;
    public static int right = 24;
    public static int bottom = 33;
    public static int DEFAULT = 3;
    public static int buttonAnchor = 24;
}
