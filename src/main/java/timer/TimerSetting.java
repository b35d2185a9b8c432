package timer;

/**
 * The live room's timer settings: the request code the timer screen is started for a result
 * with, so that the room hides its timer when that screen returns.
 */
public final class TimerSetting {

    public static final int REQUEST_CODE = 201;

    private TimerSetting() {
    }
}
