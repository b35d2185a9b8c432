/*
 * Declares the AgcContent columns and the steps that add newer columns to older databases. queryId
 * finds an existing row's _id by pageId and agcType, and adds serverId to the match when a user
 * server id is set, so contentId is not part of a row's identity. upgradeTable lets the base class
 * run first, then adds columns in version order.
 */
package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;
import com.quanevan.tyty.common.app.AppBootstrap;

public class AgcContentTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "AgcContent";

    public static final String COL_CONTENT_ID = "contentId";           // 内容ID
    public static final String COL_AGC_TYPE = "agcType";               // Agc类型
    public static final String COL_PAGE_ID = "pageId";                 // 页面ID
    public static final String COL_TITLE = "title";                    // 标题
    public static final String COL_TEXT = "text";                      // 文本
    public static final String COL_TEXT_ID = "textId";                 // 文本ID
    public static final String COL_PHOTO = "photo";                    // 照片
    public static final String COL_PHOTO_ID = "photoId";                   // 照片ID
    public static final String COL_PHOTO_DRAW = "photoDraw";               // 画板图片
    public static final String COL_PHOTO_DRAW_ID = "photoDrawId";           // 画板图片ID
    public static final String COL_PHOTO_MIX = "photoMix";                 // 混合后的照片
    public static final String COL_PHOTO_MIX_ID = "photoMixId";             // 混合后的照片ID
    public static final String COL_AUDIO = "audio";                        // 音频
    public static final String COL_AUDIO_ID = "audioId";                   // 音频ID
    public static final String COL_VIDEO = "video";                    // 视频
    public static final String COL_VIDEO_ID = "videoId";                   // 视频ID
    public static final String COL_MODIFY_TIMESTAMP = "modifyTimestamp";

    public AgcContentTable() {
        super(TABLE_NAME, true);

        addColun("serverId", Column.EType.text, false);
        addColun(COL_AGC_TYPE, Column.EType.text, false);
        addColun(COL_CONTENT_ID, Column.EType.text, false);
        addColun(COL_PAGE_ID, Column.EType.text, false);
        addColun(COL_TITLE, Column.EType.text, true);
        addColun(COL_TEXT, Column.EType.text, true);
        addColun(COL_TEXT_ID, Column.EType.text, true);
        addColun(COL_PHOTO, Column.EType.text, true);
        addColun(COL_PHOTO_MIX, Column.EType.text, true);
        addColun(COL_AUDIO, Column.EType.text, true);
        addColun(COL_VIDEO, Column.EType.text, true);
        addColun(COL_PHOTO_ID, Column.EType.text, true);
        addColun(COL_PHOTO_MIX_ID, Column.EType.text, true);

        addColun(COL_AUDIO_ID, Column.EType.text, true);
        addColun(COL_VIDEO_ID, Column.EType.text, true);
        addColun(COL_MODIFY_TIMESTAMP, Column.EType.number, true);

        addColun(COL_PHOTO_DRAW, Column.EType.text, true);
        addColun(COL_PHOTO_DRAW_ID, Column.EType.text, true);
    }


    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        // With no user server id, rows match on pageId and agcType alone, so any rows sharing that
        // pair resolve to one _id whatever their serverId.
        if (AppBootstrap.appSettings.userConfig.serverIdUser != null) {
            return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{"serverId", COL_PAGE_ID, COL_AGC_TYPE}, values);
        } else {

            return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_PAGE_ID, COL_AGC_TYPE}, values);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int fromVersion, int toVersion) {
        super.upgradeTable(db, fromVersion, toVersion);

        // Runs only on an upgrade from exactly 18, so a database at 17 or older never gets these
        // five columns from this block.
        if (fromVersion == 18 && toVersion >= 19) {
            alterAddCol(db, COL_PHOTO_ID, "");
            alterAddCol(db, COL_PHOTO_MIX_ID, "");
            alterAddCol(db, COL_AUDIO_ID, "");
            alterAddCol(db, COL_VIDEO_ID, "");
            alterAddCol(db, COL_TITLE, "");
            fromVersion = 19;
        }

        // Each later block checks that fromVersion is below its own version. An upgrade from 18 to
        // 21 runs all three blocks, and one from 19 runs the last two.
        if (fromVersion < 20 && toVersion >= 20) {
            // The number 0 is passed for this numeric column, where the text columns pass an empty
            // string.
            alterAddCol(db, COL_MODIFY_TIMESTAMP, 0);
            fromVersion = 20;
        }

        if (fromVersion < 21 && toVersion >= 21) {
            alterAddCol(db, COL_TEXT_ID, "");
            alterAddCol(db, COL_TEXT, "");
            alterAddCol(db, COL_PHOTO_DRAW, "");
            alterAddCol(db, COL_PHOTO_DRAW_ID, "");
        }

        if (isIncludeChange(34, fromVersion, toVersion)) {
            // The column is added with the serverIdUser current at upgrade time as its value
            // argument.
            alterAddCol(db, "serverId", AppBootstrap.appSettings.userConfig.serverIdUser);
        }
    }
}
