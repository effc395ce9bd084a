/*
 * Draws text glyph by glyph from one strip image. load must run first to store the strip and cell
 * size. drawString shifts the start point by the anchor, clips to each glyph's cell, and draws the
 * whole strip offset so only that cell shows. The caller's clip is saved before the loop and
 * restored after it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Text drawn from a strip image: one cell a glyph, side by side,
 * the first cell for the character firstChar and each next cell for the next code.
 */
public final class BitmapFont {
    private Image strip;
    private int firstChar;
    private int cellWidth;
    private int cellHeight;

    public final void load(ImageLoader loader, String name, int firstChar, int cellWidth, int cellHeight) {
        this.strip = loader.loadImage(name);
        this.firstChar = firstChar;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    public final void drawString(Graphics g, String text, int x, int y, int anchor) {
        int width = text.length() * cellWidth;
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= cellHeight;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int cells = strip.getWidth() / cellWidth;
        for (int i = 0; i < text.length(); i++) {
            // A character before firstChar gives a negative cell, and one past the strip's last
            // cell is out of range; either is skipped but still takes its width. For example, with
            // firstChar 48 and 10 cells, 'A' (65) gives cell 17 and leaves a gap.
            int cell = text.charAt(i) - firstChar;
            if (cell >= 0 && cell < cells) {
                AnimatePlayer.intersectClip(g, x + i * cellWidth, y, cellWidth, cellHeight, clipX, clipY, clipW, clipH);
                g.drawImage(strip, x + i * cellWidth - cell * cellWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
