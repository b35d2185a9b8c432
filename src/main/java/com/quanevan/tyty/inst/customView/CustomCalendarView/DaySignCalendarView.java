/*
 * Hosts a ViewPager whose pages are DaySignCalendar month views, maps pager positions to year and
 * month, and keeps the signed dates, date limits and lecture dates that the pages share. Position
 * p shows month index p - 1 counted from the first month of 1970, the same mapping DaySignCalendar
 * uses, and monthPosition inverts it. createCalendar builds pages or takes them back from a
 * recycle list, while allCalendars remembers every page ever built so the setters can push new
 * values and redraw. Taps on a page change the shared signed set, and a per-page listener applies
 * the single-choice rule and reports through the dialog listener; month changes go out through
 * ClassSelector with a one-based month.
 */
package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.dialog.SignCalendarDialog;

import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class DaySignCalendarView extends AutoFrameLayout {
    private static final int FIRST_YEAR = 1970;
    /**
     * Default page count, so positions run from 0 to 1199.
     */
    private static final int LAST_MONTH = 1200;

    private ViewPager viewPager;

    private CalendarStyle style;
    /**
     * Pager position of the month that was current when the view was built.
     */
    private int currentPosition;

    private String startTime;
    private String maxTime;

    /**
     * When true, each tap leaves exactly the tapped date in signedDates.
     */
    private boolean onlySelectOnce;
    SignCalendarDialog.CalendarListener listener;

    private ClassSelector dateListener;
    /**
     * Pages dropped by the pager wait here and are reused before any new page is built.
     */
    private ArrayList<DaySignCalendar> recycledCalendars = new ArrayList<>();
    /**
     * Every page ever built, kept even while recycled, so the setters also reach pages that come
     * back later.
     */
    private ArrayList<DaySignCalendar> allCalendars = new ArrayList<>();

    /**
     * Handed by reference to every page, so one set holds the signed dates for all months.
     */
    private HashSet<String> signedDates = new HashSet<>();

    private List<String> lectureDates;

    /**
     * Shrinks to end at the current month when limitFutureMonth is set.
     */
    private int pageCount = LAST_MONTH;

    public DaySignCalendarView(Context context) {
        super(context);
        initStyle(null, 0);
    }

    public DaySignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle(attrs, 0);
    }

    public DaySignCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle(attrs, defStyle);
    }

    private int dpToPx(float value) {
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Uses the same position-to-month mapping as onPageSelected and reports the month shown right
     * now, with a one-based month.
     */
    private void notifyDateSelected() {
        if (viewPager != null) {
            int index = viewPager.getCurrentItem() - 1;
            int year = FIRST_YEAR + index / 12;
            int month = index % 12;
            if (dateListener != null) {
                dateListener.onDateChanged(year, month + 1);
            }
        }
    }

    private DaySignCalendar createCalendar(int position) {
        DaySignCalendar calendar;
        // A reused page already has its style and lecture dates, so only the per-position values
        // below are set again.
        if (recycledCalendars.size() != 0) {
            calendar = recycledCalendars.get(0);
            recycledCalendars.remove(calendar);
        } else {
            calendar = new DaySignCalendar(getContext());
            calendar.init(style);
            if (lectureDates != null) {
                calendar.setLectureDates(new HashSet<String>(lectureDates));
            }
            allCalendars.add(calendar);
        }

        // Empty limits are not pushed, so a page keeps any limit it already had.
        if (!TextUtils.isEmpty(startTime)) {
            calendar.setStartTime(startTime);
        }

        if (!TextUtils.isEmpty(maxTime)) {
            calendar.setMaxTime(maxTime);
        }

        // Passes the shared set itself, so the page's toggles land in it directly.
        calendar.setSignedDates(this.signedDates);
        calendar.setMonthPosition(position);
        // The tag holds the pager position.
        calendar.setTag(position);
        calendar.setSelectable(style.canClickRecord);

        calendar.setSignChangeListener(new DaySignCalendar.SignChangeListener() {
            @Override
            public void onChanged(String changedDate, boolean signed) {
                //只可以选择一天
                if (onlySelectOnce) {
                    // In single-choice mode the set is cleared and the tapped date is put back
                    // whatever signed says, so tapping the chosen date again keeps it chosen;
                    // onSave gets a copy only when the date lies within startTime and maxTime.
                    signedDates.clear();
                    signedDates.add(changedDate);
                    HashSet<String> hashSet = new HashSet<String>(getSignRecords());
                    if (listener != null && !isBeforeStartTime(changedDate) && !isAfterMaxTime(changedDate)) {
                        listener.onSave(hashSet);
                    }
                } else {
                    // Otherwise this repeats the page's own change on the shared set, which add
                    // and remove tolerate.
                    if (signed) {
                        signedDates.add(changedDate);
                    } else {
                        signedDates.remove(changedDate);
                    }
                }
            }
        });
        return calendar;
    }

    private void initStyle(AttributeSet attrs, int defStyle) {
        style = new CalendarStyle();
        // Sizes from XML go through scaleDp, and the defaults are given in the same units; the
        // TypedArray must be recycled after use.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DaySignCalendarView, defStyle, 0);
        style.weekHeight = ViewStyleHelper.scaleDp((int) typedArray.getDimension(R.styleable.DaySignCalendarView_weekHeight, 66));
        style.weekBackgroundColor = typedArray.getColor(R.styleable.DaySignCalendarView_weekBackgroundColor, SkinUtils.getColor(R.color.transparent));
        style.weekTextColor = typedArray.getColor(R.styleable.DaySignCalendarView_weekTextColor, SkinUtils.getColor(R.color.ls_color_gray));
        style.weekTextSize = ViewStyleHelper.scaleDp((int) typedArray.getDimension(R.styleable.DaySignCalendarView_weekTextSize, 30));

        style.calendarTextColor = typedArray.getColor(R.styleable.DaySignCalendarView_calendarTextColor, SkinUtils.getColor(R.color.ls_color_black));
        style.disabledTextColor = typedArray.getColor(R.styleable.DaySignCalendarView_disabledCalendarTextColor, SkinUtils.getColor(R.color.ls_color_course_place_text));
        style.calendarTextSize = ViewStyleHelper.scaleDp((int) typedArray.getDimension(R.styleable.DaySignCalendarView_calendarTextSize, 30));

        style.showLunar = typedArray.getBoolean(R.styleable.DaySignCalendarView_isShowLunar, false);
        style.canClickRecord = typedArray.getBoolean(R.styleable.DaySignCalendarView_canClickRecord, false);

        // Lunar color and size are read only when lunar text is on; otherwise they stay 0.
        if (style.showLunar) {
            style.lunarTextColor = typedArray.getColor(R.styleable.DaySignCalendarView_lunarTextColor, Color.LTGRAY);
            style.lunarTextSize = ViewStyleHelper.scaleDp((int) typedArray.getDimension(R.styleable.DaySignCalendarView_lunarTextSize, 26));
        }

        style.todayColor = typedArray.getColor(R.styleable.DaySignCalendarView_todayTextColor, SkinUtils.getColor(R.color.ls_color_theme));
        // A default of 0 lets the page size the sign circle from its cells.
        style.signSize = ViewStyleHelper.scaleDp((int) typedArray.getDimension(R.styleable.DaySignCalendarView_signSize, 0));
        style.signTextColor = typedArray.getColor(R.styleable.DaySignCalendarView_signTextColor, SkinUtils.getColor(R.color.ls_color_white));

        style.limitFutureMonth = typedArray.getBoolean(R.styleable.DaySignCalendarView_limitFutureMonth, false);

        style.signColor =typedArray.getColor(R.styleable.DaySignCalendarView_signColor, SkinUtils.getColor(R.color.ls_color_theme_light_1));

        typedArray.recycle();

        // Must run last, because setupPager reads limitFutureMonth from the style.
        setupPager();
    }

    private void setupPager() {
        viewPager = new ViewPager(getContext());
        addView(viewPager);

        // Keeps one page alive on each side; pages further away go through destroyItem into the
        // recycle list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 15 gives index 14, so year 1970 + 14 / 12 = 1971 and month 14 % 12 + 1
                // = 3.
                int index = position - 1;
                int year = FIRST_YEAR + index / 12;
                int month = index % 12;
                if (dateListener != null) {
                    dateListener.onDateChanged(year, month + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Calendar calendar = Calendar.getInstance();
        // Uses the device default time zone from Calendar.getInstance().
        currentPosition = monthPosition(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        if (style.limitFutureMonth) {
            // The last page is then this month, so no later month can be shown.
            pageCount = currentPosition + 1;
        }
        viewPager.setAdapter(new DaySignPagerAdapter());
        viewPager.setCurrentItem(currentPosition, false);

        // setupPager runs inside the constructor, before any listener can be set; posting defers
        // the first report so a listener set right after construction still receives the starting
        // month.
        post(new Runnable() {
            @Override
            public void run() {
                notifyDateSelected();
            }
        });
    }

    /**
     * Clears the shared set and redraws all built pages; the set object stays the same, so the
     * pages already hold it.
     */
    public void refreshSignedDates() {
        signedDates.clear();
        for (DaySignCalendar calendar : allCalendars) {
            calendar.setSignedDates(signedDates);
            calendar.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height is used as given; otherwise the view takes 220 dp.
        if (heightMode == MeasureSpec.EXACTLY) {
            setMeasuredDimension(widthMeasureSpec, heightSize);
        } else {
            setMeasuredDimension(widthMeasureSpec, dpToPx(220));
        }
    }

    /**
     * Inverse of the page mapping; month is zero-based, so monthPosition(1971, 2) is 1 * 12 + 2 +
     * 1 = 15.
     */
    private int monthPosition(int year, int month) {
        return (year - FIRST_YEAR) * 12 + month + 1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns the live set, not a copy; changing it changes what the pages draw on their next
     * redraw.
     */
    public HashSet<String> getSignRecords() {
        return signedDates;
    }


    //判断时间 是否不早于 maxTime
    public boolean isAfterMaxTime(String time) {
        // An empty or null maxTime means no upper limit.
        if (TextUtils.isEmpty(maxTime)) {
            return false;
        }
        return !(DateUtils.dateOnlyFormatter.isBefore(time, maxTime));
    }

    /**
     * True only when strictly before; an empty or null startTime means no lower limit.
     */
    public boolean isBeforeStartTime(String time) {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        return DateUtils.dateOnlyFormatter.isBefore(time, startTime);
    }

    /**
     * month is zero-based; years before 1970 and months outside 0 to 11 are ignored.
     */
    public void setYearMonth(int year, int month) {
        if (viewPager == null || year < FIRST_YEAR || month < 0 || month > 11) {
            return;
        }

        int targetPosition = monthPosition(year, month);
        viewPager.setCurrentItem(targetPosition, false);
    }

    public void nextMonth() {
        if (viewPager != null) {
            // Moves one page with animation.
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(current + 1, true);
        }
    }

    public void previousMonth() {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            viewPager.setCurrentItem(current - 1, true);
        }
    }

    /** The dialogs' names for nextMonth, previousMonth and setYearMonth. */
    public void showNextMonth() {
        nextMonth();
    }

    public void showPreviousMonth() {
        previousMonth();
    }

    public void showMonth(int year, int month) {
        setYearMonth(year, month);
    }

    /** Unsigns every date (the chosen dates) and redraws the pages. */
    public void clearSelection() {
        signedDates.clear();
        for (DaySignCalendar calendar : allCalendars) {
            calendar.setSignedDates(signedDates);
            calendar.invalidate();
        }
    }

    /**
     * Jumps to the page of the month that contains dateStr, and makes no move when that page is
     * already shown.
     */
    public void setCalendarMoveToData(String dateStr) {
        if (viewPager != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parseDate(dateStr));
            int targetPosition = monthPosition(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
            if (targetPosition != viewPager.getCurrentItem()) {
                viewPager.setCurrentItem(targetPosition);
            }
        }
    }

    /**
     * Each page gets its own copy. The list is kept, so pages created later receive it too. A null
     * list throws in the HashSet constructor.
     */
    public void setHasLectureDate(List<String> list) {
        this.lectureDates = list;
        if (viewPager != null) {
            for (DaySignCalendar calendar : allCalendars) {
                calendar.setLectureDates(new HashSet<String>(list));
                calendar.invalidate();
            }

        }
    }

    /**
     * Stored for pages built later and pushed to the existing ones.
     */
    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
        if (viewPager != null) {
            for (DaySignCalendar calendar : allCalendars) {
                calendar.setMaxTime(maxTime);
                calendar.invalidate();
            }
        }
    }

    /**
     * set the signed dates
     *
     * @param signedDates the signed dates
     */
    public void setSignRecords(HashSet<String> signedDates) {
        if (signedDates == null) {
            return;
        }

        // Replaces the shared set, so later taps change the caller's own set.
        this.signedDates = signedDates;
        for (DaySignCalendar calendar : allCalendars) {
            calendar.setSignedDates(signedDates);
            calendar.invalidate();
        }
    }

    /**
     * Same as setMaxTime, for the lower limit.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        if (viewPager != null) {
            for (DaySignCalendar calendar : allCalendars) {
                calendar.setStartTime(startTime);
                calendar.invalidate();
            }
        }
    }

    public void setCalendarListener(SignCalendarDialog.CalendarListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the shown month as a year and a one-based month each time the page changes.
     */
    public interface ClassSelector {
        void onDateChanged(int year, int month);
    }

    /** ClassSelector under the name the calendar dialogs use. */
    public interface DateChangeListener extends ClassSelector {
    }

    public void setDateListener(ClassSelector dateListener) {
        this.dateListener = dateListener;
    }

    /**
     * Read on each tap, so a change applies at once.
     */
    public void setOnlySelectOnce(boolean onlySelectOnce) {
        this.onlySelectOnce = onlySelectOnce;
    }

    /**
     * One instance is shared by every page, so a value a page writes into it, such as signSize,
     * affects all pages.
     */
    static class CalendarStyle {
        float weekHeight;//星期一 星期二...与别自己的div高度
        float weekTextSize;//高期一至 日的 文本大小  (日历的列)
        int weekBackgroundColor;//星期一与日历之间的 浅蓝色的样式 (日历的列)
        /**
         * week
         */
        int weekTextColor;//高期一至 日的的颜色  (日历的列)

        /**
         * calendar
         */
        float calendarTextSize;//日历每天 的文本大小(日历的行)
        int calendarTextColor;//日历的 天与天之间的 颜色
        int disabledTextColor; // 不可用提示色
        boolean showLunar;//是否显示农历默认为false
        boolean canClickRecord;//是否可以点击签到默认为false

        int lunarTextColor;//当前日历所属农历的 文本字体颜色(阳历与农历,共有一格子表示)
        float lunarTextSize; //当前日历所属农历的 文本字体大小
        /**
         * sign
         */
        int todayColor;// 今日颜色
        float signSize;//选中样式
        int signTextColor;//选中字体颜色
        int signColor;//选中背景颜色
        boolean limitFutureMonth;
    }

    /**
     * Serves month pages built by createCalendar and returns them to the recycle list when the
     * pager drops them.
     */
    private class DaySignPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            //页数即从 1970 年起的月份数
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view serves as its own key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is kept for reuse; createCalendar sets its month and listener again before
            // it is shown.
            recycledCalendars.add((DaySignCalendar) object);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DaySignCalendar calendar = createCalendar(position);
            container.addView(calendar);
            return calendar;
        }
    }
}
