/*
 * A timer task that counts play time in whole seconds while running is set and the app is not
 * paused. It writes the count and its text form into the score record, and in mode 3 it also
 * advances GameData.totalSeconds. running starts false, so resume must be called before any
 * counting begins.
 */
package unnamed;

import java.util.TimerTask;

public class GameTimer extends TimerTask {
	public int elapsedSeconds = 0;
	public GameLogic game;
	public GameState state;
	public GameScreen screen;
	public ScoreRecord record;
	public AudioPlayer audio;
	public long lastTick = System.currentTimeMillis();
	public boolean running = false;

	public synchronized void resume() {
		this.running = true;
		lastTick = System.currentTimeMillis();
	}

	public synchronized void pause() {
		this.running = false;
	}

	public GameTimer(ScoreRecord record, GameState state, GameScreen screen, GameLogic game, AudioPlayer audio) {
		this.record = record;
		this.state = state;
		this.screen = screen;
		this.game = game;
		this.audio = audio;
	}
	
	public void detach() {
		this.record = null;
		this.state = null;
		this.screen = null;
	}

	public void run() {
		if (BaseCanvas.paused) {
			return;
		}

		// Each run adds at most one second, however long the gap since lastTick, and then resets
		// lastTick from the current time.
		if (System.currentTimeMillis() - this.lastTick > 1000L && this.running) {
			if (game.controller.midlet.mode == 3) {
				GameData.totalSeconds++;
			}
			++this.elapsedSeconds;
			this.record.seconds = this.elapsedSeconds;
			this.record.timeText = this.formatTime();
			this.lastTick = System.currentTimeMillis();
		}
	}

	/**
	 * Example: 125 seconds gives minutes 2 and seconds "5", which is padded to "05", so the result
	 * is 2'05".
	 */
	public String formatTime() {
		int minutes = this.elapsedSeconds / 60;
		String seconds = String.valueOf(this.elapsedSeconds - minutes * 60);

		if (seconds.length() == 1) {
			seconds = new StringBuffer().append("0").append(seconds).toString();
		}

		return new StringBuffer().append(String.valueOf(minutes)).append("'").append(seconds).append("\"").toString();
	}
}
