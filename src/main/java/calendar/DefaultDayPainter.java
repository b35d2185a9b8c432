/*
 * Paints a calendar day cell with one shared Paint and the display attributes from ICalendar. Each
 * public method picks colors, drawables and alpha for its state, then layers background, day
 * number, lunar text, special mark, holiday/workday badge and extra text in that order. Holiday
 * and workday dates are parsed once at construction from CalendarUtils string lists. Every helper
 * sets the Paint fields it relies on before drawing, because earlier helpers leave their settings
 * on the shared Paint.
 */
package calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.necer.R;
import com.necer.calendar.ICalendar;
import com.necer.entity.CalendarDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

import calendar.support.CalendarAttrs;
import calendar.support.CalendarUtils;
import calendar.support.DrawableUtils;

public class DefaultDayPainter implements DayPainter {

    private ICalendar calendarView;
    private Context context;
    private Paint paint;
    private CalendarAttrs attrs;
    //日期
    private List<LocalDate> specialDates;
    private List<LocalDate> holidays;
    private List<LocalDate> workdays;
    /**
     * A non-empty entry for a date replaces the computed lunar text.
     */
    private Map<LocalDate, String> lunarTexts;
    /**
     * An entry for a date replaces the lunar text color passed in.
     */
    private Map<LocalDate, Integer> customColors;
    /**
     * A non-empty entry is drawn below the day number by drawExtraText.
     */
    private Map<LocalDate, String> extraTexts;

    /**
     * Drawables are loaded from the resource ids in attrs. Pending and hover cells use the holiday
     * background and mark, and plain or today cells use the workday mark.
     */
    private Drawable selectedBackground;
    private Drawable holidayBackground;
    private Drawable selectedMark;
    private Drawable normalMark;
    private Drawable holidayMark;
    private Drawable workdayMark;

    /**
     * Fixed full alpha used by the selected and hover paths; the pending and today paths use the
     * alphas from attrs instead.
     */
    private int alpha = 255;

    public DefaultDayPainter(Context context, ICalendar calendarView) {
        this.attrs = calendarView.getAttrs();
        this.context = context;
        this.calendarView = calendarView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        specialDates = new ArrayList<>();
        holidays = new ArrayList<>();
        workdays = new ArrayList<>();
        lunarTexts = new HashMap<>();
        customColors = new HashMap<>();
        extraTexts = new HashMap<>();

        holidayBackground = ContextCompat.getDrawable(context, attrs.holidayBackgroundRes);
        selectedBackground = ContextCompat.getDrawable(context, attrs.selectedBackgroundRes);
        holidayMark = ContextCompat.getDrawable(context, attrs.holidayMarkRes);
        workdayMark = ContextCompat.getDrawable(context, attrs.workdayMarkRes);
        selectedMark = ContextCompat.getDrawable(context, attrs.selectedMarkRes);
        normalMark = ContextCompat.getDrawable(context, attrs.normalMarkRes);
        // Each string is parsed by Joda's LocalDate constructor; a string it cannot parse throws
        // IllegalArgumentException and construction fails.
        List<String> holiday = CalendarUtils.getHolidayList();
        for (int i = 0; i < holiday.size(); i++) {
            holidays.add(new LocalDate(holiday.get(i)));
        }
        List<String> workday = CalendarUtils.getWorkdayList();
        for (int i = 0; i < workday.size(); i++) {
            workdays.add(new LocalDate(workday.get(i)));
        }
    }

