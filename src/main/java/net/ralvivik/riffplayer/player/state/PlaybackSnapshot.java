/*
 * Immutable holder of an int code, a float volume and an enabled flag, all public and final.
 */
package net.ralvivik.riffplayer.player.state;

public final class PlaybackSnapshot {
    public final int code;

    public final float volume;
    
    public final boolean enabled;

    public PlaybackSnapshot(int code, float volume, boolean enabled) {
        this.code = code;
        this.volume = volume;
        this.enabled = enabled;
    }
}
