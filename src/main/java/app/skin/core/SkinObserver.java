package app.skin.core;

/**
 * Told by ResourceLookup after a skin was loaded or cleared, so it can apply the new resources.
 */
public interface SkinObserver {
    void onThemeUpdate();
}
