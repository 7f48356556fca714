/*
 * Checks the menus from a fresh start through Phone: the popups before the first menu, the
 * language choice kept across restarts, the main menu, the sound setting, the help and about
 * pages, exit, the mode menu and the sample score table. Screens are identified by their title and
 * item strings, read from GameData.strings by index.
 */
package fentelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Jobs 1 to 9 of ../shared/jobs.md: the start, the language, main, settings, help, about and mode
 * menus, exit and the high-score table.
 */
public class MenuTest extends Phone {

	/**
	 * Main menu items in order; the last one ends the MIDlet.
	 */
	List<String> mainMenu() throws Exception {
		return List.of(string(45), string(44), string(46), string(40), string(51));
	}

	boolean soundPlaying() {
		// Reads the playing flag of the Sound behind the midlet's sound field.
		return (Boolean) get(midlet, "sound.sound.playing");
	}

	@Test
	public void startShowsLogoThenTitleThenLanguageMenu() throws Exception {
		Object logo = screen();
		assertTrue(showing("Popup"));
		// Two popups come first, told apart by backgroundFrame: 0 for the logo, -1 for the title.
		assertEquals(0, get(logo, "backgroundFrame"));
		waitFor("the title", () -> screen() != logo);
		assertTrue(showing("Popup"));
		assertEquals(-1, get(screen(), "backgroundFrame"));
		waitForMenu();
		assertEquals("lang", get(screen(), "title"));
		assertEquals(List.of("English", "Espa\u00f1ol", "Deutsch", "Fran\u00e7ais"), items());
	}

	@Test
	public void chosenLanguageShowsMainMenuInItAndIsUsedOnTheNextStart() throws Exception {
		waitForMenu();
		String[] play = {"Play", "Jugar", "Spielen", "Jouer"};
		for (int lang = 0; lang < 4; lang++) {
			// lang presses of DOWN reach that language, because RIGHT_SOFT returns to the language
			// menu with the selection reset to 0.
			for (int i = 0; i < lang; i++) {
				press(DOWN);
			}
			press(FIRE);
			assertEquals(play[lang], items().get(0));
			press(RIGHT_SOFT);
			assertEquals("lang", get(screen(), "title"));
		}
		restart();
		waitForMenu();
		// After a restart the saved language, French and the last one chosen, skips the language
		// menu; the main menu has an empty title.
		assertEquals("", get(screen(), "title"));
		assertEquals("Jouer", items().get(0));
	}

	@Test
	public void backKeyGoesFromMainMenuToLanguageMenuAndThenQuits() throws Exception {
		toMainMenu();
		assertEquals(mainMenu(), items());
		press(RIGHT_SOFT);
		assertEquals("lang", get(screen(), "title"));
		press(RIGHT_SOFT);
		// Back on the language menu ends the MIDlet.
		assertFalse(running());
	}

	@Test
	public void settingsTurnsSoundOffAndOnSavedAndOpensLanguageMenu() throws Exception {
		toMainMenu();
		assertTrue(soundPlaying());
		press(DOWN, FIRE);
		assertEquals(string(44), get(screen(), "title"));
		// FIRE on the first item switches its label between string(35) and string(36) and turns
		// the sound off or on with it.
		assertEquals(List.of(string(35), string(37), string(42)), items());
		press(FIRE);
		assertEquals(string(36), items().get(0));
		assertFalse(soundPlaying());

		restart();
		waitForMenu();
		// Sound off was saved and still holds after the restart.
		assertFalse(soundPlaying());
		press(DOWN, FIRE);
		assertEquals(string(36), items().get(0));
		press(FIRE);
		assertEquals(string(35), items().get(0));
		assertTrue(soundPlaying());
		press(DOWN, DOWN, FIRE);
		assertEquals(mainMenu(), items());
		// DOWN, FIRE reopens settings, and DOWN, FIRE on its second item opens the language menu.
		press(DOWN, FIRE, DOWN, FIRE);
		assertEquals("lang", get(screen(), "title"));
	}

	String message() {
		// Joins the wrapped lines with single spaces, which gives back the text when it holds
		// single spaces only.
		return String.join(" ", (List<String>) get(screen(), "messageLines"));
	}

	@Test
	public void helpShowsTextOneFromMainMenuAndTextTwoFromModeMenu() throws Exception {
		toMainMenu();
		press(DOWN, DOWN, FIRE);
		assertEquals(string(46), get(screen(), "title"));
		assertEquals(string(1), message());
		press(RIGHT_SOFT);
		assertEquals(mainMenu(), items());

		// FIRE opens the mode menu, and two DOWNs reach its help item.
		press(FIRE, DOWN, DOWN, FIRE);
		assertEquals(string(2), message());
		press(RIGHT_SOFT);
		assertEquals(string(20), get(screen(), "title"));
	}

	@Test
	public void aboutShowsCreditsAndBackReturnsToMainMenu() throws Exception {
		toMainMenu();
		press(DOWN, DOWN, DOWN, FIRE);
		assertEquals("about", get(screen(), "title"));
		assertTrue(items().contains("(c) 2004 Acme Games"));
		press(RIGHT_SOFT);
		assertEquals(mainMenu(), items());
	}

	@Test
	public void exitReachedByWrappingUpEndsTheMidlet() throws Exception {
		toMainMenu();
		press(UP);
		// UP from the first item wraps to the last one, index 4.
		assertEquals(4, get(screen(), "selection"));
		press(FIRE);
		assertFalse(running());
	}

	@Test
	public void playOpensModeMenuWithoutContinueOnANewPhone() throws Exception {
		toMainMenu();
		press(FIRE);
		assertEquals(string(20), get(screen(), "title"));
		// With no saved level the mode menu has no Continue.
		assertEquals(List.of(string(21), string(23), string(46), string(42)), items());
		press(DOWN, DOWN, DOWN, FIRE);
		assertEquals(mainMenu(), items());
	}

	@Test
	public void highScoresShowTenSampleRowsBestFirst() throws Exception {
		toMainMenu();
		press(FIRE, DOWN, FIRE);
		assertEquals(string(34), get(screen(), "title"));
		List<Integer> levels = new ArrayList<Integer>();
		for (String row : items()) {
			// Takes the second space-separated field of each row as its level.
			levels.add(Integer.parseInt(row.trim().split(" +")[1]));
		}
		assertEquals(List.of(10, 9, 8, 7, 6, 5, 4, 3, 2, 1), levels);
		// FIRE chooses nothing on a score table.
		press(FIRE);
		assertEquals(string(34), get(screen(), "title"));
		press(RIGHT_SOFT);
		// Back from the table returns to the mode menu.
		assertEquals(string(20), get(screen(), "title"));
	}
}
