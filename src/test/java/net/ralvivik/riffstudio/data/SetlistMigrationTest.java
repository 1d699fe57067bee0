/*
 * Checks that SetlistMigration brings a version 0 Realm file to schema version 6. The test writes
 * the old schema and its data by hand through a DynamicRealm and closes it. It then reopens the
 * same file name with the current configuration, which runs the migration, and checks both the
 * typed objects and the raw schema left in the file.
 */
package net.ralvivik.riffstudio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetlistMigrationTest {
    /**
     * The same uuid ties the Setlist holding the songs to its BasicSetlist summary.
     */
    private static final String DEFAULT_SETLIST_UUID = "67e4c2c0-c3ac-4706-a111-dad35dbc5a9e";

    @Test
    public void versionZeroFileIsMigratedToTheCurrentSchema() {
        Realm.init(RuntimeEnvironment.getApplication());
        RealmConfiguration versionZero = new RealmConfiguration.Builder()
                .name("old.realm").schemaVersion(0).build();
        DynamicRealm old = DynamicRealm.getInstance(versionZero);
        // Schema changes in a DynamicRealm must be made inside a write transaction, together with
        // the objects below.
        old.beginTransaction();
        RealmSchema schema = old.getSchema();
        RealmObjectSchema songSchema = schema.create("Song")
                .addField("uuid", String.class).addField("durationMs", int.class);
        schema.create("Setlist").addField("uuid", String.class).addRealmListField("songs", songSchema);
        schema.create("BasicSetlist").addField("uuid", String.class).addField("name", String.class)
                .addField("songCount", int.class).addField("totalDurationMs", long.class);
        schema.create("BasicSong").addField("uuid", String.class).addField("title", String.class);
        DynamicRealmObject setlist = old.createObject("Setlist");
        setlist.set("uuid", DEFAULT_SETLIST_UUID);
        // Three songs of 1000, 2000 and 3000 ms, each with a BasicSong of the same uuid titled
        // Song 1 to Song 3.
        for (int i = 1; i <= 3; i++) {
            DynamicRealmObject song = old.createObject("Song");
            song.set("uuid", "song-" + i);
            song.set("durationMs", 1000 * i);
            setlist.getList("songs").add(song);
            DynamicRealmObject basicSong = old.createObject("BasicSong");
            basicSong.set("uuid", "song-" + i);
            basicSong.set("title", "Song " + i);
        }
        DynamicRealmObject basicSetlist = old.createObject("BasicSetlist");
        basicSetlist.set("uuid", DEFAULT_SETLIST_UUID);
        // songCount and totalDurationMs are left unset, so the values checked later come from the
        // migration.
        basicSetlist.set("name", "Default Setlist");
        old.commitTransaction();
        old.close();

        RealmConfiguration current = new RealmConfiguration.Builder()
                .name("old.realm").schemaVersion(6).migration(new SetlistMigration()).build();
        Realm realm = Realm.getInstance(current);
        BasicSetlist summary = realm.where(BasicSetlist.class).equalTo("uuid", DEFAULT_SETLIST_UUID).findFirst();
        assertEquals("Default Setlist", summary.c());
        // 3 is the number of songs in the setlist, and 6000 ms is 1000 + 2000 + 3000.
        assertEquals(3, summary.d());
        assertEquals(6000L, summary.e());
        assertTrue(summary.g() > 0);
        assertEquals(summary.g(), summary.h());
        // The old BasicSong held only uuid and title; the title must come through the migration
        // unchanged.
        BasicSong song = realm.where(BasicSong.class).equalTo("uuid", "song-2").findFirst();
        assertEquals("Song 2", song.c());
        assertEquals(-1, song.o());
        assertEquals(-1, song.p());
        realm.close();

        // the file now holds the new schema: the songs' bookmark lists and their fields
        DynamicRealm migrated = DynamicRealm.getInstance(current);
        // A DynamicRealm reads the file's schema without model classes, so this shows the
        // migration created NamedBookmark and gave each old song an empty bookmarks list.
        assertEquals(0, migrated.where("NamedBookmark").findAll().size());
        DynamicRealmObject oldSong = migrated.where("Song").equalTo("uuid", "song-1").findFirst();
        assertEquals(0, oldSong.getList("bookmarks").size());
        migrated.close();
    }
}
