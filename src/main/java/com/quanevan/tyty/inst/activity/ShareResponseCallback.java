/*
 * Receives the AGC content detail loaded for a tapped opus and then requests the camera
 * permission. The response, share and opus all travel on to CameraPermissionCallback. The request
 * is made without examining the exception argument.
 */
package com.quanevan.tyty.inst.activity;

import android.Manifest;

import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.AgcResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.user.model.SOpus;

import app.util.PermissionHelper;

class ShareResponseCallback implements ResponseCallback<AgcResponse> {
    final OpusClickListener listener;
    final SShare share;
    final SOpus opus;

    ShareResponseCallback(OpusClickListener listener, SShare share, SOpus opus) {
        this.listener = listener;
        this.share = share;
        this.opus = opus;
    }

    @Override
    public void onResult(final AgcResponse response, Exception e) {
        PermissionHelper.instance.requestPermissions(listener.activity.getHostActivity(), new String[]{Manifest.permission.CAMERA}, new CameraPermissionCallback(this, response));
    }
}
