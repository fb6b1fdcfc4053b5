package unnamed;

/** A named list: a java.util.Vector with a name. */
public class Menu extends java.util.Vector {
    public String name;

    public Menu(String name) {
        this.name = name;
    }
}
