/*
 * Realm model keyed by uuid that links one BasicSong to a RealmList of Bookmark entries. It has
 * only plain getters and setters and no logic of its own.
 */
package net.ralvivik.riffstudio.data;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class RealmSetlistGroup extends RealmObject {
    @PrimaryKey
    private String uuid;
    private BasicSong song;
    private RealmList<Bookmark> entries;

    public RealmList<Bookmark> getEntries() { return entries; }
    public void setEntries(RealmList<Bookmark> entries) { this.entries = entries; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setSong(BasicSong song) { this.song = song; }
    public String getUuid() { return uuid; }
    public BasicSong getSong() { return song; }
}
