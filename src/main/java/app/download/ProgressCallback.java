package app.download;

/**
 * 下载进度回调
 */
public interface ProgressCallback {
    /**
     *
     * @param downloaded 当前下载的字节数
     * @param total 总字节数
     */
    void onProgress( long downloaded, long total);
}
