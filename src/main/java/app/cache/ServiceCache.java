/*
 * Persists any object as a JSON file named by its key under the "cacheService/" folder of the app
 * cache directory. FileHelper does the file work, and each call creates a new Gson.
 */
package app.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.belnono.features.shared.core.application.Application;

import java.io.File;
import java.lang.reflect.Type;

public class ServiceCache {

    private File getCacheDirectory() {
        return getContext().getCacheDir();
    }

    private Context getContext() {
        return Application.getAppContext();
    }

    public static ServiceCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void remove(String key) {
        FileHelper.getInstance().deleteFile(getFile(key));
    }

    /**
     * Reading a key that was never stored creates an empty file for it; null text from FileHelper
     * makes Gson return null.
     */
    public <T> T get(String key, Type type) {
        File file = getFile(key);
        return new Gson().fromJson(
                FileHelper.getInstance().readFileAsString(file),
                type
        );
    }

    /**
     * Keys are relative paths, so "a/b" maps to cacheService/a/b under the cache folder.
     */
    public File getFile(String key) {
        return new File(getCacheDirectory(), "cacheService/" + key);
    }

    public <T> void put(String key, T data) {
        FileHelper.getInstance().writeString(
                getFile(key),
                new Gson().toJson(data)
        );
    }

    private static class InstanceHolder {
        public static final ServiceCache INSTANCE = new ServiceCache();
    }

}
