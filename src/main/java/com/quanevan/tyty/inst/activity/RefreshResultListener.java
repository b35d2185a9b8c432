/*
 * Refreshes the growth list while keeping its scroll position when a record review returns result
 * code 0x0A11; any other code is ignored.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

class RefreshResultListener implements ActivityResultDispatcher.ResultCallback {
    final OpusClickListener listener;

    RefreshResultListener(OpusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code, Intent intent) {
        if (code == 0x0A11) {
            GrowthFootPrintActivity.getListAdapter(listener.activity).refreshKeepPosition();
        }
    }
}
