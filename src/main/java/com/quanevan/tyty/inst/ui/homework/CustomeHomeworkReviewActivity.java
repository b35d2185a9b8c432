/*
 * Shows one item of student work for review, chosen by which intent extra the static start methods
 * supplied: a share, a homework element, an opus, agc parameters, a practice agc id, a show or a
 * question id. onCreate reads the extras, and initView picks the first matching source, labels the
 * title buttons and starts a service load. The load callback builds a StudentAnswerSubview,
 * attaches it as a PageTabBar tab and wires the back, share and title buttons. The title button
 * fields, hasVideo, agcContent and reviewContent are shared across these stages and with the
 * package callbacks that call showContent.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.SElmTask;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AcResponse;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.user.model.SBaseContent;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EnableLinearLayout;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.activity.comment.CustomeHomeworkCommentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAnswerPage;
import com.quanevan.tyty.inst.ui.homework.workcell.StudentAnswerSubview;

import app.handler.Callback;
import app.lecture.HomeworkRecordPager;
import app.share.ShareUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import whiteboard.RecordToolbar;

import download2.ResultCallback;

import app.imageload.LoadCallback;
import material.MaterialLibrary;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Passes itself as the ContentCallback to every StudentAnswerSubview it creates; onTitleUpdated
 * and onContentUpdated implement that interface.
 */
public class CustomeHomeworkReviewActivity extends ViewBaseActivity implements ContentCallback {

    /**
     * attachSubview adds tabs in call order and setHeaderMode selects them by index. With a topic
     * tab attached first, the answer tab is index 1; without it, the answer tab is index 0.
     */
    private PageTabBar titleBar;
    /**
     * Null until a load callback reaches one of the show methods. Click handlers reach it through
     * getAnswerSubview, and setAudioEnabled does nothing while it is null.
     */
    private StudentAnswerSubview answerSubview;
    /**
     * showTaskAnswer creates at most one of taskSubview and newTaskSubview, chosen by
     * hasNewCustomTask; onDestroy releases whichever one exists.
     */
    private CustomAnswerPage taskSubview;
    private CustomAnswerPage newTaskSubview;
    /**
     * Each show method builds a new RecordToolbar over work_review_doodle_container and hands it
     * to the subview through setupDoodleHelper.
     */
    private RecordToolbar doodleView;

    private RelativeLayout backContainer;
    private ImageView backButton;
    private ImageView backButtonIcon;

    private ColorFilterTextView shareButton;

    /**
     * Title button fields start null and are filled by findTitleButton or findView2 only on the
     * branches that use them. topicButton, originalButton and productButton all resolve
     * work_review_product_cb, while answerButton and zpinButton both resolve
     * work_review_answer_cb.
     */
    private CustomTitleWorkButton topicButton;
    private CustomTitleWorkButton answerButton;
    private CustomTitleWorkButton zpinButton;
    private CustomTitleWorkButton originalButton;
    private CustomTitleWorkButton productButton;

    /**
     * Set by every initView branch except the element one. For non-homework custom answers it
     * chooses showAnswerPage over showTaskAnswer, and it also feeds isSinglePagePlay and
     * setupAnswerButton.
     */
    private boolean isRemoteContent;
    /**
     * Among the start methods here, only startWithOpus writes kIsHomework. When it is true, custom
     * answers go through showElementAnswer, the opus branch uses topicButton instead of a product
     * button, and onTitleUpdated ignores new titles.
     */
    private boolean isHomework;
    private boolean pageVideoMode;//页面视频内容
    private boolean isCreate;//是否是创作
    private SUser user;
    private SElement element;
    private SOpus opus;
    private SShow show;
    private SShare share;
    private boolean isStarred;
    /**
     * Starts from kAgcType. loadSrcAgc overwrites it from the source content, and loadContent's
     * detail branch does the same when hasSongLibrary is set. It is passed into the subviews built
     * by showAgcAnswer, showAnswerPage and showTaskAnswer.
     */
    private eAgcType agcType;
    private boolean notCanUpdate;
    private boolean isFromTeacherShares;
    private boolean needTaskId;
    /**
     * Read with a default of true. AgcLoadCallback checks it before taking the permission and
     * source lesson path, and openComments passes it to the share comment screen.
     */
    private boolean hasSourceAgc;
    private boolean reviewed;
    /**
     * startWithPractise stores null for an empty id or the string 0, so a set value selects the
     * practise branch in initView and in openComments.
     */
    private String practiseAgcId;
    private String practiseAgcTitle;
    private String workBgm;
    private String workBgmTitle;
    /**
     * Defaults to true when absent. loadSrcAgc shows originalButton only when this is true and the
     * source detail loaded.
     */
    private boolean showOriginalButton;
    private boolean isPractise;
    private String lessonId;
    /**
     * Content last returned by a load, set before the subview is built; shareSolventWork takes its
     * id, and showAgcAnswer replaces it with the agc content.
     */
    private SAgcContent reviewContent;
    /**
     * Recomputed from each loaded content and settable through setHasVideo. It hides zpinButton
     * and, in some cases, the answer button; it also changes tab selection on answer clicks and
     * disables the speed button.
     */
    private boolean hasVideo;

    private String questionId;
    private eQuestionType questionType;
    private String questionTitle;
    /**
     * Source agc content for the original button. It is filled by loadSrcAgc's second request or
     * by LessonLoadCallback through setAgcContent, and is null otherwise, in which case the zpin
     * click skips playCurrentAudio.
     */
    private SAgcContent agcContent;
    private AgcParam agcParam;

    /**
     * True only for a share whose source is a non-empty, non-0 Agc id and whose content is
     * AgcShow. That branch never assigns answerButton, and onContentUpdated returns early for it.
     */
    private boolean isAgcShow;

    /**
     * Id passed to the latest loadContent call; onResultData sends the comment result against it.
     * It stays null on the agcParam and AgcShow share paths, which never call loadContent.
     */
    private String contentId;
    private String assignmentId;
    private String groupId;

    private View headerBaseLayout;
    /**
     * Position of the current record in userElements. It is -1 when kCurIndex is absent, which
     * hasUserElements treats as no record list.
     */
    private int curIndex;
    /**
     * Record list keyed by position, passed by startByGroup or startFromComments and handed
     * unchanged to the navigator.
     */
    private HashMap<Integer, CheckCommentsCell.UserElement> userElements;
    private eTaskType taskType;
    private String selectedStatus;
    /**
     * Pictures of the AgcShow lesson. The product button is shown, and loads the photo list, only
     * when this list is non-null and non-empty.
     */
    private List<String> pictures;

    /**
     * Built in onCreate even without a record list. Its listener reopens the record at the new
     * index and maps the pager's loading callbacks to this activity's loading indicator.
     */
    private HomeworkRecordPager navigator;


