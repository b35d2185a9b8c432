package com.quanevan.tyty.inst.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;

import java.util.List;

import app.coursemodel.CourseTemplateBean;

/**
 * The lecture types of the default remark template dialog, one row each with a check box. A tap
 * on the check box toggles the type and tells the listener to tick or untick all its courses; a
 * tap elsewhere on the row only asks to show that type's courses.
 */
public class SetDefaultCourseTemplateTypeAdapter extends BaseQuickAdapter<CourseTemplateBean, BaseViewHolder> {

    public interface OnTypeCheckListener {
        /**
         * @param checked     true when the type's check box was tapped, false for a plain row tap
         * @param checkedItem the type's check state after the tap
         */
        void onTypeChecked(eLectureType type, boolean checked, boolean checkedItem);
    }

    private OnTypeCheckListener onTypeCheckListener;
    private eLectureType shownType;

    public SetDefaultCourseTemplateTypeAdapter(List<CourseTemplateBean> data) {
        super(R.layout.item_set_default_template_type, data);
        if (data != null && !data.isEmpty()) {
            shownType = data.get(0).getCourseType();
        }
    }

    public void setOnTypeCheckListener(OnTypeCheckListener listener) {
        this.onTypeCheckListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseTemplateBean item) {
        helper.setText(R.id.tv_course_type, item.getCourseType().getTypeName());
        helper.itemView.setSelected(item.getCourseType() == shownType);
        CheckBox checkBox = helper.getView(R.id.cb_course_type);
        checkBox.setChecked(item.isSelected());
        checkBox.setOnClickListener(v -> {
            item.setSelected(!item.isSelected());
            onTypeTapped(item, true);
        });
        helper.itemView.setOnClickListener(v -> onTypeTapped(item, false));
    }

    private void onTypeTapped(CourseTemplateBean item, boolean checked) {
        shownType = item.getCourseType();
        if (onTypeCheckListener != null) {
            onTypeCheckListener.onTypeChecked(item.getCourseType(), checked, item.isSelected());
        }
        notifyDataSetChanged();
    }
}
