/*
 * Turns the flower picker's result code into a flower count. It then asks the panel to give that
 * many flowers, using the content kept by the FlowerLikeCallback that opened the picker.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.eActionType;

class FlowerResultCallback implements ActivityResultDispatcher.ResultCallback {
    final FlowerLikeCallback likeCallback;

    FlowerResultCallback(FlowerLikeCallback likeCallback) {
        this.likeCallback = likeCallback;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // Result codes from SetFlowerActivity map to the number of flowers chosen
        int count = 0;
        switch (resultCode) {
            case 194:
                count = 5;
                break;
            case 193:
                count = 10;
                break;
            case 192:
                count = 15;
                break;
        }
        // Any code other than the three listed leaves count at 0, so nothing is sent. Example:
        // code 193 gives 10 flowers.
        if (count != 0) {
            likeCallback.panel.giveFlower(
                    likeCallback.dispatcher.getActivity(),
                    count,
                    likeCallback.contentId,
                    likeCallback.contentType,
                    eActionType.recordFlower);
        }
    }
}
