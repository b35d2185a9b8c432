package com.quanevan.tyty.common.model.bookview.book;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.SUgcTimeline;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.social.model.SAgcAudio;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;

import com.quanevan.tyty.common.provider.table.LessonCoverRow;

import com.quanevan.service.social.model.eBookType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import image.cache.BitmapRequest;
import image.cache.SimpleBitmapRequest;

/**
 * An opened lesson: the stored LessonDB with its files resolved to the file cache, and the pages
 * and point reads that a task keeps (checkValidLesson, checkValidPointReadItem).
 */
public class Lesson implements Serializable {
    private final LessonDB lessonDb;
    /** The page paths of the valid pages: all pages until checkValidLesson narrows them. */
    public ArrayList<String> pictures;
    private int[] validPages;
    private transient ArrayList<BitmapRequest> picturesBitmap;
    private ArrayList<SPagePointRead> validPagePointReads;
    private Map<Integer, List> validPagePointText;

    public Lesson(LessonDB lessonDB) {
        this.lessonDb = lessonDB;
        checkLesson();
    }

    /** Resets the valid pages to all pages of the lesson. */
    public void checkLesson() {
        validPages = null;
        pictures = getTotalPictures();
        picturesBitmap = null;
    }

    /**
     * Takes what the book's cover of this lesson knows and the stored lesson lacks: its title,
     * cover and durations.
     */
    public void updateCover(LessonCoverRow row) {
        if (row == null) {
            return;
        }
        if (TextUtils.isEmpty(lessonDb.title)) {
            lessonDb.title = row.lesson_title;
        }
        if (TextUtils.isEmpty(lessonDb.snapshotUrl)) {
            lessonDb.snapshotUrl = row.cover_url;
        }
        if (TextUtils.isEmpty(lessonDb.audioSecond)) {
            lessonDb.audioSecond = row.audioSecond;
        }
        if (TextUtils.isEmpty(lessonDb.videoSecond)) {
            lessonDb.videoSecond = row.videoSecond;
        }
    }

    public LessonDB getLessonDb() {
        return lessonDb;
    }

    public String getLessonId() {
        return lessonDb.lessonId;
    }

    public String getMediaId() {
        return lessonDb.mediaId;
    }

    public String getTitle() {
        return lessonDb.title;
    }

    public eContentType getContentType() {
        return lessonDb.contentType;
    }

    /** The kind of book the lesson belongs to (audio, video, picture book...), as its row holds it. */
    public eBookType getBookType() {
        return lessonDb.bookType;
    }

    public int getLessonVersion() {
        return lessonDb.lessonVersion;
    }

    public String getCoverUrl() {
        return lessonDb.snapshotUrl;
    }

    public String getVideoUrl() {
        return lessonDb.videoUrl;
    }

    public String getVideoVid() {
        return lessonDb.videoId;
    }

    public String getExamUrl() {
        return lessonDb.examUrl;
    }

    public String getOfficelUrl() {
        return lessonDb.officeUrl;
    }

    public String getLinkUrl() {
        return lessonDb.linkUrl;
    }

    public boolean hasLinkUrl() {
        return !TextUtils.isEmpty(lessonDb.linkUrl);
    }

    public String getAudioSecond() {
        return lessonDb.audioSecond;
    }

    public String getVideoSecond() {
        return lessonDb.videoSecond;
    }

    public boolean isLock() {
        return lessonDb.isLock;
    }

    public boolean hasAudio() {
        return lessonDb.audio != null;
    }

    public boolean hasPictures() {
        return lessonDb.pictures != null && lessonDb.pictures.size() > 0;
    }

    public boolean hasVideo() {
        return lessonDb.video != null;
    }

    public boolean hasPageVideo() {
        return lessonDb.videos != null && lessonDb.videos.size() > 0;
    }

    public boolean hasExam() {
        return lessonDb.hasExam || !TextUtils.isEmpty(lessonDb.examUrl);
    }

    public boolean hasOffice() {
        return lessonDb.hasOffice || !TextUtils.isEmpty(lessonDb.officeUrl);
    }

