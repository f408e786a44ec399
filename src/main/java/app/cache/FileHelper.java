/*
 * Copies, reads, writes and deletes files through one shared instance, plus a static URI copy
 * helper. Reads and writes first create a missing file and its parent folders through
 * createFileIfAbsent, so reading an absent file leaves an empty file behind. Errors are swallowed:
 * reads give null, a write leaves the file untouched or truncated, and a failed download only
 * prints a stack trace.
 */
package app.cache;

import android.net.Uri;
import android.util.Xml;

import com.belnono.features.shared.core.application.Application;

import callbacks.Callback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class FileHelper {

    public static final String UPLOADS_FILE_PATH = "bitmaps/uploads/";

    /**
     * The JVM builds the holder's instance once, while initializing the holder class on the first
     * call.
     */
    public static FileHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Streams the content behind a URI string into the file through the app's content resolver,
     * 1024 bytes at a time, until read returns end of stream; try-with-resources closes both
     * streams and I/O errors reach the caller.
     */
    public static void copyUriToFile(String uri, File toFilePath) throws IOException {
        try (InputStream inputStream = Application.getAppContext().getContentResolver().openInputStream(Uri.parse(uri))) {

            try (OutputStream outputStream = new FileOutputStream(toFilePath)) {
                byte[] buffer = new byte[1024];
                int length;

                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
            }
        }
    }

    /**
     * Returns the file only when this call created it; an existing file, a directory at that path,
     * or a creation error all give null.
     */
    private File createFileIfAbsent(final File file) {
        file.getParentFile().mkdirs();
        boolean created = false;

        try {
            created = file.createNewFile();
        } catch (IOException e) {
            // do nothing, the created flag already defaults to false
        }

        if (!created) {
            return null;
        }

        return file;
    }

    /**
     * File.delete fails on a non-empty directory, so children go first; listFiles gives null on an
     * I/O error, and then only the directory itself is tried.
     */
    private void deleteRecursively(File directory) {
        if (!directory.exists()) {
            return;
        }
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();

            if (files != null) {
                // Delete sub directories/files first
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
        }
        // Delete the directory, which should be empty by now
        directory.delete();
    }

    /**
     * Also true when the path is a directory.
     */
    private boolean isMissingFile(File file) {
        return !file.exists() || !file.isFile();
    }

    /**
     * Opens the file truncated, with append false, and hands the stream to the callback, which
     * must close it; nothing happens if the file can't be created.
     */
    private void openForWriting(File file, Callback<FileOutputStream> callback) {
        if (isMissingFile(file)) {
            file = createFileIfAbsent(file);
        }
        if (file == null) {
            return;
        }

        try {
            callback.accept(new FileOutputStream(file, false));
        } catch (IOException e) {
            // do nothing, nothing gets written
        }
    }

    //region Helper Methods

    public void downloadUri(String uri, File destination) {
        try {
            // Makes the parent folders exist before the output stream opens; the null returned for
            // an existing file is ignored, and the copy overwrites that file.
            createFileIfAbsent(destination);
            copyUriToFile(uri, destination);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Appends a newline after each line read, gives an empty string for an empty or just-created
     * file, and null when the path can't be created or reading fails.
     */
    public String readFileAsString(File file) {
        if (isMissingFile(file)) {
            file = createFileIfAbsent(file);
        }

        if (file == null) {
            return null;
        }

        StringBuilder text = new StringBuilder();

        try {
            FileInputStream fis = new FileInputStream(file);
            BufferedReader br = new BufferedReader(new InputStreamReader(fis, Xml.Encoding.UTF_8.name()));

            while (br.ready()) {
                text.append(br.readLine()).append('\n');
            }

            br.close();

        } catch (IOException e) {
            // if this happens, we'll return null
            return null;
        }

        return text.toString();
    }

    public void writeString(File to, String in) {
        // Closing the writer also closes the stream opened by openForWriting.
        openForWriting(to, out -> {
            OutputStreamWriter osw = new OutputStreamWriter(out);
            try {
                osw.write(in);
                osw.close();
            } catch (IOException e) {
                // do nothing here, if this isn't called because of exception, the file will be empty
            }
        });
    }

    //endregion

    private static class InstanceHolder {
        public static final FileHelper INSTANCE = new FileHelper();
    }

}
