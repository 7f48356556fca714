/*
 * Drives level progression for a session: it builds the screen and puzzle logic for mode 3, shows
 * level popups, and moves to the next level or to the end of the game. In modes above 1, showLevel
 * shows a timed popup with this object as listener, and onPopupDismissed then loads and starts the
 * level. Once levelProgress passes levelTotals, it records the reached level and ends the game
 * instead. advanceLevel and loseLife change the per-mode progress in GameData and loop back
 * through showLevel.
 */
package unnamed;

import fentelin.CommonMidlet;
import fentelin.PopupListener;

import java.util.Timer;
import java.util.TimerTask;

public class GameController implements PopupListener {
   public GameScreen display;
   public Timer repaintTimer;
   private TimerTask repaintTask;
   public GameLogic game;
   public CommonMidlet midlet;
   public int currentLevel;
   public boolean busy = false;
   public Popup popup;

   public GameController(CommonMidlet midlet) {
      super();
      // midlet is assigned before the game logic is built because the GameLogic constructor reads
      // controller.midlet.mode.
      this.midlet = midlet;
      // Only mode 3 sets display and game, which the lines below depend on.
      switch(midlet.mode) {
         case 3:
            this.display = new MainCanvas();
            this.game = new PuzzleLogic(this);
      }
      GameData.updateScreenSize(this.display);
      this.display.inputHandler = this.game;
      this.repaintTimer = new Timer();
   }

   public void showLevel(int level) {
      this.currentLevel = level;
      if (this.midlet.mode <= 1) {
         this.game.begin(level);
      } else {
         this.popup = Popup.createLevelPopup(GameData.levelProgress[this.midlet.mode]);
         this.popup.listener = this;
         CommonMidlet.show(this.popup);
         this.popup.fullScreen = true;
         this.popup.backColor = 255 << 16 | 187 << 8 | 85;
         this.popup.start();
      }
   }

   public void onPopupDismissed() {
      this.popup.background = null;
      this.popup = null;
      int mode = this.midlet.mode;
      // Reached after both a level popup and the final win popup from advanceLevel; progress above
      // levelTotals means every level was finished.
      if (GameData.levelProgress[mode] <= GameData.levelTotals[mode]) {
         this.game.loadLevel(GameData.levelFiles[mode], GameData.levelProgress[mode]);
         this.game.begin(0);
      } else {
         this.game.winSound.stop();
         this.game.scoreRecord.levelSet = true;
         this.game.scoreRecord.level = GameData.levelProgress[mode];
         // Progress is reset to the first level and saved, so the next session starts over.
         GameData.levelProgress[mode] = 1;
         GameData.saveConfig();
         this.finishGame();
      }
   }

   public void finishGame() {
      this.midlet.endGame();
   }

   public void loseLife() {
      // In mode 3 this decrement cancels the increment in advanceLevel, so the same level is shown
      // again.
      GameData.levelProgress[3]--;
      this.advanceLevel();
   }

   public void advanceLevel() {
      this.stopRepaint();
      if (this.midlet.mode <= 1) {
         this.finishGame();
      } else {
         GameData.levelProgress[this.midlet.mode]++;
         if (GameData.levelProgress[this.midlet.mode] <= GameData.levelTotals[this.midlet.mode]) {
            GameData.saveConfig();
            this.showLevel(0);
         } else {
            this.popup = new Popup(5000, true, true);
            this.popup.addLine(GameData.getString(38));
            this.popup.listener = this;
            this.popup.fullScreen = true;
            this.popup.backColor = 255 << 16 | 187 << 8 | 85;
            this.popup.background = ResourceLoader.load("bkg_dolphins.png", 0);
            CommonMidlet.show(this.popup);
            this.popup.start();
            this.game.winSound.play();
         }
      }
   }

   public void startRepaint() {
      // A cancelled TimerTask cannot be scheduled again, so each start creates a new task on the
      // shared timer; repaints run every 100 ms after a 100 ms delay.
      this.repaintTask = new TimerTask() {
         public void run() {
            CommonMidlet.canvas.repaint();
         }
      };
      this.repaintTimer.schedule(this.repaintTask, 100L, 100L);
   }

   public void stopRepaint() {
      this.repaintTask.cancel();
   }

   public void destroy() {
      this.stopRepaint();
      this.game.dispose();
      this.repaintTimer.cancel();
      this.midlet = null;
      this.display = null;
      this.game = null;
   }
}
