/*
 * Shows a level-test web page full screen and links it to native code through a JavaScript bridge.
 * start passes the page URL and a needStart flag. onCreate hides the system UI and hides it again
 * on every visibility change, then passes the URL through ExamUrlUtils.buildCommonUrl. It loads
 * the page in an X5WebHelper and registers a BirthJsBridge named "leveltest". Through the bridge
 * the page can close the activity, save a birthday, or post message 58 and optionally open
 * LevelTestActivity. The back key is handed to the page instead of closing the activity.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.Utils.SystemUiHelper;
import com.quanevan.tyty.inst.ui.leveltest.LevelTestActivity;

import app.widget.BirthJsBridge;
import app.widget.X5WebHelper;
import tracking.ClickTracker;

public class LevelTestWebActivity extends BaseActivity {
    public boolean needStart = false;
    private X5WebHelper webPage;
    private String url;

    /**
     * The extra keys written here must match the ones onCreate reads.
     */
    public static void start(BaseActivity baseActivity, String url, boolean needStart) {
        Intent intent = new Intent(baseActivity, LevelTestWebActivity.class);
        intent.putExtra("level_url_web", url);
        intent.putExtra("isneedstart", needStart);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiHelper.hideSystemUi(getWindow().getDecorView());
        setContentView(R.layout.activity_level_test);
        // Re-hiding on each visibility change keeps the bars hidden whenever the system shows them
        // again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                SystemUiHelper.hideSystemUi(getWindow().getDecorView());
            }
        });

        needStart = getIntent().getBooleanExtra("isneedstart", false);
        url = getIntent().getStringExtra("level_url_web");
        url = ExamUrlUtils.buildCommonUrl(url);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only destroys the web view when initView has created the helper.
        if (webPage != null)
            webPage.destroyWebView();
    }

    private void initView() {
        webPage = new X5WebHelper(getHostActivity(), R.id.level_all, R.id.level_webview);
        ClickTracker.loadUrl(webPage, url);
        webPage.addJavascriptInterface(new BirthJsBridge(new BirthJsBridge.BirthCallback() {
            @Override
            public void onGoBack() {
                // Bridge callbacks post their UI work with runOnUiThread, so finish runs on the UI
                // thread whatever thread the page calls from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            @Override
            public void onBirthSet(String date) {
                updateBirthday(UserService.eUpdateProfileKey.birthday, date);
            }

            @Override
            public void onCloseBack() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppBootstrap.appRuntime.messageCenter.post(58, null);
                        // needStart decides whether LevelTestActivity opens before this page
                        // closes; message 58 is posted either way.
                        if (needStart)
                            LevelTestActivity.start(getHostActivity());
                        finish();
                    }
                });

            }
        }), "leveltest");

    }

    private void updateBirthday(UserService.eUpdateProfileKey key, String newInfo) {
        // Appends "-01" to the page's value; the same string is sent to the server and, on
        // success, stored in the local profile.
        String birthday = newInfo + "-01";
        ServiceRegistry.userService.updateProfile(key, birthday, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception e) {
                // The cached profile is changed and saved only when handleError reports success,
                // so a failed update leaves it unchanged.
                if (ErrorHandler.handleError(getHostActivity(), response, e)) {
                    MyProfile myProfile = AppBootstrap.userSession.profile;
                    myProfile.birthday = birthday;
                    myProfile.save();
                }

            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true keeps back from closing the activity; the page's androidTrunBack decides,
        // and it may close the activity through the bridge callbacks.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (webPage != null && webPage.getWebView() != null) {
                ClickTracker.loadUrl(webPage.getWebView(), "javascript:androidTrunBack()");
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
