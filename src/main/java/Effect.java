import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Effect {

    public byte kind;           // type of effect (0-5)
    private String text;       // number/content string for display
    public GameScene painter;   // reference to the game scene
    private AnimatePlayer anim;  // reference to the animation renderer
    private int posX, posY;     // screen position
    private int style;           // display style (image variant for numbers, style for text)
    private int typeIndex;         // animation type index in the player
    private int actionIndex;       // animation action index
    private short frameNo;         // current frame number
    private short elapsed;         // total ticks elapsed in current animation
    private int frameTotal;      // total frames in current animation action
    private byte ttl;          // remaining ticks (time-to-live) for timed effects
    private byte initialTtl;      // initial time-to-live value

    // kind 0 = inactive, 1 = clip only, 3 = text effect, 5 = number icon, 4 = animation

    public Effect(AnimatePlayer anim, GameScene painter) {
        this.painter = painter;
        this.kind = 0;
        this.anim = anim;
    }

    /** Show a floating number effect (kind 5) at (x,y). */
    public final void showNumber(int value, int x, int y, int style, int ttl) {
        kind = 5;
        text = String.valueOf(value);
        posX = x;
        posY = y;
        this.style = style;
        initialTtl = (byte) ttl;
        this.ttl = initialTtl;
    }

    /** Start playing an animation action at (x,y). */
    public final void showAnimation(short animId, int actionId, int x, int y) {
        kind = 4;
        typeIndex = anim.typeIndexOf(animId);
        actionIndex = anim.actionIndexOf(typeIndex, actionId);
        frameTotal = anim.actionFrameCount(typeIndex, actionIndex);
        elapsed = 0;
        frameNo = 0;
        posX = x;
        posY = y;
    }

    public final void update() {
        if (kind == 3) {
            if (ttl == 0) {
                kind = 0;
                return;
            }
            posY -= 2;
            --ttl;
        } else if (kind == 5) {
            if (ttl == 0) {
                kind = 0;
                return;
            }
            ++posX;
            posY -= 2;
            --ttl;
        } else if (kind == 4) {
            ++elapsed;
            frameNo = anim.findFrameAt(typeIndex, actionIndex, elapsed);
            if (frameNo >= frameTotal - 1) {
                kind = 0;
            }
        } else {
            --ttl;
            if (ttl == 0) {
                kind = 0;
            }
        }
    }

    public final void render(Graphics g, int camX, int camY) {
        if (kind == 3) {
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.setClip(0, 0, 240, 320);
            MathUtil.drawText(g, text, posX - camX, posY - camY, Graphics.BOTTOM | Graphics.HCENTER, 16777215, style);
            return;
        }
        if (kind != 5) {
            if (kind == 4) {
                if (posX == 0 && posY == 0) {
                    anim.drawAction(g, posX, posY, typeIndex, actionIndex, frameNo);
                } else {
                    anim.drawAction(g, posX - camX, posY - camY, typeIndex, actionIndex, frameNo);
                }
            } else if (kind == 1) {
                g.setClip(posX, posY, 16, 16);
            }
            return;
        }
        if (style == 1) {
            g.setClip(posX - camX - 36, posY - camY, 71, 16);
            g.drawImage(painter.levelUpImage, posX - camX - 36, posY - camY - 16 * (GameCanvas.frameCounter % 2), 0);
            return;
        }
        if (style == 2) {
            g.setClip(posX - camX - 8 * text.length() - 8, posY - camY, 8, 11);
            g.drawImage(painter.number2Image, posX - camX - 8 * text.length() - 8 - 80, posY - camY, 0);
            GameScene.drawNumber(g, painter.number2Image, posX - camX, posY - camY, Integer.parseInt(text), 8, 11, false);
        }
    }
}
