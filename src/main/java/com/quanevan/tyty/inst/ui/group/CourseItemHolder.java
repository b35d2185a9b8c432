/*
 * Builds and fills one course row in a list, reading an SCourseArgu. createView lays out the row
 * through a ListCellBuilder, keeps the child views in public fields and tags the row container
 * with this holder. bind later writes the course title, creator and lecture-type label into those
 * fields, so createView must run before bind.
 */
package com.quanevan.tyty.inst.ui.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.ui.cell.ListCellBuilder;

import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import ui.cell.Cell;

public class CourseItemHolder implements Cell {
    /**
     * Each entry is the first argument the builder gets for one column, in order: name cell,
     * creator, lecture type and price cell.
     */
    private static final float[] textOffsets = new float[]{19f, 11f, 10f,21f};
    public ViewGroup cellRoot;
    public CheckBox checkBox;
    public TextView nameTv;
    public TextView creatorTv;
    public TextView lectureTypeTv;
    public ViewGroup priceCellRoot;
    public TextView priceTitleTv;
    public AutoLinearLayout priceSettingLayout;

    /**
     * createView must come first because checkBox is only assigned there; GONE also frees the
     * checkbox's space in the row.
     */
    public View createViewWithoutCheckBox(LayoutInflater inflater, ViewGroup parent) {
        View view = createView(inflater, parent);
        this.checkBox.setVisibility(View.GONE);
        return view;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());

        cellRoot = (ViewGroup) builder.inflateView(textOffsets[0], R.layout.cell_course_name);
        checkBox = cellRoot.findViewById(R.id.course_checkbox);
        nameTv = cellRoot.findViewById(R.id.course_name_tv);
        creatorTv = builder.addSingleLineText(textOffsets[1]);
        lectureTypeTv = builder.addSingleLineText(textOffsets[2]);

        // 设置课程价格
        priceCellRoot = (ViewGroup) builder.inflateView(textOffsets[3], R.layout.cell_course_price);
        priceTitleTv = priceCellRoot.findViewById(R.id.tv_course_price_title);
        priceSettingLayout = priceCellRoot.findViewById(R.id.btn_setting_price);

        // The tag lets code that holds only the row view get back to this holder and its fields.
        builder.getContainer().setTag(this);

        return builder.getContainer();
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    @Override
    public void bind(final int index, Object itemData, boolean selected) {
        // Data of any other type leaves every view as it was, so a recycled row keeps its previous
        // text.
        if (itemData instanceof SCourseArgu) {
            SCourseArgu data = (SCourseArgu) itemData;
            checkBox.setChecked(selected);
            nameTv.setText(data.title);
            creatorTv.setText(data.creator);
            // An offline course with seriesId "12" shows the smartClassroom label; with seriesId
            // null or "0" it shows the offline label.
            if (data.lectureType == eLectureType.offline) {
                // 属于系列的线下课显示为智慧课堂
                if (data.seriesId != null && !data.seriesId.equals("0")) {
                    lectureTypeTv.setText(CourseTextUtils.getLectureTypeText(eLectureType.smartClassroom));
                } else {
                    lectureTypeTv.setText(CourseTextUtils.getLectureTypeText(data.lectureType));
                }
            } else {
                lectureTypeTv.setText(CourseTextUtils.getLectureTypeText(data.lectureType));
            }
        }
    }

    /**
     * Returns the shared static array itself, so writing into it changes the offsets for every
     * later createView.
     */
    public static float[] getTextOffsets() {
        return textOffsets;
    }
}
