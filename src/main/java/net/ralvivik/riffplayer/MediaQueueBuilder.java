/*
 * Builds stored Realm play queues from song lists off the main thread and reports the results
 * through a Handler. buildQueueAsync and buildQueueFromTracks run buildAndRelease on the executor.
 * It creates a named queue, finds the starting track and posts notifyQueueReady to the handler.
 * buildQueueWithCallback collects tracks on the executor, then on the handler appends them through
 * MediaQueues.addToQueueAfterAsync and reports to its QueuingDoneListener. All calls share the
 * single ready-listener field.
 */
package net.ralvivik.riffplayer;

import timber.log.Timber;
import android.os.Handler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import net.ralvivik.riffcommon.medialib.CursorBackedList;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffplayer.data.queue.MediaQueues;
import net.ralvivik.riffplayer.data.queue.StoredQueue;
import net.ralvivik.riffplayer.data.queue.StoredQueueTrack;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;

public final class MediaQueueBuilder {
	private final ExecutorService executor;
	private final Handler handler;
	/**
	 * Each buildQueueAsync and buildQueueFromTracks call overwrites this field, and it is read
	 * only when the posted notification runs. A pending build therefore reports to whichever
	 * listener was stored last.
	 */
	private MediaQueueReadyListener mediaQueueListener;
	/**
	 * closeRealmAndNotify skips the done callback while this is true.
	 */
	private boolean cancelled;

	public MediaQueueBuilder(ExecutorService executor, Handler handlerFactory) {
		this.executor = executor;
		this.handler = handlerFactory;
	}

	public interface MediaQueueReadyListener {
		void onMediaQueueReadyListener(final String queueUuid, final int totalTracks,
		                               final String initialTrackUuid);
	}

	public interface QueuingDoneListener {
		public void onQueuingDone(String qUuid, int tracks);
	}

	public void buildQueueAsync(final CursorBackedList<Song> tracksSource,
	                            final String srcName,
	                            final Song trackInSrc,
	                            final MediaQueueReadyListener listener) {
		this.mediaQueueListener = listener;
		submitLogged("buildQueueAsync", () -> buildQueueFromQuery(tracksSource, srcName, trackInSrc));
	}

	/** Runs the build on the executor; a failure is logged under the entry point's name. */
	private void submitLogged(String entryPoint, Runnable build) {
		// submit would keep any exception in the returned Future, which is dropped here, so this
		// catch is what logs RuntimeExceptions from a build.
		executor.submit(() -> {
			try {
				build.run();
			} catch (RuntimeException e) {
				Timber.e(e, "%s - Failed to build queue", entryPoint);
			}
		});
	}

	private void buildQueueFromQuery(final CursorBackedList<Song> tracksSource,
	                                 final String srcName,
			                         final Song trackInSrc) {
		buildAndRelease(collectTracks(tracksSource), srcName, trackInSrc);
	}

	public void buildQueueFromTracks(final List<Song> tracks,
	                                 final String srcName,
	                                 final MediaQueueReadyListener listener) {
		mediaQueueListener = listener;
		submitLogged("buildQueueFromTracks", () -> buildQueue(tracks, srcName, null));
	}

	private void buildQueue(final List tracks,
	                        final String srcName,
	                        final Song trackInSrc) {
		buildAndRelease(tracks, srcName, trackInSrc);
	}

	public void buildQueueWithCallback(final String srcName,
	                                   final CursorBackedList<Song> tracksSource,
			                           final QueuingDoneListener listener) {
		submitLogged("buildQueueWithCallback", () -> postQueueFromQuery(tracksSource, srcName, null, listener));
	}

	private void postQueueFromQuery(final CursorBackedList tracksSource,
	                                final String srcName,
	                                final String afterUuid,
			                        final QueuingDoneListener listener) {
		final List tracks = collectTracks(tracksSource);
		// The tracks are read on the executor thread, and the queue write and callback happen on
		// the handler's thread.
		handler.post(() -> postQueueing(srcName, tracks, afterUuid, listener));
	}

	private void postQueueing(final String srcName,
	                          final List tracks,
	                          final String afterUuid,
	                          final QueuingDoneListener listener) {
		buildRealmQueue(srcName, tracks, afterUuid, listener);
	}

	public void buildRealmQueue(final String srcName,
			final List<Song> tracks,
			final String afterUuid,
			final QueuingDoneListener listener) {
		// This Realm stays open until the asynchronous add finishes, and closeRealmAndNotify
		// closes it there.
		final io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
		MediaQueues.addToQueueAfterAsync(realm, tracks, srcName, afterUuid, s -> {
			closeRealmAndNotify(realm, listener, srcName, tracks, s);
		});
	}

	private void closeRealmAndNotify(final io.realm.Realm realm, final QueuingDoneListener listener,
			final String srcName, final List tracks, final String result) {
		realm.close();
		if (!cancelled) listener.onQueuingDone(srcName, tracks.size());
	}

	/**
	 * The source is closed even when getAll throws. An empty result is logged and replaced by an
	 * empty immutable list, and the caller still builds a queue from it.
	 */
	private static List<Song> collectTracks(final CursorBackedList<Song> tracksSource) {
		final List<Song> tracks;
		try {
			tracks = tracksSource.getAll();
		} finally {
			tracksSource.close();
		}
		if (tracks.isEmpty()) {
			Timber.e(ReportedException.newFormatted("doBgBuildAndReleaseSource - No tracks yielded by query"));
			return Collections.emptyList();
		}
		return tracks;
	}

	private void buildAndRelease(final List tracks,
	                             final String srcName,
	                             final Song trackInSrc) {
		final String queueUuid;
		final String trackUuid;
		// try-with-resources closes the Realm before the post, so only the uuid strings leave this
		// block.
		try (io.realm.Realm realm = io.realm.Realm.getDefaultInstance()) {
			final StoredQueue newSource = MediaQueues.createNamedStoredQueue(realm, tracks, srcName);
			queueUuid = newSource.getUuid();
			trackUuid = findTrackInQueueIfAny(newSource, trackInSrc);
		}
		if (trackInSrc != null && trackUuid == null) {
			Timber.e(ReportedException.newFormatted("MediaQueue Item not found in created queue"));
		}
		// When no start track was asked for or none matched, the listener receives this fixed
		// string in place of a track uuid.
		final String finalTrackUuid = trackUuid == null ? "INITIAL_ITEM_UUID_FIRST" : trackUuid;
		handler.post(() -> notifyQueueReady(queueUuid, tracks, finalTrackUuid));
	}

	private void notifyQueueReady(String queueUuid, List tracks, String trackUuid) {
		if (mediaQueueListener != null) {
			mediaQueueListener.onMediaQueueReadyListener(queueUuid, tracks.size(), trackUuid);
		}
	}

	/**
	 * Returns the first queue track whose duration equals the template's fallbackDuration and
	 * whose size equals its size. Example: a template of size 4000 and duration 180000 skips a
	 * track of size 4000 and duration 179000 and matches the next track with both values equal. It
	 * returns null for a null template or when nothing matches.
	 */
	private static String findTrackInQueueIfAny(final StoredQueue newSource, final Song targetTrackTemplate) {
		if (targetTrackTemplate == null) return null;
		// Match by SIZE and DURATION.
		for (StoredQueueTrack queueTrack : newSource.getTracks()) {
			if (queueTrack.getMediaStoreHashDuration() != targetTrackTemplate.fallbackDuration) continue;
			if (queueTrack.getMediaStoreHashSize() != targetTrackTemplate.size) continue;
			return queueTrack.getUuid();
		}
		return null;
	}
}
