/*
 * Holds SongWaveform objects in a thread-safe map keyed by their songUuid. The waveform service
 * puts and reads entries here and removes failed ones from the map directly.
 */
package net.ralvivik.riffstudio.waveform;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.ralvivik.riffstudio.data.models.SongWaveform;

/**
 * In-memory store of waveforms, keyed by song UUID.
 */
public final class WaveformCache {

    /**
     * Package-visible so the service can remove entries. ConcurrentHashMap rejects null keys and
     * values.
     */
    ConcurrentMap<String, SongWaveform> waveforms = new ConcurrentHashMap<>();

    /**
     * Replaces any waveform already stored for the same songUuid. A null songUuid throws.
     */
    public final void put(SongWaveform waveform) {
        waveforms.put(waveform.songUuid, waveform);
    }

    public final SongWaveform get(String songId) {
        return waveforms.get(songId);
    }

    public WaveformCache() {}

}
