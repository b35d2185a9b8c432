package com.quanevan.tyty.inst.ui.opw.items;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

/**
 * One money record of a transform order: the fields of DropCourseRecViewHolder plus the price,
 * time and pay-type titles, which the caller switches between receipt and refund wording.
 * Nothing is bound here; the caller fills each field through the getters.
 */
public class TransformDropRecViewHolder extends ViewHolderBase {

    private TextView payTime;

    private TextView operator;

    private TextView recordTime;

    private TextView orderProject;

    private TextView payType;

    private TextView payPrice;

    private TextView priceTitle;

    private TextView timeTitle;

    private TextView payTypeTitle;

    public TransformDropRecViewHolder(ViewGroup itemView, int k) {
        super(R.layout.item_transform_drop_rec_layout, itemView, k);
        payTime = findView(R.id.tv_pay_time);
        operator = findView(R.id.tv_operator);
        recordTime = findView(R.id.tv_record_time);
        orderProject = findView(R.id.tv_order_project);
        payType = findView(R.id.tv_pay_type);
        payPrice = findView(R.id.tv_pay_price);
        priceTitle = findView(R.id.tv_price_title);
        timeTitle = findView(R.id.tv_time_title);
        payTypeTitle = findView(R.id.tv_pay_type_title);
    }

    public TextView getOperator() {
        return operator;
    }

    public TextView getOrderProject() {
        return orderProject;
    }

    public TextView getPayPrice() {
        return payPrice;
    }

    public TextView getPayTime() {
        return payTime;
    }

    public TextView getPayType() {
        return payType;
    }

    public TextView getRecordTime() {
        return recordTime;
    }

    public TextView getPriceTitle() {
        return priceTitle;
    }

    public TextView getTimeTitle() {
        return timeTitle;
    }

    public TextView getPayTypeTitle() {
        return payTypeTitle;
    }
}
