package com.quanevan.tyty.common.provider.table;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * Removal of stored lessons (the LessonDB rows of the lesson table).
 */
public class LessonRow {

    public static void deleteAll() {
        AppBootstrap.database.lessonTable.deleteRaw(null, null);
    }

    public static void deleteLesson(String lessonId, eContentType contentType) {
        AppBootstrap.database.lessonTable.deleteRaw(LessonTable.COL_LESSON_ID + " = ? AND " + LessonTable.COL_CONTENT_TYPE + " = ?",
                new String[]{lessonId, String.valueOf(contentType)});
    }
}
