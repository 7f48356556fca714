/*
 * Also receives the typed name when FIRE ends name entry; a closeable menu is hidden before the
 * call.
 */
package fentelin;

/**
 * Told by a Menu which item was chosen on the page with the given title. selection is the very
 * String held in the menu's items, or GameData.getString(42) for the back key.
 */
public interface MenuListener {
	public void onMenuSelect(String title, String selection);
}
