/*
 * Turns one lesson item into a list of displayable pages, choosing the page kind from the open
 * type in its SourceHelper. Each constructor gathers its own inputs (board transcode result,
 * lesson images and audio, word gate URLs or word lists) and then calls buildPages, which fills
 * items and count; a constructor that returns early leaves both empty. Page keys come from pageId
 * as it stands when buildPages runs, and currentIndex tracks the page being shown.
 */
package lecture;

import android.text.TextUtils;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.Word;
import com.quanevan.service.media.model.WordsResponse;
import com.quanevan.service.social.model.offlineCourse.QuestionUrlResponse;
import com.quanevan.service.social.model.offlineCourse.SourceHelper;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.audio.AudioInfo;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.tencent.teduboard.TEduBoardController;

import image.cache.BitmapRequest;

import java.util.ArrayList;
import java.util.List;

public class LessonPageData implements CourseContent{
    private String pageId;

    private int count = 0; // 如果是wordGame 或者 wordPass  总页数 就是 wordGameUrls 或者 wordPassUrls的数目， 其余根据 lesson这个对象来生产个数

    /**
     * Pages produced by buildPages, cleared at its start and returned directly by getPages.
     */
    private final List<PageItem> items = new ArrayList<>();

    eCourseOpenType openType;
    eContentType contentType;
    Lesson lesson;
    String lessonId;

    /***
     * 目前仅wordPass的时候会使用，目前所有的wordPass url都放置这个数组里
     */
    private final List<String> wordPassUrls = new ArrayList<>();
    /***
     * 目前仅wordGame的时候会使用，所有的wordGame url都放置这个数组里
     */
    private final List<String> wordGameUrls = new ArrayList<>();

    private final List<Word> words = new ArrayList<>();

    /**
     * 老课本里面图片
     */
    private ArrayList<String> pictures = new ArrayList<>();
    /**
     * Source of pictures in the first two constructors; a null entry or blank key becomes an empty
     * slot in pictures so positions stay aligned with the bitmaps.
     */
    private ArrayList<BitmapRequest> pictureBitmaps;
    /**
     * 老课本音频
     */
    private AudioInfo audioInfo;

    /**
     * 课本的页面视频
     */
    private List<String> pageVideos = new ArrayList<>();

    /***
     * ppt 和 lectureLiveContent 类型时使用
     */
    private TEduBoardController.TEduBoardTranscodeFileResult boardResult;

    /**
     * Board-backed variant: lessonId comes from the SourceHelper's content id, and audio always
     * comes from AudioInfo.fromLesson.
     */
    public LessonPageData(TEduBoardController.TEduBoardTranscodeFileResult boardResult, Lesson lesson , SourceHelper sourceHelper ){
        this.lesson = lesson;
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        lessonId = sourceHelper.getContentId();
        pictureBitmaps = lesson.getPicturesBitmap();
        // pictures is still empty, so add(i, ...) appends and the i-th picture matches the i-th
        // bitmap; a missing key is logged and kept as an empty slot rather than skipped.
        if(pictureBitmaps!= null){
            for(int i=0;i<pictureBitmaps.size();i++){
                if(pictureBitmaps.get(i) == null || TextUtils.isEmpty(pictureBitmaps.get(i).getKey())){
                    LSLogUtils.d("LessonProcedureData1","mLessonId="+lessonId,",mLesson.getTitle="+ lesson.getTitle()+",mPicHolders.size="+pictureBitmaps.size()+",mPictus.size()="+pictures.size());
                    pictures.add(i,"");
                }else{
                    pictures.add(i,pictureBitmaps.get(i).getKey());
                }

            }
        }
        this.boardResult = boardResult;
        this.audioInfo = AudioInfo.fromLesson(this.lesson, true);
        this.pageVideos = this.lesson.getPageVideos();
        buildPages();
    }

    /**
     * Rewrites every "http:" in the string to "https:", then sends URLs on the courseware resource
     * host through the app's CDN host mapper; null passes through unchanged.
     */
    public static String toHttps(String src) {
        if (src != null) {
            src = src.replace("http:", "https:");
        }

        if (!TextUtils.isEmpty(src) && src.startsWith("https://res.courseware.example")) {
            return com.quanevan.common.app.AppRuntime.instance.cdnHostMapper.toCdnUrl(src);
        }

        return src;
    }

