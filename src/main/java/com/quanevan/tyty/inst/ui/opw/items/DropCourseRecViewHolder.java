/*
 * Holds the six text views of one record row inflated from item_transform_drop_rec_layout and
 * exposes each through a getter; it binds no data itself, so the caller fills every field.
 */
package com.quanevan.tyty.inst.ui.opw.items;

import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

public class DropCourseRecViewHolder extends ViewHolderBase {

    private TextView payTime;

    private TextView operator;

    private TextView recordTime;

    private TextView orderProject;

    private TextView payType;

    private TextView payPrice;

    /**
     * Looks up each view once by id; these ids are the same as in the payment-record holder, and
     * only the inflated layout differs.
     */
    public DropCourseRecViewHolder(ViewGroup itemView, int k) {
        super(R.layout.item_transform_drop_rec_layout, itemView, k);
        payTime = findView(R.id.tv_pay_time);
        operator = findView(R.id.tv_operator);
        recordTime = findView(R.id.tv_record_time);
        orderProject = findView(R.id.tv_order_project);
        payType = findView(R.id.tv_pay_type);
        payPrice = findView(R.id.tv_pay_price);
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
}
