/*
 * Lets the user view and edit three contact fields of their profile: wxUsername, wxTip and the
 * wxTdc QR code image. Text fields are edited in an input dialog and sent to the user service
 * through updateWxProfile. On success the session profile is updated and saved, and the label
 * changes; on failure a toast is shown. The QR code goes through a picture uploader, and the
 * returned URL is saved to the profile. Each successful change sets the changed flag and RESULT_OK
 * so the caller can tell an edit happened.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.user.UserService;
import com.quanevan.service.user.model.FileUploadOption;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.PictureUploader;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

import app.util.ToastUtils;

import app.session.UserSession;

import resource.SkinUtils;

public class AddWxInfoActivity extends BaseActivity {

    private ColorFiltImageView backButton;
    private TextView wxUsernameView;
    private TextView wxTipView;
    private TextView uploadHintView;
    private ColorFiltImageView qrCodeView;
    /**
     * Set to true after any successful edit; onDestroy reads it to set RESULT_OK again.
     */
    public boolean changed = false;
    private HeaderTextview contactHeader;
    private TextView wxUsernameDesc;
    private TextView wxTipDesc;

    /**
     * Reports whether a profile update succeeded; the callers change their label and result only
     * on true.
     */
    private interface FinishCallback {
        void onFinish(boolean success);
    }

    /**
     * The local profile is changed only when the request raised no exception and the response
     * reports success, so a failed request leaves the saved profile as it was. Only the wxUsername
     * and wxTip keys are copied into the profile.
     */
    private void updateWxProfile(UserService.eUpdateProfileKey key, final String value, final FinishCallback callback) {
        final UserSession userSession = AppBootstrap.userSession;
        ServiceRegistry.userService.updateProfile(key, value, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse response, Exception exception)
            {
                if(exception==null && response.isSucess())
                {
                    if(key== UserService.eUpdateProfileKey.wxUsername) {
                        userSession.profile.wxUsername = value;
                    }else if(key== UserService.eUpdateProfileKey.wxTip) {
                        userSession.profile.wxTip = value;
                    }
                    userSession.profile.save();
                    callback.onFinish(true);
                }
                else {
                    // On failure the callback reports false before the retry toast is shown.
                    callback.onFinish(false);
                    ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_edit_fail_again), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void initView() {
        backButton = (ColorFiltImageView) findViewById(R.id.back_btn);
        wxUsernameView = (TextView) findViewById(R.id.wx_usernmae_tv);
        wxTipView = (TextView) findViewById(R.id.wx_tip_tv);
        uploadHintView = (TextView) findViewById(R.id.click_upload_tv);
        qrCodeView = (ColorFiltImageView) findViewById(R.id.qrcode_imgv);
        contactHeader = (HeaderTextview) findViewById(R.id.contact_wechat);
        contactHeader.setText(SkinUtils.getString(R.string.title_wxlx));
        wxUsernameDesc = (TextView) findViewById(R.id.wx_usernmae_desc);
        wxUsernameDesc.setText(SkinUtils.getString(R.string.description_wxid));

        wxTipDesc = (TextView) findViewById(R.id.wx_tip_desc);
        wxTipDesc.setText(SkinUtils.getString(R.string.description_jwwwxhysts));

        ViewStyleHelper.applyTypefaceToActivity(this);


        UserSession userSession = AppBootstrap.userSession;
        if(null != userSession){
            // Empty or null values show prompt text in place of the stored value.
            wxUsernameView.setText(hasWxUsername()? userSession.profile.wxUsername:SkinUtils.getString(R.string.description_wxhsjh));
            wxTipView.setText(hasWxTip()? userSession.profile.wxTip:SkinUtils.getString(R.string.description_qsrtsdfytx));
            // When a QR code URL is stored, it is loaded into the image and the background is set
            // to 0, a fully transparent color. Without one, a tap-to-upload hint is shown.
            if(hasQrCode()) {
                AppBootstrap.contentObserver.loadImage(userSession.profile.wxTdc, qrCodeView);
                uploadHintView.setText(SkinUtils.getString(R.string.description_nkydjsfewm));
                qrCodeView.setBackgroundColor(0);
            }else {
                uploadHintView.setText(SkinUtils.getString(R.string.description_qdjsfkbcxz));
            }
        }
        // Listeners are bound after the initial texts are set.
        bindListeners();
        ViewStyleHelper.applyTypeface(this,wxUsernameView,wxTipView,uploadHintView);
    }

    private void bindListeners() {
        final UserSession userSession = AppBootstrap.userSession;
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        wxUsernameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The dialog opens with the stored value, or an empty string when it is null. It
                // stays null only when there is no session.
                String defaultWxUsername=null;
                if(null != userSession){
                    defaultWxUsername= userSession.profile.wxUsername==null?"":userSession.profile.wxUsername;
                }
                InputDialog input =
                        new InputDialog(getHostActivity(), SkinUtils.getString(com.quanevan.tyty.common.R.string.title_t_shi), defaultWxUsername,SkinUtils.getString(R.string.message_dia_input_wechatnum_phonenum), new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(final String s) {
                                updateWxUsername(s, new FinishCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        // The label and result change only after the server
                                        // confirms, so a failed update leaves the old text.
                                        if (success) {
                                            wxUsernameView.setText(s);
                                            changed = true;
                                            setResult(RESULT_OK);
                                        }
                                    }
                                });
                            }
                        });
                input.show();
            }
        });

        wxTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Same prefill rule as the username dialog: the stored tip, "" when null, or null
                // with no session.
                String defaultWxTip=null;
                if(null != userSession){
                    defaultWxTip=userSession.profile.wxTip==null?"":userSession.profile.wxTip;
                }
                InputDialog input =
                        new InputDialog(getHostActivity(), SkinUtils.getString(R.string.title_t_shi),defaultWxTip, SkinUtils.getString(R.string.description_qsrtsdfytx), new InputDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(final String s) {
                                updateWxTip(s, new FinishCallback() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        if (success) {
                                            wxTipView.setText(s);
                                            changed = true;
                                            setResult(RESULT_OK);
                                        }
                                    }
                                });
                            }
                        });
                input.show();
            }
        });

        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A new uploader is created for each tap; the wx_tdc option selects the upload
                // kind.
                PictureUploader uploader = new PictureUploader();
                uploader.uploadPicture(activity, FileUploadOption.eUploadImage.wx_tdc, new PictureUploader.UploadCallback() {
                    @Override
                    public void onUploaded(final String url, boolean success) {
                        // A failed upload changes nothing. On success the URL is stored and saved,
                        // then shown, and the result is marked.
                        if (success) {
                            UserSession userSession = AppBootstrap.userSession;
                            userSession.profile.wxTdc = url.toString();
                            userSession.profile.save();
                            AppBootstrap.contentObserver.loadImage(url, qrCodeView);
                            changed = true;
                            setResult(RESULT_OK);
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wxinfo);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Sets RESULT_OK again if any edit succeeded during this screen's life.
        if(changed){
            setResult(RESULT_OK);
        }
        super.onDestroy();
    }

    /**
     * These three checks read AppBootstrap.userSession directly and treat null and empty alike as
     * absent.
     */
    private boolean hasQrCode(){
        return !TextUtils.isEmpty(AppBootstrap.userSession.profile.wxTdc);
    }
    private boolean hasWxTip(){
        return !TextUtils.isEmpty(AppBootstrap.userSession.profile.wxTip);
    }

    private boolean hasWxUsername(){
        return !TextUtils.isEmpty(AppBootstrap.userSession.profile.wxUsername);
    }

    /**
     * Thin wrappers that choose the profile key for updateWxProfile.
     */
    private void updateWxTip(final String newWxTip, FinishCallback fc){
        updateWxProfile(UserService.eUpdateProfileKey.wxTip, newWxTip, fc);
    }

    private void updateWxUsername(final String newWxUsername, FinishCallback fc){
        updateWxProfile(UserService.eUpdateProfileKey.wxUsername, newWxUsername, fc);
    }
}
