/*
 * Shows one lesson of a picture book and launches what can be done with it: word preview,
 * playback, recording or dubbing, an exam, sharing, and related explanation or guided-reading
 * videos. onCreate takes the lesson identity from a NgLessonParameter or from separate extras. It
 * then gets the book either from the local data manager or asynchronously through
 * BookShowLauncher, and finds the lesson among the book's pages. initView wires up the buttons,
 * and refreshFlags paints the completion markers; the play, record and exercise results and two
 * registered event codes all lead back to refreshFlags. The related-video buttons read and update
 * the lock flag kept in lessonParameter, which changes after an exercise or an unlock through an
 * exchange code.
 */
package com.quanevan.tyty.inst.ui.ngbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.RelatedLesson;
import com.quanevan.service.media.model.RelatedLessonResponse;
import com.quanevan.service.media.model.eContentRelationType;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.BookViewItem;
import com.quanevan.tyty.common.model.bookview.BookViewInfo;
import com.quanevan.tyty.common.model.bookview.BookViewPages;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.BookContents;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.provider.table.UserLessonExtra;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.ui.course.ShowHelpPicActivity;
import com.quanevan.tyty.inst.ui.ngbook.parameter.NgLessonParameter;
import com.zhy.autolayout.AutoRelativeLayout;

import app.exchange.BookShowLauncher;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import media.listener.MediaPlayerListenerAdapter;

import download2.ProbeResult;

import app.share.ShareGroupOption;
import app.share.ShareItem;
import app.share.ShareUtils;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

/**
 * 国家地理的绘本详情页面
 */
