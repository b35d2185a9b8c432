package com.quanevan.tyty.qpinst.ui.books;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.books.GreatPictureActivity;

/**
 * The phone's picture book screen: the same screen, extras and results as the tablet's GreatPictureActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class GreatPicturePortActivity extends GreatPictureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
