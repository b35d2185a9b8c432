/*
 * Declares a byte source that can be read and canceled.
 */
package evaluation;

public interface CancelableStream {

    void cancel();

    int read(byte[] buffer, int offset, int length);

    boolean isCanceled();
}
