/**
 * Plain mutable holder of int fields for one piece; it has no behaviour of its own.
 */
public final class Piece {
    public int type;
    public int x;
    public int y;
    public int homeX;
    public int homeY;
    public int prevX;
    public int prevY;
    public int moving;
    public int value;
    public int phase;
    public int spawnDelay;
}
