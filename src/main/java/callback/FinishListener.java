package callback;

/**
 * Reports the end of some work, and whether it succeeded.
 */
public interface FinishListener {
    void onFinish(boolean success);
}
