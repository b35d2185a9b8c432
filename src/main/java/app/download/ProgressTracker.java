package app.download;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载进度跟踪器
 *
 * 接收 ProgressUpdater 上报的进度数据，按 url 维护下载进度累计，
 * 并在进度更新后回调 ProgressCallback 通知调用方。
 */
public class ProgressTracker implements ProgressUpdater {
    /** 各 url 的独立下载进度缓存，key 为下载 url */
    private Map<String, Entry> entries = new HashMap<String, Entry>();

    /** 进度变化回调监听器 */
    private ProgressCallback listener = null;

    /** 当前时刻所有已下载文件的累计字节数 */
    private long downloadedBytes;
    /** 当前时刻所有文件的累计总字节数 */
    private long totalBytes;

    /** 将当前累计进度通过 listener 通知给调用方 */
    private void notifyProgress() {
        long downloaded;
        long total;
        synchronized (this) {
            downloaded = downloadedBytes;
            total = totalBytes;
        }
        if (null != listener) {
            listener.onProgress(downloaded, total);
        }
    }

    /**
     * 实现 ProgressUpdater 接口
     *
     * @param url          正在下载的资源 URL（作为进度缓存的 key）
     * @param currentBytes 当前已下载的总字节数
     * @param totalBytes   资源的总大小（字节）
     */
    @Override
    public void update(String url, long currentBytes, long totalBytes) {
        // Reports with a null url are dropped and trigger no notification.
        if (null != url) {
            synchronized (this) { // 防止多线程并发修改进度数据
                Entry entry = entries.get(url);
                // Entries are never removed, so a url reported again continues from its earlier
                // totals.
                if (null == entry) { // 首次见到该 url，创建新的进度缓存
                    entry = new Entry();
                    entries.put(url, entry);
                }

                // 若文件总大小发生变化，同步更新总字节数
                if (entry.size != totalBytes) {
                    // Applies only the change in size: first report 500 on a new entry adds 500; a
                    // later 600 adds 100.
                    this.totalBytes += (totalBytes - entry.size);
                    entry.size = totalBytes;
                }

                // 计算本次相对上次的增量，累加到全局 downloadedBytes
                long bytesRead = currentBytes - entry.bytesRead;
                this.downloadedBytes += bytesRead;
                entry.bytesRead = currentBytes; // 更新当前文件的已下载字节数
            }
            // Runs outside the lock, so the listener is not called while holding this object's
            // monitor.
            notifyProgress(); // 解锁后通知
        }
    }

    /** 设置进度回调监听器 */
    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /**
     * 进度缓存条目
     *
     * 记录单个下载文件的已下载字节数和总字节数，
     * 供 ProgressTracker 做增量计算使用。
     */
    private static class Entry {
        /** 该文件已下载的字节数 */
        public long bytesRead;
        /** 该文件的总字节数 */
        public long size;
    }
}
