package app.session;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LessonTable;

/**
 * The lessons stored on the device. Removing or refreshing one drops its stored copy, whatever
 * its content type, so the next open loads it from the server again.
 */
public class LessonCache {

    public void remove(String lessonId) {
        if (lessonId == null || AppBootstrap.database == null) {
            return;
        }
        AppBootstrap.database.lessonTable.deleteRaw(LessonTable.COL_LESSON_ID + " = ?", new String[]{lessonId});
    }

    /** The lesson changed on the server (a show was added to it): its stored copy is stale. */
    public void refresh(String lessonId) {
        remove(lessonId);
    }
}
