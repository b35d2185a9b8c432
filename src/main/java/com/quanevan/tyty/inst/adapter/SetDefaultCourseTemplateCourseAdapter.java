package com.quanevan.tyty.inst.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.inst.R;

import java.util.List;

/**
 * The courses of one lecture type in the default remark template dialog: the title and a check
 * box showing the course's select flag. The dialog toggles the flag on item click.
 */
public class SetDefaultCourseTemplateCourseAdapter extends BaseQuickAdapter<SRemarkTemplate.CoursesBean, BaseViewHolder> {

    public SetDefaultCourseTemplateCourseAdapter(List<SRemarkTemplate.CoursesBean> data) {
        super(R.layout.item_set_default_template_course, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SRemarkTemplate.CoursesBean item) {
        helper.setText(R.id.tv_course_name, item.courseTitle);
        CheckBox checkBox = helper.getView(R.id.cb_course_name);
        // The row handles the tap, so the box only shows the state.
        checkBox.setClickable(false);
        checkBox.setChecked(item.select);
    }
}
