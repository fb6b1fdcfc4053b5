/*
 * Holds one monster's state in public fields; the template array and the icon sheet are static, so
 * every Mob shares them.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/** A monster of the current map. */
public class Mob {
    public static MobTemplate[] templates;
    public static Image iconSheet = ImageLoader.loadImage("/mainImage/arrows.png");

    public int id, typeIndex, state, comboFlag, comboCount;
    public int x, y, lastX, lastY;
    public double hp;
    public boolean dead;
    public long nextTime;
}
