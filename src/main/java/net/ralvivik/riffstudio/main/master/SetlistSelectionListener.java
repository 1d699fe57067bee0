package net.ralvivik.riffstudio.main.master;

/**
 * Callback for when a setlist is picked from the master list.
 */
public interface SetlistSelectionListener {

	/**
	 * A setlist was picked.
	 * @param setlistName the picked setlist
	 */
	void onQueryChanged(String setlistName);

}
