/*
 * Plays level (0,1) with five right picks and one wrong pick, then presses fire until lastState is
 * 42 and checks a final score of 700. It drives the result screen by its resultStep values, enters
 * a name, and returns to level select. The score must sit third in table 23 and in Game1 record
 * 26, stored as three UTF names then three ints.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class HighScoreTest {
    @Test
    public void aTopThreeScoreAtTheLevelsEndIsNamedSavedInGame1AndShownOnLevelSelect() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(0, 1);
        for (int level = 1; level <= 5; level++) {
            int next = level + 1;
            Level8OddOneOutTest.pick(board, board.stats[4]);
            GameDriver.await(() -> board.level == next);
        }
        // Any index other than stats[4] is a wrong pick; 1 is used when stats[4] is 0.
        Level8OddOneOutTest.pick(board, board.stats[4] == 0 ? 1 : 0);
        // Capped at 500 presses so the loop cannot spin forever; the score assert then fails
        // instead.
        for (int i = 0; i < 500 && board.lastState != 42; i++) {
            GameDriver.press(GameDriver.FIRE);
        }
        assertEquals(700, board.finalScore);
        GameDriver.await(() -> board.resultStep >= 53);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.await(() -> board.resultStep == 300);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.RIGHT);
        GameDriver.press(GameDriver.LEFT_SOFT);
        GameDriver.await(() -> board.resultStep == 400);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.await(() -> board.resultStep == 200);
        GameDriver.press(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(-12);

        assertEquals(8, ResourceTables.tileGrid[canvas.cursorRow][canvas.cursorCol]);
        assertArrayEquals(new String[] {"COM", "COM", "BA"}, GameCanvas.highScoreNames[7]);
        assertArrayEquals(new int[] {1500, 1000, 700}, GameCanvas.highScores[23]);
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(new RecordStorage().loadRecord("Game1", 26)));
        assertEquals("COM", saved.readUTF());
        assertEquals("COM", saved.readUTF());
        assertEquals("BA", saved.readUTF());
        // The two higher scores come first and are skipped; only the third is checked.
        saved.readInt();
        saved.readInt();
        assertEquals(700, saved.readInt());
    }
}
