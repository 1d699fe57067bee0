package net.ralvivik.riffplayer.util;

import android.app.Activity;

import net.ralvivik.riffstudio.shared.util.ActivityUtils;

/**
 * Opens the feedback e-mail from the settings and from the rating flow.
 */
public final class DialogLauncher {

    public static void launch(Activity activity) {
        ActivityUtils.sendFeedback(activity, false);
    }
}
