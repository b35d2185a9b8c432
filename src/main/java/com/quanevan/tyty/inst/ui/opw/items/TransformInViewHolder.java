/*
 * Binds one transferred-in order item into a row that has two alternative panels: a full order
 * panel and a compact student panel. bindOrderDetail fills the full panel and hides the student
 * one, and bindStudentOrderDetail does the reverse, so only the panel bound last is visible. Both
 * read the same item fields. Each takes the price line from the SKU when one is present and from
 * the item otherwise, and labels every count by its unit type. The subtotal comes from the whole
 * order response rather than from the item. The tag methods style a separate badge and are called
 * apart from the detail binds.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.order.model.OrderDetailResponse;
import com.quanevan.service.order.model.OrderItemBean;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.NumberFormat;

import resource.SkinUtils;

public class TransformInViewHolder extends ViewHolderBase {

    /**
     * These lookups are instance initializers, which Java runs after the super constructor call
     * returns, so they resolve against whatever view the base built from the layout id passed in
     * the constructor.
     */
    private TextView itemBoughtText = (TextView) findView4(R.id.tv_order_item_bought);
    /**
     * This view is public, like studentBoughtTag, so code outside the holder can reach the badge;
     * bindItemTag is the in-class way to style it.
     */
    public TextView itemBoughtTag = (TextView) findView4(R.id.item_bought_tag);
    private TextView transferBoughtText = (TextView) findView4(R.id.tv_order_transfer_bought);
    private TextView priceStandard = (TextView) findView4(R.id.tv_order_price_standard);
    private TextView buyNum = (TextView) findView4(R.id.tv_order_buy_num);
    private TextView totalPrice = (TextView) findView4(R.id.tv_order_total_price);
    private TextView giftNum = (TextView) findView4(R.id.tv_order_gift_num);
    private TextView discount = (TextView) findView4(R.id.tv_order_discount);
    private TextView subtotal = (TextView) findView4(R.id.tv_order_subtotal);
    /**
     * This is the root of the full panel. The two detail binds toggle it and
     * transformInStudentLayout in opposite directions.
     */
    private final AutoConstraintLayout orderContainer = (AutoConstraintLayout) findView4(R.id.al_order_container);
    private AutoLinearLayout transformInStudentLayout = (AutoLinearLayout) findView4(R.id.acl_transform_in_student);
    private TextView boughtStudentTitle = (TextView) findView4(R.id.tv_order_item_bought_student_title);
    private TextView boughtStudent = (TextView) findView4(R.id.tv_order_item_bought_student);
    private TextView priceStandardStudent = (TextView) findView4(R.id.tv_order_price_standard_student);
    private TextView buyNumStudent = (TextView) findView4(R.id.tv_order_buy_num_student);
    private TextView subtotalStudent = (TextView) findView4(R.id.tv_order_subtotal_student);
    private TextView giftNumStudent = (TextView) findView4(R.id.tv_order_gift_num_student);
    private TextView transformInTypeSub = (TextView) findView4(R.id.tv_transfor_in_type_sub);
    private TextView transformInType = (TextView) findView4(R.id.tv_transfor_in_type);
    /**
     * This badge belongs to the student panel and is styled by bindStudentItemTag, the same way
     * bindItemTag styles itemBoughtTag.
     */
    public TextView studentBoughtTag = (TextView) findView4(R.id.tv_student_bought_tag);

    /**
     * Passes item_transform_in_layout and the view type up to ViewHolderBase. Every findView4
     * lookup in the fields depends on that layout's ids.
     */
    public TransformInViewHolder(ViewGroup parent, int viewType) {
        super(R.layout.item_transform_in_layout, parent, viewType);
    }

    /**
     * Sets text, background and text colour together, so a badge bound earlier keeps none of its
     * old styling. Only eGoodsSourceType.course gets the course look. Every other value, null
     * included, gets the class-hour-card look, because == against a null field is simply false.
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
     * Makes the same two-way choice as bindItemTag, applied to the student-panel badge.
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
     * Fills the full panel. bean supplies the item's prices and counts. orderDetailResponse must
     * carry a non-null order.orderInfo, because the subtotal is read through that chain. The steps
     * run in this order: panel visibility, title, unit price with a per-SKU buy count, buy count
     * by the item's own unit, gift count, total, discount, subtotal, and transfer type.
     */
    public void bindOrderDetail(OrderItemBean bean, OrderDetailResponse orderDetailResponse) {
        orderContainer.setVisibility(View.VISIBLE);
        transformInStudentLayout.setVisibility(View.GONE);
        String itemBoughtTitle = SkinUtils.getString(R.string.description_p_o_change_into_project);
        itemBoughtText.setText(itemBoughtTitle);
        transferBoughtText.setText(bean.goodsTitle);
        if(bean.goodsSku != null){
            // A switch on a null enum throws NullPointerException, so an SKU reaching this point
            // must have a goodsUnitType. Units other than ordinary, day and month leave
            // priceStandard and buyNum untouched.
            switch (bean.goodsSku.goodsUnitType){
                case ordinary:
                    // A total price that formats to "0" shows "-" instead of a zero price with a
                    // unit attached.
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandard.setText("-");
                    }else {
                        // A per-unit count that formats to "1" is passed as an empty string, so
                        // the unit text carries no count. A count of 3 is passed as "3 ", before the unit.
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_ordinary),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    // The switch on bean.goodsUnitType after this block sets this buy count again,
                    // and that switch decides the final text whenever the item's own unit is
                    // ordinary, day or month.
                    buyNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
                case day:
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandard.setText("-");
                    }else {
                        // The template takes three arguments in order: goodsPriceDesc, the
                        // formatted SKU total, and the count prefix described in the ordinary
                        // case. Only the template's unit differs between cases.
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_day),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    buyNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
                case month:
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandard.setText("-");
                    }else {
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_month),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    buyNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
            }
        }
        else {
            // No SKU: use the item's own total price and unit
            if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice))){
                priceStandard.setText("-");
            }else {
                // With no SKU, the per-unit count comes from bean.goodsNum, the same field that
                // fills buyNum. An item bought as 3 units therefore shows "3 " before the unit,
                // and one that formats to "1" shows no count.
                switch (bean.goodsUnitType){
                    case ordinary:
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_ordinary),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                    case day:
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_day),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                    case month:
                        priceStandard.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_month),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                }
            }
        }
        // This runs for SKU and non-SKU items alike. For the three known units, the final buyNum
        // text therefore comes from the item's unit and goodsNum, whatever the SKU held.
        // bean.goodsUnitType must be non-null here, for the same null-switch reason as above.
        switch (bean.goodsUnitType){
            case ordinary:
                buyNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case day:
                buyNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case month:
                buyNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
        }
        // The gift count has its own unit field, so gifts can be counted in days while the
        // purchase is counted in lessons. A null goodsGiftUnitType throws, as any switch on a null
        // enum does.
        switch (bean.goodsGiftUnitType){
            case ordinary:
                giftNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case day:
                giftNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case month:
                giftNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
        }
        // The total is shown as delivered, with no formatting applied.
        totalPrice.setText(bean.totalPrice);
        // A discountType of "minus", in any letter case, means a fixed amount off. Any other
        // value, including null, is read as a rate.
        if("minus".equalsIgnoreCase(bean.discountType)){
            // A missing amount or the exact string "0.00" counts as no discount. "0" or "0.0" still
            // gets a label.
            if(bean.discountNum == null || "0.00".equalsIgnoreCase(bean.discountNum)){
                discount.setText("-");
            }else{
                discount.setText("直减"+"¥"+bean.discountNum);
            }
        }else{
            // Here too, only the exact string "0.00" counts as no discount.
            if("0.00".equalsIgnoreCase(bean.discountNum)){
                discount.setText("-");
            }else {
                // The rate is a fraction. For "0.85", times 100 is printed with at most two
                // fraction digits in the default locale, giving 折扣85%; "0.855" gives 折扣85.5%.
                NumberFormat format = NumberFormat.getNumberInstance();
                format.setMaximumFractionDigits(2);
                discount.setText("折扣"+format.format(Double.valueOf(bean.discountNum)*100)+"%");
            }
        }
        // The subtotal is the order-level transferInPrice, so every item bound with the same
        // response shows the same subtotal.
        subtotal.setText(orderDetailResponse.order.orderInfo.transferInPrice);
        // Both views are made visible first, so only the default and null branches decide to hide
        // them. Without this reset, a view hidden by an earlier bind of this holder would stay
        // hidden for a first-buy or renewal item.
        transformInTypeSub.setVisibility(View.VISIBLE);
        transformInType.setVisibility(View.VISIBLE);
        // orderInfoType is null-checked before the switch, which would throw on null. A null value
        // hides both views, just as an unrecognised type does.
        if(bean.orderInfoType != null){
            switch (bean.orderInfoType){
                case firstBuy:
                    transformInType.setText(SkinUtils.getString(R.string.button_course_xg));
                    break;
                case renewal:
                    transformInType.setText(SkinUtils.getString(R.string.button_course_xf));
                    break;
                default:
                    transformInTypeSub.setVisibility(View.GONE);
                    transformInType.setVisibility(View.GONE);
                    break;
            }
        }else {
            transformInTypeSub.setVisibility(View.GONE);
            transformInType.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the compact student panel with the same price and count logic as bindOrderDetail. It
     * writes only to the student views and sets no total, discount or transfer type.
     */
    public void bindStudentOrderDetail(OrderItemBean bean, OrderDetailResponse orderDetailResponse){
        // This mirrors the visibility step in bindOrderDetail, with the two panels swapped.
        orderContainer.setVisibility(View.GONE);
        transformInStudentLayout.setVisibility(View.VISIBLE);
        String itemBoughtTitle = SkinUtils.getString(R.string.description_p_o_change_into_project);
        boughtStudentTitle.setText(itemBoughtTitle);
        boughtStudent.setText(bean.goodsTitle);

        // When an SKU is present, the SKU's unit and total choose the price template, exactly as
        // in the full panel.
        if(bean.goodsSku != null){
            switch (bean.goodsSku.goodsUnitType){
                case ordinary:
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandardStudent.setText("-");
                    }else {
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_ordinary),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
                case day:
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandardStudent.setText("-");
                    }else {
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_day),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
                case month:
                    if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice))){
                        priceStandardStudent.setText("-");
                    }else {
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_month),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsSku.goodsNum) + " "));
                    }
                    buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                    break;
            }
        }
        else {
            // No SKU: use the item's own total price and unit
            if("0".equals(PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice))){
                priceStandardStudent.setText("-");
            }else {
                switch (bean.goodsUnitType){
                    case ordinary:
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_ordinary),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                    case day:
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_day),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                    case month:
                        priceStandardStudent.setText(String.format(SkinUtils.getString(com.quanevan.service.R.string.description_brackets_yuan_per_month),bean.goodsPriceDesc,PriceFormat.companion.formatStringOrZero(bean.goodsTotalPrice),"1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(bean.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(bean.goodsNum) + " "));
                        break;
                }
            }
        }
        // As in bindOrderDetail, this switch settles the student buy count for the three known
        // units after the SKU branch has run.
        switch (bean.goodsUnitType){
            case ordinary:
                buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case day:
                buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
            case month:
                buyNumStudent.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsNum)));
                break;
        }
        // The gift unit is switched on separately from the purchase unit and must also be
        // non-null.
        switch (bean.goodsGiftUnitType){
            case ordinary:
                giftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case day:
                giftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
            case month:
                giftNumStudent.setText(String.format(SkinUtils.getString(R.string.description_tips_month),PriceFormat.companion.formatStringOrZero(bean.goodsGiftNum)));
                break;
        }
        // This is the order-level subtotal again, read through
        // orderDetailResponse.order.orderInfo, which must be non-null.
        subtotalStudent.setText(orderDetailResponse.order.orderInfo.transferInPrice);
    }

}
