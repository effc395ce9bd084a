/*
 * Chooses main-menu item 2 and checks that the loop stops, the MIDlet context is gone and the host
 * reports the publisher's page. The listener is added before the game starts, and the
 * copy-on-write list lets the host thread append while the test reads.
 */
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
    @Test
    public void opensThePublishersPageAndQuits() throws Exception {
        List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, error) -> messages.add(text));
        GameCanvas canvas = GameDriver.toMainMenu();
        Main main = (Main) MIDletBridge.getCurrentMIDlet();
        GameDriver.press(GameDriver.DOWN);
        GameDriver.await(() -> canvas.menuIndex == 2);
        GameDriver.press(GameDriver.FIRE);
        GameDriver.await(() -> !canvas.running && MIDletBridge.getMIDletContext(main) == null);
        GameDriver.await(() -> messages.stream().anyMatch(m -> m.endsWith("http://publisher.example")));
    }
}
