/*
 * Hosts an editor for creating or changing content made of image pages, audio and video, built
 * around one DoTaskContentView that the activity creates and then drives. The static start methods
 * pack the launch data into Intent extras and set the shared submit-button label. onCreate reads
 * those extras into fields, picks a header title and builds the content view, either right away or
 * after loading existing content when a content id is known. The header submit button then sends
 * control down one flow, chosen by launchParam.from, practiseTask or storyBook: solving, show
 * publishing, attached content, practice tasks or plain saving. The flows share contentId, which
 * save callbacks overwrite, and they report through numbered app event-bus messages, activity
 * results and the book view opened by eventHandler.openBook.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.CreateContentResponse;
import com.quanevan.service.media.model.GetShowDetailResponse;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.media.model.eAnswerType;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.QuestionArgu;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.SAgcVideo;
import com.quanevan.service.social.model.SContentPage;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.service.social.model.SolventShareResponse;
import com.quanevan.service.social.model.agc.eCoursewareContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.share.ShareParamter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.VideoShow;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.AttachMenuPresenter;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.DoTaskContentView;
import com.quanevan.tyty.inst.ui.homework.custom.dotask.HomeworkTaskOptions;
import com.quanevan.tyty.inst.ui.homework.HomeworkContentInfo;
import com.quanevan.tyty.qpinst.ui.homework.custom.CreateAgcActivityPort;

import callback.BooleanFinishListener;
import callback.BoolValueCallback;
import callback.PairCallback;

import ui.header.HeaderBarTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.share.ContentShare;
import app.share.ShareUtils;
import app.share3.BookViewParams;
import app.version.VersionSwitch;
import app.content.ContentItem;
import app.content.PracticeTitleFormatter;
import app.handler.Callback;
import app.helper.ClickThrottle;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import review.ActivityBinding;

import tracking.ClickTracker;

public class CreateAgcActivity extends ViewBaseActivity {
    /**
     * Null until a constructor runs in onCreate; when existing content is loaded, or a question is
     * loaded through solvingHelper, it is only set inside the async callback, so every handler
     * checks it for null first.
     */
    private DoTaskContentView contentView;

    /**
     * Shared by all instances: each static launcher writes it just before starting the activity,
     * and onCreate reads it once to label the submit button, so the most recent launcher decides
     * the label.
     */
    private static int buttonTextRes = R.string.button_b_cun;
    /**
     * Deserialized from the JSON extra, or built from createParam.storyBook; stays null for the
     * extras-only startCreate overload, which sends control to the branches that depend only on
     * extras.
     */
    private CreateAgcSource launchParam;
    /**
     * Created only for eSolving launches; it supplies the header title and loads the question into
     * a DoTaskContentView.
     */
    private SolventLoader solvingHelper;
    /**
     * Created only for eAttachedAgc launches, where it formats the header title.
     */
    private PracticeTitleFormatter attachedHelper;
    /**
     * Serializable launch options; null unless started through startForResult or the overload that
     * delegates to it.
     */
    private CreateNewAgcParmeter createParam;
    private eAgcType agcType;
    private String bgmUrl;
    private String bgmTitle;
    /**
     * Null means nothing has been saved yet; it is filled from extras or launchParam, and replaced
     * by the id each save or publish callback returns.
     */
    private String contentId;
    private boolean isPractise;
    private String practiseTitle;
    /**
     * Selects both the loadContentDetail type and the DoTaskContentView constructor: CustomAnswer
     * for practise tasks, launchParam.contentType for updates, Agc otherwise.
     */
    private eContentType contentType = eContentType.Agc;
    private SAgcContent sourceContent;
    /**
     * Both flags read the same "kISRedoAgc" extra; this one only feeds the ready flag in
     * notifyAgcCreated, while isRedoAgc is passed into the content views.
     */
    private boolean isRedoAgcAlt;
    private boolean isRedoAgc;
    private boolean onlyOnePage = false;
    /**
     * A non-empty value replaces whatever title onCreate computes; it comes from createParam or
     * the "kCreateNewAgcTitle" extra.
     */
    private String activityTitle = "";
    private eWayCreationType wayCreationType = eWayCreationType.all;
    /* 选择本地音乐 */
    private ColorFiltButton selectLocalAudioButton;
    private ColorFilterTextView pageTurnButton;
    private ColorFilterTextView changeLocalAudioButton;
    /**
     * When true, a BackToBookView result opens CreationActivity before this activity finishes.
     */
    private boolean fastStart;
    /**
     * When non-empty, each successful submitAgc also moves the saved content into this courseware
     * group.
     */
    private String coursewareGroupId;
    private eCoursewareContentType coursewareContentType;
    /**
     * -1 means the question was never checked, 0 means addQuestion succeeded and 1 means it
     * failed; together with lastErrorMessage it decides whether submitSolving retries or just
     * repeats the stored error.
     */
    private int checkStatus = -1;
    private String lastErrorMessage;

    /**
     * Reports a published show through event 60 and closes the activity: title carries the show's
     * source content id, url the published id passed in, and description the saved contentId. It
     * needs launchParam.videoShow, so only the show flows call it.
     */
    private void publishResult(String publishCoursewareId) {
        HomeworkContentInfo info = new HomeworkContentInfo();
        info.title = launchParam.videoShow.sourceContentId;
        info.url = publishCoursewareId;
        info.description = contentId;
        AppBootstrap.appRuntime.eventBus.post(60, info);
        finish();
    }

    /**
     * Guards every submit path that needs media: it returns true when the view holds content,
     * otherwise it shows a toast and returns false so the caller stops.
     */
    private boolean hasPicturesReady() {
        if (!contentView.isContentEmpty()) {  //如果有过图片
            return true;
        } else {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Saves plain content, then decides whether to close or go on to the book view. In audio mode
     * with no recording it only shows a toast. On success it records the id, sets RESULT_OK,
     * clears the cached lesson entry, posts events 136 and 27 (the second 500 ms later) and files
     * the content into the courseware group when one is set. A failed save does nothing, so the
     * user stays on the editor.
     */
    private void submitAgc(boolean onlyVideoProcess, eAgcType agcType) {
        if (contentView.mediaMode == SelectMediaDialog.eSelectMediaMode.audio && !contentView.hasAudioUrl()) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_please_add_record), Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured before the async save because the callback overwrites contentId, which would
        // otherwise always make the content look already created.
        boolean isCreate = contentId == null;
        // Routing type and bound user list are optional; with no createParam the view keeps its
        // own defaults.
        if (createParam != null)
            contentView.setUploadRouterType(createParam.createAgcOperationType);
        if (createParam != null && createParam.bindUserList != null)
            contentView.setCoursewareTexts(createParam.bindUserList);
        contentView.submitAgcContent(null, null, agcType, null, onlyVideoProcess, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String savedContentId) {
                if (success && savedContentId != null) {
                    contentId = savedContentId;
                    showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
                    setResult(Activity.RESULT_OK);
                    AppBootstrap.userManager.removeLessonOfType(savedContentId, eContentType.Agc);
                    AppBootstrap.appRuntime.eventBus.post(136, null);
                    AppBootstrap.appRuntime.eventBus.postDelayed(27, null, 500);
                    if (!TextUtils.isEmpty(coursewareGroupId)) {
                        saveToCoursewares(savedContentId, eContentType.Agc);
                    }
                    // An edit of existing content whose view reports it as not saved just closes,
                    // without opening the evaluation book.
                    if (!isCreate && !contentView.isContentSaved()) {
                        finish();
                        return;
                    }
                    // Combined content also closes here instead of opening the book view and
                    // recording the creation.
                    if (agcType == com.quanevan.service.social.model.eAgcType.combined) {
                        finish();
                        return;
                    }
                    notifyAgcCreated(getHostActivity(), true);
                    AppBootstrap.userSession.lessonRecorder.recordCreated(contentId, contentView.getContentType());
                }
            }
        });
    }

    /**
     * Opens the book view for freshly saved custom content; nothing happens when no eventHandler
     * is installed. hideAlbumButton goes straight into flagO, and the content title becomes the
     * subtitle.
     */
    private void notifyAgcCreated(Activity activity, boolean hideAlbumButton) {
        /* 回调 进入到评测流程 */
        if (AppBootstrap.appHelper.eventHandler != null) {
            BookViewParams params = new BookViewParams();
            params.scoreType = eSCoreType.Custom;
            params.title = null;
            params.author = contentId;
            params.contentType = contentType;
            params.flagN = false;
            params.flagO = hideAlbumButton;
            params.evaluationType = eEvalutionType.notSuport;
            params.flagU = false;
            params.flagD = false;
            params.subtitle = contentView.getContentTitle();
            // The launch source's type wins over the field, so a practice launch reports practice
            // even when the field holds another type.
            if (launchParam != null) {
                params.agcType = launchParam.agcType;
            } else {
                params.agcType = this.agcType;
            }
            // The ready flag is set only when a material library is configured, the field agcType
            // is non-null and the activity was opened as a redo; otherwise it keeps its default.
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && agcType != null && isRedoAgcAlt) {
                params.ready = true;
            }
            AppBootstrap.appHelper.eventHandler.openBook(activity, params);
        }
    }

    /**
     * Builds content in one of two shapes: with image paths, one page per path holding two items
     * for the same file (PagePhoto then PagePhotoMix), so two paths give two pages of two items
     * each; with null paths, a single video entry. An empty list gives an empty page list and no
     * video.
     */
    private static SAgcContent buildContent(String videoPath, String videoImg, List<String> imagePaths) {
        SAgcContent content = new SAgcContent();
        content.contentType = eContentType.Solvent;
        if (imagePaths != null) {
            List<SContentPage> pages = new ArrayList<>();
            for (String filePath : imagePaths) {
                SContentPage page = new SContentPage();
                /* for image */
                SPageItem thumbItem = createPageItem(filePath, eFileType.PagePhoto);
                SPageItem item = createPageItem(filePath, eFileType.PagePhotoMix);
                page.items = new ArrayList<>();
                page.items.add(thumbItem);
                page.items.add(item);
                pages.add(page);
            }
            content.pages = pages;
        } else {
            content.agcVideo = new SAgcVideo();
            content.agcVideo.srcOssUrl = videoPath;
            content.agcVideo.thumbnailUrl = videoImg;
        }
        return content;
    }

    private static SPageItem createPageItem(String contentUrl, eFileType fileType) {
        SPageItem image = new SPageItem();
        image.fileType = fileType;
        image.contentUrl = contentUrl;
        return image;
    }

    /**
     * Launch kinds for CreateAgcSource; the storyBook and practise-task constructors leave
     * eUnkown, so those launches are recognised by their non-null fields instead of this value.
     */
    public enum eFrom {
        eUnkown,
        eSolving,    //题目解答
        eVideoShow,  //视频展示
        eAgcShow,    //系统内容展示
        eAttachedAgc, //绑定内容的续创
        eUpateAgc    // 更新内容
    }

    /**
     * Launch description carried as a JSON extra. Each public constructor sets from together with
     * the fields that flow reads, and agcType defaults to practice unless the update constructor
     * replaces it.
     */
    public static class CreateAgcSource {
        eFrom from = eFrom.eUnkown;
        /*  for solving */
        Question question;
        String answerPath;
        /* for video */
        VideoShow videoShow;
        BVStoryBook storyBook;
        eContentType contentType;
        ContentItem attachedAgc;
        /**
         * Because of this default, isPractise is true for every source except an update created
         * with another type.
         */
        eAgcType agcType = eAgcType.practice;
        BVStoryPractiseTask practiseTask;
        String contentId;


        public CreateAgcSource(Question question) {
            this.question = question;
            from = eFrom.eSolving;
        }

        public CreateAgcSource(VideoShow videoShow, boolean showAgcButton) {
            from = showAgcButton ? eFrom.eAgcShow : eFrom.eVideoShow;
            this.videoShow = videoShow;
        }

        public CreateAgcSource(ContentItem attachedAgc) {
            from = eFrom.eAttachedAgc;
            this.attachedAgc = attachedAgc;
        }

        /**
         * Update launch: onCreate copies contentId and contentType from here and loads that
         * content before building the view.
         */
        public CreateAgcSource(String contentId, eAgcType agcType, eContentType contentType) {
            from = eFrom.eUpateAgc;
            this.agcType = agcType;
            this.contentId = contentId;
            this.contentType = contentType;
        }

        public CreateAgcSource(Question question, String answer) {
            from = eFrom.eSolving;
            this.question = question;
            answerPath = answer;
        }

        /**
         * Leaves from as eUnkown; onCreate builds it from createParam.storyBook when no JSON
         * source was supplied.
         */
        CreateAgcSource(BVStoryBook storyBook) {
            this.storyBook = storyBook;
        }

        /**
         * Used by the practise launchers; contentId points at an earlier answer to load, or is
         * null for a fresh answer.
         */
        CreateAgcSource(BVStoryPractiseTask practiseTask, String contentId) {
            this.practiseTask = practiseTask;
            this.contentId = contentId;
        }

        /**
         * Builds a solving Question from raw fields: goal becomes the question id, mediaId the
         * original URL and videoImg the thumbnail, so a non-empty goal is what lets onCreate load
         * the question through solvingHelper.
         */
        public CreateAgcSource(String title, String mediaId, String goal, eQuestionType questionType, String videoPath, String videoImg, List<String> imagePaths, boolean isCreate) {
            from = eFrom.eSolving;
            question = new Question();
            question.title = title;
            question.questionId = goal;
            question.questionType = questionType;
            question.questionOriUrl = mediaId;
            question.thumbnailPath = videoImg;
            question.videoPath = videoPath;
            question.imgPaths = imagePaths;
            question.isCreate = isCreate;
        }

        public boolean isPractise() {
            return agcType == eAgcType.practice;
        }
    }

    /**
     * Starts the editor with optional seed content and Serializable options, choosing the activity
     * class through VersionSwitch; the callback receives the raw result code and data.
     */
    public static void startForResult(BaseActivity activity, SAgcContent sourceAgcContent, CreateNewAgcParmeter createParam, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        if (sourceAgcContent != null)
            IntentUtils.putJsonExtra(intent, sourceAgcContent);
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_b_cun;
        intent.putExtra("kCreateNewAgcParam", createParam);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Opens the solvent book view for the saved answer, using the question id as coverUrl. flagO
     * is set only when hideAlbumButton is true and the user is an inst user or QiPei is active. It
     * requires launchParam.question.
     */
    private void openSolventEvaluation(Activity activity, boolean hideAlbumButton) {
        /* 回调 进入到评测流程 */
        if (AppBootstrap.appHelper.eventHandler != null) {
            BookViewParams params = new BookViewParams();
            params.scoreType = eSCoreType.Solvent;
            params.contentType = eContentType.Solvent;
            params.title = null;
            params.author = contentId;
            params.coverUrl = launchParam.question.questionId;
            params.flagN = false;
            params.flagO = hideAlbumButton && (AppBootstrap.userSession.isInstUser() || AppBootstrap.isQiPei());
            params.evaluationType = eEvalutionType.notSuport;
            params.flagU = false;
            params.flagD = false;
            AppBootstrap.appHelper.eventHandler.openBook(activity, params);
        }
    }

    /**
     * Starts a practise task with background music and relabels the submit button to submit; the
     * listener gets true only for RESULT_OK, which submitPractise sets after the answer is
     * accepted.
     */
    public static final void startPractise(final BaseActivity activity, BVStoryPractiseTask practiseTask, String contentId, String bgmUrl, String bgmTitle, boolean isRedoAgc, final BooleanFinishListener finishListener) {
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_submit;
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        CreateAgcSource createAgcSource = new CreateAgcSource(practiseTask, contentId);
        IntentUtils.putJsonExtra(intent, createAgcSource);
        intent.putExtra("kWorkBgm", bgmUrl);
        intent.putExtra("kWorkBgmTilte", bgmTitle);
        intent.putExtra("kISRedoAgc", isRedoAgc);

        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (finishListener != null) {
                    finishListener.onFinish(resultCode == RESULT_OK);
                }
            }
        });
    }

    /**
     * Same as startPractise but without background-music extras, so bgmUrl and bgmTitle are null
     * in onCreate.
     */
    public static final void startPractiseRedo(final BaseActivity activity, BVStoryPractiseTask practiseTask, String contentId, boolean isRedoAgc, final BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_submit;

        CreateAgcSource createAgcSource = new CreateAgcSource(practiseTask, contentId);
        IntentUtils.putJsonExtra(intent, createAgcSource);
        intent.putExtra("kISRedoAgc", isRedoAgc);

        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (finishListener != null) {
                    finishListener.onFinish(resultCode == RESULT_OK);
                }
            }
        });
    }

    /**
     * Extras-only launch with no JSON source, so launchParam is null in onCreate: goal is used as
     * the content id to load, and isNewCreate becomes the practise flag.
     */
    public static final void startCreate(BaseActivity activity, String goal, boolean isNewCreate,
                                   String title, eAgcType agcType, String workBgm, String workBgmTilte,
                                   boolean isRedoAgc, eWayCreationType wayCreationType,
                                   final ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_b_cun;
        intent.putExtra(".ContentId", goal);
        intent.putExtra(".IS_PRACTISE", isNewCreate);
        intent.putExtra(".Practise_Title", title);
        intent.putExtra("kAgcType", agcType);
        intent.putExtra("kWorkBgm", workBgm);
        intent.putExtra("kWorkBgmTilte", workBgmTilte);
        intent.putExtra("kISRedoAgc", isRedoAgc);
        intent.putExtra("kCreateNewAgcType", wayCreationType);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Subscribes to event-bus messages for sharing, closing and reopening the book view; onCreate
     * calls it last, so it is active even while content is still loading.
     */
    private void registerEventListeners() {
        registerCallback(42, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                // A solving launch shares the solvent answer; every other launch shares the
                // content directly.
                if (isActivityAlive() && param != null && param instanceof ActivityBinding) {
                    ActivityBinding binding = (ActivityBinding) param;
                    if (launchParam != null && launchParam.question != null) {
                        shareSolvent();
                    } else {
                        boolean isPractise = launchParam != null && launchParam.practiseTask != null;
                        shareAgcDirect(isPractise, binding.activity);
                    }
                }
            }
        });

        // Event 61 is posted by startWithSource and startWithTitle after they start an editor, so
        // an instance already registered for it closes.
        registerCallback(61, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                finish();
            }
        });

        //分享到列表页面
        registerCallback(82, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                if (isActivityAlive()) {
                    if (null != param && param instanceof ActivityBinding) {
                        ActivityBinding binding = (ActivityBinding) param;
                        shareByList(binding.activity);
                    }
                }
            }
        });

        // A String payload replaces contentId before the book view reopens with the album button
        // hidden; any other payload keeps the current id.
        registerCallback(83, new Callback() {
            @Override
            public void onMessage(int type, Object param) {
                if (param != null && param instanceof String) {
                    contentId = (String) param;
                }
                notifyAgcCreated(activity, true);
            }
        });
    }

    /**
     * True when the practise extra was set or the launch source has the practice type.
     */
    private boolean isPractiseMode() {
        if (isPractise || (launchParam != null && launchParam.isPractise())) {
            return true;
        }
        return false;
    }

    /**
     * Opens the book view for content saved onto attached content, using the attached item's
     * subtitle as coverUrl and its content type; flagO follows the inst-user or QiPei check.
     */
    private void openAttachedEvaluation() {
        /* 回调 进入到评测流程 */
        if (AppBootstrap.appHelper.eventHandler != null) {
            BookViewParams params = new BookViewParams();
            params.scoreType = eSCoreType.attachedAgc;
            params.title = null;
            params.coverUrl = launchParam.attachedAgc.subtitle;
            params.contentType = launchParam.attachedAgc.contentType;
            params.author = contentId;
            params.flagN = false;
            params.flagO = AppBootstrap.userSession.isInstUser() || AppBootstrap.isQiPei();
            params.evaluationType = eEvalutionType.notSuport;
            params.flagU = false;
            params.flagD = false;
            AppBootstrap.appHelper.eventHandler.openBook(getHostActivity(), params);
        }
    }

    /**
     * Submits a question answer. When nothing is saved yet, or a check was already attempted, it
     * re-checks only if the last check succeeded or no error text was stored; otherwise it repeats
     * the stored error without a request. Example: the first tap checks, addQuestion fails with
     * message "X", and the next tap shows "X". When the failure carries no message the next tap
     * retries.
     */
    private void submitSolving() {
        if (contentId == null || checkStatus != -1) {
            if (checkStatus == 0 || TextUtils.isEmpty(lastErrorMessage)) {
                contentView.checkQuestion(launchParam.question, new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String publishContent) {
                        if (success) {
                            contentId = publishContent;
                            // Registers the checked answer against the question with its original
                            // URL, id and type; only after this succeeds does the book view open.
                            QuestionArgu argu = new QuestionArgu();
                            argu.contentId = publishContent;
                            argu.contentType = eContentType.Solvent;
                            argu.questionUrl = launchParam.question.questionOriUrl;
                            argu.questionId = launchParam.question.questionId;
                            argu.questionType = launchParam.question.questionType;
                            ServiceRegistry.articleService.addQuestion(argu, new ResponseCallback<ServiceResponse>() {
                                @Override
                                public void onResult(ServiceResponse res, Exception exception) {
                                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), res, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
                                        // Recording success lets a later tap check again; a
                                        // failure remembers the server message so repeated taps do
                                        // not send the request again.
                                        checkStatus = 0;
                                        openSolventEvaluation(getHostActivity(), true);
                                        AppBootstrap.appRuntime.eventBus.post(62, launchParam.question.questionOriUrl);
                                    } else {
                                        checkStatus = 1;
                                        if (res != null && null != res.message) {
                                            lastErrorMessage = res.message;
                                        }
                                    }

                                }
                            });
                        }
                    }
                });
            } else {
                showLongToast(lastErrorMessage);
            }
        } else {
            // Content loaded by solvingHelper that was never checked only has its title saved
            // again before event 62 and the evaluation book.
            contentView.saveTitleAgain(contentId, new BoolValueCallback<String>() {
                @Override
                public void onResult(boolean success, String contentId) {
                    if (success) {
                        AppBootstrap.appRuntime.eventBus.post(62, null);
                        openSolventEvaluation(getHostActivity(), true);
                    }
                }
            });
        }
    }

    /**
     * Picks how to publish a video show. When agcShowContentId is set, a non-null agcShowId means
     * an AgcShow that is republished from its source id, and a null one means an EduShow whose
     * detail is fetched first for its id. With no content id, a null agcShowId creates a new show
     * and any other value republishes. Every path except creation asks for confirmation, and
     * cancelling stops the flow.
     */
    private void publishShow() {
        if (launchParam.videoShow.agcShowContentId != null) {
            final eContentType contentType = launchParam.videoShow.agcShowId != null ? eContentType.AgcShow : eContentType.EduShow;
            if (contentType == eContentType.EduShow) {
                final String sourceContentId = launchParam.videoShow.agcShowContentId;
                confirmReplaceShow(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        ServiceRegistry.questionService.getShowDetail(sourceContentId, contentType, null, new ResponseCallback<GetShowDetailResponse>() {
                            @Override
                            public void onResult(GetShowDetailResponse getShowDetailResponse, Exception exception) {
                                if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), getShowDetailResponse, exception)) {
                                    // Without show details nothing is published and the activity
                                    // stays open.
                                    if (getShowDetailResponse.showDetails != null) {
                                        publishShowFromContent(getShowDetailResponse.showDetails.id);
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                confirmReplaceShow(new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        publishShowFromSource(launchParam.videoShow.agcShowId);
                    }
                });
            }

        } else if (launchParam.videoShow.agcShowId == null) {
            createCourseShow();
        } else {
            confirmReplaceShow(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    publishShowFromContent(launchParam.videoShow.agcShowId);
                }
            });
        }
    }

    /**
     * AgcShow launches create a new show when none exists; otherwise, after confirmation, they
     * update the existing show's title and content.
     */
    private void publishAgcShow() {
        if (launchParam.videoShow.agcShowId == null) {
            createCourseShow();
        } else {
            confirmReplaceShow(new BooleanFinishListener() {
                @Override
                public void onFinish(boolean bSuccess) {
                    publishShowWithId(launchParam.videoShow.agcShowContentId, launchParam.videoShow.agcShowId);
                }
            });
        }
    }

    /**
     * Installs the listener that hides each header button while the matching view state is
     * enabled, then sets the starting visibility. Audio, local-audio and write modes hide the
     * local-audio picker. Content without video hides it when the page list is empty, offers the
     * change button (plus page turning with more than one item) when audio exists, and hides both
     * for audio pages. Only content without audio or video shows it; video content hides it.
     */
    private void updateButtonVisibility() {
        if (contentView != null) {
            contentView.setOperateListener(new DoTaskContentView.OperateListener() {
                @Override
                public void onPlaybackEnabled(boolean visible) {
                    setViewVisible(pageTurnButton, !visible);
                }

                @Override
                public void onRecordingEnabled(boolean visible) {
                    setViewVisible(selectLocalAudioButton, !visible);
                }

                @Override
                public void onRecordButtonEnabled(boolean visible) {
                    setViewVisible(changeLocalAudioButton, !visible);
                }
            });
            boolean operate = createParam != null && (createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.audio
                    || createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.local_audio
                    || createParam.mSelectMediaMode == SelectMediaDialog.eSelectMediaMode.write);
            if (operate) {
                setViewVisible(selectLocalAudioButton, false);
            } else if (contentView.getAgcVideo() == null && !contentView.hasPageVideo2()) {
                // A null page list skips this check and falls through to the audio checks.
                if (contentView.getPageList() != null && contentView.getPageList().size() == 0) {
                    setViewVisible(selectLocalAudioButton, false);
                } else if (contentView.hasAudioUrl()) {
                    setViewVisible(selectLocalAudioButton, false);
                    setViewVisible(changeLocalAudioButton, true);
                    if (contentView.getItemCount() > 1) {
                        setViewVisible(pageTurnButton, true);
                    }
                } else if (contentView.hasAudioPage()) {
                    setViewVisible(selectLocalAudioButton, false);
                    setViewVisible(changeLocalAudioButton, false);
                } else {
                    setViewVisible(selectLocalAudioButton, true);
                }
            } else {
                setViewVisible(selectLocalAudioButton, false);
            }
        }
    }

    /**
     * Reached from a BackToBookView result; only fastStart launches open CreationActivity before
     * finishing.
     */
    private void backToBookView() {
        if (fastStart) {
            CreationActivity.start(getHostActivity());
        }
    }

    /**
     * Reads the action name from the "actiontype" extra and maps it onto eScoreActionType; only
     * BackToBookView is acted on, every other action is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null)
            return;

        String s = data.getStringExtra("actiontype");
        if (s == null) {
            return;
        }

        eScoreActionType type = eScoreActionType.valueOf(s);
        if (type == null) {
            return;
        }

        switch (type) {

            case BackToBookView: {
                backToBookView();
                finish();
            }
            break;
        }
    }

    /**
     * Shares one content item, choosing the video or creation share description by whether the
     * view holds a video; the preview-mode flag is passed for two separate parameters.
     */
    private void shareAgc(BaseActivity activity, boolean supportAssistant) {
        ShareUtils.shareContentDetails(
                activity,
                contentId,
                contentView.getContentTitle(),
                contentView.getPracticeIdPublic(),
                getContentType(),
                AppBootstrap.userSession.profile.nickname,
                SkinUtils.getString(contentView.getAgcVideo() != null ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE),
                AppBootstrap.subjectModelConfig.isHasAchievement(),
                supportAssistant,
                AppBootstrap.userSession.isPreviewMode(),
                AppBootstrap.userSession.isPreviewMode(),
                false,
                AppBootstrap.subjectModelConfig.needPoster(),
                AppBootstrap.userSession.profile.userId,
                "",
                false
        );
    }

    /**
     * Shares the current content through the list sharer. The flags from the agcType field are
     * fully recomputed from launchParam when one exists. Example: with launchParam null and
     * agcType null, showMaterial stays true. The material option is offered only to admins or
     * teachers.
     */
    private void shareByList(BaseActivity activity) {
        boolean showMaterial = true;
        if (agcType != null) {
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null && !(AppBootstrap.subjectModelConfig instanceof MathSubjectModel)) {
                showMaterial = false;
            }
        }
        boolean isMusicScore = agcType == com.quanevan.service.social.model.eAgcType.music_score;
        boolean isTutorial = agcType == com.quanevan.service.social.model.eAgcType.tutorial;
        if (launchParam != null) {
            showMaterial = true;
            if (launchParam.agcType != null) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null && !(AppBootstrap.subjectModelConfig instanceof MathSubjectModel)) {
                    showMaterial = false;
                }
            }
            isMusicScore = launchParam.agcType == eAgcType.music_score;
            isTutorial = launchParam.agcType == eAgcType.tutorial;
        }
        // The list holds exactly one entry, the current content with the field agcType.
        List<ShareParamter> paramterList = new ArrayList<>();
        paramterList.add(new ShareParamter(contentId, contentView.getContentTitle(), eContentType.Agc, agcType));
        ShareUtils.shareListBatch
                (
                        activity,
                        isMusicScore,
                        isTutorial,
                        AppBootstrap.userSession.isPreviewMode(),
                        showMaterial && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher()),
                        paramterList,
                        contentView.getContentTitle(),
                        contentView.getPracticeIdPublic(),
                        AppBootstrap.userSession.profile.nickname,
                        eContentType.Agc,
                        SkinUtils.getString(contentView.getAgcVideo() != null ? ContentShare.DESCRIPTION_S_PIN_SHARE : ContentShare.DESCRIPTION_C_ZUO_CHUANG_SHARE),
                        AppBootstrap.userSession.isPreviewMode(),
                        ""
                );
    }

    /**
     * Back is ignored while recording so an unfinished recording is not left behind.
     */
    @Override
    public void onBackPressed() {
        if (contentView != null && contentView.isRecordingNow()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen stays on for the whole editing session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        contentId = getIntent().getStringExtra(".ContentId");
        isPractise = getIntent().getBooleanExtra(".IS_PRACTISE", false);
        practiseTitle = getIntent().getStringExtra(".Practise_Title");
        // Read as a Serializable enum; it stays null when the extra is absent, and getAgcType then
        // falls back to launchParam.
        agcType = (eAgcType) getIntent().getSerializableExtra("kAgcType");
        if (getIntent().getSerializableExtra("kCreateNewAgcType") != null)
            wayCreationType = (eWayCreationType) getIntent().getSerializableExtra("kCreateNewAgcType");
        if (getIntent().getStringExtra("kCreateNewAgcTitle") != null)
            activityTitle = getIntent().getStringExtra("kCreateNewAgcTitle");
        launchParam = IntentUtils.getJsonExtraByClass(getIntent(), CreateAgcSource.class);
        sourceContent = IntentUtils.getJsonExtraByClass(getIntent(), SAgcContent.class);
        createParam = (CreateNewAgcParmeter) getIntent().getSerializableExtra("kCreateNewAgcParam");
        // createParam values are copied without checks, so a null title, type or way-creation type
        // here overrides the extras above; a null title simply leaves the computed header title in
        // place.
        if (createParam != null) {
            coursewareContentType = createParam.coursewareContentType;
            fastStart = createParam.fastStart;
            coursewareGroupId = createParam.coursewareGroupId;
            activityTitle = createParam.agcActivtyTtle;
            onlyOnePage = createParam.onlyOnePage;
            agcType = createParam.agcType;
            wayCreationType = createParam.wayCreationType;
            // A story book from the options becomes the launch source only when no JSON source was
            // given.
            if (createParam.storyBook != null && launchParam == null) {
                launchParam = new CreateAgcSource(createParam.storyBook);
            }
        }
        bgmUrl = getIntent().getStringExtra("kWorkBgm");
        bgmTitle = getIntent().getStringExtra("kWorkBgmTilte");
        isRedoAgcAlt = getIntent().getBooleanExtra("kISRedoAgc", false);
        // Reads the same extra as the line above.
        isRedoAgc = getIntent().getBooleanExtra("kISRedoAgc", false);
        String title = SkinUtils.getString(R.string.title_create_product);
        if (launchParam != null) {
            // Only solving and attached launches need a helper; the other kinds are handled by the
            // title chain below.
            switch (launchParam.from) {
                case eSolving:
                    if (TextUtils.isEmpty(launchParam.answerPath))
                        solvingHelper = new SolventLoader(launchParam.question);
                    else
                        solvingHelper = new SolventLoader(launchParam.question, launchParam.answerPath);
                    break;
                case eAttachedAgc:
                    attachedHelper = new PracticeTitleFormatter(launchParam.attachedAgc);
                    break;
            }
            // Branch order matters: solving is tested first, and a practise task is tested before
            // a story book, since neither of those constructors sets from.
            if (launchParam.from == eFrom.eSolving) {
                title = String.format(SkinUtils.getString(R.string.title_djtsl_enq_s), solvingHelper.getTitle());
            } else if ((launchParam.from == eFrom.eVideoShow || launchParam.from == eFrom.eAgcShow) && launchParam.videoShow != null) {
                title = String.format(SkinUtils.getString(R.string.title_djj_enq_s), launchParam.videoShow.title);
            } else if (launchParam.practiseTask != null) {
                title = String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), launchParam.practiseTask.getTitle());
                // A practise task reuses its earlier answer id and switches to CustomAnswer, so
                // the load below fetches that answer when the id is non-null.
                contentId = launchParam.contentId;
                contentType = eContentType.CustomAnswer;
            } else if (launchParam.storyBook != null) {
                title = String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), launchParam.storyBook.getTitle());
            } else if (launchParam.from == eFrom.eAttachedAgc && launchParam.attachedAgc != null) {
                title = attachedHelper.formatTitle();
            } else if (launchParam.from == eFrom.eUpateAgc) {
                contentId = launchParam.contentId;
                contentType = launchParam.contentType;
            }
        } else {
            // Without a launch source the title depends on the practise extras, and falls back to
            // a preview-mode courseware title or the default creation title.
            if (isPractise && !TextUtils.isEmpty(practiseTitle)) {
                title = String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), practiseTitle);
            } else if (!TextUtils.isEmpty(practiseTitle)) {
                title = practiseTitle;
            } else {
                title = AppBootstrap.userSession.isPreviewMode() ? SkinUtils.getString(R.string.title_creation_courseware) : SkinUtils.getString(R.string.title_create_product);
            }
        }
        // An explicit title from CreateNewAgcParmeter or startWithTitle overrides every computed title.
        title = !TextUtils.isEmpty(activityTitle) ? activityTitle : title;
        HeaderBarTitle headerBarTitle = new HeaderBarTitle(title);
        setHeaderWithBinder(headerBarTitle);
        // The three audio header buttons exist only when the subject config allows local music;
        // otherwise those fields stay null.
        if (AppBootstrap.subjectModelConfig.hasSelectLocalMusic) {
            selectLocalAudioButton = headerBarTitle.addStyledButton(SkinUtils.getString(R.string.button_select_local_audio), R.dimen.spinner_5_length_w);
            selectLocalAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Storage read permission is requested on every tap; the picker opens only
                    // when it is granted and the view exists.
                    PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {
                                    if (bSuccess && contentView != null) {
                                        contentView.showLocalAudioPickerStatic();
                                    }
                                }
                            });
                }
            });
            // Hidden at first; updateButtonVisibility or the load callback decides what to show
            // once the content is known.
            selectLocalAudioButton.setVisibility(View.GONE);
            changeLocalAudioButton = headerBarTitle.addRightFramedTextButton(
                    SkinUtils.getString(R.string.button_change_local_audio));
            pageTurnButton = headerBarTitle.addRightFramedTextButton(
                    SkinUtils.getString(R.string.button_reset_point_of_page_turning));
            setViewVisible(pageTurnButton, false);
            setViewVisible(changeLocalAudioButton, false);
            pageTurnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Page turning is blocked while recording.
                    if (contentView != null) {
                        if (contentView.isRecordingNow()) {
                            return;
                        }
                        contentView.openPageTurningActivity();
                    }
                }
            });
            changeLocalAudioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean bSuccess) {
                                    if (bSuccess && contentView != null) {
                                        contentView.showLocalAudioPickerStatic();
                                    }
                                }
                            });
                }
            });
        }
        headerBarTitle.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        // The label comes from the static value set by the launcher; solving and show launches
        // relabel it to submit further down.
        ColorFiltButton button = headerBarTitle.addStringButton(buttonTextRes);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Rapid repeated taps are dropped before any save starts.
                if (!ClickThrottle.tryClick()) {
                    return;
                }
                AppBootstrap.imageLoader.stop();
                // contentView is still null while existing content loads, so taps in that window
                // do nothing.
                if (contentView != null) {
                    // Submitting during a recording only shows one of two hints, chosen by whether
                    // the view's own submit control is visible.
                    if (contentView.isRecordingNow()) {
                        if (contentView.isSubmitVisible()) {
                            showLongToast(SkinUtils.getString(R.string.description_lywwc_qxtjlynr));
                        } else {
                            showLongToast(SkinUtils.getString(R.string.description_lyz_bktj));
                        }
                        return;
                    }
                    if (launchParam != null) {
                        if (launchParam.from == eFrom.eSolving) {
                            if (!hasPicturesReady()) {
                                return;
                            }
                            // An existing question whose edits are unsaved simply closes; only
                            // saved edits or a new question go through the check.
                            if (contentView.isContentSaved() || launchParam.question.isCreate) {
                                submitSolving();
                            } else {
                                finish();
                            }
                        } else if (launchParam.from == eFrom.eVideoShow) {
                            if (!hasPicturesReady()) {
                                return;
                            }
                            publishShow();
                        } else if (launchParam.from == eFrom.eAgcShow) {
                            if (!hasPicturesReady()) {
                                return;
                            }
                            publishAgcShow();
                        } else if (launchParam.from == eFrom.eAttachedAgc) {
                            saveAttachedAgc();
                        } else if (launchParam.practiseTask != null) {
                            // Preview mode can never submit a task answer.
                            if (AppBootstrap.userSession.isPreviewMode()) {
                                showLongToast(SkinUtils.getString(R.string.message_tst_preview_mode_cannt_commit_task));
                            } else {
                                if (!hasPicturesReady()) {
                                    return;
                                }
                                // Saved changes first ask for confirmation; unsaved ones just
                                // close.
                                if (contentView.isContentSaved()) {
                                    confirmSubmitTask(AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode());
                                } else {
                                    finish();
                                }
                            }
                        } else if (launchParam.storyBook != null) {
                            if (!hasPicturesReady()) {
                                return;
                            }
                            if (contentView.isContentSaved()) {
                                submitPractiseResult(launchParam.storyBook.getMediaId(), launchParam.storyBook.getID(), launchParam.storyBook.getTitle(), AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode());
                            } else {
                                finish();
                            }
                        } else if (launchParam.from == eFrom.eUpateAgc) {
                            // Update flow: a single page with audio asks for a name; saved content
                            // without valid audio breakpoints asks for page-turning points;
                            // anything else is submitted after the picture check.
                            contentId = launchParam.contentId;
                            if (contentView.getItemCount() == 1 && null != contentView.getAudio()) {
                                contentView.showRenameDialog(launchParam.agcType);
                            } else if (contentView.isContentSaved() && !contentView.hasValidAudioBreakpoints()) {
                                showPageTurnDialog();
                            } else {
                                if (!hasPicturesReady()) {
                                    return;
                                }
                                submitAgc(false, launchParam.agcType);
                            }
                        }
                    } else {
                        // Without a launch source the picture check runs first, then the same
                        // rename, page-turning and submit choice applies; video-only processing is
                        // requested only for practise launches in video-only subjects.
                        if (!hasPicturesReady()) {
                            return;
                        }
                        if (contentView.getItemCount() == 1 && null != contentView.getAudio()) {
                            contentView.showRenameDialog(agcType);
                        } else if (contentView.isContentSaved() && !contentView.hasValidAudioBreakpoints()) {
                            showPageTurnDialog();
                        } else {
                            submitAgc(isPractise && AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode(), agcType);
                        }
                    }
                }
            }
        });
        // Existing content is fetched before the view is built, so the header shows a loading
        // state and contentView stays null until the response arrives; on an error it stays null
        // for good.
        if (contentId != null) {
            showLoadingOnUi();
            ServiceRegistry.articleService.loadContentDetail(contentType, contentId, new ResponseCallback<AgcResponse>() {
                @Override
                public void onResult(AgcResponse response, Exception exception) {
                    dismissLoading();
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.message_tst_get_content))) {
                        // Task answers use the answer-style constructor, where video-only is taken
                        // from the loaded content or is false when none came back; other content
                        // uses the response's own way-creation type.
                        if (contentType == eContentType.CustomAnswer) {
                            contentView = new DoTaskContentView(activity, true, false, response.content != null ? response.content.onlyVideo : false, contentId, isPractiseMode(), null, response.content, false, bgmUrl, bgmTitle, isRedoAgc);
                            contentView.createViewIn(createFrameContainer());
                        } else {
                            contentView = new DoTaskContentView(activity, isPractiseMode(), contentId, response.content, onlyOnePage, response.content.wayCreationType, getAgcType(), contentId, bgmUrl, bgmTitle, coursewareContentType);
                            contentView.createViewIn(createFrameContainer());
                        }
                        contentView.setOperateListener(new DoTaskContentView.OperateListener() {
                            @Override
                            public void onPlaybackEnabled(boolean visible) {
                                setViewVisible(pageTurnButton, !visible);
                            }

                            @Override
                            public void onRecordingEnabled(boolean visible) {
                                setViewVisible(selectLocalAudioButton, !visible);
                            }

                            @Override
                            public void onRecordButtonEnabled(boolean visible) {
                                setViewVisible(changeLocalAudioButton, !visible);
                            }
                        });
                        // The same visibility rules as updateButtonVisibility, applied to loaded
                        // content: the picker is shown only when pages exist and the content has
                        // no audio and no video.
                        if (contentView.hasAudioUrl()) {
                            setViewVisible(selectLocalAudioButton, false);
                            setViewVisible(changeLocalAudioButton, true);
                            if (contentView.getItemCount() > 1) {
                                setViewVisible(pageTurnButton, true);
                            }
                        } else if (contentView.hasAudioPage()) {
                            setViewVisible(selectLocalAudioButton, false);
                            setViewVisible(changeLocalAudioButton, false);
                        } else if (contentView.getPageList() != null && contentView.getPageList().size() > 0 && !contentView.hasAudioUrl() && !contentView.hasAudioPage() && contentView.getAgcVideo() == null && !contentView.hasPageVideo2()) {
                            setViewVisible(selectLocalAudioButton, true);
                        } else if (contentView.getAgcVideo() != null || contentView.hasPageVideo2()) {
                            setViewVisible(selectLocalAudioButton, false);
                        }
                    }
                }
            });
        } else {
            // No content id, so the view is built at once from the launch data, except for the
            // solving case, which loads asynchronously.
            if (launchParam != null) {
                if (launchParam.practiseTask != null) {
                    contentView = new DoTaskContentView(activity, true, false, AppBootstrap.subjectModelConfig.isPracticeOnlyHasVideoMode(), launchParam.contentId, isPractiseMode(), null, null, false, bgmUrl, bgmTitle, isRedoAgc);
                    contentView.createViewIn(createFrameContainer());
                } else if (launchParam.from == eFrom.eSolving && solvingHelper != null && !TextUtils.isEmpty(launchParam.question.questionId)) {
                    SkinUtils.setText(button, R.string.button_submit);
                    solvingHelper.load(getHostActivity(), new PairCallback<String, DoTaskContentView>() {
                        @Override
                        public void onResult(String contentId, DoTaskContentView presenter) {
                            if (presenter != null) {
                                CreateAgcActivity.this.contentId = contentId;
                                contentView = presenter;
                                contentView.setEditHelper(new HomeworkTaskOptions(contentView, contentView.getContentManagerPublic(), launchParam.question, isRedoAgc));
                                contentView.createViewIn(createFrameContainer());
                                // Needed because the updateButtonVisibility call at the end of
                                // this branch ran while contentView was still null and did
                                // nothing.
                                updateButtonVisibility();
                            } else {
                                // A load that returns no view closes the editor.
                                finish();
                            }
                        }
                    });
                } else if (launchParam.from == eFrom.eVideoShow || launchParam.from == eFrom.eAgcShow) {
                    SkinUtils.setText(button, R.string.button_submit);
                    VideoShow show = launchParam.videoShow;
                    // Null image paths make buildContent return video-only content made from the
                    // show's video and thumbnail.
                    SAgcContent content = buildContent(show.videoPath, show.thumbnailPath, null);
                    contentView = new DoTaskContentView(activity, content, eContentType.AgcShow);
                    contentView.setEditHelper(new VideoRecordAction(contentView, contentView.getContentManagerPublic(), launchParam.videoShow, isRedoAgc));
                    contentView.createViewIn(createFrameContainer());
                } else if (launchParam.from == eFrom.eAttachedAgc) {
                    contentView = new DoTaskContentView(getHostActivity(), launchParam.attachedAgc.content, eContentType.Agc);
                    contentView.setEditHelper(new AttachMenuPresenter(contentView, contentView.getContentManagerPublic(), launchParam.attachedAgc, bgmUrl, bgmTitle, isRedoAgc));
                    contentView.createViewIn(createFrameContainer());
                } else {
                    contentView = new DoTaskContentView(activity, isPractiseMode(), null, sourceContent, onlyOnePage, eWayCreationType.all, getAgcType(), contentId, bgmUrl, bgmTitle, coursewareContentType);
                    contentView.createViewIn(createFrameContainer());
                }
            } else {
                // Options are optional here: without createParam the media mode is null and the
                // extras decide type and way of creation.
                contentView = new DoTaskContentView(activity, isPractiseMode(), null, sourceContent, (createParam != null ? createParam.mSelectMediaMode : null), onlyOnePage, wayCreationType, getAgcType(), coursewareGroupId, contentId, bgmUrl, bgmTitle, coursewareContentType);
                contentView.createViewIn(createFrameContainer());
            }
            updateButtonVisibility();
        }
        registerEventListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getHostActivity() != null && AppBootstrap.isReleaseBuild) {
            // Event 81 is posted on every resume in release builds only.
            AppBootstrap.appRuntime.eventBus.post(81, null);
        }
        // Each resume forwards to the view's onDestroy3 hook when the view exists.
        if (contentView != null)
            contentView.onDestroy3();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view's onStart3 hook runs on every stop, and event 80 is posted unless the activity
        // is finishing.
        if (contentView != null)
            contentView.onStart3();

        if (getHostActivity() != null && !isFinishing()) {
            AppBootstrap.appRuntime.eventBus.post(80, null);
        }

    }

    /**
     * Renames the existing content, adopts the id the callback returns, then points the show at
     * that content; publishResult reports the launch's agcShowId. Any failure stops before
     * publishing.
     */
    private void publishShowWithId(final String publishContentId, final String showId) {
        contentView.updateTitle(publishContentId, launchParam.videoShow.title, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    ServiceRegistry.questionService.updateContent(showId, contentId, eContentType.AgcShow, launchParam.videoShow.title, null, null, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
                                publishResult(launchParam.videoShow.agcShowId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the content under the show title, then attaches the returned id to the given show and
     * publishes; a failed save stops the chain with no message from this code.
     */
    private void publishShowFromContent(final String showId) {
        contentView.saveTitle(launchParam.videoShow.title, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    ServiceRegistry.questionService.updateContent(showId, CreateAgcActivity.this.contentId, eContentType.AgcShow, launchParam.videoShow.title, null, null, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
                                publishResult(launchParam.videoShow.agcShowId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Saves the content, then creates a new show linked to the video's source content; the new
     * show id from the response is what publishResult reports.
     */
    private void createCourseShow() {
        contentView.saveTitle(launchParam.videoShow.title, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = contentId;
                    ServiceRegistry.questionService.createShow(contentId, eContentType.AgcShow, launchParam.videoShow.title, launchParam.videoShow.sourceContentId, launchParam.videoShow.sourceContentType, new ResponseCallback<CreateContentResponse>() {
                        @Override
                        public void onResult(CreateContentResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorInActivity(response, exception, SkinUtils.getString(com.quanevan.service.R.string.message_tst_create_courseshow))) {
                                publishResult(response.id);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Submits a story-book practice. The recorder takes the lesson id and content type from the
     * story book when launchParam.contentId is null, which is always the case for the story-book
     * constructor, and from the practise task otherwise. The story book is then marked practised
     * with the saved id.
     */
    private void submitPractiseResult(String mediaId, String lessonId, String practiseTitle, boolean onlyVideo) {
        contentView.submitAgcContent(mediaId, lessonId, eAgcType.practice, practiseTitle, onlyVideo, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String savedContentId) {
                if (success && savedContentId != null) {
                    contentId = savedContentId;
                    showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
                    AppBootstrap.userSession.lessonRecorder.recordPractised(launchParam.contentId == null ? launchParam.storyBook.getLessonId() : launchParam.practiseTask.getLessonId(), contentView.getTotalPageCount(), launchParam.contentId == null ? launchParam.storyBook.getContentType() : launchParam.practiseTask.getContentType());
                    launchParam.storyBook.setPractised(getHostActivity(), true, savedContentId);
                }
            }
        });
    }

    /**
     * Saves the task answer, then submits it to the task; only when both succeed is the practice
     * recorded, the task marked practised and RESULT_OK set, which startPractise reports as true.
     * A failure at either step shows the same toast and the editor stays open.
     */
    private void submitPractise(final BVStoryPractiseTask practiseTask, String practiseContentId, boolean onlyVideo) {
        contentView.editTaskContent(practiseTask.getMediaId(), practiseTask.getLessonId(), eAgcType.practice, practiseContentId, practiseTask.getTitle(), onlyVideo, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, final String savedContentId) {
                if (success) {
                    contentId = savedContentId;
                    submitTaskAnswer(practiseTask, savedContentId, new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean bSuccess) {
                            if (bSuccess && savedContentId != null) {
                                AppBootstrap.userSession.lessonRecorder.recordPractised(launchParam.practiseTask.getLessonId(), contentView.getTotalPageCount(), launchParam.practiseTask.getContentType());
                                practiseTask.setPracticed(getHostActivity(), true);
                                setResult(Activity.RESULT_OK);
                            } else {
                                showToastById(R.string.message_tst_submission_failed);
                            }
                        }
                    });
                } else {
                    showToastById(R.string.message_tst_submission_failed);
                }
            }
        });
    }

    /**
     * Wraps the saved id in a custom CustomAnswer done-answer for the task's id and relays the
     * outcome; finishListener must not be null.
     */
    private void submitTaskAnswer(BVStoryPractiseTask practiseTask, String answerContentId, final BooleanFinishListener finishListener) {
        practiseTask.updateAnser(getHostActivity(),
                SElmAnswer.createUGCTaskDone(eContentType.CustomAnswer, eAnswerType.custom, practiseTask.getID(), answerContentId),
                new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean bSuccess) {
                        finishListener.onFinish(bSuccess);
                    }
                });
    }

    /**
     * Cancel does nothing; confirm submits the launch's practise task against the launch content
     * id.
     */
    private void confirmSubmitTask(final boolean onlyVideo) {
        MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
        messageDialog2.setTitleText(SkinUtils.getString(R.string.title_qrtj));
        messageDialog2.setMessageRes(R.string.message_dig_submit_assignment_tip);
        messageDialog2.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        messageDialog2.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                submitPractise(launchParam.practiseTask, launchParam.contentId, onlyVideo);
            }
        });
        messageDialog2.show();
    }

    /**
     * Launches with a JSON source and the default save label, then posts event 61 so an editor
     * already open closes.
     */
    public static void startWithSource(final BaseActivity activity, CreateAgcSource createAgcSource, final BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_b_cun;
        IntentUtils.putJsonExtra(intent, createAgcSource);
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (finishListener != null) {
                    finishListener.onFinish(resultCode == RESULT_OK);
                }
            }
        });
        AppBootstrap.appRuntime.eventBus.post(61, null);
    }

    /**
     * Like startWithSource, but the given title overrides every title onCreate would compute.
     */
    public static void startWithTitle(final BaseActivity activity, CreateAgcSource createAgcSource, String title, final BooleanFinishListener finishListener) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateAgcActivity.class, CreateAgcActivityPort.class));
        //如果外部调用，通过修改全局变量达到改变按钮文字效果
        buttonTextRes = R.string.button_b_cun;
        intent.putExtra("kCreateNewAgcTitle", title);
        IntentUtils.putJsonExtra(intent, createAgcSource);
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (finishListener != null) {
                    finishListener.onFinish(resultCode == RESULT_OK);
                }
            }
        });
        AppBootstrap.appRuntime.eventBus.post(61, null);
    }



    /**
     * Overload that delegates unchanged to startWithSource.
     */
    public static void startCreate(final BaseActivity activity, CreateAgcSource createAgcSource, final BooleanFinishListener finishListener) {
        startWithSource(activity, createAgcSource, finishListener);
    }



    /**
     * Overload that delegates unchanged to startWithTitle.
     */
    public static void startWithSource(final BaseActivity activity, CreateAgcSource createAgcSource, String title, final BooleanFinishListener finishListener) {
        startWithTitle(activity, createAgcSource, title, finishListener);
    }



    /**
     * Overload that delegates unchanged to startForResult.
     */
    public static void startCreate(BaseActivity activity, SAgcContent sourceAgcContent, CreateNewAgcParmeter createParam, ActivityResultDispatcher.ResultCallback callback) {
        startForResult(activity, sourceAgcContent, createParam, callback);
    }



    /**
     * Moves the one saved item into coursewareGroupId; the response is ignored, so a failed move
     * shows nothing.
     */
    public void saveToCoursewares(String savedContentId, eContentType savedContentType) {
        List<SCoursewares> list = new ArrayList<>();
        SCoursewares coursewares = new SCoursewares();
        coursewares.contentId = savedContentId;
        coursewares.contentType = savedContentType;
        list.add(coursewares);
        ServiceRegistry.coursewareService.moveCoursewares(coursewareGroupId, list, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception) {
            }
        });
    }

    /**
     * Options passed as a Serializable extra; onCreate copies its fields over the extras, so
     * fields a constructor leaves unset replace extra values with null or false.
     */
    public static class CreateNewAgcParmeter implements Serializable {

        /**
         * Package-private; it drives audio-mode validation in submitAgc and the initial header
         * buttons.
         */
        SelectMediaDialog.eSelectMediaMode mSelectMediaMode;
        public eCreateAgcArouterType createAgcOperationType;
        public List<String> bindUserList;
        public eCoursewareContentType coursewareContentType;
        public boolean fastStart;
        public String agcActivtyTtle; //创作标题
        public boolean onlyOnePage;  //是否只支持单图
        public String coursewareGroupId; // 创作完成后，直接添加到这个课件组中
        public BVStoryBook storyBook;
        public eAgcType agcType;
        public eWayCreationType wayCreationType;

        public CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode mSelectMediaMode) {
            this.mSelectMediaMode = mSelectMediaMode;
        }

        public CreateNewAgcParmeter(SelectMediaDialog.eSelectMediaMode mSelectMediaMode, eCoursewareContentType coursewareContentType) {
            this.mSelectMediaMode = mSelectMediaMode;
            this.coursewareContentType = coursewareContentType;
        }

        public CreateNewAgcParmeter(boolean fastStart, String coursewareGroupId, String agcActivtyTtle, boolean onlyOnePage, eAgcType agcType) {
            this.fastStart = fastStart;
            this.coursewareGroupId = coursewareGroupId;
            this.agcActivtyTtle = agcActivtyTtle;
            this.onlyOnePage = onlyOnePage;
            this.agcType = agcType;
        }
    }

    /**
     * Fetches share data for the current contentId, and on success shares it with the returned
     * title, URL, description, date and snapshot.
     */
    public void shareSolvent() {
        ServiceRegistry.shareService.getSolventShare(contentId, new ResponseCallback<SolventShareResponse>() {
            @Override
            public void onResult(SolventShareResponse solventShareResponse, Exception exception) {
                if(ErrorHandler.handleErrorInActivity(solventShareResponse, exception, SkinUtils.getString(R.string.title_jtzp))){
                    ShareUtils.shareGroupContent(getHostActivity(),
                            contentId,
                            solventShareResponse.getTitle(),
                            solventShareResponse.getShareUrl(),
                            eContentType.Solvent,
                            solventShareResponse.getDesc(),
                            solventShareResponse.getShareDate(),
                            solventShareResponse.getSnapshotUrl());
                }
            }
        });
    }

    /**
     * Precedence: any question means Solvent; attached content means Agc; any other launch source
     * without a story book, such as a show, practise or update, means CustomAnswer; a story book
     * or no launch source means Agc.
     */
    private eContentType getContentType() {
        if (launchParam != null && launchParam.question != null) {
            return eContentType.Solvent;
        }
        if (launchParam != null && launchParam.from == eFrom.eAttachedAgc) {
            return eContentType.Agc;
        }
        if (launchParam != null && launchParam.storyBook == null) {
            return eContentType.CustomAnswer;
        }
        return eContentType.Agc;
    }

    /**
     * Either way the content goes through shareAgc with assistant support off.
     */
    public void shareAgcDirect(boolean isPractise, BaseActivity activity) {
        //视频页
        if (contentView.getAgcVideo() != null && !TextUtils.isEmpty(contentView.getAgcVideo().srcOssUrl) && contentView.hasPageVideo2()) {
            shareAgc(activity, false);
            return;
        }
        shareAgc(activity, false);
    }

    /**
     * Cancel closes the dialog; the other button opens the page-turning editor when the view
     * exists.
     */
    public void showPageTurnDialog() {
        MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
        messageDialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog2.setMessageText(SkinUtils.getString(R.string.description_change_music_image_content_need_set_page_turning_point));
        messageDialog2.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog2.addDefaultButton(SkinUtils.getString(R.string.button_set_point_of_page_turning), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                if (contentView != null) {
                    contentView.openPageTurningActivity();
                }
            }
        });
        messageDialog2.show();
    }

    /**
     * Close handling: ignored while recording. A question with non-empty saved or new content
     * shows a not-finished message and stays; a show with content does the same. Every other case
     * stops image loading and closes.
     */
    @Override
    public void onDismiss2() {
        if (contentView != null && contentView.isRecordingNow()) {
            return;
        }
        if (launchParam != null) {
            if (launchParam.question != null) {
                if (contentView != null && !contentView.isContentEmpty() && (contentView.isContentSaved() || launchParam.question.isCreate)) {
                    MessageDialog.showWithStringRes(getHostActivity(), R.string.message_solution_method_not_done_yet);
                } else {
                    super.onDismiss2();
                }
            } else if (launchParam.videoShow != null) {
                if (!contentView.isContentEmpty()) {
                    MessageDialog.showWithStringRes(getHostActivity(), R.string.message_explain_not_done_yet);
                } else {
                    super.onDismiss2();
                }
            } else {
                AppBootstrap.imageLoader.stop();
                super.onDismiss2();
            }
        } else {
            AppBootstrap.imageLoader.stop();
            super.onDismiss2();
        }
    }

    /**
     * Saves onto the attached item, using its subtitle as the target and falling back to the
     * common type when none was given; contentId is overwritten even on failure, and only success
     * records the attachment and opens the evaluation book.
     */
    private void saveAttachedAgc() {
        contentView.saveContentTo(launchParam.attachedAgc.subtitle,
                launchParam.attachedAgc.contentType,
                launchParam.agcType == null ? com.quanevan.service.social.model.eAgcType.common : launchParam.agcType,
                launchParam.attachedAgc.title,
                new BoolValueCallback<String>() {
                    @Override
                    public void onResult(boolean success, String contentId) {
                        CreateAgcActivity.this.contentId = contentId;
                        if (success) {
                            AppBootstrap.userSession.lessonRecorder.recordAttached(launchParam.attachedAgc.subtitle,
                                    contentView.getContentType(),
                                    contentType);
                            openAttachedEvaluation();
                        }
                    }
                });
    }

    /**
     * Re-saves the title on the show's existing content and keeps that content id rather than the
     * one returned, then updates the show and publishes.
     */
    private void publishShowFromSource(final String showId) {
        contentView.saveTitleAgain(launchParam.videoShow.agcShowContentId, new BoolValueCallback<String>() {
            @Override
            public void onResult(boolean success, String contentId) {
                if (success) {
                    CreateAgcActivity.this.contentId = launchParam.videoShow.agcShowContentId;
                    ServiceRegistry.questionService.updateContent(showId, CreateAgcActivity.this.contentId, eContentType.AgcShow, launchParam.videoShow.title, null, null, new ResponseCallback<ServiceResponse>() {
                        @Override
                        public void onResult(ServiceResponse response, Exception exception) {
                            if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_q_qiu))) {
                                publishResult(launchParam.videoShow.agcShowId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The listener is called, always with true, only when the user confirms; cancel leaves it
     * uncalled, so the calling flow ends.
     */
    private void confirmReplaceShow(final BooleanFinishListener finishListener) {
        MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
        messageDialog2.setTitle(R.string.title_cxtjjj);
        messageDialog2.setMessageRes(R.string.meesage_warin_to_replace_old_show);
        messageDialog2.addCancelRes(R.string.button_q_xiao);
        messageDialog2.addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                finishListener.onFinish(true);
            }
        });
        messageDialog2.show();
    }

    /**
     * The field from extras or options wins; otherwise the launch source's type is used, and null
     * when there is neither.
     */
    private eAgcType getAgcType() {
        if (agcType != null) {
            return agcType;
        }
        return launchParam != null ? launchParam.agcType : null;
    }
}
