package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the table of story reviews listened to. No code reads or writes its rows; the database creates it and
 * tags its rows with the server user.
 */
public class ListenedStoryReviewTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "listenedstoryreview";

    public ListenedStoryReviewTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
    }

    /** Rows are only ever inserted, never matched. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return getId(values);
    }
}
