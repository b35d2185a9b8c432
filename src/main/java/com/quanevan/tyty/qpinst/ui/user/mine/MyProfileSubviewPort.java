/*
 * Builds the profile screen's tab menu. A personal-info page is always added; when shouldShowTabs
 * is true, a system-settings tab and help, share and logout buttons are also added, chosen by
 * session role and app flags. Help opens a role-specific URL in a web page, share shares the
 * institution profile, and logout asks for confirmation before logging out and relaunching.
 */
package com.quanevan.tyty.qpinst.ui.user.mine;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.mine.MyProfileSubview;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;

import tracking.ClickTracker;

import dialog.MessageDialog;

import app.share.ShareUtils;

import resource.SkinUtils;

import telvoria.TabMenuFragment;

public class MyProfileSubviewPort extends TabMenuFragment {

    private MyProfileSubviewNew profileSubview;
    /**
     * Defaults to true; when false, createTabs adds only the personal-info page, with no tab text
     * set and no buttons.
     */
    private boolean shouldShowTabs = true;

    public MyProfileSubviewPort(BaseActivity context) {
        super(context);
    }

    public MyProfileSubviewPort(BaseActivity context,boolean shouldShowTabs) {
        super(context);
        this.shouldShowTabs=shouldShowTabs;
    }


    /**
     * Roles are checked in the order student, sales, teacher, and the first match wins; any other
     * session gets the management help URL.
     */
    private String getUsingHelpUrl() {
        if (AppBootstrap.userSession.isStudent()) {
            return AppGlobals.serviceUrls.StudentUsingHelpUrl;
        }
        if (AppBootstrap.userSession.isSales()) {
            return AppGlobals.serviceUrls.SalesUsingHelpUrl;
        }
        if (AppBootstrap.userSession.isTeacher()) {
            return AppGlobals.serviceUrls.TeacherUsingHelpUrl;
        }
        return AppGlobals.serviceUrls.ManageUsingHelpUrl;
    }

    private void onHelpClicked(View v) {
        ClickTracker.onClick(v);
        WebNoTitleActivity.startWebPageDefault(getContext2(), getUsingHelpUrl());
    }

    private void onShareAppClicked(View v) {
        //分享app
        ClickTracker.onClick(v);
        ShareUtils.shareInstitutionProfile(getContext2());
    }

    /**
     * Adds the share button only when enable is true, and sets the right margin of 40 before the
     * button is created.
     */
    private void setupShareButton(boolean enable) {
        if (enable) {
            setFactoryMargins(0, 0, 40, 0);
            ColorFiltButton shareButton = newTabButton(R.string.button_fxapp);
            shareButton.setSingleLine();
            shareButton.setOnClickListener((View v) -> {
                onShareAppClicked(v);
            });
        }
    }


    /**
     * Only the confirm button leads to logout and relaunch; the default button has no handler
     * here.
     */
    public void showLogoutConfirm() {
        new MessageDialog(getContext2()).setTitle(SkinUtils.getString(R.string.title_tcdl))
                .setMessage(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_xiao))
                .addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                    onLogoutConfirmed(view);
                })
                .show();
    }

    private void onLogoutConfirmed(View v) {
        AppUtils.logoutAndRelaunch(getContext2());
    }



    @Override
    public void createTabs() {
        // This is the first tab, so its tab view is at index 0.
        profileSubview = new MyProfileSubviewNew(getContext2(), MyProfileSubviewNew.eInfoType.person);

        //      个人信息
        addTab(SkinUtils.getString(R.string.title_grxx), profileSubview);
        if(shouldShowTabs){
            setTextResource((TextView) getTabMenu().getTabView(0), R.string.title_grxx);

//      系统设置
            if (!AppBootstrap.isCommonMainUIEnabled()) {
                // The settings tab is the second one added, which is why its view is fetched at
                // index 1.
                addTab(SkinUtils.getString(R.string.title_xtsz), new MyProfileSubview(getContext2(), MyProfileSubview.eInfoType.system));
                setTextResource((TextView) getTabMenu().getTabView(1), R.string.title_xtsz);
            }

//    帮助中心
            if (AppBootstrap.userSession.isMember() && !AppBootstrap.isQiPei()) {
                ColorFiltButton helpButton = newTabButton(R.string.button_bzzx);
                helpButton.setOnClickListener((View v) -> {
                    onHelpClicked(v);
                });
            }

            // app分享
            setupShareButton(AppBootstrap.isShareAllowed());
//        退出
            if (!AppBootstrap.isCommonMainUIEnabled()) {
                newTabButton(R.string.button_t_chu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        showLogoutConfirm();
                    }
                });
            }
        }



    }

}
