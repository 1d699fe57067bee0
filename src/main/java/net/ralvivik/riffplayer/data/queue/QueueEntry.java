/*
 * Realm model for one cached waveform: a JSON string plus two ints that identify the track. a(int)
 * sets the size, a(String) sets the JSON and b(int) sets the duration. b(), c() and d() read the
 * size, duration and JSON back.
 */
package net.ralvivik.riffplayer.data.queue;

import io.realm.RealmObject;
import io.realm.QueueEntryRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored waveform of a track, as JSON, found by the track's media library size and duration
 * (WaveformCache).
 */
public class QueueEntry extends RealmObject implements QueueEntryRealmProxyInterface {

    private String waveformJson;
    private int mediaStoreHashDuration;
    private int mediaStoreHashSize;

    public QueueEntry() {
        // Only a Realm proxy subclass gets its object context injected here; a plain unmanaged
        // instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void a(int mediaStoreHashSize) { this.mediaStoreHashSize = mediaStoreHashSize; }

    public void a(String waveformJson) { this.waveformJson = waveformJson; }

    public int b() { return mediaStoreHashSize; }

    public void b(int mediaStoreHashDuration) { this.mediaStoreHashDuration = mediaStoreHashDuration; }

    public int c() { return mediaStoreHashDuration; }

    public String d() { return waveformJson; }
}
