/*
 * Holds one shared, non-final string constant whose text equals its own name.
 */
package download;

/**
 * 下载的全局字符串
 */
public class DownloadConstants {
    public static String DOWNLOAD_COMPLETE = "DOWNLOAD_COMPLETE";
}
