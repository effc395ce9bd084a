/*
 * Opens settings (state 2) from main-menu item 3, where each key moves the volume by 2. Key 4 or
 * left lowers it from 6 to 0, and 6 or right raises it to 4. Left soft returns to -4, stores the
 * volume as Game1 record 1's first byte, and stops the music at 0 or restarts it at 4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SettingsTest {
    /**
     * Waits for the exact volume after each press, so a step that overshoots or misses fails at
     * once.
     */
    private static void step(GameCanvas canvas, int key, int volume) throws InterruptedException {
        GameDriver.press(key);
        GameDriver.await(() -> canvas.volume == volume);
    }

    @Test
    public void fourAndSixStepTheVolumeAndLeftSoftSavesItAndStopsOrStartsTheMusic() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.press(GameDriver.DOWN);
        GameDriver.await(() -> canvas.menuIndex == 2);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.await(() -> canvas.menuIndex == 3);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(2);
        step(canvas, '4', 4);
        step(canvas, GameDriver.LEFT, 2);
        step(canvas, '4', 0);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.awaitState(-4);
        assertFalse(canvas.musicPlaying);
        assertEquals(0, new RecordStorage().loadRecord("Game1", 1)[0]);

        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(2);
        step(canvas, '6', 2);
        step(canvas, GameDriver.RIGHT, 4);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.awaitState(-4);
        assertTrue(canvas.musicPlaying);
        assertEquals(4, new RecordStorage().loadRecord("Game1", 1)[0]);
    }
}
