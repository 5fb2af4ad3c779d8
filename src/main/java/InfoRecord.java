public final class InfoRecord {
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;

    public InfoRecord() {
    }
}
