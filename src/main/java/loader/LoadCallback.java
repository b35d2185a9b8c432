package loader;

/**
 * Progress of loading a skin package: started, done, or failed with a message.
 */
public interface LoadCallback {
    void onStart();

    void onSuccess();

    void onError(String message);
}
