/*
 * Realm-stored summary of one queue, keyed by the same uuid as its StoredQueue. It holds the name,
 * key, type, creation and modified times, track count, total duration and up to four art uris.
 * MediaQueues writes these fields through the overloaded single-letter setters. The public getters
 * read them back through the matching accessors, which a RealmObjectProxy subclass overrides for
 * managed objects.
 */
package net.ralvivik.riffplayer.data.queue;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.BasicStoredQueueRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

public class BasicStoredQueue extends RealmObject implements BasicStoredQueueRealmProxyInterface {

    @PrimaryKey

    private String uuid;

    private String name;

    /**
     * Empty for playlists and fresh queues; duplicated queues get "playlist:" plus the source
     * uuid, and createNamedStoredQueue stores the caller's key.
     */
    private String key;
    private long dateCreated;
    private long dateModified;

    /**
     * Holds one of the MEDIA_QUEUE_ values defined in MediaQueues.
     */
    private int type;

    /**
     * MediaQueues adds to or subtracts from these two on every track insert and removal, so they
     * follow the tracks list.
     */
    private int trackCount;
    private long totalDuration;

    /**
     * Holds up to four distinct album art uris, which collectArtKeys clears and refills in place.
     */
    private RealmList<String> artArray;

    public BasicStoredQueue() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String b() {
        return uuid;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public int c() {
        return type;
    }

    @Override
    public int e() {
        return trackCount;
    }

    @Override
    public long f() {
        return totalDuration;
    }

    @Override
    public RealmList g() {
        return artArray;
    }

    @Override
    public long h() {
        return dateCreated;
    }

    @Override
    public long i() {
        return dateModified;
    }

    @Override
    public String j() {
        return key;
    }

    @Override
    public void a(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void a(int type) {
        this.type = type;
    }

    @Override
    public void b(int trackCount) {
        this.trackCount = trackCount;
    }

    @Override
    public void a(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    @Override
    public void a(RealmList artArray) {
        this.artArray = artArray;
    }

    /**
     * The argument type picks the field: b(long) sets the creation time, b(int) the track count
     * and b(String) the name.
     */
    @Override
    public void b(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    @Override
    public void c(long dateModified) {
        this.dateModified = dateModified;
    }

    @Override
    public void c(String key) {
        this.key = key;
    }

    public String getUuid() {
        return b();
    }

    public String getName() {
        return d();
    }

    public int getType() {
        return c();
    }

    public int getTrackCount() {
        return e();
    }

    public long getTotalDuration() {
        return f();
    }

    public RealmList<String> getArtArray() {
        return g();
    }

    public long getDateCreated() {
        return h();
    }

    public long getDateModified() {
        return i();
    }

    public String getKey() {
        return j();
    }
}
