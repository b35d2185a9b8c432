package app.home.contract;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The sliding home page of the portrait build as the main screen drives it: refreshes, the
 * institution and validity bars, the annual report and the dot counts.
 */
public interface ProgressView extends AssignmentView {
    void refreshPage();

    void showInstInfo();

    void showValidity();

    void showAnnualReport();

    void onCountChanged(int count);

    void onCountsChanged(int sysNotice, int friendReq, int parentReq);

    void onDotViewReady(TextView view);

    boolean onKeyPressed(int keyCode, KeyEvent event);

    // What the main activity calls when it enters the main page, when social data is ready and
    // when the home sections change: each reloads the page.

    default void onEnterMain() {
        refreshPage();
    }

    default void onSocialInited() {
        refreshPage();
    }

    default void refreshContent() {
        refreshPage();
    }

    /** Shows or hides the follow (attention) entry; a page without one ignores it. */
    default void setAttentionVisibility(int visibility) {
    }
}
