/*
 * One Menu object is reused for every page: setTitle clears the page, callers then add items, set
 * a message or turn on name mode, and call show. Keys act only while the menu is visible and
 * enabled, and each handled key asks for a repaint. render draws the title, then name entry, the
 * message lines from top, or the window of items from top with the selection highlighted.
 */
package unnamed;

import fentelin.CommonMidlet;
import fentelin.MenuListener;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The list screen every menu page draws through: a title, then the items with one highlighted, a
 * word-wrapped message, or the name entry of a new high score. The chosen item goes to the
 * listener as the very String held in items; the right soft key hands it the back item.
 */
public class Menu extends BaseCanvas {
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static ResourceLoader background;
	public static final int DEFAULT_HIGHLIGHT = 255 << 16 | 187 << 8 | 85;
	public static final int NAME_LENGTH = 7;

	public Vector items = new Vector();
	public int selection;
	public String title;
	/**
	 * When true, moving past either end jumps to the other end; when false, that move is ignored.
	 */
	public boolean wrapAround;
	/**
	 * Makes the highlight bar span the whole screen instead of the item's width plus 8.
	 */
	public boolean fullWidth;
	public int highlightColor;
	/**
	 * When set, FIRE and the -6 key choose nothing, as on a score table.
	 */
	public boolean hasEntries;
	/**
	 * Only draws the back label; the -7 key chooses the back item whatever this says.
	 */
	public boolean hasBack;
	public boolean nameMode;
	/**
	 * The rank shown during name entry.
	 */
	public int rank;
	private MenuListener listener;
	private Vector messageLines;
	/**
	 * Index of the first item or message line drawn, moved so that the selection stays inside
	 * rows().
	 */
	private int top;
	private String name;
	private boolean visible;
	/**
	 * setEnabled(false) clears it and any key release sets it again, so keys are ignored until the
	 * next release.
	 */
	private boolean enabled = true;
	private boolean closeable = true;
	private boolean animated;
	/**
	 * Horizontal offset of the items; render counts it down to 0.
	 */
	private int slide;

	public Menu(MenuListener listener) {
		this.listener = listener;
		// Calls setTitle so that every page field starts at its default.
		setTitle("");
	}

	/**
	 * Starts a new page with no items and no message; the page options go back to their defaults.
	 */
	public void setTitle(String title) {
		this.title = title;
		// hasBack, rank, closeable and animated are not reset here and carry over to the next
		// page.
		items.removeAllElements();
		messageLines = null;
		selection = 0;
		top = 0;
		wrapAround = true;
		fullWidth = false;
		highlightColor = DEFAULT_HIGHLIGHT;
		hasEntries = false;
		nameMode = false;
		// Name entry starts with one letter, because enterName always edits the last character.
		name = "A";
	}

	public void show() {
		// Resets the scroll position but keeps the items, so call it after filling the page.
		selection = 0;
		top = 0;
		// An animated menu starts one screen width to the right and render slides it in.
		slide = animated ? CommonMidlet.canvas.getWidth() : 0;
		visible = true;
		CommonMidlet.canvas.repaint();
	}

