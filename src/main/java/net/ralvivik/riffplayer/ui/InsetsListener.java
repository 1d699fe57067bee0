/*
 * Lets parts of the UI register and unregister callbacks that receive window insets.
 */
package net.ralvivik.riffplayer.ui;

import android.support.v4.view.WindowInsetsCompat;

public interface InsetsListener {
    void addListener(InsetsCallback callback);
    void removeListener(InsetsCallback callback);

    interface InsetsCallback {
        void onApplyInsets(WindowInsetsCompat insets);

    }
}
