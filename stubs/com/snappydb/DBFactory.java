// Stand-in for SnappyDB's com.snappydb.DBFactory: opens the store named dbName in a folder of the
// app's files dir.
package com.snappydb;

import android.content.Context;

import com.snappydb.internal.DBImpl;

import java.io.File;

public class DBFactory {

    public static DB open(Context ctx, String dbName) throws SnappydbException {
        return new DBImpl(new File(ctx.getFilesDir().getAbsolutePath() + File.separator + dbName));
    }
}
