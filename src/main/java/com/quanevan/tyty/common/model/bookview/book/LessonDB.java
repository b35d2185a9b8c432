package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.service.social.model.eBookType;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.common.db.common.TableRowBase;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.course.LectureLiveContent;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LessonTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A lesson as stored in the lesson table. The plain fields are columns; the lesson's pages, videos,
 * texts and point reads are kept as the lesson's JSON in lessonJson and read back into the
 * transient fields.
 */
public class LessonDB extends TableRowBase implements Serializable {
    public long _id = -1;
    public String serverId;
    public String lessonId;
    public String mediaId;
    public String title;
    public int lessonVersion;
    public eContentType contentType;
    public String snapshotUrl;
    public String videoId;
    public String videoUrl;
    public String audioUrl;
    public String readPointState;
    public String examUrl;
    public String officeUrl;
    public String linkUrl;
    public eVoiceAssessType voiceAssess;
    public boolean supportEvaluate;
    public boolean hasExam;
    public boolean hasOffice;
    public boolean isLock;
    public String audioSecond;
    public String videoSecond;
    public String lessonJson;

    public transient LessonDBItem cover;
    public transient LessonDBItem audio;
    public transient LessonDBItem video;
    public transient ArrayList<LessonDBItem> pictures = new ArrayList<>();
    public transient ArrayList<LessonDBItem> videos = new ArrayList<>();
    public transient List<AgcAudioItem> agcPageItems;
    public transient SUgcTimeline ugcTimeline;
    public transient LectureLiveContent lectureContent;
    public transient List<String> texts;
    public transient List<String> transTexts;
    public transient ArrayList<SPagePointRead> pointReads;
    public transient int[] times;
    /** The type of the book the lesson is listed under; kept in memory only. */
    public transient eBookType bookType;

    public LessonDB(SLesson sLesson) {
        this.serverId = AppBootstrap.appSettings.userConfig.serverIdUser;
        this.lessonId = sLesson.lessonId;
        this.mediaId = sLesson.mediaId;
        this.title = sLesson.title;
        this.lessonVersion = sLesson.lessonVersion;
        this.contentType = sLesson.getContentType();
        this.snapshotUrl = sLesson.snapshotUrl;
        this.videoId = sLesson.videoId;
        this.videoUrl = sLesson.videoUrl;
        this.audioUrl = sLesson.audioUrl;
        this.readPointState = sLesson.pointRead;
        this.examUrl = sLesson.examUrl;
        this.officeUrl = sLesson.officerUrl;
        this.linkUrl = sLesson.linkUrl;
        this.voiceAssess = sLesson.voiceAssess;
        this.supportEvaluate = sLesson.transTexts != null && sLesson.transTexts.size() > 0;
        this.hasExam = sLesson.hasExam;
        this.hasOffice = sLesson.hasOffice;
        this.isLock = sLesson.isLock;
        this.audioSecond = sLesson.audioSecond;
        this.videoSecond = sLesson.videoSecond;
        this.lessonJson = new Gson().toJson(sLesson);
        fillContent(sLesson);
    }

