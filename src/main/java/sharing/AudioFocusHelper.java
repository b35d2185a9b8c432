package sharing;

/**
 * Told of an action the user picked on one item of a list (e.g. "send" on a work in the works
 * list), with that item.
 */
public interface AudioFocusHelper<T> {
    void onAction(T item);
}
