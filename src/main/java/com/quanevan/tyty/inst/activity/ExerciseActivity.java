/*
 * Hosts a web exercise page in an X5-based web view and links it to native features through a
 * JavaScript bridge named "exercise". The page calls the bridge to submit answers, close, share,
 * open review screens or start making a solution, and the activity answers by finishing with a
 * result, sharing, or showing a menu of capture modes. The menu's handlers collect photos,
 * drawings or video for the current question and pass it to CreateAgcActivity or
 * RecordingVideoActivity. A shared QuestionDraft holds the question most recently sent by the
 * page, and its id can be pushed back into the page with setVal.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardAdjuster;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.books.WrongBookH5Activity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.SelectTypeDialog;

import review.EventCodes;

import app.doodle.DoodleSession;

import app.share.ShareUtils;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.widget.ImageLoader;
import app.widget.SolventBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExerciseActivity extends BaseActivity {

    /**
     * Holds the question fields from the latest make-solution call from the page; only
     * onMakeSolventNew assigns questionType, while onMakeSolvent keeps whatever type was already
     * stored.
     */
    public static final class QuestionDraft {
        public String contentId;
        public String questionId;
        public String questionUrl;
        public String thumbnailUrl;
        public String title;
        public eQuestionType questionType;
    }

    /**
     * Launch arguments, passed as a Serializable intent extra; every constructor turns a null
     * contentType into Exam, and the shorter ones leave taskId, mWorkCellType and snapshotUrl
     * null.
     */
    public static class Parameter implements Serializable {
        public String url;
        public eContentType contentType;
        public String taskId;
        public eWorkcellType mWorkCellType;
        /**
         * Used only as the image when sharing non-word-practice content in onShare3.
         */
        public String snapshotUrl;

        public Parameter(String url, eContentType contentType, String taskId, eWorkcellType cellType, String snapshotUrl) {
            this.url = url;
            this.contentType = contentType == null ? eContentType.Exam : contentType;
            this.taskId = taskId;
            this.mWorkCellType = cellType;
            this.snapshotUrl = snapshotUrl;
        }

        public Parameter(String url, eContentType contentType, String taskId, eWorkcellType cellType) {
            this.url = url;
            this.contentType = contentType == null ? eContentType.Exam : contentType;
            this.taskId = taskId;
            this.mWorkCellType = cellType;
        }

        public Parameter(String url, eContentType contentType) {
            this.url = url;
            this.contentType = contentType == null ? eContentType.Exam : contentType;
        }
    }

    /**
     * Created in onCreate only after the url check passes, so it stays null when the activity
     * finishes early; onDestroy and onKeyDown check for that.
     */
    X5WebHelper examWebController;

    /**
     * Attached to the exercise web view in onCreate and detached in onDestroy.
     */
    private KeyboardAdjuster jsBridge;


    private ColorFiltImageView backButton;

    /**
     * Shared by the bridge callbacks and pushQuestionIdToWeb, so the question id sent back to the
     * page is the one from the most recent make-solution call.
     */
    private QuestionDraft questionDraft = new QuestionDraft();
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Used only to build video thumbnails in uploadVideo.
     */
    private ImageLoader videoUploader = new ImageLoader();
    /**
     * Set with answerContentId by onSubmit2; finishWithResult reads both to decide whether to
     * report a result.
     */
    private boolean answerSubmitted;
    private String answerContentId;
    private Parameter parameter;
    private ViewStub webViewStub;

    /**
     * Stores the parameter under ".kParameter", the key onCreate reads, and starts whichever class
     * VersionSwitch.pickClassByVersion returns for result delivery through the dispatcher.
     */
    public static void launch(ActivityResultDispatcher activityResultHelper, Parameter parameter, ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(activityResultHelper.getActivity(), VersionSwitch.pickClassByVersion(ExerciseActivity.class, ExerciseActivity_V.class));
        intent.putExtra(".kParameter", parameter);
        activityResultHelper.startForResult(intent, resultCallback);
    }

    /**
     * Sets result code 10 with the submitted content id only after a submit; otherwise no result
     * is set here before finishing.
     */
    private void finishWithResult() {
        if (answerSubmitted) {
            Intent intent = new Intent();
            intent.putExtra("kAnswerContentId", answerContentId);
            setResult(10, intent);
        }
        this.finish();
    }

    private void initBackButton() {
        backButton = (ColorFiltImageView) findViewById(R.id.lessonlist_back_btn);
        backButton.setOnClickListener(this::onBackClick);
    }

    /**
     * The on-screen back button finishes directly without finishWithResult, so a submitted answer
     * id is not sent back this way.
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any WebView is created so the whole page can be drawn, not only its
        // visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.layout_exercise);
        initBackButton();
        parameter = (Parameter) getIntent().getSerializableExtra(".kParameter");

        // A missing parameter or empty url ends the activity at once; word practice gets its own
        // toast, and every other case, including a null parameter, gets the exam message.
        if (parameter == null || TextUtils.isEmpty(parameter.url)) {

            if (parameter != null && parameter.contentType == eContentType.WordPractice) {
                ToastUtils.showResToast(getHostActivity(), R.string.message_tst_word_deleted_warning);
            } else {
                ToastUtils.showResToast(getHostActivity(), R.string.message_tst_exam_deleted_warning);
            }
            finish();
            return;
        }

        webViewStub = findView2(R.id.examin_webview_vs);
        examWebController = new X5WebHelper(getHostActivity(), R.id.layout_examine, R.id.examin_webview, false);
        ClickTracker.loadUrl(examWebController, parameter.url);


        // When the page finishes loading, the native back button is hidden and back handling is
        // left to the page.
        examWebController.setFinishListener(this::hideBackButton);

        examWebController.addJavascriptInterface(new SolventBridge(new SolventBridge.SolventListener() {

            // Bridge methods are called from the page; those that change views or state wrap their
            // work in runOnUiThread.
            @Override
            public void onWebLoaded() {
                // Tells the page to start audio once it reports that it has loaded.
                examWebController.postLoadUrl("javascript:playVoice()");
            }

            @Override
            public void onWrongBook() {
                WrongBookH5Activity.start((BaseActivity) activityResultHelper.getActivity());
            }

            // Takes fields as separate arguments; a qiniuKey that is empty or the text "null"
            // becomes a null thumbnail, and the menu opens only when a question url was given.
            @Override
            public void onMakeSolvent(String contentId, String questionId, String questionUrl, String title, String qiniuKey) {
                questionDraft.contentId = contentId;
                questionDraft.questionId = questionId;
                questionDraft.questionUrl = questionUrl;
                questionDraft.thumbnailUrl = nullIfEmpty(qiniuKey);
                questionDraft.title = title;

                if (questionDraft.questionUrl != null) {
                    Question q = new Question();
                    q.title = questionDraft.title;
                    q.questionId = questionDraft.questionId;
                    q.questionOriUrl = questionDraft.questionUrl;
                    q.questionType = questionDraft.questionType;

                    showQuestionTypeMenu(q);
                }
            }


            // Expects "key,questionId,type"; fewer than three fields are ignored, an empty type
            // means xkb, and any other value must match an eQuestionType name or valueOf throws.
            @Override
            public void onGetSolventNew(String params) {
                String[] items = params.split(",");
                if (items.length < 3) {
                    return;
                }
                if (TextUtils.isEmpty(items[2])) {
                    openReviewOf(items[0], items[1], eQuestionType.xkb);
                } else {
                    eQuestionType qType = eQuestionType.valueOf(items[2]);
                    openReviewOf(items[0], items[1], qType);
                }

            }

            // Same work as onMakeSolvent from one comma-joined string, but also sets the question
            // type: for example "c1,q7,/a.png,Title,null,xkb" stores a null thumbnail and type
            // xkb. Titles or paths containing commas shift the fields.
            @Override
            public void onMakeSolventNew(String params) {//contentId, quesId, quesFilePath, quesTitle, qiniuKey, questionType
                String[] items = params.split(",");
                if (items.length < 6) {
                    return;
                }
                questionDraft.contentId = items[0];
                questionDraft.questionId = items[1];
                questionDraft.questionUrl = items[2];
                questionDraft.title = items[3];
                questionDraft.thumbnailUrl = nullIfEmpty(items[4]);
                if (TextUtils.isEmpty(items[5])) {
                    questionDraft.questionType = eQuestionType.xkb;
                } else {
                    questionDraft.questionType = eQuestionType.valueOf(items[5]);
                }

                if (questionDraft.questionUrl != null) {
                    Question q = new Question();
                    q.title = questionDraft.title;
                    q.questionId = questionDraft.questionId;
                    q.questionOriUrl = questionDraft.questionUrl;
                    q.questionType = questionDraft.questionType;

                    showQuestionTypeMenu(q);
                }
            }


            @Override
            public void onGoBack3() {
                runOnUiThread(() -> finishWithResult());
            }

            // Empty share codes are dropped. Word practice loads share data from the album
            // service; other content asks the share service and replaces "${taskType}" in the
            // title with the task type's name.
            @Override
            public void onShare3(final String shareCode) {
                runOnUiThread(() -> {
                    if (TextUtils.isEmpty(shareCode)) {
                        return;
                    }
                    if (parameter.contentType == eContentType.WordPractice) {
                        ServiceRegistry.albumService.getShareUserExam(shareCode, (WordshareResponse, exception) -> {
                            // The share sheet opens only when ErrorHandler.handleResponse accepts
                            // the response and the exception.
                            if (ErrorHandler.handleResponse(getHostActivity(), WordshareResponse, exception, "", false, false)) {
                                ShareUtils.shareExamResult(getHostActivity(), WordshareResponse.dataInfo.id, parameter.contentType,
                                        WordshareResponse.dataInfo.title, WordshareResponse.dataInfo.description, WordshareResponse.dataInfo.snapshotUrl, shareCode, "");
                            }
                        });
                    } else {
                        ServiceRegistry.shareService.getProductShare(shareCode, parameter.contentType, parameter.taskId, ((productShareResponse, exception) -> {
                            if (ErrorHandler.handleResponse(getHostActivity(), productShareResponse, exception, "", false, false)) {
                                ShareUtils.shareAgcContent(getHostActivity(), shareCode, productShareResponse.productShare.shareTitle.replace("${taskType}",
                                        eTaskType.getTypeName(productShareResponse.productShare.taskType)), parameter.snapshotUrl, parameter.contentType, parameter.taskId, productShareResponse.productShare.shareDesc);
                            }
                        }));
                    }
                });

            }

            @Override
            public void onSaveImage(String shareTitle) {
            }

            @Override
            public void onSubmitBack() {
            }

            // Records the submitted content id for finishWithResult and posts ANSWER_SUBMITTED on
            // the app event bus.
            @Override
            public void onSubmit2(String contentId) {
                runOnUiThread(() -> {
                    answerContentId = contentId;
                    answerSubmitted = true;
                    AppBootstrap.appRuntime.eventBus.post(EventCodes.ANSWER_SUBMITTED, null);

                });
            }

            @Override
            public void onClose() {
                runOnUiThread(() -> finishWithResult());
            }

            // The older review entry passes a null question type to the review screen.
            @Override
            public void onGetSolvent(String qiniukey, String questionId) {
                openReviewOf(qiniukey, questionId,null);
            }


        }), "exercise");

        // When callback 62 fires, the draft's question id is sent to the page.
        registerCallback(62, (code, params) -> pushQuestionIdToWeb(code, params));

        X5WebView wv = findView2(R.id.examin_webview);
        jsBridge = new KeyboardAdjuster();
        jsBridge.attach(this, wv);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (examWebController != null) {
            examWebController.destroyWebView();
        }
        if (jsBridge != null) {
            jsBridge.detach();
        }
    }

    /**
     * Back is always consumed while a web view exists, and the page's androidTrunBack handles it;
     * only after a load error does the default back behavior run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the page handles back navigation itself unless loading failed
            if (examWebController != null && examWebController.getWebView() != null) {
                if (examWebController.errorOccurred) {
                    return super.onKeyDown(keyCode, event);
                }
                ClickTracker.loadUrl(examWebController.getWebView(), "javascript:androidTrunBack()");
            }
            // Also consumes back when there is no controller or web view.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Video recording mode: opens RecordingVideoActivity for the question.
     */
    private void onRecordVideoClick(Question q, View view) {
        ClickTracker.onClick(view);
        startRecording(q);
    }

    /**
     * Starts an empty doodle session; the drawn image comes back as a single-path list.
     */
    private void onDrawBoardClick(Question q, View view) {
        ClickTracker.onClick(view);
        DrawingBoardActivity.start(getHostActivity(), new DoodleSession(null, null), (code, params) -> onImagePicked(q, code, params));
    }

    private void onImagePicked(Question q, int code, DoodleSession result) {
        if (result != null) {
            List<String> paths = new ArrayList<>();
            paths.add(result.imagePath);
            attachImages(q, paths);
        }
    }

    /**
     * Lets the user pick up to MediaSelector.defaultMaxCount() images.
     */
    private void onMultiImageClick(Question q, View view) {
        ClickTracker.onClick(view);
        MediaSelector.getInstance().setMaxCount(MediaSelector.defaultMaxCount()).pickImages(getHostActivity(), result -> onImagesSelected(q, result));
    }

    private void onImagesSelected(Question q, List<String> paths) {
        if (paths != null) {
            attachImages(q, paths);
        }
    }

    /**
     * Records with CameraActivity's record type and maximum duration only if camera permission was
     * granted; a null path from the camera is ignored.
     */
    private void startCamera(Question q, boolean granted) {
        if (granted) {
            CameraActivity.startRecord(getHostActivity(), CameraActivity.getRecordType(), CameraActivity.getMaxDuration(), (path) -> onCameraImageCaptured(q, path));
        }
    }

    private void onCameraImageCaptured(Question q, String path) {
        if (path != null) {
            uploadVideo(q, path);
        }
    }

    /**
     * Despite the name, this opens the video picker limited to CameraActivity's maximum duration,
     * and the chosen path goes through uploadVideo.
     */
    private void onSinglePhotoClick(Question q, View view) {
        ClickTracker.onClick(view);
        MediaSelector.getInstance().setMaxDuration(CameraActivity.getMaxDuration()).pickVideo(getHostActivity(), (path) -> onAlbumImageSelected(q, path));
    }

    private void onAlbumImageSelected(Question q, String path) {
        if (path != null) {
            uploadVideo(q, path);
        }
    }

    /**
     * Asks for camera permission before recording; a denial does nothing.
     */
    private void onCameraPermissionClick(Question q, View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.request(getHostActivity(), new String[]{Manifest.permission.CAMERA}, granted -> startCamera(q, granted));
    }

    /**
     * Asks for camera permission before taking a single photo; a denial does nothing.
     */
    private void onCameraPhotoClick(Question q, View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.request(getHostActivity(), new String[]{Manifest.permission.CAMERA}, granted -> startMediaPicker(q, granted));
    }

    private void startMediaPicker(Question q, boolean granted) {
        if (granted) {
            MediaSelector.getInstance().takePhoto(getHostActivity(), (result) -> onPhotoPicked(q, result));
        }
    }

    private void onPhotoPicked(Question q, String path) {
        if (path != null) {
            List<String> paths = new ArrayList<>();
            paths.add(path);
            attachImages(q, paths);
        }
    }

    /**
     * Replaces the question's image list with the given paths and opens CreateAgcActivity, whose
     * result is ignored.
     */
    private void attachImages(Question q, List<String> paths) {
        q.imgPaths = paths;
        CreateAgcActivity.startWithSource(getHostActivity(), new CreateAgcActivity.CreateAgcSource(q), (code)->{});
    }

    /**
     * Builds three groups: the first records or picks video, the second uses pictures from the
     * gallery, camera or drawing board, and the third records a video. Each handler gets the same
     * Question object.
     */
    private void showQuestionTypeMenu(final Question q) {
        final SelectTypeDialog selectTypeDialog = new SelectTypeDialog(getHostActivity());
        SelectTypeDialog.OptionGroup og1 = selectTypeDialog.addOptionGroupRes(R.string.description_spms);
        og1.addItem(R.string.description_p_she, R.drawable.kjlx_ps, (v) -> onCameraPermissionClick(q, v)).addItem(R.string.description_s_pin, R.drawable.kjlx_sp, (v) -> onSinglePhotoClick(q, v));
        SelectTypeDialog.OptionGroup og2 = selectTypeDialog.addOptionGroupRes(R.string.description_hbms);
        og2.addItem(R.string.description_t_pian, R.drawable.kjlx_tp, (v) -> onMultiImageClick(q, v)).addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, (v) -> onCameraPhotoClick(q, v)).addItem(R.string.description_h_ban, R.drawable.kjlx_hb, (v) -> onDrawBoardClick(q, v));
        SelectTypeDialog.OptionGroup og3 = selectTypeDialog.addOptionGroupRes(R.string.description_lpms);
        og3.addItem(R.string.button_bblz, R.drawable.kjlx_lp, (v) -> onRecordVideoClick(q, v));
        selectTypeDialog.show();
    }

    /**
     * Loads a thumbnail for the video; the loading indicator is dismissed whether or not that
     * works, and CreateAgcActivity opens only on success with both paths set on the question.
     */
    private void uploadVideo(Question q, String path) {
        showLoadingOnUi();
        videoUploader.loadVideoThumb(path, (result, thumbnailPath) -> {
            dismissLoading();
            if (result) {
                q.videoPath = path;
                q.thumbnailPath = thumbnailPath;
                CreateAgcActivity.startWithSource(getHostActivity(), new CreateAgcActivity.CreateAgcSource(q), (code)-> {});
            }
        });
    }

    private void hideBackButton() {
        backButton.setVisibility(View.GONE);
    }

    /**
     * Opens the review screen for a question; its result is ignored.
     */
    private void openReviewOf(String qiniukey, String questionId, eQuestionType type) {
        CustomeHomeworkReviewActivity.startWithQuestionId(getHostActivity(), qiniukey, questionId, type, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int code, Intent data) {

            }
        });
    }

    private void startRecording(Question q) {
        RecordingVideoActivity.startWithQuestion(getHostActivity(), q, null);
    }

    /**
     * Treats the text "null" in any case like an empty string, since the page can send it for
     * absent values.
     */
    private String nullIfEmpty(String string) {
        if (TextUtils.isEmpty(string) || string.equalsIgnoreCase("null")) {
            return null;
        }
        return string;
    }

    /**
     * The callback's code and argument are unused; a null question id is sent as the text "null".
     */
    private void pushQuestionIdToWeb(int code, Object o) {
        ClickTracker.loadUrl(examWebController.getWebView(), "javascript:setVal('" + escapeJsString(String.valueOf(questionDraft.questionId)) + "')");
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
