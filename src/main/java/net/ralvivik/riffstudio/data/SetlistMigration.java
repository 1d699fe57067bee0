/*
 * Upgrades the Realm schema through a chain of steps, one per stored version from 0 to 5. Each
 * step adds fields or classes and back-fills existing rows, then increments oldVersion so the
 * following step runs in the same call; starting at 2, for example, steps 2, 3, 4 and 5 run in
 * order. newVersion is never read, and the last step does not increment, so a step appended after
 * it would need that increment first. Each schema or object lookup is checked with
 * Preconditions.checkNotNull before use.
 */
package net.ralvivik.riffstudio.data;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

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

public final class SetlistMigration implements RealmMigration {
    // uuid of the setlist whose BasicSetlist summary is filled in by the first migration step
    private final static String GLOBAL_DEVICE_SETLIST_UUID = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";
    /**
     * The schema builders return the schema for chaining, and those return values are dropped.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override public final void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        // version 0
        if (oldVersion == 0) {
            // - createdAt/modifiedAt added to basic
            {
                RealmObjectSchema basicSetlistSchema = schema.get("BasicSetlist");
                Preconditions.checkNotNull(basicSetlistSchema);
                basicSetlistSchema
                        .addField("createdAt", long.class)
                        .addField("modifiedAt", long.class)
                        .addRealmListField("artUris", String.class);

                // The summary row and the full Setlist share this fixed uuid; only this one
                // BasicSetlist gets its summary and times filled in here.
                DynamicRealmObject basicSetlist = realm
                        .where("BasicSetlist")
                        .equalTo("uuid", GLOBAL_DEVICE_SETLIST_UUID)
                        .findFirst();
                Preconditions.checkNotNull(basicSetlist);
                DynamicRealmObject dummy = realm
                        .where("Setlist")
                        .equalTo("uuid", GLOBAL_DEVICE_SETLIST_UUID)
                        .findFirst();
                Preconditions.checkNotNull(dummy);

                Iterable<DynamicRealmObject> songs = dummy.getList("songs");
                int total = 0;
                long durationMs = 0;
                // Counts the songs and sums their durationMs into a long, so a total past the int
                // range still fits: songs of 1000, 2500 and 500 ms give songCount 3 and
                // totalDurationMs 4000.
                for (DynamicRealmObject song : songs) {
                    total += 1;
                    durationMs += song.getInt("durationMs");
                }
                // One timestamp serves both fields, so the migrated summary starts with createdAt
                // equal to modifiedAt.
                long currentTimeMs = System.currentTimeMillis();
                basicSetlist.set("songCount", total);
                basicSetlist.set("totalDurationMs", durationMs);
                basicSetlist.set("createdAt", currentTimeMs);
                basicSetlist.set("modifiedAt", currentTimeMs);
            }
            oldVersion++;
        }

        // version 1
        if (oldVersion == 1) {
            // - add bookmarks to Song
            // - add bookmarkCount to BasicSong
            {
                // NamedBookmark is created below, inside the Song bookmarks list field, with a
                // required uuid primary key, a required name and a long position.
                RealmObjectSchema songSchema = schema.get("Song");
                RealmObjectSchema basicSongSchema = schema.get("BasicSong");
                Preconditions.checkNotNull(songSchema);
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                songSchema.addRealmListField(
                        "bookmarks",
                        schema.create("NamedBookmark")
                            .addField("uuid", String.class, FieldAttribute.REQUIRED, FieldAttribute.PRIMARY_KEY)
                            .addField("name", String.class, FieldAttribute.REQUIRED)
                            .addField("position", long.class));
                basicSongSchema.addField("bookmarkCount", int.class);
            }
            oldVersion++;
        }

        // version 2
        if (oldVersion == 2) {
            // - add mediaStoreHashSize/mediaStoreHashDuration to BasicSong
            {
                RealmObjectSchema basicSongSchema = schema.get("BasicSong");
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                basicSongSchema
                        .addField("mediaStoreHashSize", int.class)
                        .addField("mediaStoreHashDuration", int.class);
                // Every existing BasicSong gets -1 in both new fields.
                Iterable<DynamicRealmObject> results = realm.where("BasicSong").findAll();
                for (DynamicRealmObject song : results) {
                    song.set("mediaStoreHashSize", -1);
                    song.set("mediaStoreHashDuration", -1);
                }
            }
            oldVersion++;
        }

        // version 3
        if (oldVersion == 3) {
            // - add createdAt/modifiedAt to NamedBookmark
            {
                // The schema fetched here is NamedBookmark; existing bookmarks are not back-filled
                // with times.
                RealmObjectSchema basicSongSchema = schema.get("NamedBookmark");
                Preconditions.checkNotNull(basicSongSchema);

                //noinspection ResultOfMethodCallIgnored
                basicSongSchema
                        .addField("createdAt", long.class)
                        .addField("modifiedAt", long.class);
            }
            oldVersion++;
        }

        // version 4
        if (oldVersion == 4) {
            // - add songUuid reference to NamedBookmark
            {
                RealmObjectSchema bookmarkSchema = schema.get("NamedBookmark");
                Preconditions.checkNotNull(bookmarkSchema);
                bookmarkSchema.addField("songUuid", String.class, FieldAttribute.REQUIRED);
                // The required songUuid is filled from each Song's own uuid by walking its
                // bookmarks list; a bookmark listed under two songs ends with the uuid of
                // whichever song is visited last.
                Iterable<DynamicRealmObject> songs = realm.where("Song").findAll();
                for (DynamicRealmObject song : songs) {
                    String songUuid = song.getString("uuid");
                    Iterable<DynamicRealmObject> bookmarks = song.getList("bookmarks");
                    for (DynamicRealmObject bookmark : bookmarks) {
                        bookmark.set("songUuid", songUuid);
                    }
                }
            }
            oldVersion++;
        }

        // version 5
        if (oldVersion == 5) {
            // - add type to NamedBookmark
            {
                RealmObjectSchema bookmarkSchema = schema.get("NamedBookmark");
                Preconditions.checkNotNull(bookmarkSchema);
                // Every existing bookmark gets type 0 in the new required field.
                bookmarkSchema.addField("type", Integer.class, FieldAttribute.REQUIRED);
                Iterable<DynamicRealmObject> bookmarks = realm.where("NamedBookmark").findAll();
                for (DynamicRealmObject bookmark : bookmarks) {
                    bookmark.set("type", 0);
                }
            }
        }
    }
}
