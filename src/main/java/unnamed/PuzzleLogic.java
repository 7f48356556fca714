/*
 * The constructor hands one GameState to both the display and the GameTimer, so moves and flips
 * made here show on the next paint. handleKey first defers to GameLogic.handleKey and moves or
 * presses only when that returns true. When a press completes the board, it marks the controller
 * busy, stops and then calls advanceLevel.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;

/**
 * Light up (mode 3): FIRE flips the cell under the cursor and its four neighbours, and a board
 * with every cell lit goes on to the next level.
 */
public class PuzzleLogic extends GameLogic {

	public PuzzleLogic(GameController controller) {
		super(controller);
		gameState = new GameState();
		controller.display.gameState = gameState;
		gameTask = new GameTimer(scoreRecord, gameState, controller.display, this, audio);
	}

	public void loadLevel(String path, int index) {
		try {
			// The stream is opened and closed at once, and an IOException is swallowed.
			openStream(path, index).close();
		} catch (IOException e) {
		}
	}

	public boolean handleKey(int key, int code) {
		if (!super.handleKey(key, code)) {
			return false;
		}
		GameState state = gameState;
		if (key == Canvas.UP) {
			// Cursor moves are clamped to the board and do not wrap: UP on row 0 stays on row 0.
			state.cursorY = Math.max(0, state.cursorY - 1);
		} else if (key == Canvas.DOWN) {
			state.cursorY = Math.min(state.height - 1, state.cursorY + 1);
		} else if (key == Canvas.LEFT) {
			state.cursorX = Math.max(0, state.cursorX - 1);
		} else if (key == Canvas.RIGHT) {
			state.cursorX = Math.min(state.width - 1, state.cursorX + 1);
		} else if (key == Canvas.FIRE) {
			// Example: on level 1's 3x3 board, X O X / O O O / X O X, FIRE at (1, 1) flips the
			// centre and its four neighbours, which lights all nine cells.
			flip(state.cursorX, state.cursorY);
			flip(state.cursorX - 1, state.cursorY);
			flip(state.cursorX + 1, state.cursorY);
			flip(state.cursorX, state.cursorY - 1);
			flip(state.cursorX, state.cursorY + 1);
			if (allLit()) {
				// A solved level gives the run a result worth a name in the score table.
				controller.busy = true;
				stop();
				controller.advanceLevel();
			}
		}
		return true;
	}

	private void flip(int x, int y) {
		// Neighbours off the board are skipped, so a press on an edge flips four cells and a press
		// in a corner flips three.
		if (x >= 0 && x < gameState.width && y >= 0 && y < gameState.height) {
			gameState.lit[y * gameState.width + x] = !gameState.lit[y * gameState.width + x];
		}
	}

	private boolean allLit() {
		for (int i = 0; i < gameState.lit.length; i++) {
			if (!gameState.lit[i]) {
				return false;
			}
		}
		return true;
	}

	public void onRetry() {
		controller.loseLife();
	}

	public void onQuit() {
		stop();
	}
}
