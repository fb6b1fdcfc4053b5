/*
 * Builds a burst of 72 Particle objects at one point and offers a static helper to open a
 * classpath resource; the no-argument constructor leaves every field null.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class ParticleField {

    private Random random;
    Vector particles;
    private int[] colors;


    public ParticleField() {


    }

    public ParticleField(int x, int y) {
        random = new Random();
        particles = new Vector();
        colors = new int[]{
            0xFF0000, 0xFFFF00, 0x00FF00, 0xFFFFFF, 0x0000FF, 0x00FFFF, 0xF0F0F0, 0xC0C0C0
        };

        for (int i = 0; i < 72; i++) {
            // abs(nextInt() % 8) is 0 to 7, so the third argument is 3 to 10, while i * 5 runs
            // from 0 to 355 in steps of 5.
            particles.addElement(new Particle(x, y, (Math.abs(random.nextInt() % 8) + 3), i * 5, colors[Math.abs(random.nextInt() % colors.length)]));
        }
    }

    public static InputStream openResource(String filename) {
        return "".getClass().getResourceAsStream(filename);
    }
}
