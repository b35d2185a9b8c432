/*
 * Hosts a MetronomeSubView under a tab header showing the metronome title. Playback is stopped and
 * released on back, on the header's close action and in onPause; onDestroy then calls onDestroy3
 * on the view. launch opens the screen from any BaseActivity.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.obvarex.MetronomeSubView;
import resource.SkinUtils;
import ui.header.HeaderBaseView;
import ui.header.TabHeader;
import ui.header.TabbarCallback;

public class MetronomeActivty extends ViewBaseActivity {
    /**
     * Assigned in onCreate; the back, pause and destroy handlers use it without a null check,
     * relying on onCreate having run first.
     */
    private MetronomeSubView metronomePlayer;

    public static void launch(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MetronomeActivty.class));
    }

    @Override
    public void onBackPressed() {
        metronomePlayer.stopAndRelease();
        super.onBackPressed();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView header = new TabHeader(SkinUtils.getColor(R.color.ls_color_theme), new String[]{SkinUtils.getString(R.string.button_metronome)});
        setHeaderWithBinder(header);
        header.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        metronomePlayer = new MetronomeSubView(this);
        // The player draws into the frame container provided by ViewBaseActivity.
        metronomePlayer.attachTo(createFrameContainer());

        header.setClickListener(new TabbarCallback() {
            @Override
            public void onDismiss2() {
                // The header's close path releases the player before finishing, as back does.
                metronomePlayer.stopAndRelease();
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // 后台停止播放
        metronomePlayer.stopAndRelease();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player's own teardown runs before the base activity is destroyed.
        metronomePlayer.onDestroy3();
        super.onDestroy();
    }
}
