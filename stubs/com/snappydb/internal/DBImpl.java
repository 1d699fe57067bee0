// Stand-in for SnappyDB's com.snappydb.internal.DBImpl: one file per key in the store's folder.
package com.snappydb.internal;

import com.snappydb.DB;
import com.snappydb.SnappydbException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DBImpl implements DB {
    private final File folder;
    private boolean open;

    public DBImpl(File folder) throws SnappydbException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new SnappydbException("Failed to open database: " + folder);
        }
        this.folder = folder;
        this.open = true;
    }

    private File file(String key) throws SnappydbException {
        checkOpen();
        if (key == null || key.isEmpty()) throw new SnappydbException("Key must not be empty");
        try {
            return new File(folder, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("Bad key: " + key, e);
        }
    }

    /**
     * Writes the value to a .tmp file beside the key's file and then renames it over that file,
     * unlike SnappyDB, which writes into its LevelDB store; a failed write leaves the old value in
     * place.
     */
    @Override
    public void put(String key, String value) throws SnappydbException {
        if (value == null) throw new SnappydbException("Value must not be null");
        File file = file(key);
        File temporary = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temporary)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SnappydbException("Failed to put " + key, e);
        }
        if (!temporary.renameTo(file)) throw new SnappydbException("Failed to put " + key);
    }

    @Override
    public String get(String key) throws SnappydbException {
        File file = file(key);
        if (!file.exists()) throw new SnappydbException("Failed to get a String: NotFound: " + key);
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SnappydbException("Failed to get " + key, e);
        }
    }

    /**
     * Only marks the store closed, so later calls throw; unlike SnappyDB, whose close frees its
     * native LevelDB handle, nothing else is released.
     */
    @Override
    public void close() throws SnappydbException {
        checkOpen();
        open = false;
    }

    private void checkOpen() throws SnappydbException {
        if (!open) throw new SnappydbException("Database is closed");
    }
}
