/*
 * Shows a full-screen prompt with a centred question and two answer labels in the bottom corners,
 * and holds the game loop through the static waiting flag until a key answers it. keyPressed maps
 * the raw code through CodeMapper. Only mapped keys 10 and 3 answer: 10 sets soundEnabled, and
 * both hand the display to the game canvas.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** The first screen: asks whether to play sound; the game loop waits until it is answered. */
public final class GameFlags extends Canvas {
    /**
     * Static so the game loop can poll it without a reference to this screen; only an answer sets
     * it to false.
     */
    public static boolean waiting = true;
    public static boolean soundEnabled;
    private Main midlet;
    private GameCanvas canvas;

    public GameFlags(Main midlet, GameCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
        setFullScreenMode(true);
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(16777215);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString("是否开启声音？", getWidth() / 2, getHeight() / 2, Graphics.BASELINE | Graphics.HCENTER);
        g.drawString("是", 2, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("否", getWidth() - 2, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected final void keyPressed(int keyCode) {
        int key = CodeMapper.mapCode(keyCode);
        if (key == 10 || key == 3) {
            soundEnabled = key == 10;
            waiting = false;
            Display.getDisplay(midlet).setCurrent(canvas);
        }
    }
}
