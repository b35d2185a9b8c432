/*
 * Wraps one LessonCoverRow that describes a lesson: its media and lesson ids, titles, cover,
 * audio, video, exam and office links, and per-user progress flags. The constructors fill the row
 * from a stored row, content values, a simple lesson, a story lesson, a show, a local Lesson or a
 * share. The story, show, Lesson and share constructors mark the cover as not belonging to a book,
 * and that stops saveToDB from writing it. Most getters read the row directly. A few consult
 * app-wide services for lock state, evaluation support and local video files.
 */
package com.quanevan.tyty.common.model.bookview.book;

import android.content.ContentValues;

import com.quanevan.common.db.common.EntityMapper;
import com.quanevan.service.media.model.BookDetail;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.media.model.SStoryFull;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.provider.table.LessonCoverRow;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;

import java.io.Serializable;
import java.util.List;

import app.util.GsonUtils;

/**
 * 一个story下每个课程的简要信息的封装， 包括：封面、个人相关的信息等。
 */
public class LessonCover implements Serializable {
    private LessonCoverRow mRow;
    /**
     * True for covers built with no arguments or from stored rows, content values or simple
     * lessons; saveToDB writes only while this holds.
     */
    private boolean mIsInBook = true;

    public int getProgress() {
        return mRow != null ? mRow.progress : 0;
    }

    public String getValidDate() {
        return mRow != null ? mRow.validDate : "";
    }

    public LessonCover() {
        mRow = new LessonCoverRow();
    }

    /**
     * Story and show covers sit at category and lesson index 0 under fixed category titles instead
     * of a book's real ordering.
     */
    public LessonCover(SStoryFull story, SLesson lesson) {
        mIsInBook = false;
        mRow = new LessonCoverRow();
        mRow.mediaId = lesson.mediaId;
        mRow.lessonId = lesson.lessonId;
        mRow.category_index = 0;
        mRow.lesson_index = 0;
        mRow.cover_url = lesson.snapshotUrl;
        mRow.category_title = "story";
        mRow.lesson_title = lesson.title;
        mRow.video_url = lesson.videoUrl;
        mRow.has_audio = lesson.hasAudio;
        mRow.has_photo = lesson.hasPhoto;
        mRow.has_video = lesson.hasVideo;

        mRow.voiceAssess = lesson.voiceAssess;

        mRow.has_exam = lesson.hasExam;
        mRow.has_office = lesson.hasOffice;
        mRow.exam_url = lesson.examUrl;
        mRow.office_url = lesson.officerUrl;
        mRow.has_dubbing = lesson.hasDubbing;
        mRow.lesson_version = lesson.lessonVersion;
    }

    public LessonCover(SShow show) {
        mIsInBook = false;
        mRow = new LessonCoverRow();
        mRow.mediaId = show.mediaId;
        mRow.lessonId = show.lessonId;
        mRow.category_index = 0;
        mRow.lesson_index = 0;
        mRow.cover_url = show.snapshotUrl;
        mRow.category_title = "show";
        mRow.lesson_title = show.title;
        // A show is always treated as having audio and pictures but no video, exam or office link.
        mRow.video_url = null;
        mRow.has_audio = true;
        mRow.has_photo = true;
        mRow.has_video = false;
        mRow.exam_url = null;
        mRow.office_url = null;
    }

    public LessonCover(Lesson lesson) {
        mIsInBook = false;
        mRow = new LessonCoverRow();
        mRow.mediaId = lesson.getMediaId();
        mRow.lessonId = lesson.getLessonId();
        mRow.cover_url = lesson.getCoverUrl();
        mRow.category_title = "lesson";
        mRow.lesson_title = lesson.getTitle();
        mRow.video_url = lesson.getVideoUrl();
        mRow.has_audio = lesson.hasAudio();
        mRow.has_photo = lesson.hasPictures();
        // Only two voice assessment values arise here: ok when the lesson supports evaluation,
        // none otherwise.
        mRow.voiceAssess = lesson.suportEvaluate() ? eVoiceAssessType.ok : eVoiceAssessType.none;

        mRow.has_exam = lesson.hasExam();
        mRow.has_office = lesson.hasOffice();
        mRow.exam_url = lesson.getExamUrl();
        mRow.office_url = lesson.getOfficelUrl();
        mRow.lesson_version = lesson.getLessonVersion();
        mRow.audioSecond = lesson.getAudioSecond();
        mRow.videoSecond = lesson.getVideoSecond();
    }

    public LessonCover(LessonCoverRow row) {
        this.mRow = row;
    }

    public LessonCover(SSimpleLesson lesson, String title) {
        // Leaves mIsInBook true, so covers built from a simple lesson can be saved.
        mRow = new LessonCoverRow(lesson, title);
    }

    public LessonCover(ContentValues values) {
        mRow = new LessonCoverRow();
        EntityMapper.fillFromValues(mRow, values);
    }

    public LessonCover(SShare share) {
        mIsInBook = false;
        mRow = new LessonCoverRow(share);
    }

    public static void deleteLessonsInDB(String mediaId) {
        // Deletes all cached cover rows whose mediaId matches the given id.
        AppBootstrap.database.lessonCoverTable.deleteRaw("mediaId = ?", new String[]{mediaId});
    }

    public boolean suportEvaluate() {
        // When the subject config reports hasAiChinese, evaluation is reported as unsupported
        // whatever the row says.
        if (AppBootstrap.subjectModelConfig.hasAiChinese())
            return false;
        return mRow != null && mRow.voiceAssess == eVoiceAssessType.ok;
    }