    public boolean hasTransTexts() {
        return lessonDb.transTexts != null && lessonDb.transTexts.size() > 0;
    }

    public eVoiceAssessType getVoiceAssess() {
        return lessonDb.voiceAssess;
    }

    /** Evaluation needs texts to compare the reading with. */
    public boolean suportEvaluate() {
        return lessonDb.supportEvaluate || hasTransTexts();
    }

    /** Whether the page at index has a text to evaluate. */
    public boolean supportLessonEvaluate(int index) {
        List<String> texts = getTransTexts() != null ? getTransTexts() : getTexts();
        return texts != null && index >= 0 && index < texts.size() && !TextUtils.isEmpty(texts.get(index));
    }

    public boolean supportPointRead() {
        return lessonDb.pointReads != null && lessonDb.pointReads.size() > 0;
    }

    public boolean hasPointReadsThisPage(int pageIndex) {
        SPagePointRead read = getPointReadAtPage(pageIndex);
        return read != null && read.items != null && read.items.size() > 0;
    }

    public boolean isDownloaded() {
        return lessonDb.isDownloaded();
    }

    public boolean isVideoDownload() {
        return lessonDb.video != null && lessonDb.video.isDownloaded();
    }

    public List<AgcAudioItem> getAgcAudioItems() {
        return lessonDb.agcPageItems != null ? lessonDb.agcPageItems : new ArrayList<>();
    }

    public SUgcTimeline getUgcTimeline() {
        return lessonDb.ugcTimeline;
    }

    /**
     * The lesson as a content of its own: one photo page a picture, with the lesson's audio and
     * video, so that a review can show it as it shows a work.
     */
    public SAgcContent toAgcContent() {
        SAgcContent content = new SAgcContent();
        content.id = getLessonId();
        content.title = getTitle();
        content.contentType = getContentType();
        content.snapshotUrl = getCoverUrl();
        content.pages = new ArrayList<>();
        if (pictures != null) {
            for (String picture : pictures) {
                content.pages.add(new SContentPage().createPhotoPage(picture));
            }
        }
        if (hasAudio()) {
            content.agcAudio = new SAgcAudio();
            content.agcAudio.audioUrl = getAudio();
        }
        if (hasVideo()) {
            content.agcVideo = new SAgcVideo();
            content.agcVideo.video = getVideo();
            content.agcVideo.srcOssUrl = getVideoUrl();
        }
        return content;
    }

    /** The local path of the lesson's audio (its URL while not cached). */
    public String getAudio() {
        return lessonDb.audio != null ? lessonDb.audio.getLocalPath() : null;
    }

    public String getVideo() {
        return lessonDb.video != null ? lessonDb.video.getLocalPath() : null;
    }

    public List<String> getPageVideos() {
        List<String> paths = new ArrayList<>();
        for (LessonDBItem item : lessonDb.videos) {
            paths.add(item.getLocalPath());
        }
        return paths;
    }

    /** The start time of each page in the audio. */
    public int[] getTimes() {
        return lessonDb.times;
    }

    public int[] getAudioTimes() {
        return lessonDb.times;
    }

