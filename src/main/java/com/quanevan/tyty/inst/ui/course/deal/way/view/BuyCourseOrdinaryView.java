package com.quanevan.tyty.inst.ui.course.deal.way.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.IClassHourCommodityPrice;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.MyOrderInfo;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.GivenCell;
import com.quanevan.tyty.inst.ui.course.deal.way.view.cell.TotalMoneyCell;

import callback.listener.BuyCoursePresenter;
import resource.SkinUtils;

/**
 * A course row priced by class hours: count, discount and given hours, with no start or end date.
 */
public class BuyCourseOrdinaryView extends BuyCourseView {

    private final GivenCell givenCell;

    public BuyCourseOrdinaryView(Context context, AttributeSet attrs, int defStyleAttr, BuyCoursePresenter<?> buyCourse) {
        super(context, attrs, defStyleAttr, buyCourse, true);
        givenCell = findViewById(R.id.course_given_cell);
        givenCell.getGivenTv().setInputType(InputType.TYPE_CLASS_NUMBER);
        getCourseBuySumCell().setBuyTypeText(SkinUtils.getString(R.string.description_p_o_buy_class_hour));
        // Class hours have no validity period.
        if (getStartDateCell() != null) {
            getStartDateCell().setVisibility(View.GONE);
        }
        if (getEndDateCell() != null) {
            getEndDateCell().setVisibility(View.GONE);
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
        double giftPeriod = myOrderInfo.getOrder().getGiftPeriod();
        // the lessons given go into this row's order as they are typed, which the sale's Settle reads
        givenCell.setChangeCallback(value -> myOrderInfo.getOrder().setGiftPeriod(value));
        givenCell.setMinusClickable(giftPeriod > 0);
        givenCell.getGivenTv().setText(giftPeriod > 0 ? PriceFormat.Companion.formatDouble(giftPeriod) : "0");
        IClassHourCommodityPrice price = myOrderInfo.getCoursePrice();
        getPackageNameCell().setTitle(String.format(SkinUtils.getString(R.string.description_brackets_yuan_per_ordinary),
                price.getCommodityPriceTitle(),
                PriceFormat.Companion.formatStringOrZero(String.valueOf(price.getCommodityTotalPrice())),
                price.getCommodityPeriodNum() != 1.0 ? PriceFormat.Companion.formatDouble(price.getCommodityPeriodNum()) + " " : ""));
    }

    @Override
    public String fullCourseArg(boolean buildCourse) {
        String result = super.fullCourseArg(buildCourse);
        getData().getOrder().setGiftPeriod(givenCell.getGivenNum());
        getData().getOrder().setGiftPeriodType(ePeriodType.ordinary);
        return result;
    }

    /**
     * Class hours need no date, so the input is always complete.
     */
    @Override
    public String buildCourseArgs() {
        return null;
    }

    @Override
    public void notifyPriceChanged() {
    }
}
