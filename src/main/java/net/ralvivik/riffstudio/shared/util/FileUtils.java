package net.ralvivik.riffstudio.shared.util;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class FileUtils {

    /**
     * Check if a file URI exists. It does this by trying to open the file for reading.
     */
    public static boolean doesFileExist(Uri fileUri, ContentResolver fileContentResolver) {
        // try opening the file for read reading and see what happens.
        AssetFileDescriptor afd;
        try {
            // Only a FileNotFoundException or SecurityException from the open yields false; any
            // other exception goes to the caller.
            afd = fileContentResolver.openAssetFileDescriptor(fileUri, "r");
        } catch (FileNotFoundException | SecurityException e) {
            logging.core.Logger.verbose("doesFileExist -> false - exception=%s", e);
            return false;
        }
        if (afd != null) {
            try {
                afd.close();
            } catch (IOException e) {
                // okay, now I guess we can forget about it
            }
        }
        // A null descriptor, or one whose close failed, still reports true.
        return true;
    }
}
