/*
 * Display names of the languages; selected is an index into names.
 */
package unnamed;

/** Language list. */
public class Locales {

    public static String[] names = {"Tiếng Việt", "English"};
    public static int selected = 0;
}
