/*
 * Plays level (1,0), a 4x4 grid read row by row, so index same gives row same / 4 and column same
 * % 4 (6 gives 1, 2). A matching pair must reach tens digit 4, add 30 to stats[2] and more than 50
 * to the timer stats[3]. A mismatch must turn back, leaving the score at 30.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Level15CardPairsTest {
    /**
     * stats[5] and stats[4] hold the cursor's row and column, so the move is relative to where the
     * cursor already is.
     */
    static void turn(GameScene board, int row, int col) throws InterruptedException {
        GameDriver.move(row - board.stats[5], col - board.stats[4]);
        GameDriver.press(GameDriver.FIRE);
    }

    @Test
    public void aMatchingSetScoresAndAddsTimeAndAMismatchTurnsBack() throws Exception {
        GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(1, 0);
        short[][] grid = board.grid;
        int same = 1;
        while (grid[same / 4][same % 4] != grid[0][0]) {
            same++;
        }
        GameDriver.await(() -> board.stats[3] < 900);
        turn(board, 0, 0);
        GameDriver.move(same / 4 - board.stats[5], same % 4 - board.stats[4]);
        // Holding the loop freezes the timer, so the bonus is measured from a value no frame has
        // changed before the second card turns.
        GameDriver.hold(true);
        int time = board.stats[3];
        GameDriver.press(GameDriver.FIRE);
        GameDriver.hold(false);
        GameDriver.await(() -> grid[0][0] / 10 == 4);
        assertEquals(4, grid[same / 4][same % 4] / 10);
        assertEquals(30, board.stats[2]);
        assertTrue(board.stats[3] > time + 50);

        int a = 1;
        while (grid[a / 4][a % 4] / 10 != 0) {
            a++;
        }
        int b = a + 1;
        while (grid[b / 4][b % 4] / 10 != 0 || grid[b / 4][b % 4] == grid[a / 4][a % 4]) {
            b++;
        }
        int other = b;
        turn(board, a / 4, a % 4);
        turn(board, other / 4, other % 4);
        GameDriver.await(() -> grid[other / 4][other % 4] / 10 >= 5);
        GameDriver.await(() -> grid[other / 4][other % 4] / 10 == 0 && board.stats[1] == 0);
        assertEquals(0, grid[a / 4][a % 4] / 10);
        assertEquals(30, board.stats[2]);
    }
}