    @Override
    public void drawSelectedDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> selectedDateList) {
        // contains uses LocalDate.equals, so any LocalDate with the same year, month and day
        // counts as selected.
        if (selectedDateList.contains(localDate)) {
            // The background is drawn first so the text and marks land on top of it.
            drawBackground(canvas, selectedBackground, rectF, alpha);
            drawDayNumber(canvas, rectF, localDate, attrs.selectedTextColor, alpha);
            drawLunarText(canvas, rectF, localDate, attrs.selectedLunarColor, alpha);
            drawMark(canvas, rectF, localDate, selectedMark, alpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.selectedHolidayDrawable, attrs.selectedWorkdayDrawable, attrs.selectedHolidayColor, attrs.selectedWorkdayColor, alpha);
        } else {
            drawDayNumber(canvas, rectF, localDate, attrs.unselectedTextColor, alpha);
            drawLunarText(canvas, rectF, localDate, attrs.unselectedLunarColor, alpha);
            drawMark(canvas, rectF, localDate, normalMark, alpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.unselectedHolidayDrawable, attrs.unselectedWorkdayDrawable, attrs.unselectedHolidayColor, attrs.unselectedWorkdayColor, alpha);
        }
        // Extra text is drawn for both selected and unselected days.
        drawExtraText(canvas, rectF, alpha, localDate);
    }

    @Override
    public void drawPendingDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> pendingDateList) {
        if (pendingDateList.contains(localDate)) {
            drawBackground(canvas, holidayBackground, rectF, attrs.pendingAlpha);
            drawDayNumber(canvas, rectF, localDate, attrs.pendingTextColor, attrs.pendingAlpha);
            drawLunarText(canvas, rectF, localDate, attrs.pendingLunarColor, attrs.pendingAlpha);
            drawMark(canvas, rectF, localDate, holidayMark, attrs.pendingAlpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.pendingHolidayDrawable, attrs.pendingWorkdayDrawable, attrs.pendingHolidayColor, attrs.pendingWorkdayColor, attrs.pendingAlpha);
        } else {
            drawDayNumber(canvas, rectF, localDate, attrs.defaultTextColor, attrs.pendingAlpha);
            drawLunarText(canvas, rectF, localDate, attrs.defaultLunarColor, attrs.pendingAlpha);
            drawMark(canvas, rectF, localDate, workdayMark, attrs.pendingAlpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.defaultHolidayDrawable, attrs.defaultWorkdayDrawable, attrs.defaultHolidayColor, attrs.defaultWorkdayColor, attrs.pendingAlpha);
        }
        drawExtraText(canvas, rectF, attrs.pendingAlpha, localDate);
    }

    @Override
    public void drawTodayDay(Canvas canvas, RectF rectF, LocalDate localDate) {
        drawDayNumber(canvas, rectF, localDate, attrs.defaultTextColor, attrs.todayAlpha);
        drawLunarText(canvas, rectF, localDate, attrs.defaultLunarColor, attrs.todayAlpha);
        drawMark(canvas, rectF, localDate, workdayMark, attrs.todayAlpha);
        drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.defaultHolidayDrawable, attrs.defaultWorkdayDrawable, attrs.defaultHolidayColor, attrs.defaultWorkdayColor, attrs.todayAlpha);
        drawExtraText(canvas, rectF, attrs.todayAlpha, localDate);
    }

    @Override
    public void drawHoverDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> animateDateList) {
        if (animateDateList.contains(localDate)) {
            drawBackground(canvas, holidayBackground, rectF, alpha);
            drawDayNumber(canvas, rectF, localDate, attrs.pendingTextColor, alpha);
            drawLunarText(canvas, rectF, localDate, attrs.pendingLunarColor, alpha);
            drawMark(canvas, rectF, localDate, holidayMark, alpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.pendingHolidayDrawable, attrs.pendingWorkdayDrawable, attrs.pendingHolidayColor, attrs.pendingWorkdayColor, alpha);
        } else {
            drawDayNumber(canvas, rectF, localDate, attrs.defaultTextColor, alpha);
            drawLunarText(canvas, rectF, localDate, attrs.defaultLunarColor, alpha);
            drawMark(canvas, rectF, localDate, workdayMark, alpha);
            drawHolidayOrWorkdayMark(canvas, rectF, localDate, attrs.defaultHolidayDrawable, attrs.defaultWorkdayDrawable, attrs.defaultHolidayColor, attrs.defaultWorkdayColor, alpha);
        }
        drawExtraText(canvas, rectF, alpha, localDate);
    }

    /**
     * 绘制背景
     */
    private void drawBackground(Canvas canvas, Drawable drawable, RectF rectF, int alpha) {
        // The drawables are shared across cells, so alpha and bounds must be reset on each draw.
        drawable.setBounds(DrawableUtils.getBounds((int) rectF.centerX(), (int) rectF.centerY(), drawable));
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    /**
     * 绘制节假日和补班
     */
    private void drawHolidayOrWorkdayMark(Canvas canvas, RectF rectF, LocalDate localDate, Drawable holidayDrawable, Drawable workdayDrawable, int
            holidayColor, int workdayColor, int alpha) {
        // When both lists hold a date, the holiday test runs first and the workday badge is not
        // drawn.
        if (attrs.showHolidayWorkday) {
            int[] position = computeMarkPosition(rectF.centerX(), rectF.centerY());
            if (holidays.contains(localDate)) {
                if (holidayDrawable == null) {
                    paint.setTextSize(attrs.holidayWorkdayTextSize);
                    paint.setColor(holidayColor);
                    paint.setAlpha(alpha);
                    // An empty attrs.holidayText falls back to the library string resource. The
                    // holiday text branch does not set fake bold, so it inherits whatever the
                    // previous helper left on the Paint.
                    canvas.drawText(TextUtils.isEmpty(attrs.holidayText) ? context.getString(R.string.N_holidayText) : attrs.holidayText, position[0], centerTextBaseline(position[1]), paint);
                } else {
                    holidayDrawable.setBounds(DrawableUtils.getBounds(position[0], position[1], holidayDrawable));
                    holidayDrawable.setAlpha(alpha);
                    holidayDrawable.draw(canvas);
                }
            } else if (workdays.contains(localDate)) {
                if (workdayDrawable == null) {
                    paint.setTextSize(attrs.holidayWorkdayTextSize);
                    paint.setColor(workdayColor);
                    paint.setAlpha(alpha);
                    // The workday text sets fake bold from attrs.workdayTextBold before drawing.
                    paint.setFakeBoldText(attrs.workdayTextBold);
                    canvas.drawText(TextUtils.isEmpty(attrs.workdayText) ? context.getString(R.string.N_workdayText) : attrs.workdayText, position[0], centerTextBaseline(position[1]), paint);
                } else {
                    workdayDrawable.setBounds(DrawableUtils.getBounds(position[0], position[1], workdayDrawable));
                    workdayDrawable.setAlpha(alpha);
                    workdayDrawable.draw(canvas);
                }
            }
        }
    }

    /**
     * 绘制农历
     */
    private void drawLunarText(Canvas canvas, RectF rectF, LocalDate localDate, int textColor, int alpha) {
        if (attrs.showLunar) {
            // The lunar text is chosen in this order: a custom entry, the lunar holiday, the solar
            // term, the solar holiday, then the lunar day string.
            CalendarDate calendarDate = CalendarUtils.getCalendarDate(localDate);
            String lunarText = lunarTexts.get(calendarDate.localDate);
            if (TextUtils.isEmpty(lunarText)) {
                if (!TextUtils.isEmpty(calendarDate.lunarHoliday)) {
                    lunarText = calendarDate.lunarHoliday;
                } else if (!TextUtils.isEmpty(calendarDate.solarTerm)) {
                    lunarText = calendarDate.solarTerm;
                } else if (!TextUtils.isEmpty(calendarDate.solarHoliday)) {
                    lunarText = calendarDate.solarHoliday;
                } else {
                    lunarText = calendarDate.lunar.lunarOnDrawStr;
                }
            }
            Integer customColor = customColors.get(calendarDate.localDate);
            paint.setColor(customColor != null ? customColor : textColor);
            paint.setTextSize(attrs.lunarTextSize);
            paint.setAlpha(alpha);
            paint.setFakeBoldText(attrs.lunarTextBold);
            // The lunar text baseline sits attrs.lunarDistance below the cell center.
            canvas.drawText(lunarText, rectF.centerX(), rectF.centerY() + attrs.lunarDistance, paint);
        }
    }

    /**
     * 绘制标记
     */
    private void drawMark(Canvas canvas, RectF rectF, LocalDate localDate, Drawable markDrawable, int alpha) {
        if (specialDates.contains(localDate)) {
            // markLocation 201 places the mark below the center and any other value places it
            // above; with centerY 50 and markDistance 10, the mark is centered at y 60 or y 40.
            float y = attrs.markLocation == 201 ? rectF.centerY() + attrs.markDistance : rectF.centerY() - attrs.markDistance;
            markDrawable.setBounds(DrawableUtils.getBounds((int) rectF.centerX(), (int) y, markDrawable));
            markDrawable.setAlpha(alpha);
            markDrawable.draw(canvas);
        }
    }

    /**
     * 绘制dayString
     */
    private void drawDayNumber(Canvas canvas, RectF rectF, LocalDate localDate, int textColor, int alpha) {
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setTextSize(attrs.dayTextSize);
        paint.setFakeBoldText(attrs.dayTextBold);
        String dayString = localDate.getDayOfMonth() + "";
        // When lunar text is shown, the center itself becomes the baseline so the number sits
        // above the lunar line. Otherwise the number is vertically centered.
        float y = attrs.showLunar ? rectF.centerY() : centerTextBaseline(rectF.centerY());
        canvas.drawText(dayString, rectF.centerX(), y, paint);
    }

    /**
     * 绘制扩展文本
     */
    private void drawExtraText(Canvas canvas, RectF rectF, int alpha, LocalDate localDate) {
        // The text is skipped when its baseline would fall below the cell; with centerY 50,
        // distance 30 and bottom 75, nothing is drawn.
        if (rectF.centerY() + attrs.extraTextDistance <= rectF.bottom) {
            String extraText = extraTexts.get(localDate);
            if (!TextUtils.isEmpty(extraText)) {
                paint.setTextSize(attrs.extraTextSize);
                paint.setColor(attrs.extraTextColor);
                paint.setAlpha(alpha);
                paint.setFakeBoldText(attrs.extraTextBold);
                canvas.drawText(extraText, rectF.centerX(), rectF.centerY() + attrs.extraTextDistance, paint);
            }
        }
    }

    /**
     * The offset is the full distance horizontally and half of it vertically. 401 is left-above,
     * 402 right-below, 403 left-below, and any other value right-above. With center (100,50) and
     * distance 20, the default gives (120,40).
     */
    private int[] computeMarkPosition(float x, float y) {
        int[] pointF = new int[2];
        switch (attrs.holidayWorkdayLocation) {
            case 401:
                pointF[0] = (int) (x - attrs.holidayWorkdayDistance);
                pointF[1] = (int) (y - attrs.holidayWorkdayDistance / 2f);
                break;
            case 402:
                pointF[0] = (int) (x + attrs.holidayWorkdayDistance);
                pointF[1] = (int) (y + attrs.holidayWorkdayDistance / 2f);
                break;
            case 403:
                pointF[0] = (int) (x - attrs.holidayWorkdayDistance);
                pointF[1] = (int) (y + attrs.holidayWorkdayDistance / 2f);
                break;
            default:
                pointF[0] = (int) (x + attrs.holidayWorkdayDistance);
                pointF[1] = (int) (y - attrs.holidayWorkdayDistance / 2f);
                break;
        }
        return pointF;
    }

    /**
     * This depends on the Paint's current text size, so callers set the size first. With top -30
     * and bottom 8, the offset is 38/2 - 8 = 11, so the baseline is center + 11.
     */
    private float centerTextBaseline(float center) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float mCenterOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
        return center + mCenterOffset;
    }
}
