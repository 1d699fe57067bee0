/*
 * Realm model keyed by uuid that holds a BasicSetlist in the field named instrument and a
 * RealmList of BasicSong. indexOfSong finds a song's position by comparing a uuid with each song's
 * b() value.
 */
package net.ralvivik.riffstudio.data;

import android.support.annotation.Nullable;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSetlist extends RealmObject {
    @PrimaryKey
    private String uuid;
    private BasicSetlist instrument;
    private RealmList<BasicSong> songs;

    /**
     * Scans from index 0, so the first match wins. For example, a uuid that matches only the third
     * song gives 2. A null uuid or no match gives -1.
     */
    public int indexOfSong(@Nullable String uuid) {
        if (uuid != null) {
            final int n = getSongs().size();
            for (int i = 0; i < n; i++) {
                if (uuid.equals(getSongs().get(i).b())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public BasicSong getSong(int index) {
        return getSongs().get(index);
    }

    public RealmList<BasicSong> getSongs() { return songs; }
    public void setSongs(RealmList<BasicSong> songs) { this.songs = songs; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setInstrument(BasicSetlist instrument) { this.instrument = instrument; }
    public String getUuid() { return uuid; }
    public BasicSetlist getInstrument() { return instrument; }
}
