/*
 * Builds the "my info" tab page used by StuProfileActivity. initPages always adds the
 * personal-settings tab. When the common main UI is disabled, it also adds a system-settings tab,
 * a scan button (except in product17) and a logout button. isProfileChanged asks the personal
 * subview, so StuProfileActivity.finish can report a changed profile.
 */
package com.quanevan.tyty.inst.ui.user.mine;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScanLoginHelper;

import resource.SkinUtils;

import app.ui.fragment.TabMenuPageFragment;

import tracking.ClickTracker;

/**
 * 个人信息：个人设置、系统设置、扫码、退出登录
 */
public class MineInfoPage extends TabMenuPageFragment {

    @Override
    public void initPages() {
        // Created before any button exists, so the scan click listener can always use it.
        scanHelper = new ScanLoginHelper(getContext2());
        {
            personalSubview = new MyProfileSubview(getContext2(), MyProfileSubview.eInfoType.person);
            addTab(SkinUtils.getString(R.string.title_grxx), personalSubview);
            // Index 0 is the personal tab because it is the first one added.
            setTextResource((TextView) getTabMenuView().getTabAt(0), R.string.title_grxx);
        }

        if (!AppBootstrap.isCommonMainUIEnabled()) {
            MyProfileSubview systemSubview = new MyProfileSubview(getContext2(), MyProfileSubview.eInfoType.system);
            addTab(SkinUtils.getString(R.string.title_xtsz), systemSubview);
            // The system tab is linked to the personal subview as its parent.
            systemSubview.setParentSubview(personalSubview);
            // Index 1 is correct only because this tab is added right after the personal tab
            // inside the same condition.
            setTextResource((TextView) getTabMenuView().getTabAt(1), R.string.title_xtsz);

            if(!AppBootstrap.isProduct17()){
                // Margin of 20 units, scaled horizontally to the screen by dimenScaler.
                int margin = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
                View imageView = createImageButton(R.drawable.ls_icon_scaning_code, margin);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        scanHelper.startScan();
                    }
                });
            }
        }

        // Same condition as above, so the logout button exists exactly when the system tab does.
        if (!AppBootstrap.isCommonMainUIEnabled()) {
            {
                View button = createIconButton(R.string.button_t_chu);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        showLogoutDialog();
                    }
                });

            }
        }

    }


    /**
     * Confirm-dialog for logging out. The cancel button has no listener, and the default button
     * calls logoutAndRelaunch with this page's context.
     */
    public void showLogoutDialog() {
        new MessageDialog(getContext2())
                .setTitleText(SkinUtils.getString(R.string.title_tcdl))
                .setMessage(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.logoutAndRelaunch(getContext2());
                    }
                })
                .show();

    }

    /**
     * Null until initPages runs.
     */
    private MyProfileSubview personalSubview;

    private ScanLoginHelper scanHelper;

    public MineInfoPage(BaseActivity activity) {
        super(activity);
    }

    /**
     * Returns false when the tabs were never built, e.g. if finish comes before initPages.
     */
    public boolean isProfileChanged() {
        if (personalSubview != null) {
            return personalSubview.isProfileChanged();
        } else {
            return false;
        }
    }
}
