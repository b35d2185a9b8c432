/*
 * Runs one scripted two-role spoken dialogue as a chat screen. The scenario's content lines are
 * matched one by one to the voice messages in the chat conversation. On the user's turn the next
 * line is shown with its text, translation and picture. The user records it, the recording is
 * scored, and it is sent as a voice message. Messages from the other side rebuild the list and
 * auto-play the newest voice. The shared `currentIndex` points at the last shown item, so
 * `contents[currentIndex + 1]` is always the pending line. Countdown timers log the user out on
 * expiry. When every line is covered, the socket session is completed, the scores are submitted
 * and a result screen opens once playback ends.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.aliyun.vod.common.utils.ToastUtil;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatui.DemoHXSDKHelper;
import com.easemob.chatui.adapter.VoicePlayClickListener;
import com.easemob.chatui.utils.CommonUtils;
import com.quanevan.chat.NoDefaultPaddingTextView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.Utils.SmoothScrollLayoutManager;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.ai.model.DialogueProductionResponse;
import com.quanevan.service.ai.model.DialogueShareInfoResponse;
import com.quanevan.service.ai.model.DialogueVoiceResponse;
import com.quanevan.service.ai.model.ProductionArgu;
import com.quanevan.service.ai.model.SScenario;
import com.quanevan.service.ai.model.VoiceArgu;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eCenarioFileType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.socket.NettyClient;
import com.quanevan.socket.SocketClientException;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.tools.BitmapLoader;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.ui.activitystarter.CrownParament;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.ePlayAudioActionType;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.HeaderBase;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.LogoutArgu;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.SimpleRequest;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.eSocketType;
import com.quanevan.tyty.inst.ui.realdialogue.view.DialogueMatchActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.evaluation2.ProductionSubmitter;
import app.helper.StringUtils2;
import app.share.AiDialogueShare;
import app.share.ShareUtils;
import app.speech2.ChatMessageItem;
import app.speech2.ScoreResult;
import app.speech2.SpeechEvaluator2;
import app.util.PermissionHelper;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.BooleanFinishListener;
import callback.PairCallback;
import callback.ValueCallback2;
import chat.ChatRoomSession;
import chat.ChatSession;
import chat.ChatUserProvider;
import chat.ChatViewCallback;
import chat.GroupChatSession;
import chat.PrivateChatSession;
import download2.ResultCallback;
import evaluation.EvaluateResult;
import logging.Logger2;
import resource.SkinUtils;
import review.EventCodes;
import tracking.ClickTracker;
import ui.subview.LayoutSubview;
import ui.subview.VisualizerHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the chat screen's view, click handler, chat SDK event listener, chat view callback and
 * list item callback at once. Setup must follow this order: constructor, then `onRootViewReady`,
 * then `initDialogue`. `release2` tears everything down.
 */
