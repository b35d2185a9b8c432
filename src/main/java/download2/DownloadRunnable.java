package download2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One attempt at a task: reads its source URL into the temporary file, resuming a partial file
 * unless the task restarts, and renames it to the save path when complete. Reports the bytes
 * read, the progress and the outcome to the listener; a missing resource (404) is reported as a
 * FileNotFoundException, which stops the retries.
 */
public class DownloadRunnable implements Runnable {
    private static final int BUFFER_SIZE = 16 * 1024;

    private final DownloadTask task;
    private final DownloadListener<Throwable> listener;

    public DownloadRunnable(DownloadTask task, DownloadListener<Throwable> listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            download();
            listener.onResult(true, null);
        } catch (Throwable e) {
            listener.onResult(false, e);
        }
    }

    private void download() throws IOException {
        File temp = new File(task.getTempPath());
        File parent = temp.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long offset = !task.restart && temp.exists() ? temp.length() : 0;

        HttpURLConnection connection = (HttpURLConnection) new URL(task.getSourceUrl()).openConnection();
        connection.setConnectTimeout(task.timeout);
        connection.setReadTimeout(task.timeout);
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        try {
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new FileNotFoundException(task.getSourceUrl());
            }
            if (code == 416 && offset > 0 && offset == task.totalSize) {
                finish(temp);
                return;
            }
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code + " " + task.getSourceUrl());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? offset : 0;
            long length = connection.getContentLengthLong();
            long total = length >= 0 ? current + length : task.totalSize;

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    task.downloadedSize += n;
                    listener.onBytes(n);
                    listener.onProgress(current, total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (length >= 0 && current != total) {
                throw new IOException("incomplete " + current + "/" + total + " " + task.getSourceUrl());
            }
            finish(temp);
        } finally {
            connection.disconnect();
        }
    }

    private void finish(File temp) throws IOException {
        File target = new File(task.savePath);
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }
}
