/*
 * Hosts the sign-up web page in an X5 web view and reports the outcome to whoever launched it. The
 * static launch methods start either this activity or SignupPortActivityOL, pass whether the
 * teacher view is wanted, and turn the activity result into a true or false callback. onCreate
 * builds the page URL from the current service base URL and the app settings, then loads it
 * through ClickTracker. It also registers a JavaScript bridge named Jsignup, through which the
 * page can close the activity, open the dialer or share a long-pressed image.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;
import com.quanevan.tyty.qpinst.ui.start.SignupPortActivityOL;

import app.share.ShareUtils;
import app.widget.MiscJsBridge;
import app.widget.X5WebHelper;
import callback.BooleanFinishListener;
import tracking.ClickTracker;

//报名
public class SignupActivityOL extends BaseActivity{

    //报名网页
    public static String signupUrl = "https://signup.example/%smsites/index.php/dcp/share/register?appType=%s&type=%s";

    private X5WebHelper webHelper;

    private boolean teacherView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        webHelper = new X5WebHelper(getHostActivity(), R.id.signup_container, R.id.signup_web_webview, false);

        // Defaults to the student view when the extra is absent.
        teacherView = getIntent().getBooleanExtra("kTeacherView", false);

        String serverUrl = "";
        // Maps each known service base URL to the prefix written before msites in the path; for
        // example, the us base URL gives "/umsites/index.php/...". Any other base URL gets an
        // empty prefix.
        if ("https://us.service.example/".equals(AppGlobals.serviceUrls.BaseUrl)) {
            serverUrl = "u";
        } else if ("https://ys.service.example/".equals(AppGlobals.serviceUrls.BaseUrl)) {
            serverUrl = "y";
        } else if ("https://ys2.service.example/".equals(AppGlobals.serviceUrls.BaseUrl)) {
            serverUrl = "ys2";
        } else if ("https://vs2.service.example/".equals(AppGlobals.serviceUrls.BaseUrl)) {
            serverUrl = "vs2";
        //如果是其他环境，就用Online环境
        } else {
            serverUrl = "";
        }
        // Fills the three placeholders in order: server prefix, product type, then Teacher or
        // Student.
        String urlString = String.format(signupUrl,
                serverUrl, AppBootstrap.getProductType(),
                teacherView ? "Teacher" : "Student");
        // The formatted URL already carries a query string, so each extra setting is appended with
        // &.
        urlString += "&color=" + AppBootstrap.kidsSetting.themeColor;
        urlString += "&language=" + AppBootstrap.kidsSetting.language;
        urlString += "&subject=" + AppBootstrap.kidsSetting.subjectModel;
        urlString += "&coreversion=" + AppBootstrap.appConfig.coreVersion;
        ClickTracker.loadUrl(webHelper, urlString);

        // The page reaches these callbacks through the name Jsignup given below. onBack closes the
        // activity and returns control to the launcher's result callback.
        webHelper.addJavascriptInterface(new MiscJsBridge(new MiscJsBridge.MiscListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onCallPhone(String tel) {
                callPhone(tel);
            }

            @Override
            public void onSubmit3(String arr) {

            }

            @Override
            public void onImageLongPress(String imgUrl, String isOnLongClick, String pos_tag) {
                ShareUtils.shareCollect(activity, imgUrl);
            }
        }), "Jsignup");
    }

    private void callPhone(String tel) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static void startSignupActivity(ActivityResultDispatcher activity, boolean isOl, boolean toTeacher, BooleanFinishListener listener) {
        // When isOl is false, SignupPortActivityOL is started instead, with the same kTeacherView
        // extra.
        Intent intent = new Intent(activity.getActivity(), isOl ? SignupActivityOL.class : SignupPortActivityOL.class);
        intent.putExtra("kTeacherView", toTeacher);
        activity.startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any result other than RESULT_OK, including a cancelled activity, reports false.
                if (resultCode == RESULT_OK) {
                    listener.onFinish(true);
                } else {
                    listener.onFinish(false);
                }
            }
        });
    }


    /**
     * Opens the student view.
     */
    public static void launch(ActivityResultDispatcher activity, boolean isOl, BooleanFinishListener listener) {
        startSignupActivity(activity, isOl, false, listener);
    }

    /**
     * Opens the teacher view.
     */
    public static void launchWithTeacherView(ActivityResultDispatcher activity, boolean isOl, BooleanFinishListener listener) {
        startSignupActivity(activity, isOl, true, listener);
    }

    public int getLayoutId() {
        return R.layout.activity_signup_web;
    }
}
