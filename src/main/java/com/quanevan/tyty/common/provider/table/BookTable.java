package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the cached books of the users' shelves (BookRow).
 */
public class BookTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "book";
    public static final String COL_USER_ID = "userId";
    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_ORDER_ON_SERVER = "order_on_server";

    public BookTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("userId", Column.EType.text, true);
        addColun("mediaId", Column.EType.text, true);
        addColun("lessonId", Column.EType.text, true);
        addColun("title", Column.EType.text, true);
        addColun("desc", Column.EType.text, true);
        addColun("cover_url", Column.EType.text, true);
        addColun("age", Column.EType.text, true);
        addColun("shareUser", Column.EType.text, true);
        addColun("srcCode", Column.EType.text, true);
        addColun("paidBookType", Column.EType.text, true);
        addColun("validDate", Column.EType.text, true);
        addColun("relatedValidDate", Column.EType.text, true);
        addColun("book_version", Column.EType.number, true);
        addColun("order_on_server", Column.EType.number, true);
        addColun("isActive", Column.EType.number, true);
        addColun("isRelatedActive", Column.EType.number, true);
        addColun("showCopyright", Column.EType.number, true);
        addColun("booktype", Column.EType.text, true);
        addColun("openType", Column.EType.text, true);
        addColun("contentType", Column.EType.text, true);
        addColun("folderType", Column.EType.text, true);
        addColun("voiceAssess", Column.EType.text, true);
        addColun("extraJson", Column.EType.text, true);
    }

    /** A row replaces the stored row with the same userId, mediaId. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_USER_ID, COL_MEDIA_ID}, values);
    }
}
