/*
 * Base for a web-view panel hosted in an activity. The constructor stores the activity and then
 * calls the subclass's initViews, which must assign the views and the web helper that every other
 * method uses. Pages load through the X5WebHelper in one of two ways: a tracked load that also
 * shows the drag layout, or a posted load that leaves visibility alone. The drag layout's
 * visibility is the panel's shown state.
 */
package app.live.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.zhy.autolayout.AutoFrameLayout;

import tracking.ClickTracker;

import app.widget.DiceJsBridge;
import app.widget.X5WebHelper;

public abstract class BasePanel {
    protected X5WebView webView;
    public BaseActivity activity;
    protected X5WebHelper webController;
    protected DragLayout dragLayout;
    protected AutoFrameLayout rootLayout;
    protected TextView titleText;
    protected TextView actionText;
    private final String source = "external";

    public BasePanel(BaseActivity activity) {
        this.activity = activity;
        // initViews runs inside this constructor, before any subclass constructor body or field
        // initializer, so it can rely only on the activity set just above.
        initViews();
    }

    public abstract void initViews();


    public void setBackgroundColorValue(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setActionClickListener(final View.OnClickListener clickListener) {
        // The wrapper records the click with ClickTracker before the caller's listener runs.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                clickListener.onClick(v);
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setActionVisible(final boolean visible) {
        // Posted to the UI thread so that callers on other threads can toggle the action view.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                actionText.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    public void loadUrl(String url) {
        // Null or empty URLs are ignored, and the panel stays as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClickTracker.loadUrl(webController, url);
        dragLayout.setVisibility(View.VISIBLE);
    }

    public void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webController.postLoadUrl(url);
    }

    public void setWebCallbacks(X5WebHelper.FinishListener finishListener, X5WebHelper.ErrorListener errorListener) {
        webController.setFinishListener(finishListener);
        webController.setErrorListener(errorListener);
    }

    public void loadFromSource(DiceJsBridge javascriptBridge) {
        // The bridge is exposed to page scripts under the name held in source, "external".
        webController.addJavascriptInterface(javascriptBridge, source);
    }

    public void hide() {
        dragLayout.setVisibility(View.GONE);
    }

    public boolean isShown() {
        // Null-safe, so this can be asked before initViews has assigned the drag layout; it
        // returns false in that case.
        if (dragLayout == null) return false;
        return dragLayout.getVisibility() == View.VISIBLE;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        return activity.findView2(viewId);
    }

}
