package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;

import app.footer.FooterBar;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

/**
 * Settings of a by-hand card practice workcell: its title, explanation, note and days, and its
 * daily tasks, in the same form (CreateCardPracticeView) as the create screen. Saving writes them
 * to the workcell and returns RESULT_OK.
 */
public class CreateCardPracticeSettingActivity extends ViewBaseActivityPort {

    private CreateCardPracticeView pageController;

    /**
     * newCreate: the workcell was just made, so the page is titled as a creation.
     */
    public static void start(BaseActivity activity, SWorkcell workcell, boolean newCreate, ActivityResultDispatcher.ResultCallback callback) {
        startForResult(activity, workcell, newCreate, false, callback);
    }

    /**
     * allowEdit: the type row and the days stay editable although the workcell already exists.
     */
    public static void startForResult(BaseActivity activity, SWorkcell workcell, boolean newCreate, boolean allowEdit, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreateCardPracticeSettingActivity.class);
        intent.putExtra("workcell", workcell);
        intent.putExtra("newCreate", newCreate);
        intent.putExtra("allowEdit", allowEdit);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");
        boolean newCreate = getIntent().getBooleanExtra("newCreate", false);
        boolean allowEdit = getIntent().getBooleanExtra("allowEdit", false);

        HeaderBarTitle header = new HeaderBarTitle(SkinUtils.getString(newCreate ? R.string.title_create_card_practice : R.string.title_amend_card_practice_serial), true);
        setHeaderWithBinder(header);
        FooterBar footer = new FooterBar();
        setBottomWithProvider(footer);
        ColorFiltButton saveButton = footer.addTextButton(SkinUtils.getString(R.string.button_b_cun));

        CreateCardPracticePresenter presenter = new CreateCardPracticePresenter(getHostActivity(), null, workcell);
        presenter.workcellMode = true;
        presenter.cardMode = allowEdit;
        pageController = new CreateCardPracticeView(getHostActivity(), presenter);
        pageController.submitButton = saveButton;
        pageController.createViewIn(createFrameContainerWeighted());

        header.closeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            pageController.confirmExit();
        });
    }
}
