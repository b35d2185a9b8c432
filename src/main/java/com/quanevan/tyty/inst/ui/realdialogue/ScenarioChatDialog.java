/*
 * Runs a scripted scenario dialogue in which the user speaks the lines in turn. The sorted
 * scenario contents are revealed as a growing prefix in chatItems, and currentIndex marks its last
 * item, so currentIndex + 1 is always the pending line shown in the bottom bar for listening or
 * recording. Scene-switch items are appended automatically at load and by advanceDialogue, while
 * other lines are appended only when a recording of them is saved. A recording runs from the
 * microphone tap until the loading animation is tapped, with a screen wake lock held meanwhile;
 * the speaker icon downloads and plays the pending line's audio.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.chat.NoDefaultPaddingTextView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.ai.model.SScenario.SContents;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;

import app.download3.DownloadResult;
import app.device.SizeUtils;
import app.helper.StringUtils2;
import app.speech2.SpeechEvaluator2;
import app.util.PermissionHelper;
import app.util.ToastUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;

import tracking.ClickTracker;

import download2.ResultCallback;

import evaluation.EvaluateResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import resource.SkinUtils;

import ui.subview.LayoutSubview;
import ui.subview.VisualizerHandler;

/**
 * 聊天界面
 */
public class ScenarioChatDialog extends LayoutSubview implements View.OnClickListener {
    private RecyclerView chatList;
    private SScenario scenario;
    private View rootView4;
    /**
     * Shows chatItems plus an optional description header; it is created in setupChatList, so
     * methods that touch it need onRootViewReady to have run first.
     */
    private TestScenarioAdapter adapter;
    private final long maxRecordMillis = 60 * 1000L;
    private final long minRecordMillis = 30 * 1000L;
    //声音播放支持慢速和原版切换
    private boolean useSlowAudio = true;
    // 控制动画
    private ImageView voiceIcon;
    private ViewGroup bottomBar;
    private View voiceButton;
    private LottieAnimationView loadingAnimation;
    private TextView clickNotification;
    private RelativeLayout topBar;
    private ProgressBar progressBar;
    private TextView englishLines;
    private TextView chineseLines;
    private RelativeLayout rootLayout;
    private NoDefaultPaddingTextView timerText;

    /**
     * Incremented once when setupChatList adds the description header, so it is either 0 or 1.
     */
    private int headerCount = 0;
    private SmoothScrollLayoutManager layoutManager;
    /**
     * Counts scene-switch items appended to chatItems, both in loadContents and in
     * advanceDialogue.
     */
    private int sceneSwitchCount = 0;
    /**
     * Revealed part of the dialogue, which stays equal to the first chatItems.size() entries of
     * the sorted scenario contents; it is handed to the adapter in setupChatList, and each append
     * here is followed by notifyDataSetChanged.
     */
    private List<SContents> chatItems = new ArrayList<>();
    /**
     * Index of the last revealed item, reset to chatItems.size() - 1 after each append; it is -1
     * when nothing is revealed yet, which makes index 0 the pending line.
     */
    private int currentIndex;
    /**
     * Role of the first non-scene-switch line; later recorded lines with the same role are marked
     * as the user's own.
     */
    private String currentRole;
    /**
     * Dim-screen lock acquired when recording starts and released when the recording is stopped,
     * cancelled by going back, or fails to start.
     */
    private PowerManager.WakeLock screenWakeLock;
    private VisualizerHandler voiceHelper;
    private SpeechEvaluator2 speechRecorder;
    /**
     * Created on the first successful audio download and reused for later plays.
     */
    private AudioPlayHelper audioPlayer;

    /**
     * Only stores the scenario; views are bound later in onRootViewReady.
     */
    public ScenarioChatDialog(BaseActivity activity, SScenario scenario) {
        super(activity, R.layout.subview_mob_chat);
        this.scenario = scenario;
    }

