/*
 * Writes records into Game1 while the sound prompt is shown, then answers it. By title state -11
 * the canvas must hold record 1 as the volume, record 2 as the settings, record 5 as scores and
 * record 21 as three UTF names plus three ints.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class RecordsTest {
    @Test
    public void volumeSettingsScoresAndNamesLeftInGame1AreLoadedAtTheStart() throws Exception {
        GameDriver.start();
        GameDriver.await(() -> GameDriver.current() instanceof GameFlags);
        RecordStorage store = new RecordStorage();
        store.saveRecord("Game1", 1, new byte[] {4});
        store.saveRecord("Game1", 2, new byte[] {1, 0, 1, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(900);
        out.writeInt(800);
        out.writeInt(700);
        store.saveRecord("Game1", 5, bytes.toByteArray());
        // reset empties the buffer so record 21 does not start with record 5's ints.
        bytes.reset();
        out.writeUTF("ABC");
        out.writeUTF("DEF");
        out.writeUTF("GHI");
        out.writeInt(3000);
        out.writeInt(2000);
        out.writeInt(100);
        // Record n fills table n - 3: 5 gives 2 and 21 gives 18, as 26 gives 23 in the high score
        // test.
        store.saveRecord("Game1", 21, bytes.toByteArray());

        GameDriver.answerSoundPrompt(GameDriver.LEFT_SOFT);
        GameDriver.awaitState(-11);
        GameCanvas canvas = GameDriver.canvas();
        assertEquals(4, canvas.volume);
        assertArrayEquals(new byte[] {1, 0, 1, 0}, canvas.settings);
        assertArrayEquals(new int[] {900, 800, 700}, GameCanvas.highScores[2]);
        assertArrayEquals(new String[] {"ABC", "DEF", "GHI"}, GameCanvas.highScoreNames[2]);
        assertArrayEquals(new int[] {3000, 2000, 100}, GameCanvas.highScores[18]);
    }
}
