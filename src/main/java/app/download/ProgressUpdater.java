package app.download;

/**
 * bytesRead is a running total per url, not an increment per call.
 */
public interface ProgressUpdater {
   /**
    * 更新下载进度
    *
    * @param url 正在下载的资源 URL
    * @param bytesRead 当前已下载字节数
    * @param totalBytes 资源总字节数
    */
   void update(String url, long bytesRead, long totalBytes);

}
