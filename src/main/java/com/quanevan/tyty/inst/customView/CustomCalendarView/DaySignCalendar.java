/*
 * Draws one month of a calendar as a grid of seven columns and up to six rows below a weekday
 * header, and lets taps toggle dates in a set of signed dates. The owner must call init with a
 * style before the view is sized or drawn, because onSizeChanged and onDraw both read it;
 * setMonthPosition then picks the month. onDraw rebuilds cellTexts, a column-by-row table of
 * yyyy-MM-dd strings, and onTouchEvent maps a tap to a cell through columnX and rowY, which
 * onSizeChanged fills. The signed set is held by reference, so a toggle here changes the same set
 * the caller passed in, and SignChangeListener reports each toggle.
 */
package com.quanevan.tyty.inst.customView.CustomCalendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

import app.helper.ViewStyleHelper;
import resource.SkinUtils;
import logging.Logger2;

class DaySignCalendar extends View {

    /**
     * Month indexes count from January of this year, so index 0 is that month and index 12 is
     * January of the next year.
     */
    private static final int FIRST_YEAR = 1970;

    /**
     * The pager position is one ahead of the month index: position 15 gives index 14, which onDraw
     * reads as year 1970 + 14 / 12 = 1971 and month 14 % 12 = 2, the third month.
     */
    final void setMonthPosition(int position) {
        monthIndex = position - 1;
        invalidate();
    }

    /**
     * Today's date, read once in init from calendar; onDraw compares each day against these to
     * pick the today color and label.
     */
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private DaySignCalendarView.CalendarStyle style;

    private FinishListener finishListener;

    private int cellWidth;
    private int cellHeight;
    private float textHeight;

    /**
     * Months since the first month of FIRST_YEAR, zero-based; onDraw splits it into a year and a
     * zero-based month.
     */
    private int monthIndex;

    private HashSet<String> lectureDates;
    private String startTime;
    private String maxTime;

    /**
     * A null set is ignored, so signedDates stays non-null; the set is stored by reference, not
     * copied.
     */
    void setSignedDates(HashSet<String> signedDates) {
        if (signedDates != null) {
            this.signedDates = signedDates;
        }
    }

    /**
     * Header labels for columns 0 to 6; onDraw places days by DAY_OF_WEEK - 1, so column 0 is the
     * Sunday column and these labels must follow that order.
     */
    private String[] weekNames = new String[]{SkinUtils.getString(R.string.description_ri_week),
            SkinUtils.getString(R.string.description_yi_week),
            SkinUtils.getString(R.string.description_er_week),
            SkinUtils.getString(R.string.description_san_week),
            SkinUtils.getString(R.string.description_si_week),
            SkinUtils.getString(R.string.description_wu_week),
            SkinUtils.getString(R.string.description_liu_week)};
    private String todayLabel = SkinUtils.getString(R.string.button_jin);

    /**
     * Every date key in signedDates, lectureDates and cellTexts must use this exact pattern, or
     * the contains checks and taps will not match.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Reused by onDraw to find the first weekday and the length of the shown month, so it no
     * longer holds today after the first draw.
     */
    private Calendar calendar = Calendar.getInstance(AppGlobals.app.timeZone);
    private GregorianCalendar gregorian = new GregorianCalendar();
    private HashSet<String> signedDates = new HashSet<>();

    private Paint paint = new Paint();
    private Paint circlePaint = new Paint();


    public DaySignCalendar(Context context) {
        super(context);
    }

    public DaySignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaySignCalendar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Today's fields must be read here, before onDraw moves calendar to another month.
     */
    void init(DaySignCalendarView.CalendarStyle style) {
        this.style = style;

        todayYear = calendar.get(Calendar.YEAR);
        todayMonth = calendar.get(Calendar.MONTH);
        todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(toPx(0.6f));

        // Starts on today's month index; setMonthPosition normally replaces it.
        monthIndex = (todayYear - FIRST_YEAR)*12 + todayMonth + 1;
        setClickable(true);

        // The lunar helper exists only when the style shows lunar text, and onDraw calls it only
        // under the same flag.
        if(style.showLunar){
            finishListener=new FinishListener();
        }
    }

