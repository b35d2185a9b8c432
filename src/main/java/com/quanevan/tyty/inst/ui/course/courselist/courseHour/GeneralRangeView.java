/*
 * Cell naming the courses a course card applies to. Their titles are joined into one line in the
 * theme colour, with a count when there are several, and an arrow and tap report a move with code
 * 4 to the listener. With no bound courses it shows the all-course label with no arrow or tap.
 * Sales-role users always see black text and a different arrow image.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.BindCourseBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

public class GeneralRangeView extends BaseCommodityView {

    private TextView nameView;
    private TextView countView;

    private ImageView arrowView;
    private AutoLinearLayout rangeLayout;

    public GeneralRangeView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_course_crad_range;
    }

    private void onRangeClicked(View v) {
        ClickTracker.onClick(v);
        listener.onCourseMoved(4, courseArgu);
    }

    @Override
    protected void findViews() {
        nameView = findViewById(R.id.tv_course_name);
        countView = findViewById(R.id.tv_course_count);
        rangeLayout = findViewById(R.id.ll_course_range);

        arrowView = findViewById(R.id.iv_more);
    }

    @Override
    protected void bindData() {
        // Each entry of getCardCourseList is cast to BindCourseBean, so the list must hold only
        // that type; titles A and B become A、B.
        if (courseArgu.getCardCourseList() != null && courseArgu.getCardCourseList().size() > 0) {
            arrowView.setVisibility(View.VISIBLE);
            nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < courseArgu.getCardCourseList().size(); i++) {
                if (i == 0) {
                    builder = new StringBuilder(((BindCourseBean) courseArgu.getCardCourseList().get(i)).getTitle());
                } else {
                    builder.append("、").append(((BindCourseBean) courseArgu.getCardCourseList().get(i)).getTitle());

                }
            }
            nameView.setText(builder.toString());
            rangeLayout.setOnClickListener(this::onRangeClicked);
            // Two or more courses add the pricing count string in parentheses; a single course
            // hides the count.
            if (courseArgu.getCardCourseList().size() > 1) {
                countView.setText("(" + SkinUtils.formatString(R.string.description_pricing_standard_count,courseArgu.getCardCourseList().size()) + ")");
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }
        } else {
            nameView.setText(SkinUtils.getString(R.string.button_all_course));
            nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            countView.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
            // Clearing the listener matters because cached cells are reused, and an earlier bind
            // may have set it.
            rangeLayout.setOnClickListener(null);
        }

        // Runs after both branches, so for sales users it overrides the theme colour set above.
        if (AppBootstrap.userSession.isSalesRole()) {
            nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            countView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            SkinUtils.setImageResource(arrowView, R.drawable.ls_purchase_course_arrow_right);
        }

    }
}
