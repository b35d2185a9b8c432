/*
 * Lets the user pick one role for a group member from a radio group and reports the result to two
 * optional listeners. The setters must be called before the dialog is shown, because onCreate
 * reads useGroupRoles, selectedRole, showExtraRoles and showSalerRole once. From these it decides
 * which buttons appear, which label and role each button carries, and which one starts checked.
 * Each tap updates selectedRole; confirm reports ok with that role, while cancel and the back key
 * report cancel with a null role, and each path then dismisses.
 */
package app.dialog5;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import tracking.ClickTracker;

public class SetUserRoleDialog extends BaseMvpDialog {

    /**
     * Optional; told only whether the user confirmed or cancelled.
     */
    OnChoiceListener choiceListener;
    /**
     * Optional; gets the choice plus the role, which is null on cancel.
     */
    OnRoleChosenListener roleListener;

    /**
     * Shown when non-empty; otherwise the default title string is used.
     */
    String title;

    View mainLayout;
    TextView titleView;

    /**
     * The five buttons are reused across the three modes with different labels and roles, so a
     * button's field name does not tell which role it stands for.
     */
    private CustomLayoutRadioButton managerRadio;         // 管理员
    private CustomLayoutRadioButton jiaowuRadio;         // 教务
    private CustomLayoutRadioButton teacherChargeRadio;  // 负责老师
    private CustomLayoutRadioButton teacherRadio;        // 老师
    private CustomLayoutRadioButton salerRadio;        // 销售


    View cancelButton;
    View confirmButton;

    private AutoLinearLayout line1Layout;
    private AutoLinearLayout line2Layout;
    private AutoLinearLayout line3Layout;

    /**
     * Mirrors setCancelable so onKeyDown can check it; true by default.
     */
    boolean cancelable = true;

    private boolean useGroupRoles;
    /**
     * Preset role, and after any tap the last role tapped; confirm reports it even if nothing was
     * tapped.
     */
    private eGroupRole selectedRole = eGroupRole.groupMember;
    /**
     * True by default; hides one button in the group and limited-manager modes, and in full mode
     * hides the third row unless the saler role is shown.
     */
    private boolean showExtraRoles = true;
    private boolean showSalerRole = false;

    /**
     * Read only in onCreate for sizing, and cleared on dismiss.
     */
    Activity activity;

