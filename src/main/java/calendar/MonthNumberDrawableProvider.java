/*
 * Day drawable provider that shows the month number for the given date, tinted to one color with
 * an SRC_IN filter. Its alpha is scaled by how far position is through pageNum. A single
 * TextDrawable is reused, so each call overwrites the text and alpha of the drawable returned
 * before.
 */
package calendar;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import org.joda.time.LocalDate;

import calendar.drawable.TextDrawable;

public class MonthNumberDrawableProvider implements DayDrawableProvider {

    private TextDrawable numberDrawable;
    /**
     * Alpha reached when position equals pageNum.
     */
    private int maxAlpha;

    public MonthNumberDrawableProvider(float textSize, int textColor, int maxAlpha) {
        this.maxAlpha = maxAlpha;
        this.numberDrawable = new TextDrawable(textSize);
        numberDrawable.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN));
    }


    @Override
    public Drawable getDayDrawable(LocalDate localDate, int position, int pageNum) {
        // Integer math with the multiplication first; for maxAlpha 255, position 3 and pageNum 6
        // this gives 127. A pageNum of 0 throws ArithmeticException.
        int alpha = maxAlpha * position / pageNum;
        numberDrawable.setAlpha(alpha);
        numberDrawable.setText(localDate.getMonthOfYear() + "");
        return numberDrawable;
    }
}
