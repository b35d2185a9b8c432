/*
 * Builds the page list of one course content from a whiteboard transcode result, a SourceHelper
 * and a list of image URLs. The constructor copies the content type, open type and id from the
 * SourceHelper and copies the images. It then calls buildPages, which creates CoursePage items
 * according to the open type and stamps each page's PageInfo with getID(). toSecureUrl rewrites
 * resource URLs to HTTPS and sends those on the courseware resource host through the app's CDN
 * host mapper. The current page is only a number that the caller sets and reads.
 */
package lecture;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.tencent.teduboard.TEduBoardController;

import java.util.ArrayList;
import java.util.List;

public class CourseContentImpl implements CourseContent {
    String contentId;
    eCourseOpenType openType;

    eContentType contentType;
    private AudioInfo audio;
    Lesson lesson;

    private String contentKey;
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private final List<String> resolvedUrls = new ArrayList<>();
    private final List<PageItem> pages = new ArrayList<>();
    private int pageCount = 0;
    private int currentPage;

    /**
     * Transcode output passed to the constructor; ppt and lectureLiveContent pages are built from
     * it, and none are built when it is null.
     */
    private final TEduBoardController.TEduBoardTranscodeFileResult transcodeResult;


    @Override
    public List<String> getResolvedUrls() {
        // Rewrites each non-null entry in place, so the stored list keeps the rewritten form and
        // the caller receives the internal list, not a copy.
        for (int i = 0; i < resolvedUrls.size(); i++) {
            if (resolvedUrls.get(i) != null) {
                resolvedUrls.set(i, toSecureUrl(resolvedUrls.get(i)));
            }
        }

        return resolvedUrls;
    }


    @Override
    public CourseContent clone() {
        CourseContent cloneObj = null;
        try {
            // Shallow copy: the clone shares the pages, imageUrls and resolvedUrls lists and the
            // transcode result with this object, so a page changed through one is changed in both.
            cloneObj = (CourseContent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloneObj;
    }

    /**
     * sourceHelper must be non-null, as its getters are called at once; ppt and data may be null.
     */
    public CourseContentImpl(TEduBoardController.TEduBoardTranscodeFileResult ppt, SourceHelper sourceHelper, List<String> data) {
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        this.contentId = sourceHelper.getContentId();
        this.transcodeResult = ppt;
        if (data != null) {
            for (String s : data) {
                this.imageUrls.add(s);
            }
        }
        // Runs last because buildPages reads openType and imageUrls set above; page keys take
        // getID() as it stands now, before any setContentKey call on this object.
        buildPages();
    }

    public static String toSecureUrl(String url) {
        String subUrl = url != null ? url.replace("http:", "https:") : url;

        // Only URLs on the courseware resource host go to the CDN mapper; any other URL is
        // returned with just the scheme change.
        if (!TextUtils.isEmpty(subUrl) && subUrl.startsWith("https://res.courseware.example")) {
            return com.quanevan.common.app.AppRuntime.instance.cdnHostMapper.toCdnUrl(subUrl);
        }
        return subUrl;
    }

    private void buildPages() {
        pages.clear();
        // A null openType throws here; open types without a case, such as office or whiteBoard,
        // add no pages and leave pageCount as it was.
        switch (openType) {
            case ppt:
            case lectureLiveContent:
                if (getPptResult() != null) {
                    // One page holds the whole transcode result, and that page is typed ppt even
                    // for lectureLiveContent.
                    pageCount = 1;
                    pages.add(new CoursePage(getPptResult(), new PageInfo(pageCount, 0)));
                }
                break;
            case video:
                if (getResolvedUrls() != null && getResolvedUrls().size() > 0) {
                    // One page per URL: three resolved URLs give pageCount 3 and PageInfo (3,0),
                    // (3,1) and (3,2).
                    pageCount = getResolvedUrls().size();
                    for (int i = 0; i < pageCount; i++) {
                        pages.add(new CoursePage(openType, getResolvedUrls().get(i), new PageInfo(pageCount, i)));
                    }
                }
                break;
            case photosAndRadio:
                if (getImageUrls() != null && getImageUrls().size() > 0) {
                    pageCount = getImageUrls().size();
                    for (int i = 0; i < pageCount; i++) {
                        // Every image page shares the same AudioInfo and takes the lesson's
                        // point-read entry for its own index.
                        pages.add(new CoursePage(getImageUrls().get(i), getAudio(), lesson.getPointReadAtPage(i), new PageInfo(pageCount, i)));
                    }
                }
                break;
            case wordGame:
                pageCount = getWordGameWords().size();
                for (int i = 0; i < pageCount; i++) {
                    pages.add(new CoursePage(openType, getWordGameWords().get(i), new PageInfo(pageCount, i)));
                }
                break;
            case wordPass:
                pageCount = getWordPassWords().size();
                for (int i = 0; i < pageCount; i++) {
                    pages.add(new CoursePage(openType, getWordPassWords().get(i), new PageInfo(pageCount, i)));
                }
                break;
            case exam:
                pageCount = 1;
                // A single page whose content is the lesson's exam URL.
                pages.add(new CoursePage(openType, getExamUrl(), new PageInfo(pageCount, 0)));
                break;
            case radio:
                pageCount = 1;
                pages.add(new CoursePage(getAudio(), new PageInfo(pageCount, 0)));
                break;
        }
        // Every page of this content receives the same key, whatever its open type.
        for (PageItem page : pages) {
            page.getPageInfo().setKey(getID());
        }
    }


    public TEduBoardController.TEduBoardTranscodeFileResult getPptResult() {
        return transcodeResult;
    }

    @Override
    public int getPageCount() {
        return pageCount;
    }

    @Override
    public eCourseOpenType getOpenType() {
        return openType;
    }


    @Override
    public AudioInfo getAudio() {
        return audio;
    }

    /**
     * Reads through to the lesson, so the lesson must be set before an exam content is built.
     */
    public String getExamUrl() {
        return lesson.getExamUrl();
    }

    public List<String> getWordGameWords() {
        return null;
    }

    public List<String> getWordPassWords() {
        return null;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }


    @Override
    public List<PageItem> getPages() {
        return pages;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public eContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public String getID() {
        return contentKey;
    }

    @Override
    public Lesson getLesson() {
        return lesson;
    }

    @Override
    public List<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public void setContentKey(String key) {
        contentKey = key;
    }
}
