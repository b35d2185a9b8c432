package download2;

/**
 * Options a caller may hand DownloadManager.enqueue for one download; the task's listeners keep
 * it. The callers pass none (null) today, so a download runs with the manager's defaults.
 */
public class DownloadConfig {
}
