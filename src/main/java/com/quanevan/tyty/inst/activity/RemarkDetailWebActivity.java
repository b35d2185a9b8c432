/*
 * Shows one student's lecture evaluation as a web page. The activity reads its identifiers from
 * the launching intent, adds the session's institution id and token to the evaluate URL as a query
 * string, and loads the result into an embedded web view. A JavaScript object registered as
 * "commentAndroid" lets the page ask the host to preview images, share, close or play content. The
 * three static launchers differ in which extras they set and whether the caller receives a result.
 * Closing from the back image or from the page ends with result code 43971.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.eFileType;
import com.quanevan.service.social.model.ImageBean;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ExamUrlUtils;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomAttachesActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CustomUtils;

import app.share.ShareUtils;
import app.util.JsonFileUtils;
import app.widget.PlayBridge;
import app.widget.X5WebHelper;

import tracking.ClickTracker;

import resource.SkinUtils;

public class RemarkDetailWebActivity extends ViewBaseActivity {
    private X5WebHelper webViewHelper;
    private ColorFiltImageView backImage;
    /**
     * Built once when the instance is created, by joining the two AppGlobals URL parts; buildUrl
     * appends the query to it.
     */
    private String evaluateUrl = AppGlobals.serviceUrls.MobileStationUrl + AppGlobals.serviceUrls.EvaluateHtmlUrl;

    /**
     * Stays false unless the "showClassReport" extra is true, because readIntentExtras also
     * defaults it to false.
     */
    private boolean showClassReport = false;
    /**
     * 学生ID
     */
    private String studentId;
    /**
     * 学生姓名
     */
    private String studentName;
    /**
     * 课程ID
     */
    private String lectureId;
    /**
     * 课程名称
     */
    private String courseName;
    /**
     * 第几课
     */
    private String lectureIndex;
    /**
     * 分享内容
     */
    private String shareMsg;

    /**
     * Both exit paths, the back image and the page's onClose, come here, so a caller using
     * startForResult gets 43971 and an empty intent either way.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(43971, intent);
        finish();
    }

    /**
     * 获取传递的参数
     */
    private void readIntentExtras() {
        // The keys must match the ones the start methods write. A missing string extra stays null,
        // and string concatenation in the URL builders turns a null into the text "null".
        showClassReport = getIntent().getBooleanExtra("showClassReport", false);
        studentId = getIntent().getStringExtra("student_id");
        studentName = getIntent().getStringExtra("student_name");
        lectureId = getIntent().getStringExtra("lecture_id");
        courseName = getIntent().getStringExtra("course_name");
        lectureIndex = getIntent().getStringExtra("lecture_index");
        shareMsg = getIntent().getStringExtra("share_msg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_detail_web);

        // The order is required: the back image must exist before the error listener can show it,
        // and the extras must be read before buildUrl uses them. The helper created in initWebView
        // must also exist before registerJsBridge adds the interface to it.
        initView();
        readIntentExtras();
        initWebView();
        registerJsBridge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webViewHelper != null) {
            webViewHelper.destroyWebView();
            webViewHelper = null;
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        webViewHelper = new X5WebHelper(this, R.id.rlWebViewLayout, R.id.xwvRemarkDetail);
        webViewHelper.setErrorListener(new X5WebHelper.ErrorListener() {
            @Override
            public void onError(int code, String message) {
                // If the page fails to load, the back image is made visible so there is still a
                // control that closes the screen.
                backImage.setVisibility(View.VISIBLE);
            }
        });
        ClickTracker.loadUrl(webViewHelper, buildUrl());
    }

    private String buildUrl() {
        // buildLectureQuery must stay first because only it starts with "?". For example,
        // lectureId "L1", studentId "S2", instId 7 and showClassReport false give evaluateUrl +
        // "?lectureId=L1&studentId=S2&instId=7&showClassReport=false&token=…", followed by the
        // common exam params.
        return evaluateUrl + buildLectureQuery() + studentIdParam() + instIdParam() + showClassReportParam() + tokenParam() + ExamUrlUtils.commonParams();
    }

    private String buildLectureQuery() {
        return "?lectureId=" + lectureId;
    }

    private String instIdParam() {
        return "&instId=" + AppBootstrap.userSession.profile.instId;
    }

    private String showClassReportParam() {
        return "&showClassReport=" + showClassReport;
    }

    private String studentIdParam() {
        return "&studentId=" + studentId;
    }

    private static String tokenParam() {
        return "&token=" + AppGlobals.app.userConfig.token;
    }

    /**
     * @param isShowChat 是否显示班级报告
     * @param studentid  学生id
     */
    public static void start(BaseActivity activity, boolean isShowChat, String studentid, String studentName, String courseName, String lectureId, String lectureIndex) {
        Intent intent = new Intent(activity, RemarkDetailWebActivity.class);
        intent.putExtra("showClassReport", isShowChat);
        intent.putExtra("student_id", studentid);
        intent.putExtra("student_name", studentName);
        intent.putExtra("lecture_id", lectureId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("lecture_index", lectureIndex);
        activity.startActivity(intent);
    }

    /**
     * Takes the same extras as start, but startActivityWithCallback hands this screen's result
     * (43971 on close) to the callback.
     */
    public static void startForResult(BaseActivity activity, boolean isShowChat, String studentid, String studentName, String courseName, String lectureId, String lectureIndex, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, RemarkDetailWebActivity.class);
        intent.putExtra("showClassReport", isShowChat);
        intent.putExtra("student_id", studentid);
        intent.putExtra("student_name", studentName);
        intent.putExtra("lecture_id", lectureId);
        intent.putExtra("course_name", courseName);
        intent.putExtra("lecture_index", lectureIndex);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Sets no student name, course name or lecture index. onShare therefore uses shareMsg unless
     * it is empty; in that case it formats the template with those null fields, and the share
     * title gets an empty name.
     */
    public static void startForShare(BaseActivity activity, boolean isShowChat, String studentid, String lectureId, String shareMsg) {
        Intent intent = new Intent(activity, RemarkDetailWebActivity.class);
        intent.putExtra("showClassReport", isShowChat);
        intent.putExtra("student_id", studentid);
        intent.putExtra("lecture_id", lectureId);
        intent.putExtra("share_msg", shareMsg);
        activity.startActivity(intent);
    }

    private void initView() {
        backImage = (ColorFiltImageView) findViewById(R.id.back_iv);
        backImage.setOnClickListener(v -> {
            onBackClick(v);
        });
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finishWithResult();
    }

    /**
     * The page reaches these callbacks through the name "commentAndroid", so that string must
     * match what the page script calls.
     */
    private void registerJsBridge() {
        webViewHelper.addJavascriptInterface(new PlayBridge(new PlayBridge.PlayCallback() {
            @Override
            public void onPreview(String json) {
                // Expects JSON with an images list and an index. Each image URL becomes a
                // PagePhoto item in the same order, and beans.index is passed to the viewer as the
                // starting position.
                ImageBean beans = JsonFileUtils.fromJson(json, ImageBean.class);
                CustomAttachesActivity.MaterialList materialList = new CustomAttachesActivity.MaterialList();
                for (int i = 0; i < beans.images.size(); i++) {
                    CustomAttachesActivity.MaterialItem item = new CustomAttachesActivity.MaterialItem();
                    item.url = beans.images.get(i);
                    item.fileType = eFileType.PagePhoto;
                    materialList.addItem(item);
                }
                CustomAttachesActivity.launchWithBackOption(getHostActivity(), beans.index, true, materialList, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            }

            @Override
            public void onShare() {
                // A non-empty shareMsg extra is used as it is. Otherwise the share content is
                // formatted from student name, course name and lecture index.
                StringBuilder shareMsg = new StringBuilder(TextUtils.isEmpty(RemarkDetailWebActivity.this.shareMsg) ? String.format(SkinUtils.getString(R.string.description_khdp_share_content), studentName, courseName, lectureIndex) : RemarkDetailWebActivity.this.shareMsg);
                // The title combines the institution title with the student name, and a null name
                // is replaced with "".
                String shareTitle = String.format(SkinUtils.getString(R.string.title_share_class_report), AppBootstrap.userSession.institution.title, RemarkDetailWebActivity.this.studentName == null ? "" : RemarkDetailWebActivity.this.studentName);
                ShareUtils.shareEvaluate(activity, studentId, lectureId, shareMsg.toString(), shareTitle);
            }

            @Override
            public void onClose() {
                finishWithResult();
            }

            @Override
            public void onPlay(String url) {
                // Opens the URL supplied by the page, with the host activity as the context.
                CustomUtils.openContentSimple(RemarkDetailWebActivity.this.getHostActivity(), url, true);
            }

        }), "commentAndroid");

    }
}
