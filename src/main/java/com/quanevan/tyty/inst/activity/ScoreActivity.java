/*
 * Shows the result screen after a reading, recording, dubbing, video or other task. It reads a
 * BookViewParams object from the launching Intent's JSON extra, reports completion stars to the
 * album service, can run an evaluation for a system score, and lays out up to four action buttons.
 * onCreate drives the setup: it decides whether the system-score area is shown and builds buttons
 * through setupButtons or setupShareButtons. It then either shows a status text or calls
 * uploadStar, whose reply flows through onStarResponse into showScoreResult. Clicks, the back key,
 * the close icons and the auto-next countdown end in handleAction or handleSimpleAction, which
 * either start a share flow and keep the screen open or finish with an "actiontype" extra. Event,
 * evaluation and share callbacks write description, pageCount and needUpload back into the shared
 * scoreData and rebuild the buttons.
 */
package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bookshow.EvaluateUploader;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.app.eLan;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.MathSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.AutoScoreDialog;
import com.quanevan.tyty.common.model.bookview.eEvalutionType;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.device.SizeUtils;

import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;
import evaluation.ResultCollector;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import presenter.ScorePresenter;

import app.download.ProgressTracker;

import resource.SkinUtils;

import review.ActivityBinding;
import review.ContentCount;
import review.ContentInfo;
import review.EventCodes;

import app.share3.BookViewParams;
import app.share3.ItemGroups;

import app.share.LessonShareOption;
import app.share.ShareGroupOption;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Deprecated
public class ScoreActivity extends BaseActivity {

