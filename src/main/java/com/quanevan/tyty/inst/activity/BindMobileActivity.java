/*
 * Asks the user to bind a mobile number, either as a plain prompt or as a step inside login. start
 * and startWithUserInfo pick the target class and pass the account; for login they also pass a
 * JSON-encoded AuthResponse and a user type, which onCreate reads back. The verify button is
 * enabled only for a valid number. Tapping it sends a bind SMS, or reuses one sent to the same
 * number within the last minute as tracked in SessionInfo, then opens the code entry screen. Back,
 * skip and don't-remind all end in goBack.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import app.handler.Callback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.tools.KeyboardScrollHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.activity.BindMobileActivityPort;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import resource.SkinUtils;

import app.flag.FeatureFlags;

import app.lecture.SessionInfo;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import app.util2.ScreenUtils;

import callback.BooleanFinishListener;

import tracking.ClickTracker;

public class BindMobileActivity extends BaseActivity {

    /**
     * Selects what goBack does with authResponse: 1 calls switchUser, 2 loginToInst, 3
     * completeLogin, and any other value just finishes; it is read from the intent with a default
     * of 0.
     */
    private int userType;
    private String lastLoginInstId;
	/**
	 * True only when the screen is started through startWithUserInfo. It decides whether skip and
	 * don't-remind are shown and whether the top icon is close or back.
	 */
	private boolean login = false;

	private InputMethodManager inputMethodManager;
	private EditText mobileEditText;
	private ColorFiltImageView clearButton;
	private ColorFilterTextView notTipTextView;
	private TextView skipButton;
	private ColorFiltButton verificationButton;
	private TextView accountTextView;


	private LoginController bindHelper;
	/**
	 * Set only when the intent carries a non-empty userInfo JSON; while it is null, goBack simply
	 * finishes.
	 */
	private AuthResponse authResponse;

	private ColorFiltImageView userBackImage;
	private AutoRelativeLayout userBackParent;
	private AutoConstraintLayout rootLayout;

	private boolean fromSwitchAccount;
	/**
	 * Kept in a field so that the exact listener added to the decor view in onCreate can be
	 * removed in onDestroy.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener2;

	/**
	 * Builds the preference key that records don't-remind per account. The name is lower-cased and
	 * a suffix is appended, e.g. "UserA" gives "useraNotTipBindMobile", so case variants of one
	 * name share the flag; a null or empty name yields the bare suffix.
	 */
	public static String notTipKey(String userName) {

		if (TextUtils.isEmpty(userName)) {
			return "NotTipBindMobile";
		} else {
			return userName.toLowerCase() + "NotTipBindMobile";
		}
	}

	protected int getLayoutId() {
		return R.layout.activity_bind_mobile;
	}

	/**
	 * Returns the portrait class whenever the second feature flag is on. Otherwise it returns the
	 * portrait class only on phones.
	 */
	public static Class<?> getTargetClass(BaseActivity activity){

		boolean usePortScreenLayout;
		if (FeatureFlags.getSecondFlag()) {
			usePortScreenLayout = true;
		} else {
			usePortScreenLayout = ScreenUtils.isPhone(activity);
		}
		return usePortScreenLayout
				? BindMobileActivityPort.class : BindMobileActivity.class;
	}

	public static void start(BaseActivity activity, String userName, ActivityResultDispatcher.ResultCallback resultCallback) {
		Intent intent = new Intent(activity, getTargetClass(activity));
		intent.putExtra("userName", userName);
		activity.startActivityWithCallback(intent, resultCallback);
	}

	/**
	 * Passes everything goBack needs to continue a login. The AuthResponse travels as a Gson JSON
	 * string, and login is forced to true so that skip and don't-remind appear.
	 */
	public static void startWithUserInfo(BaseActivity activity, String userName, AuthResponse authResponse, int userType, boolean fromSwitchAccount, String lastLoginInstId, ActivityResultDispatcher.ResultCallback resultCallback) {
		Intent intent = new Intent(activity, getTargetClass(activity));
		intent.putExtra("userName", userName);
		intent.putExtra("userInfo", new Gson().toJson(authResponse));
		intent.putExtra("userType", userType);
		intent.putExtra("fromSwitchAccount", fromSwitchAccount);
		intent.putExtra("user_last_login_inst_id", lastLoginInstId);
		intent.putExtra("login", true);
		activity.startActivityWithCallback(intent, resultCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		bindHelper = new LoginController(this);

		rootLayout = (AutoConstraintLayout)findView2(R.id.acl_main);

		userBackParent = (AutoRelativeLayout) findView2(R.id.user_back_parent);
		userBackImage = (ColorFiltImageView)findView2(R.id.user_back_img);
		accountTextView = (TextView) findViewById(R.id.tv_account);
		notTipTextView = (ColorFilterTextView) findViewById(R.id.tv_not_tip);
		mobileEditText = (EditText) findViewById(R.id.input_mobile);
		clearButton = (ColorFiltImageView) findViewById(R.id.cfiv_clear);

		userBackParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				goBack();
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				mobileEditText.setText("");
			}
		});

		accountTextView.setText(getIntent().getStringExtra("userName"));
		String userInfoString = getIntent().getStringExtra("userInfo");
		if (!TextUtils.isEmpty(userInfoString)) {
			authResponse = new Gson().fromJson(userInfoString, AuthResponse.class);
		}
		userType = getIntent().getIntExtra("userType", 0);
        login = getIntent().getBooleanExtra("login", false);
		fromSwitchAccount = getIntent().getBooleanExtra("fromSwitchAccount", false);
		lastLoginInstId = getIntent().getStringExtra("user_last_login_inst_id");

		verificationButton = (ColorFiltButton) findViewById(R.id.cfb_get_verification_code);
        // Starts disabled; the text watcher enables it once a valid number has been typed.
        verificationButton.setCustomEnable(false);

		verificationButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Layout callbacks can fire before the button is measured, so the background is
				// applied only once the button has a height. The listener then removes itself, so
				// this runs once.
				if (verificationButton.getHeight() > 0) {
					if (!FeatureFlags.getSecondFlag()) {
						SkinUtils.setViewBackgroundDrawable(verificationButton, (ViewStyleHelper.isLargeScreen(getHostActivity()) ? R.drawable.bg_login_button_pad : R.drawable.bg_login_button));
					}
					verificationButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		skipButton = (TextView)findViewById(R.id.cftv_skip);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				goBack();
			}
		});
		verificationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ClickTracker.onClick(view);

				hideKeyboard(verificationButton.getWindowToken());
				String mobile = mobileEditText.getText().toString();
				requestVerificationCode(mobile);
			}
		});
		notTipTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClickTracker.onClick(v);

				String userName = accountTextView.getText().toString();
				if (!TextUtils.isEmpty(userName)) {
					// The flag is saved only when an account name is shown; either way the screen
					// then leaves through goBack.
					AppBootstrap.kidsSetting.saveByKey(notTipKey(userName), true);
				}
				goBack();
			}
		});

		mobileEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only when there are more than 10 characters and the text also passes the
				// phone check, e.g. an 11-digit number; shorter input never reaches the check.
				// Both branches reapply the same background, so only the enabled state and the
				// text colour differ.
				if (s.length() > 10 && IntentUtils.isValidPhoneNumber(mobileEditText.getText().toString())) {
					verificationButton.setCustomEnable(true);
					SkinUtils.setTextColor(verificationButton, R.color.ls_color_white);
					if (!FeatureFlags.getSecondFlag()) {
						SkinUtils.setViewBackgroundDrawable(verificationButton, (ViewStyleHelper.isLargeScreen(getHostActivity()) ? R.drawable.bg_login_button_pad : R.drawable.bg_login_button));
					}
				} else {
					SkinUtils.setTextColor(verificationButton, R.color.ls_bind_mobile_skip);
					if (!FeatureFlags.getSecondFlag()) {
						SkinUtils.setViewBackgroundDrawable(verificationButton, (ViewStyleHelper.isLargeScreen(getHostActivity()) ? R.drawable.bg_login_button_pad : R.drawable.bg_login_button));
					}
					verificationButton.setCustomEnable(false);
				}
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});

		registerCallback(129, new Callback() {
			@Override
			public void onMessage(int resultCode, Object arg1) {
				// Any result for request 129 closes this screen; the result code and argument are
				// ignored.
				onDialogClosed(resultCode, arg1);
			}
		});
		mobileEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ClickTracker.onFocusChange(v, hasFocus);

				// The hint is cleared while editing and restored on blur. The clear button shows
				// only while the field is focused and not empty.
				if (hasFocus){
					mobileEditText.setHint("");
					clearButton.setVisibility(TextUtils.isEmpty(mobileEditText.getText().toString()) ? View.INVISIBLE : View.VISIBLE);
				} else {
					clearButton.setVisibility(View.INVISIBLE);
					mobileEditText.setHint(SkinUtils.getString(R.string.description_qsrsjhm));
				}
			}
		});


		// Watches the decor view's layout so that rootLayout can react to the soft keyboard.
		layoutListener2 = new KeyboardScrollHelper(getHostActivity()).watchKeyboard(rootLayout,0,null);
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener2);

        // Plain prompts started through start hide skip and don't-remind; INVISIBLE keeps their
        // space in the layout.
        if (!login) {
            notTipTextView.setVisibility(View.INVISIBLE);
            skipButton.setVisibility(View.INVISIBLE);
        }

		userBackParent.setVisibility(View.VISIBLE);
		// Login flows show a close icon and plain prompts a back icon; both lead to goBack.
		SkinUtils.setImageResource(userBackImage, login?
				R.drawable.ls_icon_login_close: R.drawable.ls_icon_login_back);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (layoutListener2!=null){
			getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, ev)) {
				hideKeyboard(view.getWindowToken());
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
			// System back takes the same path as the back icon and skip, so a login flow is
			// continued instead of the screen just closing.
			goBack();
	}

	private void hideKeyboard(IBinder token) {
		if (token != null) {
			inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its window
	 * bounds. The comparisons are strict, so an edge counts as outside: with left 100 and width
	 * 200, x = 300 is outside.
	 */
	private boolean isTouchOutsideEditText(View view, MotionEvent event) {
		if (view != null && (view instanceof EditText)) {
			int[] editTextLocation = {0, 0};
			view.getLocationInWindow(editTextLocation);
			int left = editTextLocation[0];
			int top = editTextLocation[1];
			int bottom = top + view.getHeight();
			int right = left + view.getWidth();
			return !(event.getX() > left && event.getX()<right &&
					event.getY() > top && event.getY() < bottom);
		}
		return false;
	}

	private void requestVerificationCode(String mobile) {

		if (!IntentUtils.isValidPhoneNumber(mobile)) {
			ToastUtils.makeText(this, SkinUtils.getString(R.string.message_tst_input_correct_phone_num), 0).show();
			return;
		}

		// 如果还未到下一次次时间则直接输入上一次请求的验证码
		long lastUpdate = SessionInfo.getInstance().lastUpdate;
		// lastUpdate holds the earliest time a new code may be sent. For the same number before
		// that time, the code screen opens without a new SMS. E.g. a send at time T sets T + 60000
		// ms, so a second tap at T + 30 s reuses the earlier code.
		if (mobile.equals(SessionInfo.getInstance().label) && lastUpdate > System.currentTimeMillis()) {
			UserInputVerificationActivity.startBindPhone(activity, authResponse, userType, mobile, fromSwitchAccount, lastLoginInstId, isSkinEnabled(), BindMobileActivity::onVerifyReturn);
			return;
		}

		sendSmsCode(mobile, success -> {

			if (success) {
				// Only a successful send records the number, resets retryCount and starts the
				// 60-second wait; a failure leaves the earlier state untouched so the user can
				// retry.
				SessionInfo.getInstance().label = mobile;
				SessionInfo.getInstance().retryCount = 0;
				SessionInfo.getInstance().lastUpdate = System.currentTimeMillis() + 1000 * 60;
				UserInputVerificationActivity.startBindPhone(activity, authResponse, userType, mobile, fromSwitchAccount, lastLoginInstId, isSkinEnabled(), BindMobileActivity::onVerifyReturnAlt);
			}
		});
	}

	private void sendSmsCode(String mobile, BooleanFinishListener resultListener) {
		ServiceRegistry.userService.requestSmsCode(mobile, null, UserService.eSMSType.bind, new ResponseCallback<ServiceResponse>() {
			@Override
			public void onResult(ServiceResponse result, Exception e) {
				onSmsSent(resultListener, result, e);
			}
		});
	}

	private void onSmsSent(BooleanFinishListener resultListener, ServiceResponse result, Exception e) {

		// Shows any error through ErrorHandler and passes its boolean verdict to the listener,
		// which acts only on true.
		boolean success = ErrorHandler.handleErrorAndShow(activity, result, e, SkinUtils.getString(R.string.message_tst_send_verify_code), true);
		resultListener.onFinish(success);
	}

	private static void onVerifyReturn(int resultCode, Intent data) {

	}

	private static void onVerifyReturnAlt(int resultCode, Intent data) {

	}

	private void goBack() {
		// Without an AuthResponse there is no login to continue, so the screen just closes.
		if (authResponse == null) {
			finish();
			return;
		}

		// For types 1 to 3 this method does not finish the screen itself; closing is left to
		// LoginController or to the callbacks.
		if (userType == 1) {
			bindHelper.switchUser(authResponse, null, fromSwitchAccount, lastLoginInstId, (success, response) -> onSwitchResult(success, response));
		} else if (userType == 2) {
			bindHelper.loginToInst(authResponse, lastLoginInstId);
		} else if (userType == 3) {
			bindHelper.completeLogin(authResponse, true, success -> onSkipBindDone(success));
		} else {
			finish();
		}
	}

	private void onSkipBindDone(boolean success) {

		// Finishes here only after a failed login for a non-demo teacher in a business school with
		// the second flag on. finishFlow runs in every case.
		if (!success && FeatureFlags.getSecondFlag() && !AppBootstrap.isDemo() && AppBootstrap.userSession.isTeacher() && AppBootstrap.isBusinessSchool()) {
			finish();
		}
		bindHelper.finishFlow();
	}

	private void onRebindDone(boolean success) {

		bindHelper.finishFlow();
	}

	private void onSwitchResult(boolean success, AuthResponse authResponse1) {

		if (!success) {
			// After a failed switch, it retries with completeLogin, preferring the response from
			// the callback and falling back to the stored one.
			bindHelper.completeLogin(authResponse1 == null ? authResponse : authResponse1, true, rebound -> onRebindDone(rebound));
		}
	}

	private void onDialogClosed(int requestCode, Object arg1) {

		finish();
	}
}
