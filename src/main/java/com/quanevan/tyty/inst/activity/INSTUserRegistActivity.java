/*
 * Runs the self-registration screen. The user enters a real name, phone number, password and SMS
 * code, picks a campus, a major when needed, and a member or teacher role. initView wires every
 * widget and starts loadProfile, whose campus list fills courseOptions. The search box filters
 * those options through filterCourses into searchBinder, and tapping an option sets
 * selectedCourse, subjects and selectedInstId. The done button validates locally; then
 * verifyCodeAndRegister checks the SMS code and, only on success, submitRegistration registers and
 * hands the account to LoginController. Many branches depend on AppBootstrap.isQiPei(): when it is
 * true, the password field is hidden and the password is derived from the phone number.
 */
package com.quanevan.tyty.inst.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.AutonomouslyRegisterResponse;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.service.user.model.SCampus;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltCheckBox;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.KeyboardScrollHelper;
import com.quanevan.tyty.common.tools.PrivacyAgreementHelper;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.GetVerificationButton;
import com.quanevan.tyty.qpinst.activity.INSTUserRegistPortActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.coursemodel.CourseLabels;
import app.coursemodel.CourseOption;

import app.session.ListCallback;
import app.session.PagedLoader;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import ui.paging.ViewHolderBinder;

import app.util.ToastUtils;

/**
 * The selection state below (selectedCourse, selectedInstId, subjects, noCampuses, role) is
 * written by UI callbacks and the profile response, and read by validateInput and
 * submitRegistration.
 */
public class INSTUserRegistActivity extends BaseActivity {

    /**
     * Sent with the registration; it starts as member and changes only through selectMember and
     * selectTeacher.
     */
    protected eGroupRole role = eGroupRole.groupMember;
    /**
     * Set only in the isQiPei branch of loadProfile. It is true when the profile lists one campus
     * or none; then no campus has to be picked, and submitRegistration sends the profile id as the
     * institution id.
     */
    protected boolean noCampuses = false;
    /**
     * Campus list from the profile response. Each search option stores its position in this list
     * as a string in CourseLabels.description, so the order must stay as received.
     */
    private List<SCampus> campuses; //校区,院校
    /**
     * Majors of the currently selected campus; showHistoryPopup captures this list when it builds
     * its popup.
     */
    private List<SSubject> subjects;//专业

    // common ui element
    protected EditText nameEdit, passwordEdit, smsEdit, realNameEdit;
    protected GetVerificationButton verifyButton;
    protected ImageView eyeButton;
    protected ColorFiltButton doneButton;
    protected TextView registText;

    // layout
    protected View allMainView;
    /**
     * Keyboard-scroll listener from KeyboardScrollHelper, registered on the decor view's tree
     * observer; it is detached while the real-name field has focus, and again in onDestroy.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Records whether layoutListener is currently registered, so the focus handler never adds it a
     * second time.
     */
    boolean layoutListenerActive;

    // checkbox and agreement related
    protected View agreeLayout;
    protected ColorFiltCheckBox agreeCheckBox;
    protected TextView agreeText;
    /**
     * Created in onCreate before initView, because initView binds the agreement views to it;
     * released and nulled in onDestroy.
     */
    protected PrivacyAgreementHelper privacyHelper;

    // opens the landscape or the portrait registration page
    public static void launch(BaseActivity activity, String phone, boolean isLand) {
        // isLand true picks this class and false picks INSTUserRegistPortActivity. The phone extra
        // is read back in initView to prefill nameEdit; a null phone leaves the field empty.
        Class<?> cls = isLand ? INSTUserRegistActivity.class : INSTUserRegistPortActivity.class;
        Intent it = new Intent(activity, cls);
        it.putExtra("phone", phone);
        activity.startActivity(it);
    }

    @Override
    protected void resetState() {
        // Reloads the login controller's user configuration before the base class resets its own
        // state.
        LoginController.reloadUserConfig();
        super.resetState();
    }

