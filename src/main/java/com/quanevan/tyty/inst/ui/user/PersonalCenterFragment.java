/*
 * Builds the personal-center tab page and the actions around it. initPages always adds a
 * personal-info tab and, when the common main UI is disabled, also adds a system-settings tab, a
 * scan-to-login button (skipped for product 17) and a logout button. The scanner helper is created
 * at the start of initPages and is used later by the scan button. The logout button opens a
 * confirm dialog, and only its confirm button logs out and relaunches the app.
 */
package com.quanevan.tyty.inst.ui.user;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScanLoginHelper;

import app.ui.fragment.TabMenuPageFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * 个人中心页面
 */
public class PersonalCenterFragment extends TabMenuPageFragment {

    private ScanLoginHelper scanner;

    public PersonalCenterFragment(final BaseActivity activity) {
        super(activity);
    }

    /**
     * The cancel button has no listener and only closes the dialog; the confirm button is the only
     * path that ends the session.
     */
    private void showLogoutDialog() {
        new MessageDialog(getBaseActivity()).setTitleText(SkinUtils.getString(R.string.title_tcdl)).setMessageText(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao)).addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.logoutAndRelaunch(getBaseActivity());
            }
        }).show();
    }


    @Override
    public void initPages() {
        // Created before any button is wired, because the scan button's click handler calls
        // startScan on this field.
        scanner = new ScanLoginHelper(getBaseActivity());

        String szInfo = SkinUtils.getString(R.string.title_grxx);
        TeacherInfoSubview teacherInfo = new TeacherInfoSubview(getBaseActivity(), TeacherInfoSubview.eTeacherInfoType.person);
        addTab(szInfo, teacherInfo);
        // Tab index 0 is the info tab only because it was added first; changing the addTab order
        // would label the wrong tab.
        setTextResource((TextView)getTabMenuView().getTabAt(0), R.string.title_grxx);

        if (!AppBootstrap.isCommonMainUIEnabled()) {
            String szSystemSetting = SkinUtils.getString(R.string.title_xtsz);
            TeacherInfoSubview systemInfo = new TeacherInfoSubview(getBaseActivity(), TeacherInfoSubview.eTeacherInfoType.system);
            addTab(szSystemSetting, systemInfo);
            // The settings subview is given the info subview so the two tabs can work together; it
            // is linked after both tabs exist.
            systemInfo.setOuterSubview(teacherInfo);
            setTextResource((TextView)getTabMenuView().getTabAt(1), R.string.title_xtsz);

            if (!AppBootstrap.isProduct17()) {
                //扫码登陆
                int scale = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
                createImageButton(R.drawable.ls_icon_scaning_code, scale).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        scanner.startScan();
                    }
                });
            }
        }

        // Same condition as the settings block above, so the logout button appears exactly when
        // the settings tab does.
        if (!AppBootstrap.isCommonMainUIEnabled()) {
            createIconButton(R.string.button_t_chu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 退出登录
                    ClickTracker.onClick(v);
                    showLogoutDialog();
                }
            });
        }
    }

}
