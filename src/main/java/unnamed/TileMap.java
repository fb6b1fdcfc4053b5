package unnamed;

/**
 * The map's tiles as the server sends them: tile types row by row, 24 px tiles. width is in
 * tiles, height in pixels.
 */
public class TileMap {
    public static int[] tiles = new int[0];
    public static int width;
    public static int height;

    public static boolean isWalkable(int x, int y, int type) {
        int i = (y / 24) * width + x / 24;
        // x / 24 < width keeps an x past the right edge from wrapping into the next row; negative
        // coordinates fail before tiles is read.
        return x >= 0 && y >= 0 && x / 24 < width && i < tiles.length && tiles[i] == type;
    }
}
