/*
 * Cell listing the groups of the course: their titles joined into one line, a count when there is
 * more than one, and an arrow that opens the course through the listener. With no groups, an
 * institution user sees an add area whose tap calls onCourseDeleted on the listener, while other
 * users see a fixed no-class text. Colours and clickability depend on whether the session is an
 * institution role.
 */
package com.quanevan.tyty.inst.ui.course.courselist.courseHour;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class ClassView extends BaseCommodityView {

    private AutoLinearLayout infoLayout;
    private AutoLinearLayout addLayout;

    private TextView nameView;
    private TextView countView;
    private ImageView arrowView;

    public ClassView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_course_class;
    }

    private void onInfoClicked(View v) {
        ClickTracker.onClick(v);
        listener.onCourseSelected(courseArgu);
    }

    private void onAddClicked(View v) {
        ClickTracker.onClick(v);
        listener.onCourseDeleted(courseArgu);
    }

    @Override
    protected void findViews() {
        infoLayout = findViewById(R.id.ll_class_info);
        addLayout = findViewById(R.id.ll_add_class);

        nameView = findViewById(R.id.tv_class_name);
        countView = findViewById(R.id.tv_class_count);

        arrowView = findViewById(R.id.iv_more);
    }

    @Override
    protected void bindData() {
        // Non-institution users get black text and a different arrow image; institution users keep
        // the layout's own colours.
        if (!AppBootstrap.userSession.isInstitutionRole()) {
            nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            countView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
            SkinUtils.setImageResource(arrowView, R.drawable.ls_purchase_course_arrow_right);

        }
        List<SGroupInfo> groups = courseArgu.groups;
        if (groups != null && groups.size() > 0) {
            addLayout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            // Joins titles with "、"; for titles A, B and C the loop starts the builder at A and
            // yields A、B、C.
            for (int i = 0; i < courseArgu.groups.size(); i++) {
                if (i == 0) {
                    builder = new StringBuilder(courseArgu.groups.get(i).title);
                } else {
                    builder.append("、").append(courseArgu.groups.get(i).title);

                }
            }
            nameView.setText(builder.toString());
            // The count appears only for two or more groups; for example, three groups give the
            // pricing count string for 3 wrapped in parentheses.
            if (courseArgu.groups.size() > 1) {
                countView.setText("(" + SkinUtils.formatString(R.string.description_pricing_standard_count,courseArgu.groups.size()) + ")");
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
            }

            // A non-institution user with exactly one group has nothing more to open, so the arrow
            // is hidden and any earlier click listener is cleared.
            if (!AppBootstrap.userSession.isInstitutionRole() && courseArgu.groups.size() == 1) {
                arrowView.setVisibility(View.GONE);
                infoLayout.setOnClickListener(null);
            } else {
                infoLayout.setOnClickListener(this::onInfoClicked);
                arrowView.setVisibility(View.VISIBLE);
            }
        } else {
            // Reached when groups is null or empty; only institution users get the add area.
            if (AppBootstrap.userSession.isInstitutionRole()) {
                addLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.GONE);
                addLayout.setOnClickListener(this::onAddClicked);
            } else {
                nameView.setText(SkinUtils.getString(R.string.description_not_class));
                arrowView.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            }
        }
    }
}
