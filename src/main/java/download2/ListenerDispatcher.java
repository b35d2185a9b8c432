package download2;

import java.util.ArrayList;
import java.util.List;

/**
 * The callers waiting for one task, in order; the manager tells them the progress and outcome
 * of the task together.
 */
public class ListenerDispatcher {
    private final DownloadConfig config;
    private final List<ListenerAdapter> listeners = new ArrayList<>();

    public ListenerDispatcher(DownloadConfig config) {
        this.config = config;
    }

    public DownloadConfig getConfig() {
        return config;
    }

    public synchronized void addListener(ListenerAdapter listener) {
        listeners.add(listener);
    }

    /** A listener that must run before the others, e.g. one that copies the file elsewhere. */
    public synchronized void addListenerFirst(ListenerAdapter listener) {
        listeners.add(0, listener);
    }

    private synchronized List<ListenerAdapter> snapshot() {
        return new ArrayList<>(listeners);
    }

    public void notifyProgress(String name, long current, long total) {
        for (ListenerAdapter listener : snapshot()) {
            listener.onProgress(name, current, total);
        }
    }

    public void notifyFinished(boolean ok, String name, String path, boolean downloaded) {
        for (ListenerAdapter listener : snapshot()) {
            listener.onFinished(ok, name, path, downloaded);
        }
    }
}
