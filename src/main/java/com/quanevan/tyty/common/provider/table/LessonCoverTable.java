package com.quanevan.tyty.common.provider.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.quanevan.common.db.common.Column;
import com.quanevan.common.db.common.QueryHelper;
import com.quanevan.common.db.sqllite.SQLLiteTabbleBase;

/**
 * Schema of the cached lesson covers of the books (LessonCoverRow).
 */
public class LessonCoverTable extends SQLLiteTabbleBase {
    public static final String TABLE_NAME = "lessoncover";
    public static final String COL_MEDIA_ID = "mediaId";
    public static final String COL_LESSON_ID = "lessonId";

    public LessonCoverTable() {
        super(TABLE_NAME, true);
        addColun("serverId", Column.EType.text, true);
        addColun("mediaId", Column.EType.text, true);
        addColun("lessonId", Column.EType.text, true);
        addColun("category_index", Column.EType.number, true);
        addColun("lesson_index", Column.EType.number, true);
        addColun("category_title", Column.EType.text, true);
        addColun("lesson_title", Column.EType.text, true);
        addColun("cover_url", Column.EType.text, true);
        addColun("video_url", Column.EType.text, true);
        addColun("video_id", Column.EType.text, true);
        addColun("audio_url", Column.EType.text, true);
        addColun("exam_url", Column.EType.text, true);
        addColun("office_url", Column.EType.text, true);
        addColun("linkUrl", Column.EType.text, true);
        addColun("has_audio", Column.EType.number, true);
        addColun("has_photo", Column.EType.number, true);
        addColun("has_video", Column.EType.number, true);
        addColun("has_exam", Column.EType.number, true);
        addColun("has_office", Column.EType.number, true);
        addColun("has_dubbing", Column.EType.number, true);
        addColun("hasGate", Column.EType.number, true);
        addColun("hasLink", Column.EType.number, true);
        addColun("hasLessonDetails", Column.EType.number, true);
        addColun("canShareOutside", Column.EType.number, true);
        addColun("isDownloaded", Column.EType.number, true);
        addColun("voiceAssess", Column.EType.text, true);
        addColun("openType", Column.EType.text, true);
        addColun("lesson_version", Column.EType.number, true);
        addColun("audioSecond", Column.EType.text, true);
        addColun("videoSecond", Column.EType.text, true);
        addColun("validDate", Column.EType.text, true);
        addColun("progress", Column.EType.number, true);
        addColun("lastPlayDate", Column.EType.text, true);
        addColun("lessonDetails", Column.EType.text, true);
        addColun("is_recorded", Column.EType.number, true);
        addColun("is_readed", Column.EType.number, true);
        addColun("is_exercised", Column.EType.number, true);
        addColun("is_dubbinged", Column.EType.number, true);
        addColun("saveToDB", Column.EType.text, true);
    }

    /** A cover replaces the stored cover of the same lesson in the same book. */
    @Override
    public long queryId(SQLiteDatabase db, ContentValues values) {
        return QueryHelper.queryIdByValues(db, TABLE_NAME, BaseColumns._ID, new String[]{COL_MEDIA_ID, COL_LESSON_ID}, values);
    }
}
