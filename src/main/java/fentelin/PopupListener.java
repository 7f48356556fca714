/*
 * One-method callback that lets the owner of a timed Popup carry on once it ends.
 */
package fentelin;

/**
 * Told by a timed Popup when it has run its time.
 */
public interface PopupListener {
	public void onPopupDismissed();
}
