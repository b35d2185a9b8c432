package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.activity.CommonH5Activity;

import app.helper.UrlParams;

/**
 * One student's evaluation report, shown as a page of the evaluation center's web app (the
 * center's other pages are WeworkBaseUrl + "/#/evaluate/..."). The report and the student go in
 * the query under the names the page hands back when it is shared (ShareEvaluationReport), and
 * the app's usual parameters follow them.
 */
public class PreviewReportWebActivity extends CommonH5Activity {

    public static void start(BaseActivity activity, String studentName, String reportId, String studentId) {
        Intent intent = new Intent(activity, PreviewReportWebActivity.class);
        // CommonH5Activity reads the page address under this key.
        intent.putExtra(".Url", buildUrl(studentName, reportId, studentId));
        activity.startActivity(intent);
    }

    /** Values are appended as they are, as the other web screens do. */
    static String buildUrl(String studentName, String reportId, String studentId) {
        String url = AppGlobals.serviceUrls.WeworkBaseUrl + "/#/evaluate/report?reportId=" + reportId
                + "&studentId=" + studentId + "&studentName=" + studentName;
        return UrlParams.buildAppUrl(url, AppGlobals.serviceUrls.getStartUpServer(), true);
    }
}
