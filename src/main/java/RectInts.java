/**
 * Plain mutable holder of four edge values, a position, a kind and a speed.
 */
public final class RectInts {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int x;
    public int y;
    public int kind;
    public int speed;

    public RectInts() {
    }
}
