import org.junit.Test;

public class AboutTest {
    @Test
    public void theCreditsScrollUntilRightSoftGoesBack() throws Exception {
        GameCanvas canvas = GameDriver.toMainMenu();
        GameDriver.press(GameDriver.UP);
        GameDriver.await(() -> canvas.menuIndex == 6);
        GameDriver.press(GameDriver.UP);
        GameDriver.await(() -> canvas.menuIndex == 5);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.awaitState(-8);
        int top = canvas.panelY;
        GameDriver.await(() -> canvas.panelY < top - 20);
        GameDriver.press(GameDriver.RIGHT_SOFT);
        GameDriver.awaitState(-4);
    }
}
