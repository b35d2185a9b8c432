package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the table of chat history (ChatHistoryRow): one row for each conversation of a user, tagged with
 * the server user.
 */
public class ChatHistoryTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "chathistory";
    public static final String COL_OWNER_USER_ID = "ownerUserId";
    public static final String COL_CHAT_TYPE = "chattype";
    public static final String COL_CHATTER_ID = "chatterid";

    public ChatHistoryTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun(COL_OWNER_USER_ID, Column.EType.text, true);
        addColun(COL_CHAT_TYPE, Column.EType.text, true);
        addColun(COL_CHATTER_ID, Column.EType.text, true);
        addColun("hxUsername", Column.EType.text, true);
        addColun("title", Column.EType.text, true);
        addColun("photourl", Column.EType.text, true);
        addColun("role", Column.EType.text, true);
    }

    /** Rows are only ever inserted, never matched. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return getId(values);
    }
}
