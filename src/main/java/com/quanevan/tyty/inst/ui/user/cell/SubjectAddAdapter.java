/*
 * Adapts a list of CourseItem rows for BaseQuickAdapter. The caller picks the row layout, and
 * convert passes each item's subtitle together with the tv_subject view id to the row holder.
 */
package com.quanevan.tyty.inst.ui.user.cell;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.tyty.inst.R;

import app.coursemodel.CourseItem;

/**
 * 自定义 Adapter ，编写 Adapter 的子类，重写 convert（）方法。对条目进行操作
 */
public class SubjectAddAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {
    public SubjectAddAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseItem item) {

        //设置内容
        helper.D(R.id.tv_subject, item.getSubtitle());

    }
}
