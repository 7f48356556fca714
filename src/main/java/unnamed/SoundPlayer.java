/*
 * Wraps one platform Sound object that is loaded from a byte array, then played, stopped and
 * released. The static arrays are the sound data passed to load. play honours
 * GameData.soundEnabled, and both play and stop do nothing when no sound is loaded.
 */
package unnamed;

import com.nokia.mid.sound.Sound;

public class SoundPlayer {
	private Sound sound;

	public static final byte[] menuTrack = {
		2, 74, 58, 64, 4, 0, 19, 28, -126, 36,
		81, 102, -107, 105, 22, -92, -63, 0, 0
	};
	public static final byte[] gameTrack = {
		2, 74, 58, 64, 4, 0, 47, 28, 97, -123,
		(byte) 152, 81, -124, 88, 89, -123, 24, 69, (byte) 136,
		54, (byte) 196, (byte) 145, 97, 70, 17, 98, 13, (byte) 177,
		36, 88, (byte) 131, 108, 48, (byte) 194, (byte) 140, 34, (byte) 192, 0
	};
	public static final byte[] winTrack = {
		2, 74, 58, 64, 4, 0, 29, 40, 69, (byte) 133,
		88, 97, (byte) 138, 34, (byte) 130, 40, 34, (byte) 196, (byte) 155, 97,
		(byte) 134, 27, 66, (byte) 136, (byte) 192, 0
	};
	public static final byte[] loseTrack = {
		2, 74, 58, 64, 4, 0, 11, 40, (byte) 162, 40,
		65, 18, 0, 0
	};
	public static final byte[] bonusTrack = {
		2, 74, 58, 64, 4, 0, 51, 42, (byte) 130, 48,
		33, 2, 48, 32, (byte) 194, 16, 35, 2, 16, 43,
		2, 12, 33, 3, 16, 32, (byte) 194, 16,
		73, 24, 16, (byte)97, 8, 32, (byte) 139, 10,
		(byte) 192, (byte) 196, 18, 69, (byte) 128, 0
	};
	
	public void load(byte[] data) {
		if (data == null) {
			sound = null;
		}else{
			try {
				// An existing Sound is reinitialised with the new data rather than replaced. Any
				// failure is ignored and leaves the field as it was.
				if (sound == null) {
					sound = new Sound(data, 1);
				}else{
					sound.init(data, 1);
				}
			}
			catch (Exception e) {
			}
		}
	}
	
	public void play() {
		// Stopping first halts a sound that is already playing before play is called again.
		stop();
		if (GameData.soundEnabled) {
			if (sound == null) {
				return;
			}
			sound.play(1);
		}
	}
	
	public void stop() {
		if (sound == null) {
			return;
		}
		sound.stop();
	}
	
	public void release() {
		stop();
		// Clearing the field after release means a repeated release does nothing.
		if (sound != null) {
			sound.release();
			sound = null;
		}
	}
}
