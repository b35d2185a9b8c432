/*
 * Inflates the timetable cell layout, looks up its child views into a new holder and stores that
 * holder as the view's tag. bind and setSelectable do nothing, so callers fill the fields by
 * reading the tag.
 */
package app.timetable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import ui.cell.Cell;

public class TimetableCellHolder implements Cell {
    public TextView otherDayText;
    public TextView courseText;
    public TextView subTitleText;
    public TextView timeText;
    public TextView classText;
    public TextView teacherText;
    public TextView typeText;
    public TextView assTeacherText;
    public View assTeacherContainer;
    public TextView classNameText;
    public ImageView coverImage;

    /**
     * Empty: the cell's content is set by whoever reads the holder from the view's tag.
     */
    @Override
    public void bind(int index, Object data, boolean chosen) {
    }

    public static View createView(Context context, ViewGroup parent) {
        return buildView(context, parent);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Ignores the given inflater and uses the parent's context, so parent must not be null;
        // the holder placed on the new view is a fresh instance, not this one.
        return createView(parent.getContext(), parent);
    }

    @Override
    public void setSelectable(boolean selectable) {
    }

    private static View buildView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.course_list_item_timetable_cell, parent, false);
        TimetableCellHolder holder = new TimetableCellHolder();
        holder.otherDayText = (TextView) view.findViewById(R.id.stu_timetable_other_day_tv);
        holder.courseText = (TextView) view.findViewById(R.id.tv_course);
        holder.subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);
        holder.teacherText = (TextView) view.findViewById(R.id.tv_teacher);
        holder.assTeacherText = (TextView) view.findViewById(R.id.tv_ass_teacher);
        holder.assTeacherContainer = view.findViewById(R.id.timetable_ass_teacher_container);
        holder.classText = (TextView) view.findViewById(R.id.tv_class);
        holder.classNameText = (TextView) view.findViewById(R.id.class_name_tv);
        holder.typeText = (TextView) view.findViewById(R.id.tv_type);
        // The type label is forced visible, and the class-name label gets fixed text here, before
        // any data is bound.
        holder.typeText.setVisibility(View.VISIBLE);
        holder.coverImage = (ImageView) view.findViewById(R.id.timetable_cover);
        holder.classNameText.setText(SkinUtils.getString(R.string.description_buy_course_join_clz_sub));
        // Tagging lets binding code recover the holder from a recycled view without further
        // lookups.
        view.setTag(holder);
        return view;
    }
}
