/*
 * Reads one packed resource from the JAR into memory and decodes single PNG entries from it on
 * request. loadArchive must run first: it fills data and parses the header into sizes and offsets,
 * which readEntry uses to slice out one entry for createImage. release drops all three arrays,
 * after which createImage returns null.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Block image loader - handles multi-file PNG loading from indexed data block
public final class ImageArchive {

    /**
     * Byte length of each entry, indexed like offsets.
     */
    public int[]     sizes;

    /**
     * Start of each entry, counted from the beginning of data with the header included.
     */
    public int[]     offsets;

    public byte[]    data;

    public ImageArchive(GameCanvas canvas) {
    }

    // Read entire file from JAR into byte array
    private byte[] readResource(String name) {
        byte[] data = null;
        int total = 0;
        int readCount = 0;

        try {
            InputStream is = getClass().getResourceAsStream(name);
            byte[] chunk = new byte[4096];

            // read returns -1 at end of stream; each chunk grows data by copying the old bytes
            // into a new array of the running total, so an empty resource leaves data null.
            while ((readCount = is.read(chunk)) > 0) {
                total += readCount;

                if (data != null) {
                    byte[] oldData = new byte[data.length];
                    System.arraycopy(data, 0, oldData, 0, data.length);
                    data = new byte[total];
                    System.arraycopy(oldData, 0, data, 0, oldData.length);
                    System.arraycopy(chunk, 0, data, total - readCount, readCount);
                } else {
                    data = new byte[readCount];
                    System.arraycopy(chunk, 0, data, 0, data.length);
                }
            }

            is.close();
            System.gc();
            return data;
        } catch (Exception e) {
            // Any exception while opening or reading makes the whole load return null.
            return null;
        }
    }

    // Load PNG image from index i
    public final Image createImage(int index) {
        Image image = null;

        try {
            byte[] entry = readEntry(index);
            try {
                // Decoding failures and bad indexes are both swallowed, leaving null for the
                // caller to check.
                image = Image.createImage(entry, 0, entry.length);
            } catch (Exception e) {}
        } catch (Exception e) {}

        return image;
    }

    // Copy one entry's bytes out of the block
    private byte[] readEntry(int i) {
        byte[] entry = new byte[sizes[i]];
        System.arraycopy(data, offsets[i], entry, 0, sizes[i]);
        return entry;
    }

    // Load block from JAR; return file count
    public final int loadArchive(String name) {
        data = readResource(name);
        // Header layout: a count at byte 0, then eight bytes per entry with size first and offset
        // second, so entry 1 has its size at 12 and its offset at 16.
        int count = readInt(data, 0);
        sizes = new int[count];
        offsets = new int[count];

        for (int i = 0; i < count; i++) {
            sizes[i] = readInt(data, 4 + i * 8);
            offsets[i] = readInt(data, 8 + i * 8);
        }

        return count;
    }

    // Release block memory
    public final void release() {
        data = null;
        sizes = null;
        offsets = null;
    }

    // Read 4-byte little-endian integer
    private static int readInt(byte[] data, int offset) {
        // Little-endian: bytes 0x10, 0, 0, 0 give 16; masking with 0xFF stops negative bytes from
        // sign-extending.
        return ((data[offset + 3] & 0xFF) << 24)
                + ((data[offset + 2] & 0xFF) << 16)
                + ((data[offset + 1] & 0xFF) << 8)
                + (data[offset] & 0xFF);
    }
}
