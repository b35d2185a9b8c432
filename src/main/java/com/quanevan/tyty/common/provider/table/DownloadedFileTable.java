package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the file cache's downloaded files (DownloadedFileRow).
 */
public class DownloadedFileTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "downloadedfile";
    public static final String COL_FILE_URL = "file_url";

    public DownloadedFileTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("file_url", Column.EType.text, true);
        addColun("file_local", Column.EType.text, true);
        addColun("file_encrypt_version", Column.EType.number, true);
    }

    /** A row replaces the stored row with the same file_url. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_FILE_URL}, values);
    }
}
