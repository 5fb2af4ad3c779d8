/*
 * Plays stage mode from its story through stage 1 and into stage 2, and checks that the reached
 * stage is saved. Leaving and coming back offers a continue prompt, which resumes at stage 2.
 * Choosing a new game there starts the story again at stage 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StageModeTest {
    @Test
    public void storyStageOneResultsNextStageAndContinue() throws Exception {
        Game.start("Ushuffle.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(0);
        Game.waitFor("screen", 24);
        // During the story, stage is still 0.
        assertEquals(0, Game.get("stage"));
        Game.storyToStageOne();
        assertEquals(148, Game.cell(2, 4));
        // Up and then left solves stage 1 and leads to results with a positive score.
        Game.hold(Game.UP);
        Game.hold(Game.LEFT);
        Game.waitFor("screen", 33);
        assertTrue(Game.get("score") > 0);
        Game.results(32);
        Game.play();
        assertEquals(2, Game.get("stage"));
        // Slot 9 of the saved record holds the reached stage.
        assertEquals(2, Game.savedState()[9]);
        Game.hold(Game.LEFT);
        assertEquals(154, Game.cell(5, 1));
        assertEquals(154, Game.cell(5, 2));
        assertEquals(154, Game.cell(7, 1));

        Game.quitToMenu();
        Game.chooseMode(0);
        // Saved progress makes stage mode open prompt screen 5.
        Game.waitFor("screen", 5);
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.play();
        assertEquals(2, Game.get("stage"));

        Game.quitToMenu();
        Game.chooseMode(0);
        Game.waitFor("screen", 5);
        Game.waitFor("screenStep", 2);
        // The second prompt row asks for confirmation at step 3 and then restarts the story.
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.waitFor("screenStep", 3);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 24);
        assertEquals(0, Game.get("stage"));
    }
}
