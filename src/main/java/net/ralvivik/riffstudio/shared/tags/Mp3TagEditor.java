package net.ralvivik.riffstudio.shared.tags;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import java.io.File;
import java.io.IOException;

import net.ralvivik.riffstudio.infra.app.logging.ReportedException;
import timber.log.Timber;

/**
 * Allows Mp3 Tag edition via mp3agic.
 */
@SuppressWarnings("WeakerAccess")
public final class Mp3TagEditor {

    private String path;
    public Mp3File mp3File;

    public Mp3TagEditor(String path) {
        this.path = path;
    }

    // Opens the file and returns its existing tag, null if the file can't be opened
    // or only carries a tag of the other kind, or a new empty tag when it has none.
    @SuppressWarnings("ConstantConditions")
    public final ID3v2 readTag() {
        // Init mp3 file handler.
        try {
            // Each call reopens the file and replaces mp3File; on failure the error is reported
            // and mp3File becomes null.
            mp3File = new Mp3File(path);
        } catch (UnsupportedTagException | IOException | InvalidDataException e) {
            Timber.e(ReportedException.newWithCause(e, "Couldn't open Mp3File for tag editing"));
            mp3File = null;
        }
        if (mp3File != null) {
            if (mp3File.hasId3v2Tag()) {
                return mp3File.getId3v2Tag();
            } else if (mp3File.hasId3v1Tag()) {
                return null;
            } else {
                // Return a new empty tag otherwise.
                return new ID3v24Tag();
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
            mp3File.save(newFilename);

            File file = new File(newFilename);
            File file2 = new File(path);
            // Replace older file with saved copy.
            if (file2.delete()) {
                File oldFile = new File(path);
                return file.renameTo(oldFile);
            }
        } catch (NotSupportedException | IOException e) {
            Timber.e(ReportedException.newWithCause(e, "Couldn't save Mp3File after editing tags"));
        }
        return false;
    }
}
