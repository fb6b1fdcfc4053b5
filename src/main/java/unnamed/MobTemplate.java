package unnamed;

/** Mob template. */
public class MobTemplate {
    public float ratio;
}
