/*
 * Holds the context, notification manager and resources for the export notification, plus the
 * builder that ExportController creates at start and reuses for progress updates.
 */
package net.ralvivik.riffstudio.export;

import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

public final class ExportNotifications {

    final Context context;
    final NotificationManager notificationManager;
    final Resources resources;

    NotificationCompat.Builder notificationBuilder;

    public ExportNotifications(Context context) {
        this.context = context;
        this.resources = context.getResources();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    final void cancelNotification() {
        this.notificationManager.cancel(8193);
        // With the builder cleared, updateNotificationProgress throws IllegalStateException until
        // showStartNotification runs again.
        this.notificationBuilder = null;
    }
}
