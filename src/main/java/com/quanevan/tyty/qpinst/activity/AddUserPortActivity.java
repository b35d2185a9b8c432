/*
 * Builds the screen for adding members to the current department. It offers a self-registration
 * section, a department invite code that can be shared, copied or regenerated, a management-site
 * address to copy, and a button that opens the add-member form. onCreate sets the layout and
 * header, then calls initView, which finds the views, wires the clicks and sends the first code
 * request. The load and reset requests both go through bannerService with the current department
 * id. Each lands in a callback that writes the returned code into classSnText and closes the
 * loading indicator, and ossUrl is computed once in initView and read later by copyUrl.
 */
package com.quanevan.tyty.qpinst.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.RegCodeResponse;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.ui.organizationSchema.AddUserInfoActivityNew_V;

import dialog.MessageDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.SpanHelper;

import app.util.ToastUtils;

import ui.header.HeaderBarTitle;

/**
 * Taps on the share, copy, add and share-app buttons go through the single onClick below, while
 * the refresh and long-press handlers use lambdas.
 */
public class AddUserPortActivity extends ViewBaseActivity implements View.OnClickListener {

    private TextView        shareBtn;
    private TextView        shareAppBtn;
    private TextView        copyOssBtn;
    private TextView        registerTitle;
    private TextView        phoneTitle;
    private TextView        codeTitle;
    private TextView        ossTitle;
    private TextView        ossUrlText;
    /**
     * Management-site address shown in ossUrlText and copied by copyUrl; it stays null until
     * initView runs.
     */
    private String          ossUrl;
    private TextView        refreshSnButton;
    private TextView        classSnText;
    private LinearLayout    codeLayout;
    private View            registerLayout;
    private TextView        addUserByMobileBtn;

    /**
     * Closes this screen whenever the base class calls onDismiss2.
     */
    @Override
    public void onDismiss2() {
        this.finish();
    }

