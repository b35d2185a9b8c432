/*
 * System settings screen. start opens one of two activity classes, chosen by VersionSwitch.
 * onCreate builds a titled header, adds a teacher or personal profile subview, adds a QR scan
 * button except on product 17, and adds an exit button. The exit button asks for confirmation
 * before logging out and relaunching. Each resume checks for a pending install, and a layout
 * listener installs click proxies over the screen.
 */
package com.quanevan.tyty.inst.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ScanLoginHelper;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.user.TeacherInfoSubview;
import com.quanevan.tyty.inst.ui.user.mine.MyProfileSubview;
import com.quanevan.tyty.qpinst.activity.main.SystemSettingPortActivity;

import app.ui.events.ClickProxyInstaller;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SystemSettingActivity extends ViewBaseActivity {

    private ScanLoginHelper qrCodeHelper;

    private void onExitClick(View v) {
        ClickTracker.onClick(v);
        showExitDialog();
    }

    private void showExitDialog() {

        // The cancel button has no listener and only closes the dialog; the confirm button runs
        // doLogout.
        new MessageDialog(getHostActivity()).
                setTitleText(SkinUtils.getString(R.string.title_tcdl)).
                setMessageText(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login)).
                addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao)).
                addDefaultButton(SkinUtils.getString(R.string.button_q_ding), v -> doLogout(v)).
                show();

    }

    public static void start(BaseActivity activity) {
        // VersionSwitch decides between this class and the port variant, so callers should launch
        // the screen through this method rather than building the Intent themselves.
        Class entryToInstrumentShow = VersionSwitch.pickClassByVersion(SystemSettingActivity.class, SystemSettingPortActivity.class);
        activity.startActivity(new Intent(activity, entryToInstrumentShow));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerBaseView = new HeaderBarTitle(SkinUtils.getString(R.string.title_xtsz));
        setHeaderWithBinder(headerBaseView);
        // The helper is created before the header buttons, because the scan button's click handler
        // uses it.
        qrCodeHelper = new ScanLoginHelper(this);
        if (AppBootstrap.userSession.isTeacher()) {
            new TeacherInfoSubview(getHostActivity(), TeacherInfoSubview.eTeacherInfoType.system).createViewIn(createFrameContainer());
        } else {
            new MyProfileSubview(getHostActivity(), MyProfileSubview.eInfoType.system).createViewIn(createFrameContainer());
        }

        if (!AppBootstrap.isProduct17()) {
            // The 20-unit padding is scaled horizontally for the current screen by dimenScaler
            // before it is applied to the scan icon.
            int headerImgPadding = AppBootstrap.appRuntime.dimenScaler.scaleX(20);
            headerBaseView.addPaddedImageButton(R.drawable.ls_icon_scaning_code, headerImgPadding)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            qrCodeHelper.startScan();
                        }
                    });
        }
        headerBaseView.addStringButton(R.string.button_t_chu).setOnClickListener(this::onExitClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, not just the first.
        AppUtils.showPendingInstallDialog(this);
    }

    static ScanLoginHelper getQrCodeHelper(SystemSettingActivity activity) {
        return activity.qrCodeHelper;
    }

    @Override
    public ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs on every global layout pass, so the click proxies are reapplied
                // whenever the layout changes; the base-info list view is left unhooked.
                ClickProxyInstaller.create().addIgnoredIds(R.id.baseinfo_listview).hookViews(decorView);
            }
        };
    }

    private void doLogout(View v) {

        AppUtils.logoutAndRelaunch(getHostActivity());
    }
}
