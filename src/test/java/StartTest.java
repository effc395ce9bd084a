import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartTest {
    @Test
    public void soundPromptLogoAndTitleLeadToTheMainMenuWithTheVolumeSaved() throws Exception {
        GameDriver.start();
        GameDriver.answerSoundPrompt(GameDriver.LEFT_SOFT);
        GameDriver.awaitState(-11);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(-4);
        assertFalse(GameCanvas.inGame);
        assertEquals(6, GameDriver.canvas().volume);
        assertEquals(6, new RecordStorage().loadRecord("Game1", 1)[0]);
    }
}
