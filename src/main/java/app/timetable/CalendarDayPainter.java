/*
 * Paints one calendar day cell per call, choosing the background, day number, mark drawable and
 * tip from the day's state and from whether it is in the checked list passed in. All drawing
 * shares one Paint and a fixed set of Drawables, so each helper resets color, alpha and bounds
 * before it draws. Marks appear only on dates given to setMarkedDates, and tips only for dates
 * that have text in dateTips. Pending days use attrs.pendingAlpha; every other state draws at full
 * opacity.
 */
package app.timetable;

import calendar.CalendarAttrs;
import calendar.CalendarDates;
import calendar.CalendarDrawUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.SizeUtils;

import org.joda.time.LocalDate;

import resource.SkinUtils;

import calendar.DayPainter;

public class CalendarDayPainter implements DayPainter {

    private Paint paint;

    /**
     * 255 is full opacity, used for selected, today and hover days.
     */
    private int alpha = 255;

    private Drawable selectedBackground;
    private Drawable checkedBackground;
    private Drawable selectedMark;
    private Drawable uncheckedMark;
    private Drawable checkedTodayMark;
    private Drawable uncheckedTodayMark;

    private List<LocalDate> pointDates;
    private Context context;
    private CalendarAttrs attrs;
    /**
     * Kept so setMarkedDates can ask the calendar to redraw.
     */
    private com.necer.calendar.ICalendar calendarView;
    private List<LocalDate> weekDates;
    private List<LocalDate> restDates;
    private Map<LocalDate, String> dateTexts;
    private Map<LocalDate, Integer> dateColors;
    private Map<LocalDate, String> dateTips;

    public CalendarDayPainter(Context context, com.necer.calendar.ICalendar calendarView) {
        // attrs is read first because every drawable below is looked up from its resource ids.
        attrs = calendarView.getAttrs();

        this.context = context;
        this.calendarView = calendarView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        pointDates = new ArrayList<>();
        weekDates = new ArrayList<>();
        restDates = new ArrayList<>();
        dateTexts = new HashMap<>();
        dateColors = new HashMap<>();
        dateTips = new HashMap<>();

        selectedBackground = ContextCompat.getDrawable(context, attrs.selectedBackgroundRes);
        checkedBackground = ContextCompat.getDrawable(context, attrs.checkedBackgroundRes);

        selectedMark = ContextCompat.getDrawable(context, attrs.selectedMarkRes);
        uncheckedMark = ContextCompat.getDrawable(context, attrs.uncheckedMarkRes);

        checkedTodayMark = ContextCompat.getDrawable(context, attrs.checkedTodayMarkRes);
        uncheckedTodayMark = ContextCompat.getDrawable(context, attrs.uncheckedTodayMarkRes);

        // The date strings are turned into LocalDate once here, so later lookups compare dates
        // directly.
        List<String> weekList = CalendarDates.getWeekDates();
        for (int i = 0; i < weekList.size(); i++) {
            weekDates.add(new LocalDate(weekList.get(i)));
        }

        List<String> restList = CalendarDates.getRestDates();
        for (int i = 0; i < restList.size(); i++) {
            restDates.add(new LocalDate(restList.get(i)));
        }
    }

