/*
 * Copies picked images into a flat uploads folder inside the ServiceCache directory and can clear
 * that folder.
 */
package app.cache;

import java.io.File;

public class UploadCache {

    //region Accessor

    public static UploadCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //endregion

    //region Actions/Upload Helpers

    public void clearUploads() {
        // The key is a folder, so deleteFile removes it together with its contents.
        ServiceCache.getInstance().remove(FileHelper.UPLOADS_FILE_PATH);
    }

    public void cacheUpload(String imagePath, String destinationPath) {
        File cachedOutputPath = new File(destinationPath);
        FileHelper.getInstance().downloadUri(imagePath, cachedOutputPath);
    }

    public String getUploadPath(String image) {
        // Flattens the absolute path into a single file name: "/data/img.jpg" becomes
        // "-data-img.jpg", which gives <cache>/cacheService/bitmaps/uploads/-data-img.jpg.
        String cachePath = FileHelper.UPLOADS_FILE_PATH + new File(image)
                .getAbsolutePath()
                .replace("/", "-")
                .replace(":", "-")
                .replace("?", "-")
                .replace("&", "-")
        ;
        return ServiceCache.getInstance().getFile(cachePath).getAbsolutePath();
    }

    //endregion

    //region Singleton Helper

    private static class InstanceHolder {
        public static final UploadCache INSTANCE = new UploadCache();
    }

    //endregion

}
