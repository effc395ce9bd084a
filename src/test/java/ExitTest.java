/*
 * Checks the quit question both ways. From the main menu, right soft opens state -20, and right
 * soft again returns to -4 once animStep is 5. Item 6 chosen with key 5 reopens it. Fire then
 * leads to -7, where right soft stops the loop and ends the MIDlet's context.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void theQuestionGoesBackWithRightSoftOrToTheLastScreenWhereRightSoftQuits() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.awaitState(-20);
        GameDriver.await(() -> canvas.animStep == 5);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.awaitState(-4);
        GameDriver.press(GameDriver.UP);
        GameDriver.await(() -> canvas.menuIndex == 6);
        GameDriver.press('5');
        GameDriver.awaitState(-20);
        GameDriver.await(() -> canvas.animStep == 5);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(-7);
        Main main = (Main) MIDletBridge.getCurrentMIDlet();
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.await(() -> !canvas.running && MIDletBridge.getMIDletContext(main) == null);
    }
}
