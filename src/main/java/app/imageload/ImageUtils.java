package app.imageload;

public final class ImageUtils {

    /**
     * Does nothing; the callback is neither started nor finished.
     */
    public static void discard(LoadCallback callback) {
    }

    /**
     * Does nothing either: the start of a load needs no work from the callbacks that call it.
     */
    public static void onLoadStart(LoadCallback callback) {
    }
}
