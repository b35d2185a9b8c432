/*
 * Builds a single okdownload task from a request and enqueues it with the given listener.
 */
package update.download;

import com.liulishuo.okdownload.DownloadTask;

public class DownloadTaskHolder {
    DownloadTask task;

    /**
     * Uses one connection and reports progress at most once per second. An already-completed file
     * is downloaded again rather than passed.
     */
    private DownloadTask createTask(DownloadRequest request) {
        DownloadTask.Builder ob = new DownloadTask.Builder(request.url, request.directory);
        ob.setFilename(request.fileName);
        ob.setMinIntervalMillisCallbackProcess(1000);
        ob.setConnectionCount(1);
        ob.setPassIfAlreadyCompleted(false);
        return task = ob.build();
    }

    public void startDownload(DownloadRequest request, com.liulishuo.okdownload.DownloadListener listener) {
        // The task is created only once, so later calls reuse it and ignore a new request's url
        // and path.
        if (task == null) {
            task = createTask(request);
        }
        task.enqueue(listener);
    }
}
