/*
 * Shows the cover-setting screen: a header with a title, a text button and a question-mark icon,
 * with cover choices supplied by a SchoolCoverSelector placed in a frame container. Both header
 * extras reveal a full-screen help image overlay, and tapping the overlay hides it again.
 * startChangeCover opens either this class or the portrait variant, as chosen by VersionSwitch.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.activity.ChangeCoverPortActivity;
import com.zhy.autolayout.AutoLinearLayout;

import homework.message.SchoolCoverSelector;
import resource.SkinUtils;
import app.version.VersionSwitch;
import tracking.ClickTracker;
import ui.header.HeaderBarTitle;

public class ChangeCoverActivity extends ViewBaseActivity {

    private HeaderBarTitle titleBar;
    AutoLinearLayout questionLayout;
    private AutoLinearLayout parentLayout;

    private void initQuestionLayout() {
        // Runs in onCreate after setHeaderWithBinder; the base_view_parentview container must be
        // present in the content by then.
        parentLayout = (AutoLinearLayout) findViewById(R.id.base_view_parentview);

        questionLayout = new AutoLinearLayout(this);
        AutoLinearLayout.LayoutParams lp = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoLinearLayout.LayoutParams.MATCH_PARENT);
        questionLayout.setLayoutParams(lp);
        questionLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_milk_white));

        ImageView imageView = new ImageView(this);
        AutoLinearLayout.LayoutParams ivLayoutParams = new AutoLinearLayout.LayoutParams(AutoLinearLayout.LayoutParams.MATCH_PARENT, AutoLinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(ivLayoutParams);

        // The image is set through SkinUtils so it follows the current skin, like the milk-white
        // background above.
        SkinUtils.setImageResource(imageView, R.drawable.question_pic);
        questionLayout.addView(imageView);

        // Index 0 makes the overlay the container's first child; it starts GONE and only
        // showQuestionLayout makes it visible.
        parentLayout.addView(questionLayout, 0);
        questionLayout.setVisibility(View.GONE);

        // Any tap on the overlay hides it, so no separate close control is needed.
        questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                questionLayout.setVisibility(View.GONE);
            }
        });
    }

    public static void startChangeCover(BaseActivity activity) {
        // pickClassByVersion returns one of the two activity classes for the current version, so
        // callers never pick the layout variant themselves.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(ChangeCoverActivity.class, ChangeCoverPortActivity.class));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_homepage_cover_setting));
        setHeaderWithBinder(titleBar);
        initQuestionLayout();
        // The returned text view is kept so its colour and click listener can be set; it opens the
        // same help overlay as the icon.
        ColorFilterTextView colorFilterTextView = titleBar.addRightTextButton(SkinUtils.getString(R.string.description_homepage_cover_size_mark));
        colorFilterTextView.setTextColor(Color.WHITE);
        View questionView = titleBar.addRightImageView(R.drawable.icon_question_mark, 35, 35, 10);

        colorFilterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showQuestionLayout();
            }
        });

        questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showQuestionLayout();
            }
        });
        // The selector is built on the base class's hostActivity and attached to a frame container
        // that this call creates.
        SchoolCoverSelector schoolCoverSelector = new SchoolCoverSelector(hostActivity);
        schoolCoverSelector.attachTo(createFrameContainer());
    }

    private void showQuestionLayout() {
        questionLayout.setVisibility(View.VISIBLE);
    }
}
