/*
 * Builds and fills a list row for a leave message. createLeaveMessageView inflates the row, looks
 * up four text views and the parent layout, and stores the holder in the view's tag. bind accepts
 * only SMessage items and passes them to bindMessage, which writes the date, the content, a
 * formatted lecture period and the lecture title.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.message.model.SMessage;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import app.helper.TimeUtils;
import resource.SkinUtils;
import ui.cell.Cell;

import java.text.ParseException;
import java.util.Calendar;

public class LeaveMessageCell implements Cell {

    public AutoConstraintLayout parentLayout;
    private TextView dateText;
    private TextView titleText;
    private TextView lectureTimeText;
    private TextView lectureNameText;

    /**
     * Each call makes a new holder for the new view, and the caller reads it back through getTag.
     * The row is not attached to parent, which only supplies layout parameters.
     */
    public static View createLeaveMessageView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_leave_msg, parent, false);

        LeaveMessageCell holder = new LeaveMessageCell();
        holder.dateText = (TextView) view.findViewById(R.id.tv_time_time);
        holder.titleText = (TextView) view.findViewById(R.id.tv_title);
        holder.lectureNameText = (TextView) view.findViewById(R.id.tv_lecture_name);
        holder.lectureTimeText = (TextView) view.findViewById(R.id.tv_lecture_time);
        holder.parentLayout = (AutoConstraintLayout) view.findViewById(R.id.cl_parent);

        view.setTag(holder);

        return view;
    }

    /**
     * An empty date clears dateText.
     */
    private void bindMessage(SMessage message) {

        if (!TextUtils.isEmpty(message.date))
            dateText.setText(DateUtils.dateTimeFormatter.formatDate(message.date));
        else
            dateText.setText("");

        //content
        titleText.setText(message.content);

        //lecture time
        try {
            // A ParseException or NullPointerException from a missing startDate or endDateTime
            // clears lectureTimeText. The lecture name below is still set.
            Calendar startDate = DateUtils.dateTimeFormatter.parseCalendar(message.startDate);
            String date = DateUtils.slashDateTimeFormatter.format(startDate);

            // The weekday comes from the raw startDate string, not from the parsed Calendar.
            String weekText = "(" + TimeUtils.getWeekdayCnShort(message.startDate) + ")";

            String time = DateUtils.timeFormatter.format(startDate);
            time += "-";

            // Only the time of day of endDateTime is shown, so an end on a later day still reads
            // as a plain start-end time range.
            Calendar end = DateUtils.dateTimeFormatter.parseCalendar(message.endDateTime);
            time += DateUtils.timeFormatter.format(end);

            // The label is joined as period prefix, slash date, weekday in parentheses and time
            // range, with single spaces between the last three.
            lectureTimeText.setText(SkinUtils.getString(R.string.message_class_period_time) + date + " " + weekText + " " + time);

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            lectureTimeText.setText("");
        }
        //lecture title
        lectureNameText.setText(SkinUtils.getString(R.string.message_leave_class_period) + message.lectureTitle);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        return createLeaveMessageView(layoutInflater, parent);
    }

    @Override
    public void bind(int position, Object object, boolean selected) {
        // Other item types leave the row's views as they were.
        if (!(object instanceof SMessage)) {
            return;
        }

        bindMessage((SMessage) object);
    }

    /**
     * Selection has no effect on this row.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }
}
