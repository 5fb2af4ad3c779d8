public final class RectBounds {
    public int srcX;
    public int srcY;
    public int srcWidth;
    public int srcHeight;
}
