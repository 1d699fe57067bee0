package net.ralvivik.riffcommon.medialib;

import android.os.Parcel;
import android.os.Parcelable;

public final class Playlist extends MediaItem {

    public final String name;
    public final int songCount;
    public final int dateAdded;

    public Playlist(long id, String name, int songCount, int dateAdded) {
        super(id);
        this.name = name;
        this.songCount = songCount;
        this.dateAdded = dateAdded;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(songCount);
        dest.writeInt(dateAdded);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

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
     * Reads in the same order writeToParcel writes: name, songCount, dateAdded.
     */
    protected Playlist(Parcel in) {
        super(in);
        this.name = in.readString();
        this.songCount = in.readInt();
        this.dateAdded = in.readInt();
    }
}
