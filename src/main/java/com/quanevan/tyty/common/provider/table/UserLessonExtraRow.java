package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A row of the user lesson extra table: one UserLessonExtra of one user (the extra's fields are
 * the row's columns, beside the row's id, server and user).
 */
public class UserLessonExtraRow extends UserLessonExtra {
    public long _id = -1;
    public String serverId;
    public String userId;

    public UserLessonExtraRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public UserLessonExtraRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    /** Saves the extra for the signed-in user; without a session nothing is saved. */
    public static long saveToDB(UserLessonExtra extra) {
        if (AppBootstrap.userSession == null || extra == null || extra.lessonId == null) {
            return -1;
        }
        UserLessonExtraRow row = new UserLessonExtraRow();
        row.userId = AppBootstrap.userSession.profile.userId;
        row.lessonId = extra.lessonId;
        row.isReaded = extra.isReaded;
        row.isRecorded = extra.isRecorded;
        row.isExercised = extra.isExercised;
        row.isdubbinged = extra.isdubbinged;
        row.isPractised = extra.isPractised;
        row.isReadWorded = extra.isReadWorded;
        row.isWordExercised = extra.isWordExercised;
        row.isListened = extra.isListened;
        row.isVideoed = extra.isVideoed;
        row.isLocked = extra.isLocked;
        row.isRelatedLock = extra.isRelatedLock;
        row.hasRelated = extra.hasRelated;
        row.hasGuideReading = extra.hasGuideReading;
        row.agcId = extra.agcId;
        return AppBootstrap.database.userLessonExtraTable.saveOrUpdate(row);
    }

    public static void deleteAll() {
        AppBootstrap.database.userLessonExtraTable.deleteRaw(null, null);
    }

    public static List<UserLessonExtra> queryAll(String userId) {
        return AppBootstrap.database.userLessonExtraTable.queryRows(UserLessonExtraTable.COL_USER_ID + " = ?", new String[]{userId}, null,
                UserLessonExtraRow::new);
    }
}
