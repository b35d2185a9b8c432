package calendar;

import android.content.Context;
import android.graphics.Color;

import com.quanevan.tyty.inst.R;

/**
 * The look of a calendar's days (NCalendar's attributes) as the timetable painter draws them:
 * on top of the default painter's attributes, the pictures of checked days and of today, the
 * text colors and sizes, and the tip under the number. Sizes are in pixels.
 */
public class CalendarAttrs extends calendar.support.CalendarAttrs {

    /** pointLocation value: the mark sits below the day number. */
    public static final int POINT_DOWN = 201;
    /** pointLocation value: the mark sits above the day number. */
    public static final int POINT_UP = 200;

    public int checkedBackgroundRes = R.drawable.bg_accent_circle;
    public int uncheckedMarkRes = R.drawable.bg_little_circle_gray;
    public int checkedTodayMarkRes = R.drawable.bg_dot_white;
    public int uncheckedTodayMarkRes = R.drawable.bg_grey_circle;

    public int checkedTodayTextColor = Color.WHITE;
    public int uncheckedTodayTextColor = 0xFF2E81FF;

    public float textSize;
    public boolean textBold;
    public boolean textAtCenterY = true;

    public int pointLocation = POINT_DOWN;
    public float pointDistance;

    public float tipOffsetY;
    public float tipTextSize;
    public int tipTextColor = 0xFF9E9E9E;
    public boolean tipTextBold;

    public CalendarAttrs(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = 16 * density;
        pointDistance = 14 * density;
        tipOffsetY = 16 * density;
        tipTextSize = 10 * density;
    }
}
