/*
 * Drives the light-up game end to end through Phone: keys go into the emulator and assertions read
 * game fields by reflection. Helpers reach the current game, its board and timer, and move the
 * cursor with repeated presses. The tests cover starting, continuing from a saved level, the
 * in-game menu, name entry after a run, the last level, pause and an incoming call.
 */
package fentelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Jobs 10 to 15 of ../shared/jobs.md: light up from New game or Continue, the in-game menu, the
 * end of a run with name entry, pause and resume, and a call during a game.
 */
public class GameTest extends Phone {
	/**
	 * O and X stand for dark and lit cells, so board arrays read as a grid.
	 */
	static final boolean O = false, X = true;

	Object game() {
		return get(midlet, "game.game");
	}

	Object board() {
		return get(game(), "gameState");
	}

	int seconds() {
		return (Integer) get(game(), "gameTask.elapsedSeconds");
	}

	int cursor(String axis) {
		return (Integer) get(board(), "cursor" + axis);
	}

	void waitForBoard() throws InterruptedException {
		waitFor("the board", () -> showing("MainCanvas"));
	}

	void waitForSeconds(int atLeast) throws InterruptedException {
		waitFor(atLeast + " s on the clock", () -> seconds() >= atLeast);
	}

	/**
	 * Moves one step at a time and reads the cursor again after each press; press returns only
	 * once the display has handled the key.
	 */
	void moveTo(int x, int y) throws InterruptedException {
		while (cursor("X") < x) press(RIGHT);
		while (cursor("X") > x) press(LEFT);
		while (cursor("Y") < y) press(DOWN);
		while (cursor("Y") > y) press(UP);
	}

	/**
	 * Opens the in-game menu and waits out the second in which it takes no keys.
	 */
	void openGameMenu() throws InterruptedException {
		press(RIGHT_SOFT);
		assertEquals(get(game(), "menu"), screen());
		Thread.sleep(1100);
	}

	/**
	 * Main menu, Play, New game, then past the level 1 popup to the board, clock started.
	 */
	void newGame() throws Exception {
		toMainMenu();
		// FIRE twice: Play on the main menu, then New game, the first item of the mode menu.
		press(FIRE, FIRE);
		waitForPopup(string(54) + " 1");
		waitForBoard();
		press(FIRE);
	}

	/**
	 * Level 1 is the lit board with the centre and its neighbours dark.
	 */
	void solveLevelOne() throws Exception {
		newGame();
		// (1, 1) is the centre of the 3x3 board, and one press there lights every cell.
		moveTo(1, 1);
		press(FIRE);
		waitForPopup(string(54) + " 2");
	}

	@Test
	public void newGameShowsLevelOneAndSolvingItGoesOnToLevelTwo() throws Exception {
		toMainMenu();
		press(FIRE, FIRE);
		// The first screen after New game holds the single line string(50), shown before the level
		// popup.
		assertEquals(List.of(string(50)), get(screen(), "lines"));
		waitForPopup(string(54) + " 1");
		waitForBoard();
		assertArrayEquals(new boolean[] {X, O, X, O, O, O, X, O, X}, (boolean[]) get(board(), "lit"));

		// Before the first FIRE the board ignores keys and the clock stays at 0.
		press(RIGHT);
		Thread.sleep(1500);
		assertEquals(0, seconds());
		assertEquals(0, cursor("X"));
		press(FIRE);
		waitForSeconds(1);

		// UP and LEFT at (0, 0) leave the cursor where it is.
		press(UP, LEFT);
		assertEquals(0, cursor("X"));
		assertEquals(0, cursor("Y"));
		moveTo(1, 1);
		press(FIRE);
		waitForPopup(string(54) + " 2");
		// levelProgress[3] holds the level reached in mode 3, now 2.
		assertEquals(2, gameData("levelProgress.3"));
	}

	@Test
	public void continueStartsAtTheSavedLevelWithTheClockRunning() throws Exception {
		solveLevelOne();
		// totalSeconds is read after level 1 so that time counted after the restart can be
		// compared with it.
		int total = (Integer) gameData("totalSeconds");
		restart();
		waitForMenu();
		press(FIRE);
		// After a solved level the mode menu starts with string(22), Continue.
		assertEquals(List.of(string(22), string(21), string(23), string(46), string(42)), items());
		press(FIRE);
		waitForPopup(string(54) + " 2");
		waitForBoard();
		// Level 2's board differs from level 1's, which shows that the saved level was loaded.
		assertArrayEquals(new boolean[] {O, O, X, O, X, O, X, O, O}, (boolean[]) get(board(), "lit"));
		waitForSeconds(1);
		assertTrue((Integer) gameData("totalSeconds") > total);
	}

