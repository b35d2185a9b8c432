/*
 * Shows the activity-center web page in a layout subview. When the root view is ready, it marks
 * two tracker dots and reloads the dot state. It then wraps the layout's web view, loads the
 * event-center URL through the click tracker, and registers a JavaScript bridge that hands every
 * URL the page asks to open to the home page activity.
 */
package app.classcontent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.message.model.eDotType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.EventCenterUrlBuilder;
import com.quanevan.tyty.inst.activity.HomePageActivity;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

import app.widget.WebNewWindowBridge;
import app.widget.X5WebHelper;
import app.helper.ViewStyleHelper;

public class ActivityEventsFragment extends LayoutSubview {

    private final String bridgeName = "activityEventsWebAndroid";
    private X5WebHelper webView;

    public ActivityEventsFragment(BaseActivity activity) {
        super(activity, R.layout.student_contest_dt_layout);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        AppBootstrap.appRuntime.trackerHelper.dotState.markDot(eDotType.inst_moment);
        AppBootstrap.appRuntime.trackerHelper.dotState.markDot(eDotType.activity_center);
        AppBootstrap.appRuntime.trackerHelper.dotLoader.load();

        // The helper must exist before bindBridge runs, because bindBridge registers the bridge on
        // it.
        webView = new X5WebHelper(getContext2(), R.id.home_parent, R.id.homepage_webview);
        String url = EventCenterUrlBuilder.buildEventCenterUrl();
        ClickTracker.loadUrl(webView, url);

        bindBridge();
    }

    // Links the page opens are shown in the home page activity
    private void bindBridge() {
        webView.addJavascriptInterface(new WebNewWindowBridge(new WebNewWindowBridge.UrlOpenListener() {
            @Override
            public void onOpenUrl(String url) {
                // Whether the screen counts as large is checked again on every link opened, using
                // the current context.
                HomePageActivity.launchEventCenterPage(getContext2(), url, ViewStyleHelper.isLargeScreen(getContext2()));
            }
        }), "activityEventsWebAndroid");
    }

    @Override
    public void release2() {
        super.release2();
    }
}
