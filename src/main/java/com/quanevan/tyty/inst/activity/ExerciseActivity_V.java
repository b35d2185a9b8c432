/*
 * Shows an exercise page from the launch parameter's URL in a web view and reacts to calls the
 * page makes through a JavaScript bridge. When the page asks for an answer, the question fields it
 * sends are stored in questionState. A menu then offers camera, album, drawing, photo or
 * recorded-video input, and most of these paths end by opening CreateAgcActivity with a Question
 * built from those fields. A submit call records the answer content id, and exiting returns that
 * id to the caller with result code 10. Share calls fetch share data from remote services before
 * opening a share, and request code 62 pushes the current question id back into the page.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.ProductShareResponse;
import com.quanevan.service.social.model.ShareStudyClockRecordResponse;
import com.quanevan.service.social.model.eQuestionType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.common.tools.solvent.RecordingVideoActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.OptionDialog;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

import app.util.PermissionHelper;
import app.util.ToastUtils;

import app.widget.ImageLoader;
import app.widget.SolventBridge;
import app.widget.X5WebHelper;

import app.doodle.DoodleSession;

import review.EventCodes;
import app.share.ShareUtils;

/**
 * Launched through start(), which stores the parameter under ".kParameter" for onCreate to read
 * back.
 */
public class ExerciseActivity_V extends BaseActivity {

    /**
     * Created only in onCreate when the parameter has a URL and stays null otherwise, which is why
     * exitExercise checks it before destroying it.
     */
    X5WebHelper webView;
    private ExerciseActivity.Parameter parameter;
    /**
     * Set by handleSubmit; exitExercise calls setResult only when this is true, so leaving without
     * a submit sets no result here.
     */
    private boolean submitted;
    /**
     * Content id reported by the page on submit, returned to the caller under "kAnswerContentId".
     */
    private String answerContentId;
    /**
     * Latest question fields sent by the page, shared by the bridge callbacks and pushAnswerToWeb.
     * onMakeSolvent leaves questionType unchanged, so it keeps the type from an earlier
     * onMakeSolventNew or the draft's initial value.
     */
    private ExerciseActivity.QuestionDraft questionState = new ExerciseActivity.QuestionDraft();
    /**
     * Used by uploadMedia to build a video thumbnail before the create screen opens.
     */
    private ImageLoader uploader = new ImageLoader();

    /**
     * Starts from an empty DoodleSession; a non-null result image becomes a one-item list in
     * onDrawingBoardResult.
     */
    private void onDrawingBoardClicked(Question question, View view) {
        ClickTracker.onClick(view);
        DoodleSession session = new DoodleSession(null, null);
        DrawingBoardActivity.startDrawing(getHostActivity(), session,
                (index, result) -> ExerciseActivity_V.this.onDrawingBoardResult(question, index, result));

    }

    private void onRecordVideoClicked(Question question, View view) {
        ClickTracker.onClick(view);
        openRecordVideo(question);

    }

    /**
     * Captures with videoOption, so this camera path yields a video, unlike onTakePhotoClicked; a
     * denied permission does nothing.
     */
    private void openCameraIfGranted(Question question, boolean granted) {
        if (granted) {
            CameraActivity.startCapture(getHostActivity(), CameraActivity.captureOption(), CameraActivity.videoOption(),
                    path -> ExerciseActivity_V.this.onCameraImageSelected(question, path));
        }

    }

