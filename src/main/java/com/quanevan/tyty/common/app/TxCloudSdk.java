package com.quanevan.tyty.common.app;

import android.content.Context;

import com.tencent.trtc.TRTCCloud;

/**
 * The Tencent cloud (TRTC) SDK as the live screens set it up: once the cloud settings have loaded,
 * init creates the SDK's shared instance on the application context, so the room that follows
 * joins through a ready SDK.
 */
public class TxCloudSdk {

    public void init(Context context) {
        TRTCCloud.sharedInstance(context.getApplicationContext());
    }
}
