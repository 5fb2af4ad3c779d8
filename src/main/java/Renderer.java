/*
 * Wraps the MIDP Graphics calls the game uses, persists int arrays in a record store, and supplies
 * random numbers and sprite loading. init must run first: it stores the screen Graphics, records
 * the size both here and in GameState, and builds an off-screen image of the same size. Every
 * drawing method goes through activeGraphics, which selectTarget points at either the off-screen
 * buffer or the screen. Callers can therefore draw into the buffer, select the screen, and copy
 * the buffer onto it with drawBuffer. Saved data is kept as one record per store name and
 * rewritten in place.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class Renderer {
    /**
     * Target of every drawing call here; selectTarget switches it, and init sets it to the screen.
     */
    public static Graphics activeGraphics;
    public static int width;
    public static int height;
    public static Random random;
    public static Graphics bufferGraphics;
    public static Graphics screenGraphics;
    public static Image bufferImage;
    public static int textFont;
    /**
     * Nine counters, read and reset by index.
     */
    public static int[] counters;

    static {
        textFont = 0;
        counters = new int[9];
    }

    public static void useScreen() {
        selectTarget(false);
    }

    /**
     * true selects the off-screen buffer, and false selects the screen Graphics stored by init.
     */
    public static void selectTarget(boolean toBuffer) {
        if (activeGraphics != null) {
            activeGraphics = null;
        }
        if (toBuffer) {
            activeGraphics = bufferGraphics;
            return;
        }
        activeGraphics = screenGraphics;
    }

    /**
     * Copies the whole off-screen buffer to the active target at (0, 0).
     */
    public static void drawBuffer() {
        activeGraphics.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Must run before any other drawing call, since those all use activeGraphics or the buffer
     * built here. Calling it again allocates a new buffer at the given size.
     */
    public static void init(Graphics graphics, int screenWidth, int screenHeight) {
        screenGraphics = graphics;
        activeGraphics = graphics;
        GameState.screenWidth = screenWidth;
        width = screenWidth;
        GameState.screenHeight = screenHeight;
        height = screenHeight;
        bufferImage = Image.createImage(width, height);
        bufferGraphics = bufferImage.getGraphics();
    }

    private static void drawSprite(Sprite sprite, int x, int y, int anchor) {
        activeGraphics.drawImage(sprite.image, x, y, anchor);
    }

    public static void setColor(int color) {
        activeGraphics.setColor(color);
    }

    public static void setColorRgb(int red, int green, int blue) {
        activeGraphics.setColor(red, green, blue);
    }

    /**
     * The colour stays set on the active target for later calls.
     */
    public static void fillScreen(int color) {
        activeGraphics.setColor(color);
        activeGraphics.fillRect(0, 0, width, height);
    }

    public static void fillScreenRgb(int red, int green, int blue) {
        activeGraphics.setColor(red, green, blue);
        activeGraphics.fillRect(0, 0, width, height);
    }

    /**
     * 16777215 is 0xFFFFFF, white.
     */
    public static void clearWhite() {
        activeGraphics.setColor(16777215);
        activeGraphics.fillRect(0, 0, width, height);
    }

    /**
     * Fills the rectangle spanned by two corners given in either order, with both corners
     * included. For example, (5, 5) and (2, 8) fill x 2 to 5 and y 5 to 8, a 4 by 4 area.
     */
    public static void fillRectSpan(int x1, int y1, int x2, int y2) {
        if (y2 < y1) {
            if (x2 < x1) {
                activeGraphics.fillRect(x2, y2, (x1 - x2) + 1, (y1 - y2) + 1);
                return;
            }
            activeGraphics.fillRect(x1, y2, (x2 - x1) + 1, (y1 - y2) + 1);
            return;
        }
        if (x2 < x1) {
            activeGraphics.fillRect(x2, y1, (x1 - x2) + 1, (y2 - y1) + 1);
            return;
        }
        activeGraphics.fillRect(x1, y1, (x2 - x1) + 1, (y2 - y1) + 1);
    }

    /**
     * Fills exactly as fillRectSpan does.
     */
    public static void fillRectSpanAlt(int x1, int y1, int x2, int y2) {
        if (y2 < y1) {
            if (x2 < x1) {
                activeGraphics.fillRect(x2, y2, (x1 - x2) + 1, (y1 - y2) + 1);
                return;
            }
            activeGraphics.fillRect(x1, y2, (x2 - x1) + 1, (y1 - y2) + 1);
            return;
        }
        if (x2 < x1) {
            activeGraphics.fillRect(x2, y1, (x1 - x2) + 1, (y2 - y1) + 1);
            return;
        }
        activeGraphics.fillRect(x1, y1, (x2 - x1) + 1, (y2 - y1) + 1);
    }

    /**
     * Outlines the rectangle between two corners given in either order. drawRect already covers
     * width + 1 pixels, so no +1 is added here.
     */
    public static void drawRectSpan(int x1, int y1, int x2, int y2) {
        if (y2 < y1) {
            if (x2 < x1) {
                activeGraphics.drawRect(x2, y2, x1 - x2, y1 - y2);
                return;
            }
            activeGraphics.drawRect(x1, y2, x2 - x1, y1 - y2);
            return;
        }
        if (x2 < x1) {
            activeGraphics.drawRect(x2, y1, x1 - x2, y2 - y1);
            return;
        }
        activeGraphics.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Uses the sheet chosen by textFont but the cell metrics currently set in FontRenderer.
     */
    public static void drawText(int x, int y, String text, int align) {
        FontRenderer.drawText(activeGraphics, x, y, text, align, textFont);
    }

    /**
     * Subtracts the sprite's offsets so that (x, y) marks its reference point rather than its
     * top-left corner.
     */
    public static void drawSpriteAt(int x, int y, Sprite sprite) {
        drawSprite(sprite, x - sprite.offsetX, y - sprite.offsetY, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawImageAt(int x, int y, Image image) {
        activeGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reads count ints from the newest record of store name into values, plus
     * GameState.savedMapStage when withSave is set. The store is created if it is absent. If the
     * store is empty or a read fails, values comes back unchanged or only partly filled.
     */
    public static int[] loadInts(int[] values, int count, String name, boolean withSave) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // The record read has id getNextRecordID() - 1, the last id handed out.
                int id = store.getNextRecordID();
                if (id > 0) {
                    id--;
                }
                byte[] data;
                if ((data = store.getRecord(id)) != null) {
                    ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                    DataInputStream dataStream = new DataInputStream(byteStream);
                    for (int i = 0; i < count; i++) {
                        values[i] = dataStream.readInt();
                    }
                    if (withSave) {
                        GameState.savedMapStage = dataStream.readInt();
                    }
                    dataStream.close();
                    byteStream.close();
                    store.closeRecordStore();
                    return values;
                }
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
        return values;
    }

    /**
     * Writes count big-endian ints, plus GameState.savedMapStage when withSave is set. The first
     * save adds a record, and later saves overwrite the record with the last issued id, so each
     * store holds one snapshot. Failures are ignored.
     */
    public static void saveInts(int[] values, int count, String name, boolean withSave) {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            for (int i = 0; i < count; i++) {
                dataStream.writeInt(values[i]);
            }
            if (withSave) {
                dataStream.writeInt(GameState.savedMapStage);
            }
            byte[] bytes = byteStream.toByteArray();
            RecordStore store;
            if ((store = RecordStore.openRecordStore(name, true)) == null) {
                return;
            }
            int id = store.getNextRecordID();
            if (id > 0) {
                id--;
            }
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(id, bytes, 0, bytes.length);
            }
            dataStream.close();
            byteStream.close();
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public static void setFrameDelay(int value) {
        GameCanvas.frameDelay = value;
    }

    public static int getCounter(int index) {
        return counters[index];
    }

    public static void clearCounter(int index) {
        counters[index] = 0;
    }

    /**
     * When min < max, returns a value from min up to but not including max; for example, min 3 and
     * max 7 give 3 to 6. The >>> 1 clears the sign bit so the modulo is never negative. When min
     * == max it returns min without drawing a number. The generator is seeded from the clock on
     * first use.
     */
    public static int randomRange(int min, int max) {
        if (Renderer.random == null) {
            Renderer.random = new Random(System.currentTimeMillis());
        }
        if (min == max) {
            return min;
        }
        return (Renderer.random.nextInt() >>> 1) % (max - min) + min;
    }

    public static int minValue(int a, int b) {
        return Math.min(a, b);
    }

    /**
     * Reads a resource laid out as an int byte length, the two int offsets, then that many bytes
     * of encoded image data for Image.createImage. On failure it prints the path and keeps any
     * fields already set.
     */
    public static void loadSprite(Sprite sprite, String path) {
        try {
            DataInputStream dataStream = new DataInputStream("".getClass().getResourceAsStream(path));
            int length = dataStream.readInt();
            sprite.offsetX = dataStream.readInt();
            sprite.offsetY = dataStream.readInt();
            byte[] data = new byte[length];
            dataStream.readFully(data, 0, data.length);
            dataStream.close();
            sprite.image = Image.createImage(data, 0, data.length);
        } catch (Exception ex) {
            System.out.println(new StringBuffer("url : ").append(path).toString());
        }
    }
}
