/*
 * One boolean result; the heartbeat sources here pass the monitor's long-timeout flag.
 */
package app.sytato;

public interface ResultCallback {
    void onResult(boolean success);
}
