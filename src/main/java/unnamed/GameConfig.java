/*
 * Holds the current screen, map, region, area, floor and server settings as static fields shared
 * across the program.
 */
package unnamed;

/** Static game and map settings. */
public class GameConfig {
    public static int screenId;
    public static int mapId;
    public static int loadedRegionId = -1;
    public static String[] locationNames = new String[0];
    public static String areaName;
    public static int floor;
    public static int serverId;
    public static String serverName;
    public static int levelOffset;
}
