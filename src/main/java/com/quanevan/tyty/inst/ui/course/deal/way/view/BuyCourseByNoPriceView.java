package com.quanevan.tyty.inst.ui.course.deal.way.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo;
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell;

import callback.listener.BuyCoursePresenter;

/**
 * A course row for a commodity without a price list: the count and the total are typed by hand,
 * there is no package to pick, no gift and no dates.
 */
public class BuyCourseByNoPriceView extends BuyCourseView {

    public BuyCourseByNoPriceView(Context context, AttributeSet attrs, int defStyleAttr, BuyCoursePresenter<?> buyCourse) {
        super(context, attrs, defStyleAttr, buyCourse, true);
        getPackageNameCell().setVisibility(View.GONE);
        hide(R.id.course_given_cell);
        hide(R.id.course_start_date);
        hide(R.id.course_end_date);
    }

    private void hide(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.course_buy_day_item;
    }

    @Override
    public void setLayoutId(int layoutId) {
    }

    @Override
    public void bindCourse(MyOrderInfo myOrderInfo, TotalMoneyCell totalMoneyCell) {
        super.bindCourse(myOrderInfo, totalMoneyCell);
        getPackageNameCell().hidePrice();
    }

    @Override
    public String buildCourseArgs() {
        return null;
    }

    @Override
    public void notifyPriceChanged() {
    }
}
