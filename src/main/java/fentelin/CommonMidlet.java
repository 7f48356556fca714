package fentelin;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.BaseCanvas;
import unnamed.GameController;
import unnamed.GameData;
import unnamed.Menu;
import unnamed.Popup;
import unnamed.ResourceLoader;
import unnamed.ScoreRecord;
import unnamed.ScoreTable;
import unnamed.SoundPlayer;

/**
 * Drives the logo and title popups, the menus and game start. state tells onPopupDismissed which
 * popup just ended: 0 logo, 1 title, 2 loading. menuMode records which menu is showing, so the
 * back item (string 42) knows where to return.
 */
public class CommonMidlet extends MIDlet implements CommandListener, MenuListener, PopupListener {
	/**
	 * One canvas stays on the Display; show() only changes what it draws through canvas.current.
	 */
	public static BaseCanvas canvas = new BaseCanvas();
	public Display display = Display.getDisplay(this);
	public GameController game;
	public Form info;
	public Form options;
	public ScoreTable records;
	
	public SoundPlayer sound = new SoundPlayer();
	public Menu menu = new Menu(this);
	public int mode;
	private Popup popup;
	private int state;
	private int menuMode;
	public SoundPlayer music;
	public boolean showedRecords = false;
	
	public static String[] modeTitles;
	
	/**
	 * Swaps the drawn screen without calling Display.setCurrent, so the current Displayable stays
	 * the shared canvas.
	 */
	public static void show(BaseCanvas screen) {
		canvas.current = screen;
		canvas.repaint();
	}
	
	public void startApp() throws MIDletStateChangeException {
		canvas.midlet = this;
		
		// startApp runs again after pauseApp. The paused flag tells a resume from the first start,
		// so a resume only restarts the sound instead of reloading strings and replaying the
		// splash.
		if (BaseCanvas.paused) {
			BaseCanvas.paused = false;
			sound.play();
		}else{
			// Strings must be loaded before any getString call below, including the modeTitles
			// titles.
			GameData.strings = GameData.loadStrings();
			
			display.setCurrent(canvas);
			
			GameData.initFonts();
			// initFonts reads the saved language, so the strings are loaded again in it.
			GameData.strings = GameData.loadStrings();
			
			// Mode titles shown in the menus.
			modeTitles = new String[]{
				GameData.getString(15),
				GameData.getString(16),
				GameData.getString(19),
				GameData.getString(20)
			};
			
			music = new SoundPlayer();
			music.load(SoundPlayer.menuTrack);
			sound.load(SoundPlayer.menuTrack);
			
			Menu.background = ResourceLoader.load("background.png", 0);
			
			Popup p = new Popup(4000, true, true);
			p.fullScreen = true;
			p.backColor = 0x000000;
			p.background = GameData.createLogo();
			p.backgroundFrame = 0;
			p.fontSize = 1;
			popup = p;
			popup.listener = this;
			show(popup);
			
			// State 0 makes the end of the logo popup open the title popup.
			state = 0;
			popup.start();
			
			music.play();
		}
	}
	
	/**
	 * Advances the popup chain: after the logo comes the title, after the title the menus, and
	 * after the loading popup a new GameController.
	 */
	public void onPopupDismissed() {
		if (state==2) {
			game = new GameController(this);
			
			// Only modes 0 and 1 switch the canvas to the game display here.
			if (mode <= 1) {
				show(game.display);
			}
			
			popup = null;
			game.showLevel(0);
		}else{
			if (state==0) {
				Popup p = new Popup(4000, true, true);
				p.fullScreen = true;
				p.backColor = 0x000000;
				p.background = ResourceLoader.load("title.png", 0);
				popup = p;
				popup.listener = this;
				show(popup);
				
				state = 1;
				popup.start();
			}else{
				if (state==1) {
					// The menu track ends with the title screen; from here on the menus use the
					// separate sound player.
					music.release();
					
					music = null;
					
					// Show the first menu.
					show(menu);
					// A lang of -1 means no language has been chosen yet, so the first run asks
					// for one.
					if (GameData.languageIndex == -1) {
						showFirstLangMenu();
					}else{
						showMainMenu();
					}
					sound.play();
					
					popup = null;
				}
			}
		}
	}
	
	public void pauseApp() {
		sound.stop();
		
		// Static flag read by startApp on resume and by GameTimer.run, which skips ticks while it
		// is set.
		BaseCanvas.paused = true;
	}
	
	public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		if (game != null) {
			game.destroy();
		}
		
		game = null;
		
		sound.release();
		if (music != null) {
			music.release();
		}
		
