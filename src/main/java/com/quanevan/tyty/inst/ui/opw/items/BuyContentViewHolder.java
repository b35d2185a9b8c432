/*
 * Fills one order-item row from an OrderItemBean in one of two layouts, only one of which is
 * visible at a time. bindOrderContent shows the full order container: tag, price standard, bought
 * and gift quantities, total, discount, paid subtotal and purchase type. bindStudentContent shows
 * the shorter student container with the tag, price standard, quantities and subtotal. The
 * constructor inflates item_buy_content_layout and looks up every view once, and each bind method
 * switches the visibility of the two containers. Tag styling depends on goodsSourceType, and each
 * quantity label depends on its unit type enum (ordinary, month, day), with numbers passed through
 * PriceFormat.companion.formatStringOrZero before they go into string resources.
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

import java.text.NumberFormat;

import resource.SkinUtils;

public class BuyContentViewHolder extends ViewHolderBase {

    private TextView buyItemSubtitle;

    /**
     * Public, unlike most fields, so callers can reach the order-layout tag directly;
     * bindCourseTag also restyles it.
     */
    public TextView itemBoughtTag;

    private TextView orderBought;

    private TextView priceStandard;

    private TextView buyNum;

    private TextView totalPrice;

    private TextView giftNum;

    private TextView discount;

    private TextView subtotal;

    private AutoConstraintLayout orderContainer;

    private AutoLinearLayout studentOrderContent;

    private TextView studentBoughtTitle;

    private TextView studentBought;

    private TextView studentPriceStandardTitle;

    private TextView studentPriceStandard;

    private TextView studentBuyNumTitle;

    private TextView studentBuyNum;

    private TextView studentSubtotalTitle;

    private TextView studentSubtotal;

    private TextView studentGiftNumTitle;

    private TextView studentGiftNum;

    private TextView courseTypeSub;

    private TextView courseType;

    /**
     * Public like itemBoughtTag; bindStudentTag restyles it for the student layout.
     */
    public TextView studentBoughtTag;

    /**
     * Inflates item_buy_content_layout and caches every child view once; the bind methods later
     * call these fields with no null checks.
     */
    public BuyContentViewHolder(ViewGroup itemView, int k) {
        super(R.layout.item_buy_content_layout, itemView, k);
        buyItemSubtitle = findView(R.id.tv_order_item_bought);
        itemBoughtTag = findView(R.id.item_bought_tag);
        orderBought = findView(R.id.tv_order_bought);
        priceStandard = findView(R.id.tv_order_price_standard);
        buyNum = findView(R.id.tv_order_buy_num);
        totalPrice = findView(R.id.tv_order_total_price);
        giftNum = findView(R.id.tv_order_gift_num);
        discount = findView(R.id.tv_order_discount);
        subtotal = findView(R.id.tv_order_subtotal);
        orderContainer = findView(R.id.al_order_container);
        courseTypeSub = findView(R.id.tv_buy_course_type_sub);
        courseType = findView(R.id.tv_buy_course_type);

        studentOrderContent = findView(R.id.all_student_order_content);
        studentBoughtTitle = findView(R.id.tv_student_bought_title);
        studentBought = findView(R.id.tv_student_bought);
        studentPriceStandardTitle = findView(R.id.tv_student_price_standard_title);
        studentPriceStandard = findView(R.id.tv_student_price_standard);
        studentBuyNumTitle = findView(R.id.tv_student_buy_num_title);
        studentBuyNum = findView(R.id.tv_student_buy_num);
        studentSubtotalTitle = findView(R.id.tv_student_subtotal_title);
        studentSubtotal = findView(R.id.tv_student_subtotal);
        studentGiftNumTitle = findView(R.id.tv_student_gift_num_title);
        studentGiftNum = findView(R.id.tv_student_gift_num);

        studentBoughtTag = findView(R.id.tv_student_bought_tag);
    }

    /**
     * Chooses between two tag styles: goodsSourceType equal to course gets the course string,
     * background and white text, and any other value, including null, gets the alternative string,
     * background and theme text color.
     */
    public void bindCourseTag(OrderItemBean orderItemBean) {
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

    /**
     * Makes the same two-way choice as bindCourseTag, applied to studentBoughtTag in the student
     * layout.
     */
    public void bindStudentTag(OrderItemBean orderItemBean) {
        if (orderItemBean.goodsSourceType == eGoodsSourceType.course) {
            studentBoughtTag.setText(SkinUtils.getString(R.string.description_k_cheng));
            studentBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_bg));
            studentBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        } else {
            studentBoughtTag.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
            studentBoughtTag.setBackground(SkinUtils.getDrawable(R.drawable.tag_order_course_time_card_bg));
            studentBoughtTag.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    /**
     * Fills the full order layout in a fixed order: the SKU switch writes priceStandard and may
     * write buyNum, then the goodsUnitType switch writes buyNum again. So whenever that type is
     * ordinary, month or day, the item-level unit label is what stays on screen.
     */
    public void bindOrderContent(OrderItemBean orderItemBean) {
        // Shows the order container and hides the student one; bindStudentContent does the
        // reverse, so whichever was called last decides which container is visible.
        orderContainer.setVisibility(View.VISIBLE);
        studentOrderContent.setVisibility(View.GONE);
        buyItemSubtitle.setText(SkinUtils.getString(R.string.description_buy_item_sub));
        // 商品标签
        bindCourseTag(orderItemBean);

        orderBought.setText(orderItemBean.goodsTitle);

        // With no SKU, the price standard is just "-", and buyNum is set only by the goodsUnitType
        // switch below.
        if (orderItemBean.goodsSku != null) {
            switch (orderItemBean.goodsSku.goodsUnitType) {
                case ordinary:
                    // The check compares formatted text, so a price is hidden only when the
                    // formatted total is exactly "0". The three unit cases repeat this check and
                    // differ only in their price and quantity string resources.
                    if ("0".equals(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice))) {
                        priceStandard.setText("-");
                    } else {
                        // The SKU quantity is dropped when it formats to "1". A quantity of 1
                        // passes an empty string; 3 passes "3 ", before the unit.
                        priceStandard.setText(String.format(SkinUtils.getString(
                                R.string.description_brackets_yuan_per_ordinary),
                                orderItemBean.goodsSku.goodsPriceDesc,
                                PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                                "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                        ));
                    }
                    // This value is replaced by the goodsUnitType switch below whenever that field
                    // is ordinary, month or day.
                    buyNum.setText(String.format(
                            SkinUtils.getString(R.string.description_course_warn_left),
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum))
                    );
                    break;
                case month:
                    if ("0".equals(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice))) {
                        priceStandard.setText("-");
                    } else {
                        priceStandard.setText(String.format(SkinUtils.getString(
                                R.string.description_brackets_yuan_per_month),
                                orderItemBean.goodsSku.goodsPriceDesc,
                                PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                                "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                        ));
                    }
                    buyNum.setText(String.format(
                            SkinUtils.getString(R.string.description_tips_month),
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum))
                    );
                    break;
                case day:
                    if ("0".equals(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice))) {
                        priceStandard.setText("-");
                    } else {
                        priceStandard.setText(String.format(SkinUtils.getString(
                                R.string.description_brackets_yuan_per_day),
                                orderItemBean.goodsSku.goodsPriceDesc,
                                PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                                "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                        ));
                    }
                    buyNum.setText(String.format(
                            SkinUtils.getString(R.string.description_remain_day_enq_s),
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum))
                    );
                    break;
            }
        } else {
            priceStandard.setText("-");
        }

        // Sets the bought quantity with the unit label of the item's own unit type, separately
        // from the SKU unit type above; e.g. a month item whose goodsNum formats to "3" gets the
        // month string with "3".
        switch (orderItemBean.goodsUnitType) {
            case ordinary:

                buyNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));

                break;
            case month:
                buyNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));
                break;

            case day:
                buyNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));
                break;
        }

        // The gift quantity has its own unit type, so a gift can be labelled in days while the
        // purchase is in months; goodsGiftNum goes through the same formatter.
        switch (orderItemBean.goodsGiftUnitType) {
            case ordinary:

                giftNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));

                break;
            case month:
                giftNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));
                break;

            case day:
                giftNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));
                break;
        }

        // totalPrice, like payPrice below, is shown as the bean's raw string without PriceFormat.
        totalPrice.setText(orderItemBean.totalPrice);

        // Only a discountType of "minus", in any case, is shown as a fixed amount off; every other
        // type, including null, is read as a rate.
        if ("minus".equalsIgnoreCase(orderItemBean.discountType)) {
            // A missing amount or the exact text "0.00" counts as no discount; "0" would still be
            // printed as an amount.
            if (orderItemBean.discountNum == null || "0.00".equalsIgnoreCase(orderItemBean.discountNum)) {
                discount.setText("-");
            } else {
                // Shows a fixed prefix followed by the amount exactly as given, e.g. "12.50" stays
                // "12.50".
                discount.setText("\u76f4\u51cf\u00a5" + orderItemBean.discountNum);
            }
        } else {
            if (orderItemBean.discountNum != null) {
                if ("0.00".equalsIgnoreCase(orderItemBean.discountNum)) {
                    discount.setText("-");
                } else {
                    // Here the rate is a fraction: "0.85" becomes 85.0 after the multiply and
                    // prints as "85%", and "0.875" prints as "87.5%", with at most two decimals
                    // kept. discountNum must parse as a Double. The formatter uses the default
                    // locale, so the decimal separator follows the device.
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();

                    numberFormat.setMaximumFractionDigits(2);
                    discount.setText("\u6298\u6263"
                            + numberFormat.format(Double.valueOf(orderItemBean.discountNum) * 100) + "%");
                }
            } else {
                discount.setText("-");
            }
        }

        subtotal.setText(orderItemBean.payPrice);

        // Both views are made visible first, so only the branches below decide to hide them;
        // without this, a hide from an earlier bind of the same holder would persist.
        courseTypeSub.setVisibility(View.VISIBLE);
        courseType.setVisibility(View.VISIBLE);

        // Only firstBuy and renewal show a purchase-type label; a null or any other orderInfoType
        // hides both the label and its caption.
        if (orderItemBean.orderInfoType != null) {
            switch (orderItemBean.orderInfoType) {

                case firstBuy:
                    courseType.setText(SkinUtils.getString(R.string.button_course_xg));
                    break;
                case renewal:
                    courseType.setText(SkinUtils.getString(R.string.button_course_xf));
                    break;
                default:
                    courseTypeSub.setVisibility(View.GONE);
                    courseType.setVisibility(View.GONE);
            }
        } else {
            courseTypeSub.setVisibility(View.GONE);
            courseType.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the student layout with the same tag, title, price-standard and quantity logic as
     * bindOrderContent, but with no zero-price "-" check, total price, discount or purchase type;
     * payPrice serves as the subtotal.
     */
    public void bindStudentContent(OrderItemBean orderItemBean) {
        orderContainer.setVisibility(View.GONE);
        studentOrderContent.setVisibility(View.VISIBLE);

        // The item-bought string takes one format argument; an empty string is passed so the title
        // prints with nothing inserted.
        studentBoughtTitle.setText(String.format(SkinUtils.getString(R.string.description_item_bought), ""));
        // 商品标签
        bindStudentTag(orderItemBean);

        studentBought.setText(orderItemBean.goodsTitle);

        // Unlike the order layout, a zero SKU total still prints the bracketed price here; only a
        // missing SKU gives "-".
        if (orderItemBean.goodsSku != null) {
            switch (orderItemBean.goodsSku.goodsUnitType) {
                case ordinary:
                    studentPriceStandard.setText(String.format(SkinUtils.getString(
                            R.string.description_brackets_yuan_per_ordinary),
                            orderItemBean.goodsSku.goodsPriceDesc,
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                            "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                    ));
                    break;
                case month:
                    studentPriceStandard.setText(String.format(SkinUtils.getString(
                            R.string.description_brackets_yuan_per_month),
                            orderItemBean.goodsSku.goodsPriceDesc,
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                            "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                    ));
                    break;
                case day:
                    studentPriceStandard.setText(String.format(SkinUtils.getString(
                            R.string.description_brackets_yuan_per_day),
                            orderItemBean.goodsSku.goodsPriceDesc,
                            PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsTotalPrice),
                            "1".equalsIgnoreCase(PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum)) ? "" : PriceFormat.companion.formatStringOrZero(orderItemBean.goodsSku.goodsNum) + " "
                    ));
                    break;
            }
        } else {
            studentPriceStandard.setText("-");
        }

        // Quantity labels use the same unit-type mapping as in bindOrderContent but are written to
        // the student views.
        switch (orderItemBean.goodsUnitType) {
            case ordinary:

                studentBuyNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));

                break;
            case month:
                studentBuyNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));
                break;

            case day:
                studentBuyNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsNum)));
                break;
        }

        switch (orderItemBean.goodsGiftUnitType) {
            case ordinary:

                studentGiftNum.setText(String.format(SkinUtils.getString(R.string.description_course_warn_left),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));

                break;
            case month:
                studentGiftNum.setText(String.format(SkinUtils.getString(R.string.description_tips_month),
                        PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));
                break;

            case day:
                studentGiftNum.setText(String.format(SkinUtils.getString(R.string.description_remain_day_enq_s), PriceFormat.companion.formatStringOrZero(orderItemBean.goodsGiftNum)));
                break;
        }

        studentSubtotal.setText(orderItemBean.payPrice);
    }


}
