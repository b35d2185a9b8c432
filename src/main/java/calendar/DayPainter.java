/*
 * Draws one calendar day into the given rectangle, with a separate entry point for each state:
 * selected, pending, today and hover. Each method that takes a list receives the dates in that
 * state and decides itself whether localDate is among them, then draws it in either the in-list or
 * the plain style.
 */
package calendar;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.List;

import org.joda.time.LocalDate;

public interface DayPainter {

    void drawSelectedDay(Canvas canvas,
                         RectF rectF,
                         LocalDate localDate,
                         List<LocalDate> selectedDateList);

    void drawPendingDay(Canvas canvas,
                        RectF rectF,
                        LocalDate localDate,
                        List<LocalDate> pendingDateList);

    void drawTodayDay(Canvas canvas,
                      RectF rectF,
                      LocalDate localDate);

    void drawHoverDay(Canvas canvas,
                      RectF rectF,
                      LocalDate localDate,
                      List<LocalDate> animateDateList);
}
