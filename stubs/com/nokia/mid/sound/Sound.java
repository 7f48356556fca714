package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's tone player, which no registry serves. It keeps the tone it
 * was given and whether it is playing, and makes no sound.
 */
public class Sound {
	private byte[] data;
	private boolean playing;

	public Sound(byte[] data, int type) {
		init(data, type);
	}

	public void init(byte[] data, int type) {
		stop();
		this.data = data;
	}

	public void play(int loop) {
		// The loop count is ignored here, unlike Nokia's Sound, which repeats the tone loop times.
		playing = data != null;
	}

	public void stop() {
		playing = false;
	}

	public void release() {
		stop();
		data = null;
	}
}
