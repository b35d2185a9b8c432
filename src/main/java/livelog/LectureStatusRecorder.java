package livelog;

import com.quanevan.service.utils.LSLogUtils;

/**
 * Keeps, for the live logs, which lecture's live room the user is in: record is called on entering
 * a room, setCurrent(null) on leaving it. Each change is written to the log.
 */
public final class LectureStatusRecorder {

    private static final String TAG = "LectureStatus";
    private static String currentLectureId;

    private LectureStatusRecorder() {
    }

    /** The user entered the live room of this lecture. */
    public static void record(String lectureId) {
        setCurrent(lectureId);
    }

    /** The lecture whose live room the user is in, or null once the user has left it. */
    public static void setCurrent(String lectureId) {
        if (lectureId != null) {
            LSLogUtils.dTag(TAG, "enter lecture", lectureId);
        } else if (currentLectureId != null) {
            LSLogUtils.dTag(TAG, "leave lecture", currentLectureId);
        }
        currentLectureId = lectureId;
    }
}
