/*
 * MIDlet entry point: the constructor creates the game canvas and makes it current on the display,
 * startApp and pauseApp do nothing, and destroyApp ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Ushuffle extends MIDlet {
    public static GameCanvas mainCanvas;
    public static Display display;

    public Ushuffle() {
        mainCanvas = new GameCanvas(this);
        display = Display.getDisplay(this);
        display.setCurrent(mainCanvas);
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }
}
