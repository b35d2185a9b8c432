/*
 * Cell showing a remaining count and, for types other than 101, an expiry date line. Type 101
 * formats the count with the first string and always hides the date. Other types use the
 * remaining-day string and show the date only when one was given and it formats without error.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateFormatter;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class SurplusView extends BaseCommodityView {

    private int type;
    private String expireDate;

    private String countValue;

    private TextView countView;
    private TextView dateView;

    private DateFormatter dateFormatter = new DateFormatter(false);

    public SurplusView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_surplus_course;
    }

    @Override
    protected void findViews() {
        countView = 	findViewById(R.id.tv_surplus_count);
        dateView = findViewById(R.id.tv_surplus_date);
    }

    @Override
    protected void bindData() {
        if (type == 101) {
            countView.setText(SkinUtils.formatString(R.string.description_course_warn_left,countValue));
            dateView.setVisibility(View.GONE);
        } else {
            countView.setText(SkinUtils.formatString(R.string.description_remain_day_enq_s,countValue));
            // No date given means no date line.
            if (expireDate == null) {
                dateView.setVisibility(View.GONE);
            } else {
                // Any exception from parsing or formatting the date is printed and hides the line
                // rather than failing the bind.
                try {
                    dateView.setText(String.format(SkinUtils.getString(R.string.description_course_expired),
                            dateFormatter.format(DateUtils.dateOnlyFormatter,expireDate)));
                    dateView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    dateView.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Only stores the values; they are shown on the next bindData, which runs when the cell is
     * attached.
     */
    public void setData(String countValue, int type, String expireDate) {
        this.countValue = countValue;
        this.type = type;
        this.expireDate = expireDate;
    }
}
