/*
 * Builds language files in memory and checks how FontRenderer.loadText splits the chosen string
 * into lines and pages. A ';' forces a line break, words wrap at the given width, and the page
 * count follows from lines per page. It also checks that the version replaces the %s marker.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class FontRendererTest {

    // A language file as FontRenderer.readStringAt reads it: 2 bytes, little-endian offsets, modified UTF-8
    static byte[] languageFile(String... texts) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int[] starts = new int[texts.length + 1];
        // Header size is the two leading bytes plus one offset for each text and one for the end;
        // with 2 texts it is 2 + 2*3 = 8, so the first text starts at byte 8.
        int head = 2 + 2 * (texts.length + 1);
        for (int i = 0; i < texts.length; i++) {
            // Offsets are absolute from the start of the file, so the header size is added to the
            // body position.
            starts[i] = head + body.size();
            ByteArrayOutputStream utf = new ByteArrayOutputStream();
            new DataOutputStream(utf).writeUTF(texts[i]);
            // Drops the two length bytes that writeUTF puts first, because the reader takes each
            // length from the gap between two offsets.
            body.write(utf.toByteArray(), 2, utf.size() - 2);
        }
        // The final offset marks the end of the last text, so its length can be worked out like
        // the others.
        starts[texts.length] = head + body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        out.write(0);
        for (int start : starts) {
            out.write(start & 0xFF);
            // Only the low two bytes of an offset are written, so each offset must stay below
            // 65536.
            out.write(start >> 8);
        }
        body.writeTo(out);
        return out.toByteArray();
    }

    /**
     * Wraps each line in brackets, so both a lost line and a blank one show up in the compared
     * string.
     */
    private static String lines() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < FontRenderer.lines.size(); i++) {
            all.append('[').append(FontRenderer.lines.elementAt(i)).append(']');
        }
        return all.toString();
    }

    @Test
    public void semicolonBreaksTheLineAndWordsWrapAtTheWidth() throws Exception {
        byte[] data = languageFile("Play;Options", "slide the ice tiles until three match");
        FontRenderer.loadText(0, 20, 14, 1, data);
        assertEquals("[Play][Options]", lines());
        // At width 12, "slide the ice" (13 characters) no longer fits on one line, so "ice" starts
        // the next line.
        FontRenderer.loadText(1, 12, 14, 1, data);
        assertEquals("[slide the][ice tiles][until three][match]", lines());
    }

    @Test
    public void linesAreCutIntoPages() throws Exception {
        byte[] data = languageFile("a;b;c;d;e", "a;b;c;d");
        // With 2 lines per page, five lines fill three pages and maxPage is 2. Four lines fill two
        // pages and give 1, so maxPage is the last page index counted from 0.
        FontRenderer.loadText(0, 20, 2, 1, data);
        assertEquals(2, FontRenderer.linesPerPage);
        assertEquals(2, FontRenderer.maxPage);
        FontRenderer.loadText(1, 20, 2, 1, data);
        assertEquals(1, FontRenderer.maxPage);
    }

    @Test
    public void versionIsPutInPlaceOfTheMarker() throws Exception {
        FontRenderer.loadText(0, 30, 14, 1, languageFile("Version %s"));
        assertEquals("[Version 1.0.0]", lines());
    }
}