    /** The seconds a page shows when the lesson has no page times: the audio shared out evenly. */
    public int getPageInterval() {
        int count = getPicturesCount();
        if (count == 0 || TextUtils.isEmpty(lessonDb.audioSecond)) {
            return 0;
        }
        try {
            return (int) (Float.parseFloat(lessonDb.audioSecond) / count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ArrayList<String> getTotalPictures() {
        ArrayList<String> paths = new ArrayList<>();
        for (LessonDBItem item : lessonDb.pictures) {
            paths.add(item.getLocalPath());
        }
        return paths;
    }

    public ArrayList<String> getPictures() {
        return pictures;
    }

    /** All pages when all is true, else the valid ones. */
    public ArrayList<String> getPictures(boolean all) {
        return all ? getTotalPictures() : pictures;
    }

    public int getPicturesCount() {
        return pictures == null ? 0 : pictures.size();
    }

    public int getTotalPicturesCount() {
        return lessonDb.pictures.size();
    }

    public ArrayList<BitmapRequest> getPicturesBitmap() {
        if (picturesBitmap == null) {
            picturesBitmap = new ArrayList<>();
            for (String path : pictures) {
                picturesBitmap.add(SimpleBitmapRequest.create(path, true));
            }
        }
        return picturesBitmap;
    }

    public int[] getValidPages() {
        return validPages;
    }

    /** Keeps only the pages at the given indexes; null or empty keeps every page. */
    public void checkValidLesson(int[] indexes) {
        if (indexes == null || indexes.length == 0) {
            checkLesson();
            return;
        }
        ArrayList<String> all = getTotalPictures();
        ArrayList<String> valid = new ArrayList<>();
        List<Integer> kept = new ArrayList<>();
        for (int index : indexes) {
            if (index >= 0 && index < all.size()) {
                valid.add(all.get(index));
                kept.add(index);
            }
        }
        validPages = new int[kept.size()];
        for (int i = 0; i < kept.size(); i++) {
            validPages[i] = kept.get(i);
        }
        pictures = valid;
        picturesBitmap = null;
    }

    /**
     * Keeps, on each page named by an argument, only the point reads it selects; the texts of
     * those point reads are kept by page.
     */
    public void checkValidPointReadItem(List<PagePointReadItemArgus> items) {
        validPagePointReads = null;
        validPagePointText = null;
        if (items == null || items.isEmpty() || lessonDb.pointReads == null) {
            return;
        }
        validPagePointReads = new ArrayList<>();
        validPagePointText = new HashMap<>();
        for (PagePointReadItemArgus argus : items) {
            int page;
            try {
                page = Integer.parseInt(argus.contentIndex);
            } catch (Exception e) {
                continue;
            }
            SPagePointRead source = getPointReadAtPage(page);
            if (source == null) {
                continue;
            }
            SPagePointRead kept = new SPagePointRead();
            kept.pageIndex = source.pageIndex;
            kept.showPointReadIndex = source.showPointReadIndex;
            kept.showCheckbox = source.showCheckbox;
            kept.items = argus.items != null ? argus.items : source.items;
            validPagePointReads.add(kept);
            List<String> texts = new ArrayList<>();
            if (kept.items != null) {
                for (SPointReadItem item : kept.items) {
                    texts.add(item.orgText);
                }
            }
            validPagePointText.put(page, texts);
        }
    }

    public List<String> getTexts() {
        return lessonDb.texts;
    }

    public List<String> getTransTexts() {
        return lessonDb.transTexts;
    }

    public List<String> getValidTexts() {
        return pick(lessonDb.texts);
    }

    public List<String> getValidTransTexts() {
        return pick(lessonDb.transTexts);
    }

    private List<String> pick(List<String> texts) {
        if (texts == null || validPages == null) {
            return texts;
        }
        List<String> valid = new ArrayList<>();
        for (int page : validPages) {
            valid.add(page < texts.size() ? texts.get(page) : null);
        }
        return valid;
    }

    public ArrayList<SPagePointRead> getPagePointReads() {
        return lessonDb.pointReads;
    }

    public ArrayList<SPagePointRead> getValidPagePointReads() {
        return validPagePointReads != null ? validPagePointReads : lessonDb.pointReads;
    }

    public Map<Integer, List> getValidPagePointText() {
        return validPagePointText;
    }

    /** The point reads of the page at pageIndex (its pageIndex field, else its place in the list). */
    public SPagePointRead getPointReadAtPage(int pageIndex) {
        if (lessonDb.pointReads == null) {
            return null;
        }
        for (SPagePointRead read : lessonDb.pointReads) {
            if (read != null && String.valueOf(pageIndex).equals(read.pageIndex)) {
                return read;
            }
        }
        return pageIndex >= 0 && pageIndex < lessonDb.pointReads.size() ? lessonDb.pointReads.get(pageIndex) : null;
    }
}
