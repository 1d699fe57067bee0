/*
 * Realm-stored summary of a setlist: a uuid primary key, creation and modification times, a name,
 * a song count, a total duration in ms and a list of artwork URIs. The short-named proxy-interface
 * overrides read and write these fields directly, and the named getters read the same fields, so
 * both views agree.
 */
package net.ralvivik.riffstudio.data;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.annotations.PrimaryKey;

// Setlist representation that holds a summary (song count, total duration) instead of the songs
// themselves.

public class BasicSetlist extends RealmObject implements io.realm.BasicSetlistRealmProxyInterface {

    @PrimaryKey

    private String uuid;
    private long createdAt, modifiedAt;
    private String name;
    private int songCount;
    private long totalDurationMs;
    private RealmList<String> artUris;

    public BasicSetlist() {
        // Only a Realm-generated proxy subclass passes this check and gets its object context
        // injected; a plain unmanaged instance skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * The overloads pick a field by argument type: a(5) sets songCount but a(5L) sets
     * totalDurationMs, so an int passed as a duration lands in the count.
     */
    @Override public void a(int songCount) { this.songCount = songCount; }
    @Override public void a(long totalDurationMs) { this.totalDurationMs = totalDurationMs; }
    @Override public void a(RealmList artUris) { this.artUris = artUris; }
    @Override public void a(String uuid) { this.uuid = uuid; }
    @Override public String b() { return uuid; }
    @Override public void b(long createdAt) { this.createdAt = createdAt; }
    @Override public void b(String name) { this.name = name; }
    @Override public String c() { return name; }
    @Override public void c(long modifiedAt) { this.modifiedAt = modifiedAt; }
    @Override public int d() { return songCount; }
    @Override public long e() { return totalDurationMs; }
    @Override public RealmList f() { return artUris; }
    @Override public long g() { return createdAt; }
    @Override public long h() { return modifiedAt; }

    // The named accessors the app's callers use, over the fields above.
    public String getUuid() { return uuid; }
    public String getName() { return name; }
    public int getSongCount() { return songCount; }
    public long getTotalDurationMs() { return totalDurationMs; }
    public RealmList<String> getArtworkUris() { return artUris; }
}
