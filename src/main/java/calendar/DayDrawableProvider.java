/*
 * Supplies the drawable shown for a calendar day, given its date, a position and a page count.
 */
package calendar;

import android.graphics.drawable.Drawable;

import org.joda.time.LocalDate;

public interface DayDrawableProvider {

    Drawable getDayDrawable(LocalDate date, int position, int pageNum);
}