    @Override
    public void drawSelectedDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        // A checked selected day gets the checked background and today colors; an unchecked one
        // gets a skin drawable that is fetched on each call.
        if (checkedDateList.contains(localDate)) {
            drawBackground(canvas, checkedBackground, rectF, alpha);
            drawDayText(canvas, rectF, localDate, attrs.checkedTodayTextColor, alpha);
            drawMark(canvas, rectF, localDate, checkedTodayMark, alpha);
        } else {
            drawBackground(canvas, SkinUtils.getDrawable(R.drawable.ls_calendar_unchecked_today), rectF, alpha);
            drawDayText(canvas, rectF, localDate, attrs.uncheckedTodayTextColor, alpha);
            drawMark(canvas, rectF, localDate, uncheckedTodayMark, alpha);
        }
        drawTip(canvas, rectF, alpha, localDate);
    }

    @Override
    public void drawPendingDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        if (checkedDateList.contains(localDate)) {
            // Pending days reuse the selected look, faded by pendingAlpha; unchecked pending days
            // get no background.
            drawBackground(canvas, selectedBackground, rectF, attrs.pendingAlpha);
            drawDayText(canvas, rectF, localDate, attrs.selectedTextColor, attrs.pendingAlpha);
            drawMark(canvas, rectF, localDate, selectedMark, attrs.pendingAlpha);
        } else {
            drawDayText(canvas, rectF, localDate, attrs.defaultTextColor, attrs.pendingAlpha);
            drawMark(canvas, rectF, localDate, uncheckedMark, attrs.pendingAlpha);
        }
        drawTip(canvas, rectF, attrs.pendingAlpha, localDate);
    }

    @Override
    public void drawTodayDay(Canvas canvas, RectF rectF, LocalDate localDate) {
        // Today has no background and ignores checked state, since no checked list is passed in.
        drawDayText(canvas, rectF, localDate, attrs.defaultTextColor, alpha);
        drawMark(canvas, rectF, localDate, uncheckedMark, alpha);
        drawTip(canvas, rectF, alpha, localDate);
    }

    @Override
    public void drawHoverDay(Canvas canvas, RectF rectF, LocalDate localDate, List<LocalDate> checkedDateList) {
        if (checkedDateList.contains(localDate)) {
            drawBackground(canvas, selectedBackground, rectF, alpha);
            drawDayText(canvas, rectF, localDate, attrs.selectedTextColor, alpha);
            drawMark(canvas, rectF, localDate, selectedMark, alpha);
        } else {
            drawDayText(canvas, rectF, localDate, attrs.defaultTextColor, alpha);
            drawMark(canvas, rectF, localDate, uncheckedMark, alpha);
        }
        drawTip(canvas, rectF, alpha, localDate);
    }

    private void drawBackground(Canvas canvas, Drawable background, RectF rectF, int alpha) {
        int offset = SizeUtils.scaleWidth(10);
        // The background is centered horizontally and raised by scaleWidth(10) above the cell's
        // center.
        background.setBounds(CalendarDrawUtil.getDrawableBounds((int) rectF.centerX(), (int) rectF.centerY()-offset, background));
        // Drawables are shared between cells, so alpha and bounds are set on every draw to avoid
        // carrying over another cell's values.
        background.setAlpha(alpha);
        background.draw(canvas);
    }

    private void drawDayText(Canvas canvas, RectF rectF, LocalDate localDate, int textColor, int alpha) {
        paint.setColor(textColor);
        // setColor also sets the paint's alpha from the color, so setAlpha has to come after it.
        paint.setAlpha(alpha);
        paint.setTextSize(attrs.textSize);
        paint.setFakeBoldText(attrs.textBold);
        String dayStr = localDate.getDayOfMonth() + "";
        // With textAtCenterY the center is used as the baseline directly; otherwise
        // getTextBaselineY shifts the baseline so the glyphs are centered.
        canvas.drawText(dayStr, rectF.centerX(), attrs.textAtCenterY ? rectF.centerY() : getTextBaselineY(rectF.centerY()), paint);
    }

    private void drawMark(Canvas canvas, RectF rectF, LocalDate localDate, Drawable mark, int alpha) {
        if (pointDates.contains(localDate)) {
            // 201 places the mark below the day's center, anything else above it
            float y = attrs.pointLocation == 201 ? rectF.centerY() + attrs.pointDistance : rectF.centerY() - attrs.pointDistance;
            // Example: centerY 50 and pointDistance 20 give y 70 for location 201 and 30
            // otherwise; the mark is centered on that point.
            mark.setBounds(CalendarDrawUtil.getDrawableBounds((int) rectF.centerX(), ((int) y), mark));
            mark.setAlpha(alpha);
            mark.draw(canvas);
        }
    }
    
    private void drawTip(Canvas canvas, RectF rectF, int bAlpha, LocalDate localDate) {
        float vCenterY = rectF.centerY() + attrs.tipOffsetY;
        // A tip whose center would fall below the cell is not drawn at all.
        if (vCenterY > rectF.bottom) {
            return;
        }
        String text = dateTips.get(localDate);
        if (!TextUtils.isEmpty(text)) {
            paint.setTextSize(attrs.tipTextSize);
            paint.setColor(attrs.tipTextColor);
            paint.setAlpha(bAlpha);
            paint.setFakeBoldText(attrs.tipTextBold);
            canvas.drawText(text, rectF.centerX(), vCenterY, paint);
        }
    }

    private float getTextBaselineY(float centerY) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float top = metrics.top;
        float bottom = metrics.bottom;
        // Centers the font's top-to-bottom box on centerY. Example: top −30, bottom 8 and centerY
        // 50 give 50 − 19 + 30 = 61, so the text spans 31 to 69, centered on 50.
        return centerY - (bottom - top) / 2 - top;
    }

    public void setMarkedDates(List<String> datelist) {
        // Old marks are cleared before parsing; if an entry fails to parse, the RuntimeException
        // leaves only the entries before it and skips notifyCalendar. A null list throws
        // NullPointerException.
        pointDates.clear();
        for (int i = 0; i < datelist.size(); i++) {
            LocalDate localDate;
            try {
                localDate = new LocalDate(datelist.get(i));
            } catch (Exception e) {
                throw new RuntimeException("setPointList的参数需要 yyyy-MM-dd 格式的日期");
            }
            pointDates.add(localDate);
        }
        calendarView.notifyCalendar();
    }
}
