/*
 * Boots the MIDlet: builds the game canvas and the sound prompt on the device display, then runs
 * the canvas on its own thread from construction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    private Display display;
    private GameCanvas gameLoop;
    private Thread thread;
    public GameFlags soundPrompt;

    public Main() {
        display = Display.getDisplay(this);
        gameLoop = new GameCanvas(this, display);
        soundPrompt = new GameFlags(this, gameLoop);
        thread = new Thread(gameLoop);
        thread.start();
    }

    /**
     * Called on every start or resume, so the prompt is shown again each time.
     */
    public final void startApp() {
        display.setCurrent(soundPrompt);
    }

    public final void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public final void pauseApp() {
    }
}
