/*
 * The first test checks that a sound track that cannot be loaded leaves the player not ready. The
 * second changes each option, sets an endless best score of 700 and exits through the confirm
 * screen. It then starts a new emulator on the same file-based record store and checks that the
 * options, the loaded sound clip and the best score are all restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SettingsTest {
    static void down(int rows) throws Exception {
        for (int i = 0; i < rows; i++) {
            Game.press(Game.DOWN);
        }
    }

    static int canvasInt(String name) throws Exception {
        return Game.field("GameCanvas", name).getInt(null);
    }

    @Test
    public void aTrackThatDoesNotLoadLeavesTheSoundWorkerWaiting() throws Exception {
        SoundPlayer player = new SoundPlayer();
        // After 300 ms, ready is still false for track 0.
        player.play(0, false);
        Thread.sleep(300);
        assertFalse(player.ready);
    }

    @Test
    public void optionsAndBestScoresOutliveARestartAndExitEndsTheMidlet() throws Exception {
        // A new home directory per run gives both starts below the same record files and none from
        // earlier runs.
        File home = new File("target/home-" + System.nanoTime());
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        Game.start("Ushuffle.jad", "--rms", "file");
        Game.toMainMenu();
        down(1);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 17);
        // Kept to check, after the language change, that a different text file was loaded.
        byte[] english = (byte[]) Game.field("GameState", "texts").get(null);
        Game.press(Game.RIGHT);
        assertEquals(1, Game.get("soundOn"));
        down(1);
        Game.press(Game.RIGHT);
        assertEquals(2, Game.get("soundType"));
        down(1);
        Game.press(Game.RIGHT);
        assertEquals(1, Game.get("language"));
        assertFalse(english.length == ((byte[]) Game.field("GameState", "texts").get(null)).length);
        down(1);
        Game.press(Game.RIGHT);
        // The fourth options row sets the frame delay, here to 20.
        assertEquals(20, canvasInt("frameDelay"));
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 3);
        // Moves the menu selection back from the options row to row 0, so chooseMode counts from
        // the top.
        Game.press(Game.UP);
        Game.chooseMode(1);
        Game.play();
        // A score of 700 with the time about to run out ends endless mode and records 700 as the
        // best.
        Game.set("score", 700);
        Game.set("timeLeft", 1);
        Game.waitFor("screenStep", 4);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);

        // Row 6 opens exit confirm screen 38; the right soft key cancels and select confirms.
        down(6);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 38);
        Game.press(Game.RIGHT_SOFT);
        Game.waitFor("screen", 3);
        down(6);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 38);
        Object game = MIDletBridge.getCurrentMIDlet();
        Game.press(Game.SELECT);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the confirmed exit to end this MIDlet.
        while (MIDletBridge.getCurrentMIDlet() == game && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(MIDletBridge.getCurrentMIDlet() == game);

        Game.start("Ushuffle.jad", "--rms", "file");
        // The start screen now goes to step 3, and one select moves on to screen 2.
        Game.waitFor("screen", 37);
        Game.waitFor("screenStep", 3);
        assertEquals(1, Game.get("language"));
        assertEquals(2, Game.get("soundType"));
        assertEquals(20, canvasInt("frameDelay"));
        Game.press(Game.SELECT);
        Game.waitFor("screen", 2);
        Game.waitFor("screenStep", 3);
        Object player = Game.field("GameCanvas", "soundPlayer").get(null);
        // Gives the sound worker time to load the clip, since sound was turned on and saved.
        Thread.sleep(300);
        assertNotNull(player.getClass().getField("clip").get(player));
        Game.press(Game.SELECT);
        Game.waitFor("screen", 3);
        // Row 3 opens best-scores screen 19, which shows the 700 kept across the restart.
        down(3);
        Game.press(Game.SELECT);
        Game.waitFor("screen", 19);
        assertEquals(700, Game.get("endlessBest"));
    }
}
