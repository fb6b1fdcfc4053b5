/*
 * Writes debug lines to standard output.
 */
package unnamed;

/** Debug output. */
public class Logger {

    public static void log(String s) {
        System.out.println(s);
    }
}
