import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void firstStartReachesTheMainMenuAndKeepsTheLanguage() throws Exception {
        Game.start("Ushuffle.jad", "--rms", "memory");
        Game.waitFor("boardFlag", 37);
        Game.waitFor("hitCount", 2);
        Game.press(Game.SELECT);
        Game.waitFor("hitCount", 3);
        int[] saved = Game.savedState();
        assertEquals(1, saved[0]);
        assertEquals(0, saved[16]);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("boardFlag", 2);
        Game.waitFor("hitCount", 3);
        Game.press(Game.SELECT);
        Game.waitFor("boardFlag", 3);
        assertEquals(0, Game.get("pauseCounter"));
    }
}
