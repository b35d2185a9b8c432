package callback;

/**
 * Reports the end of some work, with no status or result.
 */
public interface FinishListener {
    void onFinish();
}
