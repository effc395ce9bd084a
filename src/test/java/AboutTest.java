/*
 * Opens the credits (state -8) from main-menu item 5 by pressing up twice from item 1, wrapping
 * through 6. It waits until panelY has fallen more than 20 pixels and checks that right soft
 * returns to -4. Then it checks that a TextBox whose text is replaced by an empty string measures
 * zero height after drawing.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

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

        TextBox box = new TextBox();
        box.setSize(200, 110);
        box.setText(GameText.creditsTexts[0]);
        box.setText("");
        box.draw(Image.createImage(240, 320).getGraphics(), 20, 55, 0);
        assertEquals(0, box.getTextHeight());
    }
}
