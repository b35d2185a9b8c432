package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.user.model.SBaseContent;
import com.quanevan.service.user.model.SUser;
import java.util.ArrayList;
import java.util.List;

public class SAgcContent extends SBaseContent {
    public String title;
    public SAgcAudio agcAudio;
    public List<SContentPage> pages;
    public SAgcVideo agcVideo;
    public String postilCommentId;
    public long contentTimestamp;
    public String snapshotUrl;
    public eContentType contentType;
    public SUser user;
    public String questionUrl;
    public List<ContentBindUser> contentBindUsers;
    public String desc;
    public eAgcType agcType;
    public String textReviewId;
    public String audioReviewId;
    public boolean audioRedDotShow;
    public boolean textRedDotShow;
    public boolean postilRedDotShow;
    public List<SAgcAttach> attachs;
    public java.util.ArrayList<SAgcAttach> assets;
    public boolean onlyVideo;
    public String createdDate;
    public String showId;
    public eWayCreationType wayCreationType;
    public String questionId;
    public eQuestionType questionType;
    public boolean deleted;
    public boolean teachUpload;

    private boolean hasPageItem(eFileType fileType) {
        if (pages == null) return false;
        for (SContentPage page : pages) {
            if (page.hasItem(fileType)) return true;
        }
        return false;
    }

    public boolean hasPageVideo() {
        return hasPageItem(eFileType.PageVideo);
    }

    public boolean hasPageAudio() {
        return hasPageItem(eFileType.PageAudio);
    }

    public boolean hasVideo() {
        return agcVideo != null || hasPageVideo();
    }

    public boolean hasAudio() {
        return agcAudio != null || hasPageAudio();
    }

    public boolean hasPicture() {
        return hasPageItem(eFileType.PagePhoto) || hasPageItem(eFileType.PagePhotoDraw)
                || hasPageItem(eFileType.PagePhotoMix) || hasPageItem(eFileType.PagePhotoRenderings);
    }

    /**
     * A content made of one audio and nothing else.
     */
    public boolean hasSingleAudio() {
        return agcAudio != null && !hasVideo() && !hasPicture();
    }

    public boolean hasQuestion() {
        return questionId != null && !questionId.isEmpty();
    }

    public boolean isTeachUpload() {
        return teachUpload;
    }

    /**
     * Fills this content with one photo page a picture.
     */
    public SAgcContent createPhotoAgc(List<String> pictures) {
        contentType = eContentType.Agc;
        pages = new ArrayList<>();
        for (String picture : pictures) {
            pages.add(new SContentPage().createPhotoPage(picture));
        }
        return this;
    }

    public static SAgcContent createVideoAgc(String video, String thumbnail) {
        SAgcContent content = new SAgcContent();
        content.contentType = eContentType.Agc;
        content.agcVideo = new SAgcVideo(video, thumbnail);
        content.onlyVideo = true;
        return content;
    }

    /**
     * Fills this content with one drawing page: the drawing's image, with its id and data.
     */
    public SAgcContent createDrawAgc(String drawingId, String drawingData, String imagePath) {
        contentType = eContentType.Agc;
        SContentPage page = new SContentPage();
        SPageItem item = new SPageItem();
        item.fileType = eFileType.PagePhotoDraw;
        item.id = drawingId;
        item.content = drawingData;
        item.url = imagePath;
        page.items = new ArrayList<>();
        page.items.add(item);
        pages = new ArrayList<>();
        pages.add(page);
        return this;
    }

    public SUser getCombinedUser(String userId) {
        return user;
    }

    /**
     * The urls of the photos on the content's pages.
     */
    public List<String> getPictures() {
        List<String> pictures = new ArrayList<>();
        if (pages == null) return pictures;
        for (SContentPage page : pages) {
            if (page.items == null) continue;
            for (SPageItem item : page.items) {
                if (item.fileType == eFileType.PagePhoto || item.fileType == eFileType.PagePhotoDraw
                        || item.fileType == eFileType.PagePhotoMix || item.fileType == eFileType.PagePhotoRenderings) {
                    pictures.add(item.url);
                }
            }
        }
        return pictures;
    }

    public String getVideoUrl() {
        return agcVideo != null ? agcVideo.getUrl() : null;
    }

    public String getThumbnailUrl() {
        return agcVideo != null ? agcVideo.thumbnail : null;
    }

    /**
     * The content as a lesson: its id, title, cover and type, with its photos and video.
     */
    public SLesson toLesson() {
        SLesson lesson = new SLesson();
        lesson.lessonId = id;
        lesson.title = title;
        lesson.snapshotUrl = snapshotUrl;
        lesson.setContentType(contentType);
        lesson.photoUrls = new ArrayList<>(getPictures());
        String videoUrl = getVideoUrl();
        if (videoUrl != null) {
            lesson.videoUrls = new ArrayList<>();
            lesson.videoUrls.add(videoUrl);
        }
        return lesson;
    }
}
