import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Main in MicroEmulator's headless mode and presses keys through the host. */
public final class GameDriver {
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int FIRE = -5;

    public static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Main"});
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits for the sound prompt and answers it with the key. */
    public static void answerSoundPrompt(int keyCode) throws InterruptedException {
        for (int i = 0; i < 2000 && !(current() instanceof GameFlags); i++) {
            Thread.sleep(10);
        }
        press(keyCode);
    }

    public static GameCanvas canvas() {
        return (GameCanvas) current();
    }

    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Waits up to 20 s for the game loop to reach the state. */
    public static void awaitState(int state) throws InterruptedException {
        for (int i = 0; i < 2000 && GameCanvas.currentState != state; i++) {
            Thread.sleep(10);
        }
        org.junit.Assert.assertEquals(state, GameCanvas.currentState);
    }
}
