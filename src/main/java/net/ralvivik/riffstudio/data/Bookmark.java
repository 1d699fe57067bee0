/*
 * A Realm record for one bookmark: uuid is its primary key, songUuid points at the owning
 * BasicSong, and createdAt and modifiedAt hold System.currentTimeMillis values written by
 * SetlistRepository. The one-letter interface methods read and write these fields. Several share a
 * name and differ only by argument type, so the argument's type decides which field a call sets.
 */
package net.ralvivik.riffstudio.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.BookmarkRealmProxyInterface;

public class Bookmark extends RealmObject implements BookmarkRealmProxyInterface {

    /**
     * Set once, when SetlistRepository calls realm.createObject(Bookmark.class, id), and matched
     * by the "uuid" queries there.
     */
    @PrimaryKey
    private String uuid;

    public String songUuid;
    public String name;

    public int type;
    public long position;

    /**
     * modifiedAt is the sort key of findOldestBookmarks, so each update moves a bookmark to the
     * newest end.
     */
    private long modifiedAt, createdAt;

    public Bookmark() {}

    // ———————————————————————————————————————— Methods ————————————————————————————————————————— //

    @Override
    public void a(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String b() {
        return this.uuid;
    }

    @Override
    public void b(long createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void c(long modifiedAt) {
        this.modifiedAt = modifiedAt;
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
    public void a(long position) {
        this.position = position;
    }

    @Override
    public void c(String songUuid) {
        this.songUuid = songUuid;
    }

    @Override
    public int c() {
        return type;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public long e() {
        return position;
    }

    @Override
    public String f() {
        return songUuid;
    }

    @Override
    public long g() {
        return createdAt;
    }

    @Override
    public long h() {
        return modifiedAt;
    }

    // The named accessors the app's callers use, over the fields above.
    public String getUuid() { return uuid; }
    public int getType() { return type; }
    public long getPosition() { return position; }
    /** The label that saveBookmarkTx keeps in name. */
    public String getLabel() { return name; }
}
