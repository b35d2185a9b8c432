package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of what each user has done with each lesson (UserLessonExtraRow).
 */
public class UserLessonExtraTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "userlessonextra";
    public static final String COL_USER_ID = "userId";
    public static final String COL_LESSON_ID = "lessonId";

    public UserLessonExtraTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("userId", Column.EType.text, true);
        addColun("lessonId", Column.EType.text, true);
        addColun("isReaded", Column.EType.number, true);
        addColun("isRecorded", Column.EType.number, true);
        addColun("isExercised", Column.EType.number, true);
        addColun("isdubbinged", Column.EType.number, true);
        addColun("isPractised", Column.EType.number, true);
        addColun("isReadWorded", Column.EType.number, true);
        addColun("isWordExercised", Column.EType.number, true);
        addColun("isListened", Column.EType.number, true);
        addColun("isVideoed", Column.EType.number, true);
        addColun("isLocked", Column.EType.number, true);
        addColun("isRelatedLock", Column.EType.number, true);
        addColun("hasRelated", Column.EType.number, true);
        addColun("hasGuideReading", Column.EType.number, true);
        addColun("agcId", Column.EType.text, true);
    }

    /** A row replaces the stored row of the same user and lesson. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_USER_ID, COL_LESSON_ID}, values);
    }
}
