/*
 * Holds only a public mute flag, false by default, and has no methods.
 */
package unnamed;

/**
 * The game's sound effects switch. GameLogic mutes it while a level runs and unmutes it when the
 * level stops.
 */
public class AudioPlayer {
	public boolean muted = false;
}
