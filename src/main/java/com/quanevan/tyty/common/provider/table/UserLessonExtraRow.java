package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * A row of the user lesson extra table: one UserLessonExtra of one user.
 */
public class UserLessonExtraRow extends TableRowBase {
    public long _id = -1;
    public String serverId;
    public String userId;
    public String lessonId;
    public boolean isReaded;
    public boolean isRecorded;
    public boolean isExercised;
    public boolean isdubbinged;
    public boolean isPractised;
    public boolean isReadWorded;
    public boolean isWordExercised;
    public boolean isListened;
    public boolean isVideoed;
    public boolean isLocked;
    public boolean isRelatedLock;
    public boolean hasRelated;
    public boolean hasGuideReading;
    public String agcId;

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
                cursor -> new UserLessonExtraRow(cursor).toExtra());
    }

    private UserLessonExtra toExtra() {
        UserLessonExtra extra = new UserLessonExtra();
        extra.lessonId = lessonId;
        extra.isReaded = isReaded;
        extra.isRecorded = isRecorded;
        extra.isExercised = isExercised;
        extra.isdubbinged = isdubbinged;
        extra.isPractised = isPractised;
        extra.isReadWorded = isReadWorded;
        extra.isWordExercised = isWordExercised;
        extra.isListened = isListened;
        extra.isVideoed = isVideoed;
        extra.isLocked = isLocked;
        extra.isRelatedLock = isRelatedLock;
        extra.hasRelated = hasRelated;
        extra.hasGuideReading = hasGuideReading;
        extra.agcId = agcId;
        return extra;
    }
}
