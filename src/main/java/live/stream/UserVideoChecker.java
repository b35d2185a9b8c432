/*
 * Declares the single video-availability query LiveStreamManager implements.
 */
package live.stream;

public interface UserVideoChecker {
    boolean isVideoAvailable(String userId);
}
