/*
 * Entry screen for live dialogue practice, showing a tip built from the user's profile counts and
 * a start button. A tap on start checks for a chat username. Teachers then go straight to the
 * match screen, and students first connect a MatchSocketClient and react to its server response. A
 * response code can trigger a questionnaire whose completion opens the match screen. The activity
 * keeps at most one match client, releases it in resetState and when a new match begins, and shows
 * a non-cancelable dialog when the callback registered for event 70 fires.
 */
package com.quanevan.tyty.inst.ui.realdialogue;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.QuestionsResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.SimpleDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.realdialogue.model.match.entity.ResponseBaseBody;
import com.quanevan.tyty.inst.ui.realdialogue.view.DialogueMatchActivity;

import app.net.ResponseCallback;
import match.questionnaire.MatchCallback;
import match.questionnaire.MatchSocketClient;
import match.questionnaire.QuestionnaireDialog;
import resource.SkinUtils;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.util.ToastUtils;
import tracking.ClickTracker;
import ui.ChatConnectionListener;
import app.version.VersionSwitch;

public class RealDialoguectivity extends BaseActivity implements View.OnClickListener {
    private TextView messageView;
    private ImageView startButton;
    /**
     * Static, so other classes can read it; it is set true in onResume and false in onPause.
     */
    public static boolean isResumed = true;
    private final String K_DIALOGUE_TIP = "kDialogueTip";

    public static int themeRawRes = R.raw.ai_theme;
    private ColorFiltImageView backButton;
    private ColorFiltImageView helpButton;
    private final boolean isShowDialogueTip = false;
    private MatchSocketClient matchClient;
    private SimpleDialog timeoutDialog;

    @Override
    protected void resetState() {
        super.resetState();
        EMChatManager.getInstance().removeConnectionListener(ChatConnectionListener.getInstance());
        if (null != matchClient) {
            matchClient.release();
        }
    }

    public static void start(BaseActivity activity){
        Intent intent = new Intent(activity,RealDialoguectivity.class);
        activity.startActivity(intent);
    }
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        switch (v.getId()){
            case R.id.back_btn://返回
                finish();
                break;
            case R.id.help_btn:
                break;
            case R.id.history_btn:
                DialogueHistoryActivity.start(getHostActivity());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is stopped before the layout is set; then the views are bound and the
        // dialog and event callback are set up, in that order.
        AppBootstrap.imageLoader.stop();
        setContentView(R.layout.activity_real_dialoguectivity);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // The timeout dialog is dismissed and dropped so it cannot be shown after the activity is
        // destroyed.
        super.onDestroy();
        if (timeoutDialog != null) {
            timeoutDialog.dismiss();
            timeoutDialog = null;
        }
        ChatConnectionListener.getInstance().clearInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // The tip is rebuilt on every resume, so changed profile counts appear when the user
        // returns.
        refreshTip();
    }

    private void refreshTip() {
        MyProfile profile = AppBootstrap.userSession.profile;
        updateTipText(profile.aiRecordCount, profile.aiContentCount);
    }

    private void initView() {
        messageView = (TextView) findViewById(R.id.message_tv);
        startButton = findView2(R.id.start_btn);
        startButton.setOnClickListener(v -> onStartClick(v));
        backButton = findView2(R.id.back_btn);
        SkinUtils.setImageRes(backButton, R.drawable.aitalk_back_btn);
        backButton.setOnClickListener(this);
        helpButton = findView2(R.id.help_btn);
        SkinUtils.setImageRes(helpButton, R.drawable.btn_mainpage_help);
        helpButton.setOnClickListener(this);
        ColorFiltButton myHistory = findView2(R.id.history_btn);
        myHistory.setOnClickListener(this);
    }

    private void initListener() {
        timeoutDialog = new SimpleDialog(getHostActivity());
        timeoutDialog.setCancelable(false);
        timeoutDialog.setMessage(SkinUtils.getString(R.string.message_dig_dialogue_timeout));
        timeoutDialog.setButtonText(SkinUtils.getString(R.string.message_dig_dialogue_comfirm));
        timeoutDialog.setButtonBackground(VersionSwitch.choose(R.drawable.bg_button_common, R.drawable.bg_button_common_portrait
        ));
        timeoutDialog.setCloseListener(() -> onDialogClosed());
        registerCallback(70, (event, data) -> showTimeoutDialog(event, data));
    }

    private void onStartClick(View v) {
        ClickTracker.onClick(v);
        ensureLoginThenMatch();
    }

