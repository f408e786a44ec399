package files;

/**
 * Where a picture's url points: a file on the device (a path, file:// or content:// uri) or an
 * image the server already hosts (http or https).
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** True for a device file, which has to be sent as data rather than by url. */
    public static boolean isInternalFile(String url) {
        return url != null && !url.startsWith("http://") && !url.startsWith("https://");
    }
}
