package com.quanevan.tyty.qpinst.ui.attainment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.tyty.inst.ui.attainment.IntoBookActivity;

/**
 * The phone's book page: the tablet's IntoBookActivity held in portrait. launch, start and re
 * all open it for a book and its title.
 */
public class IntoBookActivityPort extends IntoBookActivity {

    public static void start(Context context, String mediaId, String title) {
        launch(context, mediaId, title);
    }

    public static void re(Context context, String mediaId, String title) {
        launch(context, mediaId, title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