    public LessonDB(Cursor cursor) {
        EntityMapper.fillFromCursor(this, cursor);
        if (!TextUtils.isEmpty(lessonJson)) {
            try {
                fillContent(new Gson().fromJson(lessonJson, SLesson.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fillContent(SLesson sLesson) {
        if (sLesson == null) {
            return;
        }
        cover = TextUtils.isEmpty(snapshotUrl) ? null : new LessonDBItem(snapshotUrl);
        audio = TextUtils.isEmpty(audioUrl) ? null : new LessonDBItem(audioUrl);
        video = TextUtils.isEmpty(videoUrl) ? null : new LessonDBItem(videoUrl);
        pictures = new ArrayList<>();
        if (sLesson.photoUrls != null) {
            for (String url : sLesson.photoUrls) {
                pictures.add(new LessonDBItem(url));
            }
        }
        videos = new ArrayList<>();
        if (sLesson.videoUrls != null) {
            for (String url : sLesson.videoUrls) {
                videos.add(new LessonDBItem(url));
            }
        }
        agcPageItems = sLesson.agcPageItems;
        ugcTimeline = sLesson.ugcTimeline;
        lectureContent = sLesson.lectureContent;
        texts = sLesson.texts;
        transTexts = sLesson.transTexts;
        pointReads = sLesson.pointReads;
        times = sLesson.times;
    }

    /** Whether the cover, the pages and the audio are all in the file cache. */
    public boolean isDownloaded() {
        if (cover != null && !cover.isDownloaded()) {
            return false;
        }
        for (LessonDBItem item : pictures) {
            if (!item.isDownloaded()) {
                return false;
            }
        }
        return audio == null || audio.isDownloaded();
    }

    public long saveToDB() {
        return AppBootstrap.database.lessonTable.saveOrUpdate(this);
    }

    /** Removes the lesson's files from the file cache. */
    public void deleteFileInLesson() {
        List<LessonDBItem> items = new ArrayList<>(pictures);
        items.addAll(videos);
        items.add(cover);
        items.add(audio);
        items.add(video);
        for (LessonDBItem item : items) {
            if (item != null && item.fileUrl != null) {
                AppBootstrap.storageManager.removeEntry(item.fileUrl);
            }
        }
    }

    /** Each setter reports whether the value changed. */
    public boolean setVideoId(String videoId) {
        boolean changed = !Objects.equals(this.videoId, videoId);
        this.videoId = videoId;
        return changed;
    }

    public boolean setVoiceAssessType(eVoiceAssessType voiceAssess) {
        boolean changed = this.voiceAssess != voiceAssess;
        this.voiceAssess = voiceAssess;
        return changed;
    }

    public boolean setReadPointState(String readPointState) {
        boolean changed = !Objects.equals(this.readPointState, readPointState);
        this.readPointState = readPointState;
        return changed;
    }

    public boolean setExamUrl(String examUrl) {
        boolean changed = !Objects.equals(this.examUrl, examUrl);
        this.examUrl = examUrl;
        return changed;
    }

    public boolean setOfficeUrl(String officeUrl) {
        boolean changed = !Objects.equals(this.officeUrl, officeUrl);
        this.officeUrl = officeUrl;
        return changed;
    }

    public boolean setLinkUrl(String linkUrl) {
        boolean changed = !Objects.equals(this.linkUrl, linkUrl);
        this.linkUrl = linkUrl;
        return changed;
    }

    public void setSupportEvaluate(boolean supportEvaluate) {
        this.supportEvaluate = supportEvaluate;
    }

    /** Replaces the page pictures, keeping the stored JSON in step. */
    public void setPictures(ArrayList<String> photoUrls) {
        pictures = new ArrayList<>();
        if (photoUrls != null) {
            for (String url : photoUrls) {
                pictures.add(new LessonDBItem(url));
            }
        }
        if (!TextUtils.isEmpty(lessonJson)) {
            SLesson sLesson = new Gson().fromJson(lessonJson, SLesson.class);
            sLesson.photoUrls = photoUrls;
            lessonJson = new Gson().toJson(sLesson);
        }
    }

    /**
     * The stored lesson of the current server user with this id and type; version 0 takes any
     * version. Null when there is none.
     */
    public static LessonDB queryLessonById(String lessonId, eContentType contentType, int version) {
        String selection = LessonTable.COL_LESSON_ID + " = ? AND " + LessonTable.COL_CONTENT_TYPE + " = ?";
        ArrayList<String> args = new ArrayList<>();
        args.add(lessonId);
        args.add(String.valueOf(contentType));
        if (version != 0) {
            selection += " AND " + LessonTable.COL_LESSON_VERSION + " = ?";
            args.add(String.valueOf(version));
        }
        return AppBootstrap.database.lessonTable.queryFirstRow(selection, args.toArray(new String[0]), LessonDB::new);
    }

    /** Sets the stored version of every row of the lesson; -1 makes the next open download it again. */
    public static void updateLessonVersion(String lessonId, int version) {
        AppBootstrap.database.lessonTable.updateFieldRaw(LessonTable.COL_LESSON_VERSION, String.valueOf(version),
                LessonTable.COL_LESSON_ID + " = ?", new String[]{lessonId});
    }

    /** Removes the stored lessons of a book (by its media id). */
    public static void clearCache(String mediaId) {
        AppBootstrap.database.lessonTable.deleteRaw(LessonTable.COL_MEDIA_ID + " = ?", new String[]{mediaId});
    }
}