    /**
     * Normalises pageVideos in place and returns that same list, so callers share the rewritten
     * URLs; null entries stay null, and pageVideos itself must not be null.
     */
    @Override
    public List<String> getResolvedUrls() {
        for (int i = 0; i < this.pageVideos.size(); i++) {
            if (this.pageVideos.get(i) != null) {
                this.pageVideos.set(i, toHttps(this.pageVideos.get(i)));
            }
        }

        return this.pageVideos;
    }

    @Override
    public CourseContent clone()  {
        CourseContent cloned = null;
        try {
            cloned = (CourseContent) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }

    private void buildPages() {
        items.clear();
        // Switching on a null openType throws NullPointerException; open types without a case,
        // such as the recording types, leave items empty and count unchanged.
        switch (openType) {
            case lectureLiveContent:
            case ppt:
                if(getBoardResult() != null){
                    // A ppt or live lecture is a single board page; without a board result it gets
                    // no page and count stays 0.
                    count = 1;
                    items.add(new CoursePage( getBoardResult(), new PageInfo(count, 0)));
                }
                break;
            case photosAndRadio:
                if (getImageUrls() != null && getImageUrls().size()>0) {
                    // One page per image with its point-read data; for example 3 images give
                    // PageInfo(3, 0), PageInfo(3, 1) and PageInfo(3, 2).
                    count = getImageUrls().size();
                    for (int i=0 ; i<count;i++) {
                        items.add(new CoursePage(getImageUrls().get(i),getAudio(), lesson.getPointReadAtPage(i) , new PageInfo(count, i)));
                    }
                }
                break;

            // Word games and word passes get one page per gate URL; an empty list gives count 0
            // and no pages.
            case wordGame:{
                count = getWordGameUrls().size();
                for(int i=0 ;i< count ; i++){
                    items.add(new CoursePage(openType,getWordGameUrls().get(i),new PageInfo(count, i)));
                }
                break;
            }
            case wordPass:{
                count = getWordPassUrls().size();
                for(int i=0 ;i< count ; i++){
                    items.add(new CoursePage( openType,getWordPassUrls().get(i),new PageInfo(count, i)));
                }
                break;
            }
            case radio:{
                count = 1;
                items.add(new CoursePage(getAudio(), new PageInfo(count, 0)));
                break;
            }
            // getResolvedUrls rewrites pageVideos on each call, so the URLs used here are already
            // normalised.
            case video:
                if (getResolvedUrls() != null && getResolvedUrls().size()>0) {
                    count = getResolvedUrls().size();
                    for (int i=0 ; i < count;i++) {
                        items.add(new CoursePage(openType,getResolvedUrls().get(i), new PageInfo(count, i)));
                    }
                }
                break;
            // Reads the exam URL through lesson, so lesson must be set for exam content.
            case exam:
                count = 1;
                items.add(new CoursePage(openType, getExamUrl(), new PageInfo(count, 0)));
                break;
            case whiteBoard:
                count = 1;
                // A whiteboard page carries no URL.
                items.add(new CoursePage(openType,null, new PageInfo(1, 0)));
                break;

            default:
                break;
        }
        // Keys copy pageId as it is now; a later setContentKey does not reach pages already built.
        for (PageItem page : items) {
            page.getPageInfo().setKey(getID());
        }
    }

    /**
     * Lesson-only variant: lessonId comes from the lesson, and Agc lessons get their audio from
     * AudioInfo.fromAgcLesson.
     */
    public LessonPageData(Lesson lesson , SourceHelper sourceHelper ){
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        this.lesson = lesson;
        lessonId = lesson.getLessonId();
        pictureBitmaps = this.lesson.getPicturesBitmap();
        if(pictureBitmaps!= null){
            for(int i=0;i<pictureBitmaps.size();i++){
                if(pictureBitmaps.get(i) == null || TextUtils.isEmpty(pictureBitmaps.get(i).getKey())){
                    LSLogUtils.d("LessonProcedureData2", "mLessonId=" + lessonId, ",mLesson.getTitle=" + lesson.getTitle() + ",mPicHolders.size=" + pictureBitmaps.size() + ",mPictus.size()=" + pictures.size());
                    pictures.add(i,"");
                }else{
                    pictures.add(i,pictureBitmaps.get(i).getKey());
                }
            }
        }
        if(this.lesson.getContentType() == eContentType.Agc){
            this.audioInfo = AudioInfo.fromAgcLesson(lesson, true);
        }
        else {
            this.audioInfo = AudioInfo.fromLesson(this.lesson, true);
        }
        this.pageVideos = this.lesson.getPageVideos();
        buildPages();
    }





    /**
     * 使用课本的图片地址列表
     */
    public LessonPageData(Lesson lesson, SourceHelper sourceHelper , boolean batchDownLoadFlag) {
        // Takes picture URLs from the lesson instead of from bitmap keys, so pictureBitmaps stays
        // null.
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        this.lesson = lesson;
        lessonId = lesson.getLessonId();
        pictures = this.lesson.getPictures();
        if(this.lesson.getContentType() == eContentType.Agc){
            this.audioInfo = AudioInfo.fromAgcLesson(lesson, true);
        }
        else {
            this.audioInfo = AudioInfo.fromLesson(this.lesson, true);
        }
        this.pageVideos = this.lesson.getPageVideos();
        buildPages();
    }

    public LessonPageData(QuestionUrlResponse response, SourceHelper sourceHelper){
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        // Only wordPass and wordGame with a non-null gate list are accepted; any other case logs
        // the content id and returns before buildPages, leaving no pages and count 0. lesson stays
        // null in this variant.
        if(sourceHelper.getOpenType() == eCourseOpenType.wordPass && response.getGates() != null){
            wordPassUrls.clear();
            for (int i=0;i<response.getGates().size();i++){
                wordPassUrls.add(response.getGates().get(i).getWordQuestionUrl());
            }
        }
        else if(sourceHelper.getOpenType() == eCourseOpenType.wordGame && response.getGates() != null){
            wordGameUrls.clear();
            for (int i=0;i<response.getGates().size();i++){
                wordGameUrls.add(response.getGates().get(i).getWordQuestionUrl());
            }
        }else{
            LSLogUtils.smartClassroom("获取 wordPass或者wordGame url失败，contentid: %s", sourceHelper.getContentId());
            return ;
        }
        buildPages();
    }

    public LessonPageData(WordsResponse response, SourceHelper sourceHelper){
        this.contentType = sourceHelper.getContentType();
        this.openType = sourceHelper.getOpenType();
        // Both recording types store the word list; buildPages has no case for them, so items stay
        // empty.
        if(sourceHelper.getOpenType() == eCourseOpenType.recognizeLettersRecording && response.words != null){
            words.clear();
            words.addAll(response.words);
        }
        else if(sourceHelper.getOpenType() == eCourseOpenType.learnWordsRecording && response.words != null){
            words.clear();
            words.addAll(response.words);
        }else{
            LSLogUtils.smartClassroom("获取 wordPass或者wordGame url失败，contentid: %s", sourceHelper.getContentId());
            return ;
        }
        buildPages();
    }

    /**
     * The no-argument instance is a single blank whiteboard page.
     */
    public LessonPageData() {
        openType = eCourseOpenType.whiteBoard;
        buildPages();
    }

    public TEduBoardController.TEduBoardTranscodeFileResult getBoardResult() {
        return boardResult;
    }

    @Override
    public int getPageCount() {
        return count;
    }

    @Override
    public eCourseOpenType getOpenType() {
        return openType;
    }

    @Override
    public AudioInfo getAudio() {
        return audioInfo;
    }

    public String getExamUrl() {
        return lesson.getExamUrl();
    }

    public List<String> getWordGameUrls() {
        return wordGameUrls;
    }

    public List<String> getWordPassUrls() {
        return wordPassUrls;
    }

    @Override
    public void setContentKey(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void setCurrentPage(int currentPage) {
        this.currentIndex = currentPage;
    }

    @Override
    public List<PageItem> getPages() {
        return items;
    }

    @Override
    public int getCurrentPage() {
        return currentIndex;
    }

    /**
     * -1 means no page is current until setCurrentPage is called.
     */
    private int currentIndex = -1;

    @Override
    public eContentType getContentType() {
        return contentType;
    }

    @Override
    public String getCoverUrl() {
        // Null-checked because the word gate and word list constructors leave lesson null.
        return lesson != null ? lesson.getCoverUrl() : null;
    }

    @Override
    public String getID() {
        return pageId;
    }

    @Override
    public Lesson getLesson() {
        return lesson;
    }

    @Override
    public List<String> getImageUrls() {
        return pictures;
    }
}
