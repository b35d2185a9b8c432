package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;

/**
 * Landscape screen of the cloud space: shows CloudSpaceView, the teaching-center modules, as
 * the whole content.
 */
public class CloudSpaceActivity_H extends BaseActivity {

    private CloudSpaceView cloudSpaceView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, CloudSpaceActivity_H.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cloudSpaceView = new CloudSpaceView(this);
        View rootView = cloudSpaceView.createViewWithParent(null);
        setContentView(rootView);
    }
}
