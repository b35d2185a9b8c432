/*
 * Shows a single evaluation report page under a tab title. start packs the report id, the report
 * image URL and the user into the intent, and onCreate reads them back and hands them to one
 * EvaluationReportView.
 */
package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.evaluate.EvaluationReportView;
import resource.SkinUtils;

public class EvaluationReportActivity extends HeaderTopMenuActivity {

    private SUser user;

    public static void start(Context context, String reportId, String url, SUser user) {
        Intent intent = new Intent(context, EvaluationReportActivity.class);
        intent.putExtra("report_id_key", reportId);
        intent.putExtra("report_img_url", url);
        IntentUtils.putJsonExtra(intent, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id becomes an empty string. The URL is passed on as it is and is null when the
        // extra is missing.
        String reportNumber = getIntent().hasExtra("report_id_key") ? getIntent().getStringExtra("report_id_key") : "";
        String url = getIntent().getStringExtra("report_img_url");
        user = IntentUtils.getJsonExtraByClass(getIntent(), SUser.class);
        setTabTitles(SkinUtils.getString(R.string.description_cpbg));
        addPage(new EvaluationReportView(this, reportNumber, user, url));
    }
}
