/*
 * Plays endless mode in a headless emulator and checks it at each stage. The board starts with 18
 * pieces, more pieces spawn while it is left alone, the level rises once the clear count reaches
 * the goal, and a forced time-out saves the score as the best before returning to the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndlessTest {
    /**
     * Counts the cells of the 11-row, 10-column grid whose code lies in 146 to 160.
     */
    static int pieces() throws Exception {
        int count = 0;
        for (int row = 0; row < 11; row++) {
            for (int col = 0; col < 10; col++) {
                int kind = Game.cell(row, col);
                // The upper bound is exclusive, so code 161 is not counted; PlayTest sees 161 on a
                // cell a piece has just left.
                count += kind >= 146 && kind < 161 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void piecesKeepComingTheLevelRisesAndGameOverKeepsTheBestScore() throws Exception {
        Game.start("Ushuffle.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(1);
        Game.play();
        assertEquals(18, pieces());
        int placed = Game.get("piecesOnBoard");
        // Polls until the count changes, which means at least one new piece has spawned.
        while (Game.get("piecesOnBoard") == placed) {
            Thread.sleep(50);
        }
        assertTrue(pieces() > 18);
        // Reaching the goal raises the level, which the game keeps in stage, so stage goes from 1
        // to 2.
        Game.set("levelClears", Game.get("levelGoal"));
        Game.waitFor("stage", 2);
        assertEquals(1, Game.get("levelUpShown"));
        Game.set("score", 500);
        // One unit left runs out almost at once, which leads to the game-over screen 34.
        Game.set("timeLeft", 1);
        Game.waitFor("screen", 34);
        Game.waitFor("screenStep", 4);
        // Slot 7 of the saved record now holds the score of 500 set above.
        assertEquals(500, Game.savedState()[7]);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
    }
}