public class NGLessonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Loads a book for a Paper, refreshes lesson data from the server and opens the player or
     * recorder; it is created in onCreate before any book load.
     */
    private BookShowLauncher lessonLoader;
    /**
     * The lesson matched by id inside bookView; every handler after initView reads it, and the
     * screen finishes if no match is found.
     */
    private BookViewItem currentLesson;
    /**
     * Page and item view built over the loaded BookModel; its book type also decides whether
     * recording opens dubbing or plain recording.
     */
    private BookViewInfo bookView;
    /**
     * Taken from the book view once it is built and passed to every requestShow call.
     */
    private eVoiceAssessType voiceAssessType;
    /**
     * Set only when the screen is started through start(); it carries ids, content type, the paper
     * and the related-video lock state.
     */
    private NgLessonParameter lessonParameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng_lesson);

        // There are two launch paths: start() puts one serializable parameter, and startByIds puts
        // three separate extras whose keys the fallback branch reads.
        lessonParameter = (NgLessonParameter) getIntent().getSerializableExtra("ngLessonParameter");
        String mediaId;
        String lessonId;
        eContentType contentType;
        if (lessonParameter == null) {
            mediaId = getIntent().getStringExtra("kMediaId");
            lessonId = getIntent().getStringExtra("kLessonId");
            contentType = (eContentType) getIntent().getSerializableExtra("kContentType");
        } else {
            mediaId = lessonParameter.getMediaId();
            lessonId = lessonParameter.getLessonId();
            contentType = lessonParameter.getContentType();
        }

        lessonLoader = new BookShowLauncher(activity);

        // A book the data manager already has is used at once. Otherwise a minimal Paper, with
        // both contentId and mediaId set to the media id, is loaded and onBookLoaded finishes the
        // setup later.
        BookModel book = AppBootstrap.dataManager.findBook(mediaId);
        if (book == null) {
            Paper p = new Paper();
            p.contentId = mediaId;
            p.mediaId = mediaId;
            p.contentType = contentType;

            // The lesson id is captured so onBookLoaded can find the lesson once the book arrives.
            lessonLoader.loadBookForPaper(p, (b1, b) -> onBookLoaded(lessonId, b1, b));
        } else {
            bookView = new BookContents(book);
            voiceAssessType = bookView.getVoiceAssessType();
            currentLesson = findLessonById(lessonId);
            // The lesson id is not in this book, so the screen closes without building any views.
            if (currentLesson == null) {
                finish();
                return;
            }

            initView();
        }
    }


    /**
     * Scans every item of every page in order and returns the first item whose lesson id equals
     * the argument. Null items are skipped, and it returns null when bookView is unset or nothing
     * matches.
     */
    private BookViewItem findLessonById(String lessonId) {
        if (bookView != null) {
            for (int i = 0; i < bookView.getPageCount(); i++) {
                BookViewPages pg = bookView.getPage(i);
                for (int j = 0; j < pg.getCount(); j++) {
                    BookViewItem curLesson = pg.getItem(j);
                    if (curLesson != null) {
                        if (curLesson.getLessonId().equals(lessonId)) {
                            return curLesson;
                        }
                    }
                }
            }
        }

        return null;
    }

    private void initView() {
        //back
        ColorFiltButton backBtn = findView2(R.id.back_btn);
        backBtn.setOnClickListener(this);

        AutoRelativeLayout preview_parent = findView2(R.id.preview_parent);
        // The preview row is shown only when the lesson has a gate.
        preview_parent.setVisibility(currentLesson.hasGate() ? View.VISIBLE : View.GONE);

        ColorFiltButton previewBtn = findView2(R.id.preview_btn);
        ColorFiltButton readBtn = findView2(R.id.read_btn);
        ColorFiltButton recordBtn = findView2(R.id.record_btn);
        ColorFiltButton examBtn = findView2(R.id.exam_btn);

        previewBtn.setOnClickListener(this);
        readBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        examBtn.setOnClickListener(this);

        TextView record_view = findView2(R.id.record_tv);
        // Special-role users get a different label string on the record button; the button's
        // action is the same.
        if (AppBootstrap.userSession.isSpecialRole()) {
            SkinUtils.setText(record_view, R.string.button_jiang_jie);
        } else {
            SkinUtils.setText(record_view, R.string.button_ly);
        }

        TextView ng_name = findView2(R.id.ng_name);
        ng_name.setText(currentLesson.getTitle());

        // 课程播放后刷新状态标记
        registerCallback(32, (a, b) -> onLessonRefresh(a, b));

        Button shareBtn = findView2(R.id.share_btn);
        shareBtn.setVisibility(View.GONE);// 去掉分享
        shareBtn.setOnClickListener(this);

        // Asks the loader to refresh this lesson from the server; the update callback registered
        // at the end of this method repaints the flags when lesson data changes.
        lessonLoader.refreshFromServer(currentLesson.getLessonId());

        // The related-video buttons are set up only on the parameter path, using the lock state
        // the caller passed.
        if (lessonParameter!=null){
            updateRelatedView(lessonParameter.isVideoLock());
        }

        // First paint of the status markers, after all listeners are attached.
        refreshFlags();

        // 课程更新后刷新状态标记
        registerCallback(79, (a, b) -> onLessonUpdate(a, b));
    }

    /**
     * The event code and payload are ignored; any lesson-played event triggers a full repaint.
     */
    private void onLessonRefresh(int a, Object b) {
        refreshFlags();
    }

    /**
     * Same as onLessonRefresh: the arguments are unused and the flags are repainted.
     */
    private void onLessonUpdate(int a, Object b) {
        refreshFlags();
    }

    /**
     * Rebuilds every status indicator from currentLesson, and also rebinds the cover click and
     * reloads the cover image. Each call does the same work again, so any callback can call it.
     */
    private void refreshFlags() {
        ImageView cover = findView2(R.id.ng_cover);
        cover.setOnClickListener(this);
        AppBootstrap.contentObserver.displayImage(currentLesson.getCoverUrl(), cover);

        AutoRelativeLayout explanation_flag = findView2(R.id.lesson_has_explain_flag);
        explanation_flag.setVisibility(currentLesson.hasExplaination() ? View.VISIBLE : View.GONE);

        ImageView preview_flag = findView2(R.id.preview_flag);
        preview_flag.setVisibility(currentLesson.isReadWorded() ? View.VISIBLE : View.GONE);

        ImageView read_flag = findView2(R.id.read_flag);
        read_flag.setVisibility(currentLesson.isReaded() ? View.VISIBLE : View.GONE);

        ImageView record_flag = findView2(R.id.record_flag);
        if (currentLesson.isRecorded()) {
            record_flag.setVisibility(View.VISIBLE);
        } else {
            record_flag.setVisibility(View.GONE);
        }

        // The exam row needs a BVStoryBook lesson with an exam while not in independent product-7
        // mode. For example, a story book with an exam in independent mode gives hasTest false, so
        // the row and the exam flag are both hidden.
        boolean hasTest = false;
        if (currentLesson instanceof BVStoryBook) {
            if (currentLesson.hasExamine() && !AppBootstrap.isProduct7Independent()) {
                hasTest = true;
            } else {
                hasTest = false;
            }
        }

        AutoRelativeLayout test_parent = findView2(R.id.test_parent);
        test_parent.setVisibility(hasTest ? View.VISIBLE : View.GONE);
        ImageView exam_flag = findView2(R.id.exam_flag);
        // The exercised marker appears only when the exam row itself is visible.
        exam_flag.setVisibility((hasTest && currentLesson.isExercised()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The click is recorded before dispatching on the view id.
        ClickTracker.onClick(v);
        int id = v.getId();
        if (id == R.id.back_btn) {
            onBackPressed();
        } else if (id == R.id.preview_btn) {
            NGWordShowActivity.start(activity, currentLesson.getLessonId());
        } else if (id == R.id.read_btn || id == R.id.ng_cover) {
            lessonLoader.requestShow(currentLesson, bookView.getBookType(), voiceAssessType, eBVShowType.Play, (finish) -> {
                onPlayResult(finish);
            });
        } else if (id == R.id.record_btn) {
            // Books of type dubbing_video open video dubbing; every other book type opens plain
            // recording.
            eBVShowType showType = bookView.getBookType() == eBookType.dubbing_video ? eBVShowType.VideoDubbing : eBVShowType.Record;
            lessonLoader.requestShow(currentLesson, bookView.getBookType(), voiceAssessType, showType, (finish) -> {
                onRecordResult(finish);
            });
        } else if (id == R.id.exam_btn) {
            // The story-book and exam check is made again here, but without the product-7
            // condition used in refreshFlags.
            if (currentLesson instanceof BVStoryBook && currentLesson.hasExamine()) {
                // Special-role users get a preview URL built with the true flag; everyone else
                // gets the exam URL.
                String examQuestionPath = AppBootstrap.userSession.isSpecialRole() ?
                        ExamUrlUtils.buildPreviewUrl(currentLesson.getExamUrl(), true) : ExamUrlUtils.buildExamUrl(currentLesson.getExamUrl());
                ExerciseActivity.launch(getHostActivity2(), new ExerciseActivity.Parameter(examQuestionPath, eContentType.Exam), (a, b) -> {
                    onExerciseResult(a, b);
                });
            }
        } else if (id == R.id.share_btn) {
            share();
        } else if (id == R.id.iv_intensive_lecture) {//视频讲解
            if (currentLesson instanceof BVStoryBook) {
                openRelatedLesson(currentLesson.getLessonId(), eContentRelationType.nationalGeographicExplain);
            }
        } else if (id == R.id.iv_intensive_lecture_info) {
            ShowHelpPicActivity.startFromCourse(getHostActivity(), 2);
        } else if (id == R.id.iv_interest_read) {//趣味共读
            if (currentLesson instanceof BVStoryBook) {
                openRelatedLesson(currentLesson.getLessonId(), eContentRelationType.nationalGeographicInterestingGuide);
            }
        }
    }


    /**
     * The share list starts with one group option built from the lesson id and title.
     */
    private void share() {
        List<ShareItem> list = new ArrayList<>();
        list.add(new ShareGroupOption(SkinUtils.getString(R.string.description_b_ji_ban), eContentType.EduLesson, currentLesson.getLessonId(), currentLesson.getTitle()));

        // Only a lesson with video and no pictures or audio has its video probed before sharing;
        // mixed lessons are shared at once without a size check.
        if (currentLesson.hasVideo() && !currentLesson.hasPictures() && !currentLesson.hasAudio()) { //并非混合播放
            AppBootstrap.storageManager.probeVideo(currentLesson.getVideoUrl(), (succ, probeInfo) -> shareVideo(list, succ, probeInfo));
        } else {
            ShareUtils.shareLessonListSimple(getHostActivity(), currentLesson.getMediaId(), currentLesson.getLessonId(),
                    currentLesson.getTitle(), currentLesson.getCoverUrl(), list, false);
        }
    }

    private void shareVideo(List<ShareItem> list, boolean succ, ProbeResult probeInfo) {
        // The limit is 150 × 1024 × 1024 = 157,286,400 bytes. A probed length of 200 MiB gives
        // false for the size flag, and the warning message is formatted with 150.
        long maxBytes = 150 * 1024 * 1024;
        ShareUtils.shareLessonList(getHostActivity(), currentLesson.getMediaId(), currentLesson.getLessonId(), currentLesson.getTitle(),
                currentLesson.getCoverUrl(), list, true, (probeInfo.contentLength < maxBytes), String.format(SkinUtils.getString(R.string.message_tst_video_too_large_to_share_enq), 150));

    }

    /**
     * These extra keys must match the ones read by the fallback branch in onCreate.
     */
    public static void startByIds(BaseActivity activity, String mediaId, eContentType type, String lessonId) {
        Intent intent = new Intent(activity, NGLessonActivity.class);
        intent.putExtra("kMediaId", mediaId);
        intent.putExtra("kContentType", type);
        intent.putExtra("kLessonId", lessonId);
        activity.startActivity(intent);
    }

    /**
     * The caller's activity result is passed to notifyFinish when this screen closes.
     */
    public static void start(BaseActivity mActivity, NgLessonParameter parameter, final BooleanFinishListener onFinish) {
        Intent intent = new Intent(mActivity, NGLessonActivity.class);
        intent.putExtra("ngLessonParameter", parameter);
        mActivity.getHostActivity2().startForResult(intent, (a, b) -> notifyFinish(onFinish, a, b));
    }

    /**
     * Result code 1, set by onExchangeResult after an unlock, becomes true; any other code becomes
     * false, and a null listener is ignored.
     */
    private static void notifyFinish(BooleanFinishListener onFinish, int resultCode, Intent data) {
        if (onFinish == null) return;
        onFinish.onFinish(resultCode == 1);
    }

    /**
     * @param result 是否付款解锁
     */
    private void onExchangeResult(boolean result) {
        // Only a successful unlock sets result 1, so the caller of start() is told that something
        // changed.
        if (result) {
            setResult(1);
            refreshPaper();
        }
    }

    // 不使用缓存重新加载Paper
    private void refreshPaper() {
        // The paper comes from the launch parameter; without one, nothing is reloaded.
        Paper paper = lessonParameter.getCurrentPaper();
        if (paper == null) {
            return;
        }

        // Turning off the cache makes the reload fetch state from the server that reflects the
        // unlock.
        paper.useCache = false;

        lessonLoader.loadBookForPaper(paper, (b, mb) -> onPaperLoaded(b, mb));
    }

    /**
     * After a successful reload, the lock state is read again from the user manager and stored
     * back in the parameter, so that a later openRelatedLesson sees the new value.
     */
    private void onPaperLoaded(boolean isSuccess, BookModel modl) {
        if (isSuccess) {
            updateRelatedView(isLessonLocked());
            if (lessonParameter!=null){
                lessonParameter.setVideoLock(isLessonLocked());
            }
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    private void onPlayResult(boolean finish) {
        refreshFlags();
    }

    private void onRecordResult(boolean finish) {
        refreshFlags();
    }

    private void onExerciseResult(int a, Intent b) {
        // Result code 10 from the exercise screen marks this lesson's related content as unlocked.
        // The lock is then computed again and the related buttons and flags are repainted.
        if (10 == a) {
            AppBootstrap.userManager.setRelatedUnlocked(currentLesson.getLessonId(), true);
            if (lessonParameter != null) {
                lessonParameter.setVideoLock(isLessonLocked());
                updateRelatedView(lessonParameter.isVideoLock());
            }
            refreshFlags();
        }
    }

    /**
     * Does the same as the synchronous branch of onCreate once the asynchronous book load returns.
     */
    private void onBookLoaded(String targetId, boolean isSuccess, BookModel modl) {
        if (isSuccess) {
            bookView = new BookContents(modl);
            voiceAssessType = bookView.getVoiceAssessType();
            currentLesson = findLessonById(targetId);
            if (currentLesson == null) {
                finish();
                return;
            }

            initView();
        } else {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_download_book_fail_again), Toast.LENGTH_LONG).show();
        }
    }

    // 获取关联课程并播放其视频
    private void loadRelatedLesson(String lessonId, eContentRelationType relatedType) {
        // Asks the question service for lessons related to this one with the given relation type;
        // the callback plays a video.
        ServiceRegistry.questionService.getRelatedLessons(lessonId, relatedType, new ResponseCallback<RelatedLessonResponse>() {
            @Override
            public void onResult(RelatedLessonResponse relatedLessonResponse, Exception error) {
                // Continues only when the error handler returns true for this response and error.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), relatedLessonResponse, error, SkinUtils.getString(R.string.message_tst_hqkwxx))) {
                    // An empty result or a missing video URL ends silently; only the first related
                    // lesson's video is played.
                    if (relatedLessonResponse.lessons == null || relatedLessonResponse.lessons.size() == 0) {
                        return;
                    }
                    RelatedLesson netLesson = relatedLessonResponse.lessons.get(0);
                    if (TextUtils.isEmpty(netLesson.videoUrl)) {
                        return;
                    }
                    TxVideoPLayerActivity.startWithTitle(activity, null, netLesson.videoUrl, null, null, new MediaPlayerListenerAdapter() {
                        @Override
                        public void onCompletion() {
                            super.onCompletion();
                        }
                    }, lessonParameter.getContentType());
                }
            }
        });
    }

    private void openRelatedLesson(String lessonId, eContentRelationType relatedType) {
        // The lock gates only the explanation relation; the guided-reading relation always loads
        // its video.
        boolean videoLock = lessonParameter.isVideoLock();//是否锁定
        if (videoLock && relatedType == eContentRelationType.nationalGeographicExplain) {
            openExchange();
        } else {
            loadRelatedLesson(lessonId, relatedType);
        }

    }

    private void openExchange() {
        // The exchange screen reports back through onExchangeResult, which reloads the paper on
        // success.
        ExchangeCodeActivity_V2.launch(activity, lessonParameter.getCurrentPaper(), eActiveOrigin.baseLearnArea,this::onExchangeResult);
    }

    /**
     * A true argument selects the locked drawable and false selects the open one; the same call
     * also makes the related rows visible and attaches click listeners.
     */
    private void updateRelatedView(boolean showRelatedLesson) {//是否显示国家地理详情页面上的讲解视频和共读
        if (lessonParameter.hasRelated()) {
            ColorFiltImageView intensiveLectureBtn = findView2(R.id.iv_intensive_lecture);
            ColorFiltImageView intensiveLectureInfo = findView2(R.id.iv_intensive_lecture_info);
            AutoRelativeLayout rl_intensive_lecture = findView2(R.id.rl_intensive_lecture);
            //类似按钮的背景角标来提示状态
            intensiveLectureBtn.setImageDrawable(SkinUtils.getDrawable(showRelatedLesson ? R.drawable.btn_advanced_course_lock : R.drawable.btn_advanced_course_open));
            rl_intensive_lecture.setVisibility(View.VISIBLE);
            // The info icon is made visible only for special-role users and is not hidden again
            // here.
            if (AppBootstrap.userSession.isSpecialRole()) {
                intensiveLectureInfo.setVisibility(View.VISIBLE);
            }
            intensiveLectureBtn.setOnClickListener(this);
            intensiveLectureInfo.setOnClickListener(this);
        }
        // The guided-reading row is shown and made clickable only when the parameter reports guide
        // reading.
        if (lessonParameter.hasGuideReading) {
            ColorFiltImageView iv_interest_read = findView2(R.id.iv_interest_read);
            AutoRelativeLayout rl_interest_read = findView2(R.id.rl_interest_read);
            rl_interest_read.setVisibility(View.VISIBLE);
            iv_interest_read.setOnClickListener(this);
        }
    }

    /**
     * Looks up the user's extra record for the parameter's lesson id; when there is no record, the
     * lesson counts as locked.
     */
    public boolean isLessonLocked() {
        UserLessonExtra ngLesson = AppBootstrap.userManager.getLessonExtra(lessonParameter.getLessonId());
        if (ngLesson != null) {
            return ngLesson.isRelatedLock;
        }
        return true;
    }

}
