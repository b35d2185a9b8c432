/*
 * Reads a list of audio files one after another as one byte stream and reports progress per file.
 * The constructor reports each non-empty path with zero bytes read and its size. read opens files
 * lazily through openNextFile, fills the caller's buffer across file boundaries and reports
 * progress after each chunk. fileIndex, currentPath, currentLength and bytesRead track the open
 * file, so an instance makes one pass over its files. cancel does nothing and isCanceled always
 * returns false.
 */
package evaluation;

import android.text.TextUtils;

import app.download.ProgressUpdater;
import app.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileAudioSource implements CancelableStream {
    private DataInputStream stream = null;
    private String currentPath = null;
    /**
     * Starts at 1 and is replaced by the real size when a file opens.
     */
    private long currentLength = 1;
    private long bytesRead = 0;
    private List<String> paths;
    /**
     * Starts at -1 so the first increment in openNextFile lands on index 0.
     */
    private int fileIndex = -1;
    private ProgressUpdater progressListener;

    public FileAudioSource(List<String> paths, ProgressUpdater progressListener) {
        this.paths = paths;
        this.progressListener = progressListener;
        reportFileSizes();
    }

    public FileAudioSource(String file, ProgressUpdater progressListener) {
        this.paths = new ArrayList<>();
        this.paths.add(file);
        this.progressListener = progressListener;
        reportFileSizes();
    }

    private void reportFileSizes() {
        if (progressListener == null) {
            return;
        }
        for (String path : this.paths) {
            if (!TextUtils.isEmpty(path)) {
                File tmp = new File(path);
                progressListener.update(path, 0, FileUtils.getFileSize(tmp));
            }
        }
    }

    /**
     * Skips paths whose file does not exist and resets the per-file counters for the one it opens.
     * It returns null when no files remain or an existing file fails to open, and read treats that
     * as the end of data for that call.
     */
    private DataInputStream openNextFile() {
        fileIndex++;
        while (fileIndex < paths.size()) {
            currentPath = paths.get(fileIndex);
            File tmp = new File(currentPath);
            if (tmp.exists()) {
                currentLength = FileUtils.getFileSize(tmp);
                bytesRead = 0L;
                DataInputStream result = null;
                try {
                    result = new DataInputStream(new BufferedInputStream(new FileInputStream(currentPath)));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return result;
            } else {
                fileIndex++;
            }
        }
        return null;
    }

    @Override
    public int read(byte[] buf, int offset, int len) {
        int count = 0;
        // Loops until len bytes are copied, so a short file is topped up from the next. E.g.
        // asking 4096 bytes with 1000 left in one file and 5000 in the next gives 1000 plus 3096.
        // It returns -1 only when nothing was read and no file is left.
        while (count < len) {
            if (stream == null) {
                stream = openNextFile();
            }
            if (stream == null) {
                return count <= 0 ? -1 : count;
            }
            int maxLen = len - count;
            try {
                int readLen = stream.read(buf, offset + count, maxLen);
                if (readLen > 0) {
                    count += readLen;
                    bytesRead += (long)readLen;
                    if (progressListener != null) {
                        progressListener.update(currentPath, bytesRead, currentLength);
                    }
                } else {
                    // On a read of 0 or -1, the stream is closed and dropped so the next loop opens
                    // the following file.
                    closeQuietly(stream);
                    stream = null; /*switch to next file.*/
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(stream);
                stream = null;
            }
        }
        return count;
    }

    private static void closeQuietly(DataInputStream s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isCanceled() {
        return false;
    }
}
