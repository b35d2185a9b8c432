/*
 * Base for the cells placed in a course card row: each subclass supplies a layout id, looks up its
 * child views and fills them from an SCourseArgu, a listener and an editable flag. The fluent
 * setters only store values, and nothing is drawn until the view is attached. On the first attach
 * the layout is inflated once and bindData runs, so callers must set data before attaching, and a
 * later reattach is what refreshes the cell.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.zhy.autolayout.AutoLinearLayout;

import app.obvarex.CourseArguListener;

public abstract class BaseCommodityView extends AutoLinearLayout implements FlexWeightItem {

    protected SCourseArgu courseArgu;
    protected CourseArguListener listener;
    protected boolean editable;

    private boolean inflated = false;
    /**
     * Share of a row this cell takes; 0.5 lets two cells fit in one row whose weight sum is 1.
     */
    private float flexWeight = 0.5f;

    /**
     * Only this constructor centres children vertically; the attribute constructors keep the
     * layout's default gravity.
     */
    public BaseCommodityView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public BaseCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCommodityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getFlexWeight() {
        return flexWeight;
    }

    // Inflates the layout on the first attach; later attaches only rebind the data.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflateViews();
            this.inflated = true;
        } else {
            bindData();
        }
    }

    protected abstract int getLayoutId();

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        findViews();
        bindData();
    }

    protected abstract void findViews();

    public BaseCommodityView setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    protected abstract void bindData();

    public BaseCommodityView setListener(CourseArguListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseCommodityView setCourseArgu(SCourseArgu courseArgu) {
        this.courseArgu = courseArgu;
        return this;
    }

    public void setFlexWeight(float flexWeight) {
        this.flexWeight = flexWeight;
    }
}
