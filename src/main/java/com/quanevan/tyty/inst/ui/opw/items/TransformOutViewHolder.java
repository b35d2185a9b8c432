/*
 * Binds one transferred-out order item into either a full panel or a compact student panel. The
 * two panels are toggled in opposite directions, so only the one bound last is visible. The full
 * bind shows the source order number, unit price and buy count by unit type, gift count, a
 * profit-or-loss line, pay price and total. The student bind shows only the title, counts and pay
 * price. Badge styling lives in separate tag methods, so a complete row needs both a tag call and
 * a detail call.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.order.model.OrderItemBean;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

public class TransformOutViewHolder extends ViewHolderBase {

    private TextView transformOutTitle = (TextView) findView4(R.id.tv_transform_out);
    /**
     * This view is public, like studentBoughtTag, so the badge can be reached from outside the
     * holder.
     */
    public TextView itemBoughtTag = (TextView) findView4(R.id.item_bought_tag);
    private TextView originalOrderNo = (TextView) findView4(R.id.tv_original_order_no);
    private TextView unitPrice = (TextView) findView4(R.id.tv_unit_price);
    private TextView transformOutBuyNum = (TextView) findView4(R.id.tv_transform_out_buy_num);
    private TextView totalPrice = (TextView) findView4(R.id.tv_total_price);
    private TextView transformOutGiftNum = (TextView) findView4(R.id.tv_transform_out_gift_num);
    /**
     * commission and profitType form one line, and both its label and its amount are chosen from
     * the sign of profitPrice.
     */
    private TextView commission = (TextView) findView4(R.id.tv_commission);
    private TextView profitType = (TextView) findView4(R.id.tv_profit_type);
    private TextView transformOutPrice = (TextView) findView4(R.id.tv_transform_out_price);
    private final AutoConstraintLayout orderContainer = (AutoConstraintLayout) findView4(R.id.al_order_container);
    private final AutoLinearLayout transformOutStudentLayout = (AutoLinearLayout) findView4(R.id.acl_transform_out_student);
    private final TextView transformOutStudent = (TextView) findView4(R.id.tv_transform_out_student);
    private final TextView transformOutBuyNumStudent = (TextView) findView4(R.id.tv_transform_out_buy_num_student);
    private final TextView transformOutGiftNumStudent = (TextView) findView4(R.id.tv_transform_out_gift_num_student);
    private final TextView transformOutPriceStudent = (TextView) findView4(R.id.tv_transform_out_price_student);
    public TextView studentBoughtTag = (TextView) findView4(R.id.item_student_bought_tag);

    public TransformOutViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.item_transform_out_layout, parent,viewType);
    }

    /**
     * Course items get the course badge. Any other source type, null included, gets the
     * class-hour-card badge, and text, background and colour are all reset each time.
     */
    public void bindItemTag(OrderItemBean itemBean){
        if(itemBean.goodsSourceType == eGoodsSourceType.course){
            itemBoughtTag.setText(SkinUtils.getString(R.string.description_k_cheng));
            itemBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
            itemBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        }else {
            itemBoughtTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            itemBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
            itemBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    /**
     * Applies the same choice to the student-panel badge.
     */
    public void bindStudentItemTag(OrderItemBean itemBean){
        if(itemBean.goodsSourceType == eGoodsSourceType.course){
            studentBoughtTag.setText(SkinUtils.getString(R.string.description_k_cheng));
            studentBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
            studentBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        }else {
            studentBoughtTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            studentBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
            studentBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    /**
     * Unlike the transferred-in holder, this bind takes no order response; every value comes from
     * the item itself.
     */
    public void bindOrderDetail(OrderItemBean bean) {
        transformOutStudentLayout.setVisibility(View.GONE);
        orderContainer.setVisibility(View.VISIBLE);
        transformOutTitle.setText(bean.goodsTitle);
        // A missing source order number shows "-" instead of an empty field.
        if(bean.sourceOrderNo != null){
            originalOrderNo.setText(bean.sourceOrderNo);
        }
        else {
            originalOrderNo.setText("-");
        }
        // Unit price and buy count share one switch, so both follow the same unit. goodsUnitType
        // must be non-null, because a switch on a null enum throws NullPointerException.
        switch (bean.goodsUnitType){
            case ordinary:
                unitPrice.setText(String.format(SkinUtils.getString(R.string.description_course_y_ks), PriceFormat.companion.formatStringOrZero(bean.goodsPrice)));
                transformOutBuyNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case month:
                unitPrice.setText(String.format(SkinUtils.getString(R.string.description_course_y_month), PriceFormat.companion.formatStringOrZero(bean.goodsPrice)));
                transformOutBuyNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case day:
                unitPrice.setText(String.format(SkinUtils.getString(R.string.description_course_y_day), PriceFormat.companion.formatStringOrZero(bean.goodsPrice)));
                transformOutBuyNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
        }
        // The gift count is labelled by its own unit field, which can differ from the purchase
        // unit.
        switch (bean.goodsGiftUnitType){
            case ordinary:
                transformOutGiftNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case month:
                transformOutGiftNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case day:
                transformOutGiftNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
        }
        // A leading minus marks a loss. For example, "-12.50" gets the loss label, is shown as
        // "12.50" with neither sign nor currency mark, and is coloured red. Otherwise a value such
        // as "3.00" gets the fee label and shows as "¥3.00". profitPrice must be non-null for
        // startsWith to run.
        if (bean.profitPrice.startsWith("-")) {
            getProfitType().setText(SkinUtils.getString(R.string.description_order_loss_expense));
            getCommission().setText(bean.profitPrice.substring(1));
            getCommission().setTextColor(SkinUtils.getColor(R.color.colorTintRed));
        } else {
            getProfitType().setText(SkinUtils.getString(R.string.description_course_sxf_sub));
            getCommission().setText("¥" + bean.profitPrice);
            // Colour is set in both branches, so it never carries over from an earlier bind of
            // this holder.
            getCommission().setTextColor(SkinUtils.getColor(R.color.win_shaddow_color));
        }
        // The pay price and total are shown as delivered, without formatting, through the
        // accessors below.
        getTransformOutPrice().setText(bean.payPrice);
        getTotalPrice().setText(bean.totalPrice);
    }

    /**
     * This is the compact bind. Only the title, counts and pay price are written; unit price,
     * commission and total keep whatever the hidden full panel last held.
     */
    public void bindStudentOrderDetail(OrderItemBean bean) {
        transformOutStudentLayout.setVisibility(View.VISIBLE);
        orderContainer.setVisibility(View.GONE);
        transformOutStudent.setText(bean.goodsTitle);

        // Each unit picks the matching count template, and a null goodsUnitType throws here as
        // well.
        switch (bean.goodsUnitType){
            case ordinary:
                transformOutBuyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case month:
                transformOutBuyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case day:
                transformOutBuyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
        }
        switch (bean.goodsGiftUnitType){
            case ordinary:
                transformOutGiftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case month:
                transformOutGiftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case day:
                transformOutGiftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
        }
        transformOutPriceStudent.setText(bean.payPrice);
    }

    /**
     * These are plain accessors, and bindOrderDetail writes the profit line, pay price and total
     * through them.
     */
    public TextView getCommission() {
        return commission;
    }

    public TextView getProfitType() {
        return profitType;
    }

    public TextView getTotalPrice() {
        return totalPrice;
    }

    public TextView getTransformOutPrice() {
        return transformOutPrice;
    }

}
