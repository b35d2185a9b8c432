/*
 * Hosts a screen where a user views a custom homework task and records or edits an answer for it.
 * The static launchers serialize a TaskArgs into the intent as JSON, and onCreate reads it back.
 * onCreate then builds header buttons from the local, out-of-time and review-only flags and
 * requests the task content asynchronously. When the content arrives, it builds a CustomAnswerPage
 * and, when editing is allowed, a DoTaskContentView, either stacked in one content group or as two
 * tabs. Submitting runs a chain of checks and a confirmation dialog, then saves through the
 * content view, updates the task's answer record and starts evaluation. The content view exists
 * only after the request returns, so every handler that touches it checks for null first.
 */
package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SElmAnswer;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SAgcContent;
import com.quanevan.service.social.model.eLocalAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.eSCoreType;
import com.quanevan.tyty.common.model.bookview.eScoreActionType;
import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskBase;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.books.WorkcellDialogHelper;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAnswerPage;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.handler.Callback;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.util.ToastUtils;

import ui.header.TabbarCallback;

import review.ActivityBinding;

import callback.BooleanFinishListener;
import callback.PairCallback;

/**
 * The activity's fields are shared between onCreate, the asynchronous content callback, the header
 * and tab listeners and the submit path.
 */
public class DoCustomTaskActivity extends HeaderTopMenuActivity {

    /**
     * Editable answer view, created only inside the content request callback and only when the
     * task is neither out of time nor review-only. It stays null before then, in those two modes
     * and after onDestroy, which is why click and back handlers test it before use.
     */
    private DoTaskContentView taskView;
    /**
     * Single container used instead of tabs. It is set for local content and for out-of-time or
     * review-only tasks; when it stays null, the screen uses the two tabs set by setTabTitles and
     * pages are added with addPage.
     */
    private ViewGroup extraView;
    /**
     * The three audio and page-turning buttons are created only for non-local content when the
     * subject config enables local music, and otherwise remain null. All start hidden and are
     * shown later by updateButtonVisibility or the operate listener.
     */
    ColorFiltImageView selectAudioButton;
    ColorFiltImageView reselectAudioButton;
    ColorFilterTextView pageTurnButton;
    /**
     * Launch arguments rebuilt from the intent's JSON extra at the start of onCreate; every later
     * step reads its flags from here.
     */
    private TaskArgs args;
    private CustomAnswerPage answerView;
    /**
     * Starts as the answer id passed in and is replaced by the id returned from a successful save
     * in submitTask.
     */
    private String answerId;

    /**
     * Launch parameters carried through the intent as JSON. The task-based constructors pull ids
     * from the task's element, while the third constructor describes content with no task at all.
     */
    public static class TaskArgs {
        public BVCustomTask task;
        public boolean preview;
        public SAgcContent content;
        public String contentId;
        public String answerId;
        public String taskId;
        public eLocalAgcType contentType;
        private boolean fromLocal;
        public boolean outOfTime = false;
        public boolean reviewOnly = false;

        /**
         * Copies content and task ids from the task element. The answer id is null when the task
         * has no answer content yet, and content is left null, so hasAgcContent is false for this
         * form.
         */
        public TaskArgs(BVCustomTask task, boolean preview) {
            this.task = task;
            this.preview = preview;
            this.contentId = task.getElement().task.contentId;
            this.taskId = task.getElement().task.taskId;
            this.answerId = task.getAnswerContent() == null ? null : task.getAnswerContent().contentId;
            this.contentType = task.getAgcType();
        }

        /**
         * Used when the caller already holds the content; preview is always false here, so the
         * submit button can actually submit.
         */
        public TaskArgs(BVCustomTask task, SAgcContent content) {
            this.task = task;
            this.preview = false;
            this.content = content;
            this.contentId = task.getElement().task.contentId;
            this.answerId = task.getAnswerContent() == null ? null : task.getAnswerContent().contentId;
            this.contentType = task.getAgcType();
        }

        /**
         * Task-less form: task is null, so submitTask later takes its title from content.title and
         * finishes the activity right after saving instead of updating a task record.
         */
        public TaskArgs(String contentId, String answerId, eLocalAgcType contentType, SAgcContent content, boolean fromLocal) {
            this.task = null;
            this.preview = false;
            this.content = content;
            this.contentId = contentId;
            this.answerId = answerId;
            this.contentType = contentType;
            this.fromLocal = fromLocal;
        }

