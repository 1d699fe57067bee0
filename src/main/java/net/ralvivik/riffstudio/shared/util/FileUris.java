package net.ralvivik.riffstudio.shared.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileUris {

    /**
     * A content uri for a file on external storage, served by the app's FileProvider
     * ("{package}.fileprovider", paths in res/xml/file_paths.xml), so other apps can be granted
     * read access to it.
     */
    public static Uri getUriForPath(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }
}
