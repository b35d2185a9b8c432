/*
 * Maps one row of the audiolist table and gives static helpers that delete, query and save rows
 * through AppBootstrap.database.audioListTable. A row built in code starts with _id -1 and the
 * current user's serverId. For a row whose _id is -1, AudioListTable.queryId returns -1; otherwise
 * it looks the row up by _id.
 */
package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;

public class AudioListRow extends TableRowBase {
    /**
     * -1 marks a row with no database id; a real id is set through setID or read from the cursor.
     */
    public long _id = -1;
    public String serverId;
    public String userId;                                   // 用户id
    public String bookId;                                   // 绘本册ID
    public String bookTitle;                                // 绘本册名称
    public String lessonId;                                 // 绘本课ID
    public String lessonTitle;                              // 绘本课名称
    public int lesson_version;                              // 绘本课Version

    public String audio_path;                               // 音频路径
    public String current_time = "0";                       // 当前播放时间
    /**
     * Defaults to lesson, the same value passed for older rows when the audiotype column was added
     * at version 25.
     */
    public ePlayListAudioType audioType = ePlayListAudioType.lesson;
    public String audioagcitems;                            // 绘本课Agc
    public String audioagcduration;                         // 绘本课Agc时间
    public eContentType contentType;
    public String contentId;
    public String cover_url;

    public AudioListRow() {
        // Only this constructor sets serverId; the cursor constructor takes it from the stored
        // row.
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;

    }

    public AudioListRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public long getID() {
        return _id;
    }

    public void setID(long id) {
        _id = id;
    }

    public static void delByID(long id) {
        // Deletes by _id alone, with no serverId condition.
        AppBootstrap.database.audioListTable.deleteRaw(BaseColumns._ID + " = ?", new String[]{id + ""});

    }

    public static void delByUserID(String userId) {
        AppBootstrap.database.audioListTable.deleteByCondition(selectionWithServerId()
                .addStringCondition(AudioListTable.COL_USER_ID, userId));
    }

    public static ArrayList<AudioListRow> queryByUserId(String userId) {
        ArrayList<AudioListRow> narratorList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The cursor is not null-checked, so a null cursor throws inside the try and the
            // method returns an empty list.
            cursor = AppBootstrap.database.audioListTable.queryByCondition(null, selectionWithServerId().addStringCondition(AudioListTable.COL_USER_ID, userId), null);

            // The cursor advances at the end of the body. An empty cursor is already past the last
            // row after moveToFirst, so no row is read.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
                AudioListRow narratorRow = new AudioListRow(cursor);
                narratorList.add(narratorRow);
                cursor.moveToNext();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return narratorList;
    }

    public static ArrayList<AudioListRow> queryAll() {
        ArrayList<AudioListRow> mAudioListRows = new ArrayList<>();
        Cursor cursor = null;
        try {
            // No condition at all, so rows of every serverId and userId come back.
            cursor = AppBootstrap.database.audioListTable.queryRaw(null, null, null, null);
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); ) {
                    AudioListRow narratorRow = new AudioListRow(cursor);
                    mAudioListRows.add(narratorRow);
                    cursor.moveToNext();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return mAudioListRows;
    }

    public long saveToDB() {
        return AppBootstrap.database.audioListTable.saveOrUpdate(this);
    }
}
