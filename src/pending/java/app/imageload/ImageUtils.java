package app.imageload;

public final class ImageUtils {

    /**
     * Does nothing; the callback is neither started nor finished.
     */
    public static void discard(LoadCallback callback) {
    }
}
