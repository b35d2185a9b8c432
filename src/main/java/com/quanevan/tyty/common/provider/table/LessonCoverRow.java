package com.quanevan.tyty.common.provider.table;

import android.database.Cursor;

import com.google.gson.Gson;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The cover of one lesson of a book as cached on this device: its place in the book, its title
 * and media, and what the user has done with it.
 */
public class LessonCoverRow extends TableRowBase implements Serializable {
    public long _id = -1;
    public String serverId;
    public String mediaId;
    public String lessonId;
    public int category_index;
    public int lesson_index;
    public String category_title;
    public String lesson_title;
    public String cover_url;
    public String video_url;
    public String video_id;
    public String audio_url;
    public String exam_url;
    public String office_url;
    public String linkUrl;
    public boolean has_audio;
    public boolean has_photo;
    public boolean has_video;
    public boolean has_exam;
    public boolean has_office;
    public boolean has_dubbing;
    public boolean hasGate;
    public boolean hasLink;
    public boolean hasLessonDetails;
    public boolean canShareOutside = true;
    public boolean isDownloaded;
    public eVoiceAssessType voiceAssess;
    public eOpenType openType;
    public int lesson_version;
    public String audioSecond;
    public String videoSecond;
    public String validDate;
    public int progress;
    public String lastPlayDate;
    /** The lesson's details as JSON (a list of BookDetail). */
    public String lessonDetails;
    public int is_recorded;
    public int is_readed;
    public int is_exercised;
    public int is_dubbinged;

    public LessonCoverRow() {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
    }

    public LessonCoverRow(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
    }

    /** The cover of a lesson of the book with this media id. */
    public LessonCoverRow(SSimpleLesson lesson, String mediaId) {
        this();
        this.mediaId = mediaId;
        this.lessonId = lesson.lessonId;
        this.category_index = lesson.category;
        this.lesson_index = lesson.number;
        this.category_title = lesson.categoryTitle;
        this.lesson_title = lesson.title;
        this.cover_url = lesson.snapshotUrl;
        this.video_url = lesson.videoUrl;
        this.video_id = lesson.videoId;
        this.audio_url = lesson.audioUrl;
        this.exam_url = lesson.examUrl;
        this.office_url = lesson.officerUrl;
        this.linkUrl = lesson.linkUrl;
        this.has_audio = lesson.hasAudio;
        this.has_photo = lesson.hasPhoto;
        this.has_video = lesson.hasVideo;
        this.has_exam = lesson.hasExam;
        this.has_office = lesson.hasOffice;
        this.has_dubbing = lesson.hasDubbing;
        this.hasGate = lesson.hasGate;
        this.hasLink = lesson.hasLink;
        this.hasLessonDetails = lesson.hasLessonDetails;
        this.canShareOutside = lesson.canShareOutside;
        this.voiceAssess = lesson.voiceAssess;
        this.openType = lesson.openType;
        this.lesson_version = lesson.lessonVersion;
        this.audioSecond = lesson.audioSecond;
        this.videoSecond = lesson.videoSecond;
        this.validDate = lesson.validDate;
        this.progress = lesson.progress;
        this.lastPlayDate = lesson.lastPlayDate;
        this.lessonDetails = lesson.lessonDetails == null ? null : new Gson().toJson(lesson.lessonDetails);
    }

    /** The cover of a shared lesson. */
    public LessonCoverRow(SShare share) {
        this();
        this.mediaId = share.mediaId;
        this.lessonId = share.lessonId;
        this.category_title = "share";
        this.lesson_title = share.title;
        this.cover_url = share.snapshotUrl;
        this.exam_url = share.examUrl;
        this.has_exam = share.hasExam;
        this.has_video = share.hasVideo;
        this.has_audio = true;
        this.has_photo = true;
        this.voiceAssess = share.voiceAssess;
        this.openType = share.openType;
    }

    public long saveToDB() {
        return AppBootstrap.database.lessonCoverTable.saveOrUpdate(this);
    }

    public static void deleteAll() {
        AppBootstrap.database.lessonCoverTable.deleteRaw(null, null);
    }

    public static void delLessonInBook(String bookMediaId) {
        AppBootstrap.database.lessonCoverTable.deleteRaw(LessonCoverTable.COL_MEDIA_ID + " = ?", new String[]{bookMediaId});
    }

    /** The cached cover of the lesson, or null. */
    public static LessonCoverRow queryLesson(String lessonId) {
        ArrayList<LessonCoverRow> rows = query(LessonCoverTable.COL_LESSON_ID + " = ?", new String[]{lessonId});
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The cached covers of the book's lessons, in the book's order. */
    public static ArrayList<LessonCoverRow> queryBookById(String mediaId) {
        return query(LessonCoverTable.COL_MEDIA_ID + " = ?", new String[]{mediaId});
    }

    private static ArrayList<LessonCoverRow> query(String selection, String[] args) {
        return AppBootstrap.database.lessonCoverTable.queryRows(selection, args, "category_index ASC, lesson_index ASC", LessonCoverRow::new);
    }
}
