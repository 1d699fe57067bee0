/*
 * Factory that builds a new BookmarkCountWatcher on every get, served through one shared static
 * instance from getProvider, so each watcher keeps its own lastCount.
 */
package net.ralvivik.riffstudio;

import dagger.internal.Factory;

public final class BookmarkCountWatcherProvider implements Factory<BookmarkCountWatcher> {

	//**********************************************************************//

	private static final BookmarkCountWatcherProvider instance = new BookmarkCountWatcherProvider();

	//**********************************************************************//

	@Override
	public final BookmarkCountWatcher get() {
		return new BookmarkCountWatcher();
	}

	//**********************************************************************//

	public static Factory<BookmarkCountWatcher> getProvider() {
		// The same instance is returned on every call.
		return instance;
	}

}
