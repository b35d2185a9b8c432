/*
 * Pauses a download and resumes it; UpdateNotifier calls both.
 */
package update.download;

public interface DownloadControl {
    void pause();
    void resumeDownload();
}
