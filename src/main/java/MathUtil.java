import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MathUtil {

    /** A random number from 0 to n - 1. */
    public static int random(int n) {
        return GameCanvas.random.nextInt(n);
    }

    /** The overlapping area of two boxes {x, y, width, height}; 0 where they don't overlap. */
    public static int overlap(int[] a, int[] b) {
        int w = Math.min(a[0] + a[2], b[0] + b[2]) - Math.max(a[0], b[0]);
        int h = Math.min(a[1] + a[3], b[1] + b[3]) - Math.max(a[1], b[1]);
        return w > 0 && h > 0 ? w * h : 0;
    }

    /**
     * Draws a soft key label from the icon strip (three cells side by side):
     * 1 the left soft key's, 2 the right soft key's, 3 the left soft key's in a level (the menu).
     */
    public static void drawSoftKey(Graphics g, Image icons, int n) {
        int w = icons.getWidth() / 3;
        int h = icons.getHeight();
        int x = n == 2 ? 240 - w : 0;
        g.setClip(x, 320 - h, w, h);
        g.drawImage(icons, x - (n - 1) * w, 320 - h, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 240, 320);
    }

    /**
     * Draws the panel opening (step counts up to steps) or closing:
     * type 1 grows it from its middle row, 2 from its middle column, 3 from its centre.
     */
    public static void drawAnimatedPanel(Graphics g, Image img, int x, int y, int w, int h, int step, int steps, int type) {
        if (step <= 0) {
            return;
        }
        if (step < steps) {
            if (type != 2) {
                y += (h - h * step / steps) / 2;
                h = h * step / steps;
            }
            if (type != 1) {
                x += (w - w * step / steps) / 2;
                w = w * step / steps;
            }
        }
        drawPanel(g, img, x, y, w, h);
    }

    /** Draws a panel from the 3x3 cells of img: corners, edges repeated, and the middle repeated. */
    public static void drawPanel(Graphics g, Image img, int x, int y, int w, int h) {
        int cw = img.getWidth() / 3;
        int ch = img.getHeight() / 3;
        for (int py = 0; py < h; py += ch) {
            int row = py == 0 ? 0 : py + ch >= h ? 2 : 1;
            int top = row == 2 ? y + h - ch : y + py;
            for (int px = 0; px < w; px += cw) {
                int col = px == 0 ? 0 : px + cw >= w ? 2 : 1;
                int left = col == 2 ? x + w - cw : x + px;
                AnimatePlayer.clipTo(g, left, top, Math.min(cw, w), Math.min(ch, h));
                g.drawImage(img, left - col * cw, top - row * ch, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, 240, 320);
    }

    /** Draws text in colour; style 1 gives it a black outline. */
    public static void drawText(Graphics g, String text, int x, int y, int anchor, int colour, int style) {
        if (style == 1) {
            g.setColor(0);
            g.drawString(text, x - 1, y, anchor);
            g.drawString(text, x + 1, y, anchor);
            g.drawString(text, x, y - 1, anchor);
            g.drawString(text, x, y + 1, anchor);
        }
        g.setColor(colour);
        g.drawString(text, x, y, anchor);
    }
}
