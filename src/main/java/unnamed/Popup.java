/*
 * Shows a full-canvas message that draws centred text lines over an optional colour fill, image
 * and box, and can notify a listener after a delay. start requests a repaint and, for timed
 * popups, schedules a one-shot onTimeout that cancels the timer and calls the listener's
 * onPopupDismissed. render is reached through BaseCanvas.paint, so drawing happens only while
 * BaseCanvas.paused is false.
 */
package unnamed;

import fentelin.CommonMidlet;
import fentelin.PopupListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Popup extends BaseCanvas {
   private int duration;
   public boolean fullScreen = false;
   public int backColor = 16777215;
   public boolean boxed = false;
   public int fontSize = 0;
   public ResourceLoader background = null;
   public int backgroundFrame = -1;
   public Vector lines = new Vector();
   private boolean timed;
   private boolean autoClose;
   public Timer timer;
   public TimerTask timerTask;
   public PopupListener listener = null;

   /**
    * dur is a delay in milliseconds and is used only when timed is true.
    */
   public Popup(int dur, boolean timed, boolean autoClose) {
      this.duration = dur;
      this.timed = timed;
      this.autoClose = autoClose;
   }

   public void start() {
      CommonMidlet.canvas.repaint();
      if (this.timed) {
         this.timer = new Timer();
         this.timerTask = new TimerTask() {
            public void run() {
               onTimeout();
            }
         };
         this.timer.schedule(this.timerTask, this.duration);
      }
   }

   public void render(Graphics g) {
      this.drawLines(g);
   }

   public void addLine(String line) {
      this.lines.addElement(line);
   }

   public void onTimeout() {
      if (this.timed) {
         // Cancelling the Timer ends its background thread; listener must be set before the delay
         // runs out.
         this.timer.cancel();
         this.timerTask.cancel();
      }
      this.listener.onPopupDismissed();
   }

   public void drawLines(Graphics g) {
      BitmapFont font;
      // fontSize 0 picks bigFont, 1 picks smallFont, and 2 or more uses the system Menu.font drawn
      // with drawString in white.
      if (this.fontSize == 0) {
         font = GameData.bigFont;
      } else {
         font = GameData.smallFont;
      }
      int lineHeight;
      if (this.fontSize <= 1) {
         lineHeight = font.lineHeight;
      } else {
         lineHeight = Menu.font.getHeight();
         g.setFont(Menu.font);
      }
      if (this.fullScreen) {
         g.setColor(this.backColor);
         g.fillRect(0, 0, CommonMidlet.canvas.getWidth(), CommonMidlet.canvas.getHeight());
      }
      // Centres the block vertically: 3 lines of height 10 on a 208-pixel canvas start at y = (208
      // - 30) / 2 = 89.
      int y = (CommonMidlet.canvas.getHeight() - this.lines.size() * lineHeight) / 2;
      int center = CommonMidlet.canvas.getWidth() / 2;
      if (this.background != null) {
         // A non-negative backgroundFrame is passed to draw at screen centre. Otherwise the image
         // is drawn at the origin.
         if (this.backgroundFrame >= 0) {
            this.background.draw(g, center, CommonMidlet.canvas.getHeight() / 2, this.backgroundFrame);
         } else {
            this.background.draw(g, 0, 0);
         }
      }
      if (this.boxed) {
         int width = 0;
         int boxHeight = this.lines.size() * lineHeight;
         // Box width is measured with Menu.font even when a bitmap font draws the text, and the
         // box reaches 5 pixels past the text on every side.
         for(int i = 0; i < this.lines.size(); ++i) {
            int w = Menu.font.stringWidth((String)this.lines.elementAt(i));
            if (width < w) {
               width = w;
            }
         }
         g.setColor(170 << 16 | 27 << 8 | 91);
         g.fillRect(center - width / 2 - 5, y - 5, width + 10, boxHeight + 10);
         g.setColor(226 << 16 | 174 << 8 | 199);
         g.drawRect(center - width / 2 - 5, y - 5, width + 10, boxHeight + 10);
      }
      for(int i = 0; i < this.lines.size(); ++i) {
         if (this.fontSize <= 1) {
            font.drawText(g, (String)this.lines.elementAt(i), center, y);
         } else {
            g.setColor(255 << 16 | 255 << 8 | 255);
            g.drawString((String)this.lines.elementAt(i), center, y, Graphics.HCENTER | Graphics.TOP);
         }
         y += lineHeight;
      }
   }

   public static Popup createLevelPopup(int level) {
      // Timed for 4000 ms, after which the listener's onPopupDismissed runs.
      Popup levelDlg = new Popup(4000, true, true);
      levelDlg.addLine(GameData.getString(54) + " " + String.valueOf(level));
      levelDlg.fullScreen = true;
      levelDlg.backColor = 255 << 16 | 187 << 8 | 85;
      levelDlg.background = ResourceLoader.load("level.png", 0);
      return levelDlg;
   }
}
