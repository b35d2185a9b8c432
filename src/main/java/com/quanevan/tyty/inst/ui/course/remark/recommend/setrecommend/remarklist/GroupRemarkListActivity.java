/*
 * Shows the recommended remarks of one group. start packs the group and a comment type into the
 * Intent, and onCreate reads both back. It builds the list page from them, titles the header with
 * the group's category name, and adds a header button that asks the page to open adding a remark.
 * start chooses between this class and the portrait variant by version, so both classes depend on
 * the same two extra keys.
 */
package com.quanevan.tyty.inst.ui.course.remark.recommend.setrecommend.remarklist;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.remark.SRecommendRemark;
import com.quanevan.service.social.model.remark.eCommentType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.recommend.GroupRemarkListPortActivity;

import tracking.ClickTracker;
import app.remark.ui.RecommendRemarkListPage;
import app.version.VersionSwitch;

public class GroupRemarkListActivity extends HeaderTopMenuActivity {

    /**
     * The extra key shared by start and onCreate. The comment type uses the literal
     * "current_comment_type" at both sites instead, so those two spellings must be kept equal by
     * hand.
     */
    private static String GROUP_DATA_KEY = "group_data";

    private RecommendRemarkListPage remarkListPresenter;
    private eCommentType commentType;

    public static void start(BaseActivity activity, eCommentType commentType, SRecommendRemark group) {
        Intent i = new Intent(activity, VersionSwitch.pickClassByVersion(GroupRemarkListActivity.class, GroupRemarkListPortActivity.class));
        i.putExtra(GROUP_DATA_KEY, group);
        i.putExtra("current_comment_type", commentType);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commentType = (eCommentType) getIntent().getSerializableExtra("current_comment_type");
        // The group must be in the Intent, because getCategoryName is called on it two lines below
        // without a null check.
        SRecommendRemark group = (SRecommendRemark) getIntent().getSerializableExtra(GROUP_DATA_KEY);
        remarkListPresenter = new RecommendRemarkListPage(hostActivity, commentType, group);
        setHeaderTitle(group.getCategoryName());
        setContentSubview(remarkListPresenter);

        getHeaderView().addStringButton(R.string.button_add_remark).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            remarkListPresenter.openAddRemark();
        });

    }

}
