/*
 * Declares the audiolist columns and the upgrade steps that add later columns to existing
 * databases. queryId identifies a row only by its _id value. It returns -1 when the values carry
 * no _id or carry the -1 that a new AudioListRow holds.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppBootstrap;

public class AudioListTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "audiolist";
    public static final String COL_USER_ID = "userId";
    public static final String COL_BOOK_ID = "bookId";
    public static final String COL_BOOK_TITLE = "bookTitle";
    public static final String COL_LESSON_ID = "lessonId";
    public static final String COL_LESSON_TITLE = "lessonTitle";
    public static final String COL_LESSON_VERSION = "lesson_version";
    public static final String COL_AUDIO_PATH = "audio_path";
    public static final String COL_CURRENT_TIME = "current_time";
    public static final String COL_AUDIO_TYPE = "audiotype";
    public static final String COL_AUDIO_AGC_ITEMS = "audioagcitems";
    public static final String COL_AUDIO_AGC_DURATION = "audioagcduration";
    public static final String COL_CONTENT_TYPE="contentType";
    public static final String COL_CONTENT_ID="contentId";
    public static final String COL_COVER_URL = "cover_url";

    public AudioListTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, false);
        addColun(COL_USER_ID, Column.EType.text, false);
        addColun(COL_BOOK_ID, Column.EType.text, false);
        addColun(COL_BOOK_TITLE, Column.EType.text, false);
        addColun(COL_LESSON_ID, Column.EType.text, false);
        addColun(COL_LESSON_TITLE, Column.EType.text, false);
        addColun(COL_AUDIO_PATH, Column.EType.text, false);
        addColun(COL_LESSON_VERSION, Column.EType.number, true);
        addColun(COL_AUDIO_TYPE, Column.EType.text, true);
        addColun(COL_AUDIO_AGC_ITEMS, Column.EType.text, true);
        addColun(COL_AUDIO_AGC_DURATION, Column.EType.text, true);
        addColun(COL_CURRENT_TIME, Column.EType.text, true);
        addColun(COL_CONTENT_TYPE, Column.EType.text, true);
        addColun(COL_CONTENT_ID, Column.EType.text, true);
        addColun(COL_COVER_URL, Column.EType.text, false);

    }

    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        Object ID = values.get(BaseColumns._ID);
        if (ID != null && !ID.toString().equals("-1")) {
            // Looks up the row whose _id equals the given one; no other column is compared.
            return QueryHelper.queryIdByValue(db, TABLE_NAME, BaseColumns._ID, BaseColumns._ID, values);
        }
        return -1;
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int fromVersion, int toVersion) {
        super.upgradeTable(db, fromVersion, toVersion);

        if (fromVersion < 25 && toVersion >= 25) {
            // Passes "lesson", the same type a new AudioListRow starts with.
            alterAddCol(db, COL_AUDIO_TYPE, "lesson");
        }

        // isIncludeChange gates each later step on its own version: 34, 40, 53, 57 and 61. The
        // serverId column is added with the serverIdUser current at upgrade time.
        if (isIncludeChange(34, fromVersion, toVersion)) {
            alterAddCol(db, "serverId", AppBootstrap.appSettings.userConfig.serverIdUser);
        }

        if (isIncludeChange(40, fromVersion, toVersion)) {
            // Null is passed for these and all later columns. AudioListRow's "0" default for
            // current_time applies only to rows built in code.
            alterAddCol(db, COL_AUDIO_AGC_ITEMS, null);
            alterAddCol(db, COL_AUDIO_AGC_DURATION, null);
        }

        if (isIncludeChange(53, fromVersion, toVersion)) {
            alterAddCol(db, COL_CURRENT_TIME, null);
        }

        if (isIncludeChange(57,fromVersion,toVersion)) {
            alterAddCol(db,COL_CONTENT_TYPE,null);
            alterAddCol(db,COL_CONTENT_ID,null);
        }

        if (isIncludeChange(61,fromVersion,toVersion)){
            alterAddCol(db,COL_COVER_URL,null);
        }
    }
}
