package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the cached story and show recordings (SelroTroRow).
 */
public class SelroTroTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "selrotro";
    public static final String COL_AUDIOTYPE = "audiotype";
    public static final String COL_AUDIOSERVER_ID = "audioserverId";

    public SelroTroTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("audiotype", Column.EType.text, true);
        addColun("audioserverId", Column.EType.text, true);
        addColun("lessonId", Column.EType.text, true);
        addColun("audio_url", Column.EType.text, true);
        addColun("audio_times", Column.EType.text, true);
        addColun("modifydate", Column.EType.text, true);
    }

    /** A row replaces the stored row with the same audiotype, audioserverId. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_AUDIOTYPE, COL_AUDIOSERVER_ID}, values);
    }
}
