package com.quanevan.tyty.inst.ui.homework;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

/**
 * Host of SmartTaskEditView, the smart-mode serial task card of the clock-in collections.
 * editMode true edits (or, without a workcell, creates) the card; false opens it for
 * distributing. The view carries its own save and publish buttons; back goes through its
 * handleBack.
 */
public class EditTaskModelSmartActivity_H extends ViewBaseActivity {

    private SmartTaskEditView editView;

    public static void startEdit(BaseActivity activity, SWorkcell workcell, boolean editMode, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditTaskModelSmartActivity_H.class);
        intent.putExtra("workcell", workcell);
        intent.putExtra("editMode", editMode);
        activity.startActivityWithCallback(intent, callback);
    }

    public static void startCreate(BaseActivity activity, boolean editMode, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, EditTaskModelSmartActivity_H.class);
        intent.putExtra("editMode", editMode);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SWorkcell workcell = (SWorkcell) getIntent().getSerializableExtra("workcell");
        boolean editMode = getIntent().getBooleanExtra("editMode", true);

        String title = SkinUtils.getString(workcell == null ? R.string.title_create_serial_task_template : R.string.title_edit_serial_task_template);
        HeaderBarTitle header = new HeaderBarTitle(title, true);
        setHeaderWithBinder(header);

        editView = new SmartTaskEditView(getHostActivity(), workcell, null, editMode);
        editView.createViewIn(createFrameContainer());

        header.closeButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            editView.handleBack();
        });
    }
}
