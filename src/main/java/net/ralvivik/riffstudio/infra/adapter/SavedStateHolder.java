/*
 * Lets an adapter turn its saved state into a Parcelable and back.
 */
package net.ralvivik.riffstudio.infra.adapter;

import android.os.Parcelable;

public interface SavedStateHolder {

    Parcelable saveState();
    void restoreState(Parcelable parcelable);

}
