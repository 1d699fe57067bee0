package net.ralvivik.riffstudio.shared.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class ShareHelper {

    /**
     * Opens a YouTube video in the YouTube app, or in the browser where the app is missing.
     */
    public static void openVideo(Activity activity, String youTubeId) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youTubeId)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.youtube.com/watch?v=" + youTubeId)));
        }
    }
}