    /**
     * Returns true when time is on or after maxTime, so the max date itself counts as beyond the
     * range; an empty or null maxTime means no upper limit.
     */
    public boolean isAfterMaxTime(String time) {
        if (TextUtils.isEmpty(maxTime)) {
            return false;
        }
        return !DateUtils.dateOnlyFormatter.isBefore(time, maxTime);
    }

    /**
     * Same rule as the string form, after formatting the calendar as yyyy-MM-dd.
     */
    public boolean isAfterMaxTime(GregorianCalendar time) {
        if (TextUtils.isEmpty(maxTime)) {
            return false;
        }
        String timeStr = DateUtils.formatDateWithPattern(time.getTime(), "yyyy-MM-dd");
        return !DateUtils.dateOnlyFormatter.isBefore(timeStr, maxTime);
    }

    /**
     * True only when time is strictly before startTime, so the start date itself is allowed; an
     * empty or null startTime means no lower limit.
     */
    public boolean isBeforeStartTime(String time) {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        return DateUtils.dateOnlyFormatter.isBefore(time, startTime);
    }

    public boolean isBeforeStartTime(GregorianCalendar time) {
        if (TextUtils.isEmpty(startTime)) {
            return false;
        }
        String timeStr = DateUtils.formatDateWithPattern(time.getTime(), "yyyy-MM-dd");
        return DateUtils.dateOnlyFormatter.isBefore(timeStr, startTime);
    }

    private float measureTextHeight() {
        return paint.descent() - paint.ascent();
    }

    /**
     * Multiplies by scaledDensity so sizes follow the user's font scale, then adds 0.5.
     */
    private float toPx(float sp) {
        return getContext().getResources().getDisplayMetrics().scaledDensity * sp + 0.5f;
    }


