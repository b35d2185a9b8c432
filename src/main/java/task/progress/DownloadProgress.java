/*
 * Reports and resets a download's progress and state, and returns its AudioBuffer blocks by index.
 */
package task.progress;

import app.audio.AudioBuffer;

public interface DownloadProgress {
    void setProgress(int progress);
    boolean isFinished();
    boolean isCanceled();
    void clearProgress();
    AudioBuffer getBlock(int i);
}
