/**
 * Mutable holder of eight public int fields, each starting at zero, with no methods or checks.
 */
public final class Frame {
    public int state;
    public int timer;
    public int phase;
    public int value;
    public int x;
    public int y;
    public int prevX;
    public int prevY;
}
