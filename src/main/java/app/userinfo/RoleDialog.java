/*
 * Asks the user to choose one of three group roles, administrator, teacher or member, and then
 * confirm or cancel. The radio group only updates the role field. Confirm and cancel report a bare
 * eChoice to the listener, so callers read the chosen role with getRole afterwards. setRole and
 * setListener should be called before the dialog is shown, because onCreate uses the role to check
 * the first button. The cancel, confirm and handled Back paths each notify the listener and then
 * dismiss.
 */
package app.userinfo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class RoleDialog extends BaseMvpDialog {
    public interface RoleListener {
        void onChoice(eChoice choice );
    }

    RoleListener listener;
    Activity activity;
    String title;

    View mainLayout;
    TextView titleView;
    View cancelButton;
    View confirmButton;

    private CustomLayoutRadioButton managerRadio;
    private CustomLayoutRadioButton jiaowuRadio;
    private CustomLayoutRadioButton teacherChargeRadio;
    private CustomLayoutRadioButton teacherRadio;
    private CustomLayoutRadioButton studentRadio;
    private CustomLayoutRadioButton salerRadio;

    private AutoLinearLayout line1Layout;
    private AutoLinearLayout line2Layout;
    private AutoLinearLayout line3Layout;
    private AutoRelativeLayout studentParentLayout;

    /**
     * Mirrors the value given to setCancelable, so onKeyDown can decide whether to handle Back.
     * Defaults to true.
     */
    boolean cancelable = true;
    /**
     * Starts as member, so the member button is checked when setRole was never called.
     */
    private eGroupRole role = eGroupRole.groupMember;
    private boolean confirmed = false;

    public RoleDialog(BaseActivity baseActivity) {
        super(baseActivity, R.style.DiscoverDialog);
        activity = baseActivity;

    }

    private void onCancelClick(View v){
        ClickTracker.onClick(v);
        if (listener != null){
            listener.onChoice(eChoice.cancel);
        }
        dismiss();
    }

    private void onConfirmClick(View v){
        ClickTracker.onClick(v);
        if (listener != null){
            listener.onChoice(eChoice.ok);
        }
        dismiss();
    }

    /**
     * After dismissing, drops the activity reference. The field is read only in onCreate, where it
     * is used for sizing.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Enabled before super.onCreate, so the setting is already in place while the base dialog
        // is created.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_set_user_role_qp_port);
        ViewStyleHelper.fitDialogToScreen(activity,this);

        mainLayout = findViewById(R.id.set_user_role_main_layout);
        titleView = (TextView) findViewById(R.id.set_user_role_title_tv);
        // Uses the title field only when it is non-empty, and falls back to the default localized
        // title otherwise.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(SkinUtils.getString(R.string.title_szyhw));
        }

        line1Layout = findViewById(R.id.line1_layout);
        line2Layout = findViewById(R.id.line2_layout);
        line3Layout = findViewById(R.id.line3_layout);

        RadioButtonGroup<eGroupRole> group = new RadioButtonGroup<>();
        managerRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_manager);
        jiaowuRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_jiaowu_charge);
        teacherChargeRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher_charge);
        teacherRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher);
        studentRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_student);

        studentParentLayout = (AutoRelativeLayout) findViewById(R.id.user_role_student_parent);
        salerRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_saler);

        // Registers each button with its label and role value. On selection the group passes that
        // role to onRoleSelected.
        group.addButtonWithText(managerRadio, SkinUtils.getString(R.string.button_gly), eGroupRole.groupAdmin);
        group.addButtonWithText(teacherRadio, SkinUtils.getString(R.string.button_l_shi), eGroupRole.groupTeacher);
        group.addButtonWithText(studentRadio, SkinUtils.getString(R.string.button_x_yuan), eGroupRole.groupMember);
        // Checks the button for the preset role. A role outside these three leaves no button
        // checked, while the field keeps that role until the user picks one.
        if (role == eGroupRole.groupAdmin) {
            managerRadio.setChecked(true);
        } else if (role == eGroupRole.groupTeacher) {
            teacherRadio.setChecked(true);
        } else if (role == eGroupRole.groupMember) {
            studentRadio.setChecked(true);
        }

        line1Layout.setVisibility(View.VISIBLE);
        line2Layout.setVisibility(View.GONE);
        line3Layout.setVisibility(View.VISIBLE);


        group.setOnSelectedListener(this::onRoleSelected);
        cancelButton = findViewById(R.id.set_user_role_cancel_btn);
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton = findViewById(R.id.set_user_role_confirm_btn);
        confirmButton.setOnClickListener(this::onConfirmClick);

        // Touching outside never closes the dialog, so the listener hears about closing only
        // through the two buttons or Back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When cancellable, Back reports cancel to the listener and dismisses the dialog.
        // When not cancellable, the key is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            if (listener != null){
                listener.onChoice(eChoice.cancel);
            }
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Besides the base behaviour, records the flag so the custom Back handling follows it.
     */
    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    /**
     * Only stores the choice and reports nothing until a button is pressed. After a cancel, the
     * changed role stays in the field.
     */
    private void onRoleSelected(eGroupRole selected) {
        role = selected;
    }

    public void setListener(RoleListener listener) {
        this.listener = listener;
    }

    public void setRole(eGroupRole role){
        this.role = role;
    }
    /**
     * Read after an ok choice to learn which role was selected.
     */
    public eGroupRole getRole(){ return role;}

}
