/*
 * Timer panel that binds its layout's drag container, header bar, title, close text and web view
 * into the fields inherited from BasePanel. It also builds an X5WebHelper over the timer container
 * and web view ids for the presenters that drive the panel.
 */
package app.live.tools;

import android.widget.TextView;

import app.widget.X5WebHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.zhy.autolayout.AutoFrameLayout;

public class TimerView extends BasePanel {

    @Override
    public void initViews() {
        dragLayout = (DragLayout) findView(R.id.live_timer_container);
        rootLayout = (AutoFrameLayout) findView(R.id.afl_timer_head_bar);
        titleText = (TextView) findView(R.id.tv_timer_title);
        actionText = (TextView) findView(R.id.tv_timer_close);
        webView = (X5WebView) findView(R.id.wv_timer);
        // Built from the inherited activity, so this panel must be constructed with its activity
        // before the views are bound.
        webController = new X5WebHelper(
                activity,
                R.id.live_timer_container,
                R.id.wv_timer,
                false);
    }

    public TimerView(BaseActivity activity) {
        super(activity);
    }
}
