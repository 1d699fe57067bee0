package net.ralvivik.riffstudio.shared;

import android.os.Build;

/** What the running platform and this build offer. */
public final class BuildChecks {

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean supportsSharedElementTransitions() {
        return isLollipopOrLater();
    }

    public static boolean usesNativeDialogBackground() {
        return isLollipopOrLater();
    }

    /** Release builds keep the launch animation on a cold start. */
    public static boolean isQuickLaunchEnabled() {
        return false;
    }
}
