/*
 * Wraps a ResourceLoader so that each character of chars becomes one frame, cut from the strip
 * left to right. Text is drawn by looking up each character's index in that string.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A font drawn from an image that holds the glyphs of chars side by side, each width x height.
 */
public class BitmapFont {
	public int lineHeight;
	private ResourceLoader glyphs;
	private String chars;
	private int width;

	public BitmapFont(String image, String chars, int width, int height) {
		this.chars = chars;
		this.width = width;
		this.lineHeight = height;
		glyphs = ResourceLoader.load(image, chars.length());
		for (int i = 0; i < chars.length(); i++) {
			// Frame i is the i-th cell of the strip, with its reference point at its top-left
			// corner, so draw puts the glyph's corner at (x, y).
			glyphs.transform(i * width, 0, width, height, 0, 0, i);
		}
	}

	/**
	 * Draws the text upper-cased, centred on centerX with its top at y. A character the font does
	 * not hold leaves a glyph's width blank.
	 */
	public void drawText(Graphics g, String text, int centerX, int y) {
		text = text.toUpperCase();
		// Example: 5 characters of width 8 take 40 pixels, so centerX 60 starts at 40; integer
		// division rounds an odd total down.
		int x = centerX - text.length() * width / 2;
		for (int i = 0; i < text.length(); i++) {
			int glyph = chars.indexOf(text.charAt(i));
			if (glyph >= 0) {
				glyphs.draw(g, x, y, glyph);
			}
			x += width;
		}
	}
}
