/*
 * Shows a month calendar in a popup so the user can pick one day, and marks the days that have
 * lectures. The arrows ask the calendar view to move. The view's date listener calls
 * onMonthChanged, which updates the header and requests lecture statistics for that month.
 * onStatisticsLoaded then marks each day whose lecture count is above zero. Saving in the calendar
 * closes the popup and reports the first chosen day that parses to DateSelectListener as
 * milliseconds. One constructor takes keyword, lecture type, target and user filters; the other
 * takes a group and leaves those filters at their defaults.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.helper.TimeUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.StatisticsCourseScheduleResp;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.CustomCalendarView.DaySignCalendarView;
import com.zhy.autolayout.AutoRelativeLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import tracking.ClickTracker;
import resource.SkinUtils;

public class CalendarPopupWindow extends PopupWindow {

    private Context context;
    private View contentView;
    private DaySignCalendarView calendarView;
    private TextView dateText;
    private AutoRelativeLayout prevMonthContainer;
    private AutoRelativeLayout nextMonthContainer;
    private ImageView nextMonthButton;
    /**
     * Expected as yyyy-MM-dd; it is marked and shown when the window opens.
     */
    private String selectedDate;
    private int baseYear;
    /**
     * 1-based, unlike Calendar.MONTH.
     */
    private int baseMonth;
    private DateSelectListener selectListener;
    private boolean groupMode;
    private SGroupInfo groupInfo;
    private int currentYear;
    /**
     * 1-based; loadMonthData subtracts one before handing it to Calendar.
     */
    private int currentMonth;
    /**
     * The group constructor leaves these defaults unchanged.
     */
    private String filterKeyword = "";
    private eLectureType lectureType = eLectureType.all;
    private String targetId = "";
    private String userFilter = "";

    private SignCalendarDialog.CalendarListener calendarListener = new SignCalendarDialog.CalendarListener() {
        @Override
        public void close() {

        }

        @Override
        public void onSave(HashSet<String> records) {
            // Dismisses first, so a null or empty save still closes the popup, without any
            // callback.
            dismiss();
            if (records == null || records.isEmpty()) {
                return;
            }
            // Stops at the first string that parses; a string that fails is logged and the next
            // one is tried. HashSet has no order, so with several entries it is not fixed which
            // one is reported.
            for (String dateStr : records) {
                try {
                    long date = TimeUtils.parseMillisInZone("yyyy-MM-dd", dateStr);
                    if (selectListener != null) {
                        selectListener.onDateSelected(date);
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public CalendarPopupWindow(BaseActivity baseActivity, String selectedDate, boolean groupMode, String filterKeyword, eLectureType lectureType, String targetId, String userFilter, DateSelectListener selectListener) {
        super(baseActivity);
        this.context = baseActivity.getBaseContext();
        this.selectedDate = selectedDate;
        this.selectListener = selectListener;
        this.groupMode = groupMode;
        this.filterKeyword = filterKeyword;
        this.lectureType = lectureType;
        this.targetId = targetId;
        this.userFilter = userFilter;
        initWindow();
    }

    public CalendarPopupWindow(BaseActivity context, String selectedDate, SGroupInfo groupInfo, boolean mode, DateSelectListener selectListener) {
        super(context);
        this.context = context.getBaseContext();
        this.selectedDate = selectedDate;
        this.groupInfo = groupInfo;
        this.selectListener = selectListener;
        this.groupMode = mode;
        initWindow();
    }

    // 初始化窗口
    private void initWindow() {
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // close the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);

        // 加载并设置自定义的弹窗布局文件
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_schedule_calendar_v2, null);
        setContentView(contentView);

        // 初始化视图
        initViews();
    }

    // 初始化视图
    private void initViews() {
        dateText = contentView.findViewById(R.id.calendar_date);
        calendarView = contentView.findViewById(R.id.study_clock_calendarview);
        Calendar calendar = Calendar.getInstance();
        calendarView.setOnlySelectOnce(true);
        calendarView.setCalendarListener(calendarListener);
        // 初始化箭头
        prevMonthContainer = contentView.findViewById(R.id.calendar_pre_month_container);
        nextMonthContainer = contentView.findViewById(R.id.calendar_next_month_container);
        nextMonthButton = contentView.findViewById(R.id.calendar_next_month);
        baseYear = calendar.get(Calendar.YEAR);
        baseMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = baseYear;
        currentMonth = baseMonth;
        // Month changes that the view reports go through onMonthChanged; the arrow handlers only
        // ask the view to move.
        calendarView.setDateListener((year, month) -> onMonthChanged(year, month));
        prevMonthContainer.setOnClickListener(v -> onPrevMonthClick(v));
        nextMonthContainer.setOnClickListener(v -> onNextMonthClick(v));

        // 设置选中日期
        try {
            long date = TimeUtils.parseMillisInZone("yyyy-MM-dd", selectedDate);
            calendar.setTimeInMillis(date);
            // Passes the zero-based month straight from Calendar.
            calendarView.showMonth(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH));
            HashSet<String> records = new HashSet<>();
            records.add(selectedDate);
            calendarView.setSignRecords(records);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ex is not read; a null response or null statistics list leaves the marks unchanged.
     */
    private void onStatisticsLoaded(StatisticsCourseScheduleResp rsp, Exception ex) {
        if (rsp != null && rsp.getStatistics() != null) {
            List<String> date = new ArrayList<>();
            for (int i = 0; i < rsp.getStatistics().size(); i++) {
                if (rsp.getStatistics().get(i).getLecture() > 0) {
                    date.add(rsp.getStatistics().get(i).getDate());
                }
            }
            // An empty result skips the call, so any marks already in the view stay.
            if (!date.isEmpty()) {
                calendarView.setHasLectureDate(date);
            }
        }
    }

    private void loadMonthData() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, currentYear);
        // Turns the 1-based month into Calendar's index: month 3 becomes 2.
        calendar.set(Calendar.MONTH, currentMonth -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = TimeUtils.formatMillisInZone("yyyy-MM-dd", calendar.getTimeInMillis());
        // Moves to the month's last day, for example 30 for month 4, or 28 or 29 for month 2
        // depending on the year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = TimeUtils.formatMillisInZone("yyyy-MM-dd", calendar.getTimeInMillis());
        // Group mode uses the group's id, or an empty string when there is no group; otherwise the
        // constructor's targetId.
        String gId = groupMode ? (groupInfo == null ? "" : groupInfo.id) : targetId;
        String single = "";
        // In group mode, a non-manager without a group is limited to their own user id. Outside
        // group mode, userFilter is passed through.
        if (groupMode) {
            if (groupInfo == null && !AppBootstrap.userSession.isManager()) {
                single = AppBootstrap.userSession.profile.userId;
            }
        } else {
            single = userFilter;
        }
        // Managers send "user" and others send "time" for this argument, always with "month" and
        // the computed range, and onStatisticsLoaded as the callback.
        ServiceRegistry.ticketService.getLectureStatistics(filterKeyword, lectureType, gId, "", single, AppBootstrap.userSession.isManager() ? "user" : "time", "month", startDate, endDate, this::onStatisticsLoaded);
    }

    private void onMonthChanged(int year, int month) {
        currentYear = year;
        currentMonth = month;
        dateText.setText(String.format(SkinUtils.getString(R.string.description_nian_yue_enq_2s),
                String.valueOf(currentYear), String.valueOf(currentMonth)));
        loadMonthData();
    }

    private void onPrevMonthClick(View v) {
        ClickTracker.onClick(v);
        calendarView.showPreviousMonth();
    }

    private void onNextMonthClick(View v) {
        ClickTracker.onClick(v);
        calendarView.showNextMonth();
    }

    public interface DateSelectListener {
      /**
       * Receives the chosen day as the milliseconds TimeUtils.parseMillisInZone gives for its
       * yyyy-MM-dd string.
       */
      void onDateSelected(long timestamp);
    }
}
