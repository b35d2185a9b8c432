/*
 * Binds the dice panel from the activity's layout: the drag container, the header bar, the title
 * and close texts, and the X5 web view. It also builds an X5WebHelper from the same container and
 * web view ids, so both refer to one view tree.
 */
package app.live.tools;

import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.ui.common.DragLayout;
import com.zhy.autolayout.AutoFrameLayout;

import app.widget.X5WebHelper;

public class DiceView extends BasePanel {

    public DiceView(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initViews() {
        int rootId = R.id.live_dice_container;
        dragLayout = (DragLayout) findView(rootId);
        rootLayout = (AutoFrameLayout) findView(R.id.afl_dice_head_bar);
        titleText = (TextView) findView(R.id.tv_dice_title);
        actionText = (TextView) findView(R.id.tv_dice_close);

        int webViewId = R.id.wv_dice;
        webView = (X5WebView) findView(webViewId);
        webController = new X5WebHelper(activity, rootId, webViewId, false);
    }
}
