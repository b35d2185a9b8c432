/*
 * Shows an entry screen for dubbing with two image buttons and a tappable background. One button
 * opens the video dubbing selection screen, picking one of two activity classes through the
 * version switch. The other opens the school dubbing screen. Tapping the background only closes
 * the screen. Every tap is reported to the click tracker first, and each path then finishes this
 * activity, so it does not stay behind the screen it opened.
 */
package com.quanevan.tyty.inst.ui.books.dub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.SchoolDubbingActivity;
import com.quanevan.tyty.qpinst.ui.books.dub.VideoDubbingSelectPortActivity;
import com.zhy.autolayout.AutoRelativeLayout;

import app.version.VersionSwitch;

import tracking.ClickTracker;

import resource.SkinUtils;

public class DubbingManageActivity extends BaseActivity {
    private AutoRelativeLayout parentLayout;
    private ColorFiltImageView hotButton;
    private ColorFiltImageView schoolButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dubbing_manage);

        parentLayout = (AutoRelativeLayout) findViewById(R.id.dubbing_parent);
        hotButton = (ColorFiltImageView) findViewById(R.id.dubbing_hot);
        schoolButton = (ColorFiltImageView) findViewById(R.id.dubbing_school);

        SkinUtils.setImageResource(hotButton, R.drawable.img_dub_hot_phone);
        SkinUtils.setImageResource(schoolButton, R.drawable.img_dub_school_phone);

        // The buttons have their own click listeners and take their own taps, so this listener
        // only fires for taps on the background around them.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                finish();
            }
        });

        hotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // VersionSwitch decides which of the two selection activities is started; both are
                // given this activity as the launching context.
                startActivity(new Intent(DubbingManageActivity.this, VersionSwitch.pickClassByVersion(
                        VideoDubbingSelectActivity.class, VideoDubbingSelectPortActivity.class)));

                // Finishing after startActivity closes this screen, so pressing back from the
                // dubbing list does not return here.
                finish();
            }
        });

        schoolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // The school screen is started through its own static helper, with the host
                // activity as the context.
                SchoolDubbingActivity.start(getHostActivity());

                finish();
            }
        });
    }
}
