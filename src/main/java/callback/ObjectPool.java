package callback;

/**
 * Hands out objects of one kind, made new or reused.
 */
public interface ObjectPool<T> {
    T obtain();
}
