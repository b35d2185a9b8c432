/*
 * Hosts three tabs for one group inside a NoticeScrollView, each backed by a page built from the
 * group id in the intent, and reports RESULT_OK on close when any page recorded a change. onCreate
 * creates the tabs in order and shows the first one, and finish reads the pages' change flags.
 */
package com.quanevan.tyty.inst.ui.group.addUser;

import android.app.Activity;
import android.os.Bundle;

import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import app.group.ClassMemberFragment;
import app.group.GroupMemberFragment;
import app.group.NotInClassStudentPage;

public class AddStudentsActivity extends SubviewSplitActivity {

    private NoticeScrollView scrollView;

    private String groupId;
    private GroupMemberFragment enrolledTab;
    private NotInClassStudentPage unassignedTab;
    private ClassMemberFragment otherTab;

    @Override
    public void finish() {
        // The three pages are assigned together in onCreate, so a non-null enrolledTab means all
        // three exist. When onCreate returned early for a missing group id, all three are null and
        // no result is set.
        if (enrolledTab != null && (enrolledTab.added || unassignedTab.dataChanged || otherTab.added)) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");

        if (groupId == null) {
            return;
        }
        setupHeader();

        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        enrolledTab = new GroupMemberFragment(this, groupId);
        bindTextStyled(scrollView.createTab(this), SkinUtils.getString(R.string.button_syxy), enrolledTab);

        unassignedTab = new NotInClassStudentPage(this, groupId);
        bindTextStyled(scrollView.createTab(this), SkinUtils.getString(R.string.button_wbjxy), unassignedTab);

        otherTab = new ClassMemberFragment(this, groupId);
        bindTextStyled(scrollView.createTab(this), SkinUtils.getString(R.string.button_stxy), otherTab);

        setCurrentIndex(0);
    }
}
