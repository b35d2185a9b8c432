// Stand-in for SmartRefreshLayout 1.x: its classic refresh header: a title with an arrow, a spinner and the time of the last refresh.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;
import com.scwang.smartrefresh.layout.util.SmartUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Says what a pull down would do, that a refresh runs, or how it ended. REFRESH_HEADER_PULLING
 * and REFRESH_HEADER_RELEASE are the texts for pulling and for release; the app sets them before
 * it makes a header.
 */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing…";
    public static String REFRESH_HEADER_FINISH = "Refreshed";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private final TextView lastTimeView;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private boolean enableLastTime = true;
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout row = newIconRow(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(SmartUtil.dp2px(8), 0, 0, 0);
        mTitleText = new TextView(context);
        mTitleText.setText(REFRESH_HEADER_PULLING);
        texts.addView(mTitleText);
        lastTimeView = new TextView(context);
        lastTimeView.setVisibility(View.GONE);
        texts.addView(lastTimeView);
        row.addView(texts);
        addCentred(row);
    }

    /** Shows or hides the time of the last refresh. */
    public ClassicsHeader setEnableLastTime(boolean enabled) {
        enableLastTime = enabled;
        lastTimeView.setVisibility(enabled && lastTime != null ? View.VISIBLE : View.GONE);
        return this;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                mArrowView.setRotation(0);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                mArrowView.setRotation(180);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        if (success) {
            lastTime = new Date();
            lastTimeView.setText(timeFormat.format(lastTime));
            lastTimeView.setVisibility(enableLastTime ? View.VISIBLE : View.GONE);
        }
        return super.onFinish(refreshLayout, success);
    }
}
