/*
 * Portrait variant of TxVideoPLayerActivity that, after the parent sets up the player, gives the
 * large full-screen button the screen_mode_large background; back handling stays the parent's.
 */
package com.quanevan.tyty.commonqp.activity;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;

import resource.SkinUtils;

public class TxVideoPLayerActivityPort extends TxVideoPLayerActivity {

    @Override
    protected void initPlayer() {
        super.initPlayer();

        // Runs after super.initPlayer so playerView and its button already exist.
        SkinUtils.setViewBackgroundDrawable(this.playerView.getLargeFullScreenBtn(), R.drawable.screen_mode_large);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
