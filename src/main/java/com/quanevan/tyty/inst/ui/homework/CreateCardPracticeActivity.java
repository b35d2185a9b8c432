/*
 * Opens the screen for creating, adding to, updating or editing the info of card-practice
 * homework, and holds the static launchers that start it. Each launcher packs flags, a task
 * setting and an edit action into the Intent, while the workcell object goes into WeakCache under
 * the key "workcell" rather than into the Intent. onCreate reads those values back, picks the
 * header title, chooses a HomeworkCardView constructor by edit action and hands it the header's
 * right-hand button. onDestroy removes the cached workcell. Several launchers let VersionSwitch
 * choose between this class and CreateCardPracticeActivity_V as the target.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.WeakCache;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.common.tools.AppUtils;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import app.homework3.TaskSettingPresenter2;

import app.version.VersionSwitch;

import tracking.ClickTracker;

public class CreateCardPracticeActivity extends ViewBaseActivity
{
    /**
     * Set from the "workcellid" extra; when non-empty it overrides the title and is passed to the
     * add-mode view.
     */
    private String workcellId;

    /**
     * True only for launches through launchAddFromWorkcell, which is the one launcher that sets
     * "KIsCreateForAdd".
     */
    private boolean isCreateForAdd;

    private STaskSetting taskSetting;

    /**
     * Read from "isfromworkcell"; every HomeworkCardView constructor used in onCreate receives it.
     */
    private boolean isFromWorkcell = false;

    /**
     * Auto (serial) mode changes the title, suppresses the extra header button and sends the close
     * button straight to confirmExit.
     */
    private boolean isAuto = false;

    private boolean isCard = false;

    /**
     * Every onCreate branch assigns it before the close listener is set, so handleBackPressed can
     * call it.
     */
    private HomeworkCardView pageController;

    private HomeworkAssignHelper launchParam;

    /**
     * Targets this class directly, bypassing VersionSwitch. The workcell is written to the shared
     * cache key, replacing whatever an earlier launch left there, and the result comes back
     * through the callback.
     */
    public static void launchAddFromWorkcell(final BaseActivity activity, String workcellId, SWorkcell workcell, boolean isFromWorkcell, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, CreateCardPracticeActivity.class);
        intent.putExtra("workcellid", workcellId);
        WeakCache.getInstance().put("workcell",workcell);
        intent.putExtra("KIsCreateForAdd",true);
        intent.putExtra("editAction", eEditAction.eAdd);
        intent.putExtra("isfromworkcell",isFromWorkcell);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * idMissing is onCreate's isAddCard and selects the edit-back message when true, the
     * create-back message otherwise. In auto mode, or when the subject config is not simple
     * homework, the view's confirmExit handles leaving; otherwise a two-button dialog asks first.
     */
    private void handleBackPressed(final boolean idMissing, View view) {
        ClickTracker.onClick(view);
        if (isAuto || !AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            pageController.confirmExit();
        } else {
            MessageDialog.showTwoButtons(getHostActivity(), SkinUtils.getString(R.string.title_qxdj),
                    idMissing ? SkinUtils.getString(R.string.message_alt_edit_work_back) : SkinUtils.getString(R.string.message_alt_creat_work_back),
                    SkinUtils.getString(R.string.cancel), CreateCardPracticeActivity::ignoreClick, SkinUtils.getString(R.string.button_q_ding), this::finishOnClick);
        }
    }

    /**
     * Empty, so choosing cancel in the exit dialog leaves the screen open.
     */
    private static void ignoreClick(View view) {
    }

    private void finishOnClick(View view) {
        getHostActivity().finish();
    }

    /**
     * Reached only from launchWithChosenType after the presenter has configured the setting; the
     * setting it receives is sent as is.
     */
    private static void launchCreate(BaseActivity activity, boolean isAuto, boolean isFromWorkcell,
                                     HomeworkAssignHelper launchParam,
                                     STaskSetting tasksetting){
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardPracticeActivity.class, CreateCardPracticeActivity_V.class));
        intent.putExtra("isauto",isAuto);
        intent.putExtra("tasksetting",tasksetting);
        intent.putExtra("editAction", eEditAction.eCreate);
        intent.putExtra("isfromworkcell", isFromWorkcell);
        AppUtils.putJsonExtra(intent, launchParam);
        activity.startActivity(intent);
    }

    /**
     * Non-auto path of chooseTypeAndLaunch: builds a default setting for the picked type with
     * initTaskSetting and launches at once, with no presenter step.
     */
    private static void launchCreateWithType(BaseActivity activity, boolean isAuto, boolean isFromWorkcell,
                                             HomeworkAssignHelper launchParam,
                                             eTaskType forType) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardPracticeActivity.class, CreateCardPracticeActivity_V.class));
        intent.putExtra("isauto", isAuto);
        intent.putExtra("tasksetting", STaskSetting.initTaskSetting(forType, isAuto));
        intent.putExtra("editAction", eEditAction.eCreate);
        intent.putExtra("isfromworkcell", isFromWorkcell);
        AppUtils.putJsonExtra(intent, launchParam);
        activity.startActivity(intent);
    }

    /**
     * Nothing starts unless the type selector calls back. In auto mode the chosen type goes
     * through TaskSettingPresenter2.configureTask before launching; otherwise it launches
     * directly.
     */
    public static void chooseTypeAndLaunch(final BaseActivity activity, final HomeworkAssignHelper launchParam, TaskSettingPresenter2 taskSettingPresenter, boolean isAuto, boolean isFromWorkcell){
        HomeworkTaskTypes homeworkTaskTypes = new HomeworkTaskTypes();
        if (isAuto) {
            homeworkTaskTypes.showTypeSelector(activity, isAuto, eTaskType -> launchWithChosenType(taskSettingPresenter, isAuto, activity, isFromWorkcell, launchParam, eTaskType));
        } else {
            homeworkTaskTypes.showTypeSelector(activity, isAuto, eTaskType -> launchCreateWithType(activity, isAuto, isFromWorkcell, launchParam, eTaskType));
        }
    }

    private static void launchWithChosenType(TaskSettingPresenter2 taskSettingPresenter2, boolean isAuto, BaseActivity activity, boolean isFromWorkcell, HomeworkAssignHelper launchParam, eTaskType eTaskType) {
        STaskSetting taskSetting = STaskSetting.initTaskSetting(eTaskType, isAuto);
        // The launch happens inside the callback, so it runs only if configureTask invokes it, and
        // it uses the setting the callback receives rather than the local variable.
        taskSettingPresenter2.configureTask(taskSetting, (STaskSetting task) -> {
            CreateCardPracticeActivity.launchCreate(activity, isAuto, isFromWorkcell, launchParam, task);
        });
    }

    /**
     * Sends no edit action and no task setting, so onCreate sees both as null and falls into the
     * final create branch.
     */
    public static void launchAuto(BaseActivity activity, HomeworkAssignHelper launchParam, boolean isAuto, boolean isFromWorkcell){
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardPracticeActivity.class, CreateCardPracticeActivity_V.class));
        intent.putExtra("isauto", isAuto);
        intent.putExtra("isfromworkcell",isFromWorkcell);
        AppUtils.putJsonExtra(intent, launchParam);
        activity.startActivity(intent);
    }

    /**
     * Share and draft ids are added only when non-empty; onCreate then writes the extras back onto
     * the cached workcell. No "isauto" or "isfromworkcell" is sent, so both read as false.
     */
    public static void launchAddFromDraft(final BaseActivity activity, String workcellId, SWorkcell workcell, STaskSetting tasksetting, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardPracticeActivity.class, CreateCardPracticeActivity_V.class));
        intent.putExtra("workcellid", workcellId);
        WeakCache.getInstance().put("workcell",workcell);
        if(!TextUtils.isEmpty(workcell.shareId)){
            intent.putExtra("shareId",workcell.shareId);
        }
        if(!TextUtils.isEmpty(workcell.draftId)){
            intent.putExtra("draftId",workcell.draftId);
        }
        intent.putExtra("tasksetting",tasksetting);
        intent.putExtra("editAction", eEditAction.eAdd);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * Same id handling as launchAddFromDraft but without a workcell id, so onCreate computes
     * isAddCard as true, shows the amend title and builds the update view.
     */
    public static void launchUpdate(final BaseActivity activity, STaskSetting tasksetting, SWorkcell workcell, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreateCardPracticeActivity.class, CreateCardPracticeActivity_V.class));
        WeakCache.getInstance().put("workcell",workcell);
        if(!TextUtils.isEmpty(workcell.shareId)){
            intent.putExtra("shareId",workcell.shareId);
        }
        if(!TextUtils.isEmpty(workcell.draftId)){
            intent.putExtra("draftId",workcell.draftId);
        }
        intent.putExtra("tasksetting",tasksetting);
        intent.putExtra("editAction", eEditAction.eUpdate);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * Targets this class directly and caches an SWorkcellArgu under the shared key. eEditInfo
     * reaches onCreate's final branch, where a non-null cached object gives the save button unless
     * isAuto is set.
     */
    public static void launchEditInfo(final BaseActivity activity, boolean isAuto,
                                      SWorkcellArgu workcell,
                                      boolean isCard,boolean isEmpty,boolean isFromWorkcell,
                                      ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, CreateCardPracticeActivity.class);
        intent.putExtra("isauto",isAuto);
        intent.putExtra("isCard",isCard);
        intent.putExtra("isfromworkcell",isFromWorkcell);
        WeakCache.getInstance().put("workcell",workcell);
        intent.putExtra("isempty",isEmpty);
        intent.putExtra("editAction", eEditAction.eEditInfo);
        activity.startActivityWithCallback(intent,callback);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        launchParam = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);
        isAuto = getIntent().getBooleanExtra("isauto",false);
        isFromWorkcell = getIntent().getBooleanExtra("isfromworkcell",false);
        isCard = getIntent().getBooleanExtra("isCard",false);

        SWorkcell workcell = (SWorkcell) WeakCache.getInstance().get("workcell");
        String shareId = getIntent().getStringExtra("shareId");
        String draftId = getIntent().getStringExtra("draftId");
        // A missing extra sets these fields to null, so a launch without ids clears any ids the
        // cached workcell held. The create launchers cache no workcell (isAddCard below reads it
        // as possibly null).
        if (workcell != null) {
            workcell.shareId = shareId;
            workcell.draftId = draftId;
        }

        // Reads the same cache entry again; in the final branch only its presence matters,
        // choosing the edit-info layout.
        SWorkcellArgu workcellArgu = (SWorkcellArgu) WeakCache.getInstance().get("workcell");
        workcellId = getIntent().getStringExtra("workcellid");
        isCreateForAdd = getIntent().getBooleanExtra("KIsCreateForAdd",false);
        taskSetting = (STaskSetting) getIntent().getSerializableExtra("tasksetting");
        eEditAction editAction = (eEditAction) getIntent().getSerializableExtra("editAction");

        HeaderBarTitle header = new HeaderBarTitle("");
        setHeaderWithBinder(header);
        // Default title is the serial title in auto mode, otherwise the clock-in title under the
        // simple-homework config or the plain create title; the checks below may replace it.
        header.setTitle(isAuto ? SkinUtils.getString(R.string.title_create_card_practice_serial) : SkinUtils.getString(AppBootstrap.subjectModelConfig.isSimpleHomework() ? R.string.title_clock_in_desc : R.string.title_create_card_practice));

        ColorFiltButton rightButton = null;
        boolean isEmpty = getIntent().getBooleanExtra("isempty",false);
        // True when a workcell is cached but no workcell id was sent, as with launchUpdate.
        // Besides setting the title, it selects the edit-back message in the exit dialog.
        boolean isAddCard = TextUtils.isEmpty(workcellId) && workcell != null;
        if (!TextUtils.isEmpty(workcellId)){
            header.setTitle(SkinUtils.getString(R.string.title_task_content));
        }else if(isAddCard){
            header.setTitle(SkinUtils.getString(R.string.title_amend_card_practice_serial));
        }
        // eUpdate and eAdd add no button of their own, so both get the confirm button below.
        if (editAction == eEditAction.eUpdate) {
            pageController = new HomeworkCardView(getHostActivity(), launchParam, taskSetting, workcell,isFromWorkcell);
        }
        else if (editAction == eEditAction.eAdd) {
            pageController = new HomeworkCardView(getHostActivity(), launchParam, workcellId, workcell,taskSetting,isCreateForAdd,isFromWorkcell);
        }
        else {
            // 编辑|新建系列作业
            if (workcellArgu != null && !isAuto) {
                // An existing series being edited (cached workcell, not auto) gets a save button.
                rightButton = header.addStyledButton((SkinUtils.getString(R.string.button_b_cun)), R.dimen.spinner_2_length_w);
                pageController = new HomeworkCardView(getHostActivity(), launchParam, workcell ,isCard,isEmpty,isFromWorkcell);
            }
            else {
                // Covers eCreate, a null action from launchAuto, and edit-info without a cached
                // workcell. Non-auto adds an add-daily-clock-in-task button; auto is left to the
                // confirm button below.
                if(!isAuto){
                    rightButton = header.addStyledButton((SkinUtils.getString(R.string.button_add_everyday_clockin_task)), R.dimen.spinner_10_length_w);
                }
                pageController = new HomeworkCardView(getHostActivity(), launchParam, taskSetting, isAuto,isFromWorkcell,workcell);
            }
        }
        // 确定
        if (rightButton == null) {
            rightButton = header.addStyledButton(SkinUtils.getString(R.string.button_q_ding_confirm), R.dimen.spinner_4_length_w);
        }
        pageController.confirmButton = rightButton;
        pageController.attachTo(createFrameContainer());

        // isAddCard is captured once here, so the exit message does not follow later changes to
        // the workcell.
        header.closeButton.setOnClickListener(v-> handleBackPressed(isAddCard, v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the cached workcell when this screen is destroyed; the key is shared, so this also
        // removes an entry that a later launch put there.
        WeakCache.getInstance().remove("workcell");
    }
}
