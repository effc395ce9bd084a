/*
 * Plays level (0,1), whose first board has 4 tiles. A wrong pick must cost at least 70 of the
 * timer stats[3] without scoring, and tile stats[4] must score 80 and load level 2 with 9 tiles.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level8OddOneOutTest {
    /** Moves the frame to the tile with the index, from left to right and top to bottom, and picks it. */
    static void pick(GameScene board, int tile) throws InterruptedException {
        GameDriver.await(() -> board.stats[15] >= 0 && board.stats[18] == 0);
        // stats[0] is the row width, and stats[17] and stats[16] are the frame's row and column;
        // with width 3, tile 5 is row 1, column 2.
        GameDriver.move(tile / board.stats[0] - board.stats[17], tile % board.stats[0] - board.stats[16]);
        GameDriver.press(GameDriver.FIRE);
    }

    @Test
    public void pickingTheOddTileScoresAndLoadsABiggerBoardAndAWrongTileCostsTime() throws Exception {
        GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(0, 1);
        assertEquals(4, board.stats[0] * board.stats[1]);
        int time = board.stats[3];
        pick(board, board.stats[4] == 0 ? 1 : 0);
        assertTrue(board.stats[3] <= time - 70);
        assertEquals(0, board.stats[2]);

        pick(board, board.stats[4]);
        GameDriver.await(() -> board.stats[2] == 80);
        GameDriver.await(() -> board.level == 2);
        assertEquals(9, board.stats[0] * board.stats[1]);
    }
}