    // 确保登陆
    private void ensureLoginThenMatch() {
        // An empty chat username shows an error toast and closes this screen instead of matching.
        if (TextUtils.isEmpty(AppBootstrap.userSession.profile.hxUsername)) {
            showToast6(SkinUtils.getString(R.string.message_invalid_parameter));
            finish();
        } else {
            startMatching();
        }
    }

    /**
     * With either value empty, shows the student or teacher tip by role. Otherwise it pads both
     * with spaces, for example "80" becomes " 80 ", formats them into the message and highlights
     * both padded substrings in yellow.
     */
    private void updateTipText(String score, String words) {
        String tip = null;
        if (StringUtils2.isEmpty(score) || StringUtils2.isEmpty(words))
            tip = SkinUtils.getString(AppBootstrap.userSession.isStudent() ? R.string.message_aitalk_practice_tip :
                    R.string.message_aitalk_practice_teacher_tip);
        else {
            score = " " + score + " ";
            words = " " + words + " ";
            String text = String.format(SkinUtils.getString(R.string.message_aitalk_nyhwybzxdhgjxdhj), score, words);
            SpannableString spannable = SpanHelper.highlight(text, SkinUtils.getColor(R.color.ls_new_color_yellow), score, words);
            messageView.setText(spannable);
            // The return keeps the final setText from replacing the highlighted text with the null
            // tip.
            return;
        }
        messageView.setText(tip);
    }

    private void startMatching() {
        // Teachers skip the matching step
        if (AppBootstrap.userSession.isTeacher()) {
            openMatchActivity();
            return;
        }

        // Both MatchCallback hooks are empty; the outcome is handled by the response callback and
        // by the connect result.
        if (null != matchClient) {
            // Releasing the old client first means repeated start taps never leave two clients
            // connected.
            matchClient.release();
        }
        matchClient = new MatchSocketClient(new MatchCallback() {
            @Override
            public void onMatchStart() {

            }

            @Override
            public void onConnectionChanged(boolean isConnected) {

            }
        });

        matchClient.setResponseCallback(new ResponseCallback<ResponseBaseBody>() {
            @Override
            public void onError(Exception e) {
                // A transport error shows a network-failure toast and closes the activity; no
                // match is started.
                ToastUtils.show(getHostActivity(), R.string.message_match_failed_because_of_bad_network);
                finish();
            }

            @Override
            public void onSuccess(ResponseBaseBody responseBaseBody) {
                // Every non-error branch calls startMatch. Only a success opens the match screen
                // at once; the -12008 branch opens it after the questionnaire.
                if (responseBaseBody.isSuccess()) {
                    beginMatch();
                    openMatchActivity();
                } else if (responseBaseBody.code == -12008) {
                    // the questionnaire has to be answered first
                    loadQuestions();
                    beginMatch();
                } else {
                    ToastUtils.showText(getHostActivity(), responseBaseBody.msg);
                    beginMatch();
                }
            }
        });

        // Connects with this activity as the host. A failed connect also starts the match.
        matchClient.connect(this, success -> onMatchResult(success));
    }

    private void loadQuestions() {
        showLoadingOnUi();
        ServiceRegistry.mediaService.getQuestions(this::onQuestionsLoaded);
    }

    private void onQuestionsLoaded(QuestionsResponse response, Exception e) {
        dismissLoading();
        // The questionnaire is shown only when the response passes the check; otherwise no match
        // screen is opened from this path.
        if (ResponseChecker.handleResponse(activity, response, e, "", false, true)) {
            QuestionnaireDialog dialog = new QuestionnaireDialog(this, response.questions, a -> onQuestionnaireFinished(a));
            dialog.show();
        }
    }

    /**
     * Opens the match screen and sends event 58 with no data whatever the boolean result.
     */
    private void onQuestionnaireFinished(boolean a) {
        openMatchActivity();
        AppBootstrap.appRuntime.eventBus.sendEvent(58, null);
    }

    private void openMatchActivity() {
        DialogueMatchActivity.start(getHostActivity());
    }

    private void beginMatch() {
        // Relies on startMatching having created matchClient; every caller runs after that point.
        matchClient.startMatch();
    }

    private static void onDialogClosed() {

    }

    /**
     * Ignores the event code and data and simply shows the prepared dialog.
     */
    private void showTimeoutDialog(int c, Object v) {
        timeoutDialog.show();
    }

    private void onMatchResult(boolean success) {
        if (!success) {
            beginMatch();
        }
    }
}
