/*
 * Static device queries for the overlay permission and the app's heap limit.
 */
package net.ralvivik.riffstudio.shared;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

public final class DeviceUtils {
  public static boolean canDrawOverlays(Context context) {
    // Before API 23 there is no runtime overlay check, so the permission is treated as granted.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    return Settings.canDrawOverlays(context);
  }

  /** Returns the app's heap limit in bytes. */
  public static int getMemoryClassBytes(Context context) {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
    int memoryClassMb = largeHeap
        ? activityManager.getLargeMemoryClass()
        : activityManager.getMemoryClass();
    // The long product keeps the multiplication from overflowing int; for example, 256 MB gives
    // 268435456.
    return (int) (memoryClassMb * 1024L * 1024L);
  }
}
