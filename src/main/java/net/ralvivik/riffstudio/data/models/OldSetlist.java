/*
 * Mutable model for a setlist: a uuid, a name, a pitch shift and an ordered list of OldSong. The
 * copy constructor copies each song through OldSong's copy constructor, so changing the copy's
 * songs leaves the original untouched. equals and hashCode use uuid, name, pitch shift and the
 * song list in order. Both read uuid and name without null checks, so those two must be non-null.
 */
package net.ralvivik.riffstudio.data.models;

import java.util.ArrayList;
import java.util.List;

public class OldSetlist {

    public String uuid;
    public String name;
    public List<OldSong> songs = new ArrayList<>();
    public int instrumentPitchShift;

    public OldSetlist(String uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public OldSetlist() {}

    public OldSetlist(OldSetlist that) {
        this.uuid = that.uuid;
        this.name = that.name;
        this.instrumentPitchShift = that.instrumentPitchShift;
        // songs already starts as an empty list, so the loop appends the copies in the source
        // order.
        for (OldSong song : that.songs) {
            songs.add(new OldSong(song));
        }
    }

    @Override
    public String toString() {
        // For example, name Gig with two songs prints Setlist(name='Gig', size=2).
        return String.format("Setlist(name='%s', size=%d)", name, songs.size());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OldSetlist that = (OldSetlist) o;

        if (instrumentPitchShift != that.instrumentPitchShift) return false;
        if (!uuid.equals(that.uuid)) return false;
        if (!name.equals(that.name)) return false;
        return songs.equals(that.songs);

    }

    @Override
    public int hashCode() {
        int result = uuid.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + songs.hashCode();
        result = 31 * result + instrumentPitchShift;
        return result;
    }
}
