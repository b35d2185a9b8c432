/*
 * Holds the views of a dropped-course info row inflated from item_drop_course_info_layout. It
 * styles the source tag itself through bindSourceTag; all other views are exposed through getters,
 * so the caller sets their text and visibility. The private fields are assigned only in the
 * constructor.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.quanevan.service.order.model.OrderItemBean;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

public class DropCourseInfoViewHolder extends ViewHolderBase {

    private TextView transformOut;

    /**
     * Public, so it is reachable without a getter; bindSourceTag is the only method here that
     * changes it.
     */
    public TextView itemBoughtTag;

    private TextView originalOrderNo;

    private TextView unitPrice;

    private TextView transformOutBuyNum;

    private TextView transformOutGiftNum;

    private TextView commission;

    private TextView lossExpense;

    private TextView dropPrice;

    private AutoLinearLayout orderInfoLayout;

    private AutoLinearLayout dropPriceContainer;
    /**
     * Final, unlike the other fields, and exposed only through getCommissionAdjustSpace.
     */
    private final Space commissionAdjustSpace;

    public DropCourseInfoViewHolder(ViewGroup itemView, int k) {
        super(R.layout.item_drop_course_info_layout, itemView, k);
        transformOut = findView(R.id.tv_transform_out);
        itemBoughtTag = findView(R.id.item_bought_tag);
        originalOrderNo = findView(R.id.tv_original_order_no);
        unitPrice = findView(R.id.tv_unit_price);
        transformOutBuyNum = findView(R.id.tv_transform_out_buy_num);
        transformOutGiftNum = findView(R.id.tv_transform_out_gift_num);
        commission = findView(R.id.tv_commission);
        lossExpense = findView(R.id.tv_loss_expense);
        dropPrice = findView(R.id.tv_drop_price);
        orderInfoLayout = findView(R.id.ll_order_n2);
        dropPriceContainer = findView(R.id.all_drop_price_container);

        commissionAdjustSpace = findView(R.id.space_commission_adjust);
    }

    /**
     * Same two-way styling as the buy-content tag: goodsSourceType equal to course gets the course
     * string, background and white text; any other value, including null, gets the alternative
     * string, background and theme color.
     */
    public void bindSourceTag(OrderItemBean orderItemBean) {
        if (orderItemBean.goodsSourceType == eGoodsSourceType.course) {
            itemBoughtTag.setText(SkinUtils.getString(R.string.description_k_cheng));
            itemBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
            itemBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        } else {
            itemBoughtTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            itemBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
            itemBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    public AutoLinearLayout getDropPriceContainer() {
        return dropPriceContainer;
    }

    public AutoLinearLayout getOrderInfoLayout() {
        return orderInfoLayout;
    }

    public Space getCommissionAdjustSpace() {
        return commissionAdjustSpace;
    }

    public TextView getCommission() {
        return commission;
    }

    public TextView getDropPrice() {
        return dropPrice;
    }

    public TextView getLossExpense() {
        return lossExpense;
    }

    public TextView getOriginalOrderNo() {
        return originalOrderNo;
    }

    public TextView getTransformOut() {
        return transformOut;
    }

    public TextView getTransformOutBuyNum() {
        return transformOutBuyNum;
    }

    public TextView getTransformOutGiftNum() {
        return transformOutGiftNum;
    }

    public TextView getUnitPrice() {
        return unitPrice;
    }

}
