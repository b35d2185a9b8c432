package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the task items done on this device (TaskStoryRow).
 */
public class TaskStoryTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "taskstory";
    public static final String COL_ELM_TASK_ID = "elmTaskId";
    public static final String COL_DONE_TIMES = "doneTimes";

    public TaskStoryTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun(COL_ELM_TASK_ID, Column.EType.text, true);
        addColun("endDate", Column.EType.text, true);
        addColun(COL_DONE_TIMES, Column.EType.number, true);
    }

    /** A row replaces the stored row of the same task item. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_ELM_TASK_ID}, values);
    }
}
