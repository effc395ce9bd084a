/*
 * Checks the six main-menu items. Key 8 steps from 1 to 6, down wraps 6 to 1, key 2 wraps back to
 * 6, up moves to 5, and key 5 chooses it into -8. The music, track 0, plays throughout.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainMenuTest {
    @Test
    public void sixItemsMoveWithTwoAndEightAndFiveChoosesWhileTheMenuMusicLoops() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        assertTrue(canvas.musicPlaying);
        assertEquals(0, GameCanvas.sound.current);
        for (int item = 2; item <= 6; item++) {
            GameDriver.press('8');
            int expected = item;
            GameDriver.await(() -> canvas.menuIndex == expected);
        }
        GameDriver.press(GameDriver.DOWN);
        GameDriver.await(() -> canvas.menuIndex == 1);
        GameDriver.press('2');
        GameDriver.await(() -> canvas.menuIndex == 6);
        GameDriver.press(GameDriver.UP);
        GameDriver.await(() -> canvas.menuIndex == 5);
        GameDriver.press('5');
        GameDriver.awaitState(-8);
        assertTrue(canvas.musicPlaying);
    }
}
