package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the cached story recordings (StoryRow).
 */
public class StoryTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "story";
    public static final String COL_STORY_ID = "storyId";

    public StoryTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("storyId", Column.EType.text, true);
        addColun("audio_url", Column.EType.text, true);
        addColun("audio_times", Column.EType.text, true);
    }

    /** A row replaces the stored row with the same storyId. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_STORY_ID}, values);
    }
}
