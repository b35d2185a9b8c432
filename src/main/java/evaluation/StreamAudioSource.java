/*
 * Presents audio arriving through a DownloadProgress as a blocking byte stream for the evaluator.
 * read pulls blocks until the request is filled or the download finishes, and sleeps 100 ms
 * whenever no valid block is ready. cancel clears the progress and isCanceled reports its state.
 */
package evaluation;

import app.audio.AudioBuffer;
import task.progress.DownloadProgress;

public class StreamAudioSource implements CancelableStream {
    private DownloadProgress progress;

    public StreamAudioSource(DownloadProgress progress) {
        this.progress = progress;
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        int count = 0;
        while (count < len) {
            if (progress.isFinished()) {
                return count <= 0 ? -1 : count;
            }
            int maxSize = len - count;
            AudioBuffer buffer = progress.getBlock(maxSize);
            if (buffer != null && buffer.isValid()) {
                int readSize = buffer.length;
                // A block larger than the remaining space is cut to fit, and setProgress receives
                // the number of bytes actually copied.
                if (readSize > maxSize) {
                    readSize = maxSize;
                }
                System.arraycopy(buffer.data, buffer.offset, buf, offset + count, readSize);
                count += readSize;
                progress.setProgress(readSize);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and returns what was read so far, or -1 if
                    // nothing was.
                    Thread.currentThread().interrupt();
                    return count <= 0 ? -1 : count;
                }
            }
        }
        return count;
    }

    @Override
    public void cancel() {
        progress.clearProgress();
    }

    @Override
    public boolean isCanceled() {
        return progress.isCanceled();
    }
}
