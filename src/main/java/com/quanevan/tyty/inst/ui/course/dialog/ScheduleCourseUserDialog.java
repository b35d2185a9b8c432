/*
 * Dialog for creating a new class from a set of selected users, with a class name the user can
 * edit before confirming. The static open method packs the users, schedule parameters, result
 * dispatcher and callback into PresenterParams. The constructor hands them to the presenter before
 * the dialog is shown. The dialog keeps no class name of its own: it reads and writes
 * presenter.courseName, shows the presenter's hint through showMessage, and leaves the confirm
 * action to presenter.submit.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog.MessageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;

import java.util.List;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

public class ScheduleCourseUserDialog extends CommonDialog<MessageView, ScheduleCourseSelectUserDialogPresenter> implements MessageView {
    private TextView descView;
    private ImageView modifyNameButton;
    private TextView classNameView;
    private TextView createClassTitle;

    /**
     * The activity comes from the dispatcher and is cast to BaseActivity. The parameters are set
     * before bindParameters runs.
     */
    public ScheduleCourseUserDialog(ActivityResultDispatcher resultDispatcher, ScheduleCourseSelectUserDialogPresenter.PresenterParams params) {
        super((BaseActivity) resultDispatcher.getActivity(), R.style.DiscoverDialog);
        presenter.setParams(params);
        presenter.bindParameters();
    }

    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    /**
     * Confirm does not dismiss the dialog here; what follows is left to presenter.submit.
     */
    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);
        presenter.submit();
    }

    /**
     * Editing starts from the current name. On confirm, the new text goes to both the label and
     * presenter.courseName, so a later submit uses it. Input is capped at 30 characters.
     */
    private void showEditClassNameDialog(String className) {
        InputDialog inputDialog = new InputDialog(getActivity(), SkinUtils.getString(R.string.title_t_shi),
                className, SkinUtils.getString(R.string.description_set_class_name_num_limit),
                new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String courseName) {
                        classNameView.setText(courseName);
                        presenter.courseName = courseName;
                    }
                });
        inputDialog.setMaxLength(30);
        inputDialog.show();
    }

    public static void open(ActivityResultDispatcher resultDispatcher, List<SUser> users, SelectUserParameterBase.SchduleCourseParameter scheduleCourseParameter,
                            ActivityResultDispatcher.ResultCallback callback) {
        ScheduleCourseSelectUserDialogPresenter.PresenterParams params
                = new ScheduleCourseSelectUserDialogPresenter.PresenterParams(users, scheduleCourseParameter, resultDispatcher, callback);
        new ScheduleCourseUserDialog(resultDispatcher, params).show();
    }

    private void initViews() {

        setTitleText(SkinUtils.getString(R.string.title_create_new_class));
        descView = (TextView) findViewById(R.id.schedule_course_user_desc);
        classNameView = findViewById(R.id.schedule_class_name);
        createClassTitle = findViewById(R.id.schedule_course_create_class_title);
        SkinUtils.setText(createClassTitle, R.string.description_xjbjw_sub);
        // A null or empty name shows as blank text.
        classNameView.setText(TextUtils.isEmpty(presenter.courseName) ? "" : presenter.courseName);
        modifyNameButton = findViewById(R.id.schedule_modify_class_name_btn);
        SkinUtils.setImageResource(modifyNameButton, R.drawable.ls_class_management_edit);
        modifyNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                showEditClassNameDialog(presenter.courseName);
            }
        });

        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), view -> onCancelClicked(view));
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), view -> onConfirmClicked(view));
        // Runs last, so descView, which showMessage writes, is already bound.
        presenter.refreshHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is in place while the base class creates the dialog.
        setSkinEnabled(true);

        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_schedule_course_to_user_port);
        ViewStyleHelper.setupDialogWindowDefault(this);

        setCloseVisible(false);

        initViews();
    }

    @Override
    public void showMessage(CharSequence message) {
        descView.setText(message);
    }

    @Override
    protected ScheduleCourseSelectUserDialogPresenter createPresenter() {
        return new ScheduleCourseSelectUserDialogPresenter();
    }
}
