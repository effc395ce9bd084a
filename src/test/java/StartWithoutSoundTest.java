import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartWithoutSoundTest {
    @Test
    public void declaringNoSoundAtThePromptSavesVolumeZeroAndPlaysNoMusic() throws Exception {
        GameDriver.start();
        GameDriver.answerSoundPrompt(GameDriver.RIGHT_SOFT);
        GameDriver.awaitState(-11);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(-4);
        assertEquals(0, GameDriver.canvas().volume);
        assertFalse(GameDriver.canvas().pauseFlag);
        assertEquals(0, new RecordStorage().loadRecord("Game1", 1)[0]);
    }
}
