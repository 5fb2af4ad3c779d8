/*
 * Draws text from bitmap font sheets and pages through wrapped text. Each character maps to a cell
 * of a sheet image, and drawText copies those cells one at a time through a clip rectangle.
 * loadText pulls a string out of an offset-indexed byte table, wraps it into the shared lines
 * vector and works out page counts, after which drawPage and drawPageAt draw one page of lines.
 * All state is static, so the cell metrics chosen by setFontSet and the lines from the last
 * loadText call are shared by every caller. The constructor must run before any drawing, since
 * drawing reads the sheets it loads.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FontRenderer {
    /**
     * Three sheet images, indexed by the fontIndex passed to drawText and filled by the
     * constructor.
     */
    public static Image[] fontImages;
    public static int charWidth;
    /**
     * Besides the cell height, charHeight is the shift that glyphIndex uses to pack the row above
     * the column offset.
     */
    public static int charHeight;
    public static int fontSet;
    /**
     * Wrapped lines from the last loadText call, read by drawPage and drawPageAt.
     */
    public static Vector lines;
    public static int lineCount;
    /**
     * linesPerPage is how many lines fit on one page, and maxPage is the zero-based index of the
     * last page; loadText sets both.
     */
    public static int linesPerPage;
    public static int maxPage;

    static {
        fontImages = new Image[3];
        charWidth = 8;
        charHeight = 11;
        fontSet = 0;
        lines = new Vector();
    }

    /**
     * Loads into the static array. A failure stops loading silently and leaves the remaining
     * entries null.
     */
    public FontRenderer(GameCanvas canvas) {
        try {
            fontImages[0] = Image.createImage("/img/fontImg0.png");
            fontImages[1] = Image.createImage("/img/fontImg1.png");
            fontImages[2] = Image.createImage("/img/fontImg2.png");
        } catch (Exception ex) {
        }
    }

    public static void drawString(Graphics graphics, int x, int y, String text, int align) {
        drawText(graphics, x, y, text, align, fontSet);
    }

    public static void setFontSet(int set) {
        fontSet = set;
        applyFontMetrics(set);
    }

    /**
     * An unknown set leaves the metrics unchanged, though setFontSet still stores the set number.
     */
    private static void applyFontMetrics(int set) {
        switch (set) {
        case 0:
            charWidth = 8;
            charHeight = 12;
            return;
        case 1:
            charWidth = 8;
            charHeight = 12;
            return;
        case 2:
            charWidth = 6;
            charHeight = 8;
            return;
        default:
            return;
        }
    }

    /**
     * Entry i runs from the 16-bit little-endian offset at byte 2+2i up to the next offset at
     * 2+2i+2, so entries sit back to back. The two big-endian length bytes put in front give the
     * layout DataInputStream.readUTF expects, and it decodes the slice as modified UTF-8. Example:
     * offsets 10 and 25 give 15 bytes in a 17-byte buffer. Returns null if copying or decoding
     * fails.
     */
    private static String readStringAt(int index, byte[] data) {
        int entry = 2 + index * 2;
        int start = (data[entry] & 0xFF) | ((data[entry + 1] & 0xFF) << 8);
        int end = (data[entry + 2] & 0xFF) | ((data[entry + 3] & 0xFF) << 8);
        int length = end - start;
        byte[] buf = new byte[length + 2];
        String result = null;
        try {
            buf[0] = (byte) ((length >> 8) & 0xFF);
            buf[1] = (byte) (length & 0xFF);
            System.arraycopy(data, start, buf, 2, length);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buf, 0, buf.length);
            DataInputStream dataStream = new DataInputStream(byteStream);
            result = dataStream.readUTF();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Reads a whole classpath resource 4096 bytes at a time. It returns null, after printing the
     * path, when the resource is missing or a read fails. It also returns null when the first read
     * yields no bytes.
     */
    public static byte[] readResource(String path) {
        byte[] data = null;
        int total = 0;
        try {
            InputStream stream = "".getClass().getResourceAsStream(path);
            byte[] chunk = new byte[4096];
            int read;
            // A read of 0 ends the loop just as end of stream does.
            while ((read = stream.read(chunk)) > 0) {
                total += read;
                if (data != null) {
                    // Keeps the old bytes in a temporary copy, reallocates to the new total and
                    // appends the chunk at total - read. For example, reads of 4096 and 100 bytes
                    // place the second chunk at offset 4096.
                    byte[] copy = new byte[data.length];
                    System.arraycopy(data, 0, copy, 0, data.length);
                    data = new byte[total];
                    System.arraycopy(copy, 0, data, 0, copy.length);
                    System.arraycopy(chunk, 0, data, total - read, read);
                } else {
                    data = new byte[read];
                    System.arraycopy(chunk, 0, data, 0, data.length);
                }
            }
            stream.close();
            System.gc();
            return data;
        } catch (Exception ex) {
            System.out.println(new StringBuffer("fail to read ").append(path).append(", e=").append(ex).toString());
            return null;
        }
    }

    /**
     * Returns without drawing when text is null. Cell size comes from the metrics last set by
     * setFontSet, whatever fontIndex is, and each character advances charWidth + 1 pixels.
     */
    public static void drawText(Graphics graphics, int x, int y, String text, int align, int fontIndex) {
        int index = 0;
        if (text == null) {
            return;
        }
        int length = text.length();
        int cellWidth = charWidth;
        int startX;
        int baseY;
        // Align 0 centres the text on the screen and ignores x. The shift binds after the
        // subtraction, so a width of 128 with 10 characters 8 wide gives (128 - 90) >> 1 = 19.
        // Align 2 ends the text one spare cell left of x: x 120 with 5 characters 8 wide gives 72.
        // Any other value draws from x.
        if (align == 0) {
            startX = GameState.screenWidth - (length * (cellWidth + 1)) >> 1;
            baseY = y;
        } else if (align == 2) {
            startX = x - ((length + 1) * cellWidth);
            baseY = y;
        } else {
            startX = x;
            baseY = y;
        }
        // Text is drawn one pixel below y.
        baseY++;
        for (; index < length; index++) {
            int glyph = glyphIndex(text.charAt(index));
            // The low byte of the glyph index selects the column, and the bits from charHeight
            // upward select the row.
            drawGlyph(graphics, startX + (index * (charWidth + 1)), baseY, fontImages[fontIndex], (glyph & 0xFF) * charWidth, (glyph >> charHeight) * charHeight, charWidth, charHeight);
        }
    }

    /**
     * Packs a sheet row (page) and a column offset into one int as (page << charHeight) + offset,
     * with 32 characters per row. With charHeight 12, 'A' (65) is row 1, offset 1, giving 4097,
     * which drawText turns into source x 8 and source y 12. A character outside every range falls
     * back to row 0, offset 0, the cell of the space.
     */
    private static int glyphIndex(char ch) {
        int offset = 0;
        int page = 0;
        if (ch >= ' ' && ch <= '?') {
            offset = ch - 32;
            page = 0;
        } else if (ch >= '@' && ch <= '_') {
            offset = ch - 64;
            page = 1;
        } else if (ch >= '`' && ch <= 127) {
            offset = ch - 96;
            page = 2;
        } else if (ch >= 160 && ch <= 191) {
            offset = ch - 160;
            page = 3;
        } else if (ch >= 192 && ch <= 223) {
            offset = ch - 192;
            page = 4;
        } else if (ch >= 224 && ch <= 255) {
            offset = ch - 224;
            page = 5;
        } else if (ch >= '\u20a0' && ch <= '\u20bf') {
            offset = ch - 8352;
            page = 6;
        }
        return (page << charHeight) + offset;
    }

    /**
     * Clips to the glyph's cell and draws the whole sheet shifted so that the cell at (srcX, srcY)
     * lands on (x, y). The clip is then reset to the full screen, so any clip a caller set
     * beforehand is lost.
     */
    private static void drawGlyph(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int w, int h) {
        graphics.setClip(x, y, w, h);
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(0, 0, GameState.screenWidth, GameState.screenHeight);
    }

    // Splits text into lines of up to maxWidth characters at spaces; ';' ends a line and ';;' adds an empty one.
    private static void wrapText(Vector target, String text, int maxWidth, boolean clear) {
        int pos;
        int spacePos;
        int lastBreak;
        if (clear) {
            target.removeAllElements();
        }
        pos = 0;
        int breakAt = 0;
        int lineStart = 0;
        spacePos = -1;
        int prevSpace = -1;
        int semiPos = -1;
        int prevSemi = -1;
        int indexOf;
        int doNewline;
        doNewline = 0;
        lastBreak = 0;
        // Replaces the first %s that starts after index 0 with the literal 1.0.0; a %s at index 0
        // is left alone.
        if ((indexOf = text.indexOf("%s", 1)) > 0) {
            String head = new StringBuffer(text.substring(0, indexOf)).append("1.0.0").toString();
            text = new StringBuffer(head).append(text.substring(indexOf + 2,
                    text.length())).toString();
        }
        // pos runs one past the end so that the final pass always flushes the rest. Because of
        // this, empty text still yields one empty line, and a trailing ';' yields a trailing empty
        // line.
        for (; pos <= text.length(); pos++) {
            // At the end of the text, a remainder longer than maxWidth is cut at the last space
            // inside it, or kept whole if there is none.
            if (pos == text.length()) {
                if (pos - lineStart > maxWidth) {
                    breakAt = prevSpace;
                    if (prevSpace <= lineStart) {
                        breakAt = pos;
                    }
                    doNewline = 1;
                    lastBreak = 0;
                } else {
                    breakAt = pos;
                    doNewline = 1;
                }
            } else if (text.charAt(pos) == ';') {
                semiPos = pos;
            } else if (text.charAt(pos) == ' ') {
                spacePos = pos;
            }
            // spacePos and semiPos mark only the character at pos and are cleared after each pass.
            // A space more than maxWidth past lineStart breaks at the previous space if that space
            // lies inside the current line, otherwise here. A space exactly maxWidth past
            // lineStart breaks here. A space at index 0 never counts as a previous space, because
            // the test is prevSpace > 0.
            if (spacePos != -1) {
                if (spacePos - lineStart > maxWidth) {
                    if (prevSpace > 0) {
                        if (prevSpace > lineStart) {
                            breakAt = prevSpace;
                            doNewline = 1;
                            lastBreak = 0;
                        } else {
                            breakAt = spacePos;
                            doNewline = 1;
                            lastBreak = 0;
                        }
                    } else {
                        breakAt = spacePos;
                        doNewline = 1;
                        lastBreak = 0;
                    }
                } else if (spacePos - lineStart == maxWidth) {
                    breakAt = spacePos;
                    doNewline = 1;
                    lastBreak = 0;
                }
                prevSpace = spacePos;
            } else if (semiPos != -1) {
                if (semiPos - lineStart >= maxWidth) {
                    if (prevSemi > 0) {
                        if (semiPos == prevSemi + 1) {
                            breakAt = semiPos;
                            lastBreak = 1;
                            doNewline = 0;
                        } else {
                            if (prevSpace > 0 && prevSpace > lineStart) {
                                breakAt = prevSpace;
                            } else {
                                breakAt = semiPos;
                            }
                            doNewline = 1;
                            lastBreak = 0;
                        }
                    } else {
                        if (prevSpace > 0 && prevSpace > lineStart) {
                            breakAt = prevSpace;
                        } else {
                            breakAt = semiPos;
                        }
                        doNewline = 1;
                        lastBreak = 0;
                    }
                } else {
                    breakAt = semiPos;
                    doNewline = 1;
                    lastBreak = 0;
                }
                prevSemi = semiPos;
            }
            // Emits the text from lineStart up to the break, leaving out the break character, then
            // sets pos back to the break so scanning resumes right after it. With maxWidth 5, "aaa
            // bbb cc" gives "aaa" when the space at 7 is seen, then rescans and gives "bbb" and
            // "cc" at the end. Adjacent ';' give an empty line, since the second one breaks at
            // lineStart.
            if (doNewline != 0) {
                target.addElement(text.substring(lineStart, breakAt));
                pos = breakAt;
                lineStart = breakAt + 1;
                doNewline = 0;
            } else if (lastBreak != 0) {
                target.addElement("");
                pos = breakAt;
                lineStart = breakAt + 1;
                lastBreak = 0;
            }
            spacePos = -1;
            semiPos = -1;
        }
    }

    /**
     * Draws the first linesPerPage lines, one every charHeight + spacing pixels, and stops early
     * when the lines run out.
     */
    public static void drawPage(Graphics graphics, int x, int y, int spacing, int align) {
        int index;
        for (int line = 0; line < linesPerPage; line++) {
            if ((index = line) >= lines.size()) {
                return;
            }
            drawText(graphics, x, y + line * (charHeight + spacing), (String) lines.elementAt(index), align, fontSet);
        }
    }

    public static void drawPageAt(Graphics graphics, int x, int y, int spacing, int page, int align) {
        int index;
        // A page past the last one is clamped to maxPage, so the last page is drawn instead.
        if (page >= maxPage) {
            page = maxPage;
        }
        for (int line = 0; line < linesPerPage; line++) {
            if ((index = page * linesPerPage + line) >= lines.size()) {
                return;
            }
            drawText(graphics, x, y + line * (charHeight + spacing), (String) lines.elementAt(index), align, fontSet);
        }
    }

    /**
     * Wraps string entry entryIndex of data into lines, then sets lineCount, linesPerPage and
     * maxPage. lineHeight must be nonzero and areaHeight at least lineHeight, or a division by
     * zero throws.
     */
    public static void loadText(int entryIndex, int maxWidth, int areaHeight, int lineHeight, byte[] data) {
        wrapText(lines, readStringAt(entryIndex, data), maxWidth, true);
        lineCount = lines.size();
        linesPerPage = areaHeight / lineHeight;
        // 10 lines at 4 per page give a maxPage of 2. 8 lines give 8 / 4 = 2, which is then
        // reduced to 1, because a page 2 would be empty.
        maxPage = lineCount / linesPerPage;
        if (lineCount % linesPerPage == 0 && lineCount > 0) {
            maxPage--;
        }
    }
}
