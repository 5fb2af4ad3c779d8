public final class RectInts {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public RectInts() {
    }
}
