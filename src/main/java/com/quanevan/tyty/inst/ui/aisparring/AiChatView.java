/*
 * Runs one AI dialogue exercise. It loads a scenario by session id, sorts its contents, and shows
 * AI lines and scene switches up to the first line the learner must speak, whose role becomes the
 * learner's role. A recording is matched to its request, then timed and scored in parallel, and
 * added as the learner's answer. Two seconds later advanceScenario walks on through AI lines until
 * the next learner line or the end. At the end the answers are averaged and submitted, and
 * SubmitCallback shows the completion dialog. The messages list grows as a prefix of the sorted
 * contents, so currentIndex indexes both, and currentIndex + 1 is the line being awaited.
 */
package com.quanevan.tyty.inst.ui.aisparring;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.ai.model.SScenarioResponse;
import com.quanevan.service.ai.model.VoiceEvalutionResponse;
import com.quanevan.service.ai.model.eMatchRecordType;
import com.quanevan.service.ai.model.eScenarioRole;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.StartAnimationDialog;
import com.quanevan.tyty.common.model.bookview.AIChatParameter;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.task.AIChatTask;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.StarScoreHelper;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.tencent.aai.model.AAIRequest;
import com.tencent.aai.model.AudioRecognizeRequest;
import com.zhy.autolayout.AutoLinearLayout;

import app.audio5.AudioDurationUtils;
import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.production.ProductionHelper;
import app.share.AiDialogueShare;
import app.share.ShareUtils;
import app.share3.BookViewParams;
import app.util.TaskWaiter;
import app.util.PermissionHelper;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import resource.SkinUtils;

import scenario.ProductInfo;
import scenario.SelectableScenario;

import speech.recognize.AudioRecognizer;
import speech.recognize.RecognizeCallback;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Listens to the adapter so that the end of AI audio playback can close the session. The views,
 * adapter and timer built in onRootViewReady are used by every later step, and loading starts at
 * the end of that method.
 */
public class AiChatView extends LayoutSubview implements View.OnClickListener, AiChatAdapter.AiChatListener {

    /**
     * Start animation shown by startConversation when Permissions.isNotInternal() is true; it is
     * dismissed in release2.
     */
    StartAnimationDialog loadingDialog;

    private AppCompatTextView standardAnswerView;

    private View startRecordView;

    private View stopRecordView;

    private AudioRecognizer speechRecognizer;

    private RecyclerView recyclerView;

    private TextView titleView;

    private AIChatParameter chatParameter;

    /**
     * Non-null only when the launching intent carried a chat parameter. Its presence switches
     * submission and the completion dialog into task mode.
     */
    private AIChatTask photoshowTask;

    private TextView remainTimeView;

    /**
     * Created in onRootViewReady with a 60-second span but started only when a recording begins;
     * when it finishes it stops the recording.
     */
    private CountDownTimer countDownTimer;

    private View bottomLayout;

    private AutoLinearLayout stopRecordLayout;

    private ImageView recordIcon;

    private SScenario scenario;

    /**
     * Role of the first line the learner must speak; only contents with this role are marked as
     * the learner's own.
     */
    private String role;

    private String sessionId;

    private AiChatAdapter chatAdapter;

    /**
     * Backing list shared with the adapter, which is given this same instance; append here, then
     * notify the adapter.
     */
    private List<SelectableScenario> messages = new ArrayList<>();

    /**
     * Index of the last shown message, -1 before any. Because messages mirror the sorted contents,
     * the same value indexes scenario.getContents().
     */
    private int currentIndex = -1;

    /**
     * Set true by SubmitCallback after a successful submission and cleared on restart.
     */
    private boolean submitted;

    /**
     * One entry per learner answer, in answer order; averaged and submitted at the end.
     */
    List<ProductInfo> records = new ArrayList<>();

    private eMatchRecordType recordType;

    /**
     * Guards onPlayActionChanged so that the end of the last AI line submits only once per run.
     */
    private boolean sceneFinished = false;

    /**
     * Id of the recording in progress, kept as a string. A final result is used only when its id
     * matches, and the id is cleared once consumed or on any failure.
     */
    private String recognitionRequestId;

    public AiChatView(BaseActivity activity, String sessionId, eMatchRecordType recordType) {
        super(activity, R.layout.subview_ai_chat);
        // Reads the chat parameter from the launching intent; without it the view runs in plain
        // mode with no task.
        chatParameter = (AIChatParameter) activity.getIntent().getSerializableExtra("ai_chat_parameter");
        if (chatParameter != null) {
            photoshowTask = chatParameter.createPhotoshow();
        }
        this.sessionId = sessionId;
        this.recordType = recordType;
    }

