package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;

import java.io.Serializable;

/**
 * The report of an Oxford lesson, opened from its score screen with the score parameter's report
 * part. No caller fills that part yet, so the screen holds only the way back: a tap closes it.
 */
public class OxfordReportActivity extends BaseActivity {

    private static final String KEY_PARAM = "kReportParam";

    /** What the report is of, handed on by the score screen as it got it. */
    public static class Parameter implements Serializable {
    }

    public static void start(BaseActivity activity, Parameter parameter) {
        Intent intent = new Intent(activity, OxfordReportActivity.class);
        intent.putExtra(KEY_PARAM, parameter);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = new View(this);
        root.setOnClickListener(v -> finish());
        setContentView(root);
    }
}
