package net.ralvivik.riffstudio.data;

import io.realm.ai;
import io.realm.am;

/**
 * Stored group that links one song to a list of Bookmark entries under a uuid.
 */
public class RealmSetlistGroup extends am {
    private String uuid;
    private BasicSong song;
    private ai<Bookmark> entries;

    public ai<Bookmark> getEntries() { return entries; }
    public void setEntries(ai<Bookmark> entries) { this.entries = entries; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setSong(BasicSong song) { this.song = song; }
    public String getUuid() { return uuid; }
    public BasicSong getSong() { return song; }
}
