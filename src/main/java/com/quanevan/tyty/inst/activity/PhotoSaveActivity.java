/*
 * Shows the institution's wechatProgUrl image and optional title, both taken from the user
 * session. A close button finishes the activity, and a long press shares the image URL. A callback
 * registered under code 48 reports a save result: null data shows a failure toast, otherwise the
 * returned Uri is sent to the media scanner and a success toast appears.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.share.ShareUtils;

import tracking.ClickTracker;

import resource.SkinUtils;

public class PhotoSaveActivity extends BaseActivity {

    private ImageView imageView;
    private TextView titleView;
    private String progUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_save);

        // Runs after setContentView, so the view lookups find the layout's views.
        bindCloseButton();
        bindViews();
        registerSaveCallback();
    }

    private void registerSaveCallback() {
        activity.registerCallback(48, (code, data) -> {
            onSaveResult(code, data);
        });
    }

    /**
     * Non-null data must be a Uri, or the cast throws. The scan broadcast asks the media scanner
     * to index the saved file.
     */
    private void onSaveResult(int code, Object data) {
        if (data == null) {
            activity.showLongToast(SkinUtils.getString(R.string.message_tst_save_failed));
        } else {
            Uri uri = (Uri) data;
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            activity.showLongToast(SkinUtils.getString(R.string.message_tst_save_success));
        }

    }

    private void bindCloseButton() {
        ColorFiltImageView close = findViewById(R.id.close_funpark);
        close.setOnClickListener(v -> onCloseClicked(v));
    }

    private void onCloseClicked(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    private void bindViews() {
        imageView = findView2(R.id.min_long_iv);
        imageView.setLongClickable(true);
        imageView.setOnLongClickListener(view -> onLongClicked(view));

        titleView = findView2(R.id.min_d_tv);

        // The URL is also stored so the long press shares the same image. The title keeps the
        // layout's text when the session title is null or empty.
        AppBootstrap.contentObserver.displayImage(AppBootstrap.userSession.institution.wechatProgUrl, imageView);
        progUrl = AppBootstrap.userSession.institution.wechatProgUrl;
        if (!TextUtils.isEmpty(AppBootstrap.userSession.institution.wechatProgTitle))
            titleView.setText(AppBootstrap.userSession.institution.wechatProgTitle);

    }

    private boolean onLongClicked(View view) {
        // Returns false, so the long click is not reported as consumed.
        if (progUrl != null)ShareUtils.shareCollect(activity, progUrl);
        return false;
    }
}
