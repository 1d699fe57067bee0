/*
 * Immutable pair holding a Bookmark and an int index, both fixed at construction.
 */
package net.ralvivik.riffstudio.player.events;

import net.ralvivik.riffstudio.player.Bookmark;

public final class PlayerSlot {
	
	public final Bookmark player;
	public final int index;
	
	public PlayerSlot(Bookmark player, int index) {
		this.player = player;
		this.index = index;
	}

}
