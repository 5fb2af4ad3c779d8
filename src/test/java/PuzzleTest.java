import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PuzzleTest {
    @Test
    public void movesCountDownOutOfMovesEndsSolvedLeadsOnAndTheLastEndsTheMode() throws Exception {
        Game.start("src/test/resources/cheat.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(2);
        Game.waitFor("boardFlag", 21);
        Game.waitFor("hitCount", 3);
        assertEquals(4, Game.get("dataPos"));
        Game.press(Game.SELECT);
        Game.play();
        int[] sides = {Game.RIGHT, Game.LEFT, Game.RIGHT, Game.LEFT};
        for (int i = 0; i < 4; i++) {
            Game.hold(sides[i]);
            if (i == 0) {
                assertEquals(3, Game.get("dataPos"));
            }
        }
        Game.waitFor("boardFlag", 34);
        Game.waitFor("hitCount", 2);
        Game.press(Game.SELECT);
        Game.waitFor("hitCount", 3);
        assertEquals(4, Game.get("dataPos"));
        Game.press(Game.SELECT);
        Game.play();
        Game.hold(Game.UP);
        Game.hold(Game.LEFT);
        Game.results(33);
        Game.waitFor("hitCount", 3);
        assertEquals(2, Game.get("dragY"));

        Game.press(Game.SELECT);
        Game.play();
        for (int i = 0; i < 2; i++) {
            Game.press('7');
            Game.waitFor("hitCount", 3);
            Game.press(Game.SELECT);
            Game.play();
        }
        assertEquals(100, Game.get("dragY"));
        Game.press('0');
        Game.results(33);
        Game.waitFor("boardFlag", 23);
        Game.press(Game.SELECT);
        Game.waitFor("boardFlag", 3);
    }
}
