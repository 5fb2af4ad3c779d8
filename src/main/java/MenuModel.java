/**
 * Mutable holder of six public int fields, each starting at zero, with no methods or checks.
 */
public final class MenuModel {
    public int state;
    public int x;
    public int y;
    public int value;
    public int timer;
    public int frame;
}
