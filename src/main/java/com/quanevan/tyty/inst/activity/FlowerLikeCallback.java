/*
 * Handles the server's reply to a flower like-check and decides whether the user may pick flowers
 * for this content. It keeps the panel, dispatcher, content id and content type so that
 * FlowerResultCallback can pass them on to ReviewPanel.giveFlower after the picker closes.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.widget.Toast;

import app.util.ToastUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.LikeResponse;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

class FlowerLikeCallback implements ResponseCallback<LikeResponse> {
    final ReviewPanel panel;
    final ActivityResultDispatcher dispatcher;
    final String contentId;
    final eContentType contentType;

    FlowerLikeCallback(ReviewPanel panel, ActivityResultDispatcher dispatcher, String contentId, eContentType contentType) {
        this.panel = panel;
        this.dispatcher = dispatcher;
        this.contentId = contentId;
        this.contentType = contentType;
    }

    @Override
    public void onResult(LikeResponse result, Exception ex) {
        // Code -6000 gives the same already-given toast as the local check. Any other result opens
        // the picker. A failed request opens nothing.
        if (ex != null || result == null) {
            return;
        }
        if (result.code == -6000) {
            ToastUtils.makeToast(dispatcher.getActivity(), SkinUtils.getString(R.string.message_tst_already_flowers), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(dispatcher.getActivity(), SetFlowerActivity.class);
            // The picker's result goes to FlowerResultCallback. That callback reads this object's
            // fields to know which content to give flowers to and through which activity.
            dispatcher.startForResult(intent, new FlowerResultCallback(this));
        }
    }
}
