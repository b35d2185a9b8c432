package com.quanevan.tyty.qpinst.ui.books.dub;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.books.dub.VideoDubbingSelectActivity;

/**
 * The phone's dubbing video picker: the same screen, extras and results as the tablet's VideoDubbingSelectActivity, held in
 * portrait.
 */
public class VideoDubbingSelectPortActivity extends VideoDubbingSelectActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
