import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterruptionTest {
    @Test
    public void outsideALevelTheMusicStopsUntilLeftSoftAndInALevelTheInGameMenuOpens() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        canvas.hideNotify();
        assertFalse(canvas.pauseFlag);
        canvas.showNotify();
        GameDriver.press('5');
        assertTrue(canvas.showingError);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.await(() -> !canvas.showingError && canvas.pauseFlag);

        GameDriver.startLevel(0, 0);
        canvas.hideNotify();
        canvas.showNotify();
        GameDriver.awaitState(-4);
        assertFalse(canvas.pauseFlag);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.await(() -> !canvas.hidden);
        assertTrue(GameCanvas.inGame);
    }
}
