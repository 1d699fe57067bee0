/*
 * A parcelable media item that holds a name, an album count and a track count on top of the base
 * id. writeToParcel writes the base fields first and then these three in order. The Parcel
 * constructor reads them back in the same order, so both places must change together.
 */
package net.ralvivik.riffcommon.medialib;

import android.os.Parcel;
import android.os.Parcelable;

public final class Playlist extends MediaItem {

    public final String name;
    public final int albumCount;
    public final int trackCount;

    /**
     * Any of the values may be null or zero. This is where ArtistCursorParser puts artist rows.
     */
    public Playlist(long id, String name, int albumCount, int trackCount) {
        super(id);
        this.name = name;
        this.albumCount = albumCount;
        this.trackCount = trackCount;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The base fields go first to match super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(albumCount);
        dest.writeInt(trackCount);
    }

    @Override
    public final int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable needs a public static CREATOR. It rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Playlist> CREATOR = new Parcelable.Creator<Playlist>() {
        @Override
        public Playlist createFromParcel(Parcel source) {
            return new Playlist(source);
        }

        @Override
        public Playlist[] newArray(int size) {
            return new Playlist[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes: name, albumCount, trackCount.
     */
    protected Playlist(Parcel in) {
        // super(in) has to read the base fields before the fields below, mirroring writeToParcel.
        super(in);
        this.name = in.readString();
        this.albumCount = in.readInt();
        this.trackCount = in.readInt();
    }
}
