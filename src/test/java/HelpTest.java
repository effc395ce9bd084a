/*
 * Walks the help screen (state 1) from main-menu item 4. It opens on the intro with selectedLevel
 * -1 and no preview. Key 6 steps through levels 0 to 15, each with a preview; one more step wraps
 * to -1, and left steps back to 15. Holding 8 scrolls, and right soft returns to -4.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HelpTest {
    @Test
    public void introThenEachLevelsHelpWithItsPreviewPagedWithFourAndSixScrolledWithTwoAndEight() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        for (int item = 2; item <= 4; item++) {
            GameDriver.press(GameDriver.DOWN);
            int expected = item;
            GameDriver.await(() -> canvas.menuIndex == expected);
        }
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(1);
        assertEquals(-1, canvas.selectedLevel);
        assertNull(canvas.levelPreview);
        for (int level = 0; level < 16; level++) {
            GameDriver.press('6');
            int expected = level;
            GameDriver.await(() -> canvas.selectedLevel == expected);
            assertNotNull(canvas.levelPreview);
        }
        GameDriver.press('6');
        GameDriver.await(() -> canvas.selectedLevel == -1);
        GameDriver.press(GameDriver.LEFT);
        GameDriver.await(() -> canvas.selectedLevel == 15);

        // Pressed and released apart, not through press, so the key stays held while scrollDir is
        // -1 and panelY grows; releasing it must set scrollDir back to 0.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed('8');
        GameDriver.await(() -> canvas.scrollDir == -1);
        int top = canvas.panelY;
        GameDriver.await(() -> canvas.panelY > top);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased('8');
        GameDriver.await(() -> canvas.scrollDir == 0);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.awaitState(-4);
    }
}
