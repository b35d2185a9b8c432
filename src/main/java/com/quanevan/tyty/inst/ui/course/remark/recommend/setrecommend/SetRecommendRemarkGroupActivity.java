/*
 * Shows the recommended-remark groups for one comment type and lets the user start adding a new
 * remark from the header. The type travels in the "current_comment_type" intent extra: `launch`
 * writes it, and `onCreate` reads it before building the group view that depends on it. The header
 * "add" button opens the remark editor with a fresh `RecommendRemarkDet`, which the editor treats
 * as an add.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.remark.RecommendRemarkDet;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.addnewremark.EditRecommendRemarkActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.recommend.SetRecommendRemarkGroupPortActivity;

import app.ui.remark.SetRecommendRemarkView;

import app.version.VersionSwitch;

import resource.SkinUtils;

import tracking.ClickTracker;

// 推荐点评
public class SetRecommendRemarkGroupActivity extends HeaderTopMenuActivity {

    private SetRecommendRemarkView groupAdapter;

    private ColorFiltButton addButton;

    private eCommentType commentType;

    /**
     * The extra key must match the one read in onCreate; the callback is handed to
     * startActivityWithCallback, so the caller hears back through it.
     */
    public static void launch(BaseActivity activity, eCommentType commentType, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SetRecommendRemarkGroupActivity.class, SetRecommendRemarkGroupPortActivity.class));
        intent.putExtra("current_comment_type", commentType);
        activity.startActivityWithCallback(intent, callback);
    }

    private void initAddButton() {
        addButton = getHeader().addStringButton(R.string.button_add_remark);
    }

    private void initView() {
        groupAdapter = new SetRecommendRemarkView(activity, commentType);
        String remarkTitle = SkinUtils.getString(R.string.button_set_recommend_remark);
        setHeaderTitle(remarkTitle);
        setContentSubview(groupAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // commentType has to be read before initView, because SetRecommendRemarkView is built with
        // it.
        commentType = (eCommentType) getIntent().getSerializableExtra("current_comment_type");
        initView();
        initAddButton();
        // Runs after initAddButton, since addButton stays null until the header creates it.
        bindEvents();
    }

    private void bindEvents() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A new RecommendRemarkDet is passed so the editor checks its remarkId for
                // emptiness to choose the add title and add request.
                EditRecommendRemarkActivity.launch(activity, commentType,new RecommendRemarkDet());
            }
        });
    }
}
