package net.ralvivik.riffstudio.shared.tags;

import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.mpatric.mp3agic.h;
import com.mpatric.mp3agic.l;
import com.mpatric.mp3agic.s;

import java.io.File;
import java.io.IOException;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import c.a.a_2;

/**
 * Allows Mp3 Tag edition via mp3agic.
 */
@SuppressWarnings("WeakerAccess")
public final class Mp3TagEditor {

    private String path;
    public s mp3File;

    public Mp3TagEditor(String path) {
        this.path = path;
    }

    // Opens the file and returns its existing tag, null if the file can't be opened
    // or only carries a tag of the other kind, or a new empty tag when it has none.
    @SuppressWarnings("ConstantConditions")
    public final h readTag() {
        // Init mp3 file handler.
        try {
            // Each call reopens the file and replaces mp3File; on failure the error is reported
            // and mp3File becomes null.
            mp3File = new s(path);
        } catch (UnsupportedTagException | IOException | InvalidDataException e) {
            a_2.a(ReportedException.newWithCause(e, "Couldn't open Mp3File for tag editing"));
            mp3File = null;
        }
        if (mp3File != null) {
            if (mp3File.c()) {
                return mp3File.e;
            } else if (mp3File.b()) {
                return null;
            } else {
                // Return a new empty tag otherwise.
                return new l();
            }
        }
        return null;
    }

    // Saves changes made to the ID3 tags.
    public final boolean saveChanges() {
        // Save file and replace old version.
        try {
            // The suffix is appended directly, so song.mp3 is written to song.mp3tmp next to the
            // original.
            String newFilename = path + "tmp";
            mp3File.a(newFilename);

            File file = new File(newFilename);
            File file2 = new File(path);
            // Replace older file with saved copy.
            if (file2.delete()) {
                File oldFile = new File(path);
                return file.renameTo(oldFile);
            }
        } catch (NotSupportedException | IOException e) {
            a_2.a(ReportedException.newWithCause(e, "Couldn't save Mp3File after editing tags"));
        }
        return false;
    }
}
