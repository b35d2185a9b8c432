/*
 * Listens to layout passes of the activity's content root and to touches on a web view, and moves
 * both when the soft keyboard opens or closes. Each pass compares the visible window frame height
 * with the last one seen. On a change, a gap above a quarter of the root view height counts as an
 * open keyboard: the content root is lifted by the gap through a negative top margin, and the web
 * view margin is set from the last touch-down Y. Otherwise heights return to the root height and
 * margins to 0. attach needs the views already laid out.
 */
package com.quanevan.tyty.inst.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.quanevan.tyty.common.tools.X5WebView;

public class KeyboardAdjuster implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "q";

    private X5WebView webView;
    private View contentView;
    private ViewGroup.MarginLayoutParams webViewLayoutParams;

    /**
     * Starts at 0, so the first layout pass with a nonzero visible height runs the adjustment.
     */
    private int lastVisibleHeight;// 上次记录的屏幕可见区高度
    /**
     * Y of the last ACTION_DOWN, measured relative to the web view.
     */
    private int lastTouchY;

    private FrameLayout.LayoutParams contentLayoutParams;

    private int keyboardHeight;

    /**
     * 获取当前可关联视图对应的可见区域高度（除开状态栏、底部tab之后的区域高度）
     * 打开或关闭软键盘会引起屏幕可视高度的变化
     */
    private int visibleFrameHeight() {
        Rect rect;

        rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        return rect.bottom - rect.top;
    }

    /**
     * 根据软键盘状态重置WebView的布局
     */
    private void adjustLayout() {
        int visibleHeight;
        int usableHeightSansKeyboard;
        int heightDifference;

        visibleHeight = visibleFrameHeight();
        if (visibleHeight != lastVisibleHeight) {
            usableHeightSansKeyboard = contentView.getRootView().getHeight();
            heightDifference = usableHeightSansKeyboard - visibleHeight;
            Log.i(TAG, "usableHeightSansKeyboard: " + usableHeightSansKeyboard + " heightDifference: " + heightDifference + " distance: " + lastTouchY);
            // Example: root 2000 with visible 1200 gives a gap of 800, above 500, so the keyboard
            // counts as open; visible 1900 gives 100 and counts as closed.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                // 记录键盘弹出后的键盘高度
                keyboardHeight = heightDifference;
                // 键盘弹出时，内容布局上移键盘高度
                contentLayoutParams.topMargin = -heightDifference;
                // 键盘弹出后，给WebView调整位置（上移键盘高度）
                if (lastTouchY<(usableHeightSansKeyboard - heightDifference +50)){// 结合触屏位置，动态调整软键盘弹出后的界面排版
                    // With root 2000, gap 800 and visible 1200, the threshold is 1250; a touch at
                    // 600 gives topMargin 800 - min(400, 600) = 400.
                    webViewLayoutParams.height = usableHeightSansKeyboard;
                    webViewLayoutParams.topMargin = heightDifference - Math.min(visibleHeight / 3, lastTouchY);
                }else if (lastTouchY>=(usableHeightSansKeyboard - heightDifference +50)){
                    // Same sizes with a touch at 1500: i is 300 and topMargin is 800 - 300 -
                    // min(600, 500) = 0.
                    int i = lastTouchY - visibleHeight;
                    // 上移距离不超过可见区高度的1/2
                    webViewLayoutParams.height = usableHeightSansKeyboard;
                    webViewLayoutParams.topMargin = heightDifference - i - Math.min(visibleHeight /2, usableHeightSansKeyboard- lastTouchY);// 结合触屏位置，动态调整软键盘弹出后的界面排版
                    contentLayoutParams.height = usableHeightSansKeyboard;
                }
            } else {
                // keyboard probably just became hidden
                webViewLayoutParams.height = usableHeightSansKeyboard;
                webViewLayoutParams.topMargin = 0;// 键盘收起后，界面恢复原位
                contentLayoutParams.height = usableHeightSansKeyboard;
                contentLayoutParams.topMargin = 0;
            }
            // 重置webView的布局尺寸
            webView.setLayoutParams(webViewLayoutParams);
            // contentLayoutParams was changed in place, so a layout request is needed for its
            // margin and height to apply.
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;

        }
        Log.i(TAG, "webView height: " + webView.getHeight() + " topMargin: " + contentLayoutParams.topMargin + " bottomMargin: " + contentLayoutParams.bottomMargin);
    }

    // 在attach界面布局后调用
    public void attach(Activity activity, X5WebView webView) {
        this.webView = webView;
        webViewLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        contentView = activity.findViewById(android.R.id.content);
        // 取内容区的根布局
        contentView = ((FrameLayout) contentView).getChildAt(0);
        webView.setOnTouchListener(this);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void detach() {
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            contentView = null;
        }
    }

    @Override
    public void onGlobalLayout() {
        Log.i(TAG, "onGlobalLayout");

        adjustLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
        }
        // Returns false so the web view still receives and handles every touch.
        return false;
    }
}
