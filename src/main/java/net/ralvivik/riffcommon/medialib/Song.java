/*
 * An immutable, parcelable song record. It is built either from a media-store row with every
 * value, or through a short constructor that fills the missing ones with sentinels. writeToParcel
 * and the Parcel constructor handle the twelve fields of this class in the same fixed order, after
 * the base class's fields. withDuration copies a song and changes only the playback duration.
 * fallbackDuration keeps the earlier value, so both durations stay available.
 */
package net.ralvivik.riffcommon.medialib;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class Song extends MediaItem {

    public final String title;
    public final String artist;
    public final String album;
    public final int track;
    public final String mimeType;
    public final String displayName;
    /** contentUri */
    public final Uri uri;
    /**
     * Duration as supplied. SongCursorParser gives -1 when the column is missing or not numeric.
     */
    public final int duration;
    public final long albumId;
    public final long artistId;
    /**
     * Byte size as an int, -1 when unknown. The parser also gives -1 for sizes that do not fit in
     * an int.
     */
    public final int size;
    public final int fallbackDuration;

    /**
     * Values that are not supplied become sentinels: ids and size -1, track 0, fallbackDuration
     * -1.
     */
    public Song(String title, String artist, String album, String mimeType,
                String displayName, Uri uri, int duration) {
        this(-1L, title, artist, album, 0, mimeType, displayName, uri, duration,
                -1L, -1L, -1, -1);
    }

    public Song(long songId, String title, String artist, String album, int track, String mimeType,
                String displayName, Uri uri, int duration, long albumId, long artistId, int size,
                int fallbackDuration) {
        super(songId);
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.track = track;
        this.mimeType = mimeType;
        this.displayName = displayName;
        this.uri = uri;
        this.duration = duration;
        this.albumId = albumId;
        this.artistId = artistId;
        this.size = size;
        this.fallbackDuration = fallbackDuration;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must stay the same as the read order in the Parcel constructor. A new
        // field has to be added at the same place in both.
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeInt(track);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        // Passing flags on to the nested Uri means it is written with the same flags as this song.
        dest.writeParcelable(uri, flags);
        dest.writeInt(duration);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeInt(size);
        dest.writeInt(fallbackDuration);
    }

    @Override
    public final int describeContents() { return 0; }

    /**
     * Parcelable needs a public static CREATOR. This one builds each Song through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Song> CREATOR = new Parcelable.Creator<Song>() {
        @Override
        public Song createFromParcel(Parcel source) {
            return new Song(source);
        }

        @Override
        public Song[] newArray(int size) {
            return new Song[size];
        }
    };

    protected Song(Parcel in) {
        super(in);
        this.title = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.track = in.readInt();
        this.mimeType = in.readString();
        this.displayName = in.readString();
        // Reading needs Uri's class loader to restore the parcelable written by writeParcelable.
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.duration = in.readInt();
        this.albumId = in.readLong();
        this.artistId = in.readLong();
        this.size = in.readInt();
        this.fallbackDuration = in.readInt();
    }

    /**
     * For example, a parsed song with duration and fallbackDuration both 180000 gives duration
     * 200000 and fallbackDuration 180000 after withDuration(song, 200000).
     */
    public static Song withDuration(Song song, int durationMs) {
        return new Song(song.id, song.title, song.artist, song.album, song.track, song.mimeType,
                        song.displayName, song.uri, durationMs, song.albumId, song.artistId,
                        song.size, song.fallbackDuration);
    }
}
