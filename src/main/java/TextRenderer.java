public final class TextRenderer {

    public TextRenderer(GameCanvas canvas) {
    }

    // Full-width band of three stacked colored rectangles
    public final void drawGlowText(int x, int size, int colorGroup) {
        int centerY = GameState.tempY - size >> 1;

        drawColoredText(0, centerY + colorGroup, GameState.offsetY, size - 4 + 1, 6, 141428);
        drawColoredText(0, centerY + colorGroup + 3, GameState.offsetY, size - 4, 6, 12637410);
        drawColoredText(0, centerY + colorGroup + 1, GameState.offsetY, size - 4, 6, 4100537);
    }

    // Full-width band of four stacked colored rectangles
    public final void drawOutlinedText(int x, int size, int colorGroup) {
        int centerY = GameState.tempY - size >> 1;

        drawColoredText(0, centerY + colorGroup, GameState.offsetY, size, 6, 273795);
        drawColoredText(0, centerY + colorGroup + 1, GameState.offsetY, size - 1, 6, 6071536);
        drawColoredText(0, centerY + colorGroup + 1, GameState.offsetY, size - 2, 6, 70490);
        drawColoredText(0, centerY + colorGroup + 2, GameState.offsetY, size - 4, 6, 8765149);
    }

    // Centered box of four nested colored rectangles
    public final void drawShadowText(int width, int height, int halfWidth, int halfHeight) {
        int offsetX = GameState.tempX - width >> 1;
        int centerY = (GameState.tempY - height >> 1) + 2;

        drawColoredText(offsetX + halfWidth, centerY + halfHeight, width, height - 15, 7, 6071536);
        drawColoredText(offsetX + halfWidth + 1, centerY + halfHeight + 1, width - 3, height - 3 - 15, 6, 273795);
        drawColoredText(offsetX + halfWidth + 2, centerY + halfHeight + 2, width - 5, height - 5 - 15, 6, 732596);
        drawColoredText(offsetX + halfWidth + 3, centerY + halfHeight + 3, width - 7, height - 7 - 15, 6, 30668);
    }

    // Fill a rectangle in the given 0xRRGGBB color
    private void drawColoredText(int x, int y, int width, int height, int dummy, int rgb) {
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
