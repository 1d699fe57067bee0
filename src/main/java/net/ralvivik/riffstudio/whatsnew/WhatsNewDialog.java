/*
 * Shows the app's what's-new content in an AlertDialog whose OK button dismisses it. A touch
 * listener on the version label schedules a preference toggle on press and cancels it on release
 * or cancel, with a toast reporting the new state. appComponent is filled by inject during
 * BaseDialogFragment.onCreate, before onCreateDialog uses it.
 */
package net.ralvivik.riffstudio.whatsnew;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.AppPreferences;
import net.ralvivik.riffstudio.databinding.DialogWhatsNewBinding;
import net.ralvivik.riffstudio.infra.BaseDialogFragment;
import net.ralvivik.riffstudio.infra.app.component.AppComponent;

public final class WhatsNewDialog extends BaseDialogFragment {

    /* package */ AppPreferences appComponent;

    /**
     * Takes no arguments, so the system can recreate the fragment with its default constructor.
     */
    public static WhatsNewDialog newInstance() {
        return new WhatsNewDialog();
    }

    @Override public final void inject(AppComponent component) {
        component.inject(this);
    }

    @Override public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        ViewDataBinding binding = DialogWhatsNewBinding.inflate(LayoutInflater.from(context));
        View view = binding.getRoot().findViewById(R.id.whatsNewVersion);
        // Holding the version label for five seconds toggles the developer tools on release builds
        view.setOnTouchListener(new View.OnTouchListener() {

            // One instance per listener, so the same Runnable is posted and later removed;
            // removeCallbacks matches it by identity.
            Runnable devToolsRunnable = new Runnable() {
                @Override public void run() {
                    // The new value is the inverse of the current one read through AppPreferences;
                    // the toast reports it and it is then saved under
                    // DEBUG_DEV_TOOLS_RELEASE_ENABLED.
                    final boolean releaseEnabled = !appComponent.isDebugDevToolsReleaseEnabled();
                    String toastText = "Developer Tools on release: ".concat(releaseEnabled ? "enabled" : "disabled");
                    Toast.makeText(view.getContext(), toastText, Toast.LENGTH_SHORT).show();

                    appComponent.preferences
                            .edit()
                            .putBoolean("DEBUG_DEV_TOOLS_RELEASE_ENABLED", releaseEnabled)
                            .apply();
                }
            };

            @SuppressLint("ClickableViewAccessibility")
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Each press schedules the toggle 5000 ms later on the view's queue; a release
                    // or cancel before then removes it, so only an unbroken hold fires.
                    view.postDelayed(devToolsRunnable, 5000L);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.removeCallbacks(devToolsRunnable);
                }
                // Returning true consumes every event, which is needed to keep receiving the UP or
                // CANCEL that cancels the pending toggle.
                return true;
            }
        });

        return new AlertDialog.Builder(context)
                .setTitle(R.string.whats_new)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, (di, i) -> di.dismiss())
                .create();
    }
}
