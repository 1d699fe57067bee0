/*
 * Collects install-level facts about the app when constructed: its own PackageInfo, a private
 * preferences file, and the device year class from YearClass, which is logged once.
 * getFirstInstallVersionCode reads a stored version code from those preferences and otherwise
 * falls back to the current package version code.
 */
package net.ralvivik.riffstudio.infra;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.device.yearclass.YearClass;

import timber.log.Timber;

public final class AppInfo {

    public final PackageInfo packageInfo;
    public final SharedPreferences preferences;
    public boolean upgraded;

    private final int yearClass;

    public AppInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Construction either ends with a populated packageInfo or throws, so callers never
            // see a half-built AppInfo.
            throw new IllegalStateException("Couldn't reach package information: ", e);
        }

        preferences = context.getSharedPreferences("AppInfoProvider", Context.MODE_PRIVATE);

        yearClass = YearClass.get(context);
        Timber.i("YearClass determined as %d for device", yearClass);
    }

    public int getFirstInstallVersionCode() {
        // With nothing stored under the key and a package versionCode of 42, this returns 42.
        return preferences.getInt("FIRST_INSTALL_VERSION_CODE", packageInfo.versionCode);
    }
}
