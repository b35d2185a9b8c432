/*
 * Binds a sectioned charge list for a RecyclerView. Header rows show an icon and title picked by
 * period type. Body rows show a price option's name, its quantity with a unit, and its total price
 * with a currency unit. Each body row also gets a border shape chosen from its index and the count
 * stored on the option, so consecutive rows draw as one bordered table.
 */
package com.quanevan.tyty.inst.ui.course.courselist.model;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;

import java.util.List;

import resource.SkinUtils;

public class ChargeAdapter extends BaseSectionQuickAdapter<ChargeEntry, BaseViewHolder> {

    public ChargeAdapter(List<ChargeEntry> data) {
        // The first layout is used for body rows and the second for header rows, matching the
        // library's section adapter constructor order.
        super(R.layout.item_charge_body, R.layout.item_charge_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ChargeEntry item) {
        bindHeader(helper, item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChargeEntry item) {
        bindChargeItem(helper, item);
    }

    private void bindHeader(BaseViewHolder helper, ChargeEntry item) {
        // Only entries built with the header constructor carry a type, so this check keeps body
        // entries out of the switch.
        if (item.isHeader) {
            switch (item.type) {
                case ordinary:
                    helper.setImageDrawable(R.id.iv_mode_flag, SkinUtils.getDrawable(R.drawable.ic_financial_charge_time));
                    helper.setText(R.id.tv_header_title, SkinUtils.getString(R.string.description_collect_fees_by_ordinary));
                    break;
                case month:
                    helper.setImageDrawable(R.id.iv_mode_flag, SkinUtils.getDrawable(R.drawable.ic_financial_charge_month));
                    helper.setText(R.id.tv_header_title, SkinUtils.getString(R.string.description_collect_fees_by_month));
                    break;
                case day:
                    helper.setImageDrawable(R.id.iv_mode_flag, SkinUtils.getDrawable(R.drawable.ic_financial_charge_day));
                    helper.setText(R.id.tv_header_title, SkinUtils.getString(R.string.description_collect_fees_by_day));
                    break;
            }
        }
    }

    private void bindChargeItem(BaseViewHolder helper, ChargeEntry item) {
        //填充名称/数量/总价
        helper.setText(R.id.tv_charge_name, item.t.price.getPriceName());
        // The unit appended after the formatted quantity follows the option's period type; for
        // example, month gives the quantity followed by the month unit string. Any other period
        // type shows an empty count.
        String number;
        switch (item.t.periodType) {
            case month: {
                String quantity = PriceFormat.Companion.formatValue(item.t.price.getQuantity());
                number = String.format("%s%s", quantity, SkinUtils.getString(R.string.description_brackets_yue));
            }
            break;
            case day: {
                String quantity = PriceFormat.Companion.formatValue(item.t.price.getQuantity());
                number = String.format("%s%s", quantity, SkinUtils.getString(R.string.description_brackets_tian));
            }
            break;
            case ordinary: {
                String quantity = PriceFormat.Companion.formatValue(item.t.price.getQuantity());
                number = String.format("%s%s", quantity, SkinUtils.getString(R.string.description_brackets_keshi));
            }
            break;
            default:
                number = "";
                break;
        }
        helper.setText(R.id.tv_charge_num, number);

        // The total is formatted the same way as the quantity and followed by the currency unit
        // string.
        String price = PriceFormat.Companion.formatValue(item.t.price.getTotalPrice());
        String totalPrice = String.format("%s%s", price, SkinUtils.getString(R.string.description_brackets_yuan));
        helper.setText(R.id.tv_charge_total_price, totalPrice);

        //设置背景
        applyBorderBackground(helper, item);
    }

    //设置背景
    private void applyBorderBackground(BaseViewHolder helper, ChargeEntry item) {
        // Picks the border by position. With count 3, index 0 gets the top shape, index 1 the
        // middle and index 2 the bottom, while count 1 gets the whole outline. With count 0, or
        // count 2 and an index other than 0 or 1, no background is set and the layout keeps
        // whatever it had.
        LinearLayout layout = helper.getView(R.id.ll_charge_body);

        if (item.t.count == 0) {
            //空
        } else if (item.t.count == 1) {
            //一条
            layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_whole));
        } else if (item.t.count == 2) {
            //两条
            if (item.t.index == 0) {
                //第一条
                layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_top));
            } else if (item.t.index == 1) {
                //第二条
                layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_bottom));
            }
        } else {
            //大于两条
            if (item.t.index == 0) {
                //第一条
                layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_top));
            } else if (item.t.index >= 1 && item.t.index < item.t.count - 1) {
                //中间部分
                layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_middle));
            } else {
                //最后一条
                layout.setBackground(SkinUtils.getDrawable(R.drawable.shape_table_stroke_bottom));
            }
        }
    }

}
