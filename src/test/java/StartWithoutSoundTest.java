/*
 * Right soft at the prompt must give volume 0 in the canvas and in Game1 record 1, and no music at
 * the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class StartWithoutSoundTest {
    @Test
    public void declaringNoSoundAtThePromptSavesVolumeZeroAndPlaysNoMusic() throws Exception {
        GameDriver.toMainMenu(GameDriver.RIGHT_SOFT);
        assertEquals(0, GameDriver.canvas().volume);
        assertFalse(GameDriver.canvas().musicPlaying);
        assertEquals(0, new RecordStorage().loadRecord("Game1", 1)[0]);
    }
}
