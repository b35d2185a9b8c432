/*
 * Shows an item's office document URL in an X5 web view on top of the base page's board, and hides
 * the host's toolbar five seconds after the page finishes loading. bindView builds a new web
 * helper on each bind, wires its finish listener to scheduleHide and loads the URL. onRelease
 * destroys the web view and cancels any pending hide.
 */
package com.quanevan.tyty.inst.ui.opw.ui.step;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.widget.X5WebHelper;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;

import classroom.StepPageHost;

import tracking.ClickTracker;

import lecture.PageItem;

import tools.WhiteboardManager;

import java.util.Timer;
import java.util.TimerTask;

public class OfficeStep extends BaseStepPage {

    private X5WebView webView;
    private X5WebHelper webHelper;
    private StepPageHost host;
    private Timer refreshTimer;
    private BaseActivity activity;

    public OfficeStep(BaseActivity activity,StepPageHost host) {
        super(host);
        this.host = host;
        this.activity = activity;
    }

    private void scheduleHide() {
        if (host != null) {
            // A cancelled java.util.Timer cannot schedule again, so restarting the countdown needs
            // a new Timer; a second finished load within five seconds pushes the hide back to five
            // seconds after it.
            if (refreshTimer == null) {
                refreshTimer = new Timer();
            } else {
                refreshTimer.cancel();
                refreshTimer = new Timer();
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the timer's own thread, so the toolbar change is handed to
                    // the app's event bus instead of calling the host from there.
                    AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                        @Override
                        public void run() {
                            if (host != null) {
                                host.setToolbarGone(true);
                            }
                        }
                    });
                }
            };
            refreshTimer.schedule(task, 5000);
        } else {
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
        }
    }


    @Override
    public eStepPageType getPageType() {
        return eStepPageType.WebPage;
    }

    /**
     * Left empty, so selecting this page never reaches onPageShown or onHiddenChanged.
     */
    @Override
    public void onStepChanged(int index) {

    }

    @Override
    public void onRelease() {
        super.onRelease();
        webHelper.destroyWebView();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Dropping the activity reference lets it be collected after release.
        activity = null;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.course_show_web, container, false);
    }

    @Override
    public void bindView(View view, int position, PageItem item, WhiteboardManager manager) {
        super.bindView(view, position, item, manager);
        if (host != null) {
            // The host hears that the page is shown on every bind, before the URL is loaded.
            host.onPageShown();
        }
        webView = (X5WebView) view.findViewById(R.id.show_webview);
        ViewGroup parentLayout = view.findViewById(R.id.layout_parent);
        String officeUrl;
        if (!TextUtils.isEmpty(item.getOfficeUrl())) {
            officeUrl = item.getOfficeUrl();
        } else {
            LSLogUtils.smartClassroom("数据为空");
            // An empty URL is still passed to the loader, so the helper and its finish listener
            // are set up either way.
            officeUrl = "";
        }
        webHelper = new X5WebHelper(activity, parentLayout, webView, false);
        webHelper.setFinishListener(() -> {
            scheduleHide();
        });
        ClickTracker.loadUrl(webHelper,officeUrl);
        // The loading indicator is dismissed right after the load call, not when the page
        // finishes.
        webHelper.dismissLoading();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void reload() {
        // Rebinds without the base class's null check, so a first bind must have set rootView.
        bindView(rootView, pageIndex, pageItem, boardManager);
    }

}
