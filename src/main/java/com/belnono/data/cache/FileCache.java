/*
 * Gives subclasses a file-backed store for one value of type T. save writes the value as Gson
 * JSON, and load reads the text back and hands it to the subclass's parse. Files live in the app's
 * files directory, or in a subdirectory named after the member ID when the member has a non-empty
 * ID, and each file is named after its FileType.
 */
package com.belnono.data.cache;

import android.content.Context;
import android.util.Xml;

import com.google.gson.Gson;
import com.belnono.data.objects.Member;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

@Deprecated
public abstract class FileCache<T> {

    protected enum FileType {
        FAVORITE_FILE,
    }

    /**
     * Every line gets a trailing '\n', including the last one, so the text always ends in a
     * newline. Closing the reader also closes the file stream.
     */
    private String readStream(FileInputStream inputStream, String encoding) throws IOException {
        // Reading the input stream will consume it.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, encoding))) {
            StringBuilder result = new StringBuilder();
            String line;
            while((line = bufferedReader.readLine()) != null) {
                result.append(line).append('\n');
            }
            return result.toString();
        }
    }

    private File getMemberDirectory(Context context, Member member) {
        File parent = context.getFilesDir();
        if (member == null || member.getMemberId() == null || member.getMemberId().length() <= 0) {
            return parent;
        }
        File memberDirectory = new File(parent, member.getMemberId());
        memberDirectory.mkdir();
        return memberDirectory;
    }

    protected abstract T parse(String response);
    protected abstract T createEmpty();

    /**
     * A missing file gives an empty value and a read error throws; parse may still return null
     * for blank content.
     */
    protected T load(File file) {
        if (file.exists()) {
            try {
                return parse(readStream(new FileInputStream(file), Xml.Encoding.UTF_8.name()));
            } catch (IOException e) {
                Logger.errorWithException("Exception", e.getMessage(), e);
            }
        } else {
            return createEmpty();
        }
        // Reached only after an IOException has been logged, so callers see a read failure as this
        // exception and not as a null value.
        throw new IllegalStateException("Could not read " + file.getName());
    }

    protected File getTypeFile(Context context, Member member, FileType fileType) {
        return new File(getMemberDirectory(context, member), fileType.name());
    }

    protected void save(File favoriteFile, T result) {
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(favoriteFile, false))) {
            // Overwrites the file rather than appending; a write error leaves a partial file.
            outputStreamWriter.write(new Gson().toJson(result));
        }
        catch (IOException e) {
            // The exception is printed and not rethrown, so the caller cannot tell whether the
            // save succeeded.
            e.printStackTrace();
        }
    }
}
