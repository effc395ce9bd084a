/*
 * Checks host interruptions. At the main menu, hideNotify stops the music; after showNotify, key 5
 * leaves the canvas waiting until left soft restarts it. Inside a level, hide and show bring state
 * -4 with music off, and left soft clears hidden while inGame stays set.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void outsideALevelTheMusicStopsUntilLeftSoftAndInALevelTheInGameMenuOpens() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        canvas.hideNotify();
        assertFalse(canvas.musicPlaying);
        canvas.showNotify();
        GameDriver.press('5');
        assertTrue(canvas.waitingForResume);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.await(() -> !canvas.waitingForResume && canvas.musicPlaying);

        GameDriver.startLevel(0, 0);
        canvas.hideNotify();
        canvas.showNotify();
        GameDriver.awaitState(-4);
        assertFalse(canvas.musicPlaying);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.await(() -> !canvas.hidden);
        assertTrue(GameCanvas.inGame);
    }
}
