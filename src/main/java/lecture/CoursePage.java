/*
 * Holds one page of a course content and the source it plays, filled according to its open type.
 * Constructors route a URL or path to the matching field (video, exam, office, word game or pass,
 * radio or image), or keep a PPT transcode result or audio. PageInfo gives the page's index and
 * count, and hasAudio checks that index against single-page audio. Doodle views are filed per
 * lesson and page under a "lesson_page" key. Orientation starts at 2 and detectOrientation updates
 * it asynchronously from the image size, while getLocalVideoPath prefers a locally stored copy of
 * the video.
 */
package lecture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoursePage implements PageItem {
    /**
     * Keyed by pageKey; each list holds the view filed by addDoodleView for that lesson and page.
     */
    private final Map<String, List<DoodleView>> doodleViews = new HashMap<>();

    String wordPassPath;
    String wordGamePath;
    String examUrl;
    private MediaInfo listener;
    String officeUrl;
    String videoUrl;
    AudioInfo audio;
    TEduBoardController.TEduBoardTranscodeFileResult pptResult;
    eCourseOpenType openType;

    String radioPath;

    String localPath;
    String coverUrl;
    SPagePointRead pointRead;
    String transcript;
    String subtitle;
    String extraUrl;


    int orientation = 2;     // horizontal

    String note;

    String localVideoPath;
    private PageInfo pageInfo;

    /**
     * Joins the two numbers with an underscore, e.g. lesson 2 and page 5 give "2_5"; an int never
     * contains an underscore, so distinct pairs give distinct keys.
     */
    private String pageKey(int lesson, int page) {
        return String.format("%s_%s", lesson, page);
    }

    @Override
    public CoursePage clone() {
        CoursePage cloneObj = null;
        try {
            // Shallow copy: the clone shares the doodleViews map, PageInfo, audio and pptResult
            // with this page, so addDoodleView, or setPageCount on a page that already has a
            // PageInfo, shows up in both.
            cloneObj = (CoursePage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

    public CoursePage(String imageUrl, AudioInfo audio, SPagePointRead pagePointRead, PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        this.openType = eCourseOpenType.photosAndRadio;
        this.audio = audio;
        // The image URL is kept in radioPath, so getRadioPath returns it and detectOrientation
        // loads it.
        this.radioPath = imageUrl;
        this.pointRead = pagePointRead;
    }


    public CoursePage(TEduBoardController.TEduBoardTranscodeFileResult ppt, PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        // Typed ppt whatever open type the owning content had.
        this.openType = eCourseOpenType.ppt;
        this.pptResult = ppt;
    }

    /**
     * Leaves pageInfo null until setPageCount supplies one; the video constructor below does the
     * same.
     */
    public CoursePage(String radioPath, AudioInfo audio) {
        this.radioPath = radioPath;
        this.audio = audio;
        openType = eCourseOpenType.radio;
    }

    public CoursePage(String videoUrl, String coverUrl) {
        openType = eCourseOpenType.video;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
    }

    /**
     * Turns an existing page into a radio page; fields for other types and pageInfo are left as
     * they were.
     */
    public void setRadio(String radioPath, AudioInfo audio) {
        openType = eCourseOpenType.radio;
        this.radioPath = radioPath;
        this.audio = audio;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public TEduBoardController.TEduBoardTranscodeFileResult getPptResult() {
        if (pptResult != null) {
            return pptResult;
        }
        return null;
    }

    @Override
    public eCourseOpenType getOpenType() {
        return openType;
    }


    @Override
    public String getExtraUrl() {
        return extraUrl;
    }

    @Override
    public AudioInfo getAudio() {
        return audio;
    }

    @Override
    public String getExamUrl() {
        return examUrl;
    }


    @Override
    public void addDoodleView(int lesson, int page, DoodleView doodleView) {
        // Replaces any list already filed under this lesson and page with a new one-element list,
        // so the earlier view for that key is dropped.
        List<DoodleView> views = new ArrayList<>();
        views.add(doodleView);
        doodleViews.put(pageKey(lesson, page), views);
    }

    public CoursePage(AudioInfo audio, PageInfo pageInfo) {
        openType = eCourseOpenType.radio;
        this.pageInfo = pageInfo;
        this.audio = audio;
    }

    public CoursePage(eCourseOpenType type, String content, PageInfo pageInfo) {
        this.pageInfo = pageInfo;
        openType = type;
        // Video, wordPass, wordGame, exam and office store the content; whiteBoard stores nothing;
        // any other type, ppt and radio included, logs a data-error message and drops the content.
        switch (type) {
            case video:
                videoUrl = content;
                break;
            case wordPass:
                wordPassPath = content;
                break;
            case wordGame:
                wordGamePath = content;
                break;
            case exam:
                examUrl = content;
                break;
            case office:
                officeUrl = content;
                break;
            case whiteBoard:
                break;
            default:
                LSLogUtils.dAli("pageData数据异常");
                break;
        }
    }


    /**
     * Leaves openType and pageInfo null and orientation at 2.
     */
    public CoursePage() {
    }


    @Override
    public void setLocalPath(String path) {
        localPath = path;
    }

    // Loads the page image and picks 1 for portrait, 2 for landscape
    public void detectOrientation(Context context) {
        // Glide loads asynchronously, so orientation keeps its old value until the bitmap arrives
        // and is not changed if loading fails.
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(getRadioPath())
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        // Square images count as landscape: 800x800 gives 2, while width 600 and
                        // height 800 give 1.
                        if (height > width) {
                            CoursePage.this.setOrientation(1);
                        } else {
                            CoursePage.this.setOrientation(2);
                        }
                    }
                });
    }

    @Override
    public boolean hasPointRead() {
        // True only with at least one point-read item; a null pointRead or a null item list counts
        // as none.
        return pointRead != null && pointRead.getItems() != null && pointRead.getItems().size() > 0;
    }


    @Override
    public boolean hasAudio() {
        // Photo pages with single or multiple audio return from this block; photo pages with any
        // other audio type fall through to the general test at the end.
        if (this.openType == eCourseOpenType.photosAndRadio && audio != null) {
            // Single-page audio also needs a PageInfo and an index the audio accepts: a page at
            // index 3 that isValidIndex rejects has no audio even with a URL set. A non-null but
            // empty item list passes here.
            if (audio.getAudioType() == AudioInfo.AudioType.SINGLE) {
                //单页音频
                return pageInfo != null && (!TextUtils.isEmpty(audio.getAudioUrl()) || audio.getSingleItems() != null)
                        && audio.isValidIndex(pageInfo.index);
            } else {
                //多页音频
                if (audio.getAudioType() == AudioInfo.AudioType.MULTIPLE) {
                    // Any multi-page item or a shared URL counts, whatever this page's index.
                    List<AgcAudioItem> items = audio.getMultipleItems();
                    boolean hasAudio = !TextUtils.isEmpty(audio.getAudioUrl());
                    return (items != null && items.size() > 0) || hasAudio;
                }
            }
        }
        // Any URL or at least one single item; unlike the single-page test above, an empty item
        // list fails here.
        return audio != null && (!TextUtils.isEmpty(audio.getAudioUrl()) || (audio.getSingleItems() != null && audio.getSingleItems().size() > 0));
    }

    @Override
    public String getLocalVideoPath() {
        // The storage manager is asked for a local copy keyed by the video URL, and a null answer
        // falls back to the network URL; the result is stored in localVideoPath but worked out
        // again on every call.
        String videoLocalPath = AppBootstrap.storageManager.getLocalPath(videoUrl);
        LSLogUtils.d("videoLocalPath = " + videoLocalPath);
        if (videoLocalPath != null) {
            localVideoPath = videoLocalPath;
        } else {
            LSLogUtils.d("没有本地视频，返回网络路径" + videoUrl);
            localVideoPath = videoUrl;
        }
        return localVideoPath;
    }

    @Override
    public String getRadioPath() {
        return radioPath;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    @Override
    public SPagePointRead getPointRead() {
        return pointRead;
    }

    /**
     * 1 is portrait and 2 landscape, as detectOrientation sets it.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * The page count of the content this page belongs to. A page built without a PageInfo gets
     * one here, as the first page.
     */
    public void setPageCount(int count) {
        if (pageInfo == null) {
            pageInfo = new PageInfo(count, 0);
        } else {
            pageInfo.count = count;
        }
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String getCoverUrl() {
        // The page's own cover first, then the PageInfo cover, else null.
        return coverUrl == null ? (pageInfo == null ? null : pageInfo.getCoverUrl()) : coverUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    @Override
    public String getNote() {
        return note;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public void setListener(MediaInfo listener) {
        this.listener = listener;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getWordPassPath() {
        return wordPassPath;
    }

    @Override
    public String getWordGamePath() {
        return wordGamePath;
    }

    @Override
    public String getOfficeUrl() {
        return officeUrl;
    }

    @Override
    public List<DoodleView> getDoodleViews(int lesson, int page) {
        // Null when nothing was filed for this lesson and page.
        return doodleViews.get(pageKey(lesson, page));
    }

    @Override
    public String getTranscript() {
        return transcript;
    }

    @Override
    public DoodleView getDoodleView(int lesson, int page) {
        // The first view filed for the key, or null when there is none.
        List<DoodleView> views = getDoodleViews(lesson, page);
        if (views != null && views.size() > 0) {
            return views.get(0);
        }
        return null;
    }

    @Override
    public MediaInfo getListener() {
        return listener;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public PageInfo getPageInfo() {
        return pageInfo;
    }
}
