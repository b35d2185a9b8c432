/*
 * Hosts the recommended-remark picker screen. The launcher puts the comment type into the intent,
 * and onCreate reads it back, builds the content subview with it and adds two header buttons. One
 * button opens the group-setting screen and reloads the list when that screen returns RESULT_OK.
 * The other hands the current selection to the subview, which sets the result and finishes the
 * activity.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.SetRecommendRemarkGroupActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.recommend.RecommendRemarkPortActivity;

import app.version.VersionSwitch;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.header.HeaderBaseView;

public class RecommendRemarkActivity extends HeaderTopMenuActivity {
    private RecommendRemarkSubView subView;
    private ColorFiltButton btnSetRecommend, btnConfirm;

    /**
     * Read from the launching intent in onCreate and shared with the subview and the group-setting
     * screen; it is null if the extra was absent.
     */
    private eCommentType commentType;

    private void initView() {
        subView = new RecommendRemarkSubView(this.activity, commentType);
        setHeaderTitle(SkinUtils.getString(R.string.description_recommend_remark));
        setContentSubview(subView);
    }

    private void bindButtons() {
        HeaderBaseView header = getHeaderView();
        btnSetRecommend = header.addStringButton(R.string.button_set_recommend_remark);
        btnConfirm = header.addStringButton(R.string.button_q_ding);
    }

    private void setUpListeners() {
        btnSetRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SetRecommendRemarkGroupActivity.launch(activity, commentType, new ResultCallback() {
                    @Override
                    public void onResult(int i, Intent intent) {
                        // The subview's onStop override reloads the list from its first page, so
                        // changes made on the setting screen appear here.
                        if (i == Activity.RESULT_OK) {
                            subView.onStop();
                        }
                    }
                });
            }
        });

        btnConfirm.setOnClickListener(v -> onConfirmClick(v));
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        subView.confirmSelection();
    }


    /**
     * Picks between this class and the port variant by version; the extra key must match the one
     * onCreate reads.
     */
    public static void start(BaseActivity activity, eCommentType commentType, ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecommendRemarkActivity.class, RecommendRemarkPortActivity.class));
        intent.putExtra("current_comment_type", commentType);
        activity.startActivityWithCallback(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commentType = (eCommentType) getIntent().getSerializableExtra("current_comment_type");
        // The comment type must be read before initView, since the subview is built with it; the
        // buttons must exist before listeners are attached to them.
        initView();
        bindButtons();
        setUpListeners();
    }
}
