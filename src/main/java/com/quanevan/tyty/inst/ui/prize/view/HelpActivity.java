/*
 * Shows a help page in an embedded web view whose URL carries the current user's role code,
 * language and subject model. start chooses which activity class to launch through VersionSwitch,
 * and onCreate chooses the layout the same way. onCreate then wires the close button to back
 * navigation, builds the URL with buildUrl, and loads it through the web helper before adjusting
 * the web view's settings.
 */
package com.quanevan.tyty.inst.ui.prize.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.prize.HelpPortActivity;
import com.tencent.smtt.sdk.WebSettings;

import tracking.ClickTracker;
import app.version.VersionSwitch;
import app.widget.X5WebHelper;

public class HelpActivity extends BaseActivity {

    private ColorFiltImageView closeButton;

    /**
     * The role code is picked from the session in priority order: admin or super admin gives "a",
     * otherwise teacher gives "t", and anyone else gets "s". For a teacher, the query therefore
     * starts "?r=t&d=i".
     */
    private String buildUrl() {
        String role;
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isSuperAdmin()) {
            role = "a";
        } else if (AppBootstrap.userSession.isTeacher()){
            role = "t";
        } else {
            role = "s";
        }
        String url = AppGlobals.serverConfig.MediaWebServerUrl + "/ph/index.htm?r=" + role + "&d=i&lan=" + AppBootstrap.kidsSetting.language.toString() + "&sm=" + AppBootstrap.subjectModelConfig.subjectModel;
        return url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(VersionSwitch.pickLayoutByVersion(R.layout.activity_prize_help, R.layout.activity_prize_help_port));

        closeButton = (ColorFiltImageView) findViewById(R.id.help_prize_close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onBackPressed();
            }
        });
        // The helper is bound to view ids of the inflated layout, so it must be created after
        // setContentView.
        X5WebHelper webHelper = new X5WebHelper(activity, R.id.prize_help_view, R.id.prize_help_webview);
        String url = buildUrl();
        ClickTracker.loadUrl(webHelper, url);
        WebSettings webSettings = webHelper.getWebView().getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        // With the cache off, each opening fetches the page from the server rather than reusing a
        // stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(HelpActivity.class, HelpPortActivity.class));
        activity.startActivity(intent);
    }
}
