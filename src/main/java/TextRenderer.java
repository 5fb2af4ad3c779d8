public final class TextRenderer {

    public TextRenderer(GameCanvas canvas) {
    }

    // Full-width band of three stacked colored rectangles
    public final void drawBand(int x, int size, int colorGroup) {
        int centerY = GameState.viewHeight - size >> 1;

        fillBox(0, centerY + colorGroup, GameState.layoutWidth, size - 4 + 1, 6, 141428);
        fillBox(0, centerY + colorGroup + 3, GameState.layoutWidth, size - 4, 6, 12637410);
        fillBox(0, centerY + colorGroup + 1, GameState.layoutWidth, size - 4, 6, 4100537);
    }

    // Full-width band of four stacked colored rectangles
    public final void drawPanel(int x, int size, int colorGroup) {
        int centerY = GameState.viewHeight - size >> 1;

        fillBox(0, centerY + colorGroup, GameState.layoutWidth, size, 6, 273795);
        fillBox(0, centerY + colorGroup + 1, GameState.layoutWidth, size - 1, 6, 6071536);
        fillBox(0, centerY + colorGroup + 1, GameState.layoutWidth, size - 2, 6, 70490);
        fillBox(0, centerY + colorGroup + 2, GameState.layoutWidth, size - 4, 6, 8765149);
    }

    // Centered box of four nested colored rectangles
    public final void drawBox(int width, int height, int halfWidth, int halfHeight) {
        int offsetX = GameState.viewWidth - width >> 1;
        int centerY = (GameState.viewHeight - height >> 1) + 2;

        fillBox(offsetX + halfWidth, centerY + halfHeight, width, height - 15, 7, 6071536);
        fillBox(offsetX + halfWidth + 1, centerY + halfHeight + 1, width - 3, height - 3 - 15, 6, 273795);
        fillBox(offsetX + halfWidth + 2, centerY + halfHeight + 2, width - 5, height - 5 - 15, 6, 732596);
        fillBox(offsetX + halfWidth + 3, centerY + halfHeight + 3, width - 7, height - 7 - 15, 6, 30668);
    }

    // Fill a rectangle in the given 0xRRGGBB color
    private void fillBox(int x, int y, int width, int height, int dummy, int rgb) {
        setRgbColor(rgb);
        Renderer.fillRectSpan(x, y, x + width, y + height);
    }

    // Split 0xRRGGBB into channels and set the current color
    private static void setRgbColor(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        Renderer.setColorRgb(r, g, b);
    }
}
