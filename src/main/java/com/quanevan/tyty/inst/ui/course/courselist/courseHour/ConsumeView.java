/*
 * Cell showing a consumption label and a count formatted by type: 101 uses the first count string,
 * and any other value uses the remaining-day string.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class ConsumeView extends BaseCommodityView {

    private TextView titleView;
    private TextView countView;

    public ConsumeView(Context context) {
        super(context);
    }

    /**
     * Read from resources when the instance is built, so the label text with its full-width colon
     * is fixed for the life of the cell.
     */
    private final String label = SkinUtils.getString(R.string.description_xiaohao) + "：";

    private int type;
    private String countValue;

    @Override
    protected int getLayoutId() {
        return R.layout.item_course_consume;
    }

    @Override
    protected void findViews() {
        titleView = findViewById(R.id.tv_title);
        countView = findViewById(R.id.tv_consume_count);
    }

    @Override
    protected void bindData() {
        titleView.setText(label);
        countView.setText(type == 101 ? SkinUtils.formatString(R.string.description_course_warn_left,countValue)
                : SkinUtils.formatString(R.string.description_remain_day_enq_s, countValue));
    }

    public void setData(String countValue, int type) {
        this.countValue = countValue;
        this.type = type;
    }
}
