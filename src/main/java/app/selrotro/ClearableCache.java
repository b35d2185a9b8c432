package app.selrotro;

/**
 * A cache of downloaded or stored content that can be emptied.
 */
public interface ClearableCache {
    void clear();
}
