package calendar;

import android.content.Context;

import com.quanevan.tyty.inst.customView.LSCalendarView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The week strip's adapter for the timetables: it marks the days that have lectures (a count
 * above 0 per "yyyy-MM-dd" date) and tells its listener when another day is selected.
 */
public class CalendarAdapter extends LSCalendarView.CalendarAdapter {

    public interface OnDateChangeListener {
        /** Another day was selected; date is its start in milliseconds. */
        void onDateChanged(long date);

        /** The selection was cleared. */
        void onDateCleared(long date);
    }

    private final Map<String, Integer> lectureCounts = new HashMap<>();
    private OnDateChangeListener listener;

    public CalendarAdapter(Context context) {
        super(true, context);
    }

    /** Lecture counts by date; days with a count above 0 get the mark. */
    public void setLectureCounts(Map<String, Integer> counts) {
        lectureCounts.clear();
        if (counts != null) {
            lectureCounts.putAll(counts);
        }
        List<String> marked = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : lectureCounts.entrySet()) {
            if (entry.getValue() != null && entry.getValue() > 0) {
                marked.add(entry.getKey());
            }
        }
        setMarkedDates(marked, -1);
    }

    public int getLectureCount(String date) {
        Integer count = lectureCounts.get(date);
        return count == null ? 0 : count;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }

    /** Redraws the marks, keeping the selected day. */
    public void notifyDataChanged() {
        refresh(-1);
    }

    /**
     * The strip selected the day date ("yyyy-MM-dd"); a null or unreadable date clears the
     * selection.
     */
    @Override
    public void onDaySelected(String date) {
        if (listener == null) {
            return;
        }
        Date day = null;
        if (date != null) {
            try {
                day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                day = null;
            }
        }
        if (day == null) {
            listener.onDateCleared(System.currentTimeMillis());
        } else {
            listener.onDateChanged(day.getTime());
        }
    }
}
