package net.ralvivik.riffstudio.data;

import io.realm.aj;
import io.realm.ao;
import io.realm.ar;
import io.realm.m;
import io.realm.n;
import io.realm.o;

import net.ralvivik.riffstudio.shared.Preconditions;

// Realm schema migration, applied step by step starting at the stored schema version.
// Migration details:
//
// version 0
// - createdAt/modifiedAt/artUris added to BasicSetlist, summary fields filled in
//
// version 1
// - add bookmarks to Song
// - add bookmarkCount to BasicSong
//
// version 2
// - add mediaStoreHashSize/mediaStoreHashDuration to BasicSong
//
// version 3
// - add createdAt/modifiedAt to NamedBookmark
//
// version 4
// - add songUuid reference to NamedBookmark
//
// version 5
// - add type to NamedBookmark

public final class SetlistMigration implements aj {
    // uuid of the setlist whose BasicSetlist summary is filled in by the first migration step
    private final static String GLOBAL_DEVICE_SETLIST_UUID = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";
    /**
     * The steps run as a chain. Each block ends by incrementing oldVersion, so a database at
     * version n runs step n and every later step in order. Steps 3 to 5 rely on the NamedBookmark
     * class that step 1 creates.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override public final void a(m realm, long oldVersion) {
        // One schema object serves every step, so fields added by an earlier step are visible to
        // later ones.
        ar schema = realm.g;
        // version 0
        if (oldVersion == 0) {
            // - createdAt/modifiedAt added to basic
            {
                ao basicSetlistSchema = schema.a("BasicSetlist");
                Preconditions.checkNotNull(basicSetlistSchema);
                basicSetlistSchema
                        .a("createdAt", long.class, new int[0])
                        .a("modifiedAt", long.class, new int[0])
                        .a("artUris", String.class);

                // Only the setlist with this uuid gets its summary filled. The step depends on
                // both the BasicSetlist row and the Setlist row with that uuid being present.
                n basicSetlist = realm
                        .a("BasicSetlist")
                        .a("uuid", GLOBAL_DEVICE_SETLIST_UUID)
                        .d();
                Preconditions.checkNotNull(basicSetlist);
                n dummy = realm
                        .a("Setlist")
                        .a("uuid", GLOBAL_DEVICE_SETLIST_UUID)
                        .d();
                Preconditions.checkNotNull(dummy);

                Iterable<n> songs = dummy.c("songs");
                int total = 0;
                long durationMs = 0;
                // Songs of 1000, 2000 and 3000 ms give songCount 3 and totalDurationMs 6000.
                for (n song : songs) {
                    total += 1;
                    durationMs += (int) song.a("durationMs");
                }
                // Read once, so createdAt and modifiedAt come out equal.
                long currentTimeMs = System.currentTimeMillis();
                basicSetlist.a("songCount", total);
                basicSetlist.a("totalDurationMs", durationMs);
                basicSetlist.a("createdAt", currentTimeMs);
                basicSetlist.a("modifiedAt", currentTimeMs);
            }
            oldVersion++;
        }

        // version 1
        if (oldVersion == 1) {
            // - add bookmarks to Song
            // - add bookmarkCount to BasicSong
            {
                ao songSchema = schema.a("Song");
                ao basicSongSchema = schema.a("BasicSong");
                Preconditions.checkNotNull(songSchema);
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                songSchema.a(
                        "bookmarks",
                        schema.b("NamedBookmark")
                            .a("uuid", String.class, o.c, o.b)
                            .a("name", String.class, o.c)
                            .a("position", long.class, new int[0]));
                // Existing BasicSong rows take the schema default for bookmarkCount; nothing is
                // counted from bookmarks here.
                basicSongSchema.a("bookmarkCount", int.class, new int[0]);
            }
            oldVersion++;
        }

        // version 2
        if (oldVersion == 2) {
            // - add mediaStoreHashSize/mediaStoreHashDuration to BasicSong
            {
                ao basicSongSchema = schema.a("BasicSong");
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                basicSongSchema
                        .a("mediaStoreHashSize", int.class, new int[0])
                        .a("mediaStoreHashDuration", int.class, new int[0]);
                // Every existing song gets -1 rather than the default 0 in both new fields.
                Iterable<n> results = realm.a("BasicSong").b();
                for (n song : results) {
                    song.a("mediaStoreHashSize", -1);
                    song.a("mediaStoreHashDuration", -1);
                }
            }
            oldVersion++;
        }

        // version 3
        if (oldVersion == 3) {
            // - add createdAt/modifiedAt to NamedBookmark
            {
                // Existing bookmarks keep the schema default for both timestamps; there is no
                // backfill.
                ao basicSongSchema = schema.a("NamedBookmark");
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                basicSongSchema
                        .a("createdAt", long.class, new int[0])
                        .a("modifiedAt", long.class, new int[0]);
            }
            oldVersion++;
        }

        // version 4
        if (oldVersion == 4) {
            // - add songUuid reference to NamedBookmark
            {
                ao bookmarkSchema = schema.a("NamedBookmark");
                Preconditions.checkNotNull(bookmarkSchema);
                bookmarkSchema.a("songUuid", String.class, o.c);
                // Fills songUuid by walking each Song's bookmarks list. A bookmark that is in no
                // Song's list keeps its default. A bookmark listed under several songs ends with
                // the uuid of the last song visited.
                Iterable<n> songs = realm.a("Song").b();
                for (n song : songs) {
                    String songUuid = song.b("uuid");
                    Iterable<n> bookmarks = song.c("bookmarks");
                    for (n bookmark : bookmarks) {
                        bookmark.a("songUuid", songUuid);
                    }
                }
            }
            oldVersion++;
        }

        // version 5
        if (oldVersion == 5) {
            // - add type to NamedBookmark
            {
                // This last step does not increment oldVersion. A step added after it needs that
                // increment here first.
                ao bookmarkSchema = schema.a("NamedBookmark");
                Preconditions.checkNotNull(bookmarkSchema);
                // The field is declared as boxed Integer, and every existing bookmark is then set
                // to 0.
                bookmarkSchema.a("type", Integer.class, o.c);
                Iterable<n> bookmarks = realm.a("NamedBookmark").b();
                for (n bookmark : bookmarks) {
                    bookmark.a("type", 0);
                }
            }
        }
    }
}
