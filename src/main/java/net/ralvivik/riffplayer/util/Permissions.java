package net.ralvivik.riffplayer.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import net.ralvivik.riffplayer.RiffPlayerApplication;

/**
 * Simple helper to check the permissions the app works with.
 */
public final class Permissions {
  /**
   * Checks whether we have the {@link Manifest.permission#READ_EXTERNAL_STORAGE} permission.
   */
  public static boolean hasStoragePermission(final Context context) {
    // Any result other than PERMISSION_DENIED counts as granted, so only an explicit denial
    // returns false.
    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED;
  }

  /**
   * Same as {@link #hasStoragePermission(Context)} but using the application instance.
   */
  public static boolean hasStoragePermission() {
    // Uses the application instance as the context, for callers that hold none.
    return hasStoragePermission(RiffPlayerApplication.getInstance());
  }

}
