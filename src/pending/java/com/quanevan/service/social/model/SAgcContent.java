package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SLesson;
import com.quanevan.service.user.model.SBaseContent;
import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SAgcContent extends SBaseContent {
    public Object thumbnailUrl;
    public Object videoUrl;
    public List<?> pictures;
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
    public int assets;
    public boolean onlyVideo;
    public String createdDate;
    public boolean showId;
    public eWayCreationType wayCreationType;
    public String questionId;
    public Object questionType; // DRAFT type None
    public boolean deleted;

    public boolean hasSingleAudio() { // DRAFT method src/pending/java/app/comment/CommentPagerAdapter.java:155
        return false;
    }

    public SAgcContent createDrawAgc(Object p0, Object p1, Object p2) { // DRAFT method src/pending/java/app/obvarex/PaperSelectFragment.java:302
        return null;
    }

    public SLesson toLesson() { // DRAFT method src/pending/java/app/selrotro/LessonManager.java:182
        return null;
    }

    public static SAgcContent createVideoAgc(String p0, String p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/Utils/ShareActionHelper.java:291
        return null;
    }

    public boolean hasVideo() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:434
        return false;
    }

    public boolean hasAudio() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:435
        return false;
    }

    public boolean isTeachUpload() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:596
        return false;
    }

    public boolean hasPicture() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:753
        return false;
    }

    public List<?> getPictures() {
        return pictures;
    }

    public boolean hasQuestion() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:1593
        return false;
    }

    public boolean hasPageAudio() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:1826
        return false;
    }

    public SAgcContent createPhotoAgc(List<String> p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/comment/CustomeHomeworkCommentActivity.java:2086
        return null;
    }

    public SUser getCombinedUser(Object p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/homework/workcell/StudentAnswerSubview.java:1331
        return null;
    }

    public Object getVideoUrl() {
        return videoUrl;
    }

    public Object getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean hasPageVideo() { // DRAFT method src/pending/java/app/lesson2/AgcContentLoader.java:271
        return false;
    }
}
