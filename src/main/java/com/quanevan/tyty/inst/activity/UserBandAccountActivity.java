package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The accounts bound to the user: the account name and the bound mobile number, with the way to
 * bind one (or another) through BindMobileActivity. The screen closes with RESULT_OK once a
 * number was bound, so the profile reloads.
 */
public class UserBandAccountActivity extends BaseActivity {

    private TextView mobileView;
    private boolean bound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView titleView = new TextView(this);
        titleView.setText(SkinUtils.getString(R.string.title_bdsjh));
        titleView.setTextSize(20);
        titleView.setOnClickListener(v -> finish());
        root.addView(titleView);

        MyProfile profile = AppBootstrap.userSession.profile;
        TextView accountView = new TextView(this);
        accountView.setText(profile == null || profile.username == null ? "" : profile.username);
        root.addView(accountView);

        mobileView = new TextView(this);
        root.addView(mobileView);
        showMobile();

        Button bindButton = new Button(this);
        bindButton.setText(SkinUtils.getString(R.string.button_to_bind_a_mobile_nummber));
        bindButton.setOnClickListener(v -> BindMobileActivity.start(getHostActivity(),
                profile == null ? null : profile.username, (resultCode, data) -> onMobileBound(resultCode)));
        root.addView(bindButton);
        setContentView(root);
    }

    private void showMobile() {
        MyProfile profile = AppBootstrap.userSession.profile;
        String mobile = profile == null ? null : profile.mobile;
        mobileView.setText(TextUtils.isEmpty(mobile) ? "-" : mobile);
    }

    /** The bind screen reports no result: a number bound there shows as a changed profile number. */
    private void onMobileBound(int resultCode) {
        String before = mobileView.getText().toString();
        showMobile();
        if (resultCode == RESULT_OK || !before.equals(mobileView.getText().toString())) {
            bound = true;
        }
    }

    @Override
    public void finish() {
        setResult(bound ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }
}
