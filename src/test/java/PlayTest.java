/*
 * Each test continues from the screen and stage where the previous one stopped, so none can run
 * alone. Codes 148 and 161 mark a piece and the cell it has just left. The digit cheats 9, 7 and 5
 * move the stage by +1, -1 and +10. The '0' cheat ends the stage, and '#' undoes the last move.
 */
import static org.junit.Assert.assertEquals;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One MIDlet with the cheat keys on, played through its stages in method order
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    /**
     * Key code of '#', the undo key.
     */
    static final int HASH = 35;

    @Test
    public void a_tapMovesOneCellAndUndoBringsTheBoardBack() throws Exception {
        Game.start("src/test/resources/cheat.jad", "--rms", "memory");
        Game.toMainMenu();
        Game.chooseMode(0);
        Game.storyToStageOne();
        // A tap moves the piece from (2,4) one cell right, to (2,5).
        Game.tap(Game.RIGHT);
        assertEquals(148, Game.cell(2, 5));
        assertEquals(161, Game.cell(2, 4));
        // Held, the key slides the piece down until it stops at row 9.
        Game.hold(Game.DOWN);
        assertEquals(148, Game.cell(9, 5));
        // After the slide every resting tile's afterimage is on its own cell.
        assertEquals(0, Game.strayAfterimages());
        Game.press(HASH);
        Thread.sleep(300);
        // Undo puts the piece back on (2,5) and leaves 161 on (9,5).
        assertEquals(148, Game.cell(2, 5));
        assertEquals(161, Game.cell(9, 5));
    }

    @Test
    public void b_cheatKeysStepTheStageAndTheChapterScreenFollowsStageTen() throws Exception {
        Game.press('9');
        Game.play();
        assertEquals(2, Game.get("stage"));
        Game.press('7');
        Game.play();
        assertEquals(1, Game.get("stage"));
        Game.press('5');
        Game.play();
        // From stage 1, '5' jumps ten stages to 11.
        assertEquals(11, Game.get("stage"));
        Game.press('7');
        Game.play();
        // From stage 10 (11 minus 1), ending the stage goes through results to chapter screen 24,
        // already at stage 11.
        Game.press('0');
        Game.results(32);
        Game.waitFor("screen", 24);
        assertEquals(11, Game.get("stage"));
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.press(Game.SELECT);
        Game.play();
        assertEquals(11, Game.get("stage"));
    }

    @Test
    public void c_aPieceInAHoleEndsTheGameAndRetryPlaysTheStageAgain() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Five steps back from stage 11 reach stage 6.
            Game.press('7');
            Game.play();
        }
        assertEquals(6, Game.get("stage"));
        // row 4 has a hole in the left border: the ice cell beside it keeps its danger marker
        Object marker = Game.field("Sprite", "image").get(((Object[]) Game.field("GameImages", "dangerImages").get(null))[0]);
        // The marker's own point (12,12) is compared with the buffer at (24+12, 28+4*24+12) = (36,
        // 136), the same point on the cell in row 4.
        assertEquals(Game.pixel(marker, 12, 12), Game.pixel(Game.field("Renderer", "bufferImage").get(null), 24 + 12, 28 + 4 * 24 + 12));
        // Sliding left sends the piece into the hole, and the game ends on screen 34.
        Game.hold(Game.LEFT);
        Game.waitFor("screen", 34);
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.play();
        // Retry replays the same stage, not stage 1.
        assertEquals(6, Game.get("stage"));
    }

    @Test
    public void d_pauseMenuContinuesRestartsOpensOptionsAndHelpAndQuitsAfterItsConfirm() throws Exception {
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("screen", 35);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 22);
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("screen", 35);
        // The second pause row restarts the stage, which goes back through the ready screen.
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.play();
        Game.press(Game.LEFT_SOFT);
        Game.waitFor("screen", 35);
        Game.press(Game.DOWN);
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 17);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 35);
        // Returning from options leaves their row selected, so one more down reaches help (18).
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 18);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 35);
        // One row below help asks to quit (40); the right soft key cancels back to the pause menu.
        Game.press(Game.DOWN);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 40);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 35);
        // The quit row is still selected, so select asks again, and the second select confirms.
        Game.press(Game.SELECT);
        Game.waitFor("screen", 40);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
    }

    @Test
    public void e_timeRunningOutEndsTheGameAndLeadsToTheMenu() throws Exception {
        // With progress saved, stage mode opens prompt screen 5 first, and select there leads back
        // into play.
        Game.chooseMode(0);
        Game.waitFor("screen", 5);
        Game.waitFor("screenStep", 2);
        Game.press(Game.SELECT);
        Game.play();
        Game.set("timeLeft", 2);
        Game.waitFor("screen", 34);
        Game.waitFor("screenStep", 2);
        // The right soft key on the game-over screen goes to the main menu.
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 3);
    }
}