		notifyDestroyed();
	}
	
	/**
	 * The item order must match GameData's language numbering, because onMenuSelect stores
	 * menu.selection directly as GameData.languageIndex.
	 */
	private void showFirstLangMenu()
	{
		menuMode = 0;
		menu.setTitle("lang");
		menu.items.addElement("English");
		menu.items.addElement("Espa\u00f1ol");
		menu.items.addElement("Deutsch");
		menu.items.addElement("Fran\u00e7ais");
		menu.setCloseable(false);
		menu.show();
		canvas.repaint();
	}
	
	private void showMainMenu()
	{
		menuMode = 1;
		menu.setTitle("");
		menu.hasBack = false;
		menu.items.addElement(GameData.getString(45));
		menu.items.addElement(GameData.getString(44));
		menu.items.addElement(GameData.getString(46));
		menu.items.addElement(GameData.getString(40));
		menu.items.addElement(GameData.getString(51));
		menu.setAnimated(true);
		menu.setCloseable(false);
		menu.show();
		canvas.repaint();
	}
	
	private void showModeMenu()
	{
		menuMode = 2;
		// modeTitles is indexed by mode, so mode must be 0 to 3 here.
		menu.setTitle(modeTitles[mode]);
		menu.hasBack = false;
		// The continue item (string 22) is offered only in modes 2 and 3, and only once progress
		// is past level 1.
		if ((mode == 2 || mode == 3) && GameData.levelProgress[mode] > 1) {
			menu.items.addElement(GameData.getString(22));
		}
		menu.items.addElement(GameData.getString(21));
		menu.items.addElement(GameData.getString(23));
		menu.items.addElement(GameData.getString(46));
		menu.items.addElement(GameData.getString(42));
		menu.show();
		canvas.repaint();
	}
	
	private void showSettingsMenu()
	{
		menuMode = 6;
		menu.setTitle(GameData.getString(44));
		menu.hasBack = true;
		if (GameData.soundEnabled) {
			menu.items.addElement(GameData.getString(35));
		}else{
			menu.items.addElement(GameData.getString(36));
		}
		menu.items.addElement(GameData.getString(37));
		menu.items.addElement(GameData.getString(42));
		menu.show();
		canvas.repaint();
	}
	
	/**
	 * Sets state 2 so that the end of this 100 ms popup creates the GameController.
	 */
	public void startGame()
	{
		menu.setAnimated(false);
		menu.setCloseable(false);
		sound.stop();
		sound.release();
		state = 2;
		Popup p = new Popup(100, true, false);
		p.fullScreen = true;
		p.backColor = 0x000000;
		p.addLine(GameData.getString(50));
		p.listener = this;
		popup = p;
		show(popup);
		popup.start();
	}
	
	/**
	 * Selections are matched by reference (==) against GameData.getString. Menu items therefore
	 * have to be the same String instances that getString returns.
	 */
	public void onMenuSelect(String id, String selection) {
		if (selection == GameData.getString(45)) {
			mode = 3;
			showModeMenu();
		}else{
			if (selection == GameData.getString(20)) {
				mode = 3;
				showModeMenu();
			}else{
				if (selection == GameData.getString(37)) {
					showFirstLangMenu();
				}else{
					// The back item's target depends on menuMode: 0 quits, 1 goes to the language
					// menu, 6, 8 and 11 go to the main menu, 9 to the mode menu. Otherwise it goes to
					// the mode menu if a score table was shown last, and to the main menu if not.
					if (selection == GameData.getString(42)) {
						if (menuMode == 0) {
							try {
								destroyApp(false);
							}
							catch (Exception e) {}
						}else{
							if (menuMode == 1) {
								showFirstLangMenu();
							}else{
								if (menuMode == 6 || menuMode == 8) {
									showMainMenu();
								}else{
									if (menuMode == 9 || menuMode == 11) {
										if (menuMode == 11) {
											showMainMenu();
										}else{
											showModeMenu();
										}
									}else{
										if (showedRecords) {
											showedRecords = false;
											showModeMenu();
										}else{
											showMainMenu();
										}
									}
								}
							}
						}
					}else{
						// For modes 2 and 3, a new game resets progress to level 1 and clears that
						// mode's counter (score for mode 2, totalSeconds for mode 3). This is saved
						// before the game starts.
						if (selection == GameData.getString(21)) {
							menu.setAnimated(false);
							menu.setCloseable(false);
							if (mode > 1) {
								GameData.levelProgress[mode] = 1;
								if (mode == 2) {
									GameData.score = 0;
								}else{
									GameData.totalSeconds = 0;
								}
								GameData.saveConfig();
							}
							startGame();
						}else{
							// On the language menu, the chosen index becomes GameData.languageIndex.
							// Strings are reloaded and saved, so later launches skip this menu.
							if (menuMode == 0) {
								menu.setAnimated(false);
								menu.setCloseable(false);
								GameData.languageIndex = menu.selection;
								GameData.strings = GameData.loadStrings();
								GameData.saveConfig();
								showMainMenu();
							}else{
								if (selection == GameData.getString(22)) {
									startGame();
								}
							}
						}
					}
				}
			}
		}
		// This chain runs after the one above for every selection, so an item must not be matched
		// by both.
		if (selection == GameData.getString(40)) {
			menuMode = 8;
			menu.setTitle("about");
			menu.items.addElement("Acme Games");
			menu.items.addElement("acmegames.example");
			menu.items.addElement("");
			menu.items.addElement("Bright Pixel Works");
			menu.items.addElement("brightpixel.example");
			menu.items.addElement("");
			menu.items.addElement("(c) 2004 Acme Games");
			menu.items.addElement("v1.2.0");
			menu.setAnimated(false);
			menu.show();
			menu.wrapAround = false;
			menu.fullWidth = true;
			menu.highlightColor = 0xFDE9B3;
			canvas.repaint();
		}
		else {
			if (selection == GameData.getString(46)) {
				// Help opened from the main menu uses menuMode 11 and message 1; opened from
				// elsewhere it uses 9 and message 2.
				if (menuMode == 1) {
					menuMode = 11;
				} else {
					menuMode = 9;
				}
				menu.setTitle(GameData.getString(46));
				menu.wrapAround = false;
				menu.fullWidth = true;
				menu.highlightColor = 0xFDE9B3;
				menu.hasBack = true;
				menu.setAnimated(false);

				if (menuMode == 11) {
					menu.setMessage(GameData.getString(1));
				} else {
					menu.setMessage(GameData.getString(2));
				}
				canvas.repaint();
			} else {
				if (selection == GameData.getString(51)) {
					try {
						destroyApp(true);
					} catch (Exception e2) {
					}
				} else {
					if (selection == GameData.getString(44)) {
						showSettingsMenu();
					} else {
						if (selection == GameData.getString(35)) {
							GameData.soundEnabled = false;
							GameData.saveConfig();
							sound.stop();
							showSettingsMenu();
						} else {
							if (selection == GameData.getString(36)) {
								GameData.soundEnabled = true;
								GameData.saveConfig();
								sound.play();
								showSettingsMenu();
							} else {
								if (selection == GameData.getString(23)) {
									menu.setAnimated(false);
									menu.setCloseable(false);
									showScores(ScoreRecord.loadTable(mode));
								} else {
									// menuMode 10 is the name entry that endGame sets up; the
									// selection is the typed name.
									if (menuMode == 10) {
										menu.setAnimated(false);
										if (mode > 1) {
											game.game.scoreRecord.playerName = selection;
											records.insert(game.game.scoreRecord);
										}
										records.save(ScoreRecord.modeKeys[mode]);
										showScores(records);
										sound.play();
										game.destroy();
										game = null;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returning from the info or options Forms needs setCurrent, because those replace the shared
	 * canvas on the Display.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c.getLabel() == GameData.getString(42)) {
			showModeMenu();
			if (info != null || options != null) {
				display.setCurrent(canvas);
			}
			show(menu);
			info = null;
			options = null;
		}else{
			if (c.getLabel() == GameData.getString(41)) {
			}
		}
	}
	
	/**
	 * Sets showedRecords so that the back item returns to the mode menu rather than to the main
	 * menu.
	 */
	public void showScores(ScoreTable records) {
		menu.setAnimated(false);
		menu.setCloseable(false);
		this.showedRecords = true;
		records.populateMenu(menu);
		if (records.size() > 0) {
			menu.hasEntries = true;
		}
		menu.wrapAround = false;
		menu.fullWidth = true;
		menu.highlightColor = 0xFDE9B3;
		show(menu);
	}
	
	/**
	 * Loads the score table for the current mode. For modes 2 and 3 it fills the run's record from
	 * saved progress.
	 */
	public void endGame() {
		menu.setAnimated(false);
		menu.setCloseable(false);

		records = ScoreRecord.loadTable(mode);

		int position = -1;
		if (mode > 1) {
			game.game.scoreRecord.copyResult();
			position = records.indexOf(game.game.scoreRecord);
		}

		// Name entry is asked for only when the run would rank in the table, mode is above 1 and
		// game.busy is set. Otherwise the game is disposed and the table is shown.
		if (position != -1 && 1 < mode && (mode <= 1 || game.busy)) {
			menuMode = 10;
			menu.setTitle("name");
			menu.nameMode = true;
			menu.rank = position + 1;
			show(menu);
			menu.setCloseable(false);
		}
		else {
			game.destroy();
			game = null;
			showScores(records);
			sound.play();
		}
	}
}