    private void setReviewTitle(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.work_review_title);
        tvTitle.setText(title);
    }

    /**
     * Reads every intent extra into fields before initView, because each initView branch and every
     * later load depends on them. A record list from startByGroup or startFromComments then
     * overrides the element, user and assignment id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys here must match those written by the static start methods. An absent key gives null
        // for objects and the stated default for booleans and ints.
        user = (SUser) getIntent().getSerializableExtra("SUser");
        element = (SElement) getIntent().getSerializableExtra("SElement");
        opus = (SOpus) getIntent().getSerializableExtra("SOPUS");
        show = (SShow) getIntent().getSerializableExtra("SShow");
        share = (SShare) getIntent().getSerializableExtra("SShare");
        isCreate = getIntent().getBooleanExtra("kIsCreate", false);
        isStarred = getIntent().getBooleanExtra("kIsStarKey", false);
        isHomework = getIntent().getBooleanExtra("kIsHomework", false);
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        notCanUpdate = getIntent().getBooleanExtra("kNotCanUpdate", false);
        isFromTeacherShares = getIntent().getBooleanExtra("kIsFromTeacherShares", false);
        needTaskId = getIntent().getBooleanExtra("kNeedTaskId", false);
        // Unlike the other flags, this defaults to true, so only callers that pass false, such as
        // startShareNoSource, turn off the source agc path.
        hasSourceAgc = getIntent().getBooleanExtra("kHasSourceAgc", true);
        reviewed = getIntent().getBooleanExtra("kReviewed", false);
        practiseAgcId = getIntent().getStringExtra("kPractiseAgc");
        practiseAgcTitle = getIntent().getStringExtra("kPractiseAgcTitle");
        workBgm = getIntent().getStringExtra("kWorkBgm");
        workBgmTitle = getIntent().getStringExtra("kWorkBgmTitle");
        showOriginalButton = getIntent().getBooleanExtra("kShowOriginalBtn", true);
        lessonId = getIntent().getStringExtra("klessonId");
        pageVideoMode = getIntent().getBooleanExtra("kPageVideoMode", false);
        questionTitle = getIntent().getStringExtra("kQuestionTitle");
        questionId = getIntent().getStringExtra("kQuestionId");
        questionType = (eQuestionType) getIntent().getSerializableExtra("kQuestionType");
        agcParam = (AgcParam) getIntent().getSerializableExtra("kAgcParam");
        // The key is spelled assignemntId, exactly as startWithElement and
        // startWithElementForResult write it.
        assignmentId = getIntent().getStringExtra("assignemntId");

        userElements = (HashMap<Integer, CheckCommentsCell.UserElement>) getIntent().getSerializableExtra("kData");
        curIndex = getIntent().getIntExtra("kCurIndex", -1);
        taskType = (eTaskType) getIntent().getSerializableExtra("kTaskType");
        selectedStatus = getIntent().getStringExtra("kSelectedStatus");
        groupId = getIntent().getStringExtra("kGroupId");
        // With a record list, needTaskId is forced on and the entry at curIndex supplies element,
        // user and assignment id. If no entry exists at that key, for example when curIndex is -1,
        // the earlier values stay.
        if (userElements != null) {
            CheckCommentsCell.UserElement userElement = userElements.get(curIndex);
            needTaskId = true;
            if (userElement != null) {
                element = userElement.element;
                // Recomputes the practice flag from the task type, so a record entry's element is
                // expected to carry a task.
                element.isPractiseHomework = eTaskType.practice == element.task.taskType;
                user = userElement.user;
                assignmentId = userElement.assignmentId;
            }
        }
        // Each window update opens the record at the given index through the navigator itself,
        // passing this activity and the refreshed map.
        navigator = new HomeworkRecordPager(curIndex, userElements, taskType, selectedStatus, groupId, new HomeworkRecordPager.PagerListener() {
            @Override
            public void onWindowUpdated(int index, HashMap<Integer, CheckCommentsCell.UserElement> data) {
                navigator.openRecord(CustomeHomeworkReviewActivity.this, index, data);
            }

            @Override
            public void hideLoading() {
                dismissLoading();
            }

            @Override
            public void showLoading() {
                showLoadingOnUi();
            }
        });

        initView();
    }

    /**
     * Releases each subview and the tab bar, then nulls the fields so null checks elsewhere treat
     * them as gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (answerSubview != null) {
            answerSubview.release2();
            answerSubview = null;
        }
        if (taskSubview != null) {
            taskSubview.release2();
            taskSubview = null;
        }
        if (newTaskSubview != null) {
            newTaskSubview.release2();
            newTaskSubview = null;
        }
        if (titleBar != null) {
            titleBar.destroyAll();
            titleBar = null;
        }
    }

    /**
     * Releases the answer subview as soon as the activity is finishing, before onDestroy runs. The
     * field is left set, so onDestroy still sees it.
     */
    @Override
    public void finish() {
        if (answerSubview != null) {
            answerSubview.release2();
        }
        super.finish();
    }

    /**
     * Picks one content source through an else-if chain in the order share, element with user,
     * opus, agcParam, practise id, show, question id. Each branch sets the title, prepares its
     * title buttons and starts its load. The share button setup and the message 68 registration
     * run for every source. If no branch matches, nothing loads.
     */
    private void initView() {
        this.resetContainerMargins();
        setHeaderLayout(R.layout.headre_work_review);
        titleBar = new PageTabBar(createFrameContainer());
        headerBaseLayout = findView2(R.id.header_base_layout);
        backContainer = (RelativeLayout) findView2(R.id.header_work_review_container_back);
        // Full-screen margins are read as pixel offsets and passed through dimenScaler.scaleX
        // before being applied as left, right and bottom padding of frame_container; top padding
        // is always 0.
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.full_screen_margin_left);
        int paddingRight = getResources().getDimensionPixelOffset(R.dimen.full_screen_margin_right);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.full_screen_margin_bottom);
        findView2(R.id.frame_container).setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(paddingLeft), 0, AppBootstrap.appRuntime.dimenScaler.scaleX(paddingRight), AppBootstrap.appRuntime.dimenScaler.scaleX(paddingBottom));


        if (share != null) {
            isRemoteContent = true;
            // For teacher uploads, the displayed user comes from getCombinedUser with the
            // signed-in profile's userId; otherwise it is the share's own user.
            if (share.isTeachUpload()) {
                user = share.getCombinedUser(AppBootstrap.userSession.profile.userId);
            } else {
                user = share.user;
            }
            // CustomAnswer titles go through the title_dzp_enqs_s format with the share title as
            // the format argument; other types show the title as is.
            setReviewTitle(share.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), share.title) : share.title);
            // Takes the AgcShow path only when all four hold: a non-empty source id, a source id
            // other than 0, a source type of Agc and a content type of AgcShow. For example, a
            // share with source id 0 falls through to the plain answer path below.
            if (!TextUtils.isEmpty(share.sourceContentId) && !"0".equals(share.sourceContentId) && eContentType.Agc == share.sourceContentType && share.contentType == eContentType.AgcShow) {
                isAgcShow = true;
                // Both buttons start hidden, as every findTitleButton call here passes visible
                // false. bindTitleButtons later shows zpinButton unless the content has video, and
                // LessonLoadCallback decides originalButton.
                zpinButton = findTitleButton(R.id.work_review_answer_cb, true, false, false, SkinUtils.getString(R.string.button_z_pin));
                originalButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                loadShareShow(share.mediaId, share.sourceContentId, share.sourceContentType, share.contentType);
            } else {
                // Plain share path: the answer button starts selected with its play icon, and a
                // product button is prepared only for AgcShow or Solvent content. The share's
                // media is then loaded by its own content type.
                answerButton = findTitleButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
                loadProductButton(share.lessonId, share.contentType);
                loadContent(share.mediaId, share.contentType);
            }

        } else {
            // Homework element path. Any exception, for example from a null answer or task on the
            // element, shows the open-failure toast and finishes the host activity.
            if (user != null && element != null) {
                try {
                    isPractise = element.isPractiseHomework();
                    setReviewTitle(element.title);
                    // Loads the element's answer as CustomAnswer. Since isRemoteContent stays
                    // false here, the callback goes to showTaskAnswer unless isHomework is set.
                    loadContent(element.answer.contentId, eContentType.CustomAnswer);
                    topicButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_task_topic));
                    MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary != null && myMaterialLibrary instanceof LoadCallback) {
                        // The answer button's play icon is hidden for video tasks, and the button
                        // starts selected.
                        answerButton = findTitleButton(R.id.work_review_answer_cb, element.task.taskType != eTaskType.video, true, false, SkinUtils.getString(R.string.button_task_answer));
                    } else {
                        answerButton = findTitleButton(R.id.work_review_answer_cb, element.task.taskType != eTaskType.video, true, false, SkinUtils.getString(R.string.button_task_answer));
                    }
                    // Video tasks disable the speed button; while answerSubview is still null,
                    // this call has no effect.
                    setAudioEnabled(element.task.taskType != eTaskType.video);
                } catch (Exception e) {
                    e.printStackTrace();
                    showLongToast(SkinUtils.getString(R.string.message_tst_open_fail_content_error));
                    getHostActivity().finish();
                }

            } else if (opus != null) {
                // Opus path: marked remote, so a non-homework CustomAnswer opus reaches
                // showAnswerPage.
                isRemoteContent = true;
                setReviewTitle(opus.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), opus.title) : opus.title);
                answerButton = findTitleButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
                // Homework opuses get a topic button, used later by showTaskAnswer. Other opuses
                // get a product button only for AgcShow or Solvent types.
                if (isHomework) {
                    topicButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_task_topic));
                } else {
                    loadProductButton(opus.lessonId, opus.contentType);
                }
                loadContent(opus.id, opus.contentType);

            } else if (agcParam != null) {
                // agcParam path from startWithAgc. It is treated as practice, the title comes from
                // agcTitle, and the content is the source agc, loaded by loadSrcAgc rather than
                // loadContent.
                isRemoteContent = true;
                isPractise = true;
                setReviewTitle(agcParam.agcTitle);
                zpinButton = findTitleButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
                // With agc speech enabled, the original button is labelled button_listen_original
                // with a play icon; otherwise it is labelled button_yuan_wen without one.
                if (AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                    originalButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
                } else {
                    originalButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                }
                loadSrcAgc(agcParam.srcContentId, agcParam.srcContentType);
            } else if (!TextUtils.isEmpty(practiseAgcId)) {
                // Practise path: loads the practise agc as Agc content. The lesson-based product
                // button is added only when agc speech is enabled.
                isRemoteContent = true;
                isPractise = true;
                setReviewTitle(practiseAgcTitle);
                answerButton = findTitleButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));

                loadContent(practiseAgcId, eContentType.Agc);
                if (AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                    loadLessonButton(lessonId);
                }

            } else if (show != null) {
                // Show path: the loaded detail reaches showShowAnswer because show is set. The
                // answer button starts selected, without a play icon.
                isRemoteContent = true;
                setReviewTitle(show.contentType == eContentType.CustomAnswer ? String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), show.title) : show.title);
                loadContent(show.contentId, show.contentType);
                loadProductButton(show.lessonId, show.contentType);

                answerButton = findTitleButton(R.id.work_review_answer_cb, false, true, false, SkinUtils.getString(R.string.button_z_pin));
            } else if (!TextUtils.isEmpty(questionId)) {
                isRemoteContent = true;
                setReviewTitle(questionTitle);
                loadContent(questionId, eContentType.Solvent);
                loadProductButton(null, eContentType.Solvent);
                answerButton = findTitleButton(R.id.work_review_answer_cb, true, true, false, SkinUtils.getString(R.string.button_z_pin));
            }
        }

        // Made visible for every source, then hidden again for reviewed shares from
        // startReviewedShare.
        shareButton = (ColorFilterTextView) findViewById(R.id.work_review_share_btn);
        shareButton.setVisibility(View.VISIBLE);
        if (reviewed) {
            shareButton.setVisibility(View.GONE);
        }
        // On message 68 carrying a BVStoryBook, fetches show details for the book's lesson and
        // content type, opens UserRecordActivity with them and closes this screen. Other params do
        // nothing.
        registerCallback(68, new Callback() {
            @Override
            public void onMessage(int messageID, Object param) {
                if (param instanceof BVStoryBook) {
                    BVStoryBook book = (BVStoryBook) param;
                    ServiceRegistry.questionService.getShowDetail(book.getLessonId(), book.getContentType(), null, new ResponseCallback<GetShowDetailResponse>() {
                        @Override
                        public void onResult(GetShowDetailResponse resp, Exception exception) {
                            // Requires no exception and a response reporting isSucess; otherwise
                            // the screen stays as it is.
                            if (exception == null && resp.isSucess()) {
                                UserRecordActivity.startForShowDetails(getHostActivity(), null, resp.showDetails, true, false, new ActivityResultDispatcher.ResultListener() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {

                                    }
                                });
                                finish();
                            }

                        }
                    });

                }


            }
        });

    }

    /**
     * Loads the source agc in two requests. loadSourceContent supplies the agcType and the content
     * to show; then loadContentDetail, for the same id and type, supplies agcContent for the
     * original button. The first response is shown whatever the second returns.
     */
    private void loadSrcAgc(String agcId, eContentType contentType) {

        ServiceRegistry.articleService.loadSourceContent(agcId, contentType, new ResponseCallback<AgcResponse>() {
            @Override
            public void onResult(AgcResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
                    agcType = response.content.agcType;

                    ServiceRegistry.articleService.loadContentDetail(contentType, agcId, new ResponseCallback<AgcResponse>() {
                        @Override
                        public void onResult(AgcResponse response2, Exception exception2) {
                            // A null second response leaves agcContent unchanged and
                            // originalButton untouched, and the content is still shown.
                            if (response2 != null) {
                                agcContent = response2.content;
                                AppBootstrap.subjectModelConfig.isMeHasAgcSpeech();
                                // originalButton is shown only when the detail content loaded and
                                // showOriginalButton is true. For example, kShowOriginalBtn false
                                // keeps it hidden even when the content loaded.
                                setViewVisible(originalButton, agcContent != null && showOriginalButton);
                            }
                            // Shows the first response's content, uses its own id as the content
                            // id, and passes the freshly loaded agcContent as the selected source.
                            showContent(response.content, response.content.id, agcContent);
                        }
                    });

                } else if (response != null && response.content != null) {
                    // If the error handler rejects the first response but it still carries
                    // content, that content is shown with whatever agcContent is already held.
                    // With no content at all, the activity finishes.
                    showContent(response.content, response.content.id, agcContent);
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * Loads the share's media detail. The source type, not the share's content type, is what
     * AgcLoadCallback later compares with Agc.
     */
    private void loadShareShow(String mediaId, String sourceContentId, eContentType sourceContentType, eContentType contentType) {

        ServiceRegistry.articleService.loadContentDetail(contentType, mediaId, new AgcLoadCallback(this, sourceContentType, sourceContentId, mediaId));

    }

    /**
     * Prepares the product button only for AgcShow and Solvent content. For any other type,
     * productButton stays null, which setupAnswerButton and showShowAnswer read when deciding
     * answer button visibility and selection.
     */
    private void loadProductButton(String lessonId, eContentType contentType) {
        if (contentType == eContentType.AgcShow || contentType == eContentType.Solvent) {
            // Assigned from the view first, so setViewVisible in the lesson callback has a target
            // even when the lesson is null.
            productButton = (CustomTitleWorkButton) findView2(R.id.work_review_product_cb);


            // AgcShow with an empty lesson id keeps the view found above but sets no text,
            // visibility or listener.
            if (contentType == eContentType.AgcShow && !TextUtils.isEmpty(lessonId)) {
                AppBootstrap.userManager.loadAgcLessonById(lessonId, null, null, new ResultCallback<Lesson>() {
                    @Override
                    public void onResult(boolean success, Lesson lesson) {
                        // A missing lesson hides the product button and skips the picture and play
                        // setup.
                        if (lesson == null) {
                            setViewVisible(productButton, false);
                            return;
                        }
                        // Label choice: with solutions and lesson audio, button_yuan_wen with a
                        // play icon; with solutions and no audio, the same label without an icon;
                        // without solutions, button_listen_original with an icon.
                        if (AppBootstrap.subjectModelConfig.hasSolutions && lesson.hasAudio()) {
                            productButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                        } else if (AppBootstrap.subjectModelConfig.hasSolutions && !lesson.hasAudio()) {
                            productButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                        } else {
                            productButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
                        }

                        // The button is shown only when the load succeeded, the lesson is unlocked
                        // and it has at least one picture. For example, an unlocked lesson with an
                        // empty picture list stays hidden.
                        setPictures(lesson.getPictures());
                        setViewVisible(productButton, success && !lesson.isLock() && getPictures() != null && getPictures().size() > 0);

                        // Binds the click to play the lesson pictures with the lesson's audio and
                        // its times array.
                        bindOriginalPlay(contentType, lesson.getAudio(), lesson.getTimes());
                    }
                });
            } else if (contentType == eContentType.Solvent) {

                // Solvent content gets the button_original_quiz button, hidden at first;
                // setupAnswerButton can show it when the content is Solvent and has a question
                // URL.
                productButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_original_quiz));
                bindOriginalPlay(contentType, null, null);
            }

        }

    }

    /**
     * Click handling for the product button. Selection and play states update first. Then, once an
     * answer subview exists, Solvent content switches to the question view and AgcShow content
     * plays the lesson pictures.
     */
    private void bindOriginalPlay(eContentType contentType, String audio, int[] times) {

        if (productButton != null) {
            productButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectState(v);
                    updateButtonStates(v);

                    // Returns after the button states have already toggled, so a click before
                    // content loads changes the buttons but plays nothing.
                    if (getAnswerSubview() == null) {
                        return;
                    }

                    // Stops answer recording when an answer button exists, stops image loading and
                    // shows the question view, then forces the product button into its playing
                    // state.
                    if (contentType == eContentType.Solvent) {
                        if (answerButton != null) {
                            getAnswerSubview().onRecordStop();
                        }
                        AppBootstrap.imageLoader.stop();
                        getAnswerSubview().updateQuestionView();
                        productButton.setPlayStatus(true);
                    } else if (contentType == eContentType.AgcShow) {
                        // Plays the picture list with audio and times; the button's play state
                        // follows loadPhotoList's return value rather than the toggle from
                        // updateButtonStates.
                        if (getPictures() != null && getPictures().size() > 0) {
                            boolean isPlaying = getAnswerSubview().loadPhotoList(getPictures(), audio, times);
                            productButton.setPlayStatus(isPlaying);
                        }


                    }

                }
            });
        }
    }

    /**
     * Lesson-based product button for the practise path. The lesson decides the label; the button
     * is visible only after a successful load of an unlocked lesson; the click plays the lesson
     * converted to agc content.
     */
    private void loadLessonButton(String lessonId) {
        productButton = (CustomTitleWorkButton) findView2(R.id.work_review_product_cb);
        AppBootstrap.userManager.loadAgcLessonById(lessonId, null, null, new ResultCallback<Lesson>() {
            @Override
            public void onResult(boolean success, Lesson lesson) {
                // Labels are chosen in this order: solutions with audio; then video lessons, with
                // button_original_material and no icon; then solutions without audio; then
                // button_listen_original with an icon.
                if (AppBootstrap.subjectModelConfig.hasSolutions && lesson.hasAudio()) {
                    productButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                } else if (lesson.hasVideo()) {//VIDEO类型课件
                    productButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_original_material));
                } else if (AppBootstrap.subjectModelConfig.hasSolutions && !lesson.hasAudio()) {
                    productButton = findTitleButton(R.id.work_review_product_cb, false, false, false, SkinUtils.getString(R.string.button_yuan_wen));
                } else {
                    productButton = findTitleButton(R.id.work_review_product_cb, true, false, false, SkinUtils.getString(R.string.button_listen_original));
                }

                SAgcContent content = lesson.toAgcContent();
                setViewVisible(productButton, success && !lesson.isLock());
                bindLessonButton(productButton, content);
            }
        });
    }

    /**
     * Here originalButton names the parameter, not the field. loadLessonButton passes
     * productButton, so playContentAudio receives the product button together with the lesson
     * content.
     */
    private void bindLessonButton(CustomTitleWorkButton originalButton, SAgcContent content) {
        if (productButton != null) {
            productButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectState(v);
                    updateButtonStates(v);
                    if (getAnswerSubview() != null) {
                        getAnswerSubview().playContentAudio(originalButton, content);
                    }

                }
            });
        }
    }

    /**
     * Deselects every title button and counts the visible ones, then selects the clicked button
     * only when more than one is visible. For example, with answer and product both visible, the
     * count is 2 and the target is selected; a lone visible answer button gives a count of 1, and
     * it stays unselected.
     */
    private void updateSelectState(View target) {
        int visibleCount = 0;
        if (topicButton != null) {
            topicButton.setSelect(false);
            if (topicButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        if (answerButton != null) {
            answerButton.setSelect(false);
            if (answerButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (zpinButton != null) {
            zpinButton.setSelect(false);
            if (zpinButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }
        if (originalButton != null) {
            originalButton.setSelect(false);
            if (originalButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        if (productButton != null) {
            productButton.setSelect(false);
            if (productButton.getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }

        // The cast requires every caller to pass a CustomTitleWorkButton, which all the title
        // click listeners do.
        if (visibleCount > 1) {
            ((CustomTitleWorkButton) target).setSelect(true);
        } else {
            ((CustomTitleWorkButton) target).setSelect(false);
        }
    }

    /**
     * Stops the play state of every other title button and toggles the clicked one. For example, a
     * clicked button that was not playing ends up playing, while the rest show as stopped.
     */
    private void updateButtonStates(View target) {
        CustomTitleWorkButton targetButton = (CustomTitleWorkButton) target;
        if (topicButton != null && topicButton != targetButton) {
            topicButton.setPlayStatus(false);
        }

        if (answerButton != null && answerButton != targetButton) {
            answerButton.setPlayStatus(false);
        }
        if (zpinButton != null && zpinButton != targetButton) {
            zpinButton.setPlayStatus(false);
        }
        if (originalButton != null && originalButton != targetButton) {
            originalButton.setPlayStatus(false);
        }
        if (productButton != null && productButton != targetButton) {
            productButton.setPlayStatus(false);
        }

        targetButton.setPlayStatus(!targetButton.isPlaying());
    }

    /**
     * Called at the end of every show method, so these listeners are bound when content is shown.
     * Both back views stop image loading and answer playback before finishing.
     */
    private void bindBackAndShare() {
        backButton = (ImageView) findViewById(R.id.work_review_back_btn);
        backButtonIcon = (ImageView) findViewById(R.id.work_review_back_btn_icon);
        backButtonIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.imageLoader.stop();
                if (getAnswerSubview() != null) {
                    getAnswerSubview().setPlaying(false);
                }
                finish();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.imageLoader.stop();
                if (getAnswerSubview() != null) {
                    getAnswerSubview().setPlaying(false);
                }
                finish();
            }
        });


        // Share handling follows a fixed priority: the element share when needTaskId is set, then
        // the AgcShow show share, then the question share. Otherwise the answer subview's own
        // share runs, with lesson info taken from the share if there is one.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (needTaskId && getElement() != null) {
                    // Uses the element's task snapshot URL, answer content id and type, and task
                    // id.
                    WorkcellDialogHelper.shareWorkcell(activity, element.task.snapShotUrl, element.answer.contentId, element.answer.contentType, element.task.taskId);
                } else if (getShow() != null && getShow().contentType == eContentType.AgcShow) {
                    shareWork();
                } else if (getQuestionId() != null) {
                    shareSolventWork();
                } else {
                    String lessonId = null;
                    eContentType lessonType = null;

                    if (getShare() != null) {
                        // Prefers sourceContentId whenever it is non-null, even if empty, and
                        // falls back to lessonId; the lesson type always comes from
                        // sourceContentType.
                        lessonId = getShare().sourceContentId != null ? getShare().sourceContentId : getShare().lessonId;
                        lessonType = getShare().sourceContentType;
                    }

                    // Without a share, both lessonId and lessonType stay null.
                    getAnswerSubview().onShareClicked(windowHelper, "", lessonId, lessonType);
                }

            }
        });
    }

    /**
     * Requests share metadata for the loaded content's id. Title, URL, description, date and
     * snapshot go to ShareUtils only when handleResponseInActivity accepts the response.
     */
    private void shareSolventWork() {
        ServiceRegistry.shareService.getSolventShare(reviewContent.id, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onResult(SolventShareResponse response, Exception exception) {
                if (ErrorHandler.handleResponseInActivity(response, exception, SkinUtils.getString(R.string.title_jtzp), false, false)) {
                    ShareUtils.shareGroupContent(getHostActivity(), getReviewContent().id, response.getTitle(), response.getShareUrl(), eContentType.Solvent, response.getDesc(), response.getShareDate(), response.getSnapshotUrl());
                }
            }
        });
    }

    private void shareWork() {
        ShareUtils.shareShowWithAchievement(getHostActivity(), show, notCanUpdate);
    }

    /**
     * Shows the topic button and binds its click. The click restores both button labels, sets the
     * answer play icon from hasVideo, selects tab 0 (the topic tab in showTaskAnswer) and stops
     * answer playback.
     */
    private void bindTopicButton() {
        topicButton.setVisibility(View.VISIBLE);
        topicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateSelectState(v);
                updateButtonStates(v);
                AppBootstrap.imageLoader.stop();
                topicButton.setButtonText(SkinUtils.getString(R.string.button_task_topic));
                answerButton.setButtonText(SkinUtils.getString(R.string.button_task_answer));
                answerButton.setPlayIconVisible(!hasVideo);
                setHeaderMode(0);

                if (answerButton != null) {
                    getAnswerSubview().setPlaying(false);
                }
            }
        });
    }

    /**
     * Opens the comment screen for whichever source is set. It checks opus, share, agcParam, show,
     * practise id and question id in that order and falls back to the element. The share,
     * practise, question and element routes report back through onResultData.
     */
    public void openComments() {
        if (opus != null) {
            CustomeHomeworkCommentActivity.startWithOpus(getHostActivity(), opus, user, isHomework, pageVideoMode);
        } else if (share != null) {
            CustomeHomeworkCommentActivity.startWithShare(getHostActivity(), share, notCanUpdate, hasSourceAgc, (resultCode, data) -> onResultData(resultCode, data));
        } else if (agcParam != null) {
            CustomeHomeworkCommentActivity.startWithAgcParam(getHostActivity(), agcParam, showOriginalButton);
        } else if (show != null) {
            CustomeHomeworkCommentActivity.startWithShow(getHostActivity(), show, user);
        } else if (practiseAgcId != null) {
            CustomeHomeworkCommentActivity.startWithPractise(getHostActivity(), lessonId, practiseAgcId, practiseAgcTitle, (resultCode, data) -> onResultData(resultCode, data));
        } else if (!TextUtils.isEmpty(questionId)) {
            CustomeHomeworkCommentActivity.startWithQuestion(getHostActivity(), user, questionId, questionTitle, questionType, (resultCode, data) -> onResultData(resultCode, data));
        } else {
            CustomeHomeworkCommentActivity.startWithElement(getHostActivity(), user, element, needTaskId, assignmentId, (resultCode, data) -> onResultData(resultCode, data));
        }

    }

    /**
     * Only an OK result carrying data updates the answer subview, which receives the kData comment
     * with the current contentId.
     */
    private void onResultData(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            String comment = data.getStringExtra("kData");
            answerSubview.setReviewResult(contentId, comment);
        }
    }


    /**
     * Builds the answer subview for the agc paths, reached through showContent. zpinButton is the
     * first title button and tab, and the source agc content is marked selected when present.
     */
    private void showAgcAnswer(SAgcContent agcContent, String contentId, SAgcContent agcContentRes) {
        hasVideo = agcContent.hasVideo();
        reviewContent = agcContent;
        answerSubview = new StudentAnswerSubview(activity, agcContent, this, windowHelper, agcType, workBgm, workBgmTitle, pageVideoMode);
        doodleView = new RecordToolbar(getHostActivity(), findView2(R.id.work_review_doodle_container));
        answerSubview.setupDoodleHelper(doodleView, shareButton, topicButton);
        // No assignment id is passed on this path, unlike showAnswerPage and showTaskAnswer.
        answerSubview.setData(contentId, isStarred, notCanUpdate, isFromTeacherShares, isCreate, user, element, share, opus, null, isPractise);
        if (agcContentRes != null) {
            answerSubview.setSelectedContent(agcContentRes);
        }
        EnableLinearLayout titleMenu = (EnableLinearLayout) findView2(R.id.work_review_title_menu_container);
        // Registers zpinButton with the title menu that is then handed to the subview.
        titleMenu.addControlView(zpinButton);
        answerSubview.setEnableLayout(titleMenu);
        answerSubview.setFirstTitleButton(zpinButton);
        answerSubview.setSecondTitleButton(productButton);
        attachSubview(zpinButton, answerSubview);
        answerSubview.setToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleHeader();
            }
        });
        // Tab 0 here is the zpin tab, the only one attached on this path.
        setHeaderMode(0);
        bindTitleButtons();
        // Runs after the subview exists, since setAudioEnabled does nothing without one; audio is
        // enabled only for content that has audio and no video.
        setAudioEnabled(agcContent.hasAudio() && !hasVideo);
        bindBackAndShare();
    }

    /**
     * Binds zpinButton and originalButton when present. setHasVideo calls this again, which resets
     * zpinButton to playing and re-derives its visibility from hasVideo.
     */
    private void bindTitleButtons() {
        if (zpinButton != null) {
            zpinButton.setPlayStatus(true);
            zpinButton.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
            zpinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectState(v);
                    updateButtonStates(v);

                    AppBootstrap.imageLoader.stop();

                    // Without agc speech, the original button is relabelled
                    // button_original_material, and its play icon is shown only when agc content
                    // exists and has audio.
                    if (!AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                        originalButton.setButtonText(SkinUtils.getString(R.string.button_original_material));
                        originalButton.setPlayIconVisible(getAgcContent() != null && getAgcContent().hasAudio());
                    }

                    // For video content, the playback state is left alone; playCurrentAudio still
                    // runs whenever agc content exists.
                    if (!hasVideo) {
                        getAnswerSubview().setPlaying(zpinButton.isPlaying());
                    }
                    if (getAgcContent() != null) {
                        getAnswerSubview().playCurrentAudio();
                    }

                }
            });
        }

        if (originalButton != null) {
            originalButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateSelectState(v);
                    updateButtonStates(v);
                    AppBootstrap.imageLoader.stop();
                    if (!AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                        originalButton.setButtonText(SkinUtils.getString(R.string.button_original_material));
                        originalButton.setPlayIconVisible(getAgcContent() != null && getAgcContent().hasAudio());
                    }


                    // When zpinButton exists, the subview's recording is stopped first. Task audio
                    // then plays only when the agc content has pictures or a material library is
                    // configured.
                    if (zpinButton != null) {
                        getAnswerSubview().onRecordStop();
                    }
                    if ((getAgcContent() != null && getAgcContent().hasPicture()) || AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                        getAnswerSubview().playTaskAudio(originalButton);
                    }
                }
            });
        }
    }

    /**
     * Forwards to the speed button; does nothing until the answer subview exists.
     */
    public void setAudioEnabled(boolean enabled) {
        if (answerSubview != null) {
            answerSubview.updateSpeedButton(enabled);
        }
    }

    /**
     * Homework titles stay as set from the element or opus; other sources accept titles from the
     * subview.
     */
    @Override
    public void onTitleUpdated(String title) {
        if (!isHomework) {
            setReviewTitle(title);
        }
    }

    /**
     * Agc paths return at once, since they never assign answerButton. Otherwise, the answer button
     * is set up again from the new content and then shown as not playing.
     */
    @Override
    public void onContentUpdated(SAgcContent agcContent) {
        if (agcParam != null || isAgcShow) {
            return;
        }
        hasVideo = agcContent.hasVideo();
        setupAnswerButton(agcContent, agcContent.contentType, !TextUtils.isEmpty(agcContent.questionUrl));
        answerButton.setPlayStatus(false);
    }

    /**
     * Configures the answer button from the loaded content. needHiddenOriginal means remote and
     * not homework. The button hides under single-page play, or, with no product button, for
     * practice homework or remote non-homework video. For example, a non-homework CustomAnswer
     * opus with video has no product button, is remote, is not homework and has video, so the
     * button is hidden.
     */
    private void setupAnswerButton(SAgcContent agcContent, eContentType contentType, boolean isSolventUrl) {

        // For Solvent content, the product button is shown only when a question URL exists.
        if (contentType == eContentType.Solvent) {
            setViewVisible(productButton, isSolventUrl);
        }
        boolean needHiddenOriginal = isRemoteContent && !isHomework;
        boolean needHiddenAnswerButton = productButton == null && (isPractiseHomework() || (needHiddenOriginal && hasVideo));
        answerButton.setVisibility(isSinglePagePlay(agcContent) || needHiddenAnswerButton ? View.GONE : View.VISIBLE);
        setAudioEnabled(agcContent.hasAudio());

        // With a product button, the answer button starts selected and without a play icon.
        // Without one, it starts unselected, with its icon shown for non-video content.
        if (productButton != null) {
            answerButton.setSelect(true);
            answerButton.setPlayIconVisible(false);
        } else {
            answerButton.setSelect(false);
            answerButton.setPlayIconVisible(!hasVideo);
        }
        // Starts in the playing state, except under single-page play.
        answerButton.setPlayStatus(!isSinglePagePlay(agcContent));
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateSelectState(v);
                updateButtonStates(v);
                // Video content only switches tabs: to index 1 when a topic tab exists, else to 0.
                // Non-video content moves to tab 1 only when there is a topic button, and it
                // toggles subview playback.
                if (hasVideo) {
                    setHeaderMode(topicButton == null ? 0 : 1);
                } else {
                    if (topicButton != null) {
                        setHeaderMode(1);
                    }
                    getAnswerSubview().setPlaying(answerButton.isPlaying());
                }

                // With a product button, product playback is stopped. Solvent content restores the
                // answer views, while AgcShow content or enabled agc speech reloads the content.
                // showTaskAnswer passes a null content type, so only the speech setting applies
                // there.
                if (productButton != null) {
                    productButton.setPlayStatus(false);
                    if (contentType == eContentType.Solvent) {
                        getAnswerSubview().updateViewVisibility();
                    } else if (contentType == eContentType.AgcShow || AppBootstrap.subjectModelConfig.isMeHasAgcSpeech()) {
                        getAnswerSubview().reloadContent();
                    }

                }
            }
        });

    }

    /**
     * True only when the config enables single-page play, the content has no agcAudio and the
     * content is remote; for example, a local element answer never qualifies.
     */
    private boolean isSinglePagePlay(SAgcContent agcContent) {

        return AppBootstrap.subjectModelConfig.customReviewSinglePagePlay() && agcContent.agcAudio == null && isRemoteContent;
    }

    /**
     * Generic answer path for remote custom answers, Solvent questions, practice element answers
     * and detail content without a show. It attaches the answer tab, then sets up the answer
     * button and the back and share buttons.
     */
    private void showAnswerPage(SAgcContent agcContent, String contentId) {
        answerSubview = new StudentAnswerSubview(activity, agcContent, this, windowHelper, agcType, workBgm, workBgmTitle, pageVideoMode);
        doodleView = new RecordToolbar(getHostActivity(), findView2(R.id.work_review_doodle_container));
        answerSubview.setupDoodleHelper(doodleView, shareButton, topicButton);
        answerSubview.setData(contentId, isStarred, notCanUpdate, isFromTeacherShares, isCreate, user, element, share, opus, assignmentId, isPractise);
        EnableLinearLayout titleMenu = (EnableLinearLayout) findView2(R.id.work_review_title_menu_container);
        titleMenu.addControlView(answerButton);
        answerSubview.setEnableLayout(titleMenu);
        // Single-page play switches the subview to single-page audio; setupAnswerButton likewise
        // starts the answer button as not playing in this case.
        if (isSinglePagePlay(agcContent)) {
            answerSubview.setAudioPlayType(StudentAnswerSubview.eAudioPlayType.singlePageAudio);
        }
        answerSubview.setFirstTitleButton(answerButton);
        answerSubview.setSecondTitleButton(productButton);
        // Question reviews pass the question id to setTitleOverride.
        if (!TextUtils.isEmpty(questionId)) {
            answerSubview.setTitleOverride(questionId);
        }
        attachSubview(answerButton, answerSubview);
        answerSubview.setToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleHeader();
            }
        });
        setHeaderMode(0);
        setupAnswerButton(agcContent, agcContent.contentType, !TextUtils.isEmpty(agcContent.questionUrl));
        bindBackAndShare();
    }

    /**
     * Show path: uses the show-specific subview constructor, with all flags false, no element,
     * share, opus or assignment, and no topic button for the doodle helper. The answer button
     * hides when there is no product button and the work is practice homework or has video, and
     * its click always reloads the content.
     */
    private void showShowAnswer(final SAgcContent agcContent, String contentId, final SShow show) {
        answerSubview = new StudentAnswerSubview(activity, agcContent, this, windowHelper, show);
        doodleView = new RecordToolbar(getHostActivity(), findView2(R.id.work_review_doodle_container));
        answerSubview.setupDoodleHelper(doodleView, shareButton, null);
        answerSubview.setData(contentId, false, false, false, false, user, null, null, null, null, isPractise);
        EnableLinearLayout titleMenu = (EnableLinearLayout) findView2(R.id.work_review_title_menu_container);
        titleMenu.addControlView(answerButton);
        answerSubview.setEnableLayout(titleMenu);
        answerSubview.setFirstTitleButton(answerButton);
        answerSubview.setSecondTitleButton(productButton);
        attachSubview(answerButton, answerSubview);
        answerSubview.setToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleHeader();
            }
        });
        setHeaderMode(0);
        bindBackAndShare();
        answerButton.setVisibility((productButton == null && ((isPractiseHomework() || hasVideo))) ? View.GONE : View.VISIBLE);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                updateSelectState(v);
                updateButtonStates(v);
                AppBootstrap.imageLoader.stop();
                if (!hasVideo) {
                    getAnswerSubview().setPlaying(answerButton.isPlaying());
                }

                getAnswerSubview().reloadContent();
            }
        });

    }

    /**
     * A null title button means the subview gets no tab, which shifts the index setHeaderMode
     * needs for later tabs.
     */
    private void attachSubview(View titleButton, UISubviewBase subview) {
        if (titleButton == null) {
            return;
        }
        titleBar.addPlainTab(titleButton, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, subview);
    }

    /**
     * The index counts tabs in attach order.
     */
    private void setHeaderMode(int idx) {
        titleBar.selectAt(idx);
    }

    /**
     * Toggles the header between visible and gone; bound to each subview's toggle listener.
     */
    private void toggleHeader() {
        headerBaseLayout.setVisibility(headerBaseLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * False whenever no element is set, so non-element sources never count as practice homework
     * here.
     */
    private boolean isPractiseHomework() {
        return element != null && element.isPractiseHomework();
    }

    /**
     * Records the id, then loads by type: CustomAnswer through loadAnswerContent; Solvent with a
     * question id through loadSolventFiltered when a user is known, or loadSolvent otherwise;
     * anything else through loadContentDetail. Every rejected response finishes the activity.
     */
    private void loadContent(String contentId, eContentType contentType) {
        this.contentId = contentId;
        if (eContentType.CustomAnswer == contentType) {
            ServiceRegistry.articleService.loadAnswerContent(contentId, new ResponseCallback<AcResponse>() {
                @Override
                public void onResult(AcResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
                        reviewContent = response.answer;
                        hasVideo = response.answer.hasVideo();

                        setAudioEnabled(response.answer.hasAudio() && !hasVideo);
                        // Homework content goes to showElementAnswer. Otherwise, the element
                        // branch, the only non-remote one, gets the topic and answer tabs through
                        // showTaskAnswer, and remote content gets showAnswerPage.
                        if (isHomework) {
                            showElementAnswer(contentId, response);
                        } else {
                            if (!isRemoteContent) {
                                showTaskAnswer(response, contentId);
                            } else {
                                showAnswerPage(response.answer, contentId);
                            }
                        }


                    } else {
                        finish();
                    }
                }
            });
        } else if (eContentType.Solvent == contentType && questionId != null && user != null) {
            // startWithQuestion supplies a user, so this filtered request runs;
            // startWithQuestionId does not, so the unfiltered branch below runs instead.
            ServiceRegistry.articleService.loadSolventFiltered(questionId, user.userId, questionType, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
                        reviewContent = response.content;
                        hasVideo = response.content.hasVideo();
                        // The intent's question type, when given, overrides the one in the loaded
                        // content.
                        if (getQuestionType() != null) {
                            response.content.questionType = getQuestionType();
                        }
                        showAnswerPage(response.content, response.content.id);

                    } else {
                        finish();
                    }
                }
            });
        } else if (eContentType.Solvent == contentType && questionId != null) {
            ServiceRegistry.articleService.loadSolvent(questionId, questionType, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
                        reviewContent = response.content;
                        hasVideo = response.content.hasVideo();
                        if (getQuestionType() != null) {
                            response.content.questionType = getQuestionType();
                        }
                        showAnswerPage(response.content, response.content.id);

                    } else {
                        finish();
                    }
                }
            });
        } else {
            ServiceRegistry.articleService.loadContentDetail(contentType, contentId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception exception) {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.description_hqzy))) {
                        hasVideo = response.content.hasVideo();
                        reviewContent = response.content;
                        // With a song library, the content's agcType replaces the current one, and
                        // a practice type marks the review as practice before the subview is
                        // built.
                        if (AppBootstrap.subjectModelConfig.hasSongLibrary) {
                            agcType = response.content.agcType;
                            if (agcType != null && agcType == eAgcType.practice) {
                                isPractise = true;
                            }
                        }
                        // A set show builds the show-specific subview; all other detail loads use
                        // showAnswerPage.
                        if (getShow() != null) {
                            showShowAnswer(response.content, contentId, getShow());
                        } else {
                            showAnswerPage(response.content, contentId);
                        }


                    } else {
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Reached for homework content. It rebuilds element from the response and clears opus, so
     * after an opus launch openComments falls through to the element route. With a task, the topic
     * and answer tabs are built; without one, the answer is treated as practice and shown alone.
     */
    private void showElementAnswer(String contentId, AcResponse response) {
        opus = null;
        element = new SElement();
        element.answer = new SElmAnswer();
        element.answer.contentId = response.answer.id;
        if (response.task != null) {
            element.task = new SElmTask();
            element.task.contentId = response.task.id;

            showTaskAnswer(response, contentId);
        } else {
            isPractise = true;
            element.isPractiseHomework = true;
            showAnswerPage(response.answer, contentId);
        }
    }

    /**
     * Builds the topic tab first, skipped for practice homework, then the answer tab. So
     * setHeaderMode(1) opens on the answer when a topic tab exists, and setHeaderMode(0) opens on
     * the only tab otherwise.
     */
    private void showTaskAnswer(AcResponse response, String contentId) {
        if (!isPractiseHomework()) {

            // hasNewCustomTask picks which of the two task subview fields holds the page.
            if (AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                newTaskSubview = CustomAnswerPage.createWithContent(activity, response.task);
                attachSubview(topicButton, newTaskSubview);
            } else {
                taskSubview = CustomAnswerPage.createWithContent(activity, response.task);
                attachSubview(topicButton, taskSubview);
            }
        }

        answerSubview = new StudentAnswerSubview(activity, response.answer, this, windowHelper, agcType, workBgm, workBgmTitle, pageVideoMode);
        // Video answers use single-page audio.
        if (hasVideo) {
            answerSubview.setAudioPlayType(StudentAnswerSubview.eAudioPlayType.singlePageAudio);
        }
        doodleView = new RecordToolbar(getHostActivity(), findView2(R.id.work_review_doodle_container));
        answerSubview.setupDoodleHelper(doodleView, shareButton, topicButton);
        EnableLinearLayout titleMenu = (EnableLinearLayout) findView2(R.id.work_review_title_menu_container);
        titleMenu.addControlView(answerButton);
        answerSubview.setEnableLayout(titleMenu);
        answerSubview.setData(contentId, isStarred, notCanUpdate, isFromTeacherShares, isCreate, user, element, share, opus, assignmentId, isPractise);
        answerSubview.setFirstTitleButton(answerButton);
        answerSubview.setSecondTitleButton(productButton);
        attachSubview(answerButton, answerSubview);
        answerSubview.setToggleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleHeader();
            }
        });
        setHeaderMode(isPractiseHomework() ? 0 : 1);
        bindBackAndShare();
        // Passes a null content type, so the Solvent and AgcShow branches in setupAnswerButton
        // never apply here.
        setupAnswerButton(response.answer, null, false);
        // The topic button gets its click only for non-practice work that is not being created.
        if (!isPractiseHomework() && !isCreate) {
            bindTopicButton();
        }

    }

    /**
     * Serializable bundle of agc fields, sent as kAgcParam. startWithAgc fills every field except
     * resultAgc, and initView reads agcTitle, srcContentId and srcContentType.
     */
    public static class AgcParam implements Serializable {
        public SAgcContent resultAgc;
        public String agcId;
        public String agcTitle;
        public String srcContentId;
        public eContentType srcContentType;

    }

    /**
     * Applies selection, visibility, play icon and label to the button with the given id. Every
     * call in this class passes visible false, so buttons start gone and later code shows them.
     */
    private CustomTitleWorkButton findTitleButton(@IdRes int id, boolean playIconVisible, boolean selected, boolean visible, String title) {
        CustomTitleWorkButton button = (CustomTitleWorkButton) findViewById(id);
        button.setSelect(selected);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setPlayIconVisible(playIconVisible);
        button.setButtonText(title);
        return button;
    }

    /**
     * Show and user only, which selects the show branch of initView.
     */
    public static void startWithShow(final BaseActivity activity, final SShow show, final SUser user) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShow", show);
        bundle.putSerializable("SUser", user);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens an opus review without page video mode.
     */
    public static void startOpusReview(final BaseActivity activity, final SOpus opus, final SUser user, boolean isCreate, boolean isHomework) {
        startWithOpus(activity, opus, user, isCreate, isHomework, false);
    }

    /**
     * Opus extras select the opus branch; kIsHomework routes custom answers through
     * showElementAnswer.
     */
    public static void startWithOpus(final BaseActivity activity, final SOpus opus, final SUser user, boolean isCreate, boolean isHomework, boolean pageVideoMode) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOPUS", opus);
        bundle.putSerializable("SUser", user);
        bundle.putSerializable("kIsCreate", isCreate);
        bundle.putBoolean("kIsHomework", isHomework);
        bundle.putBoolean("kPageVideoMode", pageVideoMode);//页面视频模式
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Note the argument order: the assignment id comes before needTaskId here.
     */
    public static void startWithElement(final BaseActivity activity, final SUser user, final SElement element, String assignmentId, boolean needTaskId) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", user);
        bundle.putString("assignemntId", assignmentId);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Like startWithElement, but with a result callback and background music extras, which reach
     * the answer subviews as workBgm and workBgmTitle.
     */
    public static void startWithElementForResult(final BaseActivity activity, final SUser user, final SElement element, String assignmentId, boolean canRedo,
                                                 ActivityResultDispatcher.ResultCallback callback, boolean needTaskId, String workBgm, String workBgmTitle) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putString("assignemntId", assignmentId);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kCanRedo", canRedo);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTitle", workBgmTitle);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * No assignment id, so assignmentId stays null.
     */
    public static void startWithElementNoResult(final BaseActivity activity, final SUser user, final SElement element, boolean needTaskId) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SElement", element);
        bundle.putSerializable("SUser", user);
        bundle.putBoolean("kNeedTaskId", needTaskId);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * hasSourceAgc decides whether AgcLoadCallback takes the permission and source lesson path for
     * Agc-sourced shows.
     */
    public static void startWithShare(final BaseActivity activity, final SShare share, boolean isStarred, boolean notCanUpdate, boolean hasSourceAgc, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("kIsStarKey", isStarred);
        bundle.putBoolean("kNotCanUpdate", notCanUpdate);
        bundle.putBoolean("kHasSourceAgc", hasSourceAgc);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Share without the source agc path, never starred.
     */
    public static void startShareNoSource(final BaseActivity activity, final SShare share, boolean notCanUpdate, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, false, notCanUpdate, false, callback);
    }

    /**
     * Share with the source agc path enabled.
     */
    public static void startShareWithSource(final BaseActivity activity, final SShare share, boolean isStarred, boolean notCanUpdate, ActivityResultDispatcher.ResultCallback callback) {
        startWithShare(activity, share, isStarred, notCanUpdate, true, callback);
    }

    /**
     * Builds an AgcParam from the ids and title; the original button flag and agc type go in as
     * separate extras.
     */
    public static void startWithAgc(final BaseActivity activity, String agcId, String agcTitle, String srcContentId, eContentType srcContentType, eAgcType agcType, String bgm, String bgmTitle, boolean showOriginalButton) {

        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        AgcParam param = new AgcParam();
        param.agcId = agcId;
        param.agcTitle = agcTitle;
        param.srcContentId = srcContentId;
        param.srcContentType = srcContentType;
        Bundle bundle = new Bundle();
        bundle.putSerializable("kAgcParam", param);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kWorkBgm", bgm);
        intent.putExtra("kWorkBgmTitle", bgmTitle);
        intent.putExtra("kShowOriginalBtn", showOriginalButton);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * An empty id or 0 is stored as null, so initView's practise branch does not match it.
     */
    public static void startWithPractise(final BaseActivity activity, String lessonId, String practiseAgcId, String practiseAgcTitle, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kPractiseAgc", TextUtils.isEmpty(practiseAgcId) || "0".equals(practiseAgcId) ? null : practiseAgcId);
        intent.putExtra("kPractiseAgcTitle", practiseAgcTitle);
        intent.putExtra("klessonId", lessonId);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Reviewed shares hide the share button; hasSourceAgc is forced true and starring is off.
     */
    public static void startReviewedShare(final BaseActivity activity, final SShare share, boolean notCanUpdate, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SShare", share);
        bundle.putBoolean("kIsStarKey", false);
        bundle.putBoolean("kNotCanUpdate", notCanUpdate);
        bundle.putBoolean("kHasSourceAgc", true);
        bundle.putBoolean("kReviewed", true);
        intent.putExtras(bundle);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Passing a user makes loadContent use the filtered Solvent request.
     */
    public static void startWithQuestion(final BaseActivity activity, final SUser user, String questionId, String questionTitle, eQuestionType questionType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kQuestionId", questionId);
        intent.putExtra("kQuestionTitle", questionTitle);
        intent.putExtra("kQuestionType", questionType);
        intent.putExtra("SUser", user);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * No user, so loadContent uses the unfiltered Solvent request.
     */
    public static void startWithQuestionId(final BaseActivity activity, String questionId, String questionTitle, eQuestionType questionType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kQuestionId", questionId);
        intent.putExtra("kQuestionTitle", questionTitle);
        intent.putExtra("kQuestionType", questionType);
        activity.startActivityWithCallback(intent, callback);
    }











    private SShare getShare() {
        return share;
    }

    private SShow getShow() {
        return show;
    }

    private SElement getElement() {
        return element;
    }


    private String getQuestionId() {
        return questionId;
    }

    /**
     * Package access for the callbacks in this package and for the click listeners; null before
     * any content is shown.
     */
    StudentAnswerSubview getAnswerSubview() {
        return answerSubview;
    }

    CustomTitleWorkButton getOriginalButton() {
        return originalButton;
    }

    SAgcContent getAgcContent() {
        return agcContent;
    }

    /**
     * Updates hasVideo and rebinds the title buttons so that zpinButton visibility follows it.
     */
    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
        bindTitleButtons();
    }

    /**
     * Entry point for AgcLoadCallback, LessonLoadCallback and loadSrcAgc; always builds the agc
     * answer view.
     */
    void showContent(SAgcContent agcContent, String contentId, SAgcContent agcContentRes) {
        showAgcAnswer(agcContent, contentId, agcContentRes);
    }

    /**
     * Opens a group's record list at a position; onCreate then takes the element at that key, and
     * the navigator receives the group id.
     */
    public static void startByGroup(BaseActivity activity, int position, String groupId, HashMap<Integer, CheckCommentsCell.UserElement> userElements) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kCurIndex", position);
        intent.putExtra("kData", userElements);
        intent.putExtra("kNeedTaskId", true);
        intent.putExtra("kGroupId", groupId);
        activity.startActivity(intent);
    }

    public HomeworkRecordPager getNavigator() {
        return navigator;
    }

    /**
     * Needs both a non-negative index and a record map.
     */
    public boolean hasUserElements() {
        return curIndex >= 0 && userElements != null;
    }

    /**
     * Opens a record list from comments, with the task type and selected status handed to the
     * navigator.
     */
    public static void startFromComments(BaseActivity activity, int position, eTaskType taskType, String selectedStatus, HashMap<Integer, CheckCommentsCell.UserElement> userElements) {
        Intent intent = new Intent(activity, CustomeHomeworkReviewActivity.class);
        intent.putExtra("kCurIndex", position);
        intent.putExtra("kData", userElements);
        intent.putExtra("kNeedTaskId", true);
        intent.putExtra("kTaskType", taskType);
        intent.putExtra("kSelectedStatus", selectedStatus);
        activity.startActivity(intent);
    }

    /**
     * Raw list, set from lesson pictures in loadProductButton.
     */
    List getPictures() {
        return pictures;
    }

    void setPictures(List pictures) {
        this.pictures = pictures;
    }

    boolean getHasSourceAgc() {
        return hasSourceAgc;
    }

    private eQuestionType getQuestionType() {
        return questionType;
    }

    SAgcContent getReviewContent() {
        return reviewContent;
    }

    /**
     * Used by LessonLoadCallback to store the source lesson content.
     */
    void setAgcContent(SAgcContent agcContent) {
        this.agcContent = agcContent;
    }
}
