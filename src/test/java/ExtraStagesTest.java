import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtraStagesTest {
    static void results() throws Exception {
        Game.press('0');
        Game.waitFor("boardFlag", 33);
        Game.waitFor("hitCount", 4);
        while (Game.get("touchCount") <= 32) {
            Thread.sleep(50);
        }
        Game.press(Game.SELECT);
    }

    @Test
    public void stageHundredEndsTheStoryExtraStagesFollowAndStageThousandCloses() throws Exception {
        Game.start("src/test/resources/cheat.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(0);
        Game.waitFor("hitCount", 2);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("dragY", 1);
        Game.waitFor("hitCount", 2);
        Game.press(Game.SELECT);
        Game.play();
        Game.set("dragY", 100);
        results();
        Game.waitFor("boardFlag", 24);
        assertEquals(101, Game.get("dragY"));
        Game.waitFor("hitCount", 2);
        for (int step = 3; step <= 4; step++) {
            Game.press(Game.LEFT_SOFT);
            Game.waitFor("hitCount", step);
        }
        Game.press(Game.LEFT_SOFT);
        Game.play();
        assertEquals(101, Game.get("dragY"));
        assertTrue(Game.get("volume") > 0);
        Game.press('7');
        Game.play();
        Game.set("dragY", 1000);
        results();
        Game.waitFor("boardFlag", 25);
        Game.waitFor("hitCount", 4);
        Game.press(Game.SELECT);
        Game.waitFor("boardFlag", 3);
    }
}