    /**
     * Starts the screen with a bare intent, because everything it needs is read from AppBootstrap
     * state rather than from extras.
     */
    public static void start(BaseActivity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, AddUserPortActivity.class));
    }

    private void initView() {

        shareBtn = (TextView) findView2(R.id.share_btn);
        shareAppBtn = (TextView) findView2(R.id.share_app_btn);
        registerLayout = findView2(R.id.register_layout);
        copyOssBtn = (TextView) findView2(R.id.copy_oss_btn);
        addUserByMobileBtn = (TextView) findView2(R.id.addUserByMobile);
        registerTitle = (TextView) findView2(R.id.register_title);
        phoneTitle = (TextView) findView2(R.id.phone_title_tv);
        codeTitle = (TextView) findView2(R.id.code_title_tv);
        ossTitle = (TextView) findView2(R.id.oss_title_tv);
        ossUrlText = (TextView) findView2(R.id.oss_url_tv);
        refreshSnButton = (TextView) findViewById(R.id.dialog_class_sn_refresh_tv);
        classSnText = (TextView) findViewById(R.id.dialog_class_sn_tv);
        codeLayout = (LinearLayout) findViewById(R.id.code_layout);


        // The self-registration block is shown only when the institution's extended config enables
        // open registration; otherwise it is set to GONE and takes no space.
        registerLayout.setVisibility(AppBootstrap.userSession.institution.instExtendConfig.hasOpenRegistration ? View.VISIBLE : View.GONE);  //self register
        MyProfile myProfile = AppBootstrap.userSession.profile;
        // A missing profile also hides the invite-code block, but the code request below is still
        // sent.
        if (myProfile == null || myProfile.tokenType == eTokenType.username2) { //其他登录方式不展示
            codeLayout.setVisibility(View.GONE);
        }

        shareAppBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        copyOssBtn.setOnClickListener(this);
        addUserByMobileBtn.setOnClickListener(this);
        findView2(R.id.add_btn).setOnClickListener(this);

        // Each title is the first string with every occurrence of the second string painted in the
        // green skin colour.
        SpannableString registerTitleSpannableString = SpanHelper.colorAllOccurrences(SkinUtils.getString(R.string.title_self_register_add), SkinUtils.getColor(R.color.ls_new_color_green), SkinUtils.getString(R.string.button_self_register));
        registerTitle.setText(registerTitleSpannableString);

        SpannableString phoneSpan = SpanHelper.colorAllOccurrences(SkinUtils.getString(R.string.description_bxyssfssjhzjtj), SkinUtils.getColor(R.color.ls_new_color_green), SkinUtils.getString(R.string.description_sjh));
        phoneTitle.setText(phoneSpan);

        SpannableString codeSpan = SpanHelper.colorAllOccurrences(SkinUtils.getString(R.string.description_fxyqmjr), SkinUtils.getColor(R.color.ls_new_color_green), SkinUtils.getString(R.string.description_l_jie));
        codeTitle.setText(codeSpan);

        SpannableString ossSpan = SpanHelper.colorAllOccurrences(SkinUtils.getString(R.string.description_tgglhtyjdrsycy), SkinUtils.getColor(R.color.ls_new_color_green), SkinUtils.getString(R.string.description_glht));
        ossTitle.setText(ossSpan);

        // Keeps the domain up to and including the first "com" match, so a domain such as
        // "x.y.com/z" is shown as ": x.y.com".
        ossUrl = substringBefore(AppGlobals.serviceUrls.OssBaseDomain,"com");
        ossUrlText.setText(String.format(": %s",ossUrl));

        // Regeneration needs confirmation through a dialog and is never sent directly from the
        // tap.
        refreshSnButton.setOnClickListener(view -> showRegenerateDialog(view));

        // The loading indicator shown inside loadRegCode is closed by onRegCodeLoaded on both
        // success and failure.
        loadRegCode();
        classSnText.setOnLongClickListener(view -> onCopySnLongClick(view));
    }



    /**
     * Returns the index just past the first regex match, or input.length() when nothing matches.
     * Example: ("a.com/x", "com") gives 5.
     */
    public  int indexAfter(String input, String pattern) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(input);
        if(m.find()){
            return m.end();
        }
        return input.length();
    }

    /**
     * The returned prefix includes the match itself, because indexAfter returns the end of the
     * match: ("a.com/x", "com") gives "a.com", and with no match the whole input comes back. The
     * pattern is a regex, so characters such as "." are not literal.
     */
    public String substringBefore(String input, String pattern){
        return input.substring(0, indexAfter(input, pattern));
    }

    private void showRegenerateDialog(View v) {

        ClickTracker.onClick(v);
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitle(com.quanevan.tyty.common.R.string.title_t_shi);
        dialog.setMessageRes(com.quanevan.tyty.common.R.string.message_dig_after_regeneration_system_create_department_code_old_will_expire);
        // Cancel only dismisses the dialog, while the confirm button calls resetRegCode to request
        // a new code from the server.
        dialog.addPositiveButton(SkinUtils.getString(com.quanevan.tyty.common.R.string.button_q_xiao), v1 -> dialog.dismiss());
        dialog.addButtonRes(R.string.button_q_ding, v1 -> resetRegCode());
        dialog.show();
    }


    private void loadRegCode() {

        showLoadingOnUi();

        // Each request targets AppBootstrap.currentDepartment, so that department must be set
        // before this screen opens.
        ServiceRegistry.bannerService.getRegCode(AppBootstrap.currentDepartment.id, (result, ex) -> onRegCodeLoaded(result, ex));
    }

    private void onRegCodeLoaded(RegCodeResponse result, Exception ex) {

        // The returned code is written only when the error handler accepts the result, and the
        // null check skips the write if the view was not found.
        if (ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(com.quanevan.tyty.common.R.string.description_hqsj))) {

            if (classSnText != null) {
                classSnText.setText(result.regCode.code);
            }
        }

        // Runs on both paths, so a failed request still clears the loading state.
        dismissLoading();
    }

    /**
     * Copies the displayed code as plain text. Returning false leaves the long press unconsumed,
     * so the view's other long-click handling can still run.
     */
    private boolean onCopySnLongClick(View view) {
        ClipboardManager clipboard = (ClipboardManager) getHostActivity()
                .getSystemService(getHostActivity().CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("Label", classSnText.getText());
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            showLongToast(SkinUtils.getString(R.string.message_tst_copy_success));
        }
        return false;
    }

    /**
     * Follows the same flow as loadRegCode but calls the reset endpoint; the new code and a
     * success toast come back through onRegCodeReset.
     */
    private void resetRegCode() {

        showLoadingOnUi();

        ServiceRegistry.bannerService.resetRegCode(AppBootstrap.currentDepartment.id, (result, ex) -> onRegCodeReset(result, ex));
    }

    private void onRegCodeReset(RegCodeResponse result, Exception ex) {

        // The error message here uses the same resource as the load path.
        if (ErrorHandler.handleErrorInActivity(result, ex, SkinUtils.getString(com.quanevan.tyty.common.R.string.description_hqsj))) {

            if (classSnText != null) {
                classSnText.setText(result.regCode.code);
                showLongToast(SkinUtils.getString(R.string.message_tst_department_request_code_reset_success));
            }
        }

        dismissLoading();
    }

    /**
     * Each button id is tested in turn, and since the ids differ, at most one branch runs per tap.
     * The share branch sends whatever text classSnText holds at that moment, even if the load has
     * not finished yet.
     */
    @Override
    public void onClick(View v) {
        ClickTracker.onClick(v);
        if (v.getId() == R.id.share_btn) {
            ShareUtils.shareDepartmentInvite(getHostActivity(), AppBootstrap.currentDepartment,classSnText.getText().toString());
        }
        if (v.getId() == R.id.copy_oss_btn) {
            copyUrl();
        }

        if (v.getId() == R.id.add_btn) {
            AddUserInfoActivityNew_V.launch(getHostActivity(), null, AppBootstrap.currentDepartment, ((requestCode, data) -> onAddUserResult(requestCode, data)));
        }

        if (v.getId() == R.id.share_app_btn) {
            ShareUtils.shareInstitutionProfile(getHostActivity());
        }
    }

    private static void onAddUserResult(int requestCode, Intent data) {
    }

    /**
     * Copies the ossUrl computed in initView, so this must run after initView.
     */
    private void copyUrl() {
        ClipboardManager clipboard = (ClipboardManager) getHostActivity()
                .getSystemService(getHostActivity().CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("url", ossUrl);

        clipboard.setPrimaryClip(clip);

        ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_copy_success));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout must be in place before initView, because initView looks up every
        // view in it.
        setContentLayout(R.layout.activity_add_user_port);

        HeaderBarTitle headerBarTitle = new HeaderBarTitle(SkinUtils.getString(R.string.title_tjcy),true);
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.setHeaderBackgroundColor2(R.color.transparent);
        initView();
    }
}
