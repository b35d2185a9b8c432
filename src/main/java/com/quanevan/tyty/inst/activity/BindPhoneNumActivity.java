/*
 * Binds a phone number in two steps. The get-code button validates the number and requests a bind
 * SMS, starting a 60-second countdown on success. The confirm button verifies the typed code,
 * binds the number with that same code and returns the number to the caller with RESULT_OK. When
 * the .bindCoerce extra is true the binding is forced: back is ignored, and the logout button logs
 * out and relaunches instead of closing.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.version.VersionSwitch;

public class BindPhoneNumActivity extends BaseActivity {

	private TextView titleTextView;
	private EditText mobileEditText;
	private EditText codeEditText;
	private GetVerificationButton getCodeButton;
	private ColorFiltButton confirmButton;

	/**
	 * 是否强制绑定手机号
	 */
	private boolean bindCoerce;
	private ColorFiltImageView logoutButton;

	/**
	 * Holds the last number read from the field, trimmed, on either button tap.
	 */
	private String mobileNum;

	@Override
	public void onBackPressed() {

		// In forced mode back does nothing, so the only exits are binding or logging out.
		if (!bindCoerce) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(VersionSwitch.pickIntByFlag(R.layout.activity_bind_mobile_new, R.layout.activity_bind_mobile_new_port));

		initView();
	}

	private void initView() {

		logoutButton = (ColorFiltImageView)findView2(R.id.logout_btn);
		mobileEditText = (EditText)findView2(R.id.input_bind_mobile);
		codeEditText = (EditText)findView2(R.id.input_bind_verify_code);
		getCodeButton = (GetVerificationButton)findView2(R.id.get_verify_code_btn);
		confirmButton = (ColorFiltButton)findView2(R.id.confirm_mobile_num);
		titleTextView = (TextView)findView2(R.id.bind_phone_title_tv);
		setSkinText(titleTextView, R.string.title_bdsjh);

		mobileEditText.setHint(SkinUtils.getString(R.string.description_qsrsjh));
		codeEditText.setHint(SkinUtils.getString(R.string.description_qsryzm));

		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				mobileNum = mobileEditText.getText().toString().trim();
				requestCode(mobileNum);
			}
		});

		setSkinText(confirmButton, R.string.button_q_ding);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				mobileNum = mobileEditText.getText().toString().trim();
				String code = codeEditText.getText().toString().trim();
				verifyAndBind(mobileNum, code);
			}
		});

		// Read after the listeners are attached, which is still in time because clicks are
		// delivered only after onCreate returns.
		bindCoerce = getIntent().getBooleanExtra(".bindCoerce", false);

		logoutButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ClickTracker.onClick(v);
				if (bindCoerce) {
					IntentUtils.logoutAndRelaunch(getHostActivity());
				} else {
					finish();
				}
			}
		});
	}


	private void requestCode(String mobileNum) {
		// Validation happens locally before any request, so an invalid number never triggers an
		// SMS.
		if (!IntentUtils.isValidPhoneNumber(mobileNum)) {
			ToastUtils.makeText(this, SkinUtils.getString(R.string.message_tst_input_correct_phone_num), 0).show();
			return;
		}

		ServiceRegistry.userService.requestSmsCode(mobileNum, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
			@Override
			public void onResult(ServiceResponse result, Exception e) {

				// On success the button counts down 60 seconds; on failure, a non-null result's
				// message is toasted as well.
				if (ErrorHandler.handleErrorAndShow(BindPhoneNumActivity.this, result, e, SkinUtils.getString(R.string.description_yzmfs), true)) {

					getCodeButton.startCountdown(60, new GetVerificationButton.CountdownListener() {
						@Override
						public void onFinish() {
						}
					});
				} else if (result != null) {
					ToastUtils.makeText(BindPhoneNumActivity.this, result.message, 1).show();
				}
			}
		});
	}

	private void verifyAndBind(final String mobileNum, final String code) {
		if (!IntentUtils.isValidPhoneNumber(mobileNum)) {
			ToastUtils.makeText(activity, SkinUtils.getString(R.string.message_tst_input_correct_phone_num), 0).show();
			return;
		}
		// The caller trims the code, so input that is only whitespace counts as empty.
		if (TextUtils.isEmpty(code)) {
			ToastUtils.makeText(activity, SkinUtils.getString(R.string.message_tst_verification_code_must_filled), 0).show();
			return;
		}

		ServiceRegistry.userService.verifySmsCode(mobileNum, code, true, new ResponseCallback<ServiceResponse>() {
			@Override
			public void onResult(ServiceResponse result, Exception e) {

				// The code must verify before bindMobile is called, and both calls send the same
				// code.
				if (ErrorHandler.handleErrorWithMessage(BindPhoneNumActivity.this, result, e, SkinUtils.getString(R.string.description_yzyzm))) {

                    bindPhoneRemote(mobileNum, code);
				}
			}
		});
	}

	private void bindPhoneRemote(String mobileNum, String code) {
        ServiceRegistry.userService.bindMobile(mobileNum, code, null, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse result, Exception e) {

                if (ErrorHandler.handleErrorAndShow(BindPhoneNumActivity.this, result, e, SkinUtils.getString(R.string.message_tst_bind_phone), true)) {
                    returnResult(mobileNum);
                }
            }
        });
    }

	/**
	 * Hands the bound number back under the "mobile" extra.
	 */
	private void returnResult(String mobileNum) {
		Intent data = new Intent();
		data.putExtra("mobile", mobileNum);
		setResult(RESULT_OK, data);
		finish();
	}

}
