/*
 * Opens the in-game menu with left soft in level (0,0) and checks each item. Item 1 resumes into
 * -5 with lastState 49, 2 opens settings (state 2), and 3 opens help on level 2 with its preview.
 * Item 4 opens -6, where down then left soft returns to the menu and left soft alone leads to
 * level select with inGame cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class LevelPauseTest {
    /**
     * At most four downs, so a menuIndex that never matches ends the loop and awaitState then
     * fails; the sleep spaces the presses.
     */
    private static void choose(GameCanvas canvas, int item, int state) throws InterruptedException {
        GameDriver.awaitState(-4);
        GameDriver.await(() -> canvas.animStep == 5);
        for (int i = 0; i < 4 && canvas.menuIndex != item; i++) {
            GameDriver.press(GameDriver.DOWN);
            Thread.sleep(200);
        }
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(state);
    }

    @Test
    public void leftSoftOpensTheInGameMenuWithResumeSettingsHelpAndExit() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.startLevel(0, 0);
        GameDriver.press(GameDriver.LEFT_SOFT);
        choose(canvas, 1, -5);
        assertEquals(49, GameCanvas.board.lastState);

        GameDriver.press(GameDriver.LEFT_SOFT);
        choose(canvas, 2, 2);
        GameDriver.press(GameDriver.LEFT_SOFT);
        choose(canvas, 3, 1);
        assertEquals(2, canvas.selectedLevel);
        assertNotNull(canvas.levelPreview);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        choose(canvas, 4, -6);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.LEFT_SOFT);
        choose(canvas, 4, -6);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.awaitState(-12);
        assertFalse(GameCanvas.inGame);
    }
}
