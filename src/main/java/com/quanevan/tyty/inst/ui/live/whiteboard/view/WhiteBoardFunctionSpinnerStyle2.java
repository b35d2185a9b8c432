package com.quanevan.tyty.inst.ui.live.whiteboard.view;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.model.WhiteBoardFunctionEntity;
import com.quanevan.tyty.inst.ui.live.whiteboard.manager.WhiteBoardFunctionAdapter;

import java.util.List;

/**
 * The live room's whiteboard tool popup (text or brush: sizes and colours): the lesson toolbar's
 * popup, driven by the live room's listener, that can also open above the tool button.
 */
public class WhiteBoardFunctionSpinnerStyle2 extends com.quanevan.tyty.inst.customView.WhiteBoardFunctionSpinnerStyle2 {

    public WhiteBoardFunctionSpinnerStyle2(Activity cxt, List<WhiteBoardFunctionEntity> entities, WhiteBoardFunctionAdapter.OnFunctionSelectListener listener, boolean enableFlag) {
        super(cxt, entities, listener::onItemSelected, enableFlag);
    }

    /**
     * Opens the popup above the tool button: centred on it, or, when the toolbar shows the advanced
     * tools as well, starting at the button's left edge so the wider bar is not covered.
     */
    public void showAbove(View anchor, boolean advancedTools) {
        if (getContentView() != null) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
        int popupWidth = getContentView() == null ? getPopupWidth() : getContentView().getMeasuredWidth();
        int popupHeight = getContentView() == null ? 0 : getContentView().getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = advancedTools ? location[0] : location[0] + (anchor.getWidth() - popupWidth) / 2;
        int y = location[1] - popupHeight - AppBootstrap.appRuntime.dimenScaler.scaleX(10);
        showAtLocation(anchor, 0, Math.max(0, x), Math.max(0, y));
    }
}
