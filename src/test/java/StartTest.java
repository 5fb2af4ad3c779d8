/*
 * Goes from a first start to the main menu with the language chosen and sound turned off. The
 * saved record is already written before the sound question, with slot 0 at 1 and slot 16 at 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartReachesTheMainMenuAndKeepsTheLanguage() throws Exception {
        Game.start("Ushuffle.jad", "--rms", "memory");
        Game.waitFor("screen", 37);
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.waitFor("screenStep", 3);
        int[] saved = Game.savedState();
        assertEquals(1, saved[0]);
        assertEquals(0, saved[16]);
        // On the sound question, the right soft key answers no, so soundOn stays 0.
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 2);
        Game.waitFor("screenStep", 3);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
        assertEquals(0, Game.get("soundOn"));
    }
}
