/*
 * Runs one play session shared by the game types: it owns the game tick task, the sounds and the
 * in-game menu, and routes keys to popup dismissal, the menu, or the subclass. begin schedules
 * gameTask on a private Timer and shows the controller's display. The task waits behind a start
 * popup until FIRE, or resumes at once on later levels. The right soft key (code -7) pauses the
 * task and opens the menu, and onMenuSelect then resumes, retries through onRetry, or quits
 * through onQuit and the controller.
 */
package unnamed;

import fentelin.CommonMidlet;
import fentelin.MenuListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Shared session logic. The subclass supplies onRetry and onQuit and must set gameTask (and
 * gameState for openStream) before begin, openStream or dispose run.
 */
public abstract class GameLogic implements MenuListener {
   public GameController controller;
   private Timer timer;
   public GameTimer gameTask;
   public GameState gameState;
   public AudioPlayer audio;
   public Menu menu = new Menu(this);
   public boolean running = false;
   public boolean active = false;
   public SoundPlayer winSound = new SoundPlayer();
   public SoundPlayer gameSound = new SoundPlayer();
   public SoundPlayer lastSlot = new SoundPlayer();
   public SoundPlayer pendingSlot = new SoundPlayer();
   public SoundPlayer bonusSlot = new SoundPlayer();
   public ScoreRecord scoreRecord;
   public boolean exited = false;

   public abstract void onRetry();
   public abstract void onQuit();

   public GameLogic(GameController controller) {
      super();
      this.winSound.load(SoundPlayer.winTrack);
      this.gameSound.load(SoundPlayer.gameTrack);
      this.lastSlot.load(null);
      this.pendingSlot.load(null);
      this.bonusSlot.load(null);
      this.controller = controller;
      // controller.midlet must already be set, because the score record is keyed by the current
      // mode.
      this.scoreRecord = new ScoreRecord(this.controller.midlet.mode);
   }

   public void dispose() {
      this.controller = null;
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }
      this.gameTask.cancel();
      this.gameTask.detach();
      this.gameTask = null;
      this.winSound.release();
      this.gameSound.release();
      this.lastSlot.release();
      this.pendingSlot.release();
      this.bonusSlot.release();
   }

   public void begin(int level) {
      System.gc();
      this.running = true;
      this.controller.display.playing = true;
      // A TimerTask can be scheduled only once, so gameTask goes onto a timer only the first time;
      // later begin calls reuse that schedule.
      if (this.timer == null) {
         this.timer = new Timer();
         this.timer.scheduleAtFixedRate(this.gameTask, 100L, 100L);
      }
      this.gameTask.elapsedSeconds = 0;
      if (this.audio != null) {
         this.audio.muted = true;
      }
      // Modes 0 and 1, and the first level of other modes, start behind the popup; handleKey
      // resumes the task when FIRE arrives.
      if (this.controller.midlet.mode <= 1 || GameData.levelProgress[this.controller.midlet.mode] == 1) {
         this.controller.display.showPopup = true;
      } else {
         this.gameTask.resume();
      }
      this.controller.display.requestRepaint();
      CommonMidlet.show(this.controller.display);
      this.controller.startRepaint();
      this.active = true;
   }

   public void stop() {
      this.running = false;
      this.controller.display.playing = false;
      this.gameTask.pause();
      if (this.audio != null) {
         this.audio.muted = false;
      }
   }

   /**
    * Returns true only when the session is running, the code is not -7 and no popup is showing,
    * meaning the key is free for game input; for example, code -6 while the popup is up hides it,
    * resumes the task and returns false.
    */
   public boolean handleKey(int key, int code) {
      if (!this.running) {
         return false;
      }
      // Code -6 is treated as FIRE, so it also dismisses the popup.
      if (code == -6) {
         key = Canvas.FIRE;
      }
      if (code == -7) {
         this.showMenu();
         return false;
      }
      if (this.controller.display.showPopup) {
         if (key == Canvas.FIRE) {
            this.controller.display.showPopup = false;
            this.controller.display.requestRepaint();
            this.gameTask.resume();
         }
         return false;
      }
      return true;
   }

   public void onKeyEvent(int action, int code) {
   }

   public void onMenuSelect(String menuTitle, String command) {
      this.menu.setVisible(false);
      this.menu.setEnabled(false);
      if (!this.active) {
         return;
      }
      this.menu.setEnabled(true);
      // Commands are compared by reference, which works because the menu entries are the same
      // String objects that getString returns.
      if (command == GameData.getString(42) || command == GameData.getString(52)) {
         CommonMidlet.show(this.controller.display);
         this.controller.startRepaint();
         this.controller.display.requestRepaint();
         // serviceRepaints makes the screen draw before the task resumes.
         this.controller.display.serviceRepaints();
         this.gameTask.resume();
      } else if (command == GameData.getString(48) || command == GameData.getString(53)) {
         CommonMidlet.show(this.controller.display);
         this.onRetry();
         this.controller.display.requestRepaint();
      } else if (command == GameData.getString(47)) {
         // active is cleared first so that any later menu selection returns early.
         this.active = false;
         this.onQuit();
         this.controller.finishGame();
      }
   }

   public DataInputStream openStream(String path, int index) throws IOException {
      DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
      int levelCount = stream.readInt();
      // Skip the offset table up to the wanted entry, then jump to its data
      stream.skipBytes((index - 1) * 4);
      // The entry read here is an offset counted from the end of the table: with 5 levels and
      // index 2, 4 bytes are skipped, entry 2 is read (say 100), then 3 * 4 + 100 bytes are
      // skipped; index is 1-based.
      stream.skipBytes((levelCount - index) * 4 + stream.readInt());
      this.gameState.readState(stream);
      return stream;
   }

   public void loadLevel(String path, int index) {
   }

   private void showMenu() {
      // pauseUntil is static, so key presses on every BaseCanvas are dropped for one second.
      BaseCanvas.pauseFor(1000L);
      this.gameTask.pause();
      this.menu.setVisible(false);
      this.menu.setEnabled(false);
      // Repainting stays off while the menu shows, and only the resume command restarts it.
      this.controller.stopRepaint();
      this.menu.setTitle("ingame");
      this.menu.items.addElement(GameData.getString(52));
      this.menu.items.addElement(GameData.getString(48));
      this.menu.items.addElement(GameData.getString(47));
      this.menu.show();
      CommonMidlet.show(this.menu);
      this.menu.setEnabled(false);
   }
}
