/*
 * Variant of the card-practice screen that carries the workcell in the Intent as a Serializable
 * extra and puts its action button in a footer bar. onCreate reads the extras and fixes the title
 * before building the header. It then creates a CreateCardPracticePresenter whose mode flag
 * (update, add, workcell with card, or create) follows the edit action, and wraps it in a
 * CreateCardPracticeView that gets the footer button as its submit button. The close button uses
 * the same exit rules as the header-based variant.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import dialog.MessageDialog;

import ui.header.HeaderBarTitle;

import app.footer.FooterBar;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CreateCardPracticeActivity_V extends ViewBaseActivityPort
{
    private String workcellId;

    private boolean isCreateForAdd;

    private STaskSetting taskSetting;

    private boolean isAuto = false;

    private boolean isCard = false;

    /**
     * Built in every onCreate branch before the close listener is attached.
     */
    private CreateCardPracticeView pageController;

    private HomeworkAssignHelper launchParam;

    /**
     * The workcell travels as an Intent extra, so no cache entry is involved and onDestroy is not
     * overridden.
     */
    public static void launchAddFromWorkcell(final BaseActivity activity, String workcellId, SWorkcell workcell, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, CreateCardPracticeActivity_V.class);
        intent.putExtra("workcellid", workcellId);
        intent.putExtra("workcell",workcell);
        intent.putExtra("KIsCreateForAdd",true);
        intent.putExtra("editAction", eEditAction.eAdd);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * Like launchAddFromWorkcell but also passes a task setting, which the add-mode presenter
     * receives.
     */
    public static void launchAddWithSetting(final BaseActivity activity, String workcellId, SWorkcell workcell, STaskSetting setting, ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, CreateCardPracticeActivity_V.class);
        intent.putExtra("workcellid", workcellId);
        intent.putExtra("workcell",workcell);
        intent.putExtra("tasksetting", setting);

        intent.putExtra("editAction", eEditAction.eAdd);

        intent.putExtra("KIsCreateForAdd",true);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * @param tasksetting 作业配置
     */
    public static void launchCreate(final BaseActivity activity, final HomeworkAssignHelper launchParam, STaskSetting tasksetting, boolean isAuto,
                                    ActivityResultDispatcher.ResultCallback callback){
        // No "isfromworkcell" is sent; this class never reads it. The result returns through the
        // callback.
        Intent intent = new Intent(activity, CreateCardPracticeActivity_V.class);
        intent.putExtra("isauto",isAuto);
        intent.putExtra("tasksetting",tasksetting);
        intent.putExtra("editAction", eEditAction.eCreate);

        AppUtils.putJsonExtra(intent, launchParam);

        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * The SWorkcellArgu goes under "workcell". eEditInfo lands in onCreate's final branch, where
     * its presence selects workcell mode and the save button unless isAuto is set.
     */
    public static void launchEditInfo(final BaseActivity activity, boolean isAuto,
                                      SWorkcellArgu workcell,
                                      boolean isCard,boolean isEmpty,
                                      ActivityResultDispatcher.ResultCallback callback){
        Intent intent = new Intent(activity, CreateCardPracticeActivity_V.class);
        intent.putExtra("isauto",isAuto);
        intent.putExtra("isCard",isCard);
        intent.putExtra("workcell",workcell);
        intent.putExtra("isempty",isEmpty);
        intent.putExtra("editAction", eEditAction.eEditInfo);
        activity.startActivityWithCallback(intent,callback);
    }

    /**
     * Auto mode or a non-simple subject config defers to confirmExit. Otherwise a dialog asks, and
     * its confirm finishes the host activity; idMissing selects the edit-back message.
     */
    private void handleBackPressed(boolean idMissing, View view) {
        ClickTracker.onClick(view);
        if (isAuto || !AppBootstrap.subjectModelConfig.isSimpleHomework()) {
            pageController.confirmExit();
        } else {
            MessageDialog.showWithTwoButtons(getHostActivity(), SkinUtils.getString(R.string.title_qxdj),
                    idMissing ? SkinUtils.getString(R.string.message_alt_edit_work_back) : SkinUtils.getString(R.string.message_alt_creat_work_back),
                    SkinUtils.getString(R.string.cancel), CreateCardPracticeActivity_V::ignoreClick, SkinUtils.getString(R.string.button_q_ding), this::finishOnClick);
        }
    }

    /**
     * Empty, so choosing cancel keeps the screen open.
     */
    private static void ignoreClick(View view) {

    }

    private void finishOnClick(View view) {
        getHostActivity().finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        launchParam = AppUtils.getJsonExtraByClass(getIntent(), HomeworkAssignHelper.class);

        isAuto = getIntent().getBooleanExtra("isauto",false);
        isCard = getIntent().getBooleanExtra("isCard",false);

        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");
        // Reads the same extra as the line above; workcellArgu serves only as a presence check in
        // the final branch.
        SWorkcellArgu workcellArgu = (SWorkcellArgu) getIntent().getSerializableExtra("workcell");
        workcellId = getIntent().getStringExtra("workcellid");
        isCreateForAdd = getIntent().getBooleanExtra("KIsCreateForAdd",false);
        taskSetting = (STaskSetting) getIntent().getSerializableExtra("tasksetting");
        eEditAction editAction = (eEditAction) getIntent().getSerializableExtra("editAction");
        boolean isEmpty = getIntent().getBooleanExtra("isempty",false);

        // True when a workcell arrives without a workcell id, as with launchEditInfo. It selects
        // the amend title and the edit-back message on close.
        boolean isAddCard = TextUtils.isEmpty(workcellId) && workcell != null;
        // Auto mode and the non-simple config both get the create title; only non-auto under the
        // simple-homework config gets the clock-in title.
        String title = isAuto ? SkinUtils.getString(R.string.title_create_card_practice) : SkinUtils.getString(AppBootstrap.subjectModelConfig.isSimpleHomework() ? R.string.title_clock_in_desc : R.string.title_create_card_practice);
        if (!TextUtils.isEmpty(workcellId)){
            title = SkinUtils.getString(R.string.title_add_card_practice_serial);
        }else if(isAddCard){
            title = SkinUtils.getString(R.string.title_amend_card_practice_serial);
        }
        // The title is fixed when the header is built, so every override has to happen before this
        // point.
        HeaderBarTitle header = new HeaderBarTitle(title,true);
        setHeaderWithBinder(header);

        FooterBar footer = new FooterBar();
        setBottomWithProvider(footer);

        ColorFiltButton rightButton = null;

        // Each branch sets one mode flag on the presenter after construction. eUpdate and eAdd add
        // no footer button and fall back to the default one below.
        if (editAction == eEditAction.eUpdate) {
            CreateCardPracticePresenter presenter = new CreateCardPracticePresenter(getHostActivity(),launchParam, workcell, taskSetting, true);
            presenter.updateMode = true;
            pageController = new CreateCardPracticeView(getHostActivity(), presenter);
        }
        else if (editAction == eEditAction.eAdd) {
            CreateCardPracticePresenter presenter = new CreateCardPracticePresenter(getHostActivity(),launchParam, workcellId, workcell, taskSetting, isCreateForAdd, true);
            presenter.addMode = true;
            pageController = new CreateCardPracticeView(getHostActivity(), presenter);
        }
        else {
            // 编辑|新建系列作业
            if (workcellArgu != null && !isAuto) {
                rightButton = footer.addTextButton((SkinUtils.getString(R.string.button_b_cun)));
                CreateCardPracticePresenter presenter = new CreateCardPracticePresenter(getHostActivity(),launchParam, workcell);
                presenter.workcellMode = true;
                presenter.cardMode = isCard;
                pageController = new CreateCardPracticeView(getHostActivity(), presenter, isEmpty);
            }
            else {
                if(!isAuto){
                    rightButton = footer.addTextButton(SkinUtils.getString(R.string.button_add_everyday_clockin_task));
                }
                // Passes null as the workcell, so any workcell in the extras is ignored on this
                // path.
                CreateCardPracticePresenter presenter = new CreateCardPracticePresenter(getHostActivity(),launchParam, null, taskSetting, isAuto);
                presenter.createMode = true;
                pageController = new CreateCardPracticeView(getHostActivity(), presenter);
            }
        }
        // Default button for update, add and auto launches, which have not added their own.
        if (rightButton == null) {
            rightButton = footer.addTextButton((SkinUtils.getString(R.string.button_xyb)));
        }
        pageController.submitButton = rightButton;
        pageController.createViewIn(createFrameContainerWeighted());

        header.closeButton.setOnClickListener(v-> handleBackPressed(isAddCard, v));
    }
}
