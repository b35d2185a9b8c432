package com.quanevan.tyty.qpinst.ui.books;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.books.BooksActivity;

/**
 * The phone's books screen: the tablet's BooksActivity held in portrait. The caller hears the
 * result the screen finishes with.
 */
public class BooksActivityPort extends BooksActivity {

    /** Opens the books screen; callback gets its result code and data. */
    public static void start(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        activity.startActivityWithCallback(new Intent(activity, BooksActivityPort.class), callback);
    }

    public static void launch(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, callback);
    }

    public static void startForResult(BaseActivity activity, ActivityResultDispatcher.ResultCallback callback) {
        start(activity, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }
}
