/*
 * Binds one row per purchased course-period order. Each row shows the order number, then the
 * bought, gifted, consumed, returned and remaining amounts, each with a label before it and a unit
 * after it, plus an optional start~end date line. The labels are read once in the constructor and
 * reused for every row. convert fills the amount rows and then hands the date line to
 * bindTimeRange.
 */
package com.quanevan.tyty.inst.ui.course.deal;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.course.SCourseOrder;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import resource.SkinUtils;

import java.util.List;

public class CourseDetailAdapter extends BaseQuickAdapter<SCourseOrder.ClassOrderPeriodsBean, BaseViewHolder> {

    /**
     * Resolved once, so binding a row does no lookups for these strings. The give, consume, return
     * and time labels get a full-width colon appended in the constructor. The buy and remain
     * labels are used exactly as the resources give them.
     */
    private final String buyLabel;
    private final String giveLabel;
    private final String consumeLabel;
    private final String returnLabel;
    private final String remainLabel;
    private final String timeLabel;


    public CourseDetailAdapter(List<SCourseOrder.ClassOrderPeriodsBean> datas) {
        super(R.layout.item_buy_course_detail, datas);
        buyLabel = SkinUtils.getString(R.string.description_buy_sub);
        giveLabel = SkinUtils.getString(R.string.description_z_song) + "：";
        consumeLabel = SkinUtils.getString(R.string.description_xiaohao) + "：";
        returnLabel = SkinUtils.getString(R.string.description_quit_convert) + "：";

        remainLabel = SkinUtils.getString(R.string.course_remain_label);
        timeLabel = SkinUtils.getString(R.string.description_course_start_end_time) + "：";
    }


    /**
     * Writes the time row only when both dates are non-empty. The row is the time label, then each
     * date reformatted to yyyy/MM/dd, joined by a tilde, giving label + start~end.
     */
    private void bindTimeRange(BaseViewHolder helper, SCourseOrder.ClassOrderPeriodsBean item) {
        String startDate = item.getStartDate();
        String endDate = item.getEndDate();
        // A missing date on either side passes false for tv_time. This is the same call the catch
        // below makes when formatting fails.
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            helper.z(R.id.tv_time, false);
        } else {
            try {
                helper.z(R.id.tv_time, true)
                        .D(R.id.tv_time, String.format("%s%s~%s",
                                timeLabel,
                                DateUtils.dateOnlyFormatter.formatDate(startDate, "yyyy/MM/dd"),
                                DateUtils.dateOnlyFormatter.formatDate(endDate, "yyyy/MM/dd")));
            } catch (Exception e) {
                // Any exception from formatting either date lands here. So one malformed date ends
                // with the false call instead of failing the whole bind.
                e.printStackTrace();
                helper.z(R.id.tv_time, false);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, SCourseOrder.ClassOrderPeriodsBean item) {
        // Every amount goes through PriceFormat before its unit is appended. Bought and gifted
        // amounts use their own period type's name as the unit. Consumed, returned and remaining
        // amounts all take their unit from the rollin period type, through periodUnitText.
        helper.o(R.id.ll_order)
                .D(R.id.tv_order_no, item.getOrderNo())
                .D(R.id.tv_buy, String.format("%s%s%s", buyLabel, PriceFormat.Companion.formatDecimalString(item.getRollin()), item.getRollinPeriodType().getTypeName()))
                .D(R.id.tv_give, String.format("%s%s%s", giveLabel, PriceFormat.Companion.formatDecimalString(item.getGift()), item.getGiftPeriodType().getTypeName()))
                .D(R.id.tv_consume, String.format("%s%s%s", consumeLabel, PriceFormat.Companion.formatDecimalString(item.getConsuming()), periodUnitText(item.getRollinPeriodType())))
                .D(R.id.tv_return, String.format("%s%s%s", returnLabel, PriceFormat.Companion.formatDecimalString(item.getQuit()), periodUnitText(item.getRollinPeriodType())))
                .D(R.id.tv_surplus, String.format("%s%s%s", remainLabel, PriceFormat.Companion.formatDecimalString(item.getAvailable()), periodUnitText(item.getRollinPeriodType())));
        bindTimeRange(helper, item);
    }

    /**
     * Picks description_k_shi when the period type is ePeriodType.ordinary, and description_tian
     * for any other value.
     */
    private String periodUnitText(ePeriodType rollinPeriodType) {
        return SkinUtils.getString(rollinPeriodType == ePeriodType.ordinary ? com.quanevan.service.R.string.description_k_shi : com.quanevan.service.R.string.description_tian);
    }
}