    /**
     * Inflates against the list's parent to get layout parameters without attaching, because the
     * adapter adds the view as a header itself.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(getContext2()).inflate(R.layout.row_screnario_desc, (ViewGroup) chatList.getParent(), false);
        ((TextView)headerView.findViewById(R.id.scenario_desc)).setText(StringUtils2.toSafeString(scenario.getDesc()));
        return headerView;
    }

    /**
     * Builds the listener handed to speechRecorder.stopRecording; both outcomes restore the idle
     * recording UI and make the loading animation clickable again, since the stop tap disabled it.
     */
    private SpeechEvaluator2.ResultListener createRecordListener() {
        String noPermissionHint = getAppResources().getString(R.string.Recording_without_permission);
        String tooShortHint = getAppResources().getString(R.string.The_recording_time_is_too_short);

        return new SpeechEvaluator2.ResultListener() {
            @Override
            public void onSuccess(EvaluateResult result, int len, String localPath) {
                setRecordingUi(false);
                // The length is rounded to whole seconds: a len of 2700 gives the length string
                // "3".
                onRecordSaved(localPath, Integer.toString((int) ((len / 1000.0) + 0.5)), result.getLevel());
                loadingAnimation.setClickable(true);
            }

            @Override
            public void onFailure(EvaluateResult result, int code) {
                setRecordingUi(false);
                loadingAnimation.setClickable(true);
                // Codes -1, -2 and -3 all show the low-score message and -5 shows the
                // unsteady-network message; any other code leaves only the UI reset.
                switch (code) {
                    case -1:
                        showShortToast(SkinUtils.getString(R.string.message_tst_score_to_low));
                        break;
                    case -5:
                        showShortToastRes(R.string.message_tst_current_network_not_steady);
                        break;
                    case -3:
                        showShortToast(SkinUtils.getString(R.string.message_tst_score_to_low));
                        break;
                    case -2:
                        showShortToast(SkinUtils.getString(R.string.message_tst_score_to_low));
                        break;
                }
            }
        };
    }

