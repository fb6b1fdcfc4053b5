package unnamed;

/** lcdui anchor values (Graphics.TOP 16, BOTTOM 32, LEFT 4, RIGHT 8, HCENTER 1, VCENTER 2). */
public class Anchor {

    /** TOP | RIGHT: puts the header button's right edge at x; the same value keeps the top scroll arrow near the centre. */
    public static int topRight = 24;
    /** BOTTOM | HCENTER. */
    public static int bottomCenter = 33;
    /**
     * HCENTER | VCENTER (1 | 2).
     */
    public static int DEFAULT = 3;
}
