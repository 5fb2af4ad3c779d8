/**
 * Plain mutable record of an id, position, size, home and previous positions, and a frame number.
 */
public final class InfoRecord {
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public int homeX;
    public int homeY;
    public int prevX;
    public int prevY;
    public int frame;

    public InfoRecord() {
    }
}
