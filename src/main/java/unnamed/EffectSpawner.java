package unnamed;

/** Spawns a sprite effect that plays once. */
public class EffectSpawner {

    public static void spawn(int id, int x, int y) {
        // Each frame is held for 2 paints and the sequence plays once.
        Effect.add(new Effect(id, x, y, 2, 1, 0));
    }
}
