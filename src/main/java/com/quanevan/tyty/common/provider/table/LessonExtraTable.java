package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the show bound to each lesson (LessonExtraRow).
 */
public class LessonExtraTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "lessonextra";
    public static final String COL_LESSON_ID = "lessonId";

    public LessonExtraTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("lessonId", Column.EType.text, true);
        addColun("showId", Column.EType.text, true);
    }

    /** A row replaces the stored row of the same lesson. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_LESSON_ID}, values);
    }
}
