package com.quanevan.tyty.inst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.MyCollectionPanel;
import com.quanevan.tyty.inst.ui.user.PersonalCenterFragment;
import ui.contacts.ContactSheetFragment;

/**
 * User center of the builds without full access: my info first, my friends when the caller and
 * the institution allow them, then my collection. A tab tag given by the caller is opened first.
 */
public class UserCenterActivity extends SubviewSplitActivity {

    private static final String hasFriendsExtra = ".HasFriends";
    private static final String tabExtra = ".Tab";

    public static void start(Activity activity, boolean hasFriends) {
        startWithTab(activity, hasFriends, null);
    }

    public static void startWithTab(Activity activity, boolean hasFriends, String tab) {
        Intent intent = new Intent(activity, UserCenterActivity.class);
        intent.putExtra(hasFriendsExtra, hasFriends);
        intent.putExtra(tabExtra, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean hasFriends = getIntent().getBooleanExtra(hasFriendsExtra, false) && AppBootstrap.userSession.institution.hasFriend;
        String tab = getIntent().getStringExtra(tabExtra);

        VerticalScrollButtonsView buttonsView = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        bindStringResButtonTag((TabHolder) buttonsView.createSpacerItem(this), R.string.button_wdxx, new PersonalCenterFragment(activity), "my_info");

        if (hasFriends) {
            TabHolder friendTab = (TabHolder) buttonsView.createSpacerItem(this);
            ContactSheetFragment contactSheetFragment = new ContactSheetFragment(getHostActivity());
            bindStringResButtonTag(friendTab, R.string.button_wdpy, contactSheetFragment, "my_friends");
            contactSheetFragment.setAnchorView(friendTab.tabButton);
        }

        bindStringResButtonTag((TabHolder) buttonsView.createSpacerItem(this), R.string.button_scnr_shou, new MyCollectionPanel(activity), "collection");

        if (TextUtils.isEmpty(tab)) {
            setCurrentIndex(0);
        } else {
            selectTab(tab);
        }
    }
}