    /**
     * Binds the inflated bottom bar, skins its views and routes the microphone, speaker and
     * loading-animation clicks to onClick; rootLayout must already be bound because it is skinned
     * here.
     */
    private void initBottomBar(View rootView) {
        voiceButton = rootView.findViewById(R.id.btn_set_mode_voice);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.lottie_loading);
        clickNotification = (TextView) rootView.findViewById(R.id.click_notification);
        // A repeat count of -1 loops the scoring animation until setRecordingUi pauses it.
        loadingAnimation.setRepeatCount(-1);
        loadingAnimation.setAnimation("talking_ani_scoring.json");
        View leftBubble = rootView.findViewById(R.id.ll_bottom_container1);
        View rightBubble = rootView.findViewById(R.id.ll_bottom_container2);
        voiceIcon = rootView.findViewById(R.id.iv_voice);
        englishLines = rootView.findViewById(R.id.tv_english_lines);
        chineseLines = rootView.findViewById(R.id.tv_chinese_lines);
        SkinUtils.setImageResource(voiceIcon, R.drawable.btn_talk_listen);
        SkinUtils.setViewBackground(rootLayout, R.color.ls_color_ai_bule);
        SkinUtils.setViewBackground(leftBubble, R.drawable.img_talk_ramp);
        SkinUtils.setViewBackground(rightBubble, R.drawable.img_talk_net);
        SkinUtils.setViewBackground(voiceButton, R.drawable.btn_talk_microphone);
        rootView.findViewById(R.id.btn_set_mode_voice).setOnClickListener(this);
        rootView.findViewById(R.id.iv_voice).setOnClickListener(this);
        rootView.findViewById(R.id.lottie_loading).setOnClickListener(this);
    }

    /**
     * Sorts the scenario contents in place by the element's natural order and reveals the leading
     * scene-switch items, stopping at the first spoken line.
     */
    private void loadContents() {

        Collections.sort(scenario.getContents());
        for (SContents contents : scenario.getContents()) {
            // The first non-scene-switch line fixes currentRole and becomes the pending line.
            // Example: for contents [switch, switch, line, ...] two items are revealed,
            // currentIndex is 1 and the line at index 2 is pending.
            if (!contents.getSceneSwitching()) {
                currentRole = contents.getRole();
                break;
            }
            chatItems.add(contents);
            sceneSwitchCount++;

        }
        // If every item is a scene switch, currentRole stays null and currentIndex reaches the
        // last index, so refreshCurrentLine hides the bottom bar.
        currentIndex = chatItems.size() - 1;
        refreshCurrentLine();
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the top bar, skins it and sets the scenario title; the back button is handled in
     * onClick.
     */
    private void initTopBar(View topView) {
        topBar.setVisibility(View.VISIBLE);
        ImageView backButton = topView.findViewById(R.id.iv_back);
        TextView titleText = topView.findViewById(R.id.tv_title);
        topView.findViewById(R.id.iv_back).setOnClickListener(this);
        SkinUtils.setTextColor(titleText, R.color.ls_color_ligth_bule);
        SkinUtils.setViewBackground(topBar, R.drawable.img_top_shelter);
        SkinUtils.setImageResource(backButton, R.drawable.btn_talk_back);
        titleText.setText(scenario.getTitle());
    }

    private int getBottomBarLayoutId() {
        return R.layout.bar_bottom_immortalchat;
    }

    private int getTopBarLayoutId() {
        return R.layout.bar_top_immortalchat;
    }

    /**
     * Hides the speaker icon with INVISIBLE, which keeps its layout space, when the pending line
     * has neither normal nor slow audio; callers must ensure currentIndex + 1 is within the
     * contents.
     */
    private void updateVoiceButtonVisibility() {
        String lineAudio = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
        String slowLineAudio = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();
        if (TextUtils.isEmpty(lineAudio) && TextUtils.isEmpty(slowLineAudio)) {
            voiceIcon.setVisibility(View.INVISIBLE);
        } else {
            voiceIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends the pending line with the saved recording attached and moves the dialogue on;
     * nothing happens if the file is missing or the list is not set up yet.
     */
    private void onRecordSaved(String localPath, String lengthStr, int score) {
        if (!new File(localPath).exists()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        try {
            // lengthStr is the rounded second count built by the record listener, so this parses
            // whole seconds.
            int duration = Integer.parseInt(lengthStr);
            SContents newLine = scenario.getContents().get(currentIndex + 1);
            // Only lines whose role matches currentRole are marked as the user's own; a recording
            // of any other line is still appended, just not marked.
            if (newLine.getRole().equals(currentRole)) {
                newLine.setMine(true);
            }
            newLine.setLen(duration);
            newLine.setLanguageAudiolocalPath(localPath);
            chatItems.add(newLine);

            currentIndex = chatItems.size() - 1;
            if (score >= 80) {
                // 评分达到80分时通知适配器
                adapter.setPlayingPosition(chatItems.size());
            }
            adapter.notifyDataSetChanged();
            refreshCurrentLine();
            // Runs after currentIndex moves, so it starts from the item after the newly appended one.
            advanceDialogue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the wake lock before the list so the recording flow can use it, then builds the list
     * and reveals the opening items.
     */
    private void initData() {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        setupChatList();
        loadContents();
    }

    /**
     * While recording, swaps the microphone button for the looping scoring animation, stops
     * adapter playback and blocks the speaker icon and list clicks; false restores the idle state.
     */
    private void setRecordingUi(boolean isRecording) {
        LSLogUtils.d("是否开始录音：" + isRecording);
        if (isRecording) {
            adapter.stopAudio();
            voiceButton.setVisibility(View.GONE);
            loadingAnimation.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            clickNotification.setVisibility(View.VISIBLE);
            voiceIcon.setEnabled(false);
            adapter.setClickEnabled(false);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
            loadingAnimation.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
            clickNotification.setVisibility(View.GONE);
            voiceIcon.setEnabled(true);
            adapter.setClickEnabled(true);
        }

    }

    /**
     * Shows the pending line's text and speaker icon, or hides the bottom bar once every item is
     * revealed; progress is refreshed either way.
     */
    private void refreshCurrentLine() {
        if (currentIndex + 1 < scenario.getContents().size()) {
            updateVoiceButtonVisibility();
            bottomBar.setVisibility(View.VISIBLE);
            englishLines.setText(StringUtils2.toSafeString(scenario.getContents().get(currentIndex + 1).getLanguage()));
            chineseLines.setText(StringUtils2.toSafeString(scenario.getContents().get(currentIndex + 1).getTranslate()));
        } else {
            bottomBar.setVisibility(View.GONE);
        }
        updateProgress(false);
    }

    /**
     * Progress is revealed items over all items, rounded to a whole percent: 3 of 8 gives 37.5 +
     * 0.5, truncated to 38. With no items the ratio is NaN and the int cast yields 0.
     */
    private void updateProgress(boolean animate) {
        int totalSteps = scenario.getContents().size();
        int completedSteps = chatItems.size();
        float ratio = completedSteps / (float) totalSteps;
        int percentage = (int) (ratio * 100 + 0.5);

        progressBar.setProgress(percentage);
    }

    /**
     * Binds the fixed views first, since the bar initialisers and initData read them; inflating
     * with attachToRoot true returns the container itself, so the bar initialisers search inside
     * bottomBar and topBar.
     */
    @Override
    protected void onRootViewReady() {
        rootView4 = rootView;
        rootLayout = rootView4.findViewById(R.id.root_layout);
        timerText = rootView4.findViewById(R.id.tv_timer);
        chatList = (RecyclerView) rootView4.findViewById(R.id.recy_chat_list);
        ImageView micButton = rootView4.findViewById(R.id.mic_image);
        bottomBar = rootView4.findViewById(R.id.bar_bottom);
        topBar = rootView4.findViewById(R.id.top_bar);
        progressBar = rootView4.findViewById(R.id.bottom_progress);
        View bottomContent = LayoutInflater.from(getContext2()).inflate(getBottomBarLayoutId(), bottomBar, true);
        initBottomBar(bottomContent);
        View topContent = LayoutInflater.from(getContext2()).inflate(getTopBarLayoutId(), topBar, true);
        initTopBar(topContent);
        voiceHelper = new VisualizerHandler(micButton, getAppResources());
        speechRecorder = new SpeechEvaluator2(getContext2(), null, voiceHelper);
        // Runs last because loadContents refreshes the bottom bar, progress bar and adapter bound
        // above.
        initData();
    }


    /**
     * Looks at the item at currentIndex + 1. While it is a scene switch it is appended and the check
     * repeats one index further; otherwise the bottom bar is refreshed. Scrolls to the end in
     * every case.
     */
    public void advanceDialogue() {
        if (currentIndex + 1 < scenario.getContents().size()) {
            SContents nextLine = scenario.getContents().get(currentIndex + 1);
            if (nextLine.getSceneSwitching()) {
                chatItems.add(nextLine);
                sceneSwitchCount++;
                currentIndex = chatItems.size() - 1;
                adapter.notifyDataSetChanged();
                // Recursion depth equals the number of consecutive scene switches, and each level
                // scrolls again after the inner call returns.
                advanceDialogue();
            } else {
                refreshCurrentLine();
            }
        }
        chatList.smoothScrollToPosition(chatItems.size());
    }

    /**
     * Uses a smooth-scrolling layout manager with 30 scaled-width units of divider spacing, and
     * adds the description header only when the scenario has a non-empty description.
     */
    protected void setupChatList() {
        layoutManager = new SmoothScrollLayoutManager(getContext2());
        chatList.setLayoutManager(layoutManager);
        chatList.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(30)));
        adapter = new TestScenarioAdapter(getContext2(), chatItems);
        if (!StringUtils2.isEmpty(StringUtils2.toSafeString(scenario.getDesc()))) {
            adapter.addHeaderView(createHeaderView());
            headerCount++;
        }
        chatList.setAdapter(adapter);

    }


    @Override
    public void onClick(View v) {
        // Every click is reported to ClickTracker before being dispatched by view id.
        ClickTracker.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.btn_set_mode_voice) {
            // 录音按钮：动作开始小语音展示
            // 权限调用者不能为空
            if (activity == null){
                return;
            }
            // 检查设备是否有SD卡支持
            if (!CommonUtils.isExitsSdcard()) {
                String strSDCardUnSupported = getAppResources().getString(R.string.Send_voice_need_sdcard_support);
                Toast.makeText(activity, strSDCardUnSupported, Toast.LENGTH_SHORT).show();
                return;
            }
            // The permission request may throw; the catch undoes any partial start by releasing
            // the wake lock, cancelling the recorder and restoring the idle UI.
            try {
                PermissionHelper.instance.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean granted) {
                        // Denial does nothing. On grant, current playback is reset and other
                        // dialogue players are told to stop before recording begins, with the
                        // pending line's text passed to the recorder.
                        if (granted) {
                            if(audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.resetPlayback();
                            }
                            screenWakeLock.acquire();
                            DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
                            setRecordingUi(true);
                            speechRecorder.startRecording(scenario.getContents().get(currentIndex + 1).getLanguage());
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                v.setPressed(false);
                if (screenWakeLock.isHeld()) {
                    screenWakeLock.release();
                }
                if (speechRecorder != null) {
                    speechRecorder.cancelRecording();
                }
                setRecordingUi(false);
                Toast.makeText(activity, getString2(R.string.recoding_fail), Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (viewId == R.id.lottie_loading) {
            // 录音按钮：动作结束小语音展示消失
            // 权限调用者不能为空
            if (activity == null) {
                return;
            }
            // 设置为不可点击
            v.setClickable(false);
            // 释放屏幕常亮
            if (screenWakeLock.isHeld()) {
                screenWakeLock.release();
            }
            String strSendFailure = getAppResources().getString(R.string.send_failure_please);
            try {
                // 停止录音逻辑
                speechRecorder.stopRecording(createRecordListener());
            } catch (Exception e) {
                e.printStackTrace();
                setRecordingUi(false);
                v.setClickable(true);
                Toast.makeText(activity, strSendFailure, Toast.LENGTH_SHORT).show();
            }
        }else if(viewId == R.id.iv_voice){
            // 大语音按钮：展示当前语音内容
            String url = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
            String urlSlow = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();
            // The slow audio is preferred on odd taps and the normal audio on even ones, each
            // falling back to the other when empty; the flag flips on every tap whether or not the
            // load succeeds.
            String targetUrl = useSlowAudio ? (TextUtils.isEmpty(urlSlow) ? url : urlSlow)
                    : (TextUtils.isEmpty(url) ? urlSlow : url);
            useSlowAudio = !useSlowAudio;
            // Current playback and other dialogue players are stopped before the new download
            // starts.
            if(audioPlayer !=null && audioPlayer.isPlaying()){audioPlayer.resetPlayback();}
            DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
            loadAudio(targetUrl, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean isSuccess, String localPath) {
                    if (isSuccess) {
                        // The first successful load builds the helper around the speaker icon, and
                        // later loads only swap its audio path.
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayHelper(voiceIcon, null, localPath, R.drawable.btn_talk_listen, R.drawable.animate_audio_playing_dialogue, true);
                        } else {
                            audioPlayer.loadAudio(localPath);
                        }
                        audioPlayer.playFromStart();
                    } else {
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_loading_audio_fail));
                    }
                }
            });

        }else if(v.getId() == R.id.iv_back){
            // The wake lock is held only between starting and stopping a recording, so a held lock
            // means a recording must be cancelled before leaving.
            if (screenWakeLock.isHeld()) {
                screenWakeLock.release();
                speechRecorder.cancelRecording();
            }
            getContext2().finish();
        }
    }

    /**
     * Downloads url through the shared storage manager at priority and passes on the success flag
     * with the local path, or null when no result object arrives.
     */
    private void loadAudio(String url, PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority,
                null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult data) {
                        if (data == null) {
                            callback.onResult(success, null);
                        } else {
                            callback.onResult(success, data.path);
                        }
                    }
                });
    }

    /**
     * Reads resources from the hosting activity, so activity must be set.
     */
    public Resources getAppResources() {
        return activity.getResources();
    }

}
