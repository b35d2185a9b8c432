package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the downloaded lessons (LessonDB rows): one row a lesson id and content type.
 */
public class LessonTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "lesson";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_CONTENT_TYPE = "contentType";
    public static final String COL_LESSON_VERSION = "lessonVersion";

    public LessonTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_MEDIA_ID, Column.EType.text, true);
        addColun("title", Column.EType.text, true);
        addColun(COL_LESSON_VERSION, Column.EType.number, true);
        addColun(COL_CONTENT_TYPE, Column.EType.text, true);
        addColun("snapshotUrl", Column.EType.text, true);
        addColun("videoId", Column.EType.text, true);
        addColun("videoUrl", Column.EType.text, true);
        addColun("audioUrl", Column.EType.text, true);
        addColun("readPointState", Column.EType.text, true);
        addColun("examUrl", Column.EType.text, true);
        addColun("officeUrl", Column.EType.text, true);
        addColun("linkUrl", Column.EType.text, true);
        addColun("voiceAssess", Column.EType.text, true);
        addColun("supportEvaluate", Column.EType.number, true);
        addColun("hasExam", Column.EType.number, true);
        addColun("hasOffice", Column.EType.number, true);
        addColun("isLock", Column.EType.number, true);
        addColun("audioSecond", Column.EType.text, true);
        addColun("videoSecond", Column.EType.text, true);
        addColun("lessonJson", Column.EType.text, true);
    }

    /** A lesson replaces the stored row of the same lesson id and content type. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        Object id = values.get(BaseColumns._ID);
        if (id != null && !id.toString().equals("-1")) {
            return QueryHelper.queryIdByValue(db, TABLE_NAME, BaseColumns._ID, BaseColumns._ID, values);
        }
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_LESSON_ID, COL_CONTENT_TYPE}, values);
    }
}
