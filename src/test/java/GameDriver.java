import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Assert;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Main in MicroEmulator's headless mode and presses keys through the host. */
public final class GameDriver {
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int FIRE = -5;
    public static final int UP = -1;
    public static final int DOWN = -2;
    public static final int LEFT = -3;
    public static final int RIGHT = -4;

    public static void start() {
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "Main"});
    }

    public static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    public static GameCanvas canvas() {
        return (GameCanvas) current();
    }

    /** Waits for the sound prompt and answers it with the key. */
    public static void answerSoundPrompt(int keyCode) throws InterruptedException {
        await(() -> current() instanceof GameFlags);
        press(keyCode);
    }

    /** Starts the game, answers the prompt with sound on, and passes the title to the main menu. */
    public static GameCanvas toMainMenu() throws InterruptedException {
        return toMainMenu(LEFT_SOFT);
    }

    /** Starts the game, answers the prompt with the key, and passes the title to the main menu. */
    public static GameCanvas toMainMenu(int soundKey) throws InterruptedException {
        start();
        answerSoundPrompt(soundKey);
        awaitState(-11);
        press(FIRE);
        awaitState(-4);
        return canvas();
    }

    /** From the main menu, chooses the level at the cursor on level select, loads it and starts it. */
    public static GameScene startLevel(int row, int col) throws InterruptedException {
        press(FIRE);
        awaitState(-12);
        move(row, col);
        await(() -> GameDriver.canvas().cursorRow == row && GameDriver.canvas().cursorCol == col);
        press(FIRE);
        awaitState(-13);
        press(FIRE);
        awaitState(-5);
        GameScene board = GameCanvas.board;
        await(() -> board.phase == 20);
        press(FIRE);
        await(() -> board.lastState == 46 + GameScene.currentLevel);
        return board;
    }

    /** Holds the game loop between frames, as the host's hideNotify does, or lets it go on once the host has handed on the keys. */
    public static void hold(boolean held) throws InterruptedException {
        if (held) {
            canvas().paused = true;
        }
        Thread.sleep(held ? 250 : 100);
        canvas().paused = held;
    }

    /** Lets the level run until a live actor matches, and holds the loop at that frame; null if none does. */
    public static Sprite holdWhen(GameScene board, Predicate<Sprite> match) throws InterruptedException {
        for (int frames = 0; frames < 300; frames++) {
            hold(true);
            for (int i = 1; i < board.actorCount; i++) {
                if (board.actors[i].state > 1 && match.test(board.actors[i])) {
                    return board.actors[i];
                }
            }
            hold(false);
            Thread.sleep(100);
        }
        return null;
    }

    /** Presses and releases the key, then gives the game loop a frame to take it. */
    public static void press(int keyCode) throws InterruptedException {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Thread.sleep(150);
    }

    /** Moves a cursor by rows down (up where negative) and columns right (left where negative). */
    public static void move(int rows, int cols) throws InterruptedException {
        for (int i = 0; i < Math.abs(rows); i++) {
            press(rows > 0 ? DOWN : UP);
        }
        for (int i = 0; i < Math.abs(cols); i++) {
            press(cols > 0 ? RIGHT : LEFT);
        }
    }

    /** Waits up to 20 s for the condition. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        Assert.assertTrue(condition.getAsBoolean());
    }

    /** Waits for the game loop to reach the state. */
    public static void awaitState(int state) throws InterruptedException {
        await(() -> GameCanvas.currentState == state);
    }
}