	@Test
	public void gameMenuResumesRestartsTheLevelAndQuitsToTheTable() throws Exception {
		newGame();
		// FIRE starts the clock before the menu opens.
		press(FIRE);
		openGameMenu();
		// Three items: the first resumes, the second restarts the level and the third quits.
		assertEquals(List.of(string(52), string(48), string(47)), items());
		press(FIRE);
		assertTrue(showing("MainCanvas"));
		assertTrue((Boolean) get(game(), "gameTask.running"));

		openGameMenu();
		press(DOWN, FIRE);
		waitForPopup(string(54) + " 1");
		waitForBoard();
		// Restarting reloads level 1's board.
		assertArrayEquals(new boolean[] {X, O, X, O, O, O, X, O, X}, (boolean[]) get(board(), "lit"));

		openGameMenu();
		press(DOWN, DOWN, FIRE);
		// Quitting with no level solved goes straight to the score table without name entry, and
		// the game is cleared.
		assertEquals(string(34), get(screen(), "title"));
		assertFalse((Boolean) get(screen(), "nameMode"));
		assertEquals(10, items().size());
		assertEquals(null, get(midlet, "game"));
	}

	@Test
	public void quittingAfterASolvedLevelAsksForANameAndSavesTheRow() throws Exception {
		solveLevelOne();
		waitForBoard();
		openGameMenu();
		press(DOWN, DOWN, FIRE);
		assertTrue((Boolean) get(screen(), "nameMode"));
		// Level 2 in a few seconds beats the sample row of level 2 in 120 s: ninth place.
		assertEquals(9, get(screen(), "rank"));
		// From "A": UP gives B, RIGHT adds A, UP twice gives BC, RIGHT and LEFT add and drop a
		// letter, and FIRE saves "BC".
		press(UP, RIGHT, UP, UP, RIGHT, LEFT, FIRE);
		assertEquals(string(34), get(screen(), "title"));
		// A row starts with the name and then the level.
		assertTrue(items().get(8), items().get(8).startsWith("BC 2 - "));

		restart();
		waitForMenu();
		// The mode menu now starts with Continue.
		press(FIRE, DOWN, DOWN, FIRE);
		assertTrue(items().get(8), items().get(8).startsWith("BC 2 - "));
	}

	@Test
	public void solvingTheLastLevelShowsWellDoneThenNameEntryThenTheTable() throws Exception {
		toMainMenu();
		((int[]) gameData("levelProgress"))[3] = 10;
		press(FIRE, FIRE);
		waitForPopup(string(54) + " 10");
		waitForBoard();
		// These five presses solve level 10, the last level.
		int[][] presses = {{1, 2}, {4, 1}, {3, 3}, {0, 5}, {5, 5}};
		for (int[] at : presses) {
			moveTo(at[0], at[1]);
			press(FIRE);
		}
		// string(38) is the popup after the last level, before name entry.
		waitForPopup(string(38));
		waitFor("name entry", () -> showing("Menu") && (Boolean) get(screen(), "nameMode"));
		assertEquals(1, get(screen(), "rank"));
		press(FIRE);
		// The row records level 11, one past the last level solved.
		assertTrue(items().get(0), items().get(0).startsWith("A 11 - "));
		// Finishing the last level sets the saved level back to 1.
		assertEquals(1, gameData("levelProgress.3"));
	}

	@Test
	public void pauseStopsSoundKeysAndClockAndResumeRestartsThem() throws Exception {
		toMainMenu();
		// pauseApp must stop the sound and startApp must start it again.
		MIDletBridge.getMIDletAccess().pauseApp();
		assertFalse((Boolean) get(midlet, "sound.sound.playing"));
		MIDletBridge.getMIDletAccess().startApp();
		assertTrue((Boolean) get(midlet, "sound.sound.playing"));
		assertTrue(showing("Menu"));

		press(FIRE, FIRE);
		waitForPopup(string(54) + " 1");
		waitForBoard();
		press(FIRE);
		waitForSeconds(1);
		MIDletBridge.getMIDletAccess().pauseApp();
		// The short sleep lets a tick already under way land before the paused count is taken.
		Thread.sleep(200);
		int paused = seconds();
		press(RIGHT);
		Thread.sleep(1500);
		// While paused, keys are ignored and the clock stands still.
		assertEquals(paused, seconds());
		assertEquals(0, cursor("X"));
		MIDletBridge.getMIDletAccess().startApp();
		press(RIGHT);
		assertEquals(1, cursor("X"));
		// The clock runs again after resume.
		waitForSeconds(paused + 1);
	}

	@Test
	public void aCallDuringAGameOpensTheGameMenu() throws Exception {
		newGame();
		// Showing another Displayable, as an incoming call does, takes the game off screen, and
		// the game must answer by showing its menu.
		Form call = new Form("call");
		((Display) get(midlet, "display")).setCurrent(call);
		waitFor("the game menu", () -> screen() == get(game(), "menu"));
		assertEquals(List.of(string(52), string(48), string(47)), items());
	}
}
