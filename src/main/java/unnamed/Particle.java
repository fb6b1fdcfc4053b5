/*
 * Holds one firework particle, built from a start pixel, a speed, an angle and a colour.
 */
package unnamed;

/** One firework particle; position and velocity in 1/1024 pixel. */
public class Particle {

    public int x;
    public int y;
    public int vx;
    public int vy;
    public int color;

    public Particle(int x, int y, int speed, int angle, int color) {
        // Shifting left by 10 multiplies by 1024, so pixel 5 becomes 5120.
        this.x = x << 10;
        this.y = y << 10;
        this.vx = speed * Geometry.cos(angle);
        this.vy = speed * Geometry.sin(angle);
        this.color = color;
    }
}