    public SetUserRoleDialog(BaseActivity ba) {
        super(ba, R.style.DiscoverDialog);
        activity = ba;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        // Picks one of two layouts through VersionSwitch; both must contain every id looked up
        // below.
        int layout = VersionSwitch.pickIntByFlag(R.layout.dialog_set_user_role, R.layout.dialog_set_user_role_port);
        setContentView(layout);
        ViewStyleHelper.fitDialogToScreen(activity, this);

        mainLayout = findViewById(R.id.set_user_role_main_layout);

        titleView = (TextView) findViewById(R.id.set_user_role_title_tv);
        if(!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }else {
            titleView.setText(SkinUtils.getString(R.string.title_szyhw));
        }

        line1Layout = findViewById(R.id.line1_layout);
        line2Layout = findViewById(R.id.line2_layout);
        line3Layout = findViewById(R.id.line3_layout);

        RadioButtonGroup<eGroupRole> singleGroup = new RadioButtonGroup<>();

        managerRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_manager);
        jiaowuRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_jiaowu_charge);
        teacherChargeRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher_charge);
        teacherRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_teacher);
        salerRadio = (CustomLayoutRadioButton) findViewById(R.id.user_role_saler);

        // Group mode puts two roles on the first row, teacher on managerRadio and member on
        // jiaowuRadio, and hides rows two and three; with the default groupMember role,
        // jiaowuRadio starts checked.
        if(useGroupRoles) {
            singleGroup.addButtonWithText(managerRadio, SkinUtils.getString(R.string.button_l_shi), eGroupRole.groupTeacher);
            singleGroup.addButtonWithText(jiaowuRadio, SkinUtils.getString(R.string.button_x_yuan), eGroupRole.groupMember);
            if(selectedRole == eGroupRole.groupTeacher) {
                managerRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupMember) {
                jiaowuRadio.setChecked(true);
            }
            line3Layout.setVisibility(View.GONE);
            line2Layout.setVisibility(View.GONE);
            jiaowuRadio.setVisibility(showExtraRoles ? View.GONE : View.VISIBLE);
        }else if(AppBootstrap.userSession.isLimitedManager()) {
            singleGroup.addButtonWithText(managerRadio, SkinUtils.getString(R.string.button_role_jiaowu), eGroupRole.groupEducator);
            singleGroup.addButtonWithText(jiaowuRadio, SkinUtils.getString(R.string.button_fgly), eGroupRole.groupHeadTeacher);
            singleGroup.addButtonWithText(teacherChargeRadio, SkinUtils.getString(R.string.button_l_shi), eGroupRole.groupTeacher);
            singleGroup.addButtonWithText(teacherRadio, SkinUtils.getString(R.string.button_x_yuan), eGroupRole.groupMember);
            if(selectedRole == eGroupRole.groupHeadTeacher) {
                jiaowuRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupTeacher) {
                teacherChargeRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupMember) {
                teacherRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupEducator) {
                managerRadio.setChecked(true);
            }
            line3Layout.setVisibility(View.GONE);
            teacherRadio.setVisibility(showExtraRoles ? View.GONE : View.VISIBLE);
        }else {
            singleGroup.addButtonWithText(managerRadio, SkinUtils.getString(R.string.button_gly), eGroupRole.groupAdmin);
            singleGroup.addButtonWithText(jiaowuRadio, SkinUtils.getString(R.string.button_role_jiaowu), eGroupRole.groupEducator);
            singleGroup.addButtonWithText(teacherChargeRadio, SkinUtils.getString(R.string.button_fgly), eGroupRole.groupHeadTeacher);
            singleGroup.addButtonWithText(teacherRadio, SkinUtils.getString(R.string.button_l_shi), eGroupRole.groupTeacher);
            singleGroup.addButtonWithText(salerRadio, SkinUtils.getString(R.string.button_x_shou), eGroupRole.saler);
            if(selectedRole == eGroupRole.groupTeacher) {
                teacherRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupHeadTeacher) {
                teacherChargeRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupAdmin) {
                managerRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.groupEducator) {
                jiaowuRadio.setChecked(true);
            }else if(selectedRole == eGroupRole.saler) {
                salerRadio.setChecked(true);
            }
            salerRadio.setVisibility(showSalerRole ? View.VISIBLE : View.GONE);
            // Row three shows unless extra roles are on and saler is off: the defaults, true and
            // false, hide it along with salerRadio, while setShowSalerRole(true) shows both.
            line3Layout.setVisibility((showExtraRoles && !showSalerRole) ? View.GONE : View.VISIBLE);
        }

        // 你的角色是！
        singleGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<eGroupRole>() {


            @Override
            public void onSelected(eGroupRole role) {
                // A tap only records the role; nothing is reported until confirm.
                onRoleSelected(role);
            }
        });

        // 取消、确定按钮
        cancelButton = findViewById(R.id.set_user_role_cancel_btn);
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        confirmButton = findViewById(R.id.set_user_role_confirm_btn);
        confirmButton.setOnClickListener(v -> onConfirmClicked(v));

        // Taps outside the dialog do not close it, so closing by touch happens only through the
        // buttons.
        setCanceledOnTouchOutside(false);
    }


    /**
     * When cancelable is false, back is also left unhandled here and returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports cancel to the listeners and dismisses, as the cancel button does. Other
        // keys return false, unhandled here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            // 返回键
            if (choiceListener != null) {
                choiceListener.onChoice(eChoice.cancel);
            }
            if(roleListener != null) {
                roleListener.onRoleChosen(eChoice.cancel, null);
            }
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Reports the same way as the back key: both listeners get cancel, the role listener with a
     * null role.
     */
    private void onCancelClicked(View v) {
        ClickTracker.onClick(v);

        if (choiceListener != null) {
            choiceListener.onChoice(eChoice.cancel);
        }
        if(roleListener != null) {
            roleListener.onRoleChosen(eChoice.cancel, null);
        }
        dismiss();
    }

    private void onConfirmClicked(View v) {
        ClickTracker.onClick(v);

        // Both listeners are called in this order, choice first, then role, before the dialog
        // closes.
        if (choiceListener != null) {
            choiceListener.onChoice(eChoice.ok);
        }

        if(roleListener != null) {
            roleListener.onRoleChosen(eChoice.ok, selectedRole);
        }
        dismiss();
    }

    /**
     * Every close path in this class ends here, so the activity reference is released each time
     * the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        activity = null;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
    }

    public interface OnChoiceListener {
        void onChoice(eChoice choice);
    }

    public interface OnRoleChosenListener {
        void onRoleChosen(eChoice choice, eGroupRole role);
    }

    private void onRoleSelected(eGroupRole role) {
        selectedRole = role;
    }

    /**
     * Like the other setters, this only has an effect when called before the dialog is first
     * shown, since onCreate reads the value.
     */
    public void setUseGroupRoles(boolean useGroupRoles) {
        this.useGroupRoles = useGroupRoles;
    }

    public void setShowExtraRoles(boolean showExtraRoles) {
        this.showExtraRoles = showExtraRoles;
    }

    public void setRoleListener(OnRoleChosenListener roleListener) {
        this.roleListener = roleListener;
    }

    public void setChoiceListener(OnChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    public void setShowSalerRole(boolean showSalerRole) {
        this.showSalerRole = showSalerRole;
    }

    public void setSelectedRole(eGroupRole selectedRole) {
        this.selectedRole = selectedRole;
    }

    /**
     * Returns the preset role until the user taps a button, then the last role tapped.
     */
    public eGroupRole getSelectedRole() {
        return selectedRole;
    }
}
