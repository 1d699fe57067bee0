/*
 * Collects app-level facts at construction: this package's PackageInfo, a preferences store under
 * the name "AppInfoProvider", and the device year class from the YearClass library, which is
 * written to the log.
 */
package net.ralvivik.riffplayer.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.device.yearclass.YearClass;

import net.ralvivik.riffstudio.infra.AppPreferences;

/**
 * Helps inject package information into the application.
 */
public final class AppInfoProvider {
    /**
     * Fetched with flag 0, so only the basic package fields are filled; SettingsFragment shows its
     * versionName.
     */
    public final PackageInfo packageInfo;
    private final int yearClass;
    public final SharedPreferences prefs;

    /**
     * Public mutable flags that the constructor leaves at false.
     */
    public boolean debug;
    public boolean isFirstInstall;

    public AppInfoProvider(Context context, AppPreferences appPreferences) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ex) {
            // A failed lookup of the app's own package is turned into an unchecked exception, so
            // construction fails rather than leaving packageInfo unset.
            throw new IllegalStateException("Couldn't reach package information: ", ex);
        }
        prefs = appPreferences.getPrefs("AppInfoProvider");
        yearClass = YearClass.get(context);
        timber.log.Timber.i("YearClass determined as %d for device", yearClass);
    }
}
