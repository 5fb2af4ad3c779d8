import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet headless in this JVM, as MicroEmulator loads it, and drives it by keys
final class Game {
    /**
     * Negative codes are the soft and navigation keys; digit and '#' keys arrive as their
     * character codes.
     */
    static final int SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static ClassLoader loader;

    static void start(String jad, String... extra) throws Exception {
        String[] args = {"--appclasspath", "target/classes", "--propertiesjad", jad, "--resizableDevice", "240", "320"};
        String[] all = new String[args.length + extra.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        System.arraycopy(extra, 0, all, args.length, extra.length);
        // The last argument names the MIDlet class to run.
        all[all.length - 1] = "Ushuffle";
        Headless.main(all);
        // The game's classes must be looked up through this loader; loading them any other way
        // could give a second copy with its own statics.
        loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    static Field field(String className, String name) throws Exception {
        // getField finds only public fields; for static ones the instance passed is null.
        return Class.forName(className, true, loader).getField(name);
    }

    static int get(String name) throws Exception {
        return field("GameState", name).getInt(null);
    }

    static void set(String name, int value) throws Exception {
        field("GameState", name).setInt(null, value);
    }

    static Object canvas() throws Exception {
        return field("Ushuffle", "mainCanvas").get(null);
    }

    // one key press and release, given two frames to be handled
    static void press(int key) throws Exception {
        Object canvas = canvas();
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
        // The pauses give the game loop time to see the press and then the release.
        Thread.sleep(150);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, key);
        Thread.sleep(150);
    }

    // a key released at once: handled one frame after the press
    static void tap(int key) throws Exception {
        Object canvas = canvas();
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, key);
        Thread.sleep(500);
    }

    // a key held until the pieces stop
    static void hold(int key) throws Exception {
        Object canvas = canvas();
        canvas.getClass().getMethod("keyPressed", int.class).invoke(canvas, key);
        Thread.sleep(1000);
        canvas.getClass().getMethod("keyReleased", int.class).invoke(canvas, key);
        Thread.sleep(300);
    }

    static int cell(int row, int col) throws Exception {
        // The grid is indexed [row][col].
        return ((int[][]) field("GameState", "boardGrid").get(null))[row][col];
    }

    // from the main menu into a mode of the game mode list (0 stage, 1 endless, 2 puzzle)
    static void chooseMode(int mode) throws Exception {
        press(SELECT);
        waitFor("screen", 4);
        for (int i = 0; i < mode; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    // leaves the ready screen of a stage and waits for play
    static void play() throws Exception {
        waitFor("screen", 22);
        waitFor("screenStep", 2);
    }

    // resting tiles whose first afterimage (GameCanvas.primaryLayers) is not on the tile's own cell
    static int strayAfterimages() throws Exception {
        Object[] tiles = (Object[]) Class.forName("GameCanvas", true, loader).getField("primarySprites").get(null);
        Object[] trails = (Object[]) Class.forName("GameCanvas", true, loader).getField("primaryLayers").get(null);
        int stray = 0;
        // lastPiece is an index, so it is included.
        for (int i = 0; i <= get("lastPiece"); i++) {
            Class<?> tile = tiles[i].getClass(), trail = trails[i].getClass();
            if (tile.getField("type").getInt(tiles[i]) != 0 && tile.getField("moving").getInt(tiles[i]) != 1
                    && (trail.getField("x").getInt(trails[i]) != tile.getField("x").getInt(tiles[i])
                    || trail.getField("y").getInt(trails[i]) != tile.getField("y").getInt(tiles[i]))) {
                stray++;
            }
        }
        return stray;
    }

    // a pixel of a javax.microedition.lcdui.Image, as 0xRRGGBB
    static int pixel(Object image, int x, int y) throws Exception {
        int[] rgb = new int[1];
        image.getClass().getMethod("getRGB", int[].class, int.class, int.class, int.class, int.class, int.class, int.class)
            .invoke(image, rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte.
        return rgb[0] & 0xFFFFFF;
    }

    // from the game mode list, a first start of stage mode: the story, then stage 1's screen, then play
    static void storyToStageOne() throws Exception {
        waitFor("screen", 24);
        waitFor("screenStep", 2);
        press(LEFT_SOFT);
        waitFor("stage", 1);
        waitFor("screenStep", 2);
        press(SELECT);
        play();
    }

    // the results of a stage counted up, then on
    static void results(int counted) throws Exception {
        waitFor("screen", 33);
        waitFor("screenStep", 4);
        // Waits until screenTicks passes counted, so the count-up has run before SELECT.
        while (get("screenTicks") <= counted) {
            Thread.sleep(50);
        }
        press(SELECT);
    }

    // pause, quit and its confirm, to the main menu
    static void quitToMenu() throws Exception {
        press(LEFT_SOFT);
        waitFor("screen", 35);
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(SELECT);
        waitFor("screen", 40);
        press(SELECT);
        waitFor("screen", 3);
    }

    static void waitFor(String name, int value) throws Exception {
        // Gives up after 20 seconds and names the value it found.
        long end = System.currentTimeMillis() + 20000;
        while (get(name) != value) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(name + " stayed " + get(name) + ", expected " + value);
            }
            Thread.sleep(20);
        }
    }

    // from a first start to the main menu: English, sound off, a key on the title
    static void toMainMenu() throws Exception {
        waitFor("screen", 37);
        waitFor("screenStep", 2);
        press(SELECT);
        waitFor("screenStep", 3);
        press(RIGHT_SOFT);
        waitFor("screen", 2);
        waitFor("screenStep", 3);
        press(SELECT);
        waitFor("screen", 3);
    }

    // the "mi" record as GameCanvas.saveState writes it: 17 ints
    static int[] savedState() throws Exception {
        int[] values = new int[17];
        // Reads 17 ints of the "mi" record into values.
        Class.forName("Renderer", true, loader).getMethod("loadInts", int[].class, int.class, String.class, boolean.class)
            .invoke(null, values, 17, "mi", false);
        return values;
    }
}
