/*
 * Holds an image and the offset of its reference point from the image's top-left corner.
 */
import javax.microedition.lcdui.Image;

public final class Sprite {
    public Image image;
    public int offsetX;
    public int offsetY;

    public Sprite() {
        offsetX = 0;
        offsetY = 0;
    }

    public final void releaseImage() {
        image = null;
    }
}