    /**
     * Parsed once in onCreate from the launching Intent and then used as mutable screen state.
     * onEvaluateEvent fills description, contentType and contentId, while submitScore and
     * onEvaluateResult overwrite pageCount. The upload and share callbacks clear needUpload before
     * setupButtons reads it again.
     */
    BookViewParams scoreData;
    AutoLinearLayout bottomScoreContainer;
    AutoRelativeLayout scoreTopContainer;
    ImageView scoreImgBg;
    TextView scoreNumber;
    AutoRelativeLayout scoreContainer;
    AutoRelativeLayout scoreBtnContainer4;
    private TextView scoreDescTv4;
    AutoRelativeLayout scoreBtnContainer3;
    private TextView scoreDescTv3;
    AutoRelativeLayout scoreBtnContainer2;
    private TextView scoreDescTv2;
    AutoRelativeLayout scoreBtnContainer1;
    private TextView scoreDescTv1;
    ColorFiltImageView closeScore2;
    ColorFiltImageView closeScore;
    AutoLinearLayout systemScoreContainer;
    TextView systemScoreView;
    TextView homeworkScoreView;
    private TextView autoNextCountdownView;
    TextView homeworkUndoneTimeDesc;
    private AutoRelativeLayout friendView;
    /**
     * Created first in onCreate because the system-score checks call isEvaluateEnabled on it. It
     * also runs the evaluation and renders its result.
     */
    ScorePresenter scorePresenter;
    /**
     * Recreated on each tap of the system score and dismissed in the evaluation callback. It also
     * receives progress as the ProgressTracker listener.
     */
    AutoScoreDialog loadingDialog;
    /**
     * Non-null only after startAutoNextCountdown has run. cancelAutoNext and onDestroy test it for
     * null before cancelling, so screens without loop play never touch it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Cache of the ItemGroups parsed from scoreData.json by parseEvaluateResults; once it is set,
     * that method returns null instead of the items again.
     */
    private ItemGroups evaluateResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);
        scorePresenter = new ScorePresenter(this.activity);
        closeScore = (ColorFiltImageView) findViewById(R.id.close_score);
        setSkinImageSrc(closeScore, R.drawable.dialog_score_back);
        closeScore2 = (ColorFiltImageView) findViewById(R.id.close_score_2);
        friendView = (AutoRelativeLayout) findViewById(R.id.friendView);
        scoreImgBg = (ImageView) findViewById(R.id.score_img_bg);
        scoreNumber = (TextView) findViewById(R.id.score_number);
        scoreContainer = (AutoRelativeLayout) findViewById(R.id.score_container);
        scoreTopContainer = (AutoRelativeLayout) findViewById(R.id.score_top_container);
        bottomScoreContainer = (AutoLinearLayout) findViewById(R.id.bottom_activity_score_container);
        scoreBtnContainer1 = (AutoRelativeLayout) findViewById(R.id.score_btn_container1);
        scoreBtnContainer2 = (AutoRelativeLayout) findViewById(R.id.score_btn_container2);
        scoreBtnContainer3 = (AutoRelativeLayout) findViewById(R.id.score_btn_container3);
        scoreBtnContainer4 = (AutoRelativeLayout) findViewById(R.id.score_btn_container4);
        scoreDescTv1 = (TextView) findView2(R.id.score_desc_tv1);
        scoreDescTv2 = (TextView) findView2(R.id.score_desc_tv2);
        scoreDescTv3 = (TextView) findView2(R.id.score_desc_tv3);
        scoreDescTv4 = (TextView) findView2(R.id.score_desc_tv4);
        systemScoreContainer = (AutoLinearLayout) findViewById(R.id.score_system_container);
        systemScoreView = (TextView) findViewById(R.id.score_system_score);
        homeworkScoreView = (TextView) findViewById(R.id.score_homework_get_score);
        autoNextCountdownView = (TextView) findViewById(R.id.tv_auto_next_countdown);
        homeworkUndoneTimeDesc = (TextView) findViewById(R.id.score_homework_undone_time_desc);
        // IntentUtils deserialises a JSON extra into BookViewParams. Later code reads scoreData
        // fields directly, so this screen requires that extra.
        BookViewParams scoreData = IntentUtils.getJsonExtraByClass(getIntent(), BookViewParams.class);
        this.scoreData = scoreData;

        // 设置得分背景
        SkinUtils.setImageResource(scoreImgBg, R.drawable.dialog_score_star_bg_phone);

        // The system-score area is only configured for a live, non-preview session. Offline or in
        // preview this block is skipped, and the container keeps whatever visibility it already
        // has.
        if (!this.scoreData.isPreviewMode && AppBootstrap.appSettings.isOnline()) {
            // The area is shown only when the content supports evaluation and the presenter
            // reports evaluation as enabled; every other combination hides it.
            if (this.scoreData.evaluationType == eEvalutionType.support && scorePresenter.isEvaluateEnabled()) {
                systemScoreContainer.setVisibility(View.VISIBLE);
                // A pageCount of 0 means there is no system score yet, so the user is offered a
                // tap to evaluate, and that needs both tags and labels to be non-empty. A non-zero
                // pageCount is displayed directly: for example, 85 is shown as "85" and the view
                // is made unclickable.
                if (this.scoreData.pageCount == 0) {
                    if (this.scoreData.tags != null && this.scoreData.tags.size() > 0) {
                        if (this.scoreData.labels != null && this.scoreData.labels.size() > 0) {
                            setupSystemScoreClick();
                        } else {
                            systemScoreContainer.setVisibility(View.GONE);
                        }
                    } else {
                        systemScoreContainer.setVisibility(View.GONE);
                    }
                } else {
                    showSystemScore(this.scoreData.pageCount);
                }
            } else {
                systemScoreContainer.setVisibility(View.GONE);
            }
        }

        // Buttons are built before the status text below. setupButtons is also called again from
        // the share callbacks in handleAction, so it must cope with being rerun on the same views.
        setupButtons();

        // Exactly one status path runs. Offline and preview only show a fixed text. A live,
        // non-preview session either shows a text directly or, when needSetStar is true, waits for
        // the star upload reply.
        if (!AppBootstrap.appSettings.isOnline()) {
            homeworkScoreView.setVisibility(View.VISIBLE);
            homeworkScoreView.setText(SkinUtils.getString(R.string.description_lxms));
            showHomeworkDesc(false);
        } else if (this.scoreData.isPreviewMode) {
            homeworkScoreView.setVisibility(View.VISIBLE);
            homeworkScoreView.setText(SkinUtils.getString(R.string.description_ylms));
            showHomeworkDesc(false);
        } else {
            if (!this.scoreData.needSetStar) {
                if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
                    homeworkScoreView.setText(SkinUtils.getString(R.string.description_ywc));
                    showHomeworkDesc(false);
                } else {
                    homeworkScoreView.setText(SkinUtils.getString(R.string.description_bzpnyjhdgx));
                    homeworkUndoneTimeDesc.setVisibility(View.VISIBLE);
                    showHomeworkDesc(true);
                }
                homeworkScoreView.setVisibility(View.VISIBLE);
            } else {
                // The upload is asynchronous and homeworkScoreView is not made visible on this
                // path. showScoreResult does that once onStarResponse accepts the reply.
                uploadStar();
            }
        }

        // A level of -1 leaves the current orientation alone; any other value is passed straight
        // to setRequestedOrientation.
        if (this.scoreData.level != -1) {
            setRequestedOrientation(this.scoreData.level);
        }

        // The countdown only starts when isLoopPlay holds. The view is made visible first because
        // startAutoNextCountdown will not start while the view is GONE.
        if (isLoopPlay()) {
            autoNextCountdownView.setVisibility(View.VISIBLE);
            startAutoNextCountdown();
        }

        // Handlers for bus codes 31 and 93 are registered through the base class. Both check the
        // payload type, so payloads of any other type are ignored.
        registerCallback(31, (code, data) -> onEvaluateEvent(code, data));
        registerCallback(93, (code, data) -> onVisibilityEvent(code, data));

        setBackgroundDisabled(true);
    }

    @Override
    protected void onDestroy() {
        // The anonymous timer refers to this activity through its callbacks. It is cancelled
        // before teardown so that onFinish cannot still call handleAction on a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Used only by the share-mode close icon. It goes through handleSimpleAction, which finishes
     * with BackToBookView.
     */
    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        handleSimpleAction(eScoreActionType.BackToBookView);
    }

    /**
     * Share-mode button handler. It dispatches whatever action setupShareButtons stored in that
     * slot.
     */
    private void onActionButtonClick(ActionButton button, View v) {
        ClickTracker.onClick(v);
        handleSimpleAction(button.action);
    }

    /**
     * Only the first ContentInfo is applied: once description is non-null, later events change
     * nothing. When the content supports evaluation, the new description and content type are used
     * to submit the current pageCount straight away.
     */
    private void onEvaluateEvent(int code, Object data) {
        if (data instanceof ContentInfo) {
            if (this.scoreData.description == null) {
                ContentInfo contentInfo = (ContentInfo) data;
                this.scoreData.description = contentInfo.title;
                this.scoreData.contentType = contentInfo.contentType;
                this.scoreData.contentId = contentInfo.extra;
                if (this.scoreData.evaluationType == eEvalutionType.support) {
                    submitScore(this.scoreData.description, this.scoreData.contentType, this.scoreData.pageCount);
                }
            }
        }
    }


    /**
     * A Boolean payload shows or hides friendView: true maps to VISIBLE and false to GONE.
     */
    private void onVisibilityEvent(int code, Object data) {
        if (data instanceof Boolean) {
            boolean v = (boolean) data;
            friendView.setVisibility(v ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null or empty result maps are dropped so that no empty evaluation is uploaded. The upload
     * uses the variant without a callback, so its outcome is not reported back here.
     */
    private static void reportEvaluate(eEvaluateType evaluateType, eContentType contentType, String title, Map map) {
        if (map != null && map.size() > 0) {
            EvaluateUploader.uploadEvaluateNoCallback(evaluateType, contentType, title, map);
        }
    }

    /**
     * Files are uploaded under scoreData.title with the WholeRead evaluation type. The resulting
     * map is then reported under the given title, which both callers pass as
     * scoreData.description.
     */
    private void fetchEvaluate(eContentType contentType, final String title) {
        final eEvaluateType evaluateType = eEvaluateType.WholeRead;
        EvaluateUploader.uploadEvaluateFiles(scoreData.title, evaluateType, contentType, map -> reportEvaluate(evaluateType, contentType, title, map));
    }

    /**
     * pageCount is stored before the request, so the local value changes even if the call fails. A
     * null title or a negative count skips the server and only refreshes the view; for example, a
     * null title with 0 shows the evaluate prompt again.
     */
    private void submitScore(String title, eContentType contentType, int pageCount) {
        this.scoreData.pageCount = pageCount;
        if (title != null && pageCount >= 0) {
            ServiceRegistry.albumService.submitContentAchievement(title, contentType, pageCount, new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(final ServiceResponse serviceResponse, final Exception e) {
                    // The boolean returned here decides the success branch, and the string passed
                    // in is the message used for the error case.
                    boolean subScoreSuccess = ErrorHandler.handleErrorWithMessage(activity, serviceResponse, e, SkinUtils.getString(R.string.description_tjpcfs));
                    if (subScoreSuccess) {
                        showSystemScore(pageCount);
                        // Other screens learn the new count through bus code 35, which carries a
                        // ContentCount of title, type and count.
                        AppBootstrap.appRuntime.eventBus.post(35, new ContentCount(title, contentType, pageCount));
                    } else {
                        // On failure the score view becomes tappable again only if the count is 0,
                        // so the user can retry the evaluation; a non-zero count stays locked.
                        systemScoreView.setClickable(pageCount == 0);
                    }
                }
            });
        } else {
            showSystemScore(pageCount);
        }
    }

    /**
     * 开启循环播放时，视频结束后是否自动进入下一个任务
     */
    private boolean isLoopPlay() {
        // The preference is looked up with a per-user string built from "video_play" and the user
        // id, together with "loop_play". For example, user id 42 gives "video_play_42".
        boolean autoPlayNext = PreferenceHelper.getBooleanValue(getHostActivity(), String.format("%s_%s", "video_play", AppRuntime.instance.userConfig.userId), "loop_play");
        // The stored flag alone is not enough. The task must be PlayVideo, have index 0, and have
        // a next task that is not marked as the last task; any false term disables the countdown.
        autoPlayNext = scoreData.hasNextTask && autoPlayNext && scoreData.index == 0 && !scoreData.isLastTask && scoreData.scoreType == eSCoreType.PlayVideo;
        return autoPlayNext;
    }

    /**
     * Called at the start of both action handlers and from onStop, so a user choice or leaving the
     * screen stops the automatic GoNext. The countdown view is hidden only when a timer existed.
     */
    private void cancelAutoNext() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            if (autoNextCountdownView != null) {
                autoNextCountdownView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onStop() {
        // Nothing restarts the countdown when the activity returns, so after onStop the user must
        // pick an action by hand.
        cancelAutoNext();
        super.onStop();
    }

    @Override
    public void finish() {
        // The refresh is posted after super.finish, and only when onStarResponse set scored.
        super.finish();
        if (this.scored) {
            AppBootstrap.appRuntime.eventBus.post(EventCodes.REFRESH_WORKCELL_LIST, null);
        }
    }

    /**
     * Builds the star request from scoreType. Most types pass title and content type, attachedAgc
     * passes coverUrl, and Custom, CustomTask, Solvent and AgcShow pass author. Any type not
     * listed falls through to the read request.
     */
    private void uploadStar() {
        SStarArgu sStarArgu;
        if (this.scoreData.scoreType == eSCoreType.Record) {
            sStarArgu = SStarArgu.createRecord(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.Dubbing) {
            sStarArgu = SStarArgu.createDubbing(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.Listen) {
            sStarArgu = SStarArgu.createListen(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.PlayVideo) {
            sStarArgu = SStarArgu.createVideo(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.Practise) {
            sStarArgu = SStarArgu.createPractice(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.attachedAgc) {
            sStarArgu = SStarArgu.createAttachAgc(this.scoreData.coverUrl, this.scoreData.contentType, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.Custom) {
            sStarArgu = SStarArgu.createCustom(this.scoreData.author);
        } else if (this.scoreData.scoreType == eSCoreType.CustomTask) {
            sStarArgu = SStarArgu.createCustomTask(this.scoreData.author, this.scoreData.contentType);
        } else if (this.scoreData.scoreType == eSCoreType.Solvent) {
            sStarArgu = SStarArgu.createSolvent(this.scoreData.author, this.scoreData.isHomework);
        } else if (this.scoreData.scoreType == eSCoreType.AgcShow) {
            // AgcShow reuses the record request, but with author and the AgcShow content type
            // instead of the screen's own type.
            sStarArgu = SStarArgu.createRecord(this.scoreData.author, eContentType.AgcShow, this.scoreData.isHomework);
        } else {
            sStarArgu = SStarArgu.createRead(this.scoreData.title, this.scoreData.contentType, this.scoreData.isHomework);
        }
        // The reply goes to onStarResponse, which decides whether showScoreResult runs and whether
        // scored is set.
        ServiceRegistry.albumService.setStar(sStarArgu, (serviceResponse, e) -> onStarResponse(serviceResponse, e));
    }

    /**
     * Set once a star reply is accepted; finish reads it to decide whether to post
     * REFRESH_WORKCELL_LIST.
     */
    boolean scored = false;

    /**
     * Share-mode dispatcher. Playback and navigation actions finish with an "actiontype" extra,
     * while the two share actions open a dialog and leave this screen open. Actions without a case
     * here only cancel the countdown.
     */
    private void handleSimpleAction(eScoreActionType action) {
        cancelAutoNext();
        switch (action) {
            case LoopPlay:
                windowHelper.track(ToolStrings.loopRead);
                finishWithAction(action);
                break;
            case PlayLesson:
                windowHelper.track(ToolStrings.rereadOriginal);
                finishWithAction(action);
                break;
            case GoNext:
                windowHelper.track(ToolStrings.readNext);
                finishWithAction(action);
                break;
            case BackToBookView:
                finishWithAction(action);
                break;
            case ShareProduction:
                BaseActivity baseActivity = getHostActivity();
                WorkcellDialogHelper.shareWorkcell(baseActivity, scoreData.name, scoreData.source, scoreData.openContentType, scoreData.url);
                break;
            case SharePunchCard:
                // Product detail receives the real open content type only when production sharing
                // is allowed; otherwise eContentType.None is passed.
                if (scoreData.canShareProduction) {
                    BaseActivity baseAct = getHostActivity();
                    WorkcellDialogHelper.showProductDetail(baseAct, scoreData.source, scoreData.openContentType, scoreData.url);
                } else {
                    BaseActivity baseAct = getHostActivity();
                    WorkcellDialogHelper.showProductDetail(baseAct, scoreData.source, eContentType.None, scoreData.url);
                }
                break;
        }
    }

    /**
     * Main dispatcher for buttons, close icons, the back key and the countdown. dismissDialog
     * starts true, so LoopPlay, PlayLesson, GoNext, Record, PlayRecord and any action without a
     * case (such as PlayAudio) end with the result and finish below. Every share flow sets it to
     * false and keeps the screen open.
     */
    private void handleAction(eScoreActionType action) {
        cancelAutoNext();
        boolean dismissDialog = true;
        switch (action) {
            case LoopPlay:
                windowHelper.track(ToolStrings.loopRead);
                break;
            case PlayLesson:
                windowHelper.track(ToolStrings.rereadOriginal);
                break;
            case GoNext:
                windowHelper.track(ToolStrings.readNext);
                break;
            case Record:
                windowHelper.track(ToolStrings.wantRecord);
                break;
            case PlayRecord:
                windowHelper.track(ToolStrings.playRecord);
                break;
            case ShareRecord:
                // The record share flow starts over the bus with code 29 and a binding whose
                // listener runs when the flow ends. Success clears needUpload, and the buttons are
                // rebuilt only if the activity is still alive, because the callback can arrive
                // after it is gone.
                ActivityBinding listener1 = new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succ) {
                        if (succ) {
                            scoreData.needUpload = false;
                        }
                        if (isActivityAlive()) {
                            setupButtons();
                        }
                    }
                });
                AppBootstrap.appRuntime.eventBus.post(29, listener1);
                windowHelper.track(ToolStrings.shareRecordAction);
                dismissDialog = false;
                break;
            case ShareDubbing:
                // Dubbing sharing uses code 41. needUpload is left untouched and only the buttons
                // are rebuilt.
                ActivityBinding listener2 = new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succ) {
                        if (isActivityAlive()) {
                            setupButtons();
                        }
                    }
                });
                AppBootstrap.appRuntime.eventBus.post(41, listener2);
                dismissDialog = false;
                break;
            case UploadRecord:
                // Upload uses code 30. After a successful upload needUpload becomes false, so in
                // followRead mode the rebuilt second slot switches from UploadRecord to
                // ShareRecord.
                ActivityBinding listener3 = new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succ) {
                        if (succ) {
                            scoreData.needUpload = false;
                        }
                        if (isActivityAlive()) {
                            setupButtons();
                        }
                    }
                });
                AppBootstrap.appRuntime.eventBus.post(30, listener3);
                windowHelper.track(ToolStrings.uploadSubmit);
                dismissDialog = false;
                break;
            case ShareCustom:
                ActivityBinding listener4 = new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succ) {
                        if (isActivityAlive()) {
                            setupButtons();
                        }
                    }
                });
                // Custom sharing uses code 42 and only rebuilds the buttons afterwards.
                AppBootstrap.appRuntime.eventBus.post(42, listener4);
                dismissDialog = false;
                break;
            case BackToBookView:
                // finishWithAction already sets the result and finishes, so dismissDialog is
                // cleared to avoid a second setResult and finish below.
                finishWithAction(action);
                dismissDialog = false;
                break;
            case SharePunchCard:
                if (scoreData.canShareProduction) {
                    BaseActivity baseAct = getHostActivity();
                    WorkcellDialogHelper.showProductDetail(baseAct, scoreData.source, scoreData.openContentType, scoreData.url);
                } else {
                    BaseActivity baseAct = getHostActivity();
                    WorkcellDialogHelper.showProductDetail(baseAct, scoreData.source, eContentType.None, scoreData.url);
                }
                dismissDialog = false;
                break;
            case shareExplainToStory:
                // The shared content type maps EduLesson to EduShow and keeps every other type.
                // For AgcShow, coverUrl and author fill the last two arguments; for any other
                // type, both take description.
                new LessonShareOption(null, scoreData.title, eContentType.EduLesson, scoreData.subtitle
                        , (scoreData.contentType == eContentType.EduLesson ? eContentType.EduShow : scoreData.contentType)
                        , scoreData.contentType == eContentType.AgcShow ? scoreData.coverUrl : scoreData.description
                        , (scoreData.contentType == eContentType.AgcShow ? scoreData.author : scoreData.description))
                        .share(activity);
                dismissDialog = false;
                break;
            case shareExplainToclass:
                ShareGroupOption shareGroupOption;
                // A non-null agcType selects the constructor that takes the class text and
                // agcType. Otherwise author comes from author for AgcShow and from description for
                // other types, falling back to author when that is empty and the type is Agc.
                if (scoreData.agcType != null) {
                    shareGroupOption = new ShareGroupOption(SkinUtils.getString(com.quanevan.tyty.common.R.string.description_b_ji_ban), scoreData.contentType, scoreData.author, scoreData.subtitle, scoreData.agcType);
                } else {
                    String author = scoreData.contentType == eContentType.AgcShow ? scoreData.author : scoreData.description;
                    if (TextUtils.isEmpty(author) && scoreData.contentType == eContentType.Agc) {
                        author = scoreData.author;
                    }
                    shareGroupOption = new ShareGroupOption((scoreData.contentType == eContentType.EduLesson ? eContentType.EduShow : scoreData.contentType), scoreData.subtitle, author);
                }

                shareGroupOption.share(activity);
                dismissDialog = false;
                break;
            // All three school-share actions post the same binding with code 82, and the action
            // itself is not passed along; it only decided the slot label in setupButtons.
            case shareToMaterialArea:
            case shareMyCourseToSchool:
            case shareMyMaterialToSchool:
                ActivityBinding activityBinding = new ActivityBinding(activity, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean succ) {
                        if (isActivityAlive()) {
                            setupButtons();
                        }
                    }
                });
                AppBootstrap.appRuntime.eventBus.post(82, activityBinding);
                dismissDialog = false;
                break;
        }
        // Reached only for actions that end the screen here. The extra carries action.toString()
        // for the caller to match.
        if (dismissDialog) {
            Intent intent = new Intent();
            intent.putExtra("actiontype", action.toString());
            // The result code is Activity.RESULT_CANCELED. Callers must read the
            // "actiontype" extra, not the code.
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Same result shape as the dismiss path in handleAction. It is used where an action must
     * finish without going through the share handling there.
     */
    private void finishWithAction(eScoreActionType action) {
        Intent intent = new Intent();
        intent.putExtra("actiontype", action.toString());
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Parses scoreData.json lazily into evaluateResults and returns its items. The list comes back
     * only from the call that performs the parse; once the cache is filled, the method returns
     * null, so stored results are merged into at most one evaluation. Parse exceptions are logged
     * and yield null, and a null ItemGroups makes getItems throw, which is caught the same way.
     */
    private List<EvaluateResult> parseEvaluateResults() {
        if (this.evaluateResults == null) {
            try {
                Gson gson = new Gson();
                this.evaluateResults = gson.fromJson(this.scoreData.json, ItemGroups.class);
                return this.evaluateResults.getItems();
            } catch (Exception e) {
                Log.d(ScoreActivity.class.getSimpleName(), "getEvaluateResults: " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Three replies count as accepted: success, already scored and daily limit exceeded. Each one
     * shows its text through showScoreResult and sets scored. A missing activity, a null reply or
     * any other status only shows an error, and only when achievements are enabled.
     */
    private void onStarResponse(SetStarResponse serviceResponse, Exception exception) {
        if (this.activity != null && serviceResponse != null && (serviceResponse.isSucess() || serviceResponse.isScored() || serviceResponse.isExceedDayLimit())) {
            showScoreResult(serviceResponse);
            scored = true;
        } else {
            if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                ErrorHandler.handleErrorWithMessage(this.activity, serviceResponse, exception, SkinUtils.getString(R.string.description_tjfs));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through handleAction instead of the default handling, so the caller
        // receives the BackToBookView result; super.onBackPressed is not called.
        handleAction(eScoreActionType.BackToBookView);
    }

    /**
     * Fills up to four fixed slots from scoreType and session flags. index tracks the last used
     * slot: slots 0 through index get click listeners, later slots are hidden, and layoutButtons
     * then sizes the visible ones. actionButton starts as slot 0, so a branch that sets an action
     * before reassigning it labels the first slot.
     */
    private void setupButtons() {
        if (scoreData.isShareMode) {
            setupShareButtons();
        } else {
            // The plain close icon starts hidden. Only Play, Record or AgcShow with explain
            // permission, Custom for users who are not record-only, and PlayVideo show a close
            // icon again.
            closeScore.setVisibility(View.GONE);

            ArrayList<ActionButton> buttons = new ArrayList<>();
            buttons.add(new ActionButton(null, scoreDescTv1, scoreBtnContainer1));
            buttons.add(new ActionButton(null, scoreDescTv2, scoreBtnContainer2));
            buttons.add(new ActionButton(null, scoreDescTv3, scoreBtnContainer3));
            buttons.add(new ActionButton(null, scoreDescTv4, scoreBtnContainer4));
            int i;
            ActionButton actionButton = buttons.get(0);
            // index 为最后一个可点击按钮的位置，其后的按钮隐藏
            int index = 0;
            // Watch-only screens get exactly two slots, Back and watch again. The loop wires slots
            // 0 and 1 and hides slots 2 and 3, then returns early so the general wiring below is
            // skipped.
            if (scoreData.isWatchOnly) {
                closeScore.setVisibility(View.GONE);

                actionButton.action = eScoreActionType.BackToBookView;
                SkinUtils.setText(actionButton.textView, R.string.button_f_hui);

                actionButton = buttons.get(1);
                actionButton.action = eScoreActionType.PlayLesson;
                SkinUtils.setText(actionButton.textView, R.string.description_watch_again);
                for (i = 0; i < buttons.size(); i++) {
                    final ActionButton button = buttons.get(i);
                    if (i <= 1) {
                        button.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                handleAction(button.action);
                            }
                        });
                    } else {
                        button.container.setVisibility(View.GONE);
                    }
                }
                layoutButtons(buttons);
                return;
            } else if (scoreData.scoreType == eSCoreType.followRead) {
                actionButton.action = eScoreActionType.BackToBookView;
                actionButton.container.setVisibility(View.VISIBLE);
                SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                index = 1;
                if (AppBootstrap.appSettings.isOnline()) {
                    if (scoreData.needUpload) {
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.UploadRecord;
                        SkinUtils.setText(actionButton.textView, R.string.button_s_chuan);
                    } else {
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.ShareRecord;
                        SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                    }
                    index++;
                }

                actionButton = buttons.get(index);
                actionButton.action = eScoreActionType.PlayLesson;
                SkinUtils.setText(actionButton.textView, R.string.description_read_again);
            } else if (scoreData.scoreType == eSCoreType.Play) {
                actionButton.action = eScoreActionType.LoopPlay;
                SkinUtils.setText(actionButton.textView, R.string.description_loop);
                index = 1;
                // useSecondClose picks which of the two close icons is visible. Both get the same
                // BackToBookView listener, so either one works.
                if (scoreData.useSecondClose) {
                    closeScore2.setVisibility(View.VISIBLE);
                    closeScore.setVisibility(View.GONE);
                } else {
                    closeScore2.setVisibility(View.GONE);
                    closeScore.setVisibility(View.VISIBLE);
                }
                closeScore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        handleAction(eScoreActionType.BackToBookView);
                    }
                });
                closeScore2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        handleAction(eScoreActionType.BackToBookView);
                    }
                });
                if (scoreData.canRecord) {
                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.Record;
                    // The Record slot label has one text for users who are not record-only outside
                    // preview, and another for record-only users or preview; the action is Record
                    // in both cases.
                    if (!AppBootstrap.userSession.isRecordOnly() && !scoreData.isPreviewMode) {
                        SkinUtils.setText(actionButton.textView, R.string.description_j_jie);
                    } else {
                        SkinUtils.setText(actionButton.textView, R.string.description_l_yin);
                    }
                    index++;
                }

                actionButton = buttons.get(index);
                actionButton.action = eScoreActionType.PlayLesson;
                // The label follows hasPractice while the action stays PlayLesson.
                SkinUtils.setText(actionButton.textView, AppBootstrap.subjectModelConfig.hasPractice ? R.string.description_watch_again : R.string.description_read_again);

                if (scoreData.isHomework) {
                    index++;
                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.SharePunchCard;
                    actionButton.container.setVisibility(View.VISIBLE);
                    SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                }

                if (scoreData.hasNextTask && scoreData.index == 0 && !scoreData.isLastTask) {
                    index++;
                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.GoNext;
                    actionButton.container.setVisibility(View.VISIBLE);
                    SkinUtils.setText(actionButton.textView, R.string.button_next_task);
                }
            } else if (scoreData.scoreType == eSCoreType.Record || scoreData.scoreType == eSCoreType.AgcShow) {

                // With explain permission, slots 0 and 1 become share targets and index starts at
                // 1; without it, only Back sits in slot 0 and index is 0. Online adds ShareRecord
                // and, for homework, SharePunchCard. For example, explain, online and homework
                // give 0 story, 1 second share, 2 ShareRecord, 3 SharePunchCard.
                if (AppBootstrap.userSession.canExplain()) {
                    if (scoreData.useSecondClose) {
                        closeScore2.setVisibility(View.VISIBLE);
                        closeScore.setVisibility(View.GONE);
                    } else {
                        closeScore2.setVisibility(View.GONE);
                        closeScore.setVisibility(View.VISIBLE);
                    }
                    closeScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            handleAction(eScoreActionType.BackToBookView);
                        }
                    });
                    closeScore2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            handleAction(eScoreActionType.BackToBookView);
                        }
                    });

                    index = 1;
                    // When a material library is configured, the second slot shares to the school,
                    // with the action chosen by agcType; otherwise it sends to class.
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                        actionButton.action = eScoreActionType.shareExplainToStory;
                        SkinUtils.setText(actionButton.textView, R.string.description_tbdyw);
                        actionButton = buttons.get(index);
                        if (scoreData.agcType == eAgcType.music_score) {
                            actionButton.action = eScoreActionType.shareMyMaterialToSchool;
                        } else if (scoreData.agcType == eAgcType.tutorial) {
                            actionButton.action = eScoreActionType.shareMyCourseToSchool;
                        } else {
                            actionButton.action = eScoreActionType.shareToMaterialArea;
                        }
                        // The label is built by formatting the school title into the
                        // share-to-school template.
                        actionButton.textView.setText(String.format(SkinUtils.getString(R.string.description_share_to_school), SkinUtils.getString(R.string.title_school)));
                    } else {
                        actionButton.action = eScoreActionType.shareExplainToStory;
                        SkinUtils.setText(actionButton.textView, R.string.description_tbdyw);
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.shareExplainToclass;
                        SkinUtils.setText(actionButton.textView, R.string.description_send_class);
                    }

                } else {
                    actionButton.action = eScoreActionType.BackToBookView;
                    SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                    index = 0;
                }

                if (AppBootstrap.appSettings.isOnline()) {
                    index++;
                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.ShareRecord;
                    SkinUtils.setText(actionButton.textView, R.string.button_share_production);
                    if (scoreData.isHomework) {
                        index++;
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.SharePunchCard;
                        actionButton.container.setVisibility(View.VISIBLE);
                        SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                    }
                }

            } else {
                // Dubbing and the practice-like types share a layout: Back, a share slot, and
                // SharePunchCard in slot 2 for homework, so index ends at 1 or 2.
                if (scoreData.scoreType == eSCoreType.Dubbing) {

                    actionButton.action = eScoreActionType.BackToBookView;
                    SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                    index = 1;

                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.ShareDubbing;
                    SkinUtils.setText(actionButton.textView, R.string.button_share_production);

                    if (scoreData.isHomework) {
                        actionButton = buttons.get(2);
                        actionButton.action = eScoreActionType.SharePunchCard;
                        actionButton.container.setVisibility(View.VISIBLE);
                        SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                        index = 2;
                    }

                } else if (scoreData.scoreType == eSCoreType.Practise || scoreData.scoreType == eSCoreType.attachedAgc || scoreData.scoreType == eSCoreType.CustomTask
                        || scoreData.scoreType == eSCoreType.Solvent) {

                    actionButton.action = eScoreActionType.BackToBookView;
                    SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                    index = 1;

                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.ShareCustom;
                    SkinUtils.setText(actionButton.textView, R.string.button_share_production);

                    if (scoreData.isHomework) {
                        actionButton = buttons.get(2);
                        actionButton.action = eScoreActionType.SharePunchCard;
                        actionButton.container.setVisibility(View.VISIBLE);
                        SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                        index = 2;
                    }

                } else if (scoreData.scoreType == eSCoreType.Custom) {
                    // For users who are not record-only, the close icon replaces Back. If school
                    // sharing applies (permission, material library or math subject), slots 0 and
                    // 1 are school and class sharing; otherwise slot 0 is class sharing.
                    // ShareCustom follows, then SharePunchCard for homework; for example, school
                    // sharing plus homework ends with index 3.
                    if (!AppBootstrap.userSession.isRecordOnly()) {
                        closeScore.setVisibility(View.VISIBLE);
                        closeScore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                handleAction(eScoreActionType.BackToBookView);
                            }
                        });
                        index = 0;
                        if (AppBootstrap.userSession.canShareToSchool()
                                || AppBootstrap.subjectModelConfig.myMaterialLibrary != null
                                || AppBootstrap.subjectModelConfig instanceof MathSubjectModel) {

                            if (scoreData.agcType == eAgcType.music_score) {
                                actionButton.action = eScoreActionType.shareMyMaterialToSchool;
                            } else if (scoreData.agcType == eAgcType.tutorial) {
                                actionButton.action = eScoreActionType.shareMyCourseToSchool;
                            } else {
                                actionButton.action = eScoreActionType.shareToMaterialArea;
                            }
                            actionButton.textView.setText(String.format(SkinUtils.getString(R.string.description_share_to_school), SkinUtils.getString(R.string.title_school)));
                            index = 1;
                            actionButton = buttons.get(index);
                            actionButton.action = eScoreActionType.shareExplainToclass;
                            SkinUtils.setText(actionButton.textView, R.string.description_send_class);
                        } else {
                            actionButton.action = eScoreActionType.shareExplainToclass;
                            SkinUtils.setText(actionButton.textView, R.string.description_send_class);
                        }

                        index++;
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.ShareCustom;
                        SkinUtils.setText(actionButton.textView, R.string.button_share_production);

                        if (scoreData.isHomework) {
                            index++;
                            actionButton = buttons.get(index);
                            actionButton.action = eScoreActionType.SharePunchCard;
                            actionButton.container.setVisibility(View.VISIBLE);
                            SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                        }
                    } else {
                        // Record-only users get the fixed layout of Back, ShareCustom and an
                        // optional SharePunchCard.
                        actionButton.action = eScoreActionType.BackToBookView;
                        SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                        index = 1;
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.ShareCustom;
                        SkinUtils.setText(actionButton.textView, R.string.button_share_production);
                        if (scoreData.isHomework) {
                            actionButton = buttons.get(2);
                            actionButton.action = eScoreActionType.SharePunchCard;
                            actionButton.container.setVisibility(View.VISIBLE);
                            SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                            index = 2;
                        }
                    }

                } else if (scoreData.scoreType == eSCoreType.PlayVideo) {

                    // PlayVideo uses the close icon for Back, and slot 0 is LoopPlay labelled as
                    // watch again. Homework adds SharePunchCard in slot 1, and a follow-up task
                    // adds GoNext after the last used slot; homework plus a next task fills slots
                    // 0 to 2 with index 2.
                    closeScore.setVisibility(View.VISIBLE);
                    closeScore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            handleAction(eScoreActionType.BackToBookView);
                        }
                    });
                    index = 0;

                    actionButton = buttons.get(index);
                    actionButton.action = eScoreActionType.LoopPlay;
                    SkinUtils.setText(actionButton.textView, R.string.description_watch_again);
                    if (scoreData.isHomework) {
                        index = 1;
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.SharePunchCard;
                        actionButton.container.setVisibility(View.VISIBLE);
                        SkinUtils.setText(actionButton.textView, R.string.button_f_xiang);
                    }

                    if (scoreData.hasNextTask && scoreData.index == 0 && !scoreData.isLastTask) {
                        index++;
                        actionButton = buttons.get(index);
                        actionButton.action = eScoreActionType.GoNext;
                        actionButton.container.setVisibility(View.VISIBLE);
                        SkinUtils.setText(actionButton.textView, R.string.button_next_task);
                    }
                } else if (scoreData.scoreType == eSCoreType.PlayAudio) {

                    actionButton.action = eScoreActionType.BackToBookView;
                    actionButton.container.setVisibility(View.VISIBLE);
                    SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                    index = 1;

                    // The post-increment leaves index at 2. Slot 2 is hidden here but still gets a
                    // click listener from the loop below, while that loop hides slot 3.
                    actionButton = buttons.get(index++);
                    actionButton.action = eScoreActionType.PlayAudio;
                    SkinUtils.setText(actionButton.textView, R.string.button_replay);

                    actionButton = buttons.get(index);
                    actionButton.container.setVisibility(View.GONE);
                } else {
                    // Any other type shows only Back in slot 0, with index left at 0.
                    actionButton.action = eScoreActionType.BackToBookView;
                    SkinUtils.setText(actionButton.textView, R.string.button_f_hui);
                }
            }

            // Slots past index are hidden. Slots up to index keep whatever visibility they already
            // had and dispatch their stored action through handleAction.
            for (i = 0; i < buttons.size(); i++) {
                final ActionButton button = buttons.get(i);
                if (i <= index) {
                    button.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            handleAction(button.action);
                        }
                    });
                } else {
                    button.container.setVisibility(View.GONE);
                }
            }

            layoutButtons(buttons);
        }
    }

    /**
     * Share mode fixes the layout by type instead of counting slots. Every slot gets a listener
     * that goes through handleSimpleAction, and hidden slots are skipped only by layoutButtons.
     */
    private void setupShareButtons() {
        closeScore.setVisibility(View.GONE);
        closeScore.setOnClickListener(v -> onCloseClick(v));

        ArrayList<ActionButton> buttons = new ArrayList<>();
        buttons.add(new ActionButton(null, scoreDescTv1, scoreBtnContainer1));
        buttons.add(new ActionButton(null, scoreDescTv2, scoreBtnContainer2));
        buttons.add(new ActionButton(null, scoreDescTv3, scoreBtnContainer3));
        buttons.add(new ActionButton(null, scoreDescTv4, scoreBtnContainer4));

        // Play: LoopPlay, PlayLesson and SharePunchCard, plus GoNext in slot 3 for a follow-up
        // task.
        if (scoreData.scoreType == eSCoreType.Play) {
            closeScore.setVisibility(View.VISIBLE);

            ActionButton actionButton = buttons.get(0);
            actionButton.action = eScoreActionType.LoopPlay;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.description_loop);

            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.PlayLesson;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.description_read_again);

            actionButton = buttons.get(2);
            actionButton.action = eScoreActionType.SharePunchCard;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_share_punch_card);

            if (scoreData.hasNextTask && scoreData.index == 0 && !scoreData.isLastTask) {
                actionButton = buttons.get(3);
                actionButton.action = eScoreActionType.GoNext;
                actionButton.container.setVisibility(View.VISIBLE);
                SkinUtils.setText(actionButton.textView, R.string.button_next_task);
            }

        } else if (scoreData.scoreType == eSCoreType.PlayVideo) {
            ActionButton actionButton = buttons.get(0);
            actionButton.action = eScoreActionType.BackToBookView;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_f_hui);

            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.LoopPlay;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.description_watch_again);

            actionButton = buttons.get(2);
            actionButton.action = eScoreActionType.SharePunchCard;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_share_punch_card);

            if (scoreData.hasNextTask && scoreData.index == 0 && !scoreData.isLastTask) {
                actionButton = buttons.get(3);
                actionButton.action = eScoreActionType.GoNext;
                actionButton.container.setVisibility(View.VISIBLE);
                SkinUtils.setText(actionButton.textView, R.string.button_next_task);
            }
        } else {
            ActionButton actionButton = buttons.get(0);
            actionButton.action = eScoreActionType.BackToBookView;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_f_hui);

            actionButton = buttons.get(1);
            actionButton.action = eScoreActionType.SharePunchCard;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_share_punch_card);

            actionButton = buttons.get(2);
            actionButton.action = eScoreActionType.ShareProduction;
            actionButton.container.setVisibility(View.VISIBLE);
            SkinUtils.setText(actionButton.textView, R.string.button_share_production);

            if (!scoreData.canShareProduction) {
                closeScore.setVisibility(View.GONE);
                actionButton.container.setVisibility(View.GONE);
            } else {
                closeScore.setVisibility(View.VISIBLE);
                actionButton = buttons.get(0);
                actionButton.container.setVisibility(View.GONE);
            }

            if (scoreData.hasNextTask && scoreData.index == 0 && !scoreData.isLastTask) {
                actionButton = buttons.get(3);
                actionButton.action = eScoreActionType.GoNext;
                actionButton.container.setVisibility(View.VISIBLE);
                SkinUtils.setText(actionButton.textView, R.string.button_next_task);
            }
        }

        for (int i = 0; i < buttons.size(); i++) {
            ActionButton button = buttons.get(i);
            button.textView.setOnClickListener(v -> onActionButtonClick(button, v));
        }
        layoutButtons(buttons);
    }

    /**
     * Shows the evaluation, then converts its average score into pageCount with computeScore. It
     * both submits that count and uploads the evaluation files. Dubbing submits under
     * eContentType.Dubbing while other types use contentType; both calls use description as the
     * title, so a null description makes submitScore skip the server.
     */
    private void onEvaluateResult(EvaluateResult evaluateResult) {
        scorePresenter.showEvaluateResult(evaluateResult);
        scoreData.pageCount = EvaluateTextUtils.computeScore(evaluateResult.getAverageScore());

        if (scoreData.scoreType == eSCoreType.Dubbing) {
            submitScore(scoreData.description, eContentType.Dubbing, scoreData.pageCount);
            fetchEvaluate(eContentType.Dubbing, scoreData.description);
        } else {
            submitScore(scoreData.description, scoreData.contentType, scoreData.pageCount);
            fetchEvaluate(scoreData.contentType, scoreData.description);
        }
    }

    /**
     * 动态设置每个按钮的宽度和左右边距，使得按钮能够填充父视图
     */
    private void layoutButtons(ArrayList<ActionButton> buttons) {
        // Only containers that are VISIBLE take part, so every visibility change must happen
        // before this runs.
        ArrayList<ActionButton> availableButtons = new ArrayList<>();
        eLan lauguage = AppBootstrap.kidsSetting.language;
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).container.getVisibility() == View.VISIBLE) {
                availableButtons.add(buttons.get(i));
            }
        }

        // Each button is textWidth per character plus padding, and at least scaleHeight(130). For
        // example, with scaling treated as 1 and a non-English language, labels of 2 and 4
        // characters give 100 (raised to 130) and 160. That leaves 600 - 290 = 310, so each side
        // margin is 310 / 2 / 2 = 77.
        int totalWidth = SizeUtils.scaleHeight(600);
        // English labels use half the per-character width used for other languages.
        int textWidth = SizeUtils.scaleHeight(eLan.en.equals(lauguage) ? 15 : 30);
        int paddingWidth = SizeUtils.scaleWidth(40);
        // 总的剩余空间
        int totalRemainedWidth = totalWidth;
        for (int i = 0; i < availableButtons.size(); i++) {
            // The container layout params are cast to LinearLayout params, so each container must
            // sit in a linear-layout parent.
            LinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) availableButtons.get(i).container.getLayoutParams();
            layoutParams.width = textWidth * availableButtons.get(i).textView.getText().length() + paddingWidth;
            if (layoutParams.width < SizeUtils.scaleHeight(130)) {
                layoutParams.width = SizeUtils.scaleHeight(130);
            }
            totalRemainedWidth -= layoutParams.width;
            availableButtons.get(i).container.setLayoutParams(layoutParams);
        }
        // The remainder is split into equal left and right margins. This division needs at least
        // one visible button, and when the widths exceed the total the remainder, and so the
        // margins, become negative.
        int marginWidth = totalRemainedWidth / availableButtons.size() / 2;

        for (int i = 0; i < availableButtons.size(); i++) {
            LinearLayout.LayoutParams layoutParams = (AutoLinearLayout.LayoutParams) availableButtons.get(i).container.getLayoutParams();
            layoutParams.leftMargin = marginWidth;
            layoutParams.rightMargin = marginWidth;
            availableButtons.get(i).container.setLayoutParams(layoutParams);
        }

        // Backgrounds follow visible order: the first visible button gets the first drawable and
        // the rest get the second, whichever slot they came from.
        for (int i = 0; i < availableButtons.size(); i++) {
            availableButtons.get(i).textView.setBackground(SkinUtils.getDrawable(starBackgrounds[i]));
        }
    }

    /**
     * Indexed by position among the visible buttons in layoutButtons; only entry 0 differs from
     * the others, and the four entries match the four slots.
     */
    private int[] starBackgrounds = {R.drawable.dialog_score_btn_yellow_phone_nine, R.drawable.dialog_score_btn_blue_phone_nine,
            R.drawable.dialog_score_btn_blue_phone_nine, R.drawable.dialog_score_btn_blue_phone_nine};

    /**
     * A score of 0 means there is no score yet, so the view shows the evaluate prompt and stays
     * clickable. Any other value is printed as a number and the view stops taking taps.
     */
    private void showSystemScore(int score) {
        if (score == 0) {
            systemScoreView.setText(SkinUtils.getString(R.string.button_djpc));
        } else {
            systemScoreView.setText(String.valueOf(score));
        }
        systemScoreView.setClickable(score == 0);
    }

    /**
     * One slot: the container controls visibility and layout, the text view gets the label and the
     * clicks, and action is what a click dispatches. Callers here always pass null for the image.
     */
    private static class ActionButton {
        ColorFiltImageView imageView;
        AutoRelativeLayout container;
        TextView textView;
        eScoreActionType action;

        public ActionButton(ColorFiltImageView image, TextView button, AutoRelativeLayout container) {
            this.imageView = image;
            this.container = container;
            this.textView = button;
        }
    }

    private void setupSystemScoreClick() {
        systemScoreContainer.setVisibility(View.VISIBLE);
        systemScoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Clicks are disabled at once so a second evaluation cannot start while one runs.
                // They come back only when submitScore fails with a count of 0 or when
                // showSystemScore(0) runs.
                systemScoreView.setClickable(false);

                loadingDialog = new AutoScoreDialog(getHostActivity());
                loadingDialog.show();

                ProgressTracker tracker = new ProgressTracker();
                tracker.setListener(loadingDialog);

                // The presenter evaluates with the stored labels and tags and reports progress to
                // the dialog through the tracker.
                scorePresenter.evaluate(scoreData.title, scoreData.contentType, scoreData.labels, scoreData.tags, tracker, new ValueCallback2<ResultCollector>() {

                    @Override
                    public void onValue(ResultCollector collector) {
                        loadingDialog.dismiss();
                        // A null json skips merging. Otherwise parseEvaluateResults supplies
                        // stored results only on its first parse, so a second tap aggregates the
                        // new results alone.
                        if (scoreData.json != null) {
                            List<EvaluateResult> list = parseEvaluateResults();
                            if (list != null) { // 先将已有的评测结果加载到collector里面
                                for (EvaluateResult result : list) {
                                    collector.addResult(result);
                                }
                            }
                        }
                        onEvaluateResult(collector.getAggregate());
                    }
                });
            }
        });
    }

    /**
     * Sets the status text by reply: success builds a star message, while already scored and daily
     * limit show fixed texts. Every accepted reply then marks the task done by type, and when
     * achievements are off the text is replaced with the completion text.
     */
    private void showScoreResult(SetStarResponse response) {
        int starCount = 0;
        if (response.isSucess()) {
            SpannableString ss;
            if (scoreData.scoreType == eSCoreType.Record) {
                String text;
                String starTxt;
                // Record always reports 30 stars; the label inserted depends on homework and
                // explain permission.
                starCount = 30;
                if (scoreData.isHomework) {
                    text = String.format(SkinUtils.getString(R.string.description_bchdkxx_enq_2s), SkinUtils.getString(R.string.description_z_ye), 30);
                } else {
                    if (!AppBootstrap.userSession.canExplain()) {
                        text = String.format(SkinUtils.getString(R.string.description_bchdkxx_enq_2s), SkinUtils.getString(R.string.description_l_yin), starCount);
                    } else {
                        text = String.format(SkinUtils.getString(R.string.description_bchdkxx_enq_2s), SkinUtils.getString(R.string.description_j_jie), starCount);
                    }
                }

                starTxt = String.valueOf(30);
                // The span helper receives the text, the star digits, the stress color and a
                // scaled font size.
                ss = SpanHelper.sizeAndColorFirst(text, starTxt, getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));
                AppBootstrap.userManager.markRecordDone(scoreData.title, true);
            } else {
                // Star numbers by type: Dubbing 30, Listen 5, the practice and creation types 30,
                // and everything else 20; PlayVideo, for example, shows 20.
                int starNum = 0;
                String image = SkinUtils.getString(R.string.description_bchdkxx_enq_2s);
                if (scoreData.scoreType == eSCoreType.Dubbing) {
                    starNum = 30;
                } else if (scoreData.scoreType == eSCoreType.Listen) {
                    starNum = 5;
                } else if (scoreData.scoreType == eSCoreType.Practise || scoreData.scoreType == eSCoreType.attachedAgc || scoreData.scoreType == eSCoreType.CustomTask
                        || scoreData.scoreType == eSCoreType.Custom || scoreData.scoreType == eSCoreType.AgcShow || scoreData.scoreType == eSCoreType.Solvent) {
                    starNum = 30;
                } else {
                    starNum = 20;
                }
                String text;
                // Homework always uses the homework label and marks study done, whatever the type.
                if (scoreData.isHomework) {
                    text = String.format(image, SkinUtils.getString(R.string.description_z_ye), starNum);
                    AppBootstrap.userManager.markStudyDone(this.scoreData.title, true);
                } else {
                    if (scoreData.scoreType == eSCoreType.Dubbing) {
                        text = String.format(image, SkinUtils.getString(R.string.description_dub), starNum);
                        AppBootstrap.userManager.markDubbingDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.Listen) {
                        text = String.format(image, SkinUtils.getString(R.string.enum_etasktype_listen), starNum);
                        AppBootstrap.userManager.markListenDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.Practise) {
                        text = String.format(image, SkinUtils.getString(R.string.enum_etasktype_practice), starNum);
                        AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.Custom) {
                        if (scoreData.isAttached) {
                            text = String.format(image, SkinUtils.getString(R.string.description_zou), starNum);
                        } else {
                            text = String.format(image, SkinUtils.getString(R.string.description_c_zuo_chuang), starNum);
                        }
                        AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.CustomTask) {
                        text = String.format(image, SkinUtils.getString(R.string.description_z_ye), starNum);
                        AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.PlayVideo) {
                        text = String.format(image, SkinUtils.getString(R.string.description_watch), starNum);
                        AppBootstrap.userManager.markVideoDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.PlayAudio) {
                        text = String.format(image, SkinUtils.getString(R.string.description_listen), starNum);
                        AppBootstrap.userManager.markListenDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.AgcShow) {
                        text = String.format(image, SkinUtils.getString(R.string.description_j_jie), starNum);
                        AppBootstrap.userManager.markRecordDone(this.scoreData.title, true);
                    } else if (scoreData.scoreType == eSCoreType.Solvent) {
                        text = String.format(image, SkinUtils.getString(R.string.description_solve), starNum);
                    } else if (scoreData.scoreType == eSCoreType.attachedAgc) {
                        text = String.format(image, SkinUtils.getString(R.string.description_zou), starNum);
                    } else {
                        text = String.format(image, SkinUtils.getString(R.string.description_study), starNum);
                        AppBootstrap.userManager.markStudyDone(this.scoreData.title, true);
                    }
                }

                String starTxt = String.valueOf(starNum);
                ss = SpanHelper.sizeAndColorFirst(text, starTxt, getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledTextSize(30));
            }

            homeworkScoreView.setText(ss);
        } else if (response.isScored()) {
            homeworkScoreView.setText(SkinUtils.getString(R.string.description_bzpnyjhdgx));

        } else if (response.isExceedDayLimit()) {
            homeworkScoreView.setText(SkinUtils.getString(R.string.description_jrxxydsx));
        }

        // This second marking runs for all three accepted replies, so an already-scored or limit
        // reply still marks the task done locally. Outside homework, Solvent and attachedAgc are
        // the only types left unmarked.
        if (scoreData.scoreType == eSCoreType.Record) {
            AppBootstrap.userManager.markRecordDone(this.scoreData.title, true);
        } else if (scoreData.isHomework) {
            AppBootstrap.userManager.markStudyDone(this.scoreData.title, true);
        } else {
            if (scoreData.scoreType == eSCoreType.Dubbing) {
                AppBootstrap.userManager.markDubbingDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.Listen) {
                AppBootstrap.userManager.markListenDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.Practise) {
                AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.Custom) {
                AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.CustomTask) {
                AppBootstrap.userManager.markPracticeDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.PlayVideo) {
                AppBootstrap.userManager.markVideoDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.PlayAudio) {
                AppBootstrap.userManager.markListenDone(this.scoreData.title, true);
            } else if (scoreData.scoreType == eSCoreType.AgcShow) {
                AppBootstrap.userManager.markRecordDone(this.scoreData.title, true);
            } else if (scoreData.scoreType != eSCoreType.Solvent && scoreData.scoreType != eSCoreType.attachedAgc) {
                AppBootstrap.userManager.markStudyDone(this.scoreData.title, true);
            }
        }

        // Without achievements, the message built above is replaced and the remaining-count line
        // is hidden.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            homeworkScoreView.setText(SkinUtils.getString(R.string.description_ywc));
            showHomeworkDesc(false);
        } else {
            showHomeworkDesc(true);
        }

        homeworkScoreView.setVisibility(View.VISIBLE);
        // Bus code 79 is posted with no payload after every accepted reply.
        AppBootstrap.appRuntime.eventBus.post(79, null);
    }

    private void showHomeworkDesc(boolean show) {
        // The remaining-count line appears only when requested and index is not 0. index is the
        // printed count, followed by the description_ci text and inserted into a template chosen
        // by hasPractice; for example, index 3 prints "3".
        if (show && scoreData.index != 0) {
            String tempText;
            if (AppBootstrap.subjectModelConfig.hasPractice) {
                tempText = SkinUtils.getString(R.string.description_zckcjkywclxl);
            } else {
                tempText = SkinUtils.getString(R.string.description_zcdcjkywclxl);
            }
            String countText = String.format("%s%s", scoreData.index, SkinUtils.getString(R.string.description_ci));
            String text = String.format(tempText, countText);
            SpannableString ss = SpanHelper.sizeAndColorFirst(text, countText, getResources().getColor(R.color.text_stress_color), ViewStyleHelper.getScaledDimen(activity, R.dimen.text_content_normal_font));

            homeworkUndoneTimeDesc.setText(ss);
            homeworkUndoneTimeDesc.setVisibility(View.VISIBLE);
        } else {
            homeworkUndoneTimeDesc.setVisibility(View.GONE);
        }
    }

    private void startAutoNextCountdown() {
        // Starts only when the countdown view exists and is not GONE, so onCreate must make it
        // visible first. Ticks come about every 1000 ms over 6000 ms, and the shown seconds are
        // truncated, so 5999 ms shows 5.
        if (autoNextCountdownView != null && autoNextCountdownView.getVisibility() != View.GONE) {
            countDownTimer = new CountDownTimer(6000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    autoNextCountdownView.setText(String.format(SkinUtils.getString(R.string.description_auto_play_next_d), (int) (millisUntilFinished / 1000)));
                }

                @Override
                public void onFinish() {
                    // On finish the timer is cancelled and GoNext is dispatched. handleAction
                    // cancels it again through cancelAutoNext and finishes with the GoNext action.
                    countDownTimer.cancel();
                    handleAction(eScoreActionType.GoNext);
                }
            }.start();
        }
    }
}
