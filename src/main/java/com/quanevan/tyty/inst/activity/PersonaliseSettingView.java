/*
 * A subview that lists style templates, lets the user pick one, and applies it after a
 * confirmation dialog. When the root view is ready, it sets the subject title, creates the list,
 * requests the templates and attaches listeners. The load callback marks the template flagged
 * hasUsing as selected and fills the adapter. selectedTemplate is the shared state: the load or a
 * click sets it, it controls whether the use button shows, and it is the template that useTemplate
 * sends. A successful change posts an event on the app event bus and finishes the host activity.
 */
package com.quanevan.tyty.inst.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.Template;
import com.quanevan.service.apppages.model.TemplateListResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.WarningDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.TemplateAdapter;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import tracking.ClickTracker;

public class PersonaliseSettingView extends LayoutSubview {
    private TemplateAdapter templateAdapter;
    /**
     * This is null until the load callback finds a template in use or an item is clicked. Each
     * click replaces it.
     */
    private Template selectedTemplate;
    private Button useButton;

    @Override
    protected void onRootViewReady() {
        useButton = (Button) findView(R.id.button_use);
        TextView subjectTv = (TextView) findView(R.id.name_subject);
        subjectTv.setText(AppBootstrap.userSession.profile.getSubjectName() + SkinUtils.getString(R.string.title_x_ke));

        // The adapter has to exist first, because both loadTemplates and bindListeners use
        // templateAdapter.
        initTemplateList();
        loadTemplates();
        bindListeners();
    }

    private void initTemplateList() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_template);
        templateAdapter = new TemplateAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(templateAdapter);
    }

    private void bindListeners() {
        templateAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
        useButton.setOnClickListener((x) -> showChangeDialog(x));
    }

    private void loadTemplates() {
        showLoading();
        ServiceRegistry.videoService.getTemplateList(0, 0, (result, error) -> onTemplatesLoaded(result, error));
    }

    private void onTemplatesLoaded(TemplateListResponse result, Exception error) {
        hideLoading();
        // The list is processed only when handleResponse returns true. Otherwise the adapter is
        // left without data.
        if (ErrorHandler.handleResponse(getContext(), result, error, SkinUtils.getString(R.string.message_tst_get_data), false, true)) {
            // If several templates have hasUsing set, the last one becomes selectedTemplate.
            // setItemSelected is called with false for each of them.
            for (int i = 0; i < result.templateList.size(); i++) {
                Template t = result.templateList.get(i);
                if (t.hasUsing) {
                    selectedTemplate = t;
                    templateAdapter.setItemSelected(i, false);
                }
            }
            // updateButtonVisibility is not called here, so the use button keeps the visibility
            // set by the layout until an item is clicked.
            templateAdapter.setNewData(result.templateList);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The template is read from the adapter's data by position. The button is updated before
        // the row is marked with true as the second argument.
        selectedTemplate = (Template) adapter.getData().get(position);
        updateButtonVisibility();
        templateAdapter.setItemSelected(position, true);
    }

    private void showChangeDialog(View view) {
        ClickTracker.onClick(view);
        new WarningDialog.WarningDialogBuilder(getContext())
                .setTitle(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(SkinUtils.getString(R.string.message_change_style))
                .setCancelOnTouchOutside(true)
                .setDefaultCancelButton(x -> onDialogCancel(x))
                .setDefaultConfirmButton(x -> confirmChange(x))
                .create().show();
    }

    private void confirmChange(View view) {
        ClickTracker.onClick(view);
        changeStyle();
    }

    private void changeStyle() {
        showLoading();
        // Sends whichever template is selected at the moment confirm is pressed.
        ServiceRegistry.videoService.useTemplate(selectedTemplate, (result, error) -> onStyleChanged(result, error));
    }

    private void onStyleChanged(ServiceResponse result, Exception error) {
        hideLoading();
        if (ErrorHandler.handleResponse(getContext(), result, error, SkinUtils.getString(R.string.title_style_change), true, true)) {
            // 通知样式已更改
            AppBootstrap.appRuntime.eventBus.post(117);
            // The host activity closes only after a successful change. On failure this view stays
            // open.
            getContext().finish();
        }
    }

    private void updateButtonVisibility() {
        // For example, clicking the template already in use (hasUsing true) hides the button, and
        // clicking any other template shows it.
        boolean enable = selectedTemplate != null && !selectedTemplate.hasUsing;
        useButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public PersonaliseSettingView(BaseActivity baseActivity) {
        super(baseActivity, R.layout.subview_personalise_setting);
    }

    /**
     * Only records the click and does nothing else.
     */
    private static void onDialogCancel(View view) {
        ClickTracker.onClick(view);
    }
}
