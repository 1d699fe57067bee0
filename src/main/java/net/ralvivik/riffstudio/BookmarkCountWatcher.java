/*
 * Reports changes in the number of basic setlists: observe hooks a change callback onto the
 * repository's results, each callback compares their size with lastCount, and close detaches the
 * callbacks (doing nothing before observe).
 */
package net.ralvivik.riffstudio;

import io.realm.RealmResults;

import net.ralvivik.riffstudio.data.BasicSetlist;
import net.ralvivik.riffstudio.data.SetlistRepository;

public final class BookmarkCountWatcher {

	//**********************************************************************//

	public int lastCount = -1;

	//**********************************************************************//

	private RealmResults<BasicSetlist> bookmarks;

	BookmarkCountWatcher() {

	}

	//**********************************************************************//

	public interface CountListener {
		void onCountChanged();
	}

	//**********************************************************************//

	public final void observe(SetlistRepository repository, CountListener listener) {
		bookmarks = repository.getBasicSetlists();
		bookmarks.addChangeListener((results) -> notifyCountChanged(listener, results));
	}

	private void notifyCountChanged(CountListener listener, RealmResults results) {
		int count = bookmarks.size();
		// lastCount starts at -1, which no size can match, so the first callback always notifies;
		// sizes 3, 3, 4 then notify at 3 and at 4 only.
		if (count != lastCount) {
			lastCount = count;
			if (listener != null) listener.onCountChanged();
		}
	}

	public final void close() {
		if (bookmarks != null) {
			bookmarks.removeAllChangeListeners();
		}
	}

} // ..class
