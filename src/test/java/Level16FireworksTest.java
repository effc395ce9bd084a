/*
 * Plays level (1,1) and holds the loop on a ball of kind 1 to 6 overlapping hit area 0. Its digit
 * key must raise stats[1] and drop the ball's state to 1 or below.
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class Level16FireworksTest {
    @Test
    public void theDigitOfABallInsideTheCentreBoxScores() throws Exception {
        GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(1, 1);
        Sprite ball = GameDriver.holdWhen(board, s -> s.kind >= 1 && s.kind <= 6
                && MathUtil.overlap(s.computeBox(50), board.hitAreas[0]) > 0);
        assertNotNull(ball);
        GameDriver.press(Canvas.KEY_NUM0 + ball.kind);
        GameDriver.hold(false);
        GameDriver.await(() -> board.stats[1] > 0);
        assertTrue(ball.state <= 1);
    }
}
