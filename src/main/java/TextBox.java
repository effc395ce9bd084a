/*
 * Wraps a string into lines that fit a box, then draws them centred using one medium proportional
 * font. setSize stores the box and calls updateLayout, which derives the usable line width and
 * lines per page and re-wraps any stored text. setText scans the text once and fills lineRanges
 * with a start and inclusive end index for each line, and pageBreaks with running line totals.
 * draw and getTextHeight read those results. The font is static and set by the constructor, so
 * measureWidth and getFontHeight need a TextBox built first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextBox {
	public int width;
	public int height;
	private static Font font;
	private String text;
	private int textLength;
	private int linesPerPage;
	private int maxLineWidth;
	private int pageCount;
	/**
	 * Running line count at the end of each page; entry 0 is always 0.
	 */
	private int[] pageBreaks;
	/**
	 * Pairs of start index and inclusive end index into text, one pair per line.
	 */
	private int[] lineRanges;
	private int lineWidth;
	private int wordLength;
	private int wordWidth;
	private int cursor;
	private int linesOnPage;
	private int totalLines;
	private int rangeIndex;
	private int pageIndex;

	public TextBox() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		setSize(24, 22);
	}

	private void updateLayout() {
		// A size below 24 by 22 only prints a message; the previous layout stays in force.
		if (this.width < 24 || this.height < 22) {
			System.out.println("TextBox create failed: size too small.");
			return;
		}
		this.maxLineWidth = this.width - 4;
		// Example: height 100 and font height 16 give (100 - 2) / 18 = 5 lines per page.
		this.linesPerPage = (this.height - 2) / (font.getHeight() + 2);
		if (this.text != null) {
			setText(this.text);
		}
	}

	/**
	 * Ends the current line at cursor - 2 * overlap and starts the next at cursor + 1; with
	 * overlap 1 and cursor on the 'n' of "/n", both marker characters are dropped from the output.
	 */
	private void breakLine(int overlap) {
		this.linesOnPage++;
		this.lineWidth = 0;
		this.lineRanges[++this.rangeIndex] = this.cursor - (overlap << 1);
		this.lineRanges[++this.rangeIndex] = this.cursor + 1;
		if (this.linesOnPage == this.linesPerPage) {
			this.pageCount++;
			this.totalLines += this.linesOnPage;
			this.pageBreaks[++this.pageIndex] = this.totalLines;
			this.linesOnPage = 0;
		}
	}

	// Wraps the text into lines; "/n" forces a line break and "/p" a page break.
	public final void setText(String body) {
		this.text = body;
		this.textLength = this.text.length();
		// Empty text only zeroes the line count, so draw renders nothing and the old arrays stay.
		if (this.textLength == 0) {
			this.totalLines = 0;
			return;
		}
		this.pageBreaks = new int[this.textLength + 1];
		this.lineRanges = new int[this.textLength << 1];
		this.cursor = 0;
		this.wordLength = 0;
		this.wordWidth = 0;
		this.lineWidth = 0;
		this.linesOnPage = 0;
		this.totalLines = 0;
		this.pageIndex = 0;
		this.rangeIndex = 0;
		this.pageBreaks[this.pageIndex] = 0;
		this.lineRanges[this.rangeIndex] = 0;
		this.pageCount = 0;

		while (this.cursor < this.textLength) {
			String ch = this.text.substring(this.cursor, this.cursor + 1);
			// Single-character compareTo treats everything from 'A' to 'z' as a word character,
			// including the few symbols that sort between 'Z' and 'a'.
			if (ch.compareTo("A") >= 0 && ch.compareTo("z") <= 0) {
				this.wordLength = 1;
				while (this.cursor + this.wordLength < this.textLength
						&& this.text.substring(this.cursor + this.wordLength, this.cursor + this.wordLength + 1).compareTo("A") >= 0
						&& this.text.substring(this.cursor + this.wordLength, this.cursor + this.wordLength + 1).compareTo("z") <= 0) {
					this.wordLength++;
				}
				this.wordWidth = font.substringWidth(this.text, this.cursor, this.wordLength);
				// A word wider than a whole line is laid out one character at a time and broken
				// wherever it overflows.
				if (this.wordWidth > this.maxLineWidth) {
					for (int brokenWordIndex = 0; brokenWordIndex < this.wordLength; brokenWordIndex++) {
						this.wordWidth = font.stringWidth(this.text.substring(this.cursor, this.cursor + 1));
						if (this.lineWidth + this.wordWidth > this.maxLineWidth) {
							// Stepping back makes the line end on the previous character and the
							// next start on this one.
							this.cursor--;
							breakLine(0);
							this.cursor++;
							this.lineWidth = this.wordWidth;
						} else {
							this.lineWidth += this.wordWidth;
						}
						this.cursor++;
					}
				} else if (this.lineWidth + this.wordWidth > this.maxLineWidth) {
					this.cursor--;
					breakLine(0);
					this.cursor += this.wordLength;
					this.lineWidth = this.wordWidth;
				} else {
					this.cursor += this.wordLength;
					this.lineWidth += this.wordWidth;
				}
			} else if (ch.equals("/")) {
				this.cursor++;
				if (this.cursor < this.textLength) {
					ch = this.text.substring(this.cursor, this.cursor + 1);
					if (ch.equals("n")) {
						// A marker at the very end is dropped by stepping back to the slash and
						// stopping; the final flush then ends on the character before it.
						if (this.cursor == this.textLength - 1) {
							this.cursor--;
							break;
						}
						breakLine(1);
					} else if (ch.equals("p")) {
						if (this.cursor == this.textLength - 1) {
							this.cursor--;
							break;
						}
						// Closes the line like a "/n" break, then ends the page however few lines
						// it holds.
						this.linesOnPage++;
						this.lineWidth = 0;
						this.lineRanges[++this.rangeIndex] = this.cursor - 2;
						this.lineRanges[++this.rangeIndex] = this.cursor + 1;
						this.pageCount++;
						this.totalLines += this.linesOnPage;
						this.pageBreaks[++this.pageIndex] = this.totalLines;
						this.linesOnPage = 0;
					} else {
						// A slash followed by anything else is measured as an ordinary character.
						this.cursor--;
						this.lineWidth += font.stringWidth("/");
						if (this.lineWidth >= this.maxLineWidth) {
							if (this.lineWidth > this.maxLineWidth) {
								this.cursor--;
							}
							breakLine(0);
						}
					}
					this.cursor++;
				}
			} else {
				this.lineWidth += font.stringWidth(ch);
				// Example: line width 18 with limit 20 and a character 4 wide gives 22, so the
				// cursor steps back and the character is measured again on the new line; exactly
				// 20 keeps it and breaks after.
				if (this.lineWidth >= this.maxLineWidth) {
					if (this.lineWidth > this.maxLineWidth) {
						this.cursor--;
					}
					breakLine(0);
				}
				this.cursor++;
			}
		}

		// Flushes the unfinished last line, counting it as one extra line and ending it at the
		// last scanned character.
		if (this.linesOnPage != 0 || this.lineWidth != 0) {
			this.pageCount++;
			this.totalLines += this.linesOnPage + 1;
			this.lineRanges[++this.rangeIndex] = this.cursor - 1;
			this.pageBreaks[++this.pageIndex] = this.totalLines;
		}
	}

	public static int measureWidth(String value) {
		return font.stringWidth(value);
	}

	public static int getFontHeight() {
		return font.getHeight();
	}

	public final void setSize(int boxWidth, int boxHeight) {
		this.width = boxWidth;
		this.height = boxHeight;
		updateLayout();
	}

	public final void draw(Graphics graphics, int x, int y, int color) {
		graphics.setColor(color);
		graphics.setFont(font);
		for (int line = 0; line < this.totalLines; line++) {
			// Adds 1 because the stored end index is inclusive; lines are centred on the box and
			// spaced by font height plus 2.
			graphics.drawString(
					this.text.substring(this.lineRanges[line << 1], this.lineRanges[(line << 1) + 1] + 1),
					x + (this.width >> 1),
					y + (line * (font.getHeight() + 2)),
					Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final int getTextHeight() {
		return this.totalLines * (font.getHeight() + 2);
	}
}
