package calendar;

import android.content.Context;
import android.graphics.Color;

import com.quanevan.tyty.inst.R;

/**
 * The look of a calendar's days (NCalendar's attributes): the pictures behind and under a day,
 * the text colors and sizes, and the tip under the number. Sizes are in pixels.
 */
public class CalendarAttrs {

    /** pointLocation value: the mark sits below the day number. */
    public static final int POINT_DOWN = 201;
    /** pointLocation value: the mark sits above the day number. */
    public static final int POINT_UP = 200;

    public int selectedBackgroundRes = R.drawable.bg_little_circle_theme;
    public int checkedBackgroundRes = R.drawable.bg_accent_circle;
    public int selectedMarkRes = R.drawable.bg_dot_white;
    public int uncheckedMarkRes = R.drawable.bg_little_circle_gray;
    public int checkedTodayMarkRes = R.drawable.bg_dot_white;
    public int uncheckedTodayMarkRes = R.drawable.bg_grey_circle;

    public int defaultTextColor = 0xFF222222;
    public int selectedTextColor = Color.WHITE;
    public int checkedTodayTextColor = Color.WHITE;
    public int uncheckedTodayTextColor = 0xFF2E81FF;
    /** The alpha (0 to 255) of the days of the last and next month. */
    public int pendingAlpha = 100;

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
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = 16 * density;
        pointDistance = 14 * density;
        tipOffsetY = 16 * density;
        tipTextSize = 10 * density;
    }
}
