/*
 * Plain board data that readState fills from a level stream, PuzzleLogic changes and MainCanvas
 * draws; cell (x, y) sits at index y * width + x.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One level's board: its size, which cells are lit, and the cursor.
 */
public class GameState {
	public int width;
	public int height;
	/**
	 * Row by row, width x height cells.
	 */
	public boolean[] lit;
	public int cursorX;
	public int cursorY;

	/**
	 * Reads a byte width, a byte height, then width x height bytes row by row, 1 lit and 0 dark.
	 * The cursor goes to the top left.
	 */
	public void readState(DataInputStream in) throws IOException {
		width = in.readByte();
		height = in.readByte();
		lit = new boolean[width * height];
		for (int i = 0; i < lit.length; i++) {
			// Any byte other than 1 counts as dark.
			lit[i] = in.readByte() == 1;
		}
		cursorX = 0;
		cursorY = 0;
	}
}
