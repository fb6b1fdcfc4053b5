package unnamed;

/** A sprite effect (image id from ImageTable) and the list of running ones. */
public class Effect {

    public static NamedList active = new NamedList("effects");

    private final SpriteFrame sprite;
    private final int x;
    private final int y;
    private final int delay;
    private final int loops;
    private int tick;

    /** Shows the frames of sprite id centred on x, y, each for delay frames, loops times. */
    public Effect(int id, int x, int y, int delay, int loops, int layer) {
        this.sprite = new SpriteFrame(id);
        this.x = x;
        this.y = y;
        // delay and loops below 1 become 1, so tick / delay never divides by zero and the effect
        // plays at least once.
        this.delay = delay > 0 ? delay : 1;
        this.loops = loops > 0 ? loops : 1;
    }

    public static void add(Effect effect) {
        active.addElement(effect);
    }

    public void paint(DrawContext g) {
        // A sprite with no frames is drawn as if it had a single frame.
        int frames = sprite.frameCount > 0 ? sprite.frameCount : 1;
        int frame = tick / delay;
        // Example: 4 frames, delay 2, loops 1 ends once tick reaches 8, with each frame shown for
        // 2 paints.
        if (frame >= frames * loops) {
            active.removeElement(this);
            return;
        }
        sprite.drawFrame(frame % frames, x, y, 0, 3, g);
        // The clock advances only when the effect is painted.
        tick++;
    }
}
