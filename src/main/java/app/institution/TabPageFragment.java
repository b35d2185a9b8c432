/*
 * Tab page fragment that reruns refreshContent when it becomes visible to the user, or when an
 * index change flips its root visibility. It reports a page view to the page tracker on each
 * refresh and on each onShow.
 */
package app.institution;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;

import ui.tab.BaseTabFragment;

public class TabPageFragment extends BaseTabFragment {
    public TabPageFragment(int positionId, String title, BaseActivity activity) {
        super(positionId, title, activity, AppBootstrap.appRuntime.imageLoaderImpl, AppBootstrap.appRuntime.rootDir);
    }

    @Override
    public void onIndexChanged(int index) {
        // Visibility is read before super.onIndexChanged so it can be compared with the state
        // afterwards; a refresh happens only when the root view exists and the visibility actually
        // changed.
        boolean selected = isRootVisible();
        super.onIndexChanged(index);
        if (isRootViewSet()) {
            if (selected != isRootVisible()) {
                refreshContent();
            }
        }
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        AppBootstrap.appRuntime.trackerHelper.pageTracker.track(getTrackName());
    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            refreshContent();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        AppBootstrap.appRuntime.trackerHelper.pageTracker.track(getTrackName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
