package calendar.support;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.quanevan.tyty.inst.R;

/**
 * The look of a calendar's days as the default painter draws them (NCalendar's attributes): the
 * pictures behind and under a day, the colors of each kind of day and of its lunar text, and the
 * holiday and workday marks. A null holiday or workday drawable means the mark is drawn as text.
 * Sizes are in pixels.
 */
public class CalendarAttrs {

    /** markLocation value: the mark sits below the day number. */
    public static final int MARK_DOWN = 201;
    /** holidayWorkdayLocation values: top left, bottom right, bottom left; others: top right. */
    public static final int TOP_LEFT = 401;
    public static final int BOTTOM_RIGHT = 402;
    public static final int BOTTOM_LEFT = 403;

    public int selectedBackgroundRes = R.drawable.bg_little_circle_theme;
    public int holidayBackgroundRes = R.drawable.bg_accent_circle;
    public int selectedMarkRes = R.drawable.bg_dot_white;
    public int holidayMarkRes = R.drawable.bg_little_circle_gray;
    public int workdayMarkRes = R.drawable.bg_grey_circle;
    public int normalMarkRes = R.drawable.bg_little_circle_gray;

    public int defaultTextColor = 0xFF222222;
    public int selectedTextColor = Color.WHITE;
    public int unselectedTextColor = 0xFF222222;
    public int pendingTextColor = 0xFF9E9E9E;

    public int defaultLunarColor = 0xFF9E9E9E;
    public int selectedLunarColor = Color.WHITE;
    public int unselectedLunarColor = 0xFF9E9E9E;
    public int pendingLunarColor = 0xFFBDBDBD;

    public Drawable defaultHolidayDrawable;
    public Drawable selectedHolidayDrawable;
    public Drawable unselectedHolidayDrawable;
    public Drawable pendingHolidayDrawable;
    public Drawable defaultWorkdayDrawable;
    public Drawable selectedWorkdayDrawable;
    public Drawable unselectedWorkdayDrawable;
    public Drawable pendingWorkdayDrawable;

    public int defaultHolidayColor = 0xFFE53935;
    public int selectedHolidayColor = Color.WHITE;
    public int unselectedHolidayColor = 0xFFE53935;
    public int pendingHolidayColor = 0xFFEF9A9A;
    public int defaultWorkdayColor = 0xFF2E81FF;
    public int selectedWorkdayColor = Color.WHITE;
    public int unselectedWorkdayColor = 0xFF2E81FF;
    public int pendingWorkdayColor = 0xFF90CAF9;

    /** The alpha (0 to 255) of today and of the days of the last and next month. */
    public int todayAlpha = 255;
    public int pendingAlpha = 100;

    public float dayTextSize;
    public boolean dayTextBold;

    public boolean showLunar;
    public float lunarTextSize;
    public boolean lunarTextBold;
    public float lunarDistance;

    public boolean showHolidayWorkday;
    public String holidayText = "";
    public String workdayText = "";
    public float holidayWorkdayTextSize;
    public boolean workdayTextBold;
    public int holidayWorkdayLocation = TOP_LEFT;
    public float holidayWorkdayDistance;

    public int markLocation = MARK_DOWN;
    public float markDistance;

    public float extraTextSize;
    public int extraTextColor = 0xFF9E9E9E;
    public boolean extraTextBold;
    public float extraTextDistance;

    public CalendarAttrs(Context context) {
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        dayTextSize = 16 * density;
        lunarTextSize = 10 * density;
        lunarDistance = 14 * density;
        holidayWorkdayTextSize = 10 * density;
        holidayWorkdayDistance = 14 * density;
        markDistance = 14 * density;
        extraTextSize = 10 * density;
        extraTextDistance = 16 * density;
    }
}
