package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;

/**
 * One recording made on this device. storyId is the recording's id; record is its file path and
 * times its page times.
 */
public class LocalRecordRow extends TableRowBase {

    /** -1 until the row is saved. */
    public long _id = -1;
    public String serverId;
    public String userId;
    public String storyId;
    public String lessonId;
    public String mediaId;
    public eContentType contentType;
    public String record;
    public String times;
    public boolean uploaded;
    public boolean recordOffline;

    /** A new row belongs to the current server user. */
    public LocalRecordRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public LocalRecordRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    public long saveToDB() {
        return AppBootstrap.database.localRecordTable.saveOrUpdate(this);
    }

    /** Every recording on this device, of every user. */
    public static ArrayList<LocalRecordRow> queryAll() {
        return query(null, null);
    }

    /** The user's recording with this id, or null. */
    public static LocalRecordRow queryLocalRecord(String userId, String recordId) {
        ArrayList<LocalRecordRow> rows = query(LocalRecordTable.COL_USER_ID + " = ? AND "
                + LocalRecordTable.COL_STORY_ID + " = ?", new String[]{userId, recordId});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The user's recording with this id and content type, or null. */
    public static LocalRecordRow queryLocalRecord(String userId, String recordId, eContentType type) {
        ArrayList<LocalRecordRow> rows = query(LocalRecordTable.COL_USER_ID + " = ? AND "
                + LocalRecordTable.COL_STORY_ID + " = ? AND " + LocalRecordTable.COL_CONTENT_TYPE + " = ?",
                new String[]{userId, recordId, String.valueOf(type)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static void deleteRecord(String recordId) {
        AppBootstrap.database.localRecordTable.deleteRaw(LocalRecordTable.COL_STORY_ID + " = ?", new String[]{recordId});
    }

    private static ArrayList<LocalRecordRow> query(String selection, String[] args) {
        ArrayList<LocalRecordRow> rows = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = AppBootstrap.database.localRecordTable.queryRaw(null, selection, args, BaseColumns._ID + " ASC");
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    rows.add(new LocalRecordRow(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }
}