    /**
     * Must run after setContentView and after privacyHelper exists. It looks up the widgets, wires
     * their listeners, sets up the search list and then starts the asynchronous profile load, so
     * every view that the profile callback touches has already been found.
     */
    protected void initView() {
        dividerView = findView2(R.id.view_span); //分割线
        agreeLayout = findView2(R.id.user_regsit_checkbox_layout);
        agreeCheckBox = (ColorFiltCheckBox) findView2(R.id.user_regsit_checkbox);
        agreeText = (TextView) findView2(R.id.user_regsit_checkbox_text);
        privacyHelper.bind(agreeLayout, agreeCheckBox, agreeText);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        searchClose = (ImageView) findView2(R.id.search_close_iv);
        allMainView = findView2(R.id.all_main);
        nameEdit = (EditText) findView2(R.id.user_regsit_name_et);
        passwordEdit = (EditText) findView2(R.id.user_regist_pwd_et);
        smsEdit = (EditText) findView2(R.id.user_regist_smscode_et);
        verifyButton = (GetVerificationButton) findView2(R.id.user_regist_get_code_btn);
        eyeButton = (ImageView) findView2(R.id.user_regist_visible_btn);
        doneButton = (ColorFiltButton) findView2(R.id.user_regsit_done_btn);
        searchLayout = (AutoRelativeLayout) findView2(R.id.rl_search);
        searchContainer = (AutoFrameLayout) findView2(R.id.search_container);
        memberLayout = (AutoLinearLayout) findView2(R.id.layout_member);
        teacherLayout = (AutoLinearLayout) findView2(R.id.layout_teacher);
        majorLayout = (AutoLinearLayout) findView2(R.id.layout_major);
        majorArrow = (ColorFiltImageView) findView2(R.id.select_major);
        majorText = (TextView) findView2(R.id.tv_major);
        teacherText = (TextView) findView2(R.id.user_teacher_tv);
        memberText = (TextView) findView2(R.id.user_member_tv);
        teacherIcon = (ImageView) findView2(R.id.user_teacher_iv);
        memberIcon = (ImageView) findView2(R.id.user_member_iv);
        realNameEdit = (EditText) findView2(R.id.user_regist_enter_realName_edit);
        // setFilters replaces any filters the layout declared and caps the real name at 20
        // characters; longer typed or pasted text is cut.
        InputFilter.LengthFilter nicknameLengthFilter = new InputFilter.LengthFilter(20);
        realNameEdit.setFilters(new InputFilter[]{nicknameLengthFilter});
        passwordLayout = (AutoRelativeLayout) findView2(R.id.layout_password);
        // The major picker starts hidden; loadProfile or a campus selection reveals it only when a
        // campus offers several majors.
        majorLayout.setVisibility(View.GONE);

        searchEdit = (EditText) findView2(R.id.search_btn);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke turns off pull-to-refresh and re-runs the loader, which calls
                // filterCourses with the new text; the clear icon shows only while the box holds
                // text.
                searchBinder.setRefreshEnabled(false);
                searchBinder.refresh();
                searchClose.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The hint asks for a business name when isQiPei and for a campus name otherwise, matching
        // the messages validateInput shows.
        searchEdit.setHint(SkinUtils.getString(AppBootstrap.isQiPei() ? R.string.description_input_business_name : R.string.description_enter_the_campus_name));
        // Creates searchBinder, which the watcher above uses. The binder reads courseOptions,
        // which stays empty until loadProfile's response arrives.
        setupSearchList();
        passwordLayout.setVisibility(AppBootstrap.isQiPei() ? View.GONE : View.VISIBLE); // no password field in the Qp version

        // Asynchronous: it shows a loading indicator, and when the response arrives it fills
        // courseOptions and campuses, and possibly selectedCourse, subjects and selectedInstId.
        loadProfile();

        registText = (TextView) findView2(R.id.regist_tv);
        registText.setVisibility(isRegistHidden() ? View.GONE : View.VISIBLE);

        // The scroll offset is 100 scaled units when the skin is enabled and 75 otherwise; the
        // returned listener is registered on the decor view right after, and layoutListenerActive
        // records that.
        layoutListener = new KeyboardScrollHelper(getHostActivity()).watchKeyboard(allMainView, AppBootstrap.appRuntime.dimenScaler.scaleX(isSkinEnabled() ? 100 : 75), null);
        layoutListenerActive = true;
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // 初始化并显示登录名
        final String phoneNum = getIntent().getStringExtra("phone");
        if (null != phoneNum) {
            nameEdit.setText(phoneNum);
        }

        // switch to control the password visibility
        eyeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger release but returns true for every event, so this handler
                // consumes the whole touch and no separate click reaches the view.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Toggles between the visible-password and masked-password input types; any
                    // current type other than the visible one switches to visible.
                    if (passwordEdit.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    } else {
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                    // The selected state and the icon flip on each release independently of the
                    // input type; they stay in step only while this handler is the sole place that
                    // changes either.
                    if (eyeButton.isSelected()) {
                        eyeButton.setSelected(false);
                        setSkinBackground(eyeButton, R.drawable.icon_login_eye_close);
                    } else {
                        eyeButton.setSelected(true);
                        setSkinBackground(eyeButton, R.drawable.icon_login_eye_open);
                    }
                    // Changing the input type can move the caret, so it is put back at the end of
                    // the text.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                return true;
            }
        });
        realNameEdit.setOnFocusChangeListener((v, hasFocus) -> {
            ClickTracker.onFocusChange(v, hasFocus);
            // While the real-name field has focus the keyboard-scroll listener is detached. When
            // focus leaves, it is re-attached only if it is not already active, which keeps a
            // single registration.
            if (hasFocus) {
                layoutListenerActive = false;
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else if (!layoutListenerActive) {
                layoutListenerActive = true;
                getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye toggle appears once the password has text and hides again when the field
                // is emptied.
                if (s.length() > 0) {
                    eyeButton.setVisibility(View.VISIBLE);
                } else {
                    eyeButton.setVisibility(View.GONE);
                }
            }
        });

        // response for the button to acquire verification code
        verifyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The phone is checked before any request; on invalid input a toast shows and no
                // code is requested, so the countdown does not start.
                if (!AppUtils.isValidPhoneNumber(AppUtils.getTextOrNull(nameEdit))) {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }

                requestSmsCode(AppUtils.getTextOrNull(nameEdit));
            }
        });


        if (AppBootstrap.isQiPei()) {
            SkinUtils.setText(doneButton, R.string.button_q_ding_confirm);
        } else {
            SkinUtils.setText(doneButton, R.string.button_regist);
        }
        // Checks run in this order and stop at the first failure, each with its own toast:
        // agreement, real name, phone format, password (skipped when isQiPei because it is
        // derived), SMS code, then campus and major selection in validateInput.
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // abort if privacy agreement not confirmed
                if (privacyHelper.interceptIfNotAgreed(doneButton)) return;

                // make sure name is not empty
                if (TextUtils.isEmpty(realNameEdit.getText())) {
                    showLongToast(SkinUtils.getString(R.string.description_qsrndzsxm));
                    return;
                }

                // validate phone number, if it isn't phone number.
                if (!AppUtils.isValidPhoneNumber(AppUtils.getTextOrNull(nameEdit))) {
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_correct_phone_num), Toast.LENGTH_SHORT).show();
                    return;
                }

                // make sure password is not empty
                if (!AppBootstrap.isQiPei() && TextUtils.isEmpty(passwordEdit.getText())) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_please_enter_password));
                    return;
                }

                // make sure sms code is not empty
                if (TextUtils.isEmpty(AppUtils.getTextOrNull(smsEdit))) {
                    showLongToast(SkinUtils.getString(R.string.message_tst_please_enter_verification_code));
                    return;
                }

                //输入校验
                if (validateInput()) {
                    // Starts the two-step server flow; one loading indicator stays up across both
                    // requests.
                    verifyCodeAndRegister();
                }
            }
        });

        // Both back controls just finish the screen without saving anything.
        findView2(R.id.user_regist_back_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        findView2(R.id.user_back_parent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });
        registText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Opens the app's entry activity for the current skin mode and waits for its
                // result.
                Intent intent = new Intent(getHostActivity(), AppBootstrap.appHelper.getEntryActivity(isSkinEnabled()));
                // The first value the callback delivers is what onRegistReturn compares with
                // RESULT_OK; any other value leaves this screen open.
                getHostActivity().startActivityWithCallback(intent, (requestCode, resultIntent) -> onRegistReturn(requestCode, resultIntent));
            }

            private void onRegistReturn(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
            }
        });

        // Role choice changes only styling and the role field; nothing is sent until registration.
        memberLayout.setOnClickListener(this::selectMember);
        teacherLayout.setOnClickListener(this::selectTeacher);

        majorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Opens or toggles the major popup. The keyboard is hidden only when the arrow is
                // attached to a window, since a null token identifies none.
                showHistoryPopup(getHostActivity(), majorArrow, majorLayout);
                if (majorArrow.getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(majorArrow.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });


    }

    /**
     * True exactly when AppBootstrap.isRegistEntryHidden() is true; initView then hides the
     * register link.
     */
    private boolean isRegistHidden() {
        if (AppBootstrap.isRegistEntryHidden()) {
            return true;
        }
        return false;
    }


    /**
     * Logs an add_account_action event and stores the new account through LoginController, using
     * the same password that submitRegistration sent.
     */
    protected void onRegisterSuccess() {
        LoginController controller = new LoginController(getHostActivity());
        controller.logEvent("", "add_account_action");

        if (AppBootstrap.isQiPei()) {
            // substring(5, 11) takes the six characters at indices 5 through 10. For 12345678901
            // that is 678901. The phone must have at least 11 characters, or substring throws.
            controller.addAccount(AppUtils.getTextOrNull(nameEdit), AppUtils.getTextOrNull(nameEdit).substring(5, 11));
        } else {
            controller.addAccount(AppUtils.getTextOrNull(nameEdit), AppUtils.getTextOrNull(passwordEdit));
        }
    }

    /**
     * Called from verifyCodeAndRegister once the SMS code checks out, with the loading indicator
     * still showing; this method's callback dismisses it.
     */
    protected void submitRegistration() {
        // A missing real-name field yields an empty name rather than null.
        String realName = realNameEdit != null ? AppUtils.getTextOrNull(realNameEdit) : "";
        String phone = AppUtils.getTextOrNull(nameEdit);
        // the Qp version derives the password from the account
        String password = AppBootstrap.isQiPei() ? (AppUtils.getTextOrNull(nameEdit).substring(5, 11)) : AppUtils.getTextOrNull(passwordEdit);
        // Outside isQiPei this is the chosen major id, or the campus instId when the campus lists
        // no majors. In isQiPei it becomes the profile id when noCampuses, otherwise the selected
        // campus's instId from CourseLabels.name.
        String instId = selectedInstId;
        if (AppBootstrap.isQiPei()) {
            if (noCampuses) {
                instId = AppBootstrap.userSession.profile.id;
            } else {
                instId = selectedCourse != null ? selectedCourse.name : null;
            }
        }

        // Sends the collected fields and role together with the fixed values 0, eTimeType.end and
        // null.
        ServiceRegistry.centerService.registerAutonomously(realName, phone, password, instId, 0, role, eTimeType.end, null,
                new ResponseCallback<AutonomouslyRegisterResponse>() {

                    private void onConfirmClick(final AutonomouslyRegisterResponse response, View v) {
                        // Closing the dialog finishes the screen unless the response code is -2,
                        // in which case the user stays on the form.
                        if (response.code != -2) {
                            finish();
                        }
                    }

                    @Override
                    public void onResult(AutonomouslyRegisterResponse response1, Exception e) {
                        dismissLoading();
                        // On success the account is stored through onRegisterSuccess. On failure
                        // with a response body, the server message is shown in a centred dialog.
                        // With no response nothing more happens here beyond
                        // ErrorHandler.handleResponse.
                        if (ErrorHandler.handleResponse(getHostActivity(), response1, e, SkinUtils.getString(R.string.message_tst_register), false, false)) {
                            onRegisterSuccess();
                        } else if (response1 != null) {
                            MessageDialog messageDialog = new MessageDialog(getHostActivity());
                            messageDialog.setMessage(response1.message);
                            messageDialog.setMessageGravity(Gravity.CENTER);
                            messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), v -> onConfirmClick(response1, v));
                            messageDialog.show();
                        }
                    }
                });
    }

    /**
     * Shows loading and checks the phone and SMS code with the app channel. Only on success does
     * it continue to submitRegistration; on failure it dismisses the indicator itself, because
     * submitRegistration will not run.
     */
    protected void verifyCodeAndRegister() {
        showLoadingOnUi();
        // first verify the sms code
        ServiceRegistry.userService.checkSmsCode(AppUtils.getTextOrNull(nameEdit), AppUtils.getTextOrNull(smsEdit), AppGlobals.app.appInfo.channel,
                new ResponseCallback<ServiceResponse>() {

                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.description_yzmxy), false, true)) {
                            submitRegistration();
                        } else {
                            dismissLoading();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // use different layout file
        setContentView(getLayoutRes());

        // privacyHelper must exist before initView binds the agreement views to it.
        privacyHelper = new PrivacyAgreementHelper(getHostActivity());
        initView();

        // Obtained after initView; it is used only from click handlers, which run later.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the keyboard listener whether or not it is currently registered; removing an
        // absent listener from a ViewTreeObserver has no effect.
        if (layoutListener != null) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (privacyHelper != null) {
            privacyHelper.release();
        }
        privacyHelper = null;
    }

    /**
     * Subclasses can override this to supply another layout; initView casts and uses every id it
     * looks up, so the layout must provide them all.
     */
    protected int getLayoutRes() {
        return R.layout.activity_inst_user_regist;
    }

    protected AutoRelativeLayout searchLayout;
    protected AutoLinearLayout teacherLayout, memberLayout, majorLayout;
    protected TextView memberText, teacherText, majorText;
    protected ImageView teacherIcon, memberIcon;
    private AutoFrameLayout searchContainer;
    private RecyclerView recyclerView;
    private ImageView searchClose;
    /**
     * Binds the filtered campus options to the inline search list; built once in setupSearchList.
     */
    private RecyclerViewBinder<CourseOption, SubjectHolder> searchBinder;
    private ColorFiltImageView majorArrow;
    /**
     * Selected campus: name holds its instId and description its index into campuses as a string;
     * null until one is chosen.
     */
    protected CourseLabels selectedCourse;  //选中院校
    private InputMethodManager inputMethodManager;
    /**
     * Lazily built major popup. It is reset to null whenever a campus is picked, so the next
     * opening rebuilds it with that campus's majors.
     */
    private PopupWindow historyPopup;
    protected AutoRelativeLayout passwordLayout;
    private EditText searchEdit;
    /**
     * All campus options built from the profile. loadProfile appends to it, and filterCourses
     * writes match positions into its entries.
     */
    private List<CourseOption> courseOptions = new ArrayList<>();
    private View dividerView;
    /**
     * Required outside isQiPei: the chosen major's instId, or the campus instId when the campus
     * lists no majors.
     */
    private String selectedInstId; //专业id


    /**
     * Row used for both campus search results and majors. The flag picks the landscape or portrait
     * cell layout, and both call sites pass isLargeScreen.
     */
    class SubjectHolder extends ViewHolderBase {
        public final TextView nameText;

        public SubjectHolder(ViewGroup parent, int viewType, boolean landscape) {
            super(landscape ? R.layout.cell_subject_item : R.layout.cell_subject_item_port, parent, viewType);

            nameText = (TextView) findView4(R.id.tv_username);
        }
    }

    /**
     * true hides the major picker and gives search the whole row; false shows both. With the skin
     * enabled, widths are set explicitly: 500 scaled units for search alone, or 276 for search
     * plus 214 for the major picker with the divider shown. -1 and -2 are MATCH_PARENT and
     * WRAP_CONTENT. Without the skin only visibility changes.
     */
    private void applyMajorLayout(boolean ifCampusHidden) {
        if (isSkinEnabled()) {
            if (ifCampusHidden) {
                AutoLinearLayout.LayoutParams searchParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(500), -1);
                searchLayout.setLayoutParams(searchParams);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(500), -2);
                recyclerView.setLayoutParams(containerParams);
                if (dividerView != null) {
                    dividerView.setVisibility(View.GONE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                majorLayout.setVisibility(View.GONE);
            } else {
                AutoLinearLayout.LayoutParams searchParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(276), -1);
                searchLayout.setLayoutParams(searchParams);
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(276), -2);
                recyclerView.setLayoutParams(containerParams);
                AutoLinearLayout.LayoutParams majorParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(214), -1);
                majorLayout.setLayoutParams(majorParams);
                if (dividerView != null) {
                    dividerView.setVisibility(View.VISIBLE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                majorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (ifCampusHidden) {
                searchLayout.setVisibility(View.VISIBLE);
                majorLayout.setVisibility(View.GONE);
            } else {
                searchLayout.setVisibility(View.VISIBLE);
                majorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false after showing one toast. In isQiPei a campus is required unless noCampuses;
     * otherwise both a campus and a major id are required.
     */
    private boolean validateInput() {
        if (AppBootstrap.isQiPei()) {
            if (!noCampuses && selectedCourse == null) {
                // The message separates a typed name that was never picked from the list from an
                // empty box.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    showLongToast(SkinUtils.getString(R.string.description_input_business_name_notfound));
                } else {
                    showLongToast(SkinUtils.getString(R.string.description_input_business_name));
                }
                return false;
            }
        } else {
            if (selectedCourse == null) {
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    showLongToast(SkinUtils.getString(R.string.description_sydxqbcz));
                } else {
                    showLongToast(SkinUtils.getString(R.string.description_enter_the_campus_name));
                }
                return false;
            }
            if (selectedInstId == null) {
                showLongToast(SkinUtils.getString(R.string.description_enter_select_a_major));
                return false;
            }
        }
        return true;
    }

    /**
     * Case-insensitive substring search over courseOptions. For example, the query " AB " becomes
     * "ab"; the title "Cab Lab" lowercases to "cab lab", indexOf gives 1, so minCount is 1 and
     * maxCount 2, and bindHolder highlights from there.
     */
    private List<CourseOption> filterCourses() { //过滤数据
        List<CourseOption> titles = new ArrayList<>();
        String select = searchEdit.getText().toString().toLowerCase().trim();
        if (TextUtils.isEmpty(select)) {
            for (CourseOption option : courseOptions) {
                option.minCount = 0;
                option.maxCount = 0;
            }
            // An empty query returns courseOptions itself, not a copy, with every highlight reset
            // to 0 and 0.
            titles = courseOptions;
        } else {
            for (int i = 0; i < courseOptions.size(); i++) {
                int index = courseOptions.get(i).title.toLowerCase().indexOf(select);
                if (-1 != index) {
                    courseOptions.get(i).minCount = index;
                    courseOptions.get(i).maxCount = select.length();
                    // At most five matches are returned, in list order; later matches still get
                    // their highlight range set but are left out.
                    if (titles.size() < 5) {
                        titles.add(courseOptions.get(i));
                    }
                } else {
                    courseOptions.get(i).minCount = 0;
                    courseOptions.get(i).maxCount = 0;
                }
            }
        }
        // The dropdown shows only for a non-empty query with at least one match. Otherwise it and
        // the major picker are hidden, so an empty box shows no list even though every option was
        // returned.
        if (titles.size() > 0 && !TextUtils.isEmpty(select)) {
            searchContainer.setVisibility(View.VISIBLE);
        } else {
            majorLayout.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
        }
        return titles;
    }

    private void setupSearchList() {  //初始加载数据
        if (searchBinder == null) {
            // The binder is created once; setup and the clear-button listener are applied on each
            // call.
            searchBinder = new RecyclerViewBinder<>(getHostActivity(), recyclerView, null, View.SCROLLBARS_INSIDE_OVERLAY, 1);
        }
        searchBinder.setup(new PagedLoader<CourseOption>() {
            @Override
            public void loadPage(int pageIndex, int pageSize, ListCallback<CourseOption> callback) {
                // Page index and size are ignored; every load returns the whole filtered list as
                // one page.
                callback.onDataLoaded(filterCourses(), null);
            }
        }, new ViewHolderBinder<CourseOption, SubjectHolder>() {
            @Override
            public void bindHolder(SubjectHolder viewHolder, int index, final CourseOption option) {
                int minIndex = option.minCount;
                int maxIndex = option.maxCount;
                SpanHelper helper = new SpanHelper();
                // Passes the stored match start and query length to SpanHelper; both are 0 when
                // the title did not match.
                SpannableString ss = helper.sizeAndColorRange(option.title, minIndex, maxIndex, SkinUtils.getColor(R.color.ls_color_theme), ViewStyleHelper.getScaledDimen(getHostActivity(), isSkinEnabled() ? R.dimen.font_text_px_20 : R.dimen.font_text_px_32));
                viewHolder.nameText.setText(ss);
                viewHolder.nameText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        selectedCourse = (CourseLabels) option.data;
                        // Picking a campus clears any earlier major and drops the popup, so it is
                        // rebuilt with this campus's majors.
                        selectedInstId = null;
                        historyPopup = null;

                        if (!AppBootstrap.isQiPei()) { // load the majors of the selected campus
                            // description holds the campus index as a string, so "2" maps back to
                            // campuses.get(2).
                            subjects = campuses.get(Integer.parseInt(selectedCourse.description)).courses;
                            // 仅一个专业，选中
                            if (subjects != null && subjects.size() > 0) {
                                // With one major it is selected automatically and the picker is
                                // hidden; with several the picker is shown for a choice; with
                                // none, the campus instId becomes selectedInstId.
                                if (subjects.size() == 1) {
                                    selectedInstId = subjects.get(0).instId;
                                    applyMajorLayout(true);
                                } else {
                                    applyMajorLayout(false);
                                }
                            } else {
                                selectedInstId = selectedCourse.name;
                                majorLayout.setVisibility(View.GONE);
                            }

                        }
                        // Setting the text fires the search watcher, which refreshes the list
                        // against the full title. The container is hidden after that, and the
                        // keyboard is hidden only when the box has a window token.
                        searchEdit.setText(option.title);
                        searchEdit.clearFocus();
                        if (searchEdit.getWindowToken() != null) {
                            inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        searchContainer.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public SubjectHolder createHolder(ViewGroup parent, int viewType) {
                return new SubjectHolder(parent, viewType, ViewStyleHelper.isLargeScreen(getHostActivity()));
            }
        }, RecyclerView.NO_POSITION);
        searchClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Clearing the text re-runs the filter with an empty query; the major label,
                // layout and both selections are then reset.
                searchEdit.setText("");
                majorText.setText("");
                applyMajorLayout(true);
                selectedCourse = null;
                selectedInstId = null;
            }
        });
    }

    /**
     * Shows loading, fetches the current user's profile, and turns its campuses into search
     * options. When there is exactly one campus, or exactly one major, the code pre-selects it so
     * the user need not pick it.
     */
    private void loadProfile() { //加载校区和专业
        showLoadingOnUi();
        ServiceRegistry.userService.getMyProfile(AppBootstrap.userSession.profile.id, new ResponseCallback<MyProfileResponse>() {
            @Override
            public void onResult(MyProfileResponse response, Exception e) {
                dismissLoading();
                if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, "", false)) {
                    campuses = response.schoolsAndCourses;
                    if (AppBootstrap.isQiPei()) {
                        // In isQiPei, search appears only with more than one campus; otherwise
                        // noCampuses is set and both search widgets are hidden.
                        if (campuses != null && campuses.size() > 1) {
                            List<CourseOption> options = new ArrayList<>();
                            for (int i = 0; i < campuses.size(); i++) {
                                CourseOption titleOption = new CourseOption();
                                CourseLabels label = new CourseLabels();
                                label.name = campuses.get(i).instId;
                                // The index is stored as a string and parsed back when an option
                                // is tapped.
                                label.description = String.valueOf(i);
                                titleOption.title = campuses.get(i).title;
                                titleOption.data = label;
                                options.add(titleOption);
                            }
                            courseOptions.addAll(options);
                            searchLayout.setVisibility(View.VISIBLE);
                            searchContainer.setVisibility(View.VISIBLE);
                            noCampuses = false;
                        } else {
                            noCampuses = true;
                            searchContainer.setVisibility(View.GONE);
                            searchLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (campuses != null && campuses.size() > 0) {
                            // 仅一个学校，选中
                            if (campuses.size() == 1) {
                                CourseLabels label = new CourseLabels();
                                label.name = campuses.get(0).instId;
                                label.description = String.valueOf(0);
                                selectedCourse = label;
                                subjects = campuses.get(0).courses;
                                // 仅一个专业，选中
                                if (subjects != null && subjects.size() > 0) {
                                    // One major is selected outright. With several, the picker is
                                    // shown at 500 scaled units when the skin is enabled, and the
                                    // divider is hidden.
                                    if (subjects != null && subjects.size() == 1) {
                                        selectedInstId = subjects.get(0).instId;
                                        majorLayout.setVisibility(View.GONE);
                                    } else {
                                        if (isSkinEnabled()) {
                                            AutoLinearLayout.LayoutParams majorParams = new AutoLinearLayout.LayoutParams(AppBootstrap.appRuntime.dimenScaler.scaleX(500), -1);
                                            majorLayout.setLayoutParams(majorParams);
                                        }
                                        if (dividerView != null) {
                                            dividerView.setVisibility(View.GONE);
                                        }
                                        majorLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                majorLayout.setVisibility(View.GONE);
                            }
                            // The search row is shown only when there are several campuses.
                            searchLayout.setVisibility(campuses.size() > 1 ? View.VISIBLE : View.GONE);
                            // When the single campus has exactly one major everything is already
                            // chosen, so no search options are built and the method returns early.
                            if (subjects != null && subjects.size() == 1) {
                                return;
                            }
                            List<CourseOption> options = new ArrayList<>();
                            for (int i = 0; i < campuses.size(); i++) {
                                CourseOption titleOption = new CourseOption();
                                CourseLabels label = new CourseLabels();
                                label.name = campuses.get(i).instId;
                                label.description = String.valueOf(i);
                                titleOption.title = campuses.get(i).title;
                                titleOption.data = label;
                                options.add(titleOption);
                            }
                            // Appended to courseOptions, not replacing it; the container is shown
                            // so the options are visible.
                            courseOptions.addAll(options);
                            searchContainer.setVisibility(View.VISIBLE);
                        } else {
                            searchLayout.setVisibility(View.GONE);
                            searchContainer.setVisibility(View.GONE);
                            majorLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // On an error response every picker is hidden; selectedCourse stays null, so
                    // validateInput will refuse to submit.
                    searchLayout.setVisibility(View.GONE);
                    majorLayout.setVisibility(View.GONE);
                    searchContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * On success, starts the button's countdown of 60 only if the activity is still alive; on
     * failure, resets the button so another request can be made.
     */
    private void requestSmsCode(String account) {
        // request a verification code for the phone
        ServiceRegistry.userService.sendSmsCode(account, null, UserService.eSMSType.register,
                new ResponseCallback<ServiceResponse>() {

                    @Override
                    public void onResult(ServiceResponse response, Exception e) {
                        if (ErrorHandler.handleErrorAndShow(getHostActivity(), response, e, SkinUtils.getString(R.string.tst_q_qiu), true)) {
                            if (isActivityAlive()) {
                                verifyButton.startCountdown(60);
                            }
                        } else {
                            verifyButton.reset();
                        }
                    }
                });
    }

    // shows the major list popup below the given anchor and rotates the arrow
    public void showHistoryPopup(final BaseActivity activity, final View arrow, final View parent) {
        // The first call builds the popup around the current subjects; later calls only toggle it
        // until historyPopup is reset.
        if (historyPopup == null) {
            arrow.setRotation(0);
            historyPopup = new PopupWindow(activity);
            View popupView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_login_history_users, null, false);
            RecyclerView listView = (RecyclerView) popupView.findViewById(R.id.rv_history_users);
            // Captures the current subjects; later changes to the field reach the popup only after
            // it is rebuilt.
            final List subjects = this.subjects;
            RecyclerViewBinder binder = new RecyclerViewBinder<>(activity, listView, null, View.SCROLLBARS_INSIDE_OVERLAY, 1);
            binder.setRefreshEnabled(false);
            binder.setup(new PagedLoader<SSubject>() {
                @Override
                public void loadPage(int pageIndex, int pageSize, ListCallback<SSubject> callback) {
                    callback.onDataLoaded(subjects, null);
                }
            }, new ViewHolderBinder<SSubject, SubjectHolder>() {

                @Override
                public void bindHolder(SubjectHolder viewHolder, int index, final SSubject subject) {
                    viewHolder.nameText.setText(subject.courseName);
                    viewHolder.nameText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            majorText.setText(subject.courseName);
                            // Choosing a major records its instId for submission and closes the
                            // popup, which runs the dismiss animation.
                            selectedInstId = subject.instId;
                            historyPopup.dismiss();
                        }
                    });
                }

                @Override
                public SubjectHolder createHolder(ViewGroup parent, int viewType) {
                    return new SubjectHolder(parent, viewType, ViewStyleHelper.isLargeScreen(activity));
                }
            }, RecyclerView.NO_POSITION);
            binder.refresh();
            historyPopup.setContentView(popupView);
            // Width is the anchor's width plus 20 scaled units, or plus nothing when isProduct17;
            // a height of -2 wraps the content.
            int padding = AppBootstrap.isProduct17() ? 0 : AppBootstrap.appRuntime.dimenScaler.scaleX(20);
            historyPopup.setWidth(parent.getWidth() + padding);
            historyPopup.setHeight(-2);
            historyPopup.setOutsideTouchable(true);
            historyPopup.setTouchable(true);
            historyPopup.setFocusable(true);
            historyPopup.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));
            historyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal rotates the arrow from 180 to 360 degrees over 200 ms and snaps it
                    // to 0 at the end, the same orientation, so the next opening starts from 0.
                    ValueAnimator animator = ValueAnimator.ofInt(180, 360);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            arrow.setRotation(value);
                            if (value == 360) {
                                arrow.setRotation(0f);
                            }
                        }
                    });
                    animator.setDuration(200);
                    animator.start();
                }
            });
            // Opening rotates the arrow from 0 to 180 degrees over 200 ms; the popup drops 10
            // scaled units to the left of the anchor.
            ValueAnimator animator = ValueAnimator.ofInt(0, 180);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    arrow.setRotation(value);
                }
            });
            animator.setDuration(200);
            animator.start();
            historyPopup.showAsDropDown(parent, -AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);
        } else {
            // Later calls toggle the popup: dismiss it if it is showing, otherwise animate and
            // show it again. This branch uses the majorArrow and majorLayout fields instead of the
            // arguments; the major row's click handler passes those same views.
            if (historyPopup.isShowing()) {
                historyPopup.dismiss();
            } else {
                ValueAnimator animator = ValueAnimator.ofInt(0, 180);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        majorArrow.setRotation(value);
                    }
                });
                animator.setDuration(200);
                animator.start();
                historyPopup.showAsDropDown(majorLayout, -AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);
            }
        }
    }

    // select the member role
    private void selectMember(View view) {
        ClickTracker.onClick(view);
        memberText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        memberIcon.setImageResource(R.drawable.icon_member_selected_portrait);
        teacherText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        teacherIcon.setImageResource(R.drawable.icon_headmaster_unselect_portrait);
        memberLayout.setBackground(SkinUtils.getDrawable(R.drawable.ls_qp_shape_stroke_theme_radius_30));
        teacherLayout.setBackground(null);
        // This role is what submitRegistration sends; the styling marks member as chosen.
        role = eGroupRole.groupMember;
    }

    // select the teacher role
    private void selectTeacher(View view) {
        ClickTracker.onClick(view);
        memberText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
        memberIcon.setImageResource(R.drawable.icon_member_unselect_portrait);
        teacherText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        teacherIcon.setImageResource(R.drawable.icon_headmaster_selected_portrait);
        teacherLayout.setBackground(SkinUtils.getDrawable(R.drawable.ls_qp_shape_stroke_theme_radius_30));
        memberLayout.setBackground(null);
        // The teacher role is what submitRegistration sends after this tap; the styling mirrors
        // selectMember.
        role = eGroupRole.groupTeacher;
    }

}
