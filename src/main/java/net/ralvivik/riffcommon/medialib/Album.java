/*
 * Holds fixed metadata for one album and moves it across a Parcel. writeToParcel writes the
 * MediaItem part first, then five fields in a set order, and the protected Parcel constructor
 * reads them back in that same order; CREATOR calls that constructor when Android rebuilds an
 * Album.
 */
package net.ralvivik.riffcommon.medialib;

import android.os.Parcel;
import android.os.Parcelable;

public final class Album extends MediaItem {

    public final String title;
    public final String artist;
    public final int trackCount;
    public final int year;
    /** album art file path, may be null */
    public final String artUri;

    public Album(long id, String title, String artist, int trackCount, int year, String artUri) {
        super(id);
        this.title = title;
        this.artist = artist;
        this.trackCount = trackCount;
        this.year = year;
        this.artUri = artUri;
    }

    /**
     * The superclass writes first; the order here is the order Album(Parcel) reads.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeInt(trackCount);
        dest.writeInt(year);
        dest.writeString(artUri);
    }

    @Override
    public final int describeContents() {
        // 0 reports no file descriptors among the written contents.
        return 0;
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    protected Album(Parcel in) {
        super(in);
        // Reads must match the write order exactly: swapping trackCount and year reads each value
        // into the other field without any error.
        this.title = in.readString();
        this.artist = in.readString();
        this.trackCount = in.readInt();
        this.year = in.readInt();
        this.artUri = in.readString();
    }
}
