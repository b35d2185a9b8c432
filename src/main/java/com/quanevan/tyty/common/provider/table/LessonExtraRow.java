package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A row of the lesson extra table: the show bound to a lesson.
 */
public class LessonExtraRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public String lessonId;
    public String showId;

    public LessonExtraRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public LessonExtraRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public static long saveToDB(LessonExtra extra) {
        LessonExtraRow row = new LessonExtraRow();
        row.lessonId = extra.lessonId;
        row.showId = extra.showId;
        return AppBootstrap.database.lessonExtraTable.saveOrUpdate(row);
    }

    public static void delete(String lessonId) {
        AppBootstrap.database.lessonExtraTable.deleteRaw(LessonExtraTable.COL_LESSON_ID + " = ?", new String[]{lessonId});
    }

    public static void deleteAll() {
        AppBootstrap.database.lessonExtraTable.deleteRaw(null, null);
    }

    public static List<LessonExtra> queryAll() {
        return AppBootstrap.database.lessonExtraTable.queryRows(null, null, null, cursor -> {
            LessonExtraRow row = new LessonExtraRow(cursor);
            LessonExtra extra = new LessonExtra();
            extra.lessonId = row.lessonId;
            extra.showId = row.showId;
            return extra;
        });
    }
}
