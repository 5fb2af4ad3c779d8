/*
 * Uses the cheat jad, whose digit keys change and end stages. Ending stage 100 shows story screen
 * 24 and moves on to stage 101, which still has pieces. Ending stage 1000 shows ending screen 25
 * and then returns to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtraStagesTest {
    @Test
    public void stageHundredEndsTheStoryExtraStagesFollowAndStageThousandCloses() throws Exception {
        Game.start("src/test/resources/cheat.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(0);
        Game.storyToStageOne();
        Game.set("stage", 100);
        // The '0' cheat ends the current stage, which opens the results screen.
        Game.press('0');
        Game.results(32);
        Game.waitFor("screen", 24);
        assertEquals(101, Game.get("stage"));
        Game.waitFor("screenStep", 2);
        // The left soft key turns story pages, and screenStep advances to 3 and then to 4.
        for (int step = 3; step <= 4; step++) {
            Game.press(Game.LEFT_SOFT);
            Game.waitFor("screenStep", step);
        }
        Game.press(Game.LEFT_SOFT);
        Game.play();
        assertEquals(101, Game.get("stage"));
        assertTrue(Game.get("pieceTotal") > 0);
        Game.press('7');
        Game.play();
        Game.set("stage", 1000);
        Game.press('0');
        Game.results(32);
        Game.waitFor("screen", 25);
        Game.waitFor("screenStep", 4);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
    }
}
