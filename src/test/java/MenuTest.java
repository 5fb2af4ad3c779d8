/*
 * Walks the main menu in a headless emulator. It pages through help with wrap-around and checks
 * the About screen's version. It catches the request that the more-games row sends to the
 * platform, and leaves the refused-request screen with a digit key. The menu keeps its selected
 * row after returning from each screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MenuTest {
    /**
     * Moves the selection down by row from where it is, not from the top, then opens that row and
     * waits for the screen.
     */
    static void open(int row, int screen) throws Exception {
        for (int i = 0; i < row; i++) {
            Game.press(Game.DOWN);
        }
        Game.press(Game.SELECT);
        Game.waitFor("screen", screen);
    }

    static int selection() throws Exception {
        Object canvas = Game.canvas();
        return canvas.getClass().getField("selection").getInt(canvas);
    }

    @Test
    public void helpPagesAboutMoreGamesAndTheRefusedRequestScreen() throws Exception {
        final List<String> requests = new ArrayList<String>();
        // The emulator reports platform requests through Message, so the listener records each
        // text it shows.
        Message.addListener((level, title, text, error) -> requests.add(text));
        Game.start("Ushuffle.jad", "--rms", "memory");
        Game.toMainMenu();

        open(2, 18);
        // Help pages wrap: left from the first page lands on 6, and two rights go through 0 to 1.
        Game.press(Game.LEFT);
        assertEquals(6, selection());
        Game.press(Game.RIGHT);
        Game.press(Game.RIGHT);
        assertEquals(1, selection());
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 3);
        // Back on the menu, the help row (2) is still selected, so the next open counts from
        // there.
        assertEquals(2, selection());

        // Two more rows down from row 2 reaches row 4, the About screen 39.
        open(2, 39);
        assertEquals("1.0.0", Game.field("GameState", "version").get(null));
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 3);

        open(1, 3);
        // The request is reported asynchronously, so the test waits before reading the list.
        Thread.sleep(500);
        assertTrue(requests.toString(), requests.toString().contains("http://localhost:8080/"));

        Game.set("screen", 48);
        // On screen 48 a digit key returns to the menu and selects that row, here 5.
        Game.press('5');
        Game.waitFor("screen", 3);
        assertEquals(5, selection());
    }
}
