/*
 * Base dialog fragment that injects itself from the application component in onCreate and, in
 * onStart, sets the app's dialog background drawable unless the build uses the native background.
 * Subclasses override inject to receive their dependencies.
 */
package net.ralvivik.riffstudio.infra;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.infra.app.RiffApplication;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;
import net.ralvivik.riffstudio.shared.BuildChecks;

public class BaseDialogFragment extends DialogFragment {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inject(RiffApplication.component());
    }

    @Override public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // With a null window the default background stays.
        if (window != null) {
            if (!BuildChecks.usesNativeDialogBackground()) {
                window.setBackgroundDrawableResource(R.drawable.dialog_background);
            }
        }
    }

    /**
     * Called from onCreate, which runs before onCreateDialog, so subclass fields are set by the
     * time the dialog is built.
     */
    protected void inject(AppComponent component) {
        // Do nothing by default...
    }
}
