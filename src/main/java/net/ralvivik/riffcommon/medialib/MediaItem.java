/*
 * Parcelable base for media entries identified by a long id. The id is written first, so
 * subclasses must write and read their own fields after it.
 */
package net.ralvivik.riffcommon.medialib;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class MediaItem implements Parcelable {

    public final long id;

    public MediaItem(long id) {
        this.id = id;
    }

    protected MediaItem(Parcel in) {
        this.id = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
