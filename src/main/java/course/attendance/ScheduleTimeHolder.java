/*
 * Holds the views of one class-time row. create inflates the layout, finds the time range,
 * duration and delete icon views, sizes the time range text by language and sets the delete icon.
 * It then stores the holder as the view's tag so callers can get it back from the view. createView
 * delegates to create, while bind and setSelectable do nothing, so callers fill the public fields
 * themselves.
 */
package course.attendance;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.app.eLan;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import resource.SkinUtils;

import ui.cell.Cell;

public class ScheduleTimeHolder implements Cell {
    public TextView timeRangeText;
    public TextView durationText;
    public ImageView deleteIcon;

    public static View create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_item_select_time_calendar_port, parent, false);
        ScheduleTimeHolder holder = new ScheduleTimeHolder();
        holder.deleteIcon = ViewStyleHelper.findViewOf(view, R.id.delete_class_time_iv);
        holder.timeRangeText = ViewStyleHelper.findViewOf(view, R.id.schedule_course_time_range);
        holder.durationText = ViewStyleHelper.findViewOf(view, R.id.schedule_course_during);
        // The ch language uses the title font dimension and other languages the smaller content
        // font. The scaled value is set with COMPLEX_UNIT_PX, so it is treated as pixels.
        holder.timeRangeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(holder.timeRangeText.getContext(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        SkinUtils.setImageResource(holder.deleteIcon, R.drawable.ls_icon_delete_portrait);
        view.setTag(holder);
        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return create(inflater, parent);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
    }

    @Override
    public void setSelectable(boolean selectable) {
    }
}