public class DialogueChatSubviewBase extends LayoutSubview implements View.OnClickListener, EMEventListener, ChatViewCallback,
        DialogueItemListener {
    /**
     * Picks the target conversation by dialogue type and builds and sends voice messages;
     * `getToChatId` also keys the SDK conversation and the incoming-message filter.
     */
    private ChatSession chatHelper;
    public AudioPlayHelper audioPlayer;
    private SScenario scenario;
    private String sessionId;

    private SpeechEvaluator2 voiceRecorder;

    private EMConversation conversation;

    private String myRole;
    private String otherUserPhoto;
    private TextView chineseText;
    private TextView englishText;
    private ImageView sceneImage;
    private RelativeLayout topBar;
    private View voiceModeButton;
    LottieAnimationView progressAnimation;
    private VisualizerHandler pressHelper;
    private MessageDialog quitDialog;
    /**
     * Holds one entry per recording the user sent. `requestDialogueProduction` averages and
     * uploads these entries once the dialogue ends.
     */
    List<ScoreResult> voiceMessages = new ArrayList<>();
    /**
     * Rebuilt from scratch by `loadChatItems` on every reload. Its size, minus inserted scene
     * items, drives progress, `currentIndex` and the end-of-dialogue check.
     */
    private List<ChatMessageItem> displayItems = new ArrayList<>();
    private NewMessageAdapter messageAdapter;
    private LottieAnimationView loadingAnimation;
    private NoDefaultPaddingTextView timerText;
    private CountDownTimer sixtyTimer;
    private TextView clickNotification;
    private final long timer10 = 10 * 1000L;
    private final long timer20 = 20 * 1000L;
    private final long timer60 = 60000L;
    private PowerManager.WakeLock wakeLock;
    private LinearLayout loadingLayout;
    private ProgressBar bottomProgress;
    private int dialogueType;
    private boolean voiceImageEnable = true;
    private final int ITEM_TYPE_SEND = 0;
    private final int ITEM_TYPE_RECEIVE = 1;
    private ImageView voiceImage;
    /**
     * Toggles on each listen tap, so the first tap plays the slow audio and the next plays the
     * normal-speed audio.
     */
    private boolean slowAudio = true;
    private SmoothScrollLayoutManager layoutManager;
    private RelativeLayout rootLayout;
    private ImageView shareButton;
    private DialogueProductionResponse production;
    /**
     * `productionCalculated`, `autoPlayDone` and `lastMessageType` together decide when
     * `showCrownResult` may run. The result must wait for both the server production and the last
     * auto-played voice when the other side spoke last.
     */
    private boolean productionCalculated;
    private boolean autoPlayDone;
    private MessageType lastMessageType;
    private ChatUserProvider userProvider;
    private ImageView pressImage;
    private AutoLinearLayout pressLayout;
    private View rootView3;
    private ViewGroup bottomBar;
    private TextView pressText;
    private View view_bg;
    private RecyclerView chatList;
    private ImageView pressIcon;
    private BitmapLoader.FrameAnimator pressAnimator;

    public static enum MessageType {
        SEND, RECEIVE
    }

    /**
     * Only stores arguments and creates the session object; no views exist yet. `onRootViewReady`
     * does the view work later.
     */
    public DialogueChatSubviewBase(int dialogueType, String chatId, BaseActivity context, ChatUserProvider userProvider,
                                   SScenario scenario, String myRole, String otherUserPhoto, String sessionId) {
        super(context, R.layout.subview_mob_chat);
        this.scenario = scenario;
        this.myRole = myRole;
        this.otherUserPhoto = otherUserPhoto;
        this.sessionId = sessionId;
        this.dialogueType = dialogueType;
        this.userProvider = userProvider;
        // 2: group chat, 3: chat room, anything else: single chat
        switch (dialogueType) {
            case 2: {
                chatHelper = new GroupChatSession(chatId);
                break;
            }
            case 3: {
                chatHelper = new ChatRoomSession(chatId);
                break;
            }
            default:
                chatHelper = new PrivateChatSession(chatId);
        }
        // Fetches the SDK conversation keyed by the same id the session sends to. `onEvent`
        // compares incoming senders against that id, and `loadChatItems` reads this conversation's
        // messages.
        conversation = EMChatManager.getInstance().getConversation(chatHelper.getToChatId());

    }

    public enum TimerType {
        SixtyTimer, TenTimer
    }

    /**
     * Does nothing unless the type is `RECEIVE`. Otherwise it builds the requested countdown: a
     * sixty-type timer is always rebuilt with the given length, while the ten-second timer is
     * reused if it already exists. The chosen timer is then started on the UI thread.
     */
    private void startTimerOnReceive(final MessageType messageType, final TimerType timerType, long timer) {
        if (messageType == MessageType.RECEIVE) {
            if (timerType == TimerType.SixtyTimer) {
                startTimer(timerType, timer);
            } else {
                if (tenSecondTimer == null) startTimer(TimerType.TenTimer, timer);
            }
            // `stopTimers` cancels both countdowns first, so only the chosen timer runs after this
            // block.
            runOnUiThread2(new Runnable() {
                @Override
                public void run() {
                    stopTimers();
                    switch (timerType) {
                        case SixtyTimer: {
                            sixtyTimer.start();
                            break;
                        }
                        case TenTimer: {
                            tenSecondTimer.start();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Measures an audio file's duration on the app executor and derives a per-turn time limit from
     * it. The `finally` block posts the result to the main thread whether or not `prepare` threw,
     * then releases the player.
     */
    public void measureAudioAsync(final String url, final ValueCallback2<Long> resultCallback) {
        final long startTime = System.currentTimeMillis();
        AppBootstrap.appRuntime.executor.execute(() -> {
            MediaPlayer mediaPlayer = new MediaPlayer(); // 初始化MediaPlayer对象
            // 三倍音频时长，限制在20秒到60秒之间；读取失败时为20秒
            long returnValue = 20000;
            try {
                String audioUrl = url; // 加载语音文件的url
                mediaPlayer.setDataSource(audioUrl); // 设置数据源
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration(); // 获取加载语音文件的时长
                // Worked numbers: a 5 s clip gives 15000, which is below 20000, so 20000 is
                // returned. A 12 s clip gives 36000. A 25 s clip gives 75000, which is capped to
                // 60000. A negative duration also falls back to 20000.
                long length = duration * 3;
                if (length > 60000) {
                    length = 60000;
                }
                if (length >= 20000) {
                    returnValue = length;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (resultCallback != null) {
                    long finalReturnValue = returnValue;
                    AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            resultCallback.onValue(finalReturnValue);
                        }
                    });
                }
                mediaPlayer.release();
                Logger2.logTag("DialogueChatSubviewBase", "getAudioLength: " + (System.currentTimeMillis() - startTime));
            }
        });

    }

    /**
     * Keeps only messages flagged as dialogue messages that carry a non-empty line id, preserving
     * their order. The first message per line id wins. Messages without the flag are skipped but
     * left in the conversation.
     */
    private List<EMMessage> filterDialogueMessages(List<EMMessage> data) {
        List<EMMessage> rData = new ArrayList<>();
        HashMap<String, EMMessage> map = new HashMap<>();
        for (EMMessage msg : data) {
            String chatID = msg.getStringAttribute("DialogueChatID", "");
            boolean isDialogueChat = msg.getBooleanAttribute("DialogueChat", false);
            if (!chatID.isEmpty() && isDialogueChat) {
                if (!map.containsKey(chatID)) {
                    map.put(chatID, msg);
                    rData.add(msg);
                } else {
                    // A later message with an already-seen line id is deleted from the
                    // conversation itself, not just skipped. The deletion keeps future reloads
                    // aligned with one message per scenario line.
                    conversation.removeMessage(msg.getMsgId());
                }

            }
        }
        return rData;
    }

    /**
     * Average score over `voiceMessages`, computed before upload. `showCrownResult` only proceeds
     * when it lies between 0 and 100 inclusive.
     */
    private int productionMark;

    /**
     * Called once from `onDialogueEnded`. On a successful response it stores the production and
     * may show the result at once. If the other side spoke last, the result waits until no
     * dialogue audio is playing and the auto-play has finished. Otherwise `onPlayAction` or
     * `onPlayStatusChanged` shows it later.
     */
    private void requestDialogueProduction() {
        productionMark = ProductionSubmitter.calculateAverage(voiceMessages);
        ProductionSubmitter.uploadAndSubmit(voiceMessages, sessionId, new ResponseCallback<DialogueProductionResponse>() {
            @Override
            public void onResult(DialogueProductionResponse resp, Exception e) {
                if (ErrorHandler.handleResponse(getContext2(), resp, e, "", false, true)) {
                    productionCalculated = true;
                    production = resp;
                    if (lastMessageType == MessageType.SEND) {
                        // 最后一条消息是发送
                        showCrownResult();
                    } else {
                        // 最后一条消息是接受，等待语音播放完成
                        if (!DialoguePlayClickListener.isPlaying()) {
                            if (autoPlayDone) {
                                showCrownResult();
                            }
                        }
                    }
                }
            }
        });
        
    }

    /**
     * Index of the last item in `displayItems`, set after each rebuild. Because display items and
     * scenario contents align one to one, `currentIndex + 1` is the scenario line still to be
     * spoken.
     */
    int currentIndex = -1;


    /**
     * Prepares the bottom bar for the pending line. If that line belongs to the other role, or no
     * line remains, the bar is hidden. On the user's own line the bar shows the text, translation
     * and first image resource. The per-turn timer starts only on first display or right after a
     * send, so rebuilds caused by received messages do not restart it.
     */
    private void showNextContent(boolean doCalculate, MessageType messageType) {
        boolean isLast = true;
        if (currentIndex + 1 < scenario.getContents().size()) {
            if (!scenario.getContents().get(currentIndex + 1).getRole().equalsIgnoreCase(myRole)) {

                view_bg.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            } else {
                // 首次显示或刚发送消息时，按慢速音频时长启动计时器
                if (doCalculate || messageType == MessageType.SEND) {
                    measureAudioAsync(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow(), new ValueCallback2<Long>() {
                        @Override
                        public void onValue(Long value) {
                            startTimerOnReceive(MessageType.RECEIVE, TimerType.SixtyTimer, value);
                        }
                    });
                }

                updateAudioButton();
                view_bg.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                // Uses the first resource of image type. With no resources, or no image among
                // them, the picture is hidden.
                if (scenario.getContents().get(currentIndex + 1).getScenarioContentResourcesList() != null && scenario.getContents().get(currentIndex + 1).getScenarioContentResourcesList().size() > 0) {
                    String url = null;
                    for (SScenario.ContentResourcesList res : scenario.getContents().get(currentIndex + 1).getScenarioContentResourcesList()) {
                        if (res.getScenarioFileType() == eCenarioFileType.image) {
                            url = res.getUrl();
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        sceneImage.setVisibility(View.VISIBLE);
                        com.bumptech.glide.Glide.with(getContext2()).load(url).into(sceneImage);
                    } else {
                        sceneImage.setVisibility(View.GONE);
                    }

                } else {
                    sceneImage.setVisibility(View.GONE);
                }
                englishText.setText(StringUtils2.orEmpty(scenario.getContents().get(currentIndex + 1).getLanguage()));
                chineseText.setText(StringUtils2.orEmpty(scenario.getContents().get(currentIndex + 1).getTranslate()));
                isLast = false;
            }
        } else {

            view_bg.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            isLast = false;
        }
        updateProgress(isLast);
    }

    /**
     * Number of scene-switch items inserted into `displayItems` during the current rebuild. It is
     * added to a message's index to find that message's scenario line, and subtracted when
     * computing progress.
     */
    int listOffset = 0;

    /**
     * Shows the share of spoken lines shown so far, ignoring its argument. The total excludes
     * scene-switch lines. The shown count subtracts inserted scene items and a trailing wait hint.
     */
    private void updateProgress(boolean isLast) {
        int len = 0;
        for (int i = 0; i < scenario.getContents().size(); i++) {
            if (!scenario.getContents().get(i).getSceneSwitching()) len++;
        }
        int position = 0;
        // 16: 等待对方说话的提示项，不计入进度
        if (displayItems.size() > 0 && displayItems.get(displayItems.size() - 1).getItemType() == 16) {
            position = displayItems.size() - listOffset - 1;
        } else {
            position = displayItems.size() - listOffset;
        }

        // Example: 10 contents with 2 scene switches give 8. Five display items, one of them a
        // scene item plus a trailing hint, give 5 - 1 - 1 = 3. Then 3 / 8 = 0.375, and 37.5 + 0.5
        // truncates to 38 percent.
        float percent = position / (float) len;

        float rangeInt = (int) (percent * 100 + 0.5);
        bottomProgress.setProgress((int) (rangeInt));
    }

    private void reloadFromPosition(int pos) {
        if (messageAdapter == null) {
            return;
        }
        loadChatItems(true, pos, null, false);
    }

    private int lastVisibleItemPosition = -1;

    private void reloadMessages() {
        if (messageAdapter == null) {
            return;
        }
        loadChatItems(false, -1, null, false);
    }


    /**
     * Reports one scored recording for the pending line to the media service, tagged with
     * scenario, level, user and session. The response is only logged.
     */
    private void uploadVoiceScore(boolean hasPunishment, int score) {
        VoiceArgu param = new VoiceArgu();
        param.setAverage(score);
        param.setScenarioLevel(scenario.getScenarioLevel());
        param.setAiUserId(AppBootstrap.userSession.profile.userId);
        param.setScenarioId(Long.valueOf(scenario.getId()));
        param.setScenarioIndex(scenario.getContents().get(currentIndex + 1).getIndex());
        param.setSessionId(sessionId);
        if (hasPunishment) param.setStatus(1);
        else param.setStatus(1);
        ServiceRegistry.mediaService.uploadDialogueVoice(param, new ResponseCallback<DialogueVoiceResponse>() {
            @Override
            public void onResult(DialogueVoiceResponse dialogueVoiceResponse, Exception e) {
                Logger2.log("上传单条测评语音" + (dialogueVoiceResponse != null && dialogueVoiceResponse.isSucess()));
            }
        });

    }

    /**
     * Rebuild used after a send or receive; `messageType` decides scrolling, auto-play and the
     * end-of-dialogue check inside `loadChatItems`.
     */
    private void reloadAndScroll(MessageType messageType) {
        if (messageAdapter == null) {
            return;
        }
        loadChatItems(true, -1, messageType, false);
    }


    /**
     * Runs on every item bind. It shows the wait hint while lines remain and otherwise ends the
     * dialogue, once.
     */
    private void checkNextScenario() {
        if (scenario == null) return;
        if (scenario.getContents() == null) return;
        if (displayItems.size() < scenario.getContents().size()) {
            showOtherRoleHint();
        } else if (!dialogueFinished) {
            onDialogueEnded(true);
        }
    }

    private int reconnectCount;
    private int waitSocketReadyTime = 5000;
    private int reconnectInterval = 1000;

    /**
     * While `socketReady` (set through `setSocketDisconnected`) is true, re-checks once per
     * second, up to 5000 / 1000 = 5 times. It then sends the complete request. If the flag is
     * false it sends at once. The counter is never reset, so a later call waits only for the
     * remaining tries.
     */
    private void reconnectSocket() {
        if (socketReady && reconnectCount < waitSocketReadyTime / reconnectInterval) {
            LSLogUtils.d("socket disconnect, wait 5 seconds later");
            AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ++reconnectCount;
                    reconnectSocket();

                }
            }, reconnectInterval);
        } else {
            sendCompleteRequest();
        }
    }

    List<ProductionArgu.Contents> productionContents = new ArrayList<>();

    public boolean exitRequested;

    /**
     * Builds asset paths for frames `start` through `end`. Indices below 10 get a leading zero, so
     * 3 becomes `_03.png` and 12 becomes `_12.png`. For example, `getFrames(0, 25)` yields 26
     * paths.
     */
    private String[] getFrames(int start, int end) {
        int count = end - start + 1;
        String[] r = new String[count];
        int position = 0;
        for (int i = start; i <= end; i++) {
            String base;
            if (i < 10) base = "frame/ai/res/aitalk_encourage_img_0%s.png";
            else base = "frame/ai/res/aitalk_encourage_img_%s.png";
            r[position++] = String.format(base, i);
        }
        return r;
    }

    /**
     * Tells the socket server the session is complete. The client is disconnected only when a
     * success response arrives. Connection failures and error responses are ignored.
     */
    private void sendCompleteRequest() {
        SimpleRequest req = new SimpleRequest();
        HeaderBase header = new HeaderBase();
        req.header = header;
        header.st = eSocketType.Complete;
        header.sessionId = sessionId;
        NettyClient.getInstance().send(req.toBundle(), new NettyClient.ConnectListener() {
            @Override
            public void onConnected(NettyClient name) {

            }

            @Override
            public void onConnectFailed(final SocketClientException e) {

            }
        })
                .addResponseHandler(req.header.st, new app.net.ResponseCallback<ResponseBaseBody>() {
                    @Override
                    public void onSuccess(ResponseBaseBody event) {
                        NettyClient.getInstance().disconnect();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                })
                .execute();
    }

    /**
     * Marks the exit and reports a stop request carrying the session state. A timeout reports the
     * pending line's index. A manual quit reports whether the user was due to talk or to wait.
     * With no line left, the payload is null. The activity finishes immediately, without waiting
     * for the send result.
     */
    private void logoutDialogue(LogoutArgu.eLogStatus status) {
        exitRequested = true;
        LogoutArgu logout = new LogoutArgu();
        if (status == LogoutArgu.eLogStatus.logout_of_timeout) {
            logout.setStatus(status);
            logout.setIndex(currentIndex + 1);
        } else {
            if (currentIndex + 1 < scenario.getContents().size()) {
                // 有下一个剧本
                if (scenario.getContents().get(currentIndex + 1).getRole().equalsIgnoreCase(myRole)) {
                    // 待说 该自己说了
                    logout.setStatus(LogoutArgu.eLogStatus.logout_of_talk);
                    logout.setIndex(currentIndex + 1);

                } else {
                    // 待听
                    logout.setStatus(LogoutArgu.eLogStatus.logout_of_wait);
                    logout.setIndex(currentIndex + 1);
                }
            } else {
                // 对话结束
                logout = null;
            }
        }
        // Only a manual quit (null status) costs a star, and only when the institution config
        // enables the punishment; `submitStar(-1)` sends it.
        if (status == null && AppBootstrap.userSession.institution.instExtendConfig.hasPunishmentInRealDialogue) {
            submitStar(-1);
        }
        // The socket is disconnected whether the send succeeds or fails.
        NettyClient.getInstance().sendRequest(SimpleRequest.createRequest(eSocketType.Stop, sessionId, logout), new NettyClient.SendListener() {
            @Override
            public void onSendSuccess(NettyClient e) {
                NettyClient.getInstance().disconnect();
            }

            @Override
            public void onSendFailed(SocketClientException e) {
                NettyClient.getInstance().disconnect();
            }
        });

        finish();
    }

    /**
     * After the dialogue is finished, or without a context, back closes the screen directly.
     * Otherwise a confirm dialog opens, and its message depends on the punishment setting. Its
     * exit button calls `logoutDialogue(null)`, the manual-quit path.
     */
    private void showQuitDialog() {
        if (dialogueFinished || getContext2() == null) {
            finish();
            return;
        }
        quitDialog = new MessageDialog(getContext2());
        quitDialog.setTitleText(SkinUtils.getString(R.string.button_real_dialogue));
        quitDialog.setTitleBgRes(R.drawable.dialog_bg_ls_white_new_top_radius);
        quitDialog.setMessageRes(AppBootstrap.userSession.institution.instExtendConfig.hasPunishmentInRealDialogue ? R.string.message_dig_dialogue_quit : R.string.message_dig_dialogue_quit_no_punishment);
        quitDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        quitDialog.addDrawableButton(SkinUtils.getString(R.string.button_t_chu), VersionSwitch.pickIntByMode(R.drawable.bg_button_common, R.drawable.bg_button_common_portrait), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                logoutDialogue(null);
            }
        });
        quitDialog.show();
    }

    /**
     * Binds the inflated bottom bar. It relies on `rootLayout` already being set, since it styles
     * it. The text lines are capped at 60% of the screen width. The looping scoring animation
     * doubles as the stop-recording button, which is why it gets a click listener.
     */
    private void initBottomBar(View bg) {
        timerText = bg.findViewById(R.id.tv_timer);
        loadingLayout = bg.findViewById(R.id.all_lading);
        loadingAnimation = bg.findViewById(R.id.lottie_loading);
        clickNotification = bg.findViewById(R.id.click_notification);
        bg.findViewById(R.id.ll_bottom_container1);
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnimation.setAnimation("talking_ani_scoring.json");
        voiceImage = bg.findViewById(R.id.iv_voice);
        voiceModeButton = bg.findViewById(R.id.btn_set_mode_voice);
        englishText = bg.findViewById(R.id.tv_english_lines);
        englishText.setMaxWidth((int) (ScreenUtils.screenWidth * 0.6));
        chineseText = bg.findViewById(R.id.tv_chinese_lines);
        chineseText.setMaxWidth((int) (ScreenUtils.screenWidth * 0.6));
        sceneImage = bg.findViewById(R.id.iv_scene_diagram);
        SkinUtils.setImageResource(voiceImage, R.drawable.btn_talk_listen);
        SkinUtils.setViewBackground(rootLayout, R.color.ls_color_ai_bule);
        SkinUtils.setViewBackground(voiceModeButton, R.drawable.btn_talk_microphone);
        setClickListenerById(R.id.btn_set_mode_voice);
        setClickListenerById(R.id.iv_voice);
        setClickListenerById(R.id.lottie_loading);
    }

    /**
     * Sends a scored recording as a voice message for the pending line. It returns if the file is
     * missing or the adapter was released. A non-numeric `length` throws inside the `try` and is
     * only printed.
     */
    private void sendVoiceMessage(String filePath, String length, int score) {
        if (!new File(filePath).exists()) {
            return;
        }
        if (messageAdapter == null) return;
        try {
            int useTime = Integer.parseInt(length);
            // The score is recorded before the message is built, so it counts toward the final
            // average even if a later step throws.
            voiceMessages.add(new ScoreResult(filePath, score, scenario.getContents().get(currentIndex + 1).getIndex(), useTime));
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), useTime);
            EMMessage message = chatHelper.createSendMessage(EMMessage.Type.VOICE);
            message.addBody(body);
            message.setAttribute("em_ls_new_voice_format", 1);
            message.setAttribute("DialogueChat", true);
            // These attributes bind the message to its scenario line for `filterDialogueMessages`.
            // They also carry the score that `showGreatAnimation` reads back.
            message.setAttribute("DialogueChatID", scenario.getContents().get(currentIndex + 1).getId());
            message.setAttribute("ChatScore", score);
            chatHelper.sendMessage(message);
            reloadAndScroll(MessageType.SEND);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Clears the unread count and rebuilds the list; `runOnUiThread` runs the rebuild immediately
     * when already on the UI thread.
     */
    public void leaveChat() {        
        chatHelper.resetUnreadMsgCount();
        reloadMessages();
    }


    public Resources getAppResources() {
        return activity.getResources();
    }

    private boolean recordingVoice;
    private int firstVisibleItemPosition = -1;

    /**
     * Creates the list and its adapter over the shared `displayItems`. An optional scenario
     * description header increments `headerCount`. Every adapter position used by `setSelection`
     * and `showGreatAnimation` is shifted by that count.
     */
    protected void initAdapter() {

        layoutManager = new SmoothScrollLayoutManager(getContext2());
        chatList.setLayoutManager(layoutManager);
        chatList.addItemDecoration(new CommonItemDivider(0, SizeUtils.scaleWidth(30)));
        messageAdapter = new NewMessageAdapter(scenario, displayItems, this, this);
        if (!StringUtils2.isEmpty(StringUtils2.orEmpty(scenario.getDesc()))) {
            messageAdapter.addHeaderView(createDescHeader());
            headerCount++;
        }
        chatList.setAdapter(messageAdapter);
    }

    private boolean dialogueFinished = false;// 是否完成对话

    /**
     * Ends the dialogue once per screen, guarded by `dialogueFinished` in `checkNextScenario`.
     * `isLast` true means the user's own message closed it, so the result may show at once. False
     * means the other side closed it, so the result waits for auto-play. The socket completes
     * before the production request is sent.
     */
    private void onDialogueEnded(boolean isLast) {
        pressLayout.setVisibility(View.GONE);
        dialogueFinished = true;
        if (isLast) lastMessageType = MessageType.SEND;
        else lastMessageType = MessageType.RECEIVE;
        reconnectSocket();
        requestDialogueProduction();
        stopTimers();
    }


    private void initChat() {
        if (!isRootViewSet()) {
            return;
        }
        DemoHXSDKHelper hxsdkHelper = ((DemoHXSDKHelper) HXSDKHelper.getInstance());
        // 注册消息事件监听
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck});
        leaveChat();
        int scenarios = scenario.getContents().size();
        if (scenario.getContents().get(0).getSceneSwitching() && scenarios > 1) {
            if (!scenario.getContents().get(1).getRole().equalsIgnoreCase(myRole) && scenarios > 2) {
                displayItems.add(new ChatMessageItem(null, null, 16, otherUserPhoto, scenario.getOtherNickName()));
                setPressVisible(true);
            }
        } else if (!scenario.getContents().get(0).getRole().equalsIgnoreCase(myRole) && scenarios > 1) {
            displayItems.add(new ChatMessageItem(null, null, 16, otherUserPhoto, scenario.getOtherNickName()));
            setPressVisible(true);
        }
        showNextContent(true, null);
    }

    private void setClickListenerById(int viewId) {
        View view = findViewInRoot(viewId);
        view.setOnClickListener(this);
    }

    /**
     * Sets up the encourage button shown while waiting for the other role. Its frame animation
     * uses the 26 frames from `getFrames(0, 25)`, and the icon hides when the animation stops.
     */
    private void initPressView() {
        pressLayout = (AutoLinearLayout) findViewInRoot(R.id.ll_press);
        pressImage = (ImageView) findViewInRoot(R.id.iv_press);
        pressText = (TextView) findViewInRoot(R.id.tv_press);
        pressText.setTextColor(getContext2().getResources().getColor(R.color.white));
        pressText.setText(SkinUtils.getString(R.string.description_recording));
        pressIcon = (ImageView) findViewInRoot(R.id.lottie_press);
        pressAnimator = BitmapLoader.obtain(getContext2(), 0, 14).createAnimator(pressIcon, getFrames(0, 25));
        pressAnimator.setMaxLoops(0);
        pressAnimator.setListener(new BitmapLoader.OnStopListener() {
            @Override
            public void onStop() {
                pressIcon.setVisibility(View.GONE);
            }
        });
        setClickListenerById(R.id.iv_press);

    }

    /**
     * Records the first and last visible positions now and on every scroll-state change.
     */
    private void addScrollListener() {
        recordVisiblePositions();
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                recordVisiblePositions();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Creates a screen-dim wake lock, held only while recording. For chat rooms (type 3) no
     * adapter or history is set up, so `messageAdapter` stays null and every reload method returns
     * early.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void initDialogue() {
        wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        if (dialogueType != 3) {
            chatHelper.setPageSize(20);
            initAdapter();
            initChat();
            addScrollListener();
        }
    }

    private CountDownTimer tenSecondTimer;

    /**
     * Replaces any previous per-turn countdown and shows its starting seconds; 36000 ms shows 36.
     * The timer is only created here; `startTimerOnReceive` starts it.
     */
    private void startSixtySecondTimer(long timer) {
        if (sixtyTimer != null) {
            sixtyTimer.cancel();
            remainingMillis = 0;
        }
        timerText.setText(String.valueOf((int) timer / 1000));
        sixtyTimer = new CountDownTimer(timer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // `millisUntilFinished / 1000` is integer division, so 35400 shows 35 and
                // `Math.round` changes nothing.
                timerText.setText(String.valueOf(Math.round(millisUntilFinished / 1000)));
                timerText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                stopTimers();
                AppBootstrap.appRuntime.eventBus.sendEvent(70, null);
                logoutDialogue(LogoutArgu.eLogStatus.logout_of_timeout);
            }
        };

    }

    /**
     * Works only after `showCrownResult` has created `crownParament`. It fetches share info for
     * the production and opens the default share flow on success.
     */
    private void shareDialogue() {
        if (crownParament != null) {
            ServiceRegistry.shareService.getDialogueShareInfo(crownParament.contentId, new ResponseCallback<DialogueShareInfoResponse>() {
                @Override
                public void onResult(DialogueShareInfoResponse dialogueShareInfoResponse, Exception e) {
                    if (ErrorHandler.handleResponse(activity, dialogueShareInfoResponse, e, "", false, true)) {
                        ShareUtils.shareDefault(activity, new AiDialogueShare(crownParament.contentId, dialogueShareInfoResponse.title, dialogueShareInfoResponse.photourl, crownParament.contentType, dialogueShareInfoResponse.desc));
                    }
                }
            });
        }

    }

    /**
     * Creates, but does not start, the timer of the requested kind.
     */
    private void startTimer(TimerType timerType, long timer) {
        switch (timerType) {
            case SixtyTimer: {
                startSixtySecondTimer(timer);
                break;
            }
            case TenTimer: {
                startTenSecondTimer(timer);
                break;
            }
            default:
        }
    }

    /**
     * Appends a closing hint item carrying the end-of-dialogue text as its translation, then
     * scrolls to the bottom.
     */
    private void addWaitingHint() {
        SScenario.SContents p = new SScenario.SContents();
        p.setTranslate(SkinUtils.getString(R.string.description_dhyjs));
        displayItems.add(new ChatMessageItem(null, p, 15, null, null));
        messageAdapter.notifyDataSetChanged();
        chatList.smoothScrollToPosition(displayItems.size());
    }

    private boolean crownShow;

    /**
     * Opens the result screen at most once (`crownShow`). It needs a mark between 0 and 100 and a
     * stored production. The share button becomes visible here. A result type of 1 opens the
     * detail page, and 2 starts a new match; both close this screen.
     */
    private void showCrownResult() {
        if (productionMark >= 0 && productionMark <= 100 && production != null) {
            if (getContext2() != null && !crownShow) {
                crownShow = true;
                addWaitingHint();
                if (progressAnimation != null && progressAnimation.getVisibility() != View.GONE)
                    progressAnimation.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                crownParament = new CrownParament(CrownParament.CrownType.aiDialogue, String.valueOf(productionMark));
                crownParament.contentId = production.getId();
                crownParament.contentType = production.getContentType();
                crownParament.isAiDialogue = true;
                crownParament.scoreType = eSCoreType.AiDialogue;
                AppBootstrap.appHelper.eventHandler.openCrown(getContext2(), crownParament, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (data == null) {
                            return;
                        }
                        int type = data.getIntExtra("type", -1);
                        if (type == 1) { //查看详情
                            DialogueDetialActivity.start(getContext2(), production.getId());
                            finish();
                        } else if (type == 2) {  //再来一次
                            exitRequested = true;
                            DialogueMatchActivity.start(getContext2());
                            finish();
                        }
                    }
                });
            }
        }
    }

    private CrownParament crownParament;

    /**
     * Shows loading as soon as it is built. `stopRecording` builds it as its argument, so loading
     * appears before the recorder stops. Both outcomes dismiss loading, leave recording mode and
     * re-enable the stop button.
     */
    private SpeechEvaluator2.ResultListener createRecordCallback() {
        String toLongTip = getAppResources().getString(R.string.Recording_without_permission);
        String toShortTip = getAppResources().getString(R.string.The_recording_time_is_too_short);
        getContext2().showLoadingOnUi();

        return new SpeechEvaluator2.ResultListener() {

            @Override
            public void onSuccess(EvaluateResult result, int recordingTime, String filePath) {
                applyRecordingState(false);
                uploadVoiceScore(result.isFlagged(), result.getLevel());//上传语音 分数

                // Converts milliseconds to rounded seconds for the message: 2600 ms becomes 3, and
                // 2400 ms becomes 2.
                sendVoiceMessage(filePath,
                        Integer.toString((int) (recordingTime / 1000.0 + 0.5)),
                        result.getLevel());
                getContext2().dismissLoading();
                loadingAnimation.setClickable(true);
            }

            @Override
            public void onFailure(EvaluateResult result, int errorCode) {
                // On failure no message is sent and the turn stays with the user. The per-turn
                // timer is restarted from the slow audio length, so the user can record again.
                measureAudioAsync(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow(), new ValueCallback2<Long>() {
                    @Override
                    public void onValue(Long value) {
                        startTimerOnReceive(MessageType.RECEIVE, TimerType.SixtyTimer, value);
                        applyRecordingState(false);
                        uploadVoiceScore(result.isFlagged(), result.getLevel());

                        getContext2().dismissLoading();
                        loadingAnimation.setClickable(true);
                        // Code -5 shows the unsteady-network message. Codes -3, -2 and -1 share
                        // one message. Any other code shows nothing.
                        switch (errorCode) {
                            case -5:
                                showShortToastRes(R.string.message_tst_current_network_not_steady);
                                break;
                            case -3:
                            case -2:
                                showShortToast(SkinUtils.getString(R.string.message_tst_score_to_low));
                                break;
                            case -1:
                                showShortToast(SkinUtils.getString(R.string.message_tst_score_to_low));
                                break;
                        }
                    }
                });

            }
        };
    }

    /**
     * Binds the inflated top bar with back and share buttons and the scenario title.
     */
    private void initTopBar(View bg) {
        topBar.setVisibility(View.VISIBLE);
        ImageView back = bg.findViewById(R.id.iv_back);
        TextView title = bg.findViewById(R.id.tv_title);
        shareButton = bg.findViewById(R.id.iv_share_btn);
        SkinUtils.setImageResource(shareButton, R.drawable.btn_talk_share);
        setClickListenerById(R.id.iv_share_btn);
        setClickListenerById(R.id.iv_back);
        SkinUtils.setTextColor(title, R.color.ls_color_ligth_bule);
        SkinUtils.setViewBackground(topBar, R.drawable.img_top_shelter);
        SkinUtils.setImageResource(back, R.drawable.btn_talk_back);
        title.setText(scenario.getTitle());
    }


    /**
     * For chat rooms the room is left before the quit dialog appears, even if the user then
     * cancels.
     */
    public void back(View v) {
        // 3: chat room
        if (dialogueType == 3) {
            EMChatManager.getInstance().leaveChatRoom(chatHelper.getToChatId());
        }

        showQuitDialog();
    }


    @Override
    public String getString2(int id) {
        return activity.getString(id);
    }

    /**
     * Sets the button background only the first time, then toggles the whole press layout.
     */
    private void setPressVisible(boolean visible) {
        if (pressImage.getBackground() == null)
            SkinUtils.setViewBackground(pressImage, R.drawable.aitalk_encourage_btn_img);
        pressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Runs on every adapter bind. The bind may play the praise animation and may end the dialogue
     * or add the wait hint through `checkNextScenario`.
     */
    @Override
    public void onItemBind(final BaseViewHolder holder) {

        if (getContext2() == null) return;
        showGreatAnimation(holder);
        checkNextScenario();
    }


    public String getChatId() {
        return chatHelper.getToChatId();
    }

    @Override
    public void onItemStart(int position) {
    }

    /**
     * Called when a list item stops playing. It stops the listen player and any dialogue playback.
     * When the next item has type 15, it scrolls to that item so a following scene or closing hint
     * becomes visible; otherwise it scrolls to the stopped item.
     */
    @Override
    public void onItemStop(int position) {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
        }
        DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        if (displayItems.size() - 1 > position) {
            if (displayItems.get(position + 1).getItemType() == 15) {
                setSelection(position + 1);
            } else {
                setSelection(position);
            }
        } else {
            setSelection(position);
        }
        if (recordingVoice) {
            messageAdapter.pausePlayback();
        }
    }

    /**
     * Order matters here. `rootView3` must be set before `findViewInRoot`, and `rootLayout` before
     * `initBottomBar`. The visualizer must exist before the recorder. The ten-second timer is
     * created before `initDialogue` so `startTimerOnReceive` can reuse it.
     */
    @Override
    protected void onRootViewReady() {
        rootView3 = rootView;
        rootLayout = rootView3.findViewById(R.id.root_layout);
        chatList = rootView3.findViewById(R.id.recy_chat_list);
        view_bg = findViewInRoot(R.id.view_bg);
        ImageView recordButton = rootView3.findViewById(R.id.mic_image);
        bottomBar = rootView3.findViewById(R.id.bar_bottom);
        topBar = rootView3.findViewById(R.id.top_bar);
        bottomProgress = (ProgressBar) findViewInRoot(R.id.bottom_progress);
        initPressView();
        View bottomView = LayoutInflater.from(getContext2()).inflate(getBottomBarLayoutId(), bottomBar, true);
        initBottomBar(bottomView);
        View topView = LayoutInflater.from(getContext2()).inflate(getTopBarLayoutId(), topBar, true);
        initTopBar(topView);
        pressHelper = new VisualizerHandler(recordButton, getAppResources());
        voiceRecorder = new SpeechEvaluator2(getContext2(), chatHelper.getToChatId(), pressHelper);
        startTimer(TimerType.TenTimer, timer10);
        initDialogue();
    }

    /**
     * Every click is tracked first. The view id selects the action: start recording, stop
     * recording, listen, back, share or the encourage button.
     */
    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        if (view.getId() == R.id.btn_set_mode_voice) {
            if (activity == null) {
                return;
            }
            if (!CommonUtils.isExitsSdcard()) {
                String st4 = getAppResources().getString(R.string.Send_voice_need_sdcard_support);
                Toast.makeText(activity, st4, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                PermissionHelper.instance.request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            // If a countdown is ticking with under ten seconds left, it is
                            // replaced by a fresh ten-second one. For example, 4000 ms left
                            // becomes 10000, so the user always has time to speak. `stopTimers`
                            // zeroes `remainingMillis`, so no extension happens when nothing is
                            // ticking.
                            if (remainingMillis < timer10 && remainingMillis > 0) {
                                startTimerOnReceive(MessageType.RECEIVE, TimerType.TenTimer, timer10);
                            }
                            if (audioPlayer != null && audioPlayer.isPlaying()) {
                                audioPlayer.resetPlayback();
                            }
                            // The wake lock is released on the stop click, in onPause, or in the
                            // catch below.
                            wakeLock.acquire();
                            DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
                            messageAdapter.pausePlayback();
                            applyRecordingState(true);
                            // The pending line's text is passed to the recorder, presumably as the
                            // reference for scoring.
                            voiceRecorder.startRecording(scenario.getContents().get(currentIndex + 1).getLanguage());
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                view.setPressed(false);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                if (voiceRecorder != null) {
                    voiceRecorder.cancelRecording();
                }
                voiceImageEnable = true;
                applyRecordingState(false);
                Toast.makeText(activity, getString2(R.string.recoding_fail),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.lottie_loading) {
            if (activity == null) {
                return;
            }
            // Timers stop before scoring, so evaluation time never triggers a timeout logout. The
            // button is disabled to block a second stop until the callback or the `catch`
            // re-enables it.
            stopTimers();//停止计时器
            view.setClickable(false);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            String st1 = getAppResources().getString(R.string.send_failure_please);
            try {
                voiceRecorder.stopRecording(createRecordCallback());
            } catch (Exception e) {
                e.printStackTrace();
                applyRecordingState(false);
                view.setClickable(true);
                Toast.makeText(activity, st1, Toast.LENGTH_SHORT).show();
            }

        } else if (view.getId() == R.id.iv_voice) {
            String url1 = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
            String url2 = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();

            // 慢速与正常语速交替播放，缺失时使用另一个
            String _url = slowAudio ? (TextUtils.isEmpty(url2) ? url1 : url2) : (TextUtils.isEmpty(url1) ? url2 : url1);
            // Both URLs empty gives an empty `_url`; `updateAudioButton` hides this button in that
            // case.
            slowAudio = !slowAudio;
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.resetPlayback();
            }
            DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
            messageAdapter.pausePlayback();
            downloadAudio(_url, new PairCallback<Boolean, String>() {
                @Override
                public void onResult(Boolean success, String s) {
                    if (success) {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayHelper(voiceImage, null, s, R.drawable.btn_talk_listen, R.drawable.animate_audio_playing_dialogue, true);
                        } else {
                            audioPlayer.loadAudio(s);
                        }
                        audioPlayer.playFromStart();

                    } else {
                        ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_loading_audio_fail));
                    }
                }
            });
        } else if (view.getId() == R.id.iv_back) {
            showQuitDialog();
        } else if (view.getId() == R.id.iv_share_btn) {
            shareDialogue();
        } else if (view.getId() == R.id.iv_press) {
            // Shrinks the encourage image to a tenth over 100 ms, then restores it. The frame
            // animation starts unless it is already running.
            pressIcon.setVisibility(View.VISIBLE);
            pressImage.animate().scaleX(0.1f).scaleY(0.1f).setDuration(100).withEndAction(new Runnable() {
                @Override
                public void run() {
                    pressImage.animate().scaleX(1).scaleY(1).setDuration(100).start();
                }
            });
            if (!pressAnimator.isBusy()) pressAnimator.start();
        }
    }

    /**
     * New messages belong to this dialogue when the conversation id matches (the recipient for
     * group and room chats, the sender for single chats) and the dialogue flag is set. Those
     * trigger a receive rebuild with vibration and tone. Other messages go to the general
     * notifier. Delivery acks and offline messages rebuild without scrolling.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        EMMessage message = null;
        switch (event.getEvent()) {
            case EventNewMessage: {

                message = (EMMessage) event.getData();
                LSLogUtils.dAli("接收到消息，peer:%s, msgId:%s", message.getFrom(), message.getMsgId());

                String username1;
                if (message.getChatType() == EMMessage.ChatType.GroupChat
                        || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    username1 = message.getTo();
                } else {
                    username1 = message.getFrom();
                }

                conversation.getMessage(message.getMsgId());

                if (username1.equals(chatHelper.getToChatId()) && message.getBooleanAttribute("DialogueChat", false)) {
                    reloadAndScroll(MessageType.RECEIVE);
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                } else {
                    HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                }
                break;
            }
            case EventDeliveryAck: {
                reloadMessages();
                break;
            }
            case EventReadAck: {
                EMMessage msg = (EMMessage) event.getData();
                break;
            }
            case EventOfflineMessage: {
                reloadMessages();//接受脱机信息
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart3() {
        if (!isRootViewSet()) {
            return;
        }
        DemoHXSDKHelper hxsdkHelper = (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /**
     * Releases the wake lock, stops voice playback and cancels an active recording. The recording
     * is discarded, not sent, and exceptions here are ignored.
     */
    @Override
    public void onPause() {
        if (!isRootViewSet()) {
            return;
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        VoicePlayClickListener.stopPlayVoice();
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.cancelRecording();
                applyRecordingState(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void sendText(String content) {

    }

    @Override
    public void showContextMenu(EMMessage message, int position) {

    }


    /**
     * Marks the message as new again and rebuilds the list, scrolling to its position.
     */
    @Override
    public void reSendMessage(EMMessage message, int position) {
        ToastUtil.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_dialogue_resend));
        message.status = EMMessage.Status.CREATE;
        reloadFromPosition(position);
    }

    @Override
    public void onClickUserHead(String userId) {
        userProvider.onClickUserHead(userId);
    }

    @Override
    public void onPlayFinished() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
        }
        if (recordingVoice) {
            DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        }
    }

    @Override
    public void runOnUiThread2(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Zeroes `remainingMillis`, which the record click reads to decide on the ten-second
     * extension. It then hides the countdown text and cancels both timers.
     */
    public void stopTimers() {
        remainingMillis = 0;
        if (timerText != null) {
            timerText.setVisibility(View.INVISIBLE);
        }
        if (sixtyTimer != null) sixtyTimer.cancel();
        if (tenSecondTimer != null) tenSecondTimer.cancel();
    }

    private void loadChatItems(boolean scrollToBottom, int scrollToPosition, final MessageType messageType, boolean moveToPosition) {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                displayItems.clear();
                listOffset = 0;
                List<EMMessage> messageList = filterDialogueMessages(conversation.getAllMessages());
                for (int position = -1; position < messageList.size(); position++) {
                    int scenarios = scenario.getContents().size();
                    // Stops once every scenario line has an item, so extra messages are ignored
                    // and contents indexing stays in range.
                    if (displayItems.size() >= scenarios) break;
                    if (position == -1) {
                        // 第一个剧本为场景切换且剧本多于一个
                        if (scenario.getContents().get(0).getSceneSwitching() && scenarios > 1) {
                            displayItems.add(new ChatMessageItem(null, scenario.getContents().get(0), 15, null, null));
                            listOffset++;
                        }

                    } else {
                        String userPhotoUrl = null;
                        String nickname = null;
                        if (scenario.getContents().get(listOffset + position).getRole().equalsIgnoreCase(myRole)) {
                            userPhotoUrl = AppBootstrap.userSession.profile.photourl;
                            nickname = AppBootstrap.userSession.profile.nickname;
                        } else {
                            userPhotoUrl = otherUserPhoto;
                            nickname = scenario.getOtherNickName();
                        }
                        displayItems.add(new ChatMessageItem(messageList.get(position), scenario.getContents().get(listOffset + position), userPhotoUrl, nickname));
                        // 下一个剧本切换
                        if (listOffset + position + 1 < scenario.getContents().size() && scenario.getContents().get(listOffset + position + 1).getSceneSwitching()) {
                            displayItems.add(new ChatMessageItem(null, scenario.getContents().get(listOffset + position + 1), 15, null, null));
                            listOffset++;
                        }
                    }
                }
                // Because items and contents align, the pending line is `currentIndex + 1`, which
                // equals `displayItems.size()`.
                currentIndex = displayItems.size() - 1;
                messageAdapter.notifyDataSetChanged();
                showNextContent(false, messageType);
                if (scrollToBottom) {
                    if (scrollToPosition == -1 && messageType == MessageType.SEND) {
                        chatList.smoothScrollToPosition(displayItems.size());
                    } else if (scrollToPosition != -1) {
                        if (moveToPosition) {
                            chatList.smoothScrollToPosition(scrollToPosition);
                        } else {
                            chatList.smoothScrollToPosition(scrollToPosition);
                        }
                    }
                }
                // Only a received message can end the dialogue here; a user's final message ends
                // it through `checkNextScenario` on bind. Either way the newest voice is
                // auto-played. If lines remain, the wait hint is refreshed.
                if (scrollToBottom && messageType == MessageType.RECEIVE && displayItems.size() >= scenario.getContents().size()) {
                    // 最后一个对话结束
                    onDialogueEnded(false);
                    refreshLastPlayed();
                } else if (scrollToBottom && messageType == MessageType.RECEIVE) {
                    refreshLastPlayed();
                    showOtherRoleHint();
                }
            }
        });
    }

    /**
     * Searches backwards from the newest item. If nothing matches, nothing plays. When auto-play
     * finishes, it reports through `onPlayAction`.
     */
    private void refreshLastPlayed() {
        DialoguePlayClickListener.notifyStatus(DialoguePlayClickListener.PlayStatusType.OtherToPlaystop);
        int lastMyPosition = currentIndex;
        // 找到最后一条类型为11的消息项并播放
        while (lastMyPosition > -1 && displayItems.get(lastMyPosition).getItemType() != 11) {
            lastMyPosition--;
        }
        if (lastMyPosition >= 0) {
            messageAdapter.enqueueVoice(displayItems.get(lastMyPosition).getMessage(), lastMyPosition);
        }

    }

    /**
     * Same behavior as the per-turn timer, but it does not cancel an existing instance before
     * replacing it. On expiry it also logs out with a timeout.
     */
    void startTenSecondTimer(long timer) {
        tenSecondTimer = new CountDownTimer(timer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                timerText.setText(String.valueOf(Math.round(millisUntilFinished / 1000)));
                timerText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                stopTimers();
                AppBootstrap.appRuntime.eventBus.sendEvent(70, null);
                logoutDialogue(LogoutArgu.eLogStatus.logout_of_timeout);
            }
        };
    }


    public View findViewInRoot(int id) {
        return rootView3.findViewById(id);
    }

    @Override
    public void setUserAvatar(String userId, ImageView imageView) {
        userProvider.setUserAvatar(userId, imageView);
    }

    @Override
    public void setUserNickname(String username, TextView textView) {
        userProvider.setUserNickname(username, textView);
    }

    /**
     * Downloads at priority and passes the local path, or null when the result carries none,
     * together with the success flag.
     */
    private void downloadAudio(String url, final PairCallback<Boolean, String> listener) {
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority,
                null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean success, DownloadResult tag) {
                        if (tag == null) {
                            listener.onResult(success, null);
                        } else {
                            listener.onResult(success, tag.path);
                        }
                    }
                });
    }

    /**
     * Read by `reconnectSocket` as the condition to keep waiting before completing the session.
     */
    private boolean socketReady;

    public void setSocketDisconnected(boolean socketDisconnected) {
        this.socketReady = socketDisconnected;
    }

    public void pauseChat() {
        chatHelper.pause();
    }

    /**
     * Cancels and drops both timers, stops listen playback, unregisters from the chat SDK and
     * dismisses a showing quit dialog. Dropping the adapter makes later reload calls return early.
     * The recorder is stopped with an empty listener, so any pending result is discarded.
     */
    @Override
    public void release2() {
        super.release2();
        if (sixtyTimer != null) {
            sixtyTimer.cancel();
            sixtyTimer = null;
        }
        if (tenSecondTimer != null) {
            tenSecondTimer.cancel();
            tenSecondTimer = null;
        }
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.resetPlayback();
        }
        EMChatManager.getInstance().unregisterEventListener(this);
        try {
            if (getContext2() != null && !getContext2().isFinishing()) {
                if (quitDialog != null && quitDialog.isShowing()) {
                    quitDialog.dismiss();
                    quitDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageAdapter != null) {
            messageAdapter.releaseQueue();
            messageAdapter = null;
        }
        if (voiceRecorder != null) {
            voiceRecorder.stopRecording(new SpeechEvaluator2.ResultListener() {
                @Override
                public void onSuccess(EvaluateResult result, int voiceTime, String filePath) {

                }

                @Override
                public void onFailure(EvaluateResult result, int int1) {

                }
            });
        }
    }

    /**
     * Adds `headerCount` because the description header occupies the adapter's first positions.
     */
    @Override
    public void setSelection(int position) {
        chatList.smoothScrollToPosition(position + headerCount);
    }

    private void recordVisiblePositions() {
        if (layoutManager == null) return;
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Swaps the record button for the stop animation while recording, and back afterwards.
     * Listening to the pending line and playing dialogue items are disabled while recording.
     */
    private void applyRecordingState(boolean recording) {
        LSLogUtils.d("是否开始录音：" + recording);

        recordingVoice = recording;
        if (recording) {
            voiceModeButton.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingAnimation.playAnimation();
            voiceImage.setEnabled(false);
            DialoguePlayClickListener.setPlayEnabled(false);
        } else {
            voiceModeButton.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.pauseAnimation();
            voiceImage.setEnabled(true);
            DialoguePlayClickListener.setPlayEnabled(true);
        }
    }

    /**
     * Adds the wait hint only when the pending line belongs to the other role and no hint is
     * already last. It shows the encourage button in that case. The caller must ensure a pending
     * line exists.
     */
    private void showOtherRoleHint() {
        // 轮到对方说话且尚未显示等待提示时，添加提示项
        if (!scenario.getContents().get(currentIndex + 1).getRole().equalsIgnoreCase(myRole)) {
            if (displayItems.get(displayItems.size() - 1).getItemType() != 16) {
                displayItems.add(new ChatMessageItem(null, null, 16, otherUserPhoto, scenario.getOtherNickName()));
                if (messageAdapter != null) messageAdapter.notifyDataSetChanged();
                chatList.smoothScrollToPosition(displayItems.size());
                setPressVisible(true);
                return;
            }
        }
        // Reached when it is the user's turn or the hint is already last; both cases hide the
        // encourage button.
        setPressVisible(false);

    }

    /**
     * Uses `INVISIBLE` rather than `GONE`, so the bar layout keeps its space when the line has no
     * audio.
     */
    private void updateAudioButton() {
        String url1 = scenario.getContents().get(currentIndex + 1).getLanguageAudio();
        String url2 = scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow();
        if (TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2)) {
            voiceImage.setVisibility(View.INVISIBLE);
        } else {
            voiceImage.setVisibility(View.VISIBLE);
        }
    }


    /**
     * After the dialogue ends, this only records that auto-play ran. The result then shows when
     * the production is ready, the other side spoke last and a whole item finished. Before the
     * end, a finished or paused playback starts the per-turn timer sized from the pending line's
     * slow audio.
     */
    @Override
    public void onPlayAction(int position, ePlayAudioActionType actionType) {
        Logger2.log("自动播放器播完" + position + "类型" + actionType);
        if (dialogueFinished) {
            autoPlayDone = true;
            if (productionCalculated) {
                if (lastMessageType == MessageType.RECEIVE) {
                    if (actionType == ePlayAudioActionType.onFinishPlayItem) {
                        // 整个对话播放完成
                        showCrownResult();
                    }
                }
            }
        } else {
            if (actionType == ePlayAudioActionType.onFinishPlayItem || actionType == ePlayAudioActionType.pause) {
                measureAudioAsync(scenario.getContents().get(currentIndex + 1).getLanguageAudioSlow(), new ValueCallback2<Long>() {
                    @Override
                    public void onValue(Long value) {
                        startTimerOnReceive(MessageType.RECEIVE, TimerType.SixtyTimer, value);
                    }
                });
            }
        }
    }

    /**
     * Second route to the result screen: a finished or self-stopped playback shows it once the
     * production exists and the other side spoke last.
     */
    @Override
    public void onPlayStatusChanged(DialoguePlayClickListener.PlayStatusType status) {
        if (productionCalculated && lastMessageType == MessageType.RECEIVE) {
            if (status == DialoguePlayClickListener.PlayStatusType.PlayFinish || status == DialoguePlayClickListener.PlayStatusType.MySelfToPlayStop) {
                showCrownResult();
            }
        }
    }

    private int getBottomBarLayoutId() {
        return R.layout.bar_bottom_immortalchat;
    }

    private int getTopBarLayoutId() {
        return R.layout.bar_top_immortalchat;
    }

    public boolean isExitRequested() {
        return exitRequested;
    }

    private long remainingMillis;
    private int headerCount;

    /**
     * Sends a star change for this session's dialogue; the logout path passes -1. A star-changed
     * event is posted only when the response is handled without error.
     */
    public void submitStar(final int index) {
        final SStarArgu starArgu = SStarArgu.createDialogue(sessionId, eContentType.ChatConnect, index);
        ServiceRegistry.albumService.setStar(starArgu, new ResponseCallback<SetStarResponse>() {
            @Override
            public void onResult(SetStarResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, "")) {
                    AppBootstrap.appRuntime.eventBus.sendEvent(EventCodes.starChanged, null);
                }
            }
        });
    }

    /**
     * Reads the score stored on the bound item's message, defaulting to 40. A header position, an
     * item without a message or any other failure also gives 40. Scores of 80 or more play a
     * one-shot praise animation with sound over the item. The animation's container is cleared
     * after 2000 ms.
     */
    private void showGreatAnimation(final BaseViewHolder holder) {
        int score = 40;
        // Subtracting `headerCount` maps the adapter position back to `displayItems`; the header
        // itself gives -1 and is caught.
        try {
            ChatMessageItem d = displayItems.get(holder.getLayoutPosition() - headerCount);
            score = d.getMessage().getIntAttribute("ChatScore", 40);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (score >= 80) {
            final AutoRelativeLayout container = (AutoRelativeLayout) holder.u(R.id.lottieAnimationView);
            final LottieAnimationView lottieAnimationView = new LottieAnimationView(getContext2());
            RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lottieAnimationView.setLayoutParams(p1);
            lottieAnimationView.setRepeatCount(0);
            lottieAnimationView.setAnimation("talking_great.json");
            lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    AppBootstrap.soundManager.playPraise();
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            container.addView(lottieAnimationView);
            lottieAnimationView.playAnimation();
            AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    container.removeAllViews();
                }
            }, 2000);
        }


    }

    /**
     * Inflated against the list's parent only for layout parameters and not attached;
     * `initAdapter` adds it as the adapter header.
     */
    private View createDescHeader() {
        return LayoutInflater.from(getContext2()).inflate(R.layout.row_screnario_desc, (ViewGroup) chatList.getParent(), false);
    }

}
