/*
 * Plain holder pairing a key string with a version string.
 */
package app.guide;

public class KeyVersion {
    public String key;
    public String version;

    public KeyVersion(String key, String version) {
        this.key = key;
        this.version = version;
    }
}
