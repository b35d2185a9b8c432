/*
 * Shows offline data through a MyBooksSubview placed in a frame container under a titled header,
 * and releases the subview when the activity is destroyed.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.mine.MyBooksSubview;

import ui.header.HeaderBaseView;
import ui.header.HeaderBarTitle;

import resource.SkinUtils;

/**
 * 离线数据
 */

public class DownloadedOffLineActivity extends ViewBaseActivity {

    private MyBooksSubview subview;
    private ColorFiltButton actionButton;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, DownloadedOffLineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(R.string.title_yxznr));
        this.setHeaderWithBinder(header);

        header.setTitlePaddingRemoved(true);

        actionButton = header.addStyledButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);

        subview = new MyBooksSubview(this);
        // The header button is only handed to the subview through bindDeleteButton; no click
        // listener is set on it here.
        subview.bindDeleteButton(actionButton);

        FrameLayout layout = this.createFrameContainer();
        subview.createViewIn(layout);
        // The rounded white background is applied to the container after the subview has created
        // its views inside it.
        layout.setBackground(SkinUtils.getDrawable(R.drawable.top_rec_half_circle_white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subview != null) {
            subview.release2();
        }
    }
}
