package com.quanevan.tyty.qpinst.ui.group.content;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.group.content.SelectClassRoomActivity;

/**
 * The phone's classroom picker: the same screen, extras and results as the tablet's SelectClassRoomActivity (which picks its portrait
 * layouts itself), held in portrait.
 */
public class SelectClassRoomPortActivity extends SelectClassRoomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
