/*
 * Static operations on queues stored in Realm: creating, copying, renaming, deleting, editing
 * tracks and managing favorites. Most public ...Async methods make any new uuid on the caller's
 * thread and then run a private worker in executeTransactionAsync, so that a success callback can
 * report the uuid; failures are only logged through ReportedException, and callbacks run only
 * after a commit. Workers look a queue up by uuid and throw IllegalArgumentException when it is
 * missing, which rolls the transaction back. After the tracks change, the worker updates count,
 * total duration and modified time in the BasicStoredQueue and rebuilds the art list. Favorites is
 * an ordinary queue with a fixed uuid whose tracks are matched by two hash fields.
 */
package net.ralvivik.riffplayer.data.queue;

import android.support.v4.util.ArraySet;

import logging.core.Logger;
import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import net.ralvivik.riffcommon.image.AlbumArtRequestHandler;
import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffcommon.medialib.TrackHash;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class MediaQueues {

    /**
     * Primary key of the favorites queue, which FavoritesQueueCreator creates; the favorites query
     * and addToFavorites use it to address that queue.
     */
    public static final String FIXED_UUID_FAVORITES = "67e4c2c0-c3ac-4706-a111-dad35dbc2a9e";
    /**
     * Values for BasicStoredQueue's type field: fresh and duplicated queues get NORMAL, named and
     * saved queues get PLAYLIST, and the favorites queue gets FAVORITES.
     */
    public static final int MEDIA_QUEUE_NORMAL = 0;
    public static final int MEDIA_QUEUE_PLAYLIST = 1;
    public static final int MEDIA_QUEUE_FAVORITES = 2;

    /**
     * Does not block: findFirstAsync returns an object at once whose fields load later, so it must
     * be loaded before it is read.
     */
    public static StoredQueue findStoredQueue(Realm background, String queueUuid) {
        return background.where(StoredQueue.class)
                .equalTo("uuid", queueUuid)
                .findFirstAsync();
    }

    /**
     * Runs synchronously between background.beginTransaction() and commitTransaction() or
     * cancelTransaction(). It returns the new queue or lets
     * the exception escape through the finally, so it never returns null.
     */
    public static StoredQueue createNamedStoredQueue(Realm background, List<Song> songs, String key) {
        StoredQueue storedQueue = null;
        // This uuid becomes the primary key of both the queue and its info object.
        String queueUuid = UUID.randomUUID().toString();
        background.beginTransaction();
        try {
            storedQueue = createActiveQueue(background, queueUuid, songs);
            // Stores the caller's key on the info object, replacing the empty key that
            // createActiveQueue set.
            storedQueue.c().c(key);
        } finally {
            // storedQueue is set only after createActiveQueue returns. A throw inside
            // createActiveQueue therefore takes the cancelTransaction() branch.
            if (storedQueue != null)
                background.commitTransaction();
            else
                background.cancelTransaction();
        }
        return storedQueue;
    }

    /**
     * The uuid is made before the transaction so the success path can hand it to the callback; on
     * failure the error is only logged and the callback is not called.
     */
    public static void createPlaylistAsync(Realm background, String playlistName, List<Song> playlistSongs, final CreateCallback callback) {
        final String playlistUuid = UUID.randomUUID().toString();
        background.executeTransactionAsync(bg -> populateNewPlaylist(playlistUuid, playlistSongs, playlistName, bg), () -> notifyCreateReady(callback, playlistUuid), MediaQueues::logCreatePlaylistError);
    }

    /**
     * Builds the queue as an active queue, then overrides the defaults: the type becomes PLAYLIST,
     * the name becomes the given one and the key stays empty.
     */
    private static void populateNewPlaylist(String playlistUuid, List playlistSongs, String playlistName, Realm bg) {
        StoredQueue newPlaylist = createActiveQueue(bg, playlistUuid, playlistSongs);
        newPlaylist.c().a(MEDIA_QUEUE_PLAYLIST);
        newPlaylist.c().b(playlistName);
        newPlaylist.c().c("");
    }

    /**
     * A null callback is allowed and is skipped.
     */
    private static void notifyCreateReady(CreateCallback callback, String playlistUuid) {
        if (callback != null) {
            callback.onCreateReady(playlistUuid);
        }
    }

    private static void logCreatePlaylistError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "createPlaylistAsync")
        );
    }

    /**
     * Turns an existing queue into a playlist in place, keeping its uuid and tracks; success and
     * failure are only logged, and there is no callback.
     */
    public static void upgradeToNamedAsync(Realm background, String queueUuid, String newName) {
        background.executeTransactionAsync(bg -> upgradeToNamed(queueUuid, newName, bg),
                () -> logUpgradeSuccess(),
                MediaQueues::logUpgradeError
        );
    }

    /**
     * Sets the name, type PLAYLIST and a new modified time, and leaves the creation time and key
     * as they were.
     */
    private static void upgradeToNamed(String queueUuid, String newName, Realm background) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (storedQueue == null || !RealmObject.isValid(storedQueue))
            throw new IllegalArgumentException("couldn't find media queue - " + queueUuid);
        BasicStoredQueue info = storedQueue.c();
        info.b(newName);
        info.a(MEDIA_QUEUE_PLAYLIST);
        info.c(System.currentTimeMillis());
        // Rebuilds the art list from the queue's current tracks.
        collectArtKeys(storedQueue);
    }

    private static void logUpgradeSuccess() {
        Logger.debug("upgradeStoredMediaQueueToNamed - success");
    }

    private static void logUpgradeError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "upgradeStoredMediaQueueToNamed")
        );
    }

    /**
     * The wrapper carries the new uuid into the completion so the caller learns which queue was
     * made; with a null callback nothing is wrapped and completion is skipped.
     */
    public static void saveAsPlaylistAsync(Realm background, String fromQueueUuid, String toPlaylistName, CreateCallback callback) {
        final String newPlaylistUuid = UUID.randomUUID().toString();
        CompletionCallback completion = callback == null ? null : new CreateCallbackWrapper(callback, newPlaylistUuid);
        executeTransactionAsync(background, "saveAsPlaylistAsync",
                bg -> saveAsPlaylist(fromQueueUuid, newPlaylistUuid, toPlaylistName, bg),
                completion
        );
    }

    /**
     * Copies the source queue under the new uuid, names it and marks it as a playlist, then writes
     * the detached copy in as new objects; the source queue stays as it was.
     */
    private static void saveAsPlaylist(String fromQueueUuid, String newPlaylistUuid, String toPlaylistName, Realm background) {
        StoredQueue newQueue = copyStoredQueueForUpdate(background, fromQueueUuid, newPlaylistUuid);
        newQueue.c().b(toPlaylistName);
        newQueue.c().a(MEDIA_QUEUE_PLAYLIST);
        newQueue.c().c("");
        background.copyToRealm(newQueue);
    }

    /**
     * Makes a NORMAL copy of the current queue and reports the new queue uuid together with the
     * new uuid of the copy of duplicateItemUuid, or null when no item was given or none matched.
     */
    public static void generateDuplicateQueueAsync(Realm background, String currentQueueUuid, final String duplicateItemUuid, final DuplicateCallback callback) {
        final String newQueueUuid = UUID.randomUUID().toString();
        // Filled in by the transaction with the uuid of the duplicated item, read once it succeeds.
        final String[] duplicateItemUuidStr = new String[1];
        executeTransactionAsync(background, "generateDuplicateQueueAsync",
                bg -> generateDuplicateQueue(currentQueueUuid, duplicateItemUuid, newQueueUuid, duplicateItemUuidStr, bg),
                () -> { if (callback != null) callback.onCreateReady(newQueueUuid, duplicateItemUuidStr[0]); }
        );
    }

    private static void generateDuplicateQueue(String currentQueueUuid, String duplicateItemUuid, String newQueueUuid, String[] duplicateItemUuidStr, Realm background) {
        StoredQueue currentQueue = background.where(StoredQueue.class).equalTo("uuid", currentQueueUuid).findFirst();
        if (currentQueue == null || !RealmObject.isValid(currentQueue))
            throw new IllegalArgumentException("couldn't find queue - " + currentQueueUuid);
        // -1 means not found; it stays -1 when duplicateItemUuid is null or matches no track.
        int duplicateItemIndex = -1;
        if (duplicateItemUuid != null) {
            int index = 0;
            // Scans by track uuid; a match on the third track gives index 2, and that index is
            // reused on the copy, whose tracks keep the same order.
            for (StoredQueueTrack item : (RealmList<StoredQueueTrack>) currentQueue.d()) {
                if (item.b().equals(duplicateItemUuid)) {
                    duplicateItemIndex = index;
                    break;
                }
                index++;
            }
        }
        StoredQueue newQueue = copyStoredQueueForUpdate(background, currentQueueUuid, newQueueUuid);
        newQueue.c().a(MEDIA_QUEUE_NORMAL);
        // Records the source queue in the key, as "playlist:" followed by the current queue's
        // uuid.
        newQueue.c().c(QueueKeys.playlistKey(currentQueueUuid));
        background.copyToRealm(newQueue);
        // Reads the track at the same index in the copy, which now holds a fresh uuid; with index
        // 2 this is the uuid of the copy's third track.
        duplicateItemUuidStr[0] = duplicateItemIndex != -1 ? ((StoredQueueTrack) newQueue.d().get(duplicateItemIndex)).b() : null;
    }

    /**
     * Makes an unmanaged deep copy with copyFromRealm and gives it new identities, so that a later
     * copyToRealm inserts new objects instead of colliding with the source's primary keys. The
     * queue and its info get the new uuid, both timestamps are set to now, the key is cleared and
     * every track gets a random uuid. Nothing is written here: the caller must copyToRealm the
     * result.
     */
    private static StoredQueue copyStoredQueueForUpdate(Realm background, String currentQueueUuid, String newQueueUuid) {
        StoredQueue currentQueue = background.where(StoredQueue.class).equalTo("uuid", currentQueueUuid).findFirst();
        if (currentQueue == null || !RealmObject.isValid(currentQueue))
            throw new IllegalArgumentException("couldn't find queue - " + currentQueueUuid);
        StoredQueue newQueue = background.copyFromRealm(currentQueue);
        newQueue.a(newQueueUuid);
        BasicStoredQueue newQueueInfo = newQueue.c();
        newQueueInfo.a(newQueueUuid);
        newQueueInfo.b(System.currentTimeMillis());
        newQueueInfo.c(System.currentTimeMillis());
        newQueueInfo.c("");
        // Each copied track needs its own primary key, since the source queue's tracks already use
        // the old ones.
        for (StoredQueueTrack item : (RealmList<StoredQueueTrack>) newQueue.d()) {
            item.a(UUID.randomUUID().toString());
        }
        return newQueue;
    }

    /**
     * Changes only the name and the modified time; success and failure are logged, and there is no
     * callback.
     */
    public static void renameStoredMediaQueueAsync(Realm background, String queueUuid, String newName) {
        background.executeTransactionAsync(bg -> renameStoredMediaQueue(queueUuid, newName, bg),
                () -> logRenameSuccess(),
                MediaQueues::logRenameError
        );
    }

    private static void renameStoredMediaQueue(String queueUuid, String newName, Realm background) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (storedQueue == null || !RealmObject.isValid(storedQueue))
            throw new IllegalArgumentException("couldn't find media queue - " + queueUuid);
        BasicStoredQueue info = storedQueue.c();
        info.b(newName);
        info.c(System.currentTimeMillis());
    }

    private static void logRenameSuccess() {
        Logger.debug("renameStoredMediaQueue - success");
    }

    private static void logRenameError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "renameStoredMediaQueue")
        );
    }

    /**
     * Deletes the queue, its info and its tracks in one transaction; the callback runs after
     * commit even when nothing was found, because those cases only log a warning.
     */
    public static void deleteStoredMediaQueueAsync(Realm background, final String queueUuid, CompletionCallback callback) {
        executeTransactionAsync(background, "deleteStoredMediaQueue",
                bg -> deleteStoredMediaQueue(queueUuid, bg),
                callback
        );
    }

    private static void deleteStoredMediaQueue(String queueUuid, Realm background) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (storedQueue == null) {
            Logger.warn("Can't find StoredQueue with uuid = ", queueUuid);
            return;
        }
        BasicStoredQueue basicStoredQueue = background.where(BasicStoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (basicStoredQueue == null) {
            Logger.warn("Can't find BasicStoredQueue with uuid = ", queueUuid);
            return;
        }
        // Iterates over a snapshot because deleting a track also drops it from the live tracks
        // list, which would shift the elements during a direct loop.
        for (StoredQueueTrack item : (OrderedRealmCollectionSnapshot<StoredQueueTrack>) storedQueue.d().createSnapshot()) {
            item.deleteFromRealm();
        }
        // The queue and its info are separate objects that share a uuid, so each must be deleted.
        storedQueue.deleteFromRealm();
        basicStoredQueue.deleteFromRealm();
    }

    /**
     * pos is zero-based.
     */
    public static void removeTrackByPosAsync(Realm background, String queueUuid, int pos) {
        background.executeTransactionAsync(bg -> removeTrackByPos(queueUuid, pos, bg),
                () -> logRemoveTrackSuccess(),
                MediaQueues::logRemoveTrackError
        );
    }

    private static void removeTrackByPos(String queueUuid, int pos, Realm background) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (storedQueue == null || !RealmObject.isValid(storedQueue))
            throw new IllegalArgumentException("couldn't find media queue - " + queueUuid);

        RealmList arr = storedQueue.d();
        // With 3 tracks, positions 0 to 2 pass and 3 throws, which rolls the transaction back.
        if (pos < 0 || pos >= arr.size()) {
            throw new IllegalArgumentException(String.format("invalid position - position=%d, size=%d", pos, arr.size()));
        }
        removeTrackFromQueue(storedQueue, (StoredQueueTrack) Objects.requireNonNull(arr.get(pos)));
    }

    private static void logRemoveTrackSuccess() {
        Logger.debug("removeTrackFromMediaQueueByPosAsync - success");
    }

    private static void logRemoveTrackError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "removeTrackFromMediaQueueByPosAsync")
        );
    }

    /**
     * Keeps the info in step with the list: the count drops by one and the track's duration is
     * subtracted, so a total of 600000 minus a 180000 track leaves 420000. The track is then
     * unlinked from this list and the art is rebuilt, since the track may have supplied one of the
     * four entries. The caller must have a transaction open.
     */
    private static void removeTrackFromQueue(StoredQueue storedQueue, StoredQueueTrack item) {
        BasicStoredQueue info = storedQueue.c();
        RealmList arr = storedQueue.d();
        info.b(info.e() - 1);
        info.a(info.f() - item.h());
        info.c(System.currentTimeMillis());
        arr.remove(item);
        collectArtKeys(storedQueue);
    }

    /**
     * Recomputes only the art list; there is no callback, and an unknown uuid is logged as an
     * error.
     */
    public static void refreshArtArrayAsync(Realm background, String queueUuid) {
        executeTransactionAsync(background, "updateArtArrayAsync",
                bg -> refreshArtArray(queueUuid, bg),
                null
        );
    }

    private static void refreshArtArray(String queueUuid, Realm background) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        if (storedQueue == null || !RealmObject.isValid(storedQueue))
            throw new IllegalArgumentException("couldn't find media queue - " + queueUuid);
        collectArtKeys(storedQueue);
    }

    public static void updateMissingFieldAsync(Realm background, String itemUuid, boolean missingFields) {
        executeTransactionAsync(background, "updateMissingField",
                bg -> updateMissingField(itemUuid, missingFields, bg),
                null
        );
    }

    /**
     * Blocking form: runs on the calling thread, and a missing item makes the exception leave
     * executeTransaction after the transaction is cancelled.
     */
    public static void updateMissingField(Realm background, String itemUuid, boolean missingFields) {
        background.executeTransaction(bg -> updateMissingField(itemUuid, missingFields, bg));
    }

    /**
     * Looks the item up by its own uuid across all queues.
     */
    private static void updateMissingField(String itemUuid, boolean missingFields, Realm background) {
        StoredQueueTrack item = background.where(StoredQueueTrack.class).equalTo("uuid", itemUuid).findFirst();
        if (item == null || !RealmObject.isValid(item))
            throw new IllegalArgumentException("couldn't find media queue item - " + itemUuid);
        item.a(missingFields);
    }

    /**
     * Shared wrapper: both outcomes are logged under jobName, and the completion, if given, runs
     * only after a successful commit.
     */
    private static void executeTransactionAsync(Realm background, String jobName, final Realm.Transaction transaction, CompletionCallback completion) {
        background.executeTransactionAsync(transaction,
                () -> logTransactionSuccess(jobName, completion),
                err -> logTransactionError(jobName, completion, err)
        );
    }

    private static void logTransactionSuccess(String jobName, CompletionCallback completion) {
        Logger.debug("%s - success", jobName);
        if (completion != null)
            completion.onComplete();
    }

    /**
     * Only reports the error; completion is not called on this path.
     */
    private static void logTransactionError(String jobName, CompletionCallback completion, Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "%s", jobName)
        );
    }

    // Keeps up to 4 distinct art uris of the queue's tracks, in track order.
    private static void collectArtKeys(StoredQueue storedQueue) {
        // The art list belongs to the managed info object, so clearing and refilling it writes to
        // the database and needs an open transaction.
        RealmList artKeys = storedQueue.c().g();
        artKeys.clear();

        // Holds the uris already taken; art uris A, A, B, C, B, D, E give A, B, C, D, and the loop
        // stops at the fourth.
        Set<String> albumIds = new ArraySet<>();
        for (StoredQueueTrack item : (RealmList<StoredQueueTrack>) storedQueue.d()) {
            // g() reads the track's uri field, which createQueueTrackWithUuid fills with the album
            // art uri.
            String uri = item.g();
            if (!albumIds.contains(uri)) {
                artKeys.add(uri);
                albumIds.add(uri);
                if (artKeys.size() >= 4)
                    break;
            }
        }
    }

    /**
     * Creates the info and the queue under the same primary key and adds one track per song in
     * list order; a uuid that is already in use makes createObject throw. The defaults are type
     * NORMAL, the name "Active Media Queue", an empty key and both timestamps set to now; count,
     * total duration and art are filled in after the loop.
     */
    private static StoredQueue createActiveQueue(Realm background, String queueUuid, List<Song> S) {
        BasicStoredQueue basicStoredQueue = background.createObject(BasicStoredQueue.class, queueUuid);
        basicStoredQueue.a(MEDIA_QUEUE_NORMAL);
        basicStoredQueue.b("Active Media Queue");
        basicStoredQueue.c("");
        long currentTime = System.currentTimeMillis();
        basicStoredQueue.b(currentTime);
        basicStoredQueue.c(currentTime);

        StoredQueue storedQueue = background.createObject(StoredQueue.class, queueUuid);
        storedQueue.a(basicStoredQueue);

        // The duration sum is kept in a long, matching the stored total.
        long totalDuration = 0;
        // Songs of 180000 and 240000 give a total of 420000, and the count set below is 2.
        for (Song s : S) {
            totalDuration += s.duration;
            StoredQueueTrack track = createQueueTrack(background, s);
            storedQueue.d().add(track);
        }

        // Each song became exactly one track, so the song list size is the track count.
        basicStoredQueue.b(S.size());
        basicStoredQueue.a(totalDuration);
        collectArtKeys(storedQueue);

        return storedQueue;
    }

    /**
     * Unlike createPlaylistAsync, the caller supplies the uuid, and the callback receives that
     * same value after commit.
     */
    public static void createEmptyPlaylistAsync(Realm background, final String playlistUuid, final String playlistName, final CreateCallback callback) {
        executeTransactionAsync(background, "createEmptyPlaylist",
                bg -> createEmptyPlaylist(playlistUuid, playlistName, bg),
                () -> { if (callback != null) callback.onCreateReady(playlistUuid); }
        );
    }

    private static void createEmptyPlaylist(String playlistUuid, String playlistName, Realm background) {
        createEmptyQueue(background, playlistUuid, MEDIA_QUEUE_PLAYLIST, playlistName, "");
    }

    /**
     * Package-private so that FavoritesQueueCreator can build the favorites queue under its fixed
     * uuid; no tracks are added, so the count and duration keep their zero defaults and the art
     * list is not filled.
     */
    static StoredQueue createEmptyQueue(Realm background, String queueUuid, int queueType, String queueTitle, String queueKey) {
        BasicStoredQueue basicStoredQueue = background.createObject(BasicStoredQueue.class, queueUuid);
        basicStoredQueue.a(queueType);
        basicStoredQueue.b(queueTitle);
        long currentTime = System.currentTimeMillis();
        basicStoredQueue.b(currentTime);
        basicStoredQueue.c(currentTime);
        basicStoredQueue.c(queueKey);

        StoredQueue storedQueue = background.createObject(StoredQueue.class, queueUuid);
        storedQueue.a(basicStoredQueue);
        return storedQueue;
    }

    /**
     * Runs the favorites hash query without blocking; the results fill in later.
     */
    public static RealmResults<StoredQueueTrack> findTracksByMediaStoreHash(Realm background, TrackHash mediaStoreHash) {
        return queryTracksByMediaStoreHash(background, mediaStoreHash).findAllAsync();
    }

    /**
     * Matches tracks whose two hash fields equal the hash and that are linked from the favorites
     * queue through the inverse owningQueue link.
     */
    private static RealmQuery<StoredQueueTrack> queryTracksByMediaStoreHash(Realm background, TrackHash mediaStoreHash) {
        return background.where(StoredQueueTrack.class).
                equalTo("mediaStoreHashSize", mediaStoreHash.size).
                equalTo("mediaStoreHashDuration", mediaStoreHash.duration).
                equalTo("owningQueue.uuid", FIXED_UUID_FAVORITES);
    }

    /**
     * Gives each new track a random primary key.
     */
    private static StoredQueueTrack createQueueTrack(Realm background, Song s) {
        return createQueueTrackWithUuid(background, s, UUID.randomUUID().toString());
    }

    /**
     * Copies the song into a new managed track: title, album, artist, the song uri into source,
     * the album art uri into uri, the duration, and the size and fallbackDuration into the two
     * hash fields; both offsets start at Float.MIN_VALUE. A trackUuid already in use makes
     * createObject throw.
     */
    private static StoredQueueTrack createQueueTrackWithUuid(Realm background, Song s, String trackUuid) {
        StoredQueueTrack track = background.createObject(StoredQueueTrack.class, trackUuid);
        track.b(s.title);
        track.d(s.album);
        track.c(s.artist);
        track.e(s.uri.toString());
        track.f(AlbumArtRequestHandler.albumArtUri(s.albumId).toString());
        track.a(s.duration);
        track.a(Float.MIN_VALUE);
        track.b(Float.MIN_VALUE);
        track.b(s.size != -1 ? s.size : -1);
        track.c(s.fallbackDuration != -1 ? s.fallbackDuration : -1);
        return track;
    }

    /**
     * The first inserted track's uuid is made here and passed to the callback after commit so the
     * caller can locate the inserted block; medias must be non-empty because its first song takes
     * this uuid.
     */
    public static void addToQueueAfterAsync(Realm background, List<Song> medias, String queueUuid, String afterTrackUuid, final ReadyCallback callback) {
        Preconditions.check(!medias.isEmpty());
        final String firstTrackUuid = UUID.randomUUID().toString();
        background.executeTransactionAsync(bg -> addToQueueAfter(medias, queueUuid, afterTrackUuid, firstTrackUuid, bg),
                () -> notifyReady(callback, firstTrackUuid),
                MediaQueues::logAddToQueueAfterError
        );
    }

    private static void addToQueueAfter(List medias, String queueUuid, String afterTrackUuid, String firstTrackUuid, Realm background) {
        insertTracksAfter(background, medias, queueUuid, afterTrackUuid, firstTrackUuid);
    }

    private static void notifyReady(ReadyCallback callback, String firstTrackUuid) {
        if (callback != null)
            callback.onReady(firstTrackUuid);
    }

    private static void logAddToQueueAfterError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "addToQueueAfterAsync")
        );
    }

    /**
     * Builds every track first, splices them in with a single addAll, then updates count, total,
     * modified time and art; a null insertAfterTrack appends at the end. A missing queue fails the
     * precondition.
     */
    private static void insertTracksAfter(Realm background, List<Song> medias, String queueUuid, String insertAfterTrack, String firstTrackUuid) {
        StoredQueue storedQueue = background.where(StoredQueue.class).equalTo("uuid", queueUuid).findFirst();
        Preconditions.checkNotNull(storedQueue);
        RealmList mediaArray = storedQueue.d();

        // The first track gets the caller's uuid so it can be found afterwards
        Song firstSong = medias.get(0);
        long duration = firstSong.duration;
        List<StoredQueueTrack> tracks = new ArrayList<>();
        tracks.add(createQueueTrackWithUuid(background, firstSong, firstTrackUuid));

        // Starts at 1 because the first song was handled above with the caller's uuid, and
        // duration already includes it.
        for (int i = 1, size = medias.size(); i < size; ++i) {
            Song s = medias.get(i);
            tracks.add(createQueueTrack(background, s));
            duration += s.duration;
        }

        // In [A, B, C], inserting after B finds index 1 and adds at 2, giving A, B, the new
        // tracks, C; an unknown uuid returns -1 and fails the precondition.
        if (insertAfterTrack != null) {
            int index = indexOfTrack(storedQueue, insertAfterTrack);
            Preconditions.check(index >= 0);
            mediaArray.addAll(index + 1, tracks);
        } else {
            mediaArray.addAll(tracks);
        }

        BasicStoredQueue basicStoredQueue = storedQueue.c();
        // Adds the number of new tracks and their summed duration to the stored totals.
        basicStoredQueue.b(basicStoredQueue.e() + tracks.size());
        basicStoredQueue.a(basicStoredQueue.f() + duration);
        basicStoredQueue.c(System.currentTimeMillis());
        collectArtKeys(storedQueue);
    }

    /**
     * Compares uuids one by one and returns -1 when no track matches.
     */
    private static int indexOfTrack(StoredQueue storedQueue, String trackUuid) {
        RealmList mediaArray = storedQueue.d();
        for (int i = 0, size = mediaArray.size(); i < size; ++i) {
            StoredQueueTrack track = (StoredQueueTrack) mediaArray.get(i);
            Preconditions.checkNotNull(track);
            if (track.b().equals(trackUuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs in the background without a callback; the overload below does the same work in a
     * transaction on the calling thread.
     */
    public static void removeFromFavoritesAsync(Realm background, TrackHash mediaStoreHash) {
        executeTransactionAsync(background, "removeFromFavorites",
                bg -> removeFromFavorites(mediaStoreHash, bg),
                null
        );
    }

    public static void removeFromFavorites(Realm background, TrackHash mediaStoreHash) {
        background.executeTransaction(bg -> removeFromFavorites(mediaStoreHash, bg));
    }

    /**
     * A missing match is logged as an error and the method returns normally, so the transaction
     * still commits.
     */
    private static void removeFromFavorites(TrackHash mediaStoreHash, Realm background) {
        StoredQueueTrack item = queryTracksByMediaStoreHash(background, mediaStoreHash).findFirst();
        if (item == null) {
            Logger.error(ReportedException.newFormatted("removeFromFavorites - StoredQueueTrack not in favorites"));
            return;
        }
        // The inverse link lists the queues that hold this track; the query has already limited
        // the match to tracks linked from favorites, and the first entry is used.
        StoredQueue owningQueue = (StoredQueue) Objects.requireNonNull(item.getOwningQueues()).get(0);
        if (!RealmObject.isValid(owningQueue))
            throw new IllegalArgumentException("invalid media queue obtained from item - " + owningQueue);
        // Uses the shared removal path so count, duration, modified time and art stay consistent.
        removeTrackFromQueue(owningQueue, item);
    }

    /**
     * addedSongs is filled inside the background transaction and read only by the success callback
     * after commit; on failure the error is logged and the callback is skipped.
     */
    public static void addToFavoritesAsync(Realm background, List<Song> medias, final AddFavoritesCallback callback) {
        Preconditions.check(!medias.isEmpty());
        final List<Song> addedSongs = new ArrayList<>();
        final String uuid = UUID.randomUUID().toString();
        background.executeTransactionAsync(bg -> addToFavorites(medias, addedSongs, uuid, bg),
                () -> notifyFavoritesAdded(callback, addedSongs, medias),
                MediaQueues::logAddToFavoritesError
        );
    }

    /**
     * Blocking form: the callback runs on the calling thread after commit, and is not reached if
     * the transaction throws.
     */
    public static void addToFavorites(Realm background, List<Song> medias, final AddFavoritesCallback callback) {
        Preconditions.check(!medias.isEmpty());
        final List<Song> addedSongs = new ArrayList<>();
        final String uuid = UUID.randomUUID().toString();
        background.executeTransaction(bg -> addToFavorites(medias, addedSongs, uuid, bg));
        notifyFavoritesAdded(callback, addedSongs, medias);
    }

    /**
     * Drops songs already in favorites by their hash, then appends the rest to the end of the
     * favorites queue, with uuid as the first new track's uuid. For three songs with one already a
     * favorite, two tracks are added and the callback gets 2 and 3.
     */
    private static void addToFavorites(List medias, List addedSongs, String uuid, Realm background) {
        for (Song song : (List<Song>) medias) {
            // only songs that aren't in the favorites yet are added
            if (queryTracksByMediaStoreHash(background, new TrackHash(song.size, song.fallbackDuration)).count() <= 0) {
                addedSongs.add(song);
            }
        }

        // With nothing new, the queue is left untouched; insertTracksAfter reads the first song,
        // so it needs a non-empty list.
        if (addedSongs.size() == 0)
            return;

        insertTracksAfter(background, addedSongs, FIXED_UUID_FAVORITES, null, uuid);
    }

    /**
     * Reports how many songs were added out of how many were given.
     */
    private static void notifyFavoritesAdded(AddFavoritesCallback callback, List addedSongs, List medias) {
        if (callback != null)
            callback.onAddFavoritesCompleted(addedSongs.size(), medias.size());
    }

    private static void logAddToFavoritesError(Throwable error) {
        Logger.error(
                ReportedException.newWithCause(error, "addToFavorites")
        );
    }

    public interface CreateCallback {
        void onCreateReady(String queueUuid);
    }

    /**
     * duplicateItemUuid is null when no matching item was copied.
     */
    public interface DuplicateCallback {
        void onCreateReady(String newQueueUuid, String duplicateItemUuid);
    }

    public interface ReadyCallback {
        void onReady(String itemUuid);
    }

    public interface AddFavoritesCallback {
        void onAddFavoritesCompleted(int addedSize, int size);
    }

    /**
     * Used by the shared transaction wrapper and called only after a successful commit.
     */
    public interface CompletionCallback {
        void onComplete();
    }
}
