package unnamed;

import com.nokia.mid.ui.FullCanvas;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base for every screen. paint and key events are forwarded to the overrides through current and
 * are dropped while paused is set.
 */
public class BaseCanvas extends FullCanvas {
   public CommonMidlet midlet;
   public BaseCanvas current = this;
   public static boolean paused = false;
   private boolean hiding = true;
   private static long pauseUntil;
   private static boolean pauseActive;
   private Image buffer;
   private Graphics bufferGraphics;

   public static void pauseFor(long ms) {
      pauseUntil = System.currentTimeMillis() + ms;
      pauseActive = true;
   }

   public void render(Graphics g) {
   }

   public final void paint(Graphics g) {
      if (paused) {
         return;
      }
      Graphics screen = g;
      // Draw into an off-screen image when the device does not double buffer
      if (!isDoubleBuffered()) {
         // Created on the first paint that needs it and reused for later frames.
         if (buffer == null) {
            buffer = Image.createImage(getWidth(), getHeight());
            bufferGraphics = buffer.getGraphics();
         }
         g = bufferGraphics;
      }
      this.current.render(g);
      if (!isDoubleBuffered()) {
         screen.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
      }

   }

   public void onKeyPressed(int key) {
   }

   public void onKeyReleased(int key) {
   }

   public final void keyPressed(int key) {
      if (pauseActive) {
         long timeNow = System.currentTimeMillis();
         // Presses before pauseUntil are dropped. The flag clears on the first press at or after
         // it.
         if (timeNow - pauseUntil < 0L) {
            return;
         } else {
            pauseActive = false;
         }
      }
      if (paused) {
         return;
      }
      this.current.onKeyPressed(key);
   }

   public final void keyReleased(int key) {
      if (paused) {
         return;
      }
      this.current.onKeyReleased(key);
   }

   /**
    * hiding is false while this runs, so a nested hideNotify caused by handleKey skips the block.
    * It is set back to true on exit.
    */
   public void hideNotify() {
      if (hiding) {
         midlet.sound.stop();
         hiding = false;
         if (midlet.game != null && midlet.game.game != null) {
            // Simulate the right soft key so the running game opens its menu
            midlet.game.game.handleKey(0, -7);
         }
      }
      hiding = true;
   }
}
