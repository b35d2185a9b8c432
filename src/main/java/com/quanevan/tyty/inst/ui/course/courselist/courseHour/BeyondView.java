/*
 * Cell that shows a count formatted by type, plus either a preview area or a handle area depending
 * on the editable flag. Tapping whichever area is visible reports a course move to the listener,
 * with 0 for type 101 and 1 otherwise.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

public class BeyondView extends BaseCommodityView {

    /**
     * 101 selects the first string and move code; any other value, such as the 102 used by
     * CommodityCardView, selects the second.
     */
    private int type;
    private String countValue;

    private TextView countView;
    private AutoLinearLayout handleLayout;
    private AutoLinearLayout previewLayout;

    public BeyondView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_course_beyond;
    }

    private void onPreviewClicked(View v) {
        ClickTracker.onClick(v);
        listener.onCourseMoved(type == 101 ? 0 : 1, courseArgu);
    }

    private void onHandleClicked(View v) {
        ClickTracker.onClick(v);
        listener.onCourseMoved(type == 101 ? 0 : 1, courseArgu);
    }

    @Override
    protected void findViews() {
        countView = findViewById(R.id.tv_beyond_count);
        handleLayout = findViewById(R.id.ll_handle);
        previewLayout = findViewById(R.id.ll_preview);
    }

    @Override
    protected void bindData() {
        // Setting text and listeners on every bind keeps a reused cell in step with the values
        // from the latest setData call.
        if (type == 101) {
            countView.setText(SkinUtils.formatString(R.string.description_course_warn_left,countValue));
        } else {
            countView.setText(SkinUtils.formatString(R.string.description_remain_day_enq_s,countValue));
        }


        // Exactly one of the two areas is visible, and only it gets a click listener; the listener
        // must be set before any tap.
        if (!editable) {
            handleLayout.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
            previewLayout.setOnClickListener(this::onPreviewClicked);
        } else {
            handleLayout.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
            handleLayout.setOnClickListener(this::onHandleClicked);
        }
    }

    public void setData(String countValue, int type) {
        this.countValue = countValue;
        this.type = type;
    }
}
