package com.quanevan.tyty.inst.customView;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.List;
public class LSCalendarView extends LinearLayout {
    public LSCalendarView(Context c, AttributeSet a) { super(c, a); }
    public static class DayItem { }
    public static class CalendarAdapter { public List<DayItem> days; public List<DayItem> dayItems; public CalendarAdapter(Context c) {} public CalendarAdapter(boolean b, Context c) {} }
    public interface OnItemClickListener { void onItemClick(String date, int position); }
    public interface SwitchFinishListener { void onStart(); }
}
