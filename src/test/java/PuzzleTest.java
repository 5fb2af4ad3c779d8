/*
 * Plays puzzle mode with the cheat jad. Four unsolved slides use up all four moves and end the
 * game. A retry restores the moves, and up then left solves the puzzle and leads to stage 2.
 * Stepping back from 2 reaches 100, and ending that stage shows screen 23 and then the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PuzzleTest {
    @Test
    public void movesCountDownOutOfMovesEndsSolvedLeadsOnAndTheLastEndsTheMode() throws Exception {
        Game.start("src/test/resources/cheat.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(2);
        Game.waitFor("screen", 21);
        Game.waitFor("screenStep", 3);
        // The first puzzle allows four moves, shown on its intro screen.
        assertEquals(4, Game.get("movesLeft"));
        Game.press(Game.SELECT);
        Game.play();
        int[] sides = {Game.RIGHT, Game.LEFT, Game.RIGHT, Game.LEFT};
        for (int i = 0; i < 4; i++) {
            // Sideways slides spend a move each without solving; after the first, 3 remain.
            Game.hold(sides[i]);
            if (i == 0) {
                assertEquals(3, Game.get("movesLeft"));
            }
        }
        Game.waitFor("screen", 34);
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.waitFor("screenStep", 3);
        // A retry resets the move count to the full 4.
        assertEquals(4, Game.get("movesLeft"));
        Game.press(Game.SELECT);
        Game.play();
        Game.hold(Game.UP);
        Game.hold(Game.LEFT);
        Game.results(33);
        Game.waitFor("screenStep", 3);
        assertEquals(2, Game.get("stage"));

        Game.press(Game.SELECT);
        Game.play();
        for (int i = 0; i < 2; i++) {
            // Each '7' goes back one puzzle and reopens its intro at step 3; two presses take
            // stage 2 to 100.
            Game.press('7');
            Game.waitFor("screenStep", 3);
            Game.press(Game.SELECT);
            Game.play();
        }
        assertEquals(100, Game.get("stage"));
        Game.press('0');
        Game.results(33);
        // Ending the last puzzle shows screen 23 in place of another puzzle intro.
        Game.waitFor("screen", 23);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
    }
}
