/*
 * Keeps all setlist, song and bookmark reads and writes behind one Realm per repository, opened by
 * openRealm and released by closeRealm. Each setlist is stored as a RealmSetlist holding its song
 * list and a BasicSetlist holding its summary, under the same uuid. Each song is likewise a
 * BasicSong plus a RealmSetlistGroup whose entries are its bookmarks. Public writers pass a
 * private *Tx helper to executeTransactionAsync. The helper looks records up by "uuid", logs and
 * returns if one is missing, and after any change to a setlist's songs it adjusts that setlist's
 * summary counters and reruns updatePreviewImages.
 */
package net.ralvivik.riffstudio.data;

import android.support.v4.util.ArraySet;
import android.util.Log;

import io.realm.OrderedRealmCollectionSnapshot;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import logging.core.Logger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.ralvivik.riffcommon.medialib.Song;
import net.ralvivik.riffstudio.infra.MediaMatcher;
import net.ralvivik.riffstudio.infra.MediaStoreUtils;
import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import net.ralvivik.riffstudio.shared.PitchMath;
import net.ralvivik.riffstudio.shared.Preconditions;
import net.ralvivik.riffstudio.shared.Stopwatch;

/**
 * Isolates all setlist, song, and bookmark data access from the higher layers of the
 * application.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class SetlistRepository {

    // Null until openRealm and again after closeRealm. The other public instance methods check
    // that it is set before querying or starting a transaction, and addSongToSetlist does so
    // through its delegate.
    public Realm realm;

    // Process-wide, so only the first constructor call installs the default configuration; later
    // repositories reuse it.
    private static boolean schemaInitialized = false;

    // Runs as the configuration's initial-data callback, which Realm calls when it creates a new
    // database file. The fixed uuid gives the seeded setlist the same key in every fresh database.
    private static void createDefaultSetlist(Realm realm) {
        final String initialUuid = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";
        createSetlistRecords(realm, initialUuid, "Default Setlist");
    }

    public SetlistRepository() {
        if (!schemaInitialized) {
            // Schema version 6 goes together with SetlistMigration, which Realm runs for files
            // written under an older schema version.
            RealmConfiguration.Builder builder = new RealmConfiguration.Builder().schemaVersion(6L);
            builder.initialData(SetlistRepository::createDefaultSetlist);
            builder.migration(new SetlistMigration());
            Realm.setDefaultConfiguration(builder.build());
            schemaInitialized = true;
        }
    }

    public final void openRealm() {
        // Opening twice without closeRealm fails this check. getDefaultInstance returns a Realm
        // bound to the calling thread, so later calls on this repository belong on that same
        // thread.
        Preconditions.checkState(realm == null, null);
        realm = Realm.getDefaultInstance();
    }

    public final void closeRealm() {
        Preconditions.checkNotNull(realm);
        realm.close();
        // Clearing the field lets openRealm pass its check again, so a repository can be reopened
        // after it is closed.
        realm = null;
    }

    // ———————————————————————————————————————— Setlist CRUD ————————————————————————————————————— //

    public final RealmSetlist getSetlist(final String setlistUuid) {
        Preconditions.checkNotNull(realm);
        // findFirstAsync returns at once with an object that loads later, so callers must wait for
        // it to load before reading it.
        return realm.where(RealmSetlist.class).equalTo("uuid", setlistUuid).findFirstAsync();
    }

    public final RealmResults<BasicSetlist> getBasicSetlists() {
        Preconditions.checkNotNull(realm);
        // Async and sorted by the name field; Realm keeps these results live as setlists are
        // added, renamed or deleted.
        return realm.where(BasicSetlist.class).findAllSortedAsync("name");
    }

    // Both records are created with newUuid as their primary key, which is how the rest of this
    // class finds a setlist's pair, and createObject fails if that key already exists. a(0) and
    // a(0L) are different overloads, one int and one long, so both start at zero.
    private static void createSetlistRecords(final Realm realm, final String newUuid, final String name) {
        BasicSetlist basicSetlist = realm.createObject(BasicSetlist.class, newUuid);
        basicSetlist.b(name);
        long now = System.currentTimeMillis();
        basicSetlist.b(now);
        basicSetlist.c(now);
        basicSetlist.a(0);
        basicSetlist.a(0L);
        // The RealmSetlist links to its summary through setInstrument, and updatePreviewImages
        // later reaches the summary through getInstrument.
        realm.createObject(RealmSetlist.class, newUuid).setInstrument(basicSetlist);
    }

    public final void addSetlist(String setlistName) {
        Preconditions.checkNotNull(realm);
        // No callback is passed, so the new setlist shows up only through live queries such as
        // getBasicSetlists.
        realm.executeTransactionAsync(realm1 -> insertNewSetlist(setlistName, realm1));
    }

    private static void insertNewSetlist(String setlistName, Realm realm) {
        // A random uuid keeps the primary key unique, unlike the fixed one used by
        // createDefaultSetlist.
        final String newUuid = UUID.randomUUID().toString();
        createSetlistRecords(realm, newUuid, setlistName);
    }

    public final void renameSetlist(final String setlistUuid, final String newName) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 -> renameSetlistTx(setlistUuid, newName, realm1));
    }

    private static void renameSetlistTx(String setlistUuid, String newName, Realm realm) {
        BasicSetlist basicSetlist =
                realm.where(BasicSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        // A missing setlist is only logged, and the transaction commits with no change.
        if (basicSetlist == null) {
            Logger.error("Can't find BasicSetlist with uuid = ", setlistUuid);
            return;
        }
        basicSetlist.b(newName);
        basicSetlist.c(System.currentTimeMillis());
    }

    public final void deleteSetlist(final String setlistUuid) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 -> deleteSetlistTx(setlistUuid, realm1));
    }

    // Both records must exist before anything is deleted, so a setlist missing either half is left
    // as it is. Each song is removed along with its RealmSetlistGroup and that group's bookmark
    // entries, and then both setlist records are deleted.
    private static void deleteSetlistTx(String setlistUuid, Realm realm) {
        RealmSetlist realmSetlist =
                realm.where(RealmSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        if (realmSetlist == null) {
            Logger.error("Can't find Setlist with uuid = ", setlistUuid);
            return;
        }
        BasicSetlist basicSetlist =
                realm.where(BasicSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        if (basicSetlist == null) {
            Logger.error("Can't find BasicSetlist with uuid = ", setlistUuid);
            return;
        }
        // A snapshot keeps iteration stable while each BasicSong is deleted; otherwise each
        // deletion would drop a song from the live list mid-loop.
        OrderedRealmCollectionSnapshot<BasicSong> songs = realmSetlist.getSongs().createSnapshot();
        for (BasicSong basicSong : songs) {
            RealmSetlistGroup setlistGroup = realm.where(RealmSetlistGroup.class)
                    .equalTo("uuid", basicSong.b())
                    .findFirst();
            if (setlistGroup != null) {
                // Deleting the group does not delete the bookmarks in its entries list, so they
                // are deleted first.
                setlistGroup.getEntries().deleteAllFromRealm();
                setlistGroup.deleteFromRealm();
            }
            basicSong.deleteFromRealm();
        }
        realmSetlist.deleteFromRealm();
        basicSetlist.deleteFromRealm();
    }

    // ———————————————————————————————————————— Setlist song CRUD ———————————————————————————————— //

    public interface SetlistSongAddedListener {
        /**
         * Receives the uuid generated for the new song.
         */
        void onSetlistSongAdded(String songUuid);
    }

    public final void addSongToSetlist(String setlistUuid, Song song,
                                       SetlistSongAddedListener listener) {
        // Passes no error runnable, so failures are only reported through reportAddSongError.
        addSongToSetlistWithCallbacks(setlistUuid, song, listener, null);
    }

    public final void addSongToSetlistWithCallbacks(String setlistUuid, Song song,
                                                    SetlistSongAddedListener songAddedListener,
                                                    Runnable onError) {
        Preconditions.checkNotNull(realm);
        // The uuid is made here, outside the transaction, so the write and the success callback
        // use the same value.
        String newSongUuid = UUID.randomUUID().toString();
        // Realm runs the write on a background thread and delivers the two callbacks back on the
        // calling thread.
        realm.executeTransactionAsync(
                realm1 -> addSongToSetlistTx(setlistUuid, newSongUuid, song, realm1),
                () -> notifySongAdded(songAddedListener, newSongUuid),
                error -> reportAddSongError(onError, error)
        );
    }

    // If either setlist record is missing, the write ends early and commits nothing. The success
    // callback still passes newSongUuid to the listener, although no song has that uuid.
    private void addSongToSetlistTx(String setlistUuid, String newSongUuid, Song song, Realm realm) {
        final RealmSetlist realmSetlist = realm.where(RealmSetlist.class)
                .equalTo("uuid", setlistUuid).findFirst();
        if (realmSetlist == null) {
            Logger.error("Can't find Setlist with uuid = ", setlistUuid);
            return;
        }
        BasicSetlist basicSetlist = realm.where(BasicSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        if (basicSetlist == null) {
            Logger.error("Can't find BasicSetlist with uuid = ", setlistUuid);
            return;
        }
        BasicSong basicSong = realm.createObject(BasicSong.class, newSongUuid);
        // Null title, artist and album become empty strings. song.uri must be non-null, since
        // toString is called on it.
        basicSong.b(song.title != null ? song.title : "");
        basicSong.c(song.artist != null ? song.artist : "");
        basicSong.d(song.album != null ? song.album : "");
        basicSong.e(song.uri.toString());
        basicSong.f(song.displayName);
        basicSong.g(song.mimeType);
        basicSong.a(song.duration);
        basicSong.a(false);
        basicSong.a(1.0f);
        basicSong.b(1.0f);
        basicSong.c(song.size != -1 ? song.size : -1);
        basicSong.d(song.fallbackDuration != -1 ? song.fallbackDuration : -1);
        // The group gets the song's uuid as its primary key, so getFullSongSync and saveBookmarkTx
        // find it by the song uuid.
        realm.createObject(RealmSetlistGroup.class, newSongUuid).setSong(basicSong);
        // Appended at the end, so the new song's index equals the old list size, which is what
        // removeSongsFromSetlist indexes refer to.
        realmSetlist.getSongs().add(basicSong);
        // The summary's e() grows by the song's i() and its d() by one. removeSongsFromSetlistTx
        // and moveSongsBetweenSetlistsTx adjust the same pair with the same getters.
        basicSetlist.a(basicSetlist.e() + basicSong.i());
        basicSetlist.a(basicSetlist.d() + 1);
        basicSetlist.c(System.currentTimeMillis());
        updatePreviewImages(realmSetlist);
    }

    private static void notifySongAdded(SetlistSongAddedListener listener, String newSongUuid) {
        if (listener != null) listener.onSetlistSongAdded(newSongUuid);
    }

    // The error is wrapped under the "setlistAddSong" tag and reported before onError runs.
    private static void reportAddSongError(Runnable onError, Throwable error) {
        Throwable t = ReportedException.newWithCause(error, "setlistAddSong");
        Logger.report(t);
        if (onError != null) onError.run();
    }

    // indexes are positions in the setlist's song list when the transaction runs, which can differ
    // from the list at call time if other writes run first.
    public final void removeSongsFromSetlist(String setlistUuid, List<Integer> indexes) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 -> removeSongsFromSetlistTx(setlistUuid, indexes, realm1));
    }

    private void removeSongsFromSetlistTx(String setlistUuid, List indexes, Realm realm) {
        RealmSetlist realmSetlist =
                realm.where(RealmSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        if (realmSetlist == null) {
            Logger.error("Can't find setlist with uuid = ", setlistUuid);
            return;
        }
        BasicSetlist basicSetlist =
                realm.where(BasicSetlist.class).equalTo("uuid", setlistUuid).findFirst();
        if (basicSetlist == null) {
            Logger.error("Can't find BasicSetlist with uuid = ", setlistUuid);
            return;
        }
        List<String> removedSongUuids = new ArrayList<>();
        long totalDurationDelta = 0;
        // Positions are read from a snapshot, so deleting an earlier song does not shift later
        // ones. Each i from 0 to size-1 is tested with contains. For songs [A, B, C] and indexes
        // [2, 0, 5, 0], A and C are removed, B stays, 5 is ignored and the repeated 0 counts once.
        OrderedRealmCollectionSnapshot<BasicSong> songs = realmSetlist.getSongs().createSnapshot();
        for (int i = 0, l = songs.size(); i < l; i++) {
            if (indexes.contains(i)) {
                final BasicSong basicSong = songs.get(i);
                totalDurationDelta += basicSong.i();
                removedSongUuids.add(basicSong.b());
                // Deleting the BasicSong also drops it from the RealmSetlist's list.
                basicSong.deleteFromRealm();
            }
        }
        // Delete the matching RealmSetlistGroup records and their contents
        String[] removedSongUuidsArray =
                removedSongUuids.toArray(new String[indexes.size()]);
        // Each group shares its song's uuid, so one in() query finds the group of every removed
        // song.
        OrderedRealmCollectionSnapshot<RealmSetlistGroup> setlistGroups = realm.where(RealmSetlistGroup.class)
                .in("uuid", removedSongUuidsArray).findAll().createSnapshot();
        for (RealmSetlistGroup setlistGroup : setlistGroups) {
            setlistGroup.getEntries().deleteAllFromRealm();
            setlistGroup.deleteFromRealm();
        }
        // The count drops by the number of songs actually deleted, not by indexes.size(); in the
        // example above that is 2.
        basicSetlist.a(basicSetlist.d() - removedSongUuids.size());
        basicSetlist.a(basicSetlist.e() - totalDurationDelta);
        basicSetlist.c(System.currentTimeMillis());
        updatePreviewImages(realmSetlist);
    }

    // Songs are named by uuid here, not by index. They keep their records; only list membership
    // and the two summaries change.
    public final void moveSongsBetweenSetlists(String sourceSetlistUuid,
                                               String targetSetlistUuid,
                                               List<String> songUuids) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 ->
                moveSongsBetweenSetlistsTx(sourceSetlistUuid, targetSetlistUuid, songUuids, realm1));
    }

    // All four setlist records must exist, or the write logs and ends before moving anything.
    private void moveSongsBetweenSetlistsTx(String sourceSetlistUuid, String targetSetlistUuid,
                                            List songUuids, Realm realm) {
        // Source
        final RealmSetlist sourceSetlist = realm.where(RealmSetlist.class)
                .equalTo("uuid", sourceSetlistUuid).findFirst();
        if (sourceSetlist == null) {
            Logger.error("Can't find source setlist with uuid = ", sourceSetlistUuid);
            return;
        }
        BasicSetlist sourceBasicSetlist =
                realm.where(BasicSetlist.class).equalTo("uuid", sourceSetlistUuid).findFirst();
        if (sourceBasicSetlist == null) {
            Logger.error("Can't find source BasicSetlist with uuid = ", sourceSetlistUuid);
            return;
        }
        // Target
        final RealmSetlist targetSetlist = realm.where(RealmSetlist.class)
                .equalTo("uuid", targetSetlistUuid).findFirst();
        if (targetSetlist == null) {
            Logger.error("Can't find target setlist with uuid = ", targetSetlistUuid);
            return;
        }
        BasicSetlist targetBasicSetlist =
                realm.where(BasicSetlist.class).equalTo("uuid", targetSetlistUuid).findFirst();
        if (targetBasicSetlist == null) {
            Logger.error("Can't find target BasicSetlist with uuid = ", targetSetlistUuid);
            return;
        }
        // Move
        long totalDurationDelta = 0;
        for (Object songUuid : songUuids) {
            String songUuidStr = (String) songUuid;
            BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuidStr).findFirst();
            if (basicSong == null) {
                Logger.error("Can't find BasicSong to move with uuid = ", songUuidStr);
                // cancelTransaction discards the moves this loop has already made, so a missing
                // song leaves both setlists unchanged.
                realm.cancelTransaction();
                return;
            }
            // The song is added to the target even if it was not in the source list, and both
            // counts below shift by songUuids.size(). Callers must therefore pass only uuids from
            // the source setlist.
            sourceSetlist.getSongs().remove(basicSong);
            targetSetlist.getSongs().add(basicSong);
            // The summed delta is applied once to each summary: subtracted from the source and
            // added to the target.
            totalDurationDelta += basicSong.i();
        }
        // Update basic setlists
        sourceBasicSetlist.a(sourceBasicSetlist.d() - songUuids.size());
        sourceBasicSetlist.a(sourceBasicSetlist.e() - totalDurationDelta);
        sourceBasicSetlist.c(System.currentTimeMillis());
        updatePreviewImages(sourceSetlist);
        targetBasicSetlist.a(targetBasicSetlist.d() + songUuids.size());
        targetBasicSetlist.a(targetBasicSetlist.e() + totalDurationDelta);
        targetBasicSetlist.c(System.currentTimeMillis());
        updatePreviewImages(targetSetlist);
    }

    /** Re-runs updatePreviewImages for a Setlist without touching anything else. */
    public final void refreshSetlistPreview(String setlistUuid) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r -> refreshSetlistPreviewTx(setlistUuid, r));
    }

    private void refreshSetlistPreviewTx(String setlistUuid, Realm realm) {
        RealmSetlist realmSetlist = realm.where(RealmSetlist.class)
                .equalTo("uuid", setlistUuid).findFirst();
        // A missing setlist is skipped without logging, unlike the other helpers.
        if (realmSetlist != null) updatePreviewImages(realmSetlist);
    }

    // ———————————————————————————————————————— Song CRUD ———————————————————————————————————————— //

    public final BasicSong getSong(String songUuid) {
        Preconditions.checkNotNull(realm);
        // Async like getSetlist: the returned object loads later.
        return realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirstAsync();
    }

    // A blocking query on the calling thread that returns null for an unknown uuid. The finally
    // block logs the elapsed time even when the query throws.
    public final BasicSong getSongSync(final String songUuid) {
        Preconditions.checkNotNull(realm);
        Stopwatch stopwatch = Stopwatch.start(Log.DEBUG,
                "getSongSync - songUuid=" + songUuid);
        try {
            return realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        } finally {
            stopwatch.logElapsed();
        }
    }

    // The RealmSetlistGroup has the song's uuid, so the caller gets the song together with its
    // bookmark entries.
    public final RealmSetlistGroup getFullSongSync(final String songUuid) {
        Preconditions.checkNotNull(realm);
        Stopwatch stopwatch = Stopwatch.start(Log.DEBUG,
                "getFullSongSync - songUuid=" + songUuid);
        try {
            return realm.where(RealmSetlistGroup.class).equalTo("uuid", songUuid).findFirst();
        } finally {
            stopwatch.logElapsed();
        }
    }

    public final void setSongFlag(final String songUuid, boolean isFlagged) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r -> setSongFlagTx(songUuid, isFlagged, r));
    }

    private static void setSongFlagTx(String songUuid, boolean isFlagged, Realm realm) {
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        basicSong.a(isFlagged);
    }

    public final void setSongNames(final String songUuid,
                                   final String title, final String artist) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 -> setSongNamesTx(songUuid, title, artist, realm1));
    }

    private static void setSongNamesTx(String songUuid, String title, String artist, Realm realm) {
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        basicSong.b(title);
        basicSong.c(artist);
    }

    public final void setSongVolume(final String songUuid, final float volume) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(realm1 -> setSongVolumeTx(songUuid, volume, realm1));
    }

    private static void setSongVolumeTx(String songUuid, float volume, Realm realm) {
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        // The stored value is the ratio that PitchMath.semitonesToRatio computes from volume, not
        // volume itself.
        basicSong.b(PitchMath.semitonesToRatio(volume));
    }

    public final void setSongProgress(final String songUuid, final int newProgress) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r -> setSongProgressTx(songUuid, newProgress, r));
    }

    private static void setSongProgressTx(String songUuid, int newProgress, Realm realm) {
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        // Float division turns a percentage into a fraction: 50 becomes 0.5 and 33 becomes 0.33,
        // where integer division would give 0.
        basicSong.a(newProgress / 100f);
    }

    public final void setSongOption(final String songUuid, final boolean fileReset) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r -> setSongOptionTx(songUuid, fileReset, r));
    }

    private static void setSongOptionTx(String songUuid, boolean fileReset, Realm realm) {
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        basicSong.b(fileReset);
    }

    // ———————————————————————————————————————— Bookmark CRUD ———————————————————————————————————— //

    public final void saveBookmark(String songUuid, net.ralvivik.riffstudio.player.Bookmark bookmark) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r->saveBookmarkTx(songUuid, bookmark, r));
    }

    // The player bookmark's id becomes the primary key, so saving the same id twice makes
    // createObject throw and the whole write is dropped.
    private static void saveBookmarkTx(String songUuid, net.ralvivik.riffstudio.player.Bookmark createdBookmark, Realm realm) {
        RealmSetlistGroup setlistGroup =
                realm.where(RealmSetlistGroup.class).equalTo("uuid", songUuid).findFirst();
        if (setlistGroup == null) {
            Logger.error("Can't find song with uuid = ", songUuid);
            return;
        }
        final BasicSong song = setlistGroup.getSong();
        // The song's o() goes up by one here and down by one in decrementSongBookmarkCount, once
        // per bookmark.
        song.b(song.o() + 1);
        final Bookmark realmBookmark = realm.createObject(Bookmark.class, createdBookmark.id);
        // convertBookmarkTypeToRealm throws for unmapped types. That also drops the o() increment
        // above, since nothing from a failed transaction is kept.
        realmBookmark.a(convertBookmarkTypeToRealm(createdBookmark));
        realmBookmark.b(createdBookmark.label);
        // The long cast selects a(long), which sets position; an int argument would pick a(int),
        // which sets type. The int cast first narrows the value to int.
        realmBookmark.a((long) (int) createdBookmark.position);
        realmBookmark.c(song.b()); // parentSongUuid
        long now = System.currentTimeMillis();
        realmBookmark.b(now);
        realmBookmark.c(now);
        // Adding the bookmark to the group's entries lets deleteSetlistTx and
        // removeSongsFromSetlistTx delete it together with its song.
        setlistGroup.getEntries().add(realmBookmark);
    }

    /** Maps a player bookmark type (0, 3 or 4) to the stored type (0, 1 or 2). */
    private static int convertBookmarkTypeToRealm(net.ralvivik.riffstudio.player.Bookmark bookmark) {
        int type = bookmark.type;
        if (type == 0) {
            return 0;
        }
        switch (type) {
            case 3:
                return 1;
            case 4:
                return 2;
            default:
                // Types other than 0, 3 and 4 throw here, inside the caller's transaction.
                throw new IllegalArgumentException("non-convertible type: type=" + type + ", uuid=" + bookmark.id);
        }
    }

    public final void updateBookmark(net.ralvivik.riffstudio.player.Bookmark bookmarkBeingEdited) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r -> updateBookmarkTx(bookmarkBeingEdited, r));
    }

    // Only position, label and modifiedAt change; type and songUuid keep their stored values. The
    // new modifiedAt also makes this bookmark the newest one for findOldestBookmarks.
    private static void updateBookmarkTx(net.ralvivik.riffstudio.player.Bookmark bookmarkBeingEdited, Realm realm) {
        Bookmark bookmark = realm.where(Bookmark.class).equalTo("uuid", bookmarkBeingEdited.id).findFirst();
        if (bookmark == null) {
            Logger.error("Can't find bookmark with uuid = ", bookmarkBeingEdited.id);
            return;
        }
        // The same int-then-long cast as in saveBookmarkTx, so that a(long) is called.
        bookmark.a((long) (int) bookmarkBeingEdited.position);
        bookmark.b(bookmarkBeingEdited.label);
        bookmark.c(System.currentTimeMillis());
    }

    public final void removeBookmark(net.ralvivik.riffstudio.player.Bookmark bookmarkBeingEdited) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(r->removeBookmarkTx(bookmarkBeingEdited, r));
    }

    private static void removeBookmarkTx(net.ralvivik.riffstudio.player.Bookmark bookmarkBeingEdited, Realm realm) {
        final Bookmark bookmark = realm.where(Bookmark.class).equalTo("uuid", bookmarkBeingEdited.id).findFirst();
        if (bookmark == null) {
            Logger.error("Can't find bookmark with uuid = ", bookmarkBeingEdited.id);
            return;
        }
        // Deleting the bookmark there also drops it from its group's entries list.
        decrementSongBookmarkCount(realm, bookmark);
    }

    public interface OldBookmarkRemovedListener {
        /**
         * removedLoopUuid is null when no second loop bookmark was removed.
         */
        void onOldBookmarkRemoved(String oldestBookmarkUuid, String removedLoopUuid);
    }

    // Static and working on its own default Realm, so it needs no opened repository, only the
    // default configuration that a constructor has set. The Realm is closed in both the success
    // and the error callback. The array carries the removed uuids from the background write to the
    // success callback.
    public static void removeOldestBookmark(OldBookmarkRemovedListener removeListener) {
        String[] outOldestBookmarkAndLoopUuids = new String[2];
        Realm backgroundRealm =  Realm.getDefaultInstance();
        backgroundRealm.executeTransactionAsync(
                r -> findOldestBookmarks(outOldestBookmarkAndLoopUuids, r),
                () -> notifyOldBookmarkRemoved(backgroundRealm, removeListener, outOldestBookmarkAndLoopUuids),
                e -> logRemoveOldestError(backgroundRealm, e)
        );
    }

    // Bookmarks are sorted by modifiedAt ascending, so index 0 is the one created or edited
    // longest ago. With no bookmarks both slots stay null, and the listener is not called.
    private static void findOldestBookmarks(String[] outOldestBookmarkAndLoopUuids, Realm realm) {
        RealmResults<Bookmark> allBookmarks =
                realm.where(Bookmark.class).findAllSorted("modifiedAt", Sort.ASCENDING);
        Bookmark oldest = !allBookmarks.isEmpty() && allBookmarks.get(0) != null
                ? allBookmarks.get(0)
                : null;
        if (oldest == null) {
            Logger.error("Can't find an oldest bookmark");
            return;
        }
        // Loop bookmarks (types 1 and 2) are removed together with the next oldest loop
        Bookmark secondOldestLoop = null;
        if (oldest.c() == 1 || oldest.c() == 2) {
            // The partner may belong to any song. For types [1, 0, 2, 1] in modifiedAt order, the
            // bookmarks at positions 0 and 2 are removed; for [0, 1, 2] only position 0 is.
            for (int i = 1, l = allBookmarks.size(); i < l; i++) {
                Bookmark b = allBookmarks.get(i);
                if (b != null && (b.c() == 1 || b.c() == 2)) {
                    secondOldestLoop = b;
                    break;
                }
            }
        }

        // Uuids are copied out before decrementSongBookmarkCount, which ends by calling deleteFromRealm() on the
        // bookmark.
        outOldestBookmarkAndLoopUuids[0] = oldest.b();
        decrementSongBookmarkCount(realm, oldest);
        if (secondOldestLoop != null) {
            outOldestBookmarkAndLoopUuids[1] = secondOldestLoop.b();
            decrementSongBookmarkCount(realm, secondOldestLoop);
        }
    }

    // The background Realm is closed before the listener runs, and the listener is called only if
    // slot 0 was filled.
    private static void notifyOldBookmarkRemoved(Realm realm, OldBookmarkRemovedListener removedListener, String[] outOldestBookmarkAndLoopUuids) {
        Logger.info("bookmarkRemoveOldest - onSuccess");
        realm.close();
        if (removedListener != null && outOldestBookmarkAndLoopUuids[0] != null) {
            removedListener.onOldBookmarkRemoved(
                    outOldestBookmarkAndLoopUuids[0],
                    outOldestBookmarkAndLoopUuids[1]
            );
        }
    }

    // The error is logged only at info level, and the listener is not called.
    private static void logRemoveOldestError(Realm realm, Throwable error) {
        Logger.info("bookmarkRemoveOldest - onError");
        realm.close();
    }

    private static void decrementSongBookmarkCount(Realm realm, Bookmark bookmark) {
        // f() returns the bookmark's songUuid. A missing song is only logged, and deleteFromRealm() is still
        // called on the bookmark.
        String songUuid = bookmark.f();
        BasicSong basicSong = realm.where(BasicSong.class).equalTo("uuid", songUuid).findFirst();
        if (basicSong != null) {
            basicSong.b(basicSong.o() - 1);
        } else {
            Logger.error("Can't find song with uuid = ", songUuid);
        }
        bookmark.deleteFromRealm();
    }

    // Rebuilds the list reached through getInstrument().f() from scratch, so it must run inside a
    // write transaction; each caller here is a Tx helper. Songs are visited in list order, songs
    // whose j() is false are skipped, and each remaining song is keyed by e() + d(). A song's f()
    // is added if its key is new or empty, and the loop stops at four. Keys X, X, Y, "", "" add
    // the first, third, fourth and fifth songs.
    private static void updatePreviewImages(RealmSetlist realmSetlist) {
        RealmList previewUris = realmSetlist.getInstrument().f();
        previewUris.clear();
        ArraySet<String> seenAlbums = new ArraySet<>();
        for (BasicSong basicSong : realmSetlist.getSongs()) {
            if (!basicSong.j()) continue;
            String album = basicSong.e() + basicSong.d();
            if (seenAlbums.add(album) || album.isEmpty()) {
                previewUris.add(basicSong.f());
                if (previewUris.size() >= 4) break;
            }
        }
    }

    // ———————————————————————————————————————— Miscellaneous ———————————————————————————————————— //

    public final void cancelTransaction() {
        // Acts on this repository's realm, not on the background Realm that
        // executeTransactionAsync writes in.
        Preconditions.checkNotNull(realm);
        realm.cancelTransaction();
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    public interface BackupCallback extends ErrorCallback {
        void onSuccess();
    }

    // asyncCallback supplies both callbacks through method references, so it must be non-null. The
    // copy is made from a background Realm inside a write transaction.
    public final void writeBackup(File outputFile, BackupCallback asyncCallback) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(
                r->writeBackupTx(outputFile, r),
                asyncCallback::onSuccess,
                asyncCallback::onError
        );
    }

    private static void writeBackupTx(File outputFile, Realm realm) {
        Stopwatch stopwatch = Stopwatch.start(Log.INFO,
                "writeBackupAsync - outputFile=" + outputFile);
        try {
            // The stopwatch logs the elapsed time at info level even if writeCopyTo throws.
            realm.writeCopyTo(outputFile);
        } finally {
            stopwatch.logElapsed();
        }
    }

    // updatedCount is the number of songs whose stored uri changed, and totalCount is the number
    // of songs scanned.
    public static final class SyncResult {
        public final int updatedCount;
        public final int totalCount;
        public SyncResult(int updatedCount, int totalCount) {
            this.updatedCount = updatedCount;
            this.totalCount = totalCount;
        }
    }

    // Unlike the other writers, this runs executeTransaction synchronously, so it blocks the
    // calling thread until every song has been matched.
    public final SyncResult updateAudioUris(final MediaMatcher mediaMatcher, final boolean shouldSignAuthorTag) {
        Preconditions.checkNotNull(realm);
        // Slot 0 counts updated songs and slot 1 counts all songs. The lambda fills them, and
        // SyncResult reads them once realm.executeTransaction returns.
        final int[] counter = new int[2];
        realm.executeTransaction(r -> updateAudioUrisTx(counter, shouldSignAuthorTag, mediaMatcher, r));
        return new SyncResult(counter[0], counter[1]);
    }

    // With shouldSignAuthorTag, each song first gets e(MEDIA_URI), b(true) and a(false), and these
    // writes are kept even for songs that resolveMediaInfo cannot match. A song is updated and
    // counted only when the resolved uri string differs from f(). With 10 songs, where 3 resolve
    // to a new uri, 5 to the same one and 2 to nothing, the result is SyncResult(3, 10).
    private static void updateAudioUrisTx(final int[] counterOut, final boolean shouldSignAuthorTag, final MediaMatcher mediaMatcher, Realm realm) {
        final RealmResults<BasicSong> songs = realm.where(BasicSong.class).findAll();
        counterOut[1] = songs.size();
        for (BasicSong basicSong : songs) {
            if (shouldSignAuthorTag) {
                basicSong.e(BasicSong.MEDIA_URI);
                basicSong.b(true);
                basicSong.a(false);
            }
            Logger.debug("updateAudioUriSync - song=%s", basicSong.c());

            MediaStoreUtils.MediaInfo mediaInfo =
                    mediaMatcher.resolveMediaInfo(basicSong.p(), basicSong.q());
            if (mediaInfo == null) continue;
            String mediaUriStr = mediaInfo.uri.toString();

            if (!mediaUriStr.equals(basicSong.f())) {
                basicSong.e(mediaUriStr);
                basicSong.f(mediaInfo.title);
                basicSong.c(mediaInfo.size);
                basicSong.d(mediaInfo.duration);
                basicSong.a(false);
                counterOut[0]++;
            }
        }
    }

    // Looks each song up by f() and copies the fingerprint's size and duration into c() and d();
    // songs with no match keep their old values.
    private static void migrateToSongHashColumnsTx(final MediaMatcher mediaMatcher, Realm realm) {
        RealmResults<BasicSong> all = realm.where(BasicSong.class).findAll();
        for (BasicSong song : all) {
            MediaStoreUtils.MediaFingerprint mediaFingerprint = mediaMatcher.findMediaInfo(song.f());
            if (mediaFingerprint != null) {
                song.c(mediaFingerprint.size);
                song.d(mediaFingerprint.duration);
            }
        }
    }

    private static void invokeRunnable(Runnable r) {
        if (r != null) r.run();
    }

    // onComplete runs after a failure too, so it signals only that the migration finished, not
    // that it succeeded.
    private static void reportMigrationError(Runnable onComplete, Throwable error) {
        Throwable t = ReportedException.newWithCause(error, "migrateToSongHashColumns");
        Logger.report(t);
        if (onComplete != null) onComplete.run();
    }

    // The pass is a single async transaction, so if it throws partway through, no song's new
    // values are kept.
    public final void migrateToSongHashColumns(final MediaMatcher mediaMatcher, Runnable onComplete) {
        Preconditions.checkNotNull(realm);
        realm.executeTransactionAsync(
                r -> migrateToSongHashColumnsTx(mediaMatcher, r),
                () -> invokeRunnable(onComplete),
                e -> reportMigrationError(onComplete, e)
        );
    }
}
