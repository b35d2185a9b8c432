/*
 * Inflates and prepares one row of a class-time-range list, holding the row's delete icon and
 * time-range label. createItemView finds both views, sizes the label text by the current app
 * language, sets the delete image and stores the holder as the row view's tag so callers can get
 * it back through getTag. createView, from the Cell contract, delegates to createItemView.
 */
package com.quanevan.tyty.inst.ui.course;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class ClassTimeRangeViewHolder implements Cell {

    public ImageView deleteIcon;
    public TextView timeRangeText;

    public static View createItemView(LayoutInflater inflater, ViewGroup parent) {
        View convertView = inflater.inflate(R.layout.layout_item_select_class_time_range, parent, false);
        ClassTimeRangeViewHolder holder = new ClassTimeRangeViewHolder();
        holder.deleteIcon = ViewStyleHelper.findViewOf(convertView, R.id.delete_class_time_iv);
        holder.timeRangeText = ViewStyleHelper.findViewOf(convertView, R.id.schedule_course_time_range);
        // Uses the title font dimension when AppBootstrap.kidsSetting.language is eLan.ch and the
        // small content font otherwise, both scaled by ViewStyleHelper and applied in pixels.
        holder.timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(holder.timeRangeText.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        SkinUtils.setImageResource(holder.deleteIcon, R.drawable.ls_delete);
        convertView.setTag(holder);
        return convertView;
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int position, Object itemObj, boolean isSelected) {

    }
}
