/*
 * Cancellation flag that the loaders check before and after decoding.
 */
package image.cache;

public interface CancelToken {
    void cancel();
    boolean isValid();
}
