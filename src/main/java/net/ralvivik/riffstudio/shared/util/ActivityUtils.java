package net.ralvivik.riffstudio.shared.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import net.ralvivik.riffplayer.R;

public final class ActivityUtils {

    /**
     * Opens a feedback e-mail. The subject names the app and its version and, for users owning a
     * feature, tags them as pro; the body starts with the device and Android version.
     */
    public static void sendFeedback(Activity activity, boolean isPro) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        String subject = activity.getString(R.string.feedback_subject, version)
                + (isPro ? " " + activity.getString(R.string.feedback_subject_pro_tag) : "");
        String body = Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n";
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.feedback_email_address)})
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.feedback_no_email_app, Toast.LENGTH_LONG).show();
        }
    }
}
