package app.picker;

/**
 * The hours that time pickers for lessons offer: from startHour:00 to endHour:00.
 */
public class WorkHours {
    public static int startHour = 8;
    public static int endHour = 20;
}
