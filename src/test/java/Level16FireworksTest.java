import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class Level16FireworksTest {
    @Test
    public void theDigitOfABallInsideTheCentreBoxScores() throws Exception {
        GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(1, 1);
        Sprite ball = null;
        for (int tries = 0; ball == null && tries < 300; tries++) {
            GameDriver.hold(true);
            for (int i = 1; i < board.actorCount && ball == null; i++) {
                Sprite s = board.actors[i];
                if (s.state > 1 && s.lastState >= 1 && s.lastState <= 6
                        && MathUtil.overlap(s.computeBox(50), board.rects[0]) > 0) {
                    ball = s;
                }
            }
            if (ball == null) {
                GameDriver.hold(false);
                Thread.sleep(100);
            }
        }
        assertNotNull(ball);
        GameDriver.press(Canvas.KEY_NUM0 + ball.lastState);
        GameDriver.hold(false);
        GameDriver.await(() -> board.stats[1] > 0);
        assertTrue(ball.state <= 1);
    }
}