	/**
	 * Shows the text word-wrapped to the screen instead of items.
	 */
	public void setMessage(String text) {
		messageLines = new Vector();
		int width = CommonMidlet.canvas.getWidth() - 8;
		String line = "";
		int start = 0;
		// start runs up to length inclusive so that the word after the last space is read.
		// Example: "a b" reads "a" (end 1), then "b" (end 3 = length), then start 4 ends the loop.
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			// A word is never split, so a word wider than the screen still gets a line to itself.
			if (line.length() > 0 && font.stringWidth(line + " " + word) > width) {
				messageLines.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			start = end + 1;
		}
		// The line being built is always added, so there is at least one line, an empty one for
		// empty text; items are kept, but render shows the message in their place.
		messageLines.addElement(line);
		top = 0;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	private int lineHeight() {
		return font.getHeight() + 2;
	}

	/**
	 * How many items or message lines fit between the title and the back label.
	 */
	private int rows() {
		// Three line heights are kept for the title and the back label. Example: a height of 208
		// with lineHeight 16 gives (208 - 48) / 16 = 10 rows.
		return (CommonMidlet.canvas.getHeight() - 3 * lineHeight()) / lineHeight();
	}

	public void onKeyPressed(int key) {
		if (!visible || !enabled) {
			return;
		}
		if (nameMode) {
			// In name mode every key goes to enterName, so -7 and -6 are not checked there.
			enterName(getGameAction(key));
		} else if (key == -7) {
			choose(GameData.getString(42));
		} else if (key == -6) {
			chooseSelected();
		} else {
			int action = getGameAction(key);
			if (action == Canvas.UP) {
				move(-1);
			} else if (action == Canvas.DOWN) {
				move(1);
			} else if (action == Canvas.FIRE) {
				chooseSelected();
			}
		}
		CommonMidlet.canvas.repaint();
	}

	public void onKeyReleased(int key) {
		enabled = true;
	}

	private void move(int step) {
		if (messageLines != null) {
			// Scrolls one line, clamped to 0..size - rows; with fewer lines than rows the outer
			// max keeps top at 0. Example: 12 lines and 10 rows give top 0 to 2.
			top = Math.max(0, Math.min(top + step, messageLines.size() - rows()));
		} else if (items.size() > 0) {
			int next = selection + step;
			if (wrapAround) {
				// Example with 5 items: UP from 0 gives -1, which wraps to 4.
				next = GameData.wrap(next, items.size());
			} else if (next < 0 || next >= items.size()) {
				return;
			}
			selection = next;
			// Scroll so that the highlight stays on screen.
			if (selection < top) {
				top = selection;
			} else if (selection >= top + rows()) {
				// Example: with 10 rows and top 0, moving to selection 10 sets top to 1.
				top = selection - rows() + 1;
			}
		}
	}

	private void chooseSelected() {
		// Does nothing on an empty list or when hasEntries is set.
		if (!hasEntries && selection < items.size()) {
			choose((String) items.elementAt(selection));
		}
	}

	private void choose(String item) {
		// The menu is hidden before the callback, so a listener that fills and shows the next page
		// is not undone afterwards.
		if (closeable) {
			visible = false;
		}
		listener.onMenuSelect(title, item);
	}

	/**
	 * UP and DOWN change the last letter, RIGHT adds one, LEFT takes the last one off, FIRE hands
	 * the name to the listener.
	 */
	private void enterName(int action) {
		int last = name.length() - 1;
		if (action == Canvas.UP || action == Canvas.DOWN) {
			// UP steps forward, so "A" becomes "B"; the letter index is wrapped over the 26
			// letters.
			int letter = GameData.wrap(name.charAt(last) - 'A' + (action == Canvas.UP ? 1 : -1), 26);
			name = name.substring(0, last) + (char) ('A' + letter);
		} else if (action == Canvas.RIGHT && name.length() < NAME_LENGTH) {
			name = name + "A";
		} else if (action == Canvas.LEFT && last > 0) {
			name = name.substring(0, last);
		} else if (action == Canvas.FIRE) {
			choose(name);
		}
	}

	public void render(Graphics g) {
		if (!visible) {
			return;
		}
		int width = CommonMidlet.canvas.getWidth();
		int height = CommonMidlet.canvas.getHeight();
		int lineHeight = lineHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, width, height);
		if (background != null) {
			background.draw(g, 0, 0);
		}
		g.setFont(font);
		g.setColor(0xFFFFFF);
		g.drawString(title, width / 2, 4, Graphics.HCENTER | Graphics.TOP);
		// Content starts two lines down, which leaves one blank line under the title.
		int y = 4 + 2 * lineHeight;
		if (nameMode) {
			g.drawString(String.valueOf(rank) + ".", width / 2, y, Graphics.HCENTER | Graphics.TOP);
			g.drawString(name, width / 2, y + lineHeight, Graphics.HCENTER | Graphics.TOP);
		} else if (messageLines != null) {
			for (int i = top; i < messageLines.size() && i < top + rows(); i++) {
				g.drawString((String) messageLines.elementAt(i), 4, y, Graphics.LEFT | Graphics.TOP);
				y += lineHeight;
			}
		} else {
			for (int i = top; i < items.size() && i < top + rows(); i++) {
				String item = (String) items.elementAt(i);
				// Only the items shift while sliding; the title and message lines stay put.
				int center = width / 2 + slide;
				g.setColor(0xFFFFFF);
				if (i == selection) {
					// The bar is the item's width plus 4 pixels on each side, or the whole screen
					// with fullWidth.
					int barWidth = fullWidth ? width : font.stringWidth(item) + 8;
					g.setColor(highlightColor);
					g.fillRect(center - barWidth / 2, y - 1, barWidth, lineHeight);
					// The selected item's text is drawn in black over the bar.
					g.setColor(0x000000);
				}
				g.drawString(item, center, y, Graphics.HCENTER | Graphics.TOP);
				y += lineHeight;
			}
		}
		if (hasBack) {
			g.setColor(0xFFFFFF);
			g.drawString(GameData.getString(42), width - 2, height - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
		// The items slide in from the right over a few repaints.
		if (slide > 0) {
			// Each frame takes a quarter of the width off. Example: at width 176 the offset goes
			// 176, 132, 88, 44, 0, and each repaint call asks for the next frame until it reaches
			// 0.
			slide = Math.max(0, slide - width / 4);
			CommonMidlet.canvas.repaint();
		}
	}
}
