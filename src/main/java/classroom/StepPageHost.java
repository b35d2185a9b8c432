package classroom;

import com.quanevan.tyty.common.tools.FullScreenType;

/**
 * Host of step pages. Through PanelCallback it also receives panel slide and board click events.
 */
public interface StepPageHost extends PanelCallback {
    void onPageShown();
    void onPageHidden();
    boolean isPlaying();

    void setToolbarGone(boolean gone);
    void refreshPage();

    void showPpt(boolean animate);

    void stopMedia(boolean saveMedia);
    FullScreenType getFullScreenType();

    void playMedia(long startTime);
}
