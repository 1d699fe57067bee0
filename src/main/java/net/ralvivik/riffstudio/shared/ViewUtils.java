/*
 * Passes a visibility constant straight through to the given view.
 */
package net.ralvivik.riffstudio.shared;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }
}
