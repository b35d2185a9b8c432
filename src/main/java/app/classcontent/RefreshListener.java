package app.classcontent;

/**
 * Told when a share list has reloaded, so that the host can reload what depends on it.
 */
public interface RefreshListener {
    void onRefreshed();
}
