/*
 * Base for in-game screens drawn through the shared canvas. render redraws the full frame through
 * initFrame when a repaint was requested, then draws the content, then the overlay and the popup
 * on top. Key presses and releases are turned into game actions and handed to inputHandler.
 */
package unnamed;

import fentelin.CommonMidlet;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen extends BaseCanvas {


	public GameLogic inputHandler;
	public GameState gameState;
	public AudioPlayer audio;
	public ResourceLoader resources;
	public Popup popup;
	public boolean playing = false;
	public boolean showPopup = false;
	public Popup overlay = null;
	private boolean repaintPending;
	
	public GameScreen() {
		this.repaintPending = false;
		this.popup = new Popup(5000, true, true);
	}
	
	public abstract void drawContent(Graphics g);
	
	/**
	 * Repeated calls before the next render cause only one canvas repaint, because the flag stays
	 * set until render clears it.
	 */
	public final void requestRepaint() {
		if (repaintPending) {
			return;
		}
		repaintPending = true;
		CommonMidlet.canvas.repaint();
	}
	
	public final void render(Graphics g) {
		// A pending repaint request first redraws the whole frame.
		if (repaintPending) {
			repaintPending = false;
			initFrame(g);
		}
		drawContent(g);
		if (overlay != null) {
			overlay.drawLines(g);
		}
		if (showPopup) {
			popup.drawLines(g);
		}
	}
	
	public abstract void initFrame(Graphics g);
	
	public void onKeyPressed(int keyCode) {
		int action = this.getGameAction(keyCode);
		if (inputHandler != null) {
			inputHandler.handleKey(action, keyCode);
		}
	}
	
	public void onKeyReleased(int keyCode) {
		int action = this.getGameAction(keyCode);
		if (inputHandler != null) {
			inputHandler.onKeyEvent(action, keyCode);
		}
	}
}
