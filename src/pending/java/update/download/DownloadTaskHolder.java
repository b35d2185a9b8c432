package update.download;

import com.liulishuo.okdownload.DownloadTask;

public class DownloadTaskHolder {
    DownloadTask task;

    private DownloadTask createTask(DownloadRequest request) {
        DownloadTask.Builder ob = new DownloadTask.Builder(request.url, request.directory);
        ob.c(request.fileName);
        ob.d(1000);
        ob.b(1);
        ob.e(false);
        return task = ob.a();
    }

    public void startDownload(DownloadRequest request, km.a_2 listener) {
        if (task == null) {
            task = createTask(request);
        }
        task.i(listener);
    }
}
