/*
 * Drives local playback of one queue at a time: it asks the PlaylistSource for a queue, prepares
 * one item at a time on the PlaybackEngine with that item's playback parameters, and reacts to
 * engine state callbacks to advance, repeat or stop. Loading runs in order: loadItem fetches the
 * queue, onQueueLoaded resolves the first item, loadPlaylist hands it to the engine as
 * pendingItem, and onStateChanged later makes it currentItem and loads its bookmarks. Bookmarks,
 * the seek marker and the A-B loop window live in BookmarkStore and LooperCallback, which this
 * class edits directly and whose changes it forwards to registered listeners. Audio focus gates
 * every start of playback, and a receiver for the becoming-noisy broadcast stays registered while
 * the state is not STATE_STOPPED.
 */
package net.ralvivik.riffstudio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import logging.core.Logger;
import net.ralvivik.riffcommon.playback.EqualizerManager;
import net.ralvivik.riffcommon.playback.MediaQueue;
import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.infra.AppInfo;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.Preconditions;

/**
 * Besides serving callers through PlayerControls2, the instance is registered as the engine's
 * listener and the bookmark store's listener, and is handed to AudioFocusController, so most state
 * changes arrive here as callbacks.
 */
public final class PlayerController
        implements AudioFocusController.FocusListener, BookmarkStore.BookmarkListener, PlaybackEngine.PlaybackListener, PlayerControls2 {

	/**
	 * Last state computed by onStateChanged, compared against STATE_PLAYING, STATE_PAUSED,
	 * STATE_STOPPED and the literal 3; entering 3 clears currentItem and the loop.
	 */
	public int playbackState = 0;
	public MediaQueue.MediaQueueItem currentItem;
	public MediaQueue mediaQueue;
	/**
	 * Supplies queues and per-item bookmarks; it must be set before loadItem and before the engine
	 * first reports a promotable state, since both paths dereference it.
	 */
	public PlaylistSource listener;

	private final Context context;
	private final AudioFocusController audioFocus;
	final PlaybackEngine engine;
	private final BookmarkStore bookmarks;
	private final LooperCallback loopController;
	private final EqualizerManager equalizer;
	private final AppPreferences seekSettings;
	private final net.ralvivik.riffstudio.infra.AppPreferences preferenceProvider;
	private final AppInfo configStore;
	private final CopyOnWriteArrayList<PlayerControls2.PlaybackListener> listeners;
	private final ShuffleOrder shuffleOrder = new ShuffleOrder();
	private final BroadcastReceiver noisyReceiver = new NoisyReceiver();
	private final IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	/**
	 * Item already prepared on the engine but not yet current; onStateChanged promotes it once the
	 * engine reports a state other than 1 or 4.
	 */
	private MediaQueue.MediaQueueItem pendingItem;
	/**
	 * Together with lastState, this suppresses status notifications when neither the state nor the
	 * current item changed.
	 */
	private MediaQueue.MediaQueueItem lastNotifiedItem;
	/**
	 * Records that playback is wanted but was held back for audio focus; it also stops
	 * onStateChanged from abandoning focus after a focus-loss pause, so playback can resume when
	 * focus returns.
	 */
	private boolean pendingPlay;
	/**
	 * True from loadPlaylist until the engine reports state 3, so getProgress reports 0 while the
	 * new media settles.
	 */
	private boolean itemLoading;
	private boolean shuffleEnabled;
	/**
	 * Set by halt so the next engine state 1 maps to 3 rather than STATE_STOPPED; onStateChanged
	 * clears it when consumed.
	 */
	private boolean stopRequested;
	private volatile boolean receiverRegistered;
	/**
	 * Repeat mode read in onStateChanged when an item ends; persisted under PLAYBACK_MODE by
	 * setRepeatMode.
	 */
	private int playbackMode;
	private int lastState = 0;

	public PlayerController(Context ctx, PlaybackEngine engine,
	                        EqualizerManager equalizer, AppPreferences seekSettings,
	                        net.ralvivik.riffstudio.infra.AppPreferences prefs, AppInfo configStore) {
		this.context = ctx;
		this.engine = engine;
		this.equalizer = equalizer;
		this.configStore = configStore;
		this.engine.listeners.add(this);
		this.seekSettings = seekSettings;
		this.preferenceProvider = prefs;
		this.audioFocus = new AudioFocusController(ctx, this);
		this.listeners = new CopyOnWriteArrayList<>();
		// Repeat and shuffle settings are read from the same "LocalPlayer" preferences and keys
		// that setRepeatMode and setShuffleEnabled write.
		this.playbackMode = prefs.getPrefs("LocalPlayer").getInt("PLAYBACK_MODE", 0);
		this.shuffleEnabled = prefs.getPrefs("LocalPlayer").getBoolean("SHUFFLE_ENABLED", false);
		this.bookmarks = new BookmarkStore(ctx, seekSettings);
		this.bookmarks.listener = this;
		// Built last because it needs both this controller and the bookmark store.
		this.loopController = new LooperCallback(this, bookmarks);
	}

	public void addListener(PlayerControls2.PlaybackListener listener) {
		listeners.add(listener);
	}

	public void removeListener(PlayerControls2.PlaybackListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Releases the engine, gives up audio focus and drops the noisy receiver; registered listeners
	 * are kept.
	 */
	public void release() {
		engine.release();
		audioFocus.abandonFocus();
		unregisterNoisyReceiver();
	}

	@Override
	public void loadItem(String playlistUUID, String initialItemUuid,
	                     boolean autoPlay) {
		Logger.debug("load - playlistUUID=%s, initialItemUuid=%s, autoPlay=%b", playlistUUID,
		        initialItemUuid, autoPlay);
		// Clearing the queue marks the coming callback as a fresh load; when onQueueLoaded runs
		// with a queue already set, it treats the delivery as a playlist update instead.
		mediaQueue = null;
		listener.fetchMediaQueue(playlistUUID, playlist -> onQueueLoaded(initialItemUuid, autoPlay, playlist));
	}

	/**
	 * A fresh load resolves the starting item (the "INITIAL_ITEM_UUID_FIRST" value picks index 0),
	 * seeds the shuffle order with its position and prepares it. An update re-resolves the current
	 * item by id. If that item is gone, the first item is loaded paused. If the queue is empty, or
	 * a fresh load names an unknown item, the controller halts.
	 */
	private void onQueueLoaded(String initialItemUuid, boolean autoPlay,
	                           MediaQueue mediaQueue) {
		MediaQueue.MediaQueueItem initialItem = null;
		if (mediaQueue == null) {
			// Stops without setting stopRequested, so the engine's following state 1 maps to
			// STATE_STOPPED and the queue and current item are dropped.
			engine.stop();
			return;
		}
		if (this.mediaQueue == null) {
			Logger.debug("continueLoad - mediaQueue=%s, initialItemUuid=%s, autoPlay=%b", mediaQueue,
			        initialItemUuid, autoPlay);
			this.mediaQueue = mediaQueue;
			if ("INITIAL_ITEM_UUID_FIRST".equals(initialItemUuid)) {
				initialItem = mediaQueue.getItem(0);
			} else {
				initialItem = mediaQueue.findItem(initialItemUuid);
			}
			if (initialItem == null) {
				Exception e = ReportedException.newFormatted("continueLoad - invalid initialItemUuid=%s - STOPPING",
				        initialItemUuid);
				Logger.report(e);
			} else {
				applyShuffle(initialItem.getPosition());
				loadPlaylist(initialItemUuid, autoPlay);
				return;
			}
		} else {
			Logger.debug("onPlaylistUpdated - mediaQueue=%s", mediaQueue);
			this.mediaQueue = mediaQueue;
			updateShuffleOrder();
			if (currentItem == null) {
				return;
			} else {
				// currentItem becomes null here when the updated queue no longer holds the item;
				// the branches below then choose a replacement or halt.
				currentItem = this.mediaQueue.findItem(currentItem.getId());
				if (currentItem != null) {
					return;
				} else if (this.mediaQueue.size() > 0) {
					initialItem = this.mediaQueue.getItem(0);
					loadPlaylist(initialItem.getId(), false);
					return;
				}
			}
		}
		halt();
	}

	/**
	 * Hands an item to the engine but does not make it current. currentItem only changes when
	 * onStateChanged promotes pendingItem, so readers see the old item until the engine reports
	 * progress.
	 */
	@Override
	public void loadPlaylist(String initialItemUuid, boolean autoPlay) {
		Logger.debug("loadItem - initialItemUuid=%s, autoPlay=%b", initialItemUuid, autoPlay);
		if (mediaQueue == null) {
			Exception e = ReportedException.newFormatted("play - invalid request - loadedMediaQueue is null");
			Logger.report(e);
			return;
		}
		MediaQueue.MediaQueueItem initialItem = null;
		// The first-item value is honoured only for a non-empty queue; for an empty one the lookup
		// falls through to findItem and is reported as invalid.
		if ("INITIAL_ITEM_UUID_FIRST".equals(initialItemUuid) && mediaQueue.size() > 0) {
			initialItem = mediaQueue.getItem(0);
		} else {
			initialItem = mediaQueue.findItem(initialItemUuid);
		}
		if (initialItem == null) {
			Exception e = ReportedException.newFormatted(
			        "play - invalid request - loadedMediaQueue=%s, initialItemUuid=%s", mediaQueue,
			        initialItemUuid);
			Logger.report(e);
			return;
		}
		pendingItem = initialItem;
		itemLoading = true;
		Uri uri = initialItem.getUri();
		// The item's peak value becomes the engine speed and its gain value becomes the pitch,
		// mirrored both in the engine fields read by getSpeedPercent and getPitchSemitones and in
		// the player's PlaybackParameters.
		float peak = initialItem.getPeak();
		float gain = initialItem.getGain();
		engine.player.prepare(engine.settings.createMediaSource(uri, null, null));
		engine.speed = peak;
		engine.pitch = gain;
		engine.player.setPlaybackParameters(new PlaybackParameters(peak, gain));
		engine.seeking = true;
		// Without autoPlay a playing engine is paused; a paused engine is left paused. With
		// autoPlay, playback starts only after audio focus is granted.
		if (!autoPlay && engine.isPlaying()) {
			engine.setPlayWhenReady(false);
		}
		if (autoPlay && !engine.isPlaying()) {
			requestPlay();
		}
	}

	/**
	 * After seeking, a non-zero interface mode places the seek marker at the target unless the
	 * store holds a loop start or end. Only one marker is kept under the fixed id: a seek to 5000
	 * then to 9000 removes the 5000 entry from markersByPosition and overwrites the byId entry.
	 * Listeners get action 1 for the new marker.
	 */
	private void seekInternal(long position) {
		engine.seekTo(position);
		if (bookmarks.playbackSource.getInterfaceMode() != 0) {
			if (bookmarks.startBookmark != null || bookmarks.endBookmark != null) {
				return;
			}
			// Keep a single marker at the latest seek target, replacing the previous one
			Bookmark previous = bookmarks.byId.get("36a0f648-313d-476b-a09a-4ec594a82be1");
			if (previous != null) {
				bookmarks.markersByPosition.remove(previous.position);
			}
			Bookmark marker = new Bookmark(2, "36a0f648-313d-476b-a09a-4ec594a82be1", position, "");
			bookmarks.byId.put("36a0f648-313d-476b-a09a-4ec594a82be1", marker);
			bookmarks.markersByPosition.put(marker.position, marker);
			bookmarks.notifyListener(marker, 1);
		}
	}

	@Override
	public void play() {
		Logger.debug("play");
		// Skipping the request while already playing avoids asking for audio focus again.
		if (!engine.isPlaying()) {
			requestPlay();
		}
	}

	@Override
	public void pause() {
		Logger.debug("pause");
		engine.setPlayWhenReady(false);
	}

	@Override
	public void stop() {
		Logger.debug("stop");
		halt();
	}

	/**
	 * Unlike halt, stopRequested stays false, so the resulting state 1 becomes STATE_STOPPED and
	 * the queue, current item and loop are dropped on that transition.
	 */
	public void unload() {
		Logger.debug("unload");
		engine.stop();
	}

	/**
	 * The flag makes onStateChanged turn the engine's state 1 into 3, which clears the current
	 * item but keeps the queue for a later load.
	 */
	private void halt() {
		engine.stop();
		stopRequested = true;
	}

	@Override
	public void resume() {
		// Acts as a toggle: from state 3 or any non-playing state it asks to play, otherwise it
		// pauses.
		if (playbackState == 3 || !engine.isPlaying()) {
			requestPlay();
		} else {
			engine.setPlayWhenReady(false);
		}
	}

	@Override
	public void seekBackward() {
		if (!PlayerControls2.isPlaybackActive(playbackState)) {
			return;
		}
		// The setting is in seconds; with 5 s and the position at 3000 ms, the target clamps to 0
		// instead of going negative.
		long seekInterval = TimeUnit.SECONDS.toMillis(seekSettings.getPlaybackSeekInterval());
		seekInternal(Math.max(engine.getPosition() - seekInterval, 0));
	}

	@Override
	public void seekForward() {
		if (!PlayerControls2.isPlaybackActive(playbackState)) {
			return;
		}
		long seekInterval = TimeUnit.SECONDS.toMillis(seekSettings.getPlaybackSeekInterval());
		// Clamped to the item's duration: at 58000 ms with a 5 s interval and a 60000 ms item, the
		// target is 60000.
		seekInternal(Math.min(engine.getPosition() + seekInterval, currentItem.getDuration()));
	}

	@Override
	public void seekTo(long position) {
		if (!PlayerControls2.isPlaybackActive(playbackState)) {
			return;
		}
		if (currentItem != null) seekInternal(position);
	}

	@Override
	public void seekToFraction(float progress) {
		// Goes through seekTo, so the request is dropped when playback is not active; with a
		// 200000 ms item, 0.25 seeks to 50000.
		if (currentItem != null)  seekTo((long) (currentItem.getDuration() * progress));
	}

	@Override
	public void skipToNext() {
		if (mediaQueue == null || currentItem == null) return;
		MediaQueue.MediaQueueItem next = nextItem();
		// The next item starts playing only if the engine is playing now, so skipping keeps the
		// play/pause state.
		if (next != null) loadPlaylist(next.getId(), engine.isPlaying());
	}

	@Override
	public void skipNext() {
		// Moves by the seek interval within the current item, not to the next queue item.
		seekForward();
	}

	@Override
	public void skipToPrevious() {
		if (mediaQueue == null || currentItem == null) return;
		MediaQueue.MediaQueueItem prev;
		if (!shuffleEnabled) {
			prev = mediaQueue.previous(currentItem);
		} else {
			prev = null;
			// indexMap maps a queue position to its slot in the shuffled order; with order [4, 1,
			// 3] and the current item at position 1, the slot is 1 and the previous item is
			// position 4. Slot 0 has no previous item.
			int index = shuffleOrder.indexMap.get(currentItem.getPosition());
			int prevPosition;
			if (index <= 0) {
				prevPosition = -1;
			} else {
				prevPosition = shuffleOrder.order[index - 1];
			}
			if (prevPosition != -1) prev = mediaQueue.getItem(prevPosition);
		}
		if (prev != null) loadPlaylist(prev.getId(), engine.isPlaying());
	}

	@Override
	public void jumpToLoopStartOrMarker() {
		if (!PlayerControls2.isPlaybackActive(playbackState)) {
			return;
		}
		TransitionProgress window = loopController.window;
		if (window.hasBoth()) {
			// Seeks the engine directly rather than through seekInternal, so jumping back does not
			// move or create the seek marker.
			engine.seekTo(window.startSegment.position);
		} else if (bookmarks.byId.containsKey("36a0f648-313d-476b-a09a-4ec594a82be1")) {
			engine.seekTo(bookmarks.byId.get("36a0f648-313d-476b-a09a-4ec594a82be1").position);
		}
	}

	@Override
	public long getPosition() {
		return engine.getPosition();
	}

	@Override
	public float getProgress() {
		if (currentItem == null) return 0f;
		if (itemLoading) return 0f;
		// With a 120000 ms item at 30000 ms this returns 0.25.
		return (float) engine.getPosition() / currentItem.getDuration();
	}

	@Override
	public long getDuration() {
		return currentItem != null? currentItem.getDuration() : -1;
	}

	@Override
	public int getSpeedPercent() {
		// A speed of 1.25 reports 125.
		return Math.round(engine.speed * 100);
	}

	@Override
	public float getPitchSemitones() {
		return PitchMath.ratioToSemitones(engine.pitch);
	}

	/**
	 * Each call moves the loop one step. A complete window is cleared. Without a start, the
	 * seek marker gives way to a new start at the current position. A press within 750 ms of the
	 * start clears the loop, so at 10500 ms with the start at 10000 ms the loop is removed. A
	 * press at or before the start moves the start there. Any later press sets the end and starts
	 * polling.
	 */
	@Override
	public void toggleAbLoop() {
		LooperCallback loop = loopController;
		long position = engine.getPosition();
		if (loop.window.hasBoth()) {
			loop.notifyBookmarks();
		} else if (!loop.window.hasStart()) {
			BookmarkStore store = loop.store;
			// Removing the seek marker first leaves the new start as the only position marker.
			store.removeBookmark("36a0f648-313d-476b-a09a-4ec594a82be1", true);
			Bookmark start = Bookmark.ofStart(UUID.randomUUID().toString(), position);
			store.addBookmark(start);
			loop.window = new TransitionProgress(start, null, loop.playbackHost.getDuration());
		} else if (Math.abs(loop.window.startSegment.position - position) < 750L) {
			loop.notifyBookmarks();
		} else if (loop.window.startSegment.position >= position) {
			Bookmark start = loop.store.moveBookmark(loop.window.startSegment.id, position);
			loop.window = new TransitionProgress(start, loop.window.endSegment, loop.playbackHost.getDuration());
		} else {
			BookmarkStore store = loop.store;
			store.removeBookmark("36a0f648-313d-476b-a09a-4ec594a82be1", true);
			Bookmark end = Bookmark.ofEnd(UUID.randomUUID().toString(), position);
			store.addBookmark(end);
			loop.window = new TransitionProgress(loop.window.startSegment, end, loop.playbackHost.getDuration());
			// Polling begins only once both ends exist, using the host's current playback state.
			loop.startPolling(loop.playbackHost.getPlaybackState());
		}
		// Listeners are told through onPlaybackCompleted, which notifyListeners sends after each
		// loop change.
		notifyListeners();
	}

	@Override
	public void toggleBookmarkLoop() {
		LooperCallback loop = loopController;
		// With a loop start present the loop is reset. Otherwise the start is a plain bookmark
		// exactly at the position, or failing that the one previousBefore returns, and the end is
		// the one nextAfter returns. The window is set only when both exist and the start lies
		// before the end; listeners are notified either way.
		if (loop.window.hasStart()) {
			loop.reset();
		} else {
			long position = loop.playbackHost.getPosition();
			Bookmark start = loop.store.plainByPosition.get(position);
			if (start == null) {
				start = loop.store.previousBefore(position);
			}
			Bookmark end = loop.store.nextAfter(position);
			if (start != null && end != null && start.position < end.position) {
				loop.window = new TransitionProgress(start, end, loop.playbackHost.getDuration());
				loop.startPolling(loop.playbackHost.getPlaybackState());
			}
		}
		notifyListeners();
	}

	@Override
	public void refreshLoop() {
		applyLoopSettings();
	}

	/**
	 * Feeds the configured interface mode to the loop controller, then refreshes listeners;
	 * onStateChanged also calls it after loading an item's bookmarks.
	 */
	private void applyLoopSettings() {
		int mode = seekSettings.getInterfaceMode();
		loopController.onPlaybackStateChanged(mode);
		notifyListeners();
	}

	@Override
	public void addBookmark() {
		long position = engine.getPosition();
		// A plain bookmark already at the exact position blocks a duplicate. The default name
		// counts existing plain bookmarks, so with two present the template gets 3. The maps are
		// filled directly and listeners get action 0.
		if (!bookmarks.plainByPosition.containsKey(position)) {
			String id = UUID.randomUUID().toString();
			Bookmark bookmark = Bookmark.ofLabeled(id, position,
			        bookmarks.context.getString(R.string.bookmark_template_name, bookmarks.plainByPosition.size() + 1));
			bookmarks.byId.put(id, bookmark);
			bookmarks.plainByPosition.put(position, bookmark);
			bookmarks.notifyListener(bookmark, 0);
		}
	}

	@Override
	public void seekToBookmark(String id) {
		Bookmark bookmark = bookmarks.findById(id);
		if (bookmark != null) seekTo(bookmark.position);
	}

	@Override
	public void jumpToNextBookmark() {
		long position = engine.getPosition();
		Bookmark nextBookmark = bookmarks.nextAfter(position);
		if (nextBookmark != null) seekTo(nextBookmark.position);
	}

	@Override
	public void jumpToImmediatelyPreviousBookmark() {
		Logger.debug("jumpToImmediatelyPrevBookmark");
		long currentPosition = engine.getPosition();
		Bookmark immediatelyPrevBookmark = bookmarks.previousBefore(currentPosition);
		if (immediatelyPrevBookmark != null) {
			Logger.debug("jumpToImmediatelyPrevBookmark - currentPosition=%d, immediatelyPrevBookmark.position=%d", currentPosition, immediatelyPrevBookmark.position);
			seekTo(immediatelyPrevBookmark.position);
		}
	}

	@Override
	public void jumpToPreviousBookmark() {
		Logger.debug("jumpToPrevBookmark");
		long currentPosition = engine.getPosition();
		// Adding 1 lets a bookmark sitting exactly at the current position count as the one just
		// passed, so the seek goes one further back instead of landing where playback already is.
		Bookmark immediatelyPrevBookmark = bookmarks.previousBefore(currentPosition + 1);
		Bookmark prevBookmark = null;
		if (immediatelyPrevBookmark != null) {
			Logger.debug("jumpToPrevBookmark - currentPosition=%d, immediatelyPrevBookmark.position=%d", currentPosition, immediatelyPrevBookmark.position);
			prevBookmark = bookmarks.previousBefore(immediatelyPrevBookmark.position);
		}
		if (prevBookmark != null) {
			Logger.debug("jumpToPrevBookmark - currentPosition=%d, prevBookmark.position=%d", currentPosition, prevBookmark.position);
			seekTo(prevBookmark.position);
		}
	}

	@Override
	public void nudgeBookmark(String id, boolean forward) {
		Bookmark bookmark = bookmarks.findById(id);
		if (bookmark == null) {
			return;
		}
		// The offset is the configured move interval: a bookmark at 12000 moved backward with an
		// interval of 100 goes to 11900.
		long newPosition = bookmark.position + (forward ? 1 : -1) * seekSettings.getBookmarkMoveInterval();
		Bookmark moved = bookmarks.moveBookmark(id, newPosition);
		if (moved != null) {
			TransitionProgress window = loopController.window;
			// Loop boundaries are matched by id, so a moved start or end rebuilds the window with
			// the new position.
			boolean inLoop = (window.startSegment != null && bookmark.id.equals(window.startSegment.id))
					|| (window.endSegment != null && bookmark.id.equals(window.endSegment.id));
			if (inLoop) {
				// Keep the loop ordered if the moved boundary crossed the other one
				if (window.startSegment != null && window.startSegment.id.equals(moved.id)) {
					// If the start moved past the end, the two swap roles: with the start at 5000,
					// the end at 5050 and a move of 100 forward, the window becomes 5050..5100.
					if (window.endSegment != null && window.endSegment.position < moved.position) {
						loopController.window = new TransitionProgress(window.endSegment, moved, loopController.playbackHost.getDuration());
					} else {
						loopController.window = new TransitionProgress(moved, window.endSegment, loopController.playbackHost.getDuration());
					}
				} else if (window.endSegment != null && window.endSegment.id.equals(moved.id)) {
					if (window.startSegment != null && window.startSegment.position > moved.position) {
						loopController.window = new TransitionProgress(moved, window.startSegment, loopController.playbackHost.getDuration());
					} else {
						loopController.window = new TransitionProgress(window.startSegment, moved, loopController.playbackHost.getDuration());
					}
				}
				notifyListeners();
			}
			// Auto-seek follows every moved bookmark except those of type 4.
			if (seekSettings.isAutoSeekWhenEditing() && moved.type != 4) {
				seekTo(newPosition);
			}
		}
	}

	@Override
	public void renameBookmark(String id, String name) {
		Bookmark bookmark = bookmarks.byId.get(id);
		// Only type 0 bookmarks can be renamed; the store gets a new labeled bookmark with the
		// same id and position through addBookmark.
		if (bookmark != null && bookmark.type == 0) {
			bookmarks.addBookmark(Bookmark.ofLabeled(bookmark.id, bookmark.position, name));
		}
	}

	@Override
	public void removeBookmark(String id) {
		bookmarks.removeBookmark(id, true);
	}

	@Override
	public TransitionProgress getLoopWindow() {
		return loopController.window;
	}

	@Override
	public List<Bookmark> getBookmarks() {
		// byId is read by index with valueAt; each call builds a new list, though the Bookmark
		// objects themselves are shared with the store.
		List<Bookmark> list = new ArrayList<>();
		int size = bookmarks.byId.size();
		for (int i = 0; i < size; i++) {
			list.add(bookmarks.byId.valueAt(i));
		}
		return list;
	}

	/**
	 * Ignored with no current item; setSpeed below follows the same rule.
	 */
	public void setPitch(float level) {
		if (currentItem == null) return;
		engine.setPitch(level);
	}

	public void setSpeed(float level) {
		if (currentItem == null) return;
		engine.setSpeed(level);
	}

	@Override
	public void setRepeatMode(int mode) {
		playbackMode = mode;
		// apply() writes the preference asynchronously; the in-memory mode takes effect at once
		// for the next end-of-item callback.
		preferenceProvider.getPrefs("LocalPlayer").edit().putInt("PLAYBACK_MODE", mode).apply();
	}

	@Override
	public void setShuffleEnabled(boolean shuffled) {
		shuffleEnabled = shuffled;
		preferenceProvider.getPrefs("LocalPlayer").edit().putBoolean("SHUFFLE_ENABLED", shuffleEnabled).apply();
		updateShuffleOrder();
	}

	@Override
	public boolean isShuffleEnabled() {
		return shuffleEnabled;
	}

	/**
	 * With shuffle on and a queue present, the current item's position (or -1 without one) is
	 * passed as the first-element argument; otherwise shuffle(0, -1) resets the order, which
	 * nextItem and skipToPrevious then skip because they read it only while shuffle is on.
	 */
	private void updateShuffleOrder() {
		if (shuffleEnabled && mediaQueue != null) {
			applyShuffle(currentItem != null ? currentItem.getPosition() : -1);
		} else {
			shuffleOrder.shuffle(0, -1);
		}
	}

	private void applyShuffle(int firstElement) {
		if (shuffleEnabled && mediaQueue != null) {
			shuffleOrder.shuffle(mediaQueue.size(), firstElement);
		} else {
			shuffleOrder.shuffle(0, -1);
		}
	}

	@Override
	public int getRepeatMode() {
		return playbackMode;
	}

	public void setEngine(int engine) {
		// Only a change is sent; blockingSendMessages waits for the player thread to handle
		// message 414 on the speed processor.
		if (engine != this.engine.mode) {
			Logger.info("setEngine: %s", EngineNames.engineName(engine));
			this.engine.mode = engine;
			this.engine.player.blockingSendMessages(new ExoPlayer.ExoPlayerMessage(this.engine.speedProcessor, 414, engine));
		}
	}

	@Override
	public int getPlaybackState() {
		return playbackState;
	}

	@Override
	public MediaQueue.MediaQueueItem getCurrentItem() {
		return currentItem;
	}

	@Override
	public MediaQueue getCurrentPlaylist() {
		return mediaQueue;
	}

	@Override
	public void onFocusChanged(int focusChange) {
		// Case 0 pauses only while playing and sets pendingPlay so case 2 can resume. Case 1
		// halves the volume. Case 2 resumes a paused, focus-held play and restores full volume.
		// Other values are ignored.
		switch (focusChange) {
			case 0:
				if (playbackState == STATE_PLAYING) {
					pendingPlay = true;
					engine.setPlayWhenReady(false);
					return;
				}
				break;
			case 1:
				engine.setRendererVolume(0.5f);
				return;
			case 2:
				if (playbackState == STATE_PAUSED && pendingPlay) {
					engine.setPlayWhenReady(true);
					pendingPlay = false;
				}
				engine.setRendererVolume(1.0f);
				break;
			default:
				break;
		}
	}

	/**
	 * When focus is refused, pendingPlay records the request; only a later focus change 2 in the
	 * paused state starts playback.
	 */
	private void requestPlay() {
		if (audioFocus.requestFocus()) {
			pendingPlay = false;
			engine.setPlayWhenReady(true);
		} else {
			pendingPlay = true;
		}
	}

	/**
	 * Sends onPlaybackCompleted to every listener as a general refresh after loop or
	 * bookmark-window changes.
	 */
	private void notifyListeners() {
		for (int i=0, len=listeners.size(); i<len; i++) {
			listeners.get(i).onPlaybackCompleted();
		}
	}

	@Override
	public void onBookmarkChanged(Bookmark bookmark, int action) {
		// Action 2 on either loop boundary resets the whole loop before listeners hear of it;
		// every action is then forwarded.
		if (action == 2) {
			TransitionProgress window = loopController.window;
			if (window.startSegment != null
					&& window.startSegment.id.equals(bookmark.id)) {
				loopController.reset();
			} else if (window.endSegment != null
					&& window.endSegment.id.equals(bookmark.id)) {
				loopController.reset();
			}
		}
		for (int i=0, len=listeners.size(); i<len; i++) {
			listeners.get(i).onBookmarkAction(bookmark, action);
		}
	}

	private void unregisterNoisyReceiver() {
		if (receiverRegistered) {
			context.unregisterReceiver(noisyReceiver);
			receiverRegistered = false;
		}
	}

	@Override
	public void onStateChanged(boolean playWhenReady, int state) {
		boolean ready = false;
		// Promotion waits until the engine reports a state other than 1 or 4. Reloading the same
		// item keeps its bookmarks, because the store is rebuilt only when the item object
		// changes.
		if (pendingItem != null && state != 1 &&
				state != 4) {
			boolean mediaChanged = currentItem != pendingItem;
			currentItem = pendingItem;
			pendingItem = null;
			if (mediaChanged) {
				bookmarks.byId.clear();
				bookmarks.markersByPosition.clear();
				bookmarks.plainByPosition.clear();
				// Bookmarks are fetched synchronously from the PlaylistSource for the newly
				// current item.
				List<Bookmark> fetchedBookmarks = listener.fetchBookmarks(currentItem.getId());
				long duration = currentItem.getDuration();
				bookmarks.byId.clear();
				bookmarks.markersByPosition.clear();
				bookmarks.plainByPosition.clear();
				bookmarks.startBookmark = null;
				bookmarks.endBookmark = null;
				// Detach the listener so loading the stored bookmarks sends no change events
				BookmarkStore.BookmarkListener savedListener = bookmarks.listener;
				bookmarks.listener = null;
				// The tail sentinel sits at the item's duration before stored bookmarks are added
				// back.
				bookmarks.tailSentinel = Bookmark.ofPosition(duration);
				for (Bookmark bookmark : fetchedBookmarks) {
					bookmarks.addBookmark(bookmark);
				}
				bookmarks.listener = savedListener;
				// Reapplied after loading so the loop controller sees the new bookmark set.
				applyLoopSettings();
			}
		}
		if (itemLoading && state == 3) {
			itemLoading = false;
		}
		int playbackState;
		// State 1 maps to 3 after halt and to STATE_STOPPED otherwise.
		if (state == 1) {
			if (stopRequested) {
				stopRequested = false;
				playbackState = 3;
			} else {
				playbackState = STATE_STOPPED;
			}
		} else if (state == 4) {
			// When an item ends, mode 0 plays the next item or reloads the current one paused at
			// the end of the queue, mode 1 reloads the current one paused, other modes except 3
			// replay it, and mode 3 moves to the next item or wraps to index 0. After a load the
			// method returns early, leaving playbackState for the next callback.
			if (mediaQueue != null && currentItem != null) {
				if (playbackMode != 3) {
					switch (playbackMode) {
						case 0:
							MediaQueue.MediaQueueItem initialItem = nextItem();
							if (initialItem != null) {
								loadPlaylist(initialItem.getId(), engine.isPlaying());
							} else {
								loadPlaylist(currentItem.getId(), false);
							}
							break;
						case 1:
							loadPlaylist(currentItem.getId(), false);
							break;
						default:
							loadPlaylist(currentItem.getId(), true);
							break;
					}
					ready = true;
				} else {
					MediaQueue.MediaQueueItem initialItem = nextItem();
					if (initialItem != null) {
						loadPlaylist(initialItem.getId(), engine.isPlaying());
						ready = true;
					} else if (mediaQueue.size() > 0) {
						loadPlaylist(mediaQueue.getItem(0).getId(), engine.isPlaying());
						ready = true;
					}
				}
			}
			if (ready) return;
			// Reached when the queue or current item is missing or mode 3 found an empty queue.
			playbackState = 3;
		} else if (playWhenReady) {
			playbackState = STATE_PLAYING;
		} else {
			playbackState = STATE_PAUSED;
		}
		// Leaving STATE_STOPPED registers the receiver; the flag prevents a second registration.
		if(this.playbackState == STATE_STOPPED && playbackState != STATE_STOPPED) {
			if (!receiverRegistered) {
				context.registerReceiver(noisyReceiver, noisyFilter);
				receiverRegistered = true;
			}
		}
		// Entering STATE_STOPPED drops the queue, current item and loop, and unregisters the
		// receiver.
		if (this.playbackState != STATE_STOPPED && playbackState == STATE_STOPPED) {
			mediaQueue = null;
			currentItem = null;
			loopController.reset();
			unregisterNoisyReceiver();
		}
		if (this.playbackState != 3
				&& playbackState == 3) {
			currentItem = null;
        	loopController.reset();
		}
		// Focus is kept when pendingPlay is set, so a focus-loss pause can resume without a new
		// request.
		if (this.playbackState == STATE_PLAYING && playbackState != STATE_PLAYING && !pendingPlay) {
			audioFocus.abandonFocus();
		}
		if (this.playbackState != STATE_PLAYING && playbackState == STATE_PLAYING) {
			loopController.startPolling(playbackState);
		}
		this.playbackState = playbackState;
		// Listeners hear of a change only when the state or the current item differs from the last
		// notification.
		if (this.playbackState != lastState || currentItem != lastNotifiedItem) {
			for (int i = 0, len = listeners.size(); i < len; i++) {
				listeners.get(i).onPlaybackStatusChanged(this.playbackState);
			}
			lastState = this.playbackState;
			lastNotifiedItem = currentItem;
		}
	}

	@Override
	public void onAudioSessionId(int audioSessionId) {
		EqualizerManager manager = equalizer;
		// Rebuilds the equalizer only for a new session id; id 0 leaves none. Stored EQ_SETTINGS
		// are applied when they parse, and break rebuild skips the preset fallback. A parse
		// failure is reported and the "Flat" preset is used, or preset 0 when getPresetNames lacks
		// "Flat" and indexOf returns -1.
		if (audioSessionId != manager.audioSessionId) {
			manager.audioSessionId = audioSessionId;
			Logger.debug("rebuildEqualizer - rebuilding for audioSessionId=%d", manager.audioSessionId);
			rebuild: {
				if (manager.equalizer != null) {
					manager.equalizer.release();
				}
				if (manager.audioSessionId == 0) {
					manager.equalizer = null;
				} else {
					manager.equalizer = new Equalizer(0, manager.audioSessionId);
					manager.equalizer.setEnabled(true);
					String settings = manager.preferences.getString("EQ_SETTINGS", null);
					if (settings != null) {
						try {
							manager.equalizer.setProperties(new Equalizer.Settings(settings));
							break rebuild;
						} catch (IllegalArgumentException e) {
							Logger.report(ReportedException.newWithCause(e,
							        "setProperties call failed; using defaults - strSettings=%s", settings));
						}
					}
					short flatPreset = (short) manager.getPresetNames().indexOf("Flat");
					manager.equalizer.usePreset(flatPreset < 0 ? (short) 0 : flatPreset);
				}
			}
			// The band loop only logs each band's level, range and centre frequency; nothing is
			// changed.
			if (manager.equalizer != null) {
				Logger.debug("numberOfBands = %d", manager.equalizer.getNumberOfBands());
				short numberOfBands = manager.equalizer.getNumberOfBands();
				for (short band = 0; band < numberOfBands; band++) {
					short[] bandLevelRange = manager.equalizer.getBandLevelRange();
					Logger.debug("band %d :: currentLevel=%d, lower=%d, upper=%d, centerFreq=%d", band,
					        manager.equalizer.getBandLevel(band), bandLevelRange[0],
					        bandLevelRange[1], manager.equalizer.getCenterFreq(band));
				}
			}
		}
	}

	@Override
	public void onError(Exception ex) {
		// The error is logged and shown as a toast; playback state is left to the engine's own
		// state callbacks.
		Logger.infoWithCause(ex, "onError");
		Toast.makeText(context, R.string.playback_error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Both the queue and the current item must be set or Preconditions throws. Without shuffle the
	 * queue's own next item is used; with it, nextIndex returning -1 ends the order and yields
	 * null.
	 */
	private MediaQueue.MediaQueueItem nextItem() {
		Preconditions.checkNotNull(mediaQueue);
		Preconditions.checkNotNull(currentItem);
		if (!shuffleEnabled) return mediaQueue.next(currentItem);
		int position = shuffleOrder.nextIndex(currentItem.getPosition());
		return position != -1 ? mediaQueue.getItem(position) : null;
	}

	/**
	 * Pauses only while playing and does not set pendingPlay, so regaining audio focus will not
	 * restart playback after headphones are unplugged.
	 */
	private final class NoisyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				Logger.info("Headphones disconnected");
				if (playbackState == STATE_PLAYING) {
					engine.setPlayWhenReady(false);
				}
			}
		}
	}
}
