/*
 * Consumer calls for reading the head frame's bytes, then removing it.
 */
package video.frame;

public interface FrameQueue {
    void removeFirst();
    byte[] peekBytes();
    boolean isFinished();
    boolean isFirstReady();
}
