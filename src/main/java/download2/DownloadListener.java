/*
 * Transfer callbacks: byte increments, running progress, and the final outcome with an error.
 */
package download2;

public interface DownloadListener<RESPONS_TYPE> {

    void onResult(boolean success, RESPONS_TYPE obj);

    void onBytes(long num);

    void onProgress(long current, long total);
}
