/*
 * Tracks one byte range of a download: a fixed start and length plus a progress counter that
 * several threads can advance, read and reset without losing updates.
 */
package download.block;

import androidx.annotation.IntRange;

import java.util.concurrent.atomic.AtomicLong;

public class DownloadRange {

    /**
     * initialized offset
     */
    @IntRange(from = 0)
    private final long start;

    /**
     * range length.
     */
    @IntRange(from = 0)
    private final long length;

    private final AtomicLong progress;

    public DownloadRange(long start, long length) {
        this(start, length, 0);
    }

    public DownloadRange(long start, long length, @IntRange(from = 0) long progress) {
        // A length of -1 is accepted alongside non-negative lengths; any other negative argument
        // throws.
        if (start < 0 || (length < 0 && length != -1) || progress < 0) throw new IllegalArgumentException();
        this.start = start;
        this.length = length;
        this.progress = new AtomicLong(progress);
    }

    public DownloadRange copy() {
        return new DownloadRange(start, length, progress.get());
    }

    public long getLength() {
        return length;
    }

    public long getProgress() {
        return progress.get();
    }

    public long getCurrentOffset() {
        // Example: start 100 with progress 20 gives offset 120.
        return start + progress.get();
    }

    public long getEnd() {
        // The end is inclusive: start 100 with length 50 ends at 149.
        return start + length - 1;
    }

    public long getStart() {
        return start;
    }

    public void addProgress(@IntRange(from = 1) long newRead) {
        progress.addAndGet(newRead);
    }

    public void reset() {
        progress.set(0);
    }

    @Override
    public String toString() {
        return "[" + start + ", " + getEnd() + ")-current:" + progress;
    }
}
