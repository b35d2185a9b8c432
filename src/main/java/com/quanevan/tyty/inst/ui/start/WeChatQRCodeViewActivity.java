/*
 * Shows a QR code image with an app name and, in one product mode, a second text line, all taken
 * from the launch intent. start() packs the URL and both texts into extras; onCreate reads them
 * back, finds the views and fills them through initView. onCreate then registers a callback under
 * code 48 that shows a toast when saving succeeds or fails. Long-pressing the QR image passes its
 * URL to ShareUtils.shareCollect, and the back button finishes the screen.
 */
package com.quanevan.tyty.inst.ui.start;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.R.id;

import app.handler.Callback;
import app.share.ShareUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class WeChatQRCodeViewActivity extends BaseActivity {
    private TextView appNameText;
    private TextView wechatNameText;
    private ImageView qrImage;

    /**
     * The empty default is overwritten in onCreate by getStringExtra, which returns null when the
     * extra is missing.
     */
    private String qrCodeUrl = "";
    private String appName;
    private String wxNumber;


    public static void start(BaseActivity activity, String qrCodeUrl, String appName, String wxNumberText){
        Intent intent = new Intent(activity, WeChatQRCodeViewActivity.class);
        intent.putExtra("qrCodeUrl", qrCodeUrl);
        intent.putExtra("appName", appName);
        intent.putExtra("wxNumber", wxNumberText);
        activity.startActivity(intent);
    }

    private void initView(){
        // Both branches show the app name. Only the independent product mode shows the second
        // line; otherwise that view is set to GONE and takes no space.
        if (AppBootstrap.isProduct7Independent()){
            appNameText.setText(appName);
            wechatNameText.setText(wxNumber);
        } else {
            appNameText.setText(appName);
            wechatNameText.setVisibility(View.GONE);
        }

        // banner_default is shown as the placeholder while the QR image loads.
        AppBootstrap.contentObserver.loadImage(qrCodeUrl,qrImage, R.drawable.banner_default);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wechat_qr_code_view_activity);

        Intent intent = getIntent();
        qrCodeUrl = intent.getStringExtra("qrCodeUrl");
        appName = intent.getStringExtra("appName");
        wxNumber = intent.getStringExtra("wxNumber");
        qrImage = (ImageView) findView2(R.id.qrcode_view_qr_img);
        appNameText = (TextView) findView2(R.id.qrcode_view_app_name_txt);
        wechatNameText = (TextView) findView2(R.id.qrcode_view_wechat_name_txt);
        this.findView2(R.id.qrcode_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ShareUtils.shareCollect(activity,qrCodeUrl);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // initView reads the extras and view fields assigned above, so it has to run after them.
        initView();
        saveQrCode();
    }

    // Reports the result of saving the QR image
    private void saveQrCode(){
        // A null payload counts as a failure. Otherwise the payload must be a Uri, which is
        // broadcast to the media scanner so the saved file gets indexed, and then the success
        // toast is shown.
        activity.registerCallback(48, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                if (data == null) {
                    activity.showLongToast(SkinUtils.getString(R.string.message_tst_save_failed));
                } else {
                    Uri uri = (Uri) data;
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    activity.showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
                }
            }
        });
    }
}
