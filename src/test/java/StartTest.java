/*
 * Left soft at the prompt must reach the menu outside a level with volume 6, also stored as the
 * first byte of Game1 record 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndTitleLeadToTheMainMenuWithTheVolumeSaved() throws Exception {
        GameDriver.toMainMenu();
        assertFalse(GameCanvas.inGame);
        assertEquals(6, GameDriver.canvas().volume);
        assertEquals(6, new RecordStorage().loadRecord("Game1", 1)[0]);
    }
}
