/**
 * Draws layered filled rectangles for full-width bands, panels and centered boxes, building each
 * shape by painting several colored rectangles over one another so later fills cover earlier ones.
 * Every fill goes through fillBox, which sets the color and turns width and height into the end
 * corner that Renderer.fillRectSpan expects.
 */
public final class TextRenderer {

    public TextRenderer(GameCanvas canvas) {
    }

    // Full-width band of three stacked colored rectangles
    public final void drawBand(int x, int height, int shiftY) {
        // Subtraction binds before the shift, so this is (viewHeight - height) / 2 for nonnegative
        // values; viewHeight 208 and height 40 give 84.
        int centerY = GameState.viewHeight - height >> 1;

        fillBox(0, centerY + shiftY, GameState.layoutWidth, height - 4 + 1, 6, 141428);
        fillBox(0, centerY + shiftY + 3, GameState.layoutWidth, height - 4, 6, 12637410);
        fillBox(0, centerY + shiftY + 1, GameState.layoutWidth, height - 4, 6, 4100537);
    }

    // Full-width band of four stacked colored rectangles
    public final void drawPanel(int x, int height, int shiftY) {
        int centerY = GameState.viewHeight - height >> 1;

        fillBox(0, centerY + shiftY, GameState.layoutWidth, height, 6, 273795);
        fillBox(0, centerY + shiftY + 1, GameState.layoutWidth, height - 1, 6, 6071536);
        fillBox(0, centerY + shiftY + 1, GameState.layoutWidth, height - 2, 6, 70490);
        fillBox(0, centerY + shiftY + 2, GameState.layoutWidth, height - 4, 6, 8765149);
    }

    // Centered box of four nested colored rectangles
    public final void drawBox(int width, int height, int shiftX, int shiftY) {
        // With viewWidth 240 and width 100, offsetX is 70; each inner rectangle below starts one
        // pixel further in, and the right edges fall at 170, 168, 167 and 166.
        int offsetX = GameState.viewWidth - width >> 1;
        int centerY = (GameState.viewHeight - height >> 1) + 2;

        fillBox(offsetX + shiftX, centerY + shiftY, width, height - 15, 7, 6071536);
        fillBox(offsetX + shiftX + 1, centerY + shiftY + 1, width - 3, height - 3 - 15, 6, 273795);
        fillBox(offsetX + shiftX + 2, centerY + shiftY + 2, width - 5, height - 5 - 15, 6, 732596);
        fillBox(offsetX + shiftX + 3, centerY + shiftY + 3, width - 7, height - 7 - 15, 6, 30668);
    }

    // Fill a rectangle in the given 0xRRGGBB color
    private void fillBox(int x, int y, int width, int height, int dummy, int rgb) {
        setRgbColor(rgb);
        // Passes end coordinates, not sizes: x 10 with width 20 ends at 30.
        Renderer.fillRectSpan(x, y, x + width, y + height);
    }

    // Split 0xRRGGBB into channels and set the current color
    private static void setRgbColor(int rgb) {
        // 0x123456 gives r 0x12, g 0x34 and b 0x56.
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        Renderer.setColorRgb(r, g, b);
    }
}
