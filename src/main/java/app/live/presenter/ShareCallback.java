/*
 * Two callbacks for screen sharing: one stops sharing, the other sets whether sharing is enabled.
 */
package app.live.presenter;

public interface ShareCallback {
    void stopShare();

    void setShareEnabled(boolean isMic);
}
