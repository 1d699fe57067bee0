/*
 * Tracks the bookmark count and whether the free limit is reached. observe runs an async query
 * over all bookmarks, and each change recomputes the limit: 10 or more bookmarks without the
 * unlimited-bookmarks feature owned. The listener hears the first result and then only the moments
 * the limit flag flips. resolveLimitAction reads that flag plus a stored preference to pick an
 * integer action code.
 */
package net.ralvivik.riffstudio;

import timber.log.Timber;
import android.content.SharedPreferences;

import io.realm.RealmResults;

import net.ralvivik.riffcommon.billing.FeatureManager;
import net.ralvivik.riffcommon.billing.StoreFeatures;
import net.ralvivik.riffstudio.data.Bookmark;
import net.ralvivik.riffstudio.data.SetlistRepository;
import net.ralvivik.riffstudio.holders.StringPair;
import net.ralvivik.riffstudio.infra.EventBusHelper;
import net.ralvivik.riffstudio.shared.Preconditions;

public final class BookmarkLimitUpsell {

	//**********************************************************************//

	public interface Listener {
		void onBookmarkLimitReachedChanged(boolean limitReached, int count);
	}

	//**********************************************************************//

	public RealmResults<Bookmark> bookmarks;

	private int lastCount = -1;
	private boolean limitReached = false;

	private final FeatureManager bus;
	private final AppPreferences upsellGate;
	private final SharedPreferences prefs;
	private final EventBusHelper tracker;

	BookmarkLimitUpsell(FeatureManager bus,
							  AppPreferences upsellGate,
							  net.ralvivik.riffstudio.infra.AppPreferences preferencesFactory,
							  EventBusHelper tracker) {
		this.bus = bus;
		this.upsellGate = upsellGate;
		// These preferences live in their own file named "UnlimitedBookmarksUpsellHelper", which
		// holds the prompt-shown flag.
		this.prefs = preferencesFactory.getPrefs("UnlimitedBookmarksUpsellHelper");
		this.tracker = tracker;
	}

	public final void observe(SetlistRepository repository, final Listener listener) {
		Preconditions.checkNotNull(repository.realm);
		bookmarks = repository.realm.where(Bookmark.class).findAllAsync();
		bookmarks.addChangeListener((results) -> onBookmarksChanged(listener, results));
	}

	private void onBookmarksChanged(final Listener listener, RealmResults results) {
		int count = bookmarks.size();

		if (count != lastCount) {

			boolean newLimit = false;
			if (!bus.isOwned(StoreFeatures.Feature.UNLIMITED_BOOKMARKS)) {
				if (count >= 10) newLimit = true;
			}
			// The callback is skipped when the flag is unchanged after the first result; e.g.
			// going from 3 to 4 bookmarks stays under the limit and stays silent, while going from
			// 9 to 10 notifies with (true, 10).
			boolean noChange = newLimit == limitReached && lastCount != -1;
			lastCount = count;
			limitReached = newLimit;

			Timber.d("Bookmark Count = %d", lastCount);

			if (listener != null && !noChange) listener.onBookmarkLimitReachedChanged(limitReached, lastCount);

		} // ..if.changed
	}

	public final int resolveLimitAction() {

		if (limitReached) {
			// The first call at the limit persists the prompt-shown flag and returns 6; later
			// calls go on either to auto-delete the oldest bookmark and return 1, or to return 2.
			if (!prefs.getBoolean("PREF_REMOVE_OLDEST_PROMPT_SHOWN", false)) {
				// first show
				prefs.edit().putBoolean("PREF_REMOVE_OLDEST_PROMPT_SHOWN" , true).apply();
				return 6;
			}
			if (upsellGate.isAutoDeleteOldestOnUpsell()) {
				SetlistRepository.removeOldestBookmark(this::postAnalytics);
				return 1;
			} else {
				return 2;
			}
		} else {
			return 1;
		}
	}

	private void postAnalytics(String path, String title) {
		tracker.postSticky(new StringPair(path, title));
	}

} // ..class
