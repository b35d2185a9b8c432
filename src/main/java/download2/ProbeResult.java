/*
 * Outcome of probing a URL: size, modification time, MD5, and any error.
 */
package download2;

public class ProbeResult {

    public long contentLength = 1;
    public long lastModified = 0;
    public String md5;
    public Throwable error = null;
}
