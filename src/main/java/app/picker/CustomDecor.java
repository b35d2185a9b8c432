package app.picker;

/**
 * Decoration that a picker builder may carry for its custom layout (layoutRes). The builders
 * only hand it on; no picker calls into it yet.
 */
public interface CustomDecor {
}
