package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the recordings made on this device: whose, of which story or lesson, where the file
 * is, its page times, and whether it has been uploaded.
 */
public class LocalRecordTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "localrecord";
    public static final String COL_SERVER_ID = "serverId";
    public static final String COL_USER_ID = "userId";
    public static final String COL_STORY_ID = "storyId";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_CONTENT_TYPE = "contentType";
    public static final String COL_RECORD = "record";
    public static final String COL_TIMES = "times";
    public static final String COL_UPLOADED = "uploaded";
    public static final String COL_RECORD_OFFLINE = "recordOffline";

    public LocalRecordTable() {
        super(TABLE_NAME, true);
        addColun(COL_SERVER_ID, Column.EType.text, true);
        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_STORY_ID, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, true);
        addColun(COL_MEDIA_ID, Column.EType.text, true);
        addColun(COL_CONTENT_TYPE, Column.EType.text, true);
        addColun(COL_RECORD, Column.EType.text, true);
        addColun(COL_TIMES, Column.EType.text, true);
        addColun(COL_UPLOADED, Column.EType.number, true);
        addColun(COL_RECORD_OFFLINE, Column.EType.number, true);
    }

    /** A row is the same as a stored one when it has that row's id. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        Object id = values.get(BaseColumns._ID);
        if (id != null && !id.toString().equals("-1")) {
            return QueryHelper.queryIdByValue(db, TABLE_NAME, BaseColumns._ID, BaseColumns._ID, values);
        }
        return -1;
    }
}
