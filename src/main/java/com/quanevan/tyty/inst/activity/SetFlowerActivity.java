/*
 * Full-window screen that offers three ratings, each shown with a flower count of 15, 10 or 5.
 * Tapping a rating finishes the activity with a result code that tells the calling activity which
 * one was chosen. The close button finishes without setting a result, so the caller receives
 * Android's default canceled result. All texts come from skinned strings, and the three rating
 * layouts get the app typeface applied across their children.
 */
package com.quanevan.tyty.inst.activity;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class SetFlowerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_layout);
        initViews();
    }

    private void initViews() {
        // Sizes the window to the full display height and width so the layout covers the whole
        // screen.
        Display  display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.height = display.getHeight();
        params.width =  display.getWidth();
        getWindow().setAttributes(params);

        setImageResById(R.id.comment_title_imgv, R.drawable.ls_like_icon);

        initCloseButton();
        initFlowerOptions();
    }

    private ColorFiltImageView closeButton;

    private void initCloseButton() {
        closeButton = (ColorFiltImageView) findViewById(R.id.close_comment);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // No result code is set here, so the caller sees the default RESULT_CANCELED.
                SetFlowerActivity.this.activity.finish();
            }
        });
    }

    private void initFlowerOptions() {
        TextView very_good_15_flower = (TextView) findViewById(R.id.very_good_15_flower);
        TextView good_10_flower = (TextView) findViewById(R.id.good_10_flower);
        TextView good_5_flower = (TextView) findViewById(R.id.good_5_flower);
        // The same format string is filled with 15, 10 and 5, so it needs a single placeholder for
        // the count.
        very_good_15_flower.setText(String.format(SkinUtils.getString(R.string.description_duo_enq_s), 15));
        good_10_flower.setText(String.format(SkinUtils.getString(R.string.description_duo_enq_s), 10));
        good_5_flower.setText(String.format(SkinUtils.getString(R.string.description_duo_enq_s), 5));

        LinearLayout very_good_layout = (LinearLayout) findViewById(R.id.very_good);
        LinearLayout good_layout = (LinearLayout) findViewById(R.id.good);
        LinearLayout not_bad_layout = (LinearLayout) findViewById(R.id.not_bad);

        TextView very_good_tv = (TextView) findViewById(R.id.very_good_tv);
        TextView good_tv = (TextView) findViewById(R.id.good_tv);
        TextView not_bad_tv = (TextView) findViewById(R.id.not_bad_tv);

        very_good_tv.setText(SkinUtils.getString(R.string.description_fcbdyg));
        good_tv.setText(SkinUtils.getString(R.string.description_hhjy));
        not_bad_tv.setText(SkinUtils.getString(R.string.description_hjxnl));
        // Applied after the texts are set, walking each option layout's children.
        ViewStyleHelper.applyTypefaceRecursive(this, very_good_layout);
        ViewStyleHelper.applyTypefaceRecursive(this, good_layout);
        ViewStyleHelper.applyTypefaceRecursive(this, not_bad_layout);

        // Each option has its own result code: 192 for very good, 193 for good and 194 for not
        // bad. The caller must test for these same numbers.
        very_good_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                setResult(192);
                SetFlowerActivity.this.activity.finish();
            }
        });

        good_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                setResult(193);
                SetFlowerActivity.this.activity.finish();
            }
        });

        not_bad_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                setResult(194);
                SetFlowerActivity.this.activity.finish();
            }
        });
    }
}