        /**
         * Static reader for the private fromLocal flag so the activity's code can branch on it.
         */
        static boolean isFromLocal(TaskArgs args) {
            return args.fromLocal;
        }

        /**
         * True only for non-local, present content. For example, fromLocal true with non-null
         * content still gives false, so local content never enables the new custom-task button
         * rules.
         */
        public boolean hasAgcContent() {
            return !fromLocal && (content != null);
        }

        /**
         * Either source is enough: a video-only content object or a task that reports itself as a
         * video task. The result is passed to the content view and to the save call.
         */
        public boolean hasVideoContent() {
            return (content != null && content.onlyVideo) || ((task != null) && task.isVideoTask());
        }

        /**
         * 设置只读模式
         */
        public void setReviewOnly(boolean reviewOnly) {
            // Read-only mode hides the submit button and skips creating the editable view.
            this.reviewOnly = reviewOnly;
        }

        /**
         * 设置过期
         */
        public void setOutOfTime(boolean outOfTime) {
            // Out-of-time mode hides submit, skips the editable view and may show a one-time
            // review notice.
            this.outOfTime = outOfTime;
        }
    }

    /**
     * Opens the task with the given preview flag and routes the activity result to the supplied
     * callback.
     */
    public static void startForResult(BaseActivity from, BVCustomTask task, boolean preview, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, new TaskArgs(task, preview));
        from.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Always opens in preview mode; outOfTime and reviewOnly only change layout and submit
     * visibility, and no result is awaited.
     */
    public static void startWithOptions(BaseActivity from, BVCustomTask task, boolean outOfTime, boolean reviewOnly) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        TaskArgs args = new TaskArgs(task, true);
        args.setOutOfTime(outOfTime);
        args.setReviewOnly(reviewOnly);
        IntentUtils.putJsonExtra(intent, args);
        from.startActivity(intent);
    }

    /**
     * Same as startWithOptions but leaves reviewOnly false.
     */
    public static void startWithMode(BaseActivity from, BVCustomTask task, boolean outOfTime) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        TaskArgs args = new TaskArgs(task, true);
        args.setOutOfTime(outOfTime);
        IntentUtils.putJsonExtra(intent, args);
        from.startActivity(intent);
    }



    /**
     * Opens the task with its content, without waiting for a result.
     */
    public static void startTask(BaseActivity from, BVCustomTask task, SAgcContent content) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, new TaskArgs(task, content));
        from.startActivity(intent);
    }

    /**
     * Converts the activity result to a boolean: RESULT_OK gives true, and any other code,
     * including a back-press cancel, gives false.
     */
    public static void startWithCallback(BaseActivity from, BVCustomTask task, SAgcContent content, final BooleanFinishListener listener) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, new TaskArgs(task, content));
        from.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Task-less launch used for standalone content; the same RESULT_OK to boolean mapping applies,
     * and submitTask sets RESULT_OK before finishing.
     */
    public static void startCustomForResult(BaseActivity from, String contentId, String answerId, eLocalAgcType agcType,
                                            SAgcContent content, boolean fromLocal, final BooleanFinishListener listener) {
        Intent intent = new Intent(from, DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, new TaskArgs(contentId, answerId, agcType, content, fromLocal));
        from.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    /**
     * Saves the view's content through editTaskContent, passing the current answer id and video
     * flag. When task is null, content must be present because the title comes from content.title.
     * On failure the callback does nothing, so the screen stays open for another try.
     */
    private void submitTask(final TaskArgs targs) {
        BookViewTaskBase task = targs.task;
        String title = task != null ? task.getTitle() : targs.content.title;
        taskView.editTaskContent(null, null, null, targs.answerId, title, targs.hasVideoContent(), new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String answerId) {
                if (success) {
                    // Broadcasts app message 27 with a 500 ms delay after any successful save,
                    // whether or not a task is attached.
                    AppBootstrap.appRuntime.messageCenter.sendMessageDelayed(27, null, 500);

                    final BVCustomTask task = targs.task;
                    if (task != null) {
                        // The new answer id is stored in both the activity field and the args, so
                        // a second submit from this screen passes the saved id rather than the
                        // original one.
                        DoCustomTaskActivity.this.answerId = answerId;
                        targs.answerId = answerId;
                        saveCustomAnswer(targs.task, answerId, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    // App message 136 is sent only after the task's answer record
                                    // has also been updated.
                                    AppBootstrap.appRuntime.messageCenter.sendMessage(136, null);
                                    // Without an element task there are no ids for evaluation, so
                                    // the flow stops here and no result code is set.
                                    if (task.getElement().task == null) {
                                        return;
                                    }

                                    // Records the content view's current content type under this
                                    // task's content id in the user's custom task records.
                                    AppBootstrap.userSession.customTaskRecords.saveContentType(task.getElement().task.contentId, taskView.getContentType());

                                    // Starts evaluation on top of this screen with the task's
                                    // content, answer and snapshot details; the answer fields come
                                    // from the task element, not from the id just returned.
                                    task.startEvaluation(getHostActivity(), task.getElement().task.contentId, task.getElement().task.contentType, eSCoreType.CustomTask, true,
                                            task.getElement().isAnswerContentIdValid(), task.getElement().isSerial(), task.getElement().task.taskId, task.getElement().answer.contentId,
                                            task.getElement().answer.contentType, task.getElement().task.snapShotUrl);

                                    // Only the result is set; the activity is not finished here,
                                    // so it stays under the evaluation screen.
                                    DoCustomTaskActivity.this.setResult(RESULT_OK);

                                }
                            }
                        });
                    } else {
                        // Task-less content has no record to update, so the activity ends right
                        // away with RESULT_OK, which the launcher's listener turns into true.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });


    }

    /**
     * Builds a done answer from the task id and the saved answer id, then passes the update's
     * success flag straight to the caller's listener.
     */
    private void saveCustomAnswer(BVCustomTask task, String answerId, final BooleanFinishListener listener) {
        SElmAnswer answer = SElmAnswer.createCustomTaskDone(task.getID(), answerId);
        task.updateAnser(getHostActivity(), answer, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                listener.onFinish(success);
            }
        });
    }

    /**
     * Returns false and shows a toast when the content view is empty; callers just return, so
     * submission stops before any dialog.
     */
    private boolean hasPicture() {
        // 判断是否有图片
        if (taskView.isContentEmpty()) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_add_the_picture_first), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only an "actiontype" extra naming BackToBookView has an effect: it closes this screen too.
     * Missing data or a missing extra is ignored, and any other action falls through the switch
     * unhandled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;

        String strAction = data.getStringExtra("actiontype");
        if (strAction == null)
            return;

        eScoreActionType action = eScoreActionType.valueOf(strAction);
        if (action == null) return;

        switch (action) {

            case BackToBookView: {
                finish();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while recording, so the recording cannot be abandoned by leaving the
        // screen.
        if (taskView != null) {
            if (taskView.isRecordingNow()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: args must be read before the header is built, the header buttons must
        // exist before the content callback toggles them, and submitButton must be assigned in
        // both branches before its listener is set below.
        super.onCreate(savedInstanceState);

        args = IntentUtils.getJsonExtraByClass(getIntent(), TaskArgs.class);
        answerId = args.answerId;

        View submitButton = null;
        // Local content gets a single group titled with the content's title and a wider save-style
        // button in place of submit; no audio buttons are created.
        if (TaskArgs.isFromLocal(args)) {
            extraView = createContentGroup(String.format(SkinUtils.getString(R.string.title_dzp_enqs_s), args.content.title));

            submitButton = getHeader().addRightButtonWithWidth(SkinUtils.getString(R.string.button_b_cun), R.dimen.spinner_2_length_w);
            submitButton.setLayoutParams(getHeader().createRightMarginParams(5));
        } else {
            // Out-of-time and review-only tasks show only the task content in one group; otherwise
            // two tabs are set up, task content first and the answer second.
            if (args.outOfTime || args.reviewOnly) {
                extraView = createContentGroup(SkinUtils.getString(R.string.title_zyt));
            } else {
                setTabTitles(SkinUtils.getString(R.string.title_zyt), SkinUtils.getString(R.string.title_zzy));
            }

            // The audio buttons are created only when the config enables local music, so the later
            // visibility code repeats this same flag check before touching them.
            if (AppBootstrap.subjectModelConfig.hasSelectLocalMusic) {
                reselectAudioButton = getHeader().addRightImageButton(R.drawable.ls_select_audio);
                reselectAudioButton.setVisibility(View.GONE);
                reselectAudioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        taskView.showLocalAudioPickerStatic();
                    }
                });
                selectAudioButton = getHeader().addRightImageButton(R.drawable.ls_reselect_audio);
                selectAudioButton.setVisibility(View.GONE);
                selectAudioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        taskView.showLocalAudioPickerStatic();
                    }
                });

                // The page-turning reset opens the content view's page-turning screen and does
                // nothing if the view has not been built.
                pageTurnButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_reset_point_of_page_turning));
                pageTurnButton.setLayoutParams(getHeader().createRightMarginParams(5));
                setViewVisible(pageTurnButton, false);
                pageTurnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (taskView != null) {
                            taskView.openPageTurningActivity();
                        }
                    }
                });
            }

            submitButton = getHeader().addRightButton(R.string.button_submit);
            submitButton.setLayoutParams(getHeader().createRightMarginParams(5));
            // Out-of-time hides submit and, unless the user earlier ticked the do-not-show box,
            // shows a notice; ticking it and confirming saves the setting so the notice is not
            // shown again.
            if (args.outOfTime) {
                submitButton.setVisibility(View.GONE);
                if (!AppBootstrap.kidsSetting.not_showAgain_outtime_review) {
                    final ShowOnlyOneDialog dialog = new ShowOnlyOneDialog(getHostActivity());
                    dialog.setMessage(SkinUtils.getString(R.string.message_exercise_out_time_only_review));
                    dialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
                    dialog.setClickListener(new ShowOnlyOneDialog.DialogClickListener() {
                        @Override
                        public void onClick() {
                            if (dialog.isOnlyOneChecked()) {
                                AppBootstrap.kidsSetting.not_showAgain_outtime_review = true;
                                AppBootstrap.kidsSetting.save();
                            }
                        }
                    });
                    dialog.show();
                }
            } else if (args.reviewOnly) {
                submitButton.setVisibility(View.GONE);
            }
        }


        // The loading indicator stays up until the content request callback dismisses it.
        showLoadingOnUi();


        // 获取diy的内容
        CustomAnswerPage.requestAgcContent(args.contentType, args.contentType == eLocalAgcType.CustomAnswer ? args.answerId : args.contentId,
                eContentType.CustomTask, new ServiceCallback<AgcResponse>() {

                    @Override
                    public void onResult(AgcResponse response, Exception exception) {
                        dismissLoading();
                        // The true branch builds the pages; the false branch closes the screen, so
                        // a failed load never leaves a half-built view.
                        if (ResponseChecker.handleErrorWithMessage(getApplicationContext(), response, exception, SkinUtils.getString(R.string.description_hqzyt))) {

                            if (!TaskArgs.isFromLocal(args)) {
                                // Local content skips the read-only answer page entirely and shows
                                // only the editable view.
                                answerView = CustomAnswerPage.createWithContent(activity, response.content);
                                if (extraView != null) {
                                    answerView.createViewIn(extraView);
                                    // In the single-group layout only the answer page is visible
                                    // at this point, so all three audio buttons are hidden. The
                                    // config flag check guarantees the buttons exist.
                                    if (AppBootstrap.subjectModelConfig.hasSelectLocalMusic && args.hasAgcContent() &&
                                            AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                                        selectAudioButton.setVisibility(View.GONE);
                                        reselectAudioButton.setVisibility(View.GONE);
                                        pageTurnButton.setVisibility(View.GONE);
                                    }
                                } else {
                                    addPage(answerView);

                                    // With tabs, selecting the editable page recomputes the audio
                                    // buttons, while selecting the answer page hides all three.
                                    setPageViewListener(new PageTabBar.PageViewListener() {
                                        @Override
                                        public void onTabSelected(View view, UISubviewBase pageView) {
                                            if (AppBootstrap.subjectModelConfig.hasSelectLocalMusic && args.hasAgcContent() &&
                                                    AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                                                if (pageView instanceof DoTaskContentView) {
                                                    updateButtonVisibility();
                                                } else if (pageView instanceof CustomAnswerPage) {
                                                    selectAudioButton.setVisibility(View.GONE);
                                                    reselectAudioButton.setVisibility(View.GONE);
                                                    pageTurnButton.setVisibility(View.GONE);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onTabUnselected(View view, UISubviewBase pageView) {
                                        }
                                    });
                                }
                            }

                            // In out-of-time or review-only mode no editable view is created and
                            // page 0 is shown, so taskView stays null and the submit and back
                            // handlers skip their checks.
                            if (args.outOfTime || args.reviewOnly) {
                                switchToPage(0);
                            } else {
                                // Multi-video input is enabled only when the configured homework
                                // video maximum is above one.
                                taskView = new DoTaskContentView(activity, true, TaskArgs.isFromLocal(args), args.hasVideoContent(), null, false, response.content.attachs, args.content,
                                        args.preview, args.hasAgcContent(), null, null, AppBootstrap.subjectModelConfig.homeWorkVideoMaxCount() > 1);

                                if (extraView != null) {
                                    taskView.createViewIn(extraView);
                                    if (AppBootstrap.subjectModelConfig.hasSelectLocalMusic && args.hasAgcContent() &&
                                            AppBootstrap.subjectModelConfig.hasNewCustomTask) {
                                        updateButtonVisibility();
                                    }
                                } else {
                                    addPage(taskView);

                                    // Tab 1 is the editable page; switching to it prompts adding
                                    // content if it is still empty.
                                    getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {
                                            switchToPage(position);
                                            if (position == 1) {
                                                if (taskView != null) {
                                                    taskView.clickAddIfEmpty();
                                                }
                                            }
                                        }
                                    });

                                    // Opens on the task content when content is local or missing,
                                    // and otherwise on the editable page.
                                    if (TaskArgs.isFromLocal(args) || args.content == null) {
                                        switchToPage(0);
                                    } else {
                                        switchToPage(1);
                                    }
                                }

                                // The listener reports flags that are inverted into button
                                // visibility; for example, onPlaybackEnabled(true) hides the
                                // page-turning button, and then updateButtonVisibility sets the
                                // initial state.
                                if (!TaskArgs.isFromLocal(args) && AppBootstrap.subjectModelConfig.hasSelectLocalMusic) {
                                    taskView.setOperateListener(new DoTaskContentView.OperateListener() {
                                        @Override
                                        public void onPlaybackEnabled(boolean visible) {
                                            setViewVisible(pageTurnButton, !visible);
                                        }

                                        @Override
                                        public void onRecordingEnabled(boolean enabled) {
                                            setViewVisible(reselectAudioButton, !enabled);
                                        }

                                        @Override
                                        public void onRecordButtonEnabled(boolean recording) {
                                            setViewVisible(selectAudioButton, !recording);
                                        }
                                    });
                                    updateButtonVisibility();
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                });

        getHeader().setBackButtonImage(R.drawable.ls_new_style_back_btn);
        // Back from the header is ignored while recording. For non-local, non-preview work whose
        // content is non-empty and saved, it asks before leaving; otherwise it stops image loading
        // and finishes at once.
        getHeader().setOnBackClickListener(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                if (taskView != null) {
                    if (taskView.isRecordingNow()) {
                        return;
                    }
                }
                if (!TaskArgs.isFromLocal(args) && !args.preview && taskView != null &&
                        !taskView.isContentEmpty() && taskView.isContentSaved()) {
                    final MessageDialog dialog = new MessageDialog(getHostActivity());
                    dialog.setTitleText(SkinUtils.getString(R.string.title_tczy));
                    dialog.setMessageText(SkinUtils.getString(R.string.message_dig_homeowrk_unfinish_exit_now));

                    dialog.addConfirmButton(SkinUtils.getString(R.string.button_shi), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming exit finishes without submitting and stops the shared
                            // image loader.
                            finish();
                            AppBootstrap.imageLoader.stop();
                        }
                    });
                    dialog.addButton(SkinUtils.getString(R.string.button_fou), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    AppBootstrap.imageLoader.stop();
                    finish();
                }
            }
        });

        // Submit checks run in order: preview mode only shows a toast; recording blocks with one
        // of two messages; empty content shows a toast; unsaved content just closes; a single item
        // with audio trims breakpoints and confirms; saved content without valid page-turning
        // breakpoints shows the page-turning tip; anything else confirms.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (taskView != null) {
                    if (args.preview) {
                        showLongToast(SkinUtils.getString(R.string.message_tst_preview_mode_cannt_commit_task));
                    } else {
                        if (taskView.isRecordingNow()) {
                            if (taskView.isSubmitVisible()) {
                                showLongToast(SkinUtils.getString(R.string.description_lywwc_qxtjlynr));
                            } else {
                                showLongToast(SkinUtils.getString(R.string.description_lyz_bktjrw));
                            }
                            return;
                        }

                        if (!hasPicture()) {
                            return;
                        }

                        // When the content view reports nothing saved, the screen closes with no
                        // result and no submission.
                        if (!taskView.isContentSaved()) {
                            finish();
                            return;
                        }

                        // A single-item answer with audio needs no page-turning points, so they
                        // are trimmed and validation is skipped. For example, one item plus audio
                        // goes straight to the confirm dialog even with no breakpoints set.
                        if (taskView.getItemCount() == 1 && taskView.getAudio() != null) {
                            taskView.trimBreakpoint();
                            showSubmitConfirm();
                            return;
                        }

                        if (taskView.isContentSaved() && !taskView.hasValidAudioBreakpoints()) {
                            showSetPageTurningTip();
                            return;
                        }
                        showSubmitConfirm();
                    }
                }
            }
        });

        // Registered last, after all views and listeners are in place.
        registerSnapshotListener();
    }

    /**
     * Cancel does nothing in its listener, and confirm submits the args held by the activity,
     * including any answer id stored by an earlier save.
     */
    private void showSubmitConfirm() {
        final MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_qrtj));
        dialog.setMessageRes(R.string.message_dig_submit_assignment_tip);

        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                submitTask(args);
            }
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Both views are released and nulled, so callbacks that arrive later find null fields and
        // skip them.
        if (answerView != null) {
            answerView.release2();
            answerView = null;
        }

        if (taskView != null) {
            taskView.release2();
            taskView = null;
        }

        release();

        super.onDestroy();
    }

    /**
     * Shares the task's snapshot using the snapshot url and answer ids from args.task, so it needs
     * task-backed args with an answer on the element.
     */
    public void openSnapshot(BaseActivity activity) {
        WorkcellDialogHelper.shareWorkcell(this,
                args.task.getElement().task.snapShotUrl,
                args.task.getElement().answer.contentId,
                args.task.getElement().answer.contentType,
                args.task.getElement().task.taskId);
    }

    /**
     * Shown when saved content lacks valid page-turning points; its default button opens the
     * page-turning screen if the view exists.
     */
    public void showSetPageTurningTip() {
        MessageDialog d = new MessageDialog(getHostActivity());
        d.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        d.setMessageText(SkinUtils.getString(R.string.description_change_music_image_content_need_set_page_turning_point));
        d.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        d.addDefaultButton(SkinUtils.getString(R.string.button_set_point_of_page_turning), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                if (taskView != null) {
                    taskView.openPageTurningActivity();
                }
            }
        });
        d.show();
    }

    /**
     * Chooses button visibility by the first matching case: with an audio URL, reselect is hidden,
     * select is shown, and page turning is shown when there is more than one item; with an audio
     * page, both audio buttons are hidden; with pages but no audio or video, reselect is shown;
     * with video, reselect is hidden. For example, an audio URL with 3 items shows select and page
     * turning.
     */
    private void updateButtonVisibility() {
        if (taskView != null) {
            if (taskView.hasAudioUrl()) {
                setViewVisible(reselectAudioButton, false);
                setViewVisible(selectAudioButton, true);
                if (taskView.getItemCount() > 1) {
                    setViewVisible(pageTurnButton, true);
                }
            } else if (taskView.hasAudioPage()) {
                setViewVisible(reselectAudioButton, false);
                setViewVisible(selectAudioButton, false);
            } else if (taskView.getPageList() !=null && taskView.getPageList().size()>0 && !taskView.hasAudioUrl() &&
                    !taskView.hasAudioPage() && taskView.getAgcVideo()==null && !taskView.hasPageVideo2()){
                reselectAudioButton.setVisibility(View.VISIBLE);
            } else if (taskView.getAgcVideo() != null || taskView.hasPageVideo2()){
                setViewVisible(reselectAudioButton, false);
            }
        }
    }

    private void registerSnapshotListener() {
        // 42: snapshot click message
        registerCallback(42, new Callback() {
            @Override
            public void onMessage(int messageId, Object content) {

                // Acts only while the activity is alive, the message carries an ActivityBinding,
                // and the editable view exists, so out-of-time and review-only screens ignore it.
                if (isActivityAlive() && content != null) {
                    if (content instanceof ActivityBinding) {
                        ActivityBinding activityBinding = (ActivityBinding) content;
                        if (taskView != null) {
                            openSnapshot(activityBinding.activity);
                        }
                    }
                }
            }
        });
    }
}
