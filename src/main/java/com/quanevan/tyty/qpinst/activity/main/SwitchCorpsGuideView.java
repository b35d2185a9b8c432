/*
 * A guide overlay that fills its frame, inflated from layout_switch_corps_guide. Its confirm
 * button reports the click to ClickTracker, passes it to the listener from setBtnClickListener,
 * then hides the whole overlay. The overlay has its own click listener, which makes it clickable,
 * so taps on it are tracked and do not reach the views underneath.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import app.device.SizeUtils;

import tracking.ClickTracker;

public class SwitchCorpsGuideView extends AutoFrameLayout {
    private View contentView;
    private ColorFiltButton confirmButton;
    private OnClickListener clickListener;

    public SwitchCorpsGuideView(Context context) {
        this(context, null);
    }

    public SwitchCorpsGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so initView runs once for each instance.
     */
    public SwitchCorpsGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_corps_guide, this, true);
        contentView = findViewById(R.id.arl_guide_content);
        confirmButton = findViewById(R.id.btn_i_know);
        confirmButton.setOnClickListener(this::onConfirmClick);
        setOnClickListener(SwitchCorpsGuideView::onSelfClick);
    }
    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // The listener is optional; the overlay hides even when none has been set.
        if (clickListener != null){
            clickListener.onClick(v);
        }
        setVisibility(GONE);
    }
    /**
     * Replaces contentView's layout params with match-parent size and a top margin passed through
     * SizeUtils.scaleWidth, so any params set earlier are lost.
     */
    public void setContentTopMargin(int margin){
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.topMargin = SizeUtils.scaleWidth(margin);
        contentView.setLayoutParams(params);
    }
    private static void onSelfClick(View v) {
        ClickTracker.onClick(v);
    }

    public void setBtnClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
