/*
 * Holds process-wide path, retry count, last update time and label in one lazily created instance,
 * guarded by double-checked locking on a volatile field; the public fields themselves are not
 * synchronized.
 */
package app.lecture;

public class SessionInfo {
    private static volatile SessionInfo instance;
    public String path;
    public int retryCount;
    public long lastUpdate = 0;
    public String label;
    private SessionInfo() {

    }

    public static SessionInfo getInstance() {
        if (null == instance) {
            synchronized (SessionInfo.class) {
                if (null == instance) {
                    instance = new SessionInfo();
                }
            }
        }
        return instance;
    }
}
