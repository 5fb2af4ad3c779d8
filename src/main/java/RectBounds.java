/**
 * Plain mutable holder of a source rectangle, a state, a timer and a position.
 */
public final class RectBounds {
    public int srcX;
    public int srcY;
    public int srcWidth;
    public int srcHeight;
    public int state;
    public int timer;
    public int x;
    public int y;
}
