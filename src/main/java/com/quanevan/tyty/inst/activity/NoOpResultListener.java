/*
 * Result callback for dubbing reviews opened by OpusClickListener; it keeps the listener but
 * ignores every result, so the list is not refreshed afterwards.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;

class NoOpResultListener implements ActivityResultDispatcher.ResultCallback {
    final OpusClickListener listener;

    NoOpResultListener(OpusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(int code, Intent intent) {
    }
}
