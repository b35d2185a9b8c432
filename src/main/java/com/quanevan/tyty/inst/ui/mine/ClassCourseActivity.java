/*
 * Shows the arranged courses of one class. onCreate reads the group id, group name and user id
 * from the intent and puts the labelled class name in the left panel. It then gives the content
 * container to an ArrangedCourseListPage, which onDestroy releases.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import app.obvarex.ArrangedCourseListPage;
import resource.SkinUtils;
import ui.subview.UISubviewBase;

public class ClassCourseActivity extends SubviewSplitActivity {
    private UISubviewBase presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra keys differ in case (GroupId, GroupName, USER_ID), so callers must use exactly
        // these spellings; a missing key gives null.
        String groupId = getIntent().getStringExtra("GroupId");
        String groupName = getIntent().getStringExtra("GroupName");
        String userId = getIntent().getStringExtra("USER_ID");
        setLeftLayout(R.layout.view_left_three_title);

        TextView titleView = (TextView) findView2(R.id.view_left_one_title);
        titleView.setText(String.format("%s：",
                SkinUtils.getString(R.string.description_b_ji_ban)));
        TextView contentView = (TextView) findView2(R.id.view_left_one);
        contentView.setText(groupName);

        presenter = new ArrangedCourseListPage(getHostActivity(), groupId, userId);
        presenter.createViewIn(contentContainer);
    }

    @Override
    protected void onDestroy() {
        presenter.release2();
        super.onDestroy();
    }
}
