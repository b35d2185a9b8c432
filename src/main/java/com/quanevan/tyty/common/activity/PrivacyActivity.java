/*
 * Shows the privacy consent dialog with clickable links to the service policy and the privacy
 * agreement. Declining finishes the screen and exits the app, and accepting returns RESULT_OK. The
 * back key does nothing, so the user must choose. startPrivacy picks the portrait subclass in
 * portrait apps and launches it for a result.
 */
package com.quanevan.tyty.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.helper.SpanHelper;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.AppUtils;
import com.ruffian.library.widget.RTextView;

import tracking.ClickTracker;

import resource.SkinUtils;

public class PrivacyActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult; callers match it when handling the result.
     */
    public static int REQUEST_CODE = 999;
    private RTextView leftButton;
    private RTextView rightButton;
    private TextView messageView;

    /**
     * Portrait apps get PrivacyProActivity, which only swaps the layout and turns skinning off.
     */
    public static void startPrivacy(BaseActivity activity) {
        Intent intent = new Intent(activity, AppBootstrap.isPortraitApp() ? PrivacyProActivity.class : PrivacyActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        leftButton = (RTextView) findView2(R.id.dialog_btn1);
        rightButton = (RTextView) findView2(R.id.dialog_btn2);
        messageView = (TextView) findView2(R.id.mdialog_message_tv);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the placeholder key in the message with the app name before the links are
        // located.
        String msg = SkinUtils.getString(R.string.message_pravicy_dialog)
                .replace(SkinUtils.getString(R.string.message_app_name_replace_key), SkinUtils.getString(R.string.app_name));
        String hVal = SkinUtils.getString(R.string.message_pravicy_match_key);
        String vVal = SkinUtils.getString(R.string.message_server_use_match_key);
        // Makes the privacy key and the service-use key in the message clickable in the theme
        // color; the LinkMovementMethod set above lets the spans respond to taps.
        SpannableStringBuilder builder = SpanHelper.clickableSpans(msg, SkinUtils.getColor(R.color.ls_color_theme), linkClickListener, hVal, vVal);
        messageView.setText(builder);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
                // Declining closes the dialog and then exits the whole app.
                AppUtils.exitApp();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Accepting returns RESULT_OK to the caller that used REQUEST_CODE.
                setResult(RESULT_OK);
                finish();
            }
        });
        setBackgroundDisabled(true);
    }

    /**
     * Overridden by PrivacyProActivity to supply the portrait layout.
     */
    public int getLayoutId() {
        return R.layout.activity_dialog_privacy;
    }

    /**
     * The service-use key opens the service policy; any other span opens the privacy agreement.
     */
    private SpanHelper.SpanClickListener linkClickListener = new SpanHelper.SpanClickListener() {
        @Override
        public void onSpanClick(View v, String spanVal) {
            if (SkinUtils.getString(R.string.message_server_use_match_key).equals(spanVal)) {
                PrivacyActivity_V2.startServicePolicy(PrivacyActivity.this, isLoadingAllowed());
            } else {
                PrivacyActivity_V2.startPrivacyAgreement(PrivacyActivity.this, isLoadingAllowed());
            }
        }
    };

    /**
     * Left empty so the back key cannot dismiss the dialog without a choice.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected boolean isSkinEnabled() {
        return true;
    }
}