    /**
     * Accepts null, which turns off the lecture markers; redraws at once.
     */
    public void setLectureDates(HashSet<String> lectureDates) {
        this.lectureDates = lectureDates;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(style.weekBackgroundColor);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), (int) style.weekHeight), ViewStyleHelper.scaleDp(32), ViewStyleHelper.scaleDp(32), paint);
        paint.setTextSize(style.weekTextSize);
        paint.setColor(style.weekTextColor);

        // Adding a quarter of the text height to the vertical centre moves the baseline down so
        // the weekday labels look centred in the header band.
        float baseline = measureTextHeight() / 4;
        int x;
        for (int i = 0; i < 7; i++) {
            canvas.drawText(weekNames[i], cellWidth * (i + 0.5f), style.weekHeight / 2 + baseline, paint);
        }

        // With monthIndex 14 this gives year 1971 and month 2.
        int year = FIRST_YEAR + monthIndex / 12;
        int month = monthIndex % 12;
        calendar.set(year, month, 1);

        // Sunday gives 0, so this is the number of empty cells before day 1; a month starting on a
        // Wednesday gives 3.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Without lunar text the day numbers drop by a quarter of the text height; with lunar text
        // they stay at the cell centre and the lunar line goes below them.
        float disY = textHeight / 4;

        if (style.showLunar) {
            disY = 0;
        }
        //清空上一个月份留下的单元格日期
        for (String[] columnTexts : cellTexts) {
            // Cells outside this month must read null so that a tap on them is rejected.
            Arrays.fill(columnTexts, null);
        }
        for (int day = 1, row, column; day <= maxDay; day++) {
            // Continuing the Wednesday start, day 5 sits at position 7, which is column 0, row 1;
            // the largest possible position, 6 + 31 - 1 = 36, is row 5, which still fits the six
            // rows.
            int currentPosition = dayOfWeek + day - 1;
            column = currentPosition % 7;
            row = currentPosition / 7;

            //现在是第几列
            x = cellWidth * column + cellWidth / 2;
            //现在是第几行
            int y = cellHeight * row + cellHeight / 2 + (int) style.weekHeight + (int) disY;

            try {
                //column 列
                //row  行
                gregorian.set(year, month, day);
                // The stored string is what onTouchEvent reads back for the tapped cell.
                cellTexts[column][row] = dateFormat.format(gregorian.getTime());
                DateUtils.DateFormatter.isSameDayAsNow(dateFormat.format(gregorian.getTime()), true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // isSigned later picks both the day text color and the lunar text color.
            boolean isSigned = false;
            if (this.signedDates != null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.todayColor);
                circlePaint.setColor(style.todayColor);
                paint.setStrokeWidth(2);

                // gregorian stays on this day for the range checks and the lecture lookup further
                // down.
                gregorian.set(year, month, day);
                String dateString = dateFormat.format(gregorian.getTime());
                //已签到的日期画一个圆作为标记
                if (this.signedDates.contains(dateString)) {
                    isSigned = true;
                    // The circle is drawn before the text so the day number appears on top of it;
                    // its radius is signSize / 2.2, and signSize defaults to the smaller cell side
                    // in onSizeChanged.
                    canvas.drawCircle(x, y - disY - 2, style.signSize / 2.2f, paint);
                }
            }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(style.signColor);
            paint.setStrokeWidth(toPx(0.6f));
            if (style.showLunar) {
                paint.setColor(isSigned ? style.signTextColor : style.lunarTextColor);

                // The lunar lookup takes a one-based month.
                String dString = finishListener.getLunarText(year, month + 1, day);
                //取到农历的多少天
                paint.setTextSize(style.lunarTextSize);
                canvas.drawText(dString, x, y + textHeight * 2 / 3, paint);
            }

            // Color precedence: a signed day uses signTextColor even when outside the range, then
            // out-of-range days are greyed, then today, then the normal color.
            if (isSigned) {
                paint.setColor(style.signTextColor);
                circlePaint.setColor(style.signTextColor);
            } else if (isBeforeStartTime(gregorian)) {
                paint.setColor(style.disabledTextColor);
            } else if (isAfterMaxTime(gregorian)) {
                paint.setColor(style.disabledTextColor);
            } else if (year == todayYear && month == todayMonth && day == todayDay) {
                //在今天  显示一个区分明显的颜色
                paint.setColor(style.todayColor);
            } else {
                paint.setColor(style.calendarTextColor);
            }
            paint.setTextSize(style.calendarTextSize);
            // Today shows the todayLabel string in place of its number.
            if (year == todayYear && month == todayMonth && day == todayDay) {
                canvas.drawText(todayLabel, x, y, paint);
            } else {
                canvas.drawText(String.valueOf(day), x, y, paint);
            }
            // Lecture days get a small dot just under the number, drawn with circlePaint, whose
            // color was last set to todayColor, or to signTextColor for a signed day.
            if (lectureDates != null && lectureDates.contains(dateFormat.format(gregorian.getTime()))) {
                canvas.drawCircle(x, y + measureTextHeight() / 3f, 5.4f, circlePaint);
            }

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        //计算 单元格的宽高 和 宽高数组
        cellWidth = getWidth() / 7;

        // Six rows share the height left under the header; for example height 660 with weekHeight
        // 60 gives cellHeight 100, and width 700 gives cellWidth 100.
        cellHeight = (getHeight() - (int) style.weekHeight) / 6;
        paint.setTextSize(style.calendarTextSize);
        textHeight = measureTextHeight();
        // A signSize of 0 means none was set; the computed value is written into the shared style,
        // so every page using that style gets it.
        if (style.signSize == 0) {
            style.signSize = Math.min(cellHeight, cellWidth);
        }
        // Left edge of each column, e.g. 0, 100, 200 for cellWidth 100.
        for (int i = 0; i < columnX.length; i++) {
            columnX[i] = cellWidth * i;
        }
        // Row tops are shifted by the same quarter text height that onDraw adds when lunar text is
        // off, so hit-testing lines up with the drawn numbers.
        float disY = measureTextHeight() / 4;
        for (int i = 0; i < rowY.length; i++) {
            rowY[i] = (int) style.weekHeight + cellHeight * i + (int) disY;
        }
    }


    /**
     * set the listener for the signed-days changing
     *
     * @param listener changing listener
     */
    public void setSignChangeListener(SignChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Set by the owning view; each toggle is reported through it after signedDates has changed.
     */
    SignChangeListener listener;

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * While false, touches go to the default View handling and no date can be toggled.
     */
    private boolean selectable = false;
    //设置 单元格的数组  可以动态获取数组
    int[] columnX = new int[7];
    int[] rowY = new int[6];
    /**
     * Cell hit on ACTION_DOWN, or -1 when none; ACTION_UP toggles only if both are still set.
     */
    int selectedRow = -1;
    int selectedColumn = -1;
    /**
     * Indexed [column][row]; onDraw refills it on every draw.
     */
    String[][] cellTexts = new String[7][6];

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!selectable) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: // 按下
                selectedRow = -1;
                selectedColumn = -1;
                // Bounds are strict, so a touch exactly on a cell edge, or in the header, matches
                // no row or column.
                for (int i = 0; i < rowY.length; i++) {
                    int maxHeight = rowY[i];
                    if (y > maxHeight && y < maxHeight + cellHeight) {
                        selectedRow = i;
                    }
                }
                //选择是哪一天
                for (int i = 0; i < columnX.length; i++) {
                    int maxWidth = columnX[i];
                    if (x > maxWidth && x < maxWidth + cellWidth) {
                        selectedColumn = i;
                    }
                }
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    Logger2.d("x:%d,y:%d", selectedColumn, selectedRow);
                    String rlt = cellTexts[selectedColumn][selectedRow];
                    if (rlt != null) {
                        Logger2.log(rlt);
                    } else {
                        Logger2.log("不存在");
                        // Returning false on the down event for an empty cell ends the gesture, so
                        // no up event follows for it.
                        return false;
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP: // 离开
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    Logger2.d("x:%d,y:%d", selectedColumn, selectedRow);
                    String rlt = cellTexts[selectedColumn][selectedRow];
                    if (rlt != null) {
                        Logger2.log(rlt);
                    } else {
                        Logger2.log("不存在");
                        return false;
                    }
                    // A signed date is always unsigned, even outside the range; an unsigned date
                    // is added only if it is not before startTime and not on or after maxTime.
                    if (signedDates.contains(cellTexts[selectedColumn][selectedRow])) {
                        signedDates.remove(cellTexts[selectedColumn][selectedRow]);
                        if (listener != null) {
                            listener.onChanged(cellTexts[selectedColumn][selectedRow], false);
                        }
                    } else if (!isBeforeStartTime(cellTexts[selectedColumn][selectedRow])
                            && !isAfterMaxTime(cellTexts[selectedColumn][selectedRow])) {
                        signedDates.add(cellTexts[selectedColumn][selectedRow]);
                        if (listener != null) {
                            listener.onChanged(cellTexts[selectedColumn][selectedRow], true);
                        }
                    }

                    // Redraws so the circle and the colors follow the change.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE: // 移动
                // Leaving the pressed cell clears the selection, so a later ACTION_UP does
                // nothing; staying inside keeps it.
                if (selectedRow >= 0 && selectedColumn >= 0) {
                    int maxHeight = rowY[selectedRow];
                    int maxWidth = columnX[selectedColumn];
                    if (y > maxHeight && y < maxHeight + cellHeight) {
                        if (x > maxWidth && x < maxWidth + cellWidth) {
                            return true;
                        }
                    }
                    selectedRow = -1;
                    selectedColumn = -1;
                    return false;
                }
            // A move with no selected cell falls through to here and the method returns true.
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Implemented per page by DaySignCalendarView to mirror each toggle into its own set.
     */
    public interface SignChangeListener {
        /**
         * called when the signed dates changed
         * 我是新增(还是删除)
         *
         * @param changedDate the date added or removed
         * @param signed      <code>true</code> if added
         */
        void onChanged(String changedDate, boolean signed);
    }
}
