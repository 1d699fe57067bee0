/*
 * Realm-stored entry for one song in a queue, keyed by its own uuid. It holds display text, the
 * song uri, an album art uri, the duration, offsets, a missing-fields flag and two hash fields
 * that favorites lookups match on. MediaQueues creates tracks from songs and links them into a
 * StoredQueue's tracks list; owningQueue is the inverse of that link. Public getters go through
 * the single-letter accessors, which a RealmObjectProxy subclass overrides to read the database.
 */
package net.ralvivik.riffplayer.data.queue;

import android.provider.MediaStore;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.StoredQueueTrackRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.io.File;

public class StoredQueueTrack extends RealmObject implements StoredQueueTrackRealmProxyInterface {

    /**
     * Built by appending one more path segment to MediaStore's external audio content uri.
     */
    public static final String BASE_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            + File.separator + "2147483647";

    @PrimaryKey

    private String uuid;

    private String title;
    private String artist;
    private String album;
    /**
     * Holds the song's own uri, set from the song when the track is created.
     */
    private String source;
    /**
     * Holds the album art uri; collectArtKeys gathers a queue's art from this field.
     */
    private String uri;
    private int duration;
    /**
     * Both offsets are set to Float.MIN_VALUE when MediaQueues creates a track.
     */
    private float startOffset;
    private float endOffset;
    /**
     * Set through MediaQueues.updateMissingField.
     */
    private boolean missingFields;

    /**
     * Filled from the song's size and fallbackDuration, and matched as a pair by the favorites
     * query.
     */
    private int mediaStoreHashSize;

    private int mediaStoreHashDuration;

    /**
     * Realm fills this for managed objects with every StoredQueue whose tracks list holds the
     * track; the constructor assigns null only because the field is final, and unmanaged copies
     * keep that null.
     */
    @LinkingObjects("tracks")
    private final RealmResults<StoredQueue> owningQueue;

    public StoredQueueTrack() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        owningQueue = null;
    }

    @Override
    public String b() {
        return uuid;
    }

    @Override
    public String c() {
        return title;
    }

    @Override
    public String d() {
        return artist;
    }

    @Override
    public String e() {
        return album;
    }

    @Override
    public String f() {
        return source;
    }

    @Override
    public String g() {
        return uri;
    }

    @Override
    public int h() {
        return duration;
    }

    @Override
    public float i() {
        return startOffset;
    }

    @Override
    public float j() {
        return endOffset;
    }

    @Override
    public boolean l() {
        return missingFields;
    }

    @Override
    public int m() {
        return mediaStoreHashSize;
    }

    @Override
    public int n() {
        return mediaStoreHashDuration;
    }

    @Override
    public void a(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void b(String title) {
        this.title = title;
    }

    @Override
    public void c(String artist) {
        this.artist = artist;
    }

    @Override
    public void d(String album) {
        this.album = album;
    }

    @Override
    public void e(String source) {
        this.source = source;
    }

    @Override
    public void f(String uri) {
        this.uri = uri;
    }

    @Override
    public void a(int duration) {
        this.duration = duration;
    }

    @Override
    public void a(float startOffset) {
        this.startOffset = startOffset;
    }

    @Override
    public void b(float endOffset) {
        this.endOffset = endOffset;
    }

    @Override
    public void a(boolean missingFields) {
        this.missingFields = missingFields;
    }

    /**
     * The argument type picks the field: b(int) sets the size hash and c(int) the duration hash,
     * while b(String) and c(String) set title and artist.
     */
    @Override
    public void b(int mediaStoreHashSize) {
        this.mediaStoreHashSize = mediaStoreHashSize;
    }

    @Override
    public void c(int mediaStoreHashDuration) {
        this.mediaStoreHashDuration = mediaStoreHashDuration;
    }

    /**
     * removeFromFavorites takes the first entry of this list as the queue to remove the track
     * from.
     */
    public RealmResults getOwningQueues() {
        return owningQueue;
    }

    public String getUuid() {
        return b();
    }

    public String getTitle() {
        return c();
    }

    public String getArtist() {
        return d();
    }

    public String getSource() {
        return f();
    }

    public String getUri() {
        return g();
    }

    public int getDuration() {
        return h();
    }

    public float getStartOffset() {
        return i();
    }

    public float getEndOffset() {
        return j();
    }

    public boolean getMissingFields() {
        return l();
    }

    public int getMediaStoreHashSize() {
        return m();
    }

    public int getMediaStoreHashDuration() {
        return n();
    }
}
