/*
 * Maps a stored queue's type code to its display name. Unsaved queues get a fixed string, named
 * queues get their stored name, and the one known fixed queue gets a fixed string.
 */
package net.ralvivik.riffplayer.player;

import android.content.Context;

import net.ralvivik.riffplayer.R;

public final class QueueNameFormatter {

    // type: 0 = unsaved queue, 1 = named queue, 2 = fixed queue
    public static String getQueueName(Context context, int type, String uuid, String name) {
        switch (type) {
            case 0:
                return context.getString(R.string.queue_name_unsaved);
            case 1:
                return name;
            case 2:
                // A fixed queue with any other id throws, as does any type outside 0 to 2.
                if (!uuid.equals("67e4c2c0-c3ac-4706-a111-dad35dbc2a9e"))
                    throw new IllegalArgumentException("we don't have other fixed types yet");
                return context.getString(R.string.queue_name_favorites);
            default:
                throw new IllegalArgumentException("unhandled type");
        }
    }
}
