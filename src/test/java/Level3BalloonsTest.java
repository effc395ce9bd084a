/*
 * Plays level (0,0) and holds the loop on a balloon of kind 1 to 3 whose box overlaps hit area
 * animId - 1. Its digit key must raise stats[2] and drop its state to 1 or below. Key 9, matching
 * no kind, must set actor 0's action to 9 and take at least 50 from stats[0].
 */
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class Level3BalloonsTest {
    @Test
    public void theDigitOfABalloonInTheBeamOfItsColourPopsItAndAWrongDigitCostsGauge() throws Exception {
        GameDriver.toMainMenu();
        GameScene board = GameDriver.startLevel(0, 0);
        Sprite balloon = GameDriver.holdWhen(board, s -> s.kind >= 1 && s.kind <= 3 && (s.animId == 1 || s.animId == 2)
                && MathUtil.overlap(s.computeBox(50), board.hitAreas[s.animId - 1]) > 0);
        int score = board.stats[2];
        assertNotNull(balloon);
        GameDriver.press(Canvas.KEY_NUM0 + balloon.kind);
        GameDriver.hold(false);
        GameDriver.await(() -> board.stats[2] > score);
        assertTrue(balloon.state <= 1);

        GameDriver.hold(true);
        int gauge = board.stats[0];
        GameDriver.press(Canvas.KEY_NUM9);
        GameDriver.hold(false);
        GameDriver.await(() -> board.actors[0].action == 9);
        assertTrue(board.stats[0] <= gauge - 50);
    }
}