    public boolean isValid() {
        return mRow != null && mRow.mediaId != null && mRow.lessonId != null;
    }

    public boolean isSameLesson(LessonCover cover) {
        if (cover == null) {
            return false;
        } else {
            // Both covers must have media and lesson ids, and both ids must match; a cover without
            // ids never matches, not even itself.
            return cover.isValid() && this.isValid() && cover.getMediaId().equals(getMediaId()) && cover.getLessonId().equals(getLessonId());
        }
    }

    public boolean isDubbinged() {
        // These progress flags are stored as integers in the row, and any nonzero value counts as
        // true.
        return mRow.is_dubbinged != 0;
    }

    public boolean isRecorded() {
        return mRow.is_recorded != 0;
    }

    public boolean isReaded() {
        return mRow.is_readed != 0;
    }

    public boolean isExercised() {
        return mRow.is_exercised != 0;
    }

    public String getAudioSecond() {
        return mRow.audioSecond;
    }

    public String getVideoSecond() {
        return mRow.videoSecond;
    }

    public String getMediaId() {
        return mRow.mediaId;
    }

    public String getLessonId() {
        return mRow.lessonId;
    }

    public String getCoverUrl() {
        return mRow.cover_url;
    }

    public String getTitle() {
        return mRow.lesson_title;
    }

    public String getCategoryTitle() {
        return mRow.category_title;
    }

    /**
     * 获取课程音频url
     *
     * @return 返回课程音频文件链接
     */
    public String getAudioUrl() {
        return mRow.audio_url;
    }

    public boolean hasAudio() {
        // Audio counts as present when the flag is set or the audio URL is non-empty, so a URL
        // alone is enough.
        return mRow.has_audio || !(mRow.audio_url == null || mRow.audio_url.isEmpty());
    }

    /**
     * 课程视频地址
     *
     * @return 课程视频地址
     */
    public String getVideoUrl() {
        return mRow.video_url;
    }

    public void setVideoUrl(String url) {
        mRow.video_url = url;
    }

    public String getVideoVid() {
        return mRow.video_id;
    }

    public void setVideoVid(String video_id) {
        mRow.video_id = video_id;
    }

    public boolean hasVideo() {
        if (mRow != null) {
            // The flag, a non-empty video URL or a non-empty video id each make the lesson count
            // as having video; a null row gives false.
            return mRow.has_video || !(mRow.video_url == null || mRow.video_url.isEmpty()) || !(mRow.video_id == null || mRow.video_id.isEmpty());
        }
        return false;
    }

    public String getVideoLocal() {
        // Both video helpers look up the local file through the storage manager, keyed by the
        // remote video URL.
        return AppBootstrap.storageManager.getLocalPath(mRow.video_url);
    }

    public boolean isVideoDownloaded() {
        return AppBootstrap.storageManager.isCached(mRow.video_url);
    }

    public boolean hasGate() {
        return mRow.hasGate;
    }

    public void setHasGate(boolean hasGate) {
        mRow.hasGate = hasGate;
    }

    public boolean hasPictures() {
        return mRow.has_photo;
    }

    public int getLessonIndex() {
        return mRow.lesson_index;
    }

    public LessonCoverRow getRow() {
        return mRow;
    }

    public void setNotDownload() {
        mRow.isDownloaded = false;
    }

    public boolean isDownloaded() {
        return mRow.isDownloaded;
    }

    public void saveToDB() {
        // Only covers built from book data are written, and nothing is written while isProduct17
        // is true.
        if (mIsInBook && !AppBootstrap.isProduct17())
            mRow.saveToDB();
    }

    public eVoiceAssessType getVoiceAssess() {
        return mRow.voiceAssess;
    }

    public void setVoiceAssessType(eVoiceAssessType type) {
        mRow.voiceAssess = type;
    }

    public List<BookDetail> getLessonDetails() {
        // Parses the JSON list stored in the row on every call; the result is not cached.
        return GsonUtils.fromJsonList(mRow.lessonDetails, BookDetail.class);
    }

    public boolean hasLessonDetails() {
        return mRow.hasLessonDetails;
    }

    public boolean hasDubbing() {
        return mRow.has_dubbing;
    }

    public int getVersion() {
        return mRow.lesson_version;
    }

    public String getLinkUrl() {
        return mRow.linkUrl;
    }

    public boolean hasLinkUrl() {
        return mRow != null && mRow.hasLink;
    }

    public boolean hasExamine() {
        return mRow.has_exam;
    }

    public String getExamUrl() {
        return mRow.exam_url;
    }

    public boolean hasOffice() {
        return mRow.has_office;
    }

    public String getOfficelUrl() {
        return mRow.office_url;
    }

    public boolean isLock() {
        // A lesson with no user extra record counts as locked; otherwise its stored isLocked flag
        // decides.
        UserLessonExtra extra1 = AppBootstrap.userManager.getUserExtra(mRow.lessonId);
        if (extra1 != null) {
            return extra1.isLocked;
        }
        return true;
    }

    public eOpenType getOpenType() {
        return mRow.openType;
    }

    public boolean canShareOutside() {
        return mRow.canShareOutside;
    }

    public void updateContent(boolean has_audio, boolean has_photo) {
        // Changes only the in-memory row; saveToDB must be called to store the change.
        this.mRow.has_audio = has_audio;
        this.mRow.has_photo = has_photo;
    }
}
