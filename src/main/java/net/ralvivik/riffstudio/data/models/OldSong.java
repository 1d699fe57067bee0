/*
 * Mutable model for one song: metadata, a content URI string, a duration in milliseconds, and
 * pitch and speed playback settings. The full constructor gives each song a new random UUID and
 * neutral playback values. The copy constructor keeps the source's uuid. equals and hashCode cover
 * every field, but read uuid and contentUri without null checks, so those two must be non-null.
 * getContentUri parses the stored string on every call.
 */
package net.ralvivik.riffstudio.data.models;

import android.net.Uri;

import java.util.Locale;
import java.util.UUID;

public class OldSong {

    private static final String TAG = "Song";

    public String uuid;
    public String title;
    public String artist;
    public String album;
    public String contentUri;
    public String filename;
    public String mimeType;
    public long durationMs;
    public boolean hasAlbumCover;

    /* playback data */
    public int pitchShift;
    /**
     * Percent of normal speed; the full constructor sets 100. The no-arg constructor leaves it at
     * 0, like every other numeric field.
     */
    public int speedPercentage;

    public OldSong() {}

    public OldSong(String title, String artist, String album, String contentUri, String filename,
                   String mimeType, long durationMs, boolean hasAlbumCover) {
        // Random, so two songs built from the same metadata are still unequal.
        this.uuid = UUID.randomUUID().toString();
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.contentUri = contentUri;
        this.filename = filename;
        this.mimeType = mimeType;
        this.durationMs = durationMs;
        this.hasAlbumCover = hasAlbumCover;
        this.pitchShift = 0;
        this.speedPercentage = 100;
    }

    /**
     * Copies every field, uuid included, so the copy equals its source until one of them changes.
     */
    public OldSong(OldSong that) {
        this.uuid = that.uuid;
        this.title = that.title;
        this.artist = that.artist;
        this.album = that.album;
        this.contentUri = that.contentUri;
        this.filename = that.filename;
        this.mimeType = that.mimeType;
        this.durationMs = that.durationMs;
        this.hasAlbumCover = that.hasAlbumCover;
        this.pitchShift = that.pitchShift;
        this.speedPercentage = that.speedPercentage;
    }

    public Uri getContentUri() {
        return Uri.parse(contentUri);
    }

    @Override
    public String toString() {
        // durationMs / 1000 truncates, so 125999 ms prints durationSecs='125'. Locale.US fixes the
        // digit format whatever the device locale.
        return String.format(Locale.US, "Song(title='%s', artist='%s', durationSecs='%d', " +
                "mimeType='%s', filename='%s')", title, artist, durationMs / 1000, mimeType, filename);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OldSong that = (OldSong) o;

        if (durationMs != that.durationMs) return false;
        if (hasAlbumCover != that.hasAlbumCover) return false;
        if (pitchShift != that.pitchShift) return false;
        if (speedPercentage != that.speedPercentage) return false;
        if (!uuid.equals(that.uuid)) return false;
        // The nullable strings count as equal when both are null or both hold equal text.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (artist != null ? !artist.equals(that.artist) : that.artist != null) return false;
        if (album != null ? !album.equals(that.album) : that.album != null) return false;
        if (!contentUri.equals(that.contentUri)) return false;
        if (filename != null ? !filename.equals(that.filename) : that.filename != null)
            return false;
        return mimeType != null ? mimeType.equals(that.mimeType) : that.mimeType == null;
    }

    @Override
    public int hashCode() {
        int result = uuid.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (artist != null ? artist.hashCode() : 0);
        result = 31 * result + (album != null ? album.hashCode() : 0);
        result = 31 * result + contentUri.hashCode();
        result = 31 * result + (filename != null ? filename.hashCode() : 0);
        result = 31 * result + (mimeType != null ? mimeType.hashCode() : 0);
        // Folds the 64-bit duration into 32 bits by XOR of its high and low halves. For 5000 ms
        // the high half is 0, so this adds 5000.
        result = 31 * result + (int) (durationMs ^ (durationMs >>> 32));
        result = 31 * result + (hasAlbumCover ? 1 : 0);
        result = 31 * result + pitchShift;
        result = 31 * result + speedPercentage;
        return result;
    }
}
