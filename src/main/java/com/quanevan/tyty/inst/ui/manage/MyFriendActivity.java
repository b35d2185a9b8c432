/*
 * Builds a split page with a vertical column of buttons. Each button is bound to a fragment for
 * friends, school or class members, groups or chat. A section is added only when the user session
 * allows it, and sections are added in that fixed order. setCurrentIndex(0) then shows whichever
 * section was added first, so a given button's index depends on which earlier sections were
 * skipped.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSourceImpl;
import com.quanevan.tyty.inst.ui.group.list.GroupListFragment;
import com.quanevan.tyty.inst.ui.select.group.ContextGroupSelectListener;

import ui.contacts.ContactSheetFragment;

import app.friends.FriendRankFragment;
import app.friends.FriendsRankFragment;

import ui.contacts.ChatMessageFragment;

public class MyFriendActivity extends SubviewSplitActivity {

    private VerticalScrollButtonsView buttonsView;

    public static void start(Activity context) {
        Intent intent = new Intent(context, MyFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupHeader();

        // The button column must be found before any section is bound, because each section
        // creates its item in it.
        this.buttonsView = (VerticalScrollButtonsView) this.findView2(R.id.scrollview);

        // Buttons are added in this order. setCurrentIndex(0) shows whichever section was added
        // first.
        if (AppBootstrap.userSession.institution.hasFriend){
            // 好友
            FriendRankFragment friendRankFragment = new FriendRankFragment(this.activity);
            TabHolder holder = (TabHolder) this.buttonsView.createSpacerItem(this);
            this.bindStringResButton(holder, R.string.button_h_you, friendRankFragment);
        }

        // 学校/班级成员
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator()) {
            // The member list gets the institution's group id as its keyword. The section appears
            // only for admins or educators.
            FriendsRankFragment friendsRankFragment = new FriendsRankFragment(getHostActivity());
            friendsRankFragment.setKeyword(AppBootstrap.userSession.institution.groupId);
            TabHolder holder2 = (TabHolder) this.buttonsView.createSpacerItem(this);
            this.bindStringResButton(holder2, R.string.button_x_you, friendsRankFragment);
        }

        // 群
        if (ContactSheetFragment.canShowGroups()) {
            // Teachers and admins may create groups with chat bit 4; everyone else needs bit 8.
            boolean bEnableCreation = AppBootstrap.userSession.isTeacherOrAdmin() ? AppBootstrap.userSession.hasHxChatBit4() : AppBootstrap.userSession.hasHxChatBit8();
            GroupListFragment groupListFragment = new GroupListFragment(getHostActivity());
            GroupListDataSourceImpl dataSource = new GroupListDataSourceImpl(getHostActivity(), bEnableCreation);
            ContextGroupSelectListener listener = new ContextGroupSelectListener(this.getHostActivity());
            dataSource.setSelectListener(listener);
            groupListFragment.setDataSource(dataSource);
            TabHolder holder4 = (TabHolder) this.buttonsView.createSpacerItem(this);
            this.bindStringResButton(holder4, R.string.button_q_zu, groupListFragment);
        }

        // The chat section depends only on chat bit 2, so it can be the only section, and
        // therefore index 0.
        if (AppBootstrap.userSession.hasHxChatBit2()){
            ChatMessageFragment chatMessageFragment = new ChatMessageFragment(getHostActivity());
            TabHolder holder3 = (TabHolder) this.buttonsView.createSpacerItem(this);
            this.bindStringResButton(holder3, R.string.button_j_liu, chatMessageFragment);
        }

        this.setCurrentIndex(0);

    }
}
