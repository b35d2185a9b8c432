/*
 * Heartbeat timeout in milliseconds: 30000 when long, otherwise 10000.
 */
package app.sytato;

public class TimeoutConfig {
    public static long getTimeout(boolean longTimeout) {
        return longTimeout ? 30000L : 10000L;
    }
}