    /**
     * Replays the scenario from the start in the mode the completion dialog chose. It clears
     * answers and flags and walks the already sorted contents the same way bindScenario does, but
     * without per-item inserts, then refreshes the whole list once.
     */
    private void restartScenario(eMatchRecordType recordType) {
        this.recordType = recordType;
        messages.clear();
        records.clear();
        currentIndex = -1;
        submitted = false;
        sceneFinished = false;
        // Dropping the id means any late result from an earlier recording is ignored.
        recognitionRequestId = null;

        // Shows the leading scene switches and AI lines, queueing audio only for AI lines. The
        // first other line stops the walk and opens recording for it.
        for (SScenario.SContents content : scenario.getContents()) {
            if (content.getSceneSwitching() || content.getRole().equals(eScenarioRole.Ai.toString())) {
                SelectableScenario selectableScenario = new SelectableScenario(content);
                messages.add(selectableScenario);
                currentIndex = messages.size() - 1;
                if (content.getRole().equals(eScenarioRole.Ai.toString())) {
                    chatAdapter.queueAudio(content, currentIndex);
                }
            } else {
                role = content.getRole();
                showLanguageHint(content.getLanguage());
                break;
            }
        }

        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the learner's answer as the content after currentIndex, filling in its recording path,
     * text, length and score. It then records the answer for submission, hides the bar and
     * schedules the next step. len is whole seconds as a string, e.g. "4" from a 4300 ms
     * recording. A non-numeric len throws inside the try, and the answer is dropped with only a
     * stack trace.
     */
    private void addUserAnswer(String path, String voiceContent, String len, String score) {
        // The adapter is nulled in release2, so a result that arrives after release is ignored.
        if (chatAdapter == null) {
            return;
        }
        try {
            int audioLen = Integer.parseInt(len);
            // The awaited learner line, at currentIndex + 1 in the sorted contents.
            SScenario.SContents content = scenario.getContents().get(currentIndex + 1);

            // Only a line in the learner's own role is flagged as theirs.
            if (content.getRole().equals(role)) {
                content.setMine(true);
            }
            content.setLen(audioLen);
            content.setLanguageAudiolocalPath(path);
            content.setVoiceContent(voiceContent);
            content.setScore(score);

            SelectableScenario selectableScenario = new SelectableScenario(content);
            messages.add(selectableScenario);
            currentIndex = messages.size() - 1;
            chatAdapter.notifyItemInserted(messages.size() - 1);

            ProductInfo productInfo = new ProductInfo(content.getId(), voiceContent, path, score, content.getIndex(),
                    audioLen);
            records.add(productInfo);
            hideBottomBar();
            // Continues after the two-second delay in scheduleAdvance.
            scheduleAdvance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded scenario. It sets the title, adds a description header when the normalized
     * description is not blank, sorts the contents, then fills messages up to the first learner
     * line with per-item inserts. role stays null if every content is an AI line or a scene
     * switch.
     */
    private void bindScenario(SScenario scenario) {
        this.scenario = scenario;
        titleView.setText(scenario.getTitle());
        if (!StringUtils2.isBlank(StringUtils2.normalize(scenario.getDesc()))) {
            chatAdapter.addHeaderView(createDescHeader(scenario.getDesc()));
        }

        // Sorting the contents' natural order here is what restartScenario and every later
        // currentIndex lookup rely on.
        Collections.sort(scenario.getContents());

        for (SScenario.SContents content : scenario.getContents()) {
            if (content.getSceneSwitching() || content.getRole().equals(eScenarioRole.Ai.toString())) {
                SelectableScenario selectableScenario = new SelectableScenario(content);
                messages.add(selectableScenario);
                currentIndex = messages.size() - 1;
                chatAdapter.notifyItemInserted(messages.size() - 1);
                if (content.getRole().equals(eScenarioRole.Ai.toString())) {
                    chatAdapter.queueAudio(content, currentIndex);
                }
            } else {
                role = content.getRole();
                showLanguageHint(content.getLanguage());
                break;
            }
        }

    }

    /**
     * Fetches share info for the submitted production and opens the default share flow. A null
     * production does nothing, and a rejected response stops at ErrorHandler.
     */
    private void shareProduction(final DialogueProductionResponse production) {
        if (production != null) {
            String productionId = production.getId();
            final eContentType contentType = production.getContentType();
            ServiceRegistry.shareService
                    .getDialogueShareInfo(production.getId(), new ServiceCallback<DialogueShareInfoResponse>() {
                        @Override
                        public void onResult(DialogueShareInfoResponse response, Exception e) {
                            if (ErrorHandler.handleResponse(activity, response, e, "", false, true)) {
                                AiDialogueShare aiDialogueShare = new AiDialogueShare(productionId, response.title, response.photourl, contentType,
                                        response.desc);
                                ShareUtils.shareDefault(activity, aiDialogueShare);
                            }
                        }
                    });
        }
    }

    /**
     * Shows the result dialog after a successful submission. It sets the activity result first, so
     * the result is in place whichever button closes the screen. In task mode the result carries
     * the task's chat parameter as JSON and the dialog is fixed to the current mode; otherwise the
     * dialog picks the next mode from the score.
     */
    private void showCompleteDialog(final int score, final DialogueProductionResponse production) {

        AiCompleteDialog.Listener listener = new AiCompleteDialog.Listener() {
            @Override
            public void onReview(int score) {
                // Task mode opens the task review variant; both variants then close this screen.
                if (photoshowTask != null) {
                    SparringHistoryReviewActivity.startReviewForTask(getContext2(), production.getId(),
                            null, score, false);
                } else {
                    SparringHistoryReviewActivity.startReview(getContext2(), production.getId(),
                            score);
                }
                getContext2().finish();
            }

            @Override
            public void onBack() {
                getContext2().finish();
            }

            @Override
            public void onContinue(eMatchRecordType recordType) {
                // Continue keeps this screen open and replays the scenario in the mode the dialog
                // resolved.
                restartScenario(recordType);
            }

            @Override
            public void onShare() {
                shareProduction(production);
            }
        };

        CommonDialog dialog;
        if (photoshowTask != null) {
            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, photoshowTask.createChatParameter());
            getContext2().setResult(Activity.RESULT_OK, intent);
            dialog = new AiCompleteDialog(getContext2(), score, recordType, listener);
        } else {
            getContext2().setResult(Activity.RESULT_OK);
            dialog = new AiCompleteDialog(getContext2(), score, listener);
        }
        dialog.show();
    }

    /**
     * Reopens the recording bar for a learner line. The expected text is shown only in
     * LearningModel; in other modes the text starts blank, and PracticeMode fills it with partial
     * recognition text.
     */
    private void showLanguageHint(String language) {
        bottomLayout.setVisibility(View.VISIBLE);
        if (recordType == eMatchRecordType.LearningModel) {
            standardAnswerView.setText(language);
        } else {
            standardAnswerView.setText("");
        }

        startRecordView.setVisibility(View.VISIBLE);
        stopRecordView.setVisibility(View.GONE);
        stopRecordLayout.setVisibility(View.GONE);
    }

    /**
     * Averages the answers before submitting and passes that score to SubmitCallback. The loading
     * indicator shown here is dismissed by SubmitCallback or TaskShareCallback.
     */
    private void submitRecords() {
        final int score = ProductionHelper.averageScore(records);
        getContext2().showLoadingOnUi();
        ProductionHelper.submitProduction(records, sessionId, recordType, role,
                new SubmitCallback(this, score));
    }

    /**
     * Reports completion to the task, which is non-null whenever SubmitCallback calls this.
     * LearningModel marks the study done, and PracticeMode submits the score as a best score. For
     * any other mode neither is called, and finishListener is not invoked here.
     */
    private void playAction(int score, String productionId, BooleanFinishListener finishListener) {
        if (recordType == eMatchRecordType.LearningModel) {
            photoshowTask.submitStudyCompleted(finishListener);
        } else if (recordType == eMatchRecordType.PracticeMode) {
            photoshowTask.submitBestScore(getContext2(), productionId, score, finishListener);
        }
    }

    /**
     * Inflates the header against the list's parent for layout params without attaching it.
     */
    private View createDescHeader(String desc) {
        View header = LayoutInflater.from(getContext2()).inflate(R.layout.item_scenario,
                (ViewGroup) recyclerView.getParent(), false);
        TextView descView = (TextView) header.findViewById(R.id.scenario_desc);
        descView.setText(StringUtils2.normalize(desc));
        return header;
    }

    /**
     * The adapter shares the messages list and reports playback events back to this view.
     */
    private void initRecycler() {
        recyclerView = (RecyclerView) findView3(R.id.recy_chat_list);

        chatAdapter = new AiChatAdapter(getContext2(), messages, this);
        SmoothScrollLayoutManager manager = new SmoothScrollLayoutManager(getContext2());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(30)));
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * Replaces any earlier timer with a new one that ticks each second, but does not start it.
     * onTick shows whole seconds left: 59400 ms prints 59, because the cast applies before the
     * division.
     */
    private void startCountdown(long duration) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTimeView.setText(String.valueOf((int) millisUntilFinished / 1000));
                remainTimeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                stopRecording();
            }
        };
    }

    /**
     * Binds only when ErrorHandler accepts the response; otherwise the list stays empty.
     */
    private void onScenarioLoaded(SScenarioResponse response, Exception e) {
        if (ErrorHandler.handleResponse(getContext2(), response, e, "获取场景数据", false, true)) {
            bindScenario(response.scenario);
        }
    }

    /**
     * Common path back to waiting after a failed, empty or unscored recording. The request id is
     * dropped so late results are ignored, and the bar is reopened for the same pending line. A
     * non-empty message is shown as a toast; null shows nothing.
     */
    public void onSpeechResult(String result) {
        recognitionRequestId = null;
        SScenario.SContents content = scenario.getContents().get(currentIndex + 1);
        showLanguageHint(content.getLanguage());
        if (!TextUtils.isEmpty(result)) {
            showLongToast(result);
        }
    }

    /**
     * Hides the bar only when the recognizer accepts the stop; the text then arrives through the
     * callback set in onRootViewReady. Does nothing once the recognizer has been released.
     */
    public void stopRecording() {
        if (speechRecognizer == null) {
            return;
        }
        boolean success = speechRecognizer.stopRecognize();
        if (success) {
            bottomLayout.setVisibility(View.INVISIBLE);
            stopRecordView.setVisibility(View.GONE);
            stopRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the views and the recognizer callback, then builds the adapter and the timer before
     * starting the load, because binding the scenario and pressing the record button both need
     * them.
     */
    @Override
    protected void onRootViewReady() {
        ((View) findView3(R.id.iv_back)).setOnClickListener(this);
        titleView = (TextView) findView3(R.id.tv_title);
        ViewStyleHelper.styleTextView(titleView);
        remainTimeView = (TextView) findView3(R.id.tv_remain_time);
        bottomLayout = findView3(R.id.layout_bottom);
        startRecordView = findView3(R.id.btn_record_start);
        stopRecordView = findView3(R.id.btn_record_stop);
        stopRecordLayout = findView3(R.id.btn_record_stop_view);
        recordIcon = (ImageView) findView3(R.id.btn_record_iv);
        standardAnswerView = (AppCompatTextView) findView3(R.id.tv_standard_answer);

        startRecordView.setOnClickListener(this);
        stopRecordView.setOnClickListener(this);
        com.bumptech.glide.Glide.with(getContext2()).load(R.drawable.ani_wave).into(recordIcon);

        speechRecognizer = new AudioRecognizer(getContext2());

        speechRecognizer.setCallback(new RecognizeCallback() {
            @Override
            public void onPartialResult(AudioRecognizeRequest request, String voiceResult) {
                // Live text appears only in PracticeMode; LearningModel keeps the expected text on
                // screen.
                if (recordType == eMatchRecordType.PracticeMode) {
                    standardAnswerView.setText(voiceResult);
                }
            }

            @Override
            public void onRecognizeFailed(AudioRecognizeRequest request, String error) {
                // A failure stops the timer and returns to the same line with the error message.
                stopCountdown();
                onSpeechResult(error);
            }

            @Override
            public void onFinalResult(AudioRecognizeRequest request, final String voiceResult, final String audioUrl) {
                stopCountdown();
                // Empty text is treated as nothing heard, and the same line is offered again.
                if (TextUtils.isEmpty(voiceResult)) {
                    onSpeechResult(SkinUtils.getString(R.string.description_speech_no_message));
                    return;
                }

                // Results from any request other than the one the record button started are
                // ignored, including results that arrive after onSpeechResult cleared the id.
                if (!TextUtils.isEmpty(recognitionRequestId) && recognitionRequestId.equals(String.valueOf(request.getRequestId()))) {
                    recognitionRequestId = null;
                    final SScenario.SContents content = scenario.getContents()
                            .get(currentIndex + 1);
                    // waits for both the audio length and the score before adding the answer
                    TaskWaiter callbackBatch = new TaskWaiter("");
                    final BooleanFinishListener getAudioLength = callbackBatch.newWaitHandle("getAudioLength");
                    final BooleanFinishListener getScoreFinished = callbackBatch.newWaitHandle("getScore");
                    // Slot 0 holds the length in whole seconds and slot 1 holds the score, both as
                    // strings for addUserAnswer.
                    final String[] results = new String[2];
                    AudioDurationUtils.getAudioDurationAsync(audioUrl, new ValueCallback2<Long>() {
                        @Override
                        public void onValue(Long value) {
                            // Converts milliseconds to whole seconds, e.g. 4300 becomes "4".
                            results[0] = String.valueOf(value / 1000);
                            getAudioLength.onFinish(true);
                        }
                    });

                    evaluateSpeech(voiceResult, content, new ValueCallback2<Double>() {
                        @Override
                        public void onValue(Double score) {
                            // -1 is evaluateSpeech's failure value and marks this wait as failed.
                            if (score == -1d) {
                                getScoreFinished.onFinish(false);
                            } else {
                                // The service score is multiplied by 100 and clamped to 0..100,
                                // e.g. 0.5 becomes "50.0", 1.2 becomes "100.0" and -0.1 becomes
                                // "0.0".
                                double result = score * 100;
                                result = result > 100 ? 100 : result;
                                result = result < 0 ? 0 : result;
                                results[1] = String.valueOf(result);
                                getScoreFinished.onFinish(true);
                            }
                        }
                    });

                    // On success the answer is added; otherwise the same line is reopened with no
                    // message.
                    callbackBatch.setFinishCallback(new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                addUserAnswer(audioUrl, voiceResult, results[0], results[1]);
                            } else {
                                onSpeechResult(null);
                            }
                        }
                    });
                }
            }
        });

        initRecycler();
        // Creates the timer only; it is started on each recording.
        startCountdown(60 * 1000);
        loadScenario(sessionId);
    }

    /**
     * Stops the timer and hides the seconds display; it runs on every recognizer outcome.
     */
    void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            remainTimeView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAudioStopped() {

    }

    @Override
    public void onAudioCompleted() {

    }

    /**
     * Submits a star score for the finished production with the retry count, showing the start
     * animation first when Permissions.isNotInternal() is true.
     */
    public void startConversation(String productionId, int retry) {
        BookViewParams params = new BookViewParams();
        params.author = productionId;
        params.scoreType = eSCoreType.AiDialogue;
        params.count = retry;
        if (Permissions.isNotInternal()) {
            loadingDialog = new StartAnimationDialog(getContext2());
            loadingDialog.show();
        }
        StarScoreHelper.submitStar(getContext2(), params);
    }

    /**
     * Frees the adapter and the recognizer and nulls both, which the null checks in addUserAnswer
     * and stopRecording rely on. It then dismisses the start animation before the base release.
     */
    @Override
    public void release2() {
        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }
        if (speechRecognizer != null) {
            speechRecognizer.release();
            speechRecognizer = null;
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        super.release2();
    }

    /**
     * The last AI line finishing its audio is the second way a session ends (see advanceScenario);
     * sceneFinished limits this to one submission.
     */
    @Override
    public void onPlayActionChanged(int position, ePlayAudioActionType actionType) {
        if (!sceneFinished && isLastContent() && actionType == ePlayAudioActionType.onFinishPlayItem) {
            finishSession(false);
        }
    }

    @Override
    public void onAutoPlayStarted(int index) {

    }

    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.iv_back) {
            getContext2().onBackPressed();
        } else if (v.getId() == R.id.btn_record_start) {
            // Recording needs the microphone permission. Playback is paused and stopped first so
            // that AI audio does not run during the recording.
            PermissionHelper.instance.request(activity, new String[]{"android.permission.RECORD_AUDIO"}, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean finished) {
                    if (finished) {
                        chatAdapter.pauseAutoPlay();
                        chatAdapter.stopAudio();
                        AAIRequest request = speechRecognizer.startRecognize();
                        // The id is kept so the final result can be matched; a null request
                        // reopens the same line with a retry message.
                        if (request != null) {
                            recognitionRequestId = String.valueOf(request.getRequestId());
                            countDownTimer.start();
                            startRecordView.setVisibility(View.GONE);
                            stopRecordView.setVisibility(View.VISIBLE);
                            stopRecordLayout.setVisibility(View.VISIBLE);
                        } else {
                            onSpeechResult(SkinUtils.getString(R.string.message_tst_dirty_read_record_again));
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.btn_record_stop) {
            stopRecording();
        }
    }

    /**
     * Moves past the learner's answer. It runs after the two-second delay and stops if the
     * activity is gone by then. Scene switches and AI lines are appended, AI lines with queued
     * audio, recursing until a learner line opens the bar. Example: with contents AI0, AI1, user2,
     * AI3, binding shows AI0 and AI1. After the answer currentIndex is 2, so this call adds AI3
     * and recurses with currentIndex 3.
     */
    public void advanceScenario() {
        if (getContext2() == null || !getContext2().isActivityAlive()) {
            return;
        }

        if (currentIndex < scenario.getContents().size() - 1) {
            SScenario.SContents content = scenario.getContents().get(currentIndex + 1);
            if (content.getSceneSwitching()) {
                SelectableScenario selectableScenario = new SelectableScenario(content);
                messages.add(selectableScenario);
                currentIndex = messages.size() - 1;
                chatAdapter.notifyItemInserted(messages.size() - 1);
                hideBottomBar();
                advanceScenario();
            } else if (content.getRole().equals(eScenarioRole.Ai.toString())) {
                SelectableScenario selectableScenario = new SelectableScenario(content);
                messages.add(selectableScenario);
                currentIndex = messages.size() - 1;
                chatAdapter.notifyItemInserted(messages.size() - 1);
                chatAdapter.queueAudio(content, currentIndex);
                hideBottomBar();
                advanceScenario();
            } else {
                showLanguageHint(content.getLanguage());
            }
        } else if (currentIndex == scenario.getContents().size() - 1) {
            SScenario.SContents content = scenario.getContents().get(currentIndex);
            if (content.getSceneSwitching() || !eScenarioRole.Ai.toString().equals(content.getRole())) {
                finishSession(true);
            }
        } else {
            // An index past the end is clamped to the last content and checked again.
            currentIndex = scenario.getContents().size() - 1;
            advanceScenario();
        }

        // Scrolls to the newest row after every call, including each recursive call.
        recyclerView.smoothScrollToPosition(messages.size());
    }

    private void hideBottomBar() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks the media service to score the recognized text against the expected line. It passes the
     * score on, or -1 when ErrorHandler rejects the response.
     */
    private void evaluateSpeech(String audio, SScenario.SContents content, final ValueCallback2<Double> callback) {
        ServiceRegistry.mediaService
                .evaluateVoice(scenario.getId(), content.getId(), content.getLanguage(), audio, new ServiceCallback<VoiceEvalutionResponse>() {
                    @Override
                    public void onResult(VoiceEvalutionResponse response, Exception e) {
                        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, true)) {
                            callback.onValue(response.voiceEvaluation.score);
                        } else {
                            callback.onValue(-1D);
                        }
                    }
                });
    }

    /**
     * Marks the run finished before submitting, so onPlayActionChanged cannot start a second
     * submission.
     */
    private void finishSession(boolean withAutoPlay) {
        sceneFinished = true;
        submitRecords();
    }

    private void loadScenario(String sessionId) {
        ServiceRegistry.mediaService
                .getScenarioDetail(sessionId, (SScenarioResponse response, Exception e) -> onScenarioLoaded(response, e));
    }

    /**
     * True when the last shown message is the last content.
     */
    private boolean isLastContent() {
        return currentIndex == scenario.getContents().size() - 1;
    }

    /**
     * Runs advanceScenario two seconds later on the main handler; advanceScenario itself checks
     * that the activity is still alive.
     */
    public void scheduleAdvance() {
        AppGlobals.appRuntime.mainHandler.postDelayed(this::advanceScenario, 2000L);
    }

    /**
     * These static accessors let SubmitCallback and TaskShareCallback set state on this view and
     * call its private methods.
     */
    static void setSubmitted(AiChatView chatView, boolean submitted) {
        chatView.submitted = submitted;
    }

    static AIChatTask getPhotoshowTask(AiChatView chatView) {
        return chatView.photoshowTask;
    }

    static void playActionFor(AiChatView chatView, int score, String productionId, BooleanFinishListener finishListener) {
        chatView.playAction(score, productionId, finishListener);
    }

    static void showResultDialog(AiChatView chatView, int score, DialogueProductionResponse production) {
        chatView.showCompleteDialog(score, production);
    }
}
