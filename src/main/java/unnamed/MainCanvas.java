/*
 * Clears the screen to black each frame, then draws a status line and scales the board to the
 * largest square cell that fits under it. The board is centred in the space that remains. The
 * level comes from GameData.levelProgress[3] and the time from the score record's text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The light-up screen: the board centred, lit and dark cells in two colours with the cursor's
 * cell framed, under a line with the level and the time.
 */
public class MainCanvas extends GameScreen {
	/**
	 * Packed as 0xRRGGBB: 0xFFDD44 for lit cells and 0x333366 for dark ones.
	 */
	public static final int LIT_COLOR = 255 << 16 | 221 << 8 | 68;
	public static final int DARK_COLOR = 51 << 16 | 51 << 8 | 102;

	public void initFrame(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
	}

	public void drawContent(Graphics g) {
		int lineHeight = Menu.font.getHeight() + 4;
		g.setColor(0x000000);
		g.fillRect(0, 0, GameData.screenWidth, lineHeight);
		g.setFont(Menu.font);
		g.setColor(0xFFFFFF);
		g.drawString(GameData.getString(54) + " " + GameData.levelProgress[3], 4, 2, Graphics.LEFT | Graphics.TOP);
		g.drawString(inputHandler.scoreRecord.timeText, GameData.screenWidth - 4, 2, Graphics.RIGHT | Graphics.TOP);

		// Example: a 176x208 screen with lineHeight 16 and a 3x3 board gives min(168/3, 184/3) =
		// 56, so left = 4 and top = 16 + 12 = 28.
		int cell = Math.min((GameData.screenWidth - 8) / gameState.width, (GameData.screenHeight - lineHeight - 8) / gameState.height);
		int left = (GameData.screenWidth - cell * gameState.width) / 2;
		int top = lineHeight + (GameData.screenHeight - lineHeight - cell * gameState.height) / 2;
		for (int y = 0; y < gameState.height; y++) {
			for (int x = 0; x < gameState.width; x++) {
				g.setColor(gameState.lit[y * gameState.width + x] ? LIT_COLOR : DARK_COLOR);
				// Each cell is inset one pixel on every side, which leaves a two-pixel gap between
				// neighbours.
				g.fillRect(left + x * cell + 1, top + y * cell + 1, cell - 2, cell - 2);
			}
		}
		g.setColor(0xFF0000);
		// The frame spans the cell's whole square, so it sits in the gutter around the filled
		// part.
		g.drawRect(left + gameState.cursorX * cell, top + gameState.cursorY * cell, cell - 1, cell - 1);
	}
}