    /**
     * Asks for camera permission first; the capture starts only from the grant callback.
     */
    private void onCameraClicked(Question question, View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA},
                granted -> ExerciseActivity_V.this.openCameraIfGranted(question, granted));

    }

    /**
     * Picks a video whose duration is limited by videoOption; the chosen path goes through
     * uploadMedia just like a camera capture.
     */
    private void onAlbumClicked(Question question, View view) {
        ClickTracker.onClick(view);
        MediaSelector.getInstance()
                .setMaxDuration(CameraActivity.videoOption())
                .pickVideo(getHostActivity(), path -> ExerciseActivity_V.this.onAlbumImageSelected(question, path));

    }

    /**
     * Dismisses the loading shown by uploadMedia before checking the outcome, so it closes even
     * when no thumbnail is made. Video and thumbnail paths are written onto the question before
     * CreateAgcSource is built from it.
     */
    private void onVideoRecorded(Question question, String localPath, Boolean recorded, String thumbnailPath) {
        dismissLoading();
        if (recorded) {
            question.videoPath = localPath;
            question.thumbnailPath = thumbnailPath;
            CreateAgcActivity.startCreate(getHostActivity(), new CreateAgcActivity.CreateAgcSource(question),
                    result -> ExerciseActivity_V.onCreateAgcResult(result));
        }
    }

    /**
     * Wraps one photo path in a list so single photos share attachImages with multi-image picking;
     * a null path is ignored.
     */
    private void onSingleImagePicked(Question question, String path) {
        if (path != null) {
            List<String> list = new ArrayList<>();
            list.add(path);
            attachImages(question, list);
        }
    }

    private void onImagesSelected(Question question, List list) {
        if (list != null) {
            attachImages(question, list);
        }
    }

    /**
     * Static accessor that lets the bridge's anonymous listener read parameter.
     */
    static ExerciseActivity.Parameter getParameter(ExerciseActivity_V self) {
        return self.parameter;
    }

    /**
     * Replaces any earlier imgPaths on the question instead of appending to them, then opens the
     * create screen with that question.
     */
    private void attachImages(Question question, List<String> imgPaths) {
        question.imgPaths = imgPaths;
        CreateAgcActivity.startCreate(getHostActivity(), new CreateAgcActivity.CreateAgcSource(question),
                result -> ExerciseActivity_V.onAttachResult(result));
    }

    private static void onCreateAgcResult(boolean result) {
    }

    private void onTakePhotoClicked(Question question, View view) {
        ClickTracker.onClick(view);
        PermissionHelper.instance.requestPermissions(getHostActivity(), new String[]{Manifest.permission.CAMERA},
                granted -> ExerciseActivity_V.this.onPickCameraPermission(question, granted));

    }

    /**
     * Multi-image picking with the selector's default options; a null list is ignored in
     * onImagesSelected.
     */
    private void onPickImageClicked(Question question, View view) {
        ClickTracker.onClick(view);
        MediaSelector.getInstance()
                .setOptions(MediaSelector.defaultParameter())
                .pickImages(getHostActivity(), list -> ExerciseActivity_V.this.onImagesSelected(question, list));

    }

    /**
     * The type may be null, as passed by onGetSolvent; the review screen's result is ignored by
     * onReviewResult.
     */
    private void openHomeworkReview(String questionId, String questionTitle, eQuestionType type) {
        CustomeHomeworkReviewActivity.startWithQuestionId(getHostActivity(), questionId, questionTitle, type,
                (requestCode, intent) -> ExerciseActivity_V.onReviewResult(requestCode, intent));
    }

    /**
     * The loading shown here is dismissed only in onVideoRecorded, so the spinner closes when the
     * thumbnail callback runs.
     */
    private void uploadMedia(Question question, String path) {
        showLoadingOnUi();
        uploader.loadVideoThumb(path, (recorded, thumbnailPath) -> ExerciseActivity_V.this.onVideoRecorded(question, path, recorded, thumbnailPath));
    }

    /**
     * Runs for request code 62 as registered in onCreate; requestCode and data are unused, and
     * only the stored question id is sent to setVal. A null id becomes the text "null" through
     * String.valueOf.
     */
    private void pushAnswerToWeb(int requestCode, Object data) {
        // escape the id so it stays inside the JS string literal
        String escapedId = String.valueOf(questionState.questionId).replace("\\", "\\\\").replace("'", "\\'");
        String jsRequest = "javascript:setVal('" + escapedId + "')";
        ClickTracker.loadUrl(webView.getWebView(), jsRequest);
    }

    private static void onAttachResult(boolean result) {
    }

    /**
     * index is not used; only the session's image path is attached.
     */
    private void onDrawingBoardResult(Question question, int index, DoodleSession result) {
        if (result != null) {
            List<String> list = new ArrayList<>();
            list.add(result.imagePath);
            attachImages(question, list);

        }

    }

    private static void onReviewResult(int requestCode, Intent intent) {
    }

    /**
     * Photo path: the picked file goes straight to attachImages with no thumbnail step, unlike the
     * video paths.
     */
    private void onPickCameraPermission(Question question, boolean granted) {
        if (granted) {
            MediaSelector.getInstance()
                    .takePhoto(getHostActivity(), path -> ExerciseActivity_V.this.onSingleImagePicked(question, path));

        }

    }

    private void onCameraImageSelected(Question question, String path) {
        if (path != null) {
            uploadMedia(question, path);

        }

    }

    private void onAlbumImageSelected(Question question, String path) {
        if (path != null) {
            uploadMedia(question, path);

        }

    }

    /**
     * No result callback is passed, so nothing here reacts when recording ends.
     */
    private void openRecordVideo(Question question) {
        RecordingVideoActivity.startWithQuestion(getHostActivity(), question, null);

    }

    /**
     * Destroys the web view before finishing; result code 10 with the content id is set only after
     * a submit.
     */
    private void exitExercise() {
        if (webView != null) {
            webView.destroyWebView();
        }
        if (submitted) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("kAnswerContentId", answerContentId);
            setResult(10, resultIntent);
        }
        finish();

    }

    /**
     * Treats null, "" and the text "null" in any letter case as missing: "NULL" gives null, while
     * "a.png" is returned unchanged.
     */
    private String nullIfEmpty(String s) {
        return TextUtils.isEmpty(s) || s.equalsIgnoreCase("null") ? null : s;
    }

    /**
     * Builds three groups whose items all forward the same question to their handlers; the dialog
     * is shown only after every item is added.
     */
    private void showAnswerMenu(Question question) {
        OptionDialog optionDialog = new OptionDialog(getHostActivity());
        OptionDialog.OptionGroup paimgGroup =
                optionDialog.addOptionGroupRes(R.string.description_spms);
        paimgGroup.addItem(R.string.description_p_she, R.drawable.kjlx_ps, view -> ExerciseActivity_V.this.onCameraClicked(question, view));

        paimgGroup.addItem(R.string.description_s_pin, R.drawable.kjlx_sp, view -> ExerciseActivity_V.this.onAlbumClicked(question, view));

        OptionDialog.OptionGroup drawingGroup =
                optionDialog.addOptionGroupRes(R.string.description_hbms);
        drawingGroup.addItem(R.string.description_t_pian, R.drawable.kjlx_tp, view -> ExerciseActivity_V.this.onPickImageClicked(question, view));

        drawingGroup.addItem(R.string.description_p_zhao, R.drawable.kjlx_ps, view -> ExerciseActivity_V.this.onTakePhotoClicked(question, view));

        drawingGroup.addItem(R.string.description_h_ban, R.drawable.kjlx_hb, view -> ExerciseActivity_V.this.onDrawingBoardClicked(question, view));

        OptionDialog.OptionGroup recordGroup =
                optionDialog.addOptionGroupRes(R.string.description_lpms);
        recordGroup.addItem(R.string.button_bblz, R.drawable.kjlx_lp, view -> ExerciseActivity_V.this.onRecordVideoClicked(question, view));

        optionDialog.show();

    }

    /**
     * Walks back through the page's history before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Android requires this before any WebView is created in the process, so it precedes
        // setContentView and the helper; it lets the whole page be drawn, not only the visible
        // part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_common_web_port);
        Intent intent = getIntent();
        // Same key that start() writes.
        parameter = (ExerciseActivity.Parameter) intent.getSerializableExtra(".kParameter");
        // A missing parameter or empty URL skips the bridge and the request-62 callback, shows a
        // warning and finishes.
        if (parameter != null && !TextUtils.isEmpty(parameter.url)) {
            webView = new X5WebHelper(getHostActivity(),
                    R.id.web_view_parent, R.id.web_view_content, false);
            ClickTracker.loadUrl(webView, parameter.url);
            // Exposed to page JavaScript under the name "exercise". WebView calls interface
            // methods off the UI thread, so the callbacks that finish the activity, submit, share
            // or show the menu are posted with runOnUiThread.
            webView.addJavascriptInterface(new SolventBridge(new SolventBridge.SolventListener() {
                @Override
                public void onGoBack3() {
                    SolventBridge.SolventListener listener = this;
                    ExerciseActivity_V.this.runOnUiThread(() -> finishFromBack());

                }

                @Override
                public void onWebLoaded() {
                    ExerciseActivity_V activity = ExerciseActivity_V.this;
                    // After the page reports it has loaded, asks it to run playVoice.
                    activity.webView.postLoadUrl("javascript:playVoice()");

                }

                // Thumbnail text is normalized with nullIfEmpty; the menu opens only when
                // questionUrl is non-null, and an empty URL still passes that check.
                @Override
                public void onMakeSolvent(String contentId,
                                          String questionId,
                                          String questionUrl,
                                          String title,
                                          String s) {

                    questionState.contentId = contentId;
                    questionState.questionId = questionId;
                    questionState.questionUrl = questionUrl;
                    questionState.thumbnailUrl = nullIfEmpty(s);
                    questionState.title = title;
                    if (questionState.questionUrl != null) {
                        Question question = new Question();
                        question.title = questionState.title;
                        question.questionId = questionState.questionId;
                        question.questionOriUrl = questionState.questionUrl;
                        question.questionType = questionState.questionType;
                        ExerciseActivity_V.this.runOnUiThread(() -> ExerciseActivity_V.this.showAnswerMenu(question));
                    }

                }

                @Override
                public void onSaveImage(String s) {
                }

                @Override
                public void onSubmit2(String s) {
                    SolventBridge.SolventListener listener = this;
                    ExerciseActivity_V.this.runOnUiThread(() -> handleSubmit(s));

                }

                @Override
                public void onSubmitBack() {
                }

                @Override
                public void onShare3(String s) {
                    SolventBridge.SolventListener listener = this;
                    ExerciseActivity_V.this.runOnUiThread(() -> submitSerialAnswer(s));
                }

                @Override
                public void onGetSolvent(String studentJson, String examsettingJson) {
                    openHomeworkReview(studentJson, examsettingJson, null);
                }

                // Expects "id,title,type" with fewer than three parts ignored. String.split drops
                // trailing empty parts, so "q1,T," gives two parts and returns. An empty type is
                // reached only with more fields after it, as in "q1,T,,x", and defaults to xkb.
                // Any other type must match an eQuestionType constant name exactly, or valueOf
                // throws IllegalArgumentException.
                @Override
                public void onGetSolventNew(String s) {
                    String[] values = s.split(",");
                    if (values.length < 3) {
                        return;
                    }
                    if (TextUtils.isEmpty(values[2])) {
                        openHomeworkReview(values[0], values[1], eQuestionType.xkb);
                    } else {
                        eQuestionType questionType = eQuestionType.valueOf(values[2]);
                        openHomeworkReview(values[0], values[1], questionType);
                    }
                }

                @Override
                public void onWrongBook() {
                }

                @Override
                public void onClose() {
                    SolventBridge.SolventListener listener = this;
                    ExerciseActivity_V.this.runOnUiThread(() -> finishFromClose());
                }

                // Expects contentId, questionId, url, title, thumbnail and type in that order, so
                // a comma inside any field shifts every later position. For "c1,q1,u1,T,,xkb" the
                // thumbnail is "", which becomes null, and the type is xkb. A trailing empty type
                // is dropped by split and fails the six-part check.
                @Override
                public void onMakeSolventNew(String s) {
                    String[] values = s.split(",");
                    if (values.length < 6) {
                        return;
                    }
                    {
                        questionState.contentId = values[0];
                        questionState.questionId = values[1];
                        questionState.questionUrl = values[2];
                        questionState.title = values[3];
                        questionState.thumbnailUrl = nullIfEmpty(values[4]);
                        if (TextUtils.isEmpty(values[5])) {
                            questionState.questionType = eQuestionType.xkb;
                        } else {
                            questionState.questionType = eQuestionType.valueOf(values[5]);
                        }
                        if (questionState.questionUrl != null) {
                            Question question = new Question();
                            question.title = questionState.title;
                            question.questionId = questionState.questionId;
                            question.questionOriUrl = questionState.questionUrl;
                            question.questionType = questionState.questionType;
                            ExerciseActivity_V.this.runOnUiThread(() -> ExerciseActivity_V.this.showAnswerMenu(question));
                        }
                    }

                }

                private void finishFromBack() {
                    ExerciseActivity_V.this.exitExercise();
                }

                private void finishFromClose() {
                    ExerciseActivity_V.this.exitExercise();
                }

                // Stores the id and flag that exitExercise reads, then posts ANSWER_SUBMITTED with
                // no payload on the app event bus.
                private void handleSubmit(String s) {
                    answerContentId = s;
                    submitted = true;

                    AppBootstrap.appRuntime.eventBus.post(EventCodes.ANSWER_SUBMITTED, null);
                }

                // An empty id is ignored. Serial work cells chain a product-share request and then
                // an exam-share request, while any other case makes only the exam-share request.
                private void submitSerialAnswer(String s) {
                    if (TextUtils.isEmpty(s)) {
                        return;
                    }
                    if (parameter.mWorkCellType != null && parameter.mWorkCellType == eWorkcellType.serial) {
                        //如果是连载
                        ServiceRegistry.shareService.getProductShare(s, parameter.contentType, parameter.taskId,
                                (response, e) -> shareProductRecord(s, response, e));
                    } else {
                        ServiceRegistry.albumService.getShareUserExam(s, (response, e) -> shareStudyClock(s, response, e));
                    }
                }

                // Non-serial share: uses the exam record's own title and an empty task id.
                // Response fields are read only when handleResponse returns true.
                private void shareStudyClock(String s, ShareStudyClockRecordResponse response, Exception e) {
                    if (ErrorHandler.handleResponse(ExerciseActivity_V.this.getHostActivity(), response, e, "", false, false)) {
                        ShareUtils.shareExamResult(ExerciseActivity_V.this.getHostActivity(), response.dataInfo.id,
                                ExerciseActivity_V.getParameter(ExerciseActivity_V.this).contentType,
                                response.dataInfo.title, response.dataInfo.description, response.dataInfo.snapshotUrl, s, "");
                    }
                }

                // The first response supplies only the share title; the second request fetches the
                // exam record, and shareClockRecord combines the two.
                private void shareProductRecord(String s, ProductShareResponse response, Exception e) {
                    if (ErrorHandler.handleResponse(ExerciseActivity_V.this.getHostActivity(), response, e, "", false, false)) {
                        String title = response.productShare.shareTitle;
                        ServiceRegistry.albumService.getShareUserExam(s, (response1, e1) -> shareClockRecord(title, s, response1, e1));
                    }
                }

                // Unlike shareStudyClock, this passes the parameter's task id and the
                // product-share title.
                private void shareClockRecord(String title, String speaking, ShareStudyClockRecordResponse response, Exception e) {
                    if (ErrorHandler.handleResponse(getHostActivity(), response, e, "", false, false)) {
                        ShareUtils.shareExamResult(getHostActivity(), response.dataInfo.id,
                                getParameter(ExerciseActivity_V.this).contentType,
                                title, response.dataInfo.description, response.dataInfo.snapshotUrl, speaking, getParameter(ExerciseActivity_V.this).taskId);
                    }
                }

            }), "exercise");

            // A result for request code 62 routes to pushAnswerToWeb.
            registerCallback(62, (requestCode, data) -> ExerciseActivity_V.this.pushAnswerToWeb(requestCode, data));

        } else {
            // WordPractice content picks the word-deleted message; every other case, including a
            // null parameter, picks the exam-deleted one.
            int resId = parameter != null && parameter.contentType == eContentType.WordPractice ? R.string.message_tst_word_deleted_warning :
                    R.string.message_tst_exam_deleted_warning;
            ToastUtils.showResToast(getHostActivity(), resId);
            finish();
        }
    }

    /**
     * The parameter travels as a Serializable extra that onCreate casts back. Callback c receives
     * the result, including code 10 set by exitExercise after a submit.
     */
    public static void start(ActivityResultDispatcher s, ExerciseActivity.Parameter parameter, ActivityResultDispatcher.ResultCallback c) {
        Intent intent = new Intent(s.getActivity(), ExerciseActivity_V.class);
        intent.putExtra(".kParameter", parameter);
        s.startForResult(intent, c);
    }


}
