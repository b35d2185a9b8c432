package logging;

/**
 * A place that Logger2's messages go to once installed with Logger2.install.
 */
public interface LogPrinter {
    /**
     * @param level an android.util.Log priority (Log.DEBUG, Log.INFO, Log.ERROR...)
     */
    void print(int level, String tag, String message);
}
