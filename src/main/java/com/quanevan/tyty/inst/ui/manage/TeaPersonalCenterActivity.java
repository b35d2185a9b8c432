/*
 * Builds a split screen of personal tabs for the signed-in user. There is always an info tab, plus
 * a friends tab when both the launch flag and the institution's hasFriend allow it. The friends
 * tab uses an inflated row: its arrow image follows the contact sheet's visibility, and its big
 * red dot is driven by group and unread-message state. The info tab is added first, so
 * setCurrentIndex(0) opens it.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.VerticalScrollButtonsView;
import resource.SkinUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import ui.contacts.ContactSheetFragment;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.PersonalCenterFragment;

public class TeaPersonalCenterActivity extends SubviewSplitActivity {

    private VerticalScrollButtonsView buttonsView;
    /**
     * Key for the friends extra, written by start and read back in onCreate.
     */
    private static String hasFriendsExtra = ".HasFriends";
    private static String identityExtra = ".indentity";

    public static void start(Activity activity, boolean hasFriends) {
        Intent intent = new Intent(activity, TeaPersonalCenterActivity.class);
        intent.putExtra(hasFriendsExtra, hasFriends);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Both flags must hold: an extra of true with hasFriend false gives no friends tab.
        boolean hasFriends = getIntent().getBooleanExtra(hasFriendsExtra, false) && AppBootstrap.userSession.institution.hasFriend;
        String identityName = getIntent().getStringExtra(identityExtra);

        setupHeader();
        buttonsView = (VerticalScrollButtonsView) findView2(R.id.scrollview);

        PersonalCenterFragment info = new PersonalCenterFragment(activity);
        bindStringResButtonTag((TabHolder) buttonsView.createSpacerItem(this), R.string.button_wdxx, info, "my_info");

        if (hasFriends) {
            // An inflated row is used instead of a spacer item, so that its arrow and red-dot
            // views can be looked up.
            View friendView = buttonsView.inflateView(this, R.layout.container_category_manage);
            final ImageView arrowView = (ImageView) friendView.findViewById(R.id.category_manage_arrow);
            TabHolder tabHolder17 = new TabHolder(friendView);
            final ContactSheetFragment contactSheetFragment = new ContactSheetFragment(getHostActivity());
            bindStringResButtonTag(tabHolder17, R.string.button_wdpy, contactSheetFragment, "my_friends");
            // The arrow image switches between white and black as the sheet shows or hides.
            contactSheetFragment.setListener(new ContactSheetFragment.SheetListener() {
                @Override
                public void onToggled(boolean visible) {
                    SkinUtils.setImageResource(arrowView, visible ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows);
                }
            });
            contactSheetFragment.setAnchorView(friendView);

            TextView tab_reddot_big = (TextView) friendView.findViewById(R.id.tab_reddot_big);
            // Each cached group may light the dot, and the session's unread-message flag can light
            // it as well.
            if (ContactSheetFragment.canShowGroups()) {
                for (SGroupInfo chatGroup : AppBootstrap.appRuntime.imageCache.getGroups()) {
                    AppBootstrap.appRuntime.trackerHelper.chatReddot.showGroupRedDot(tab_reddot_big, chatGroup.hxGroupId, false, true);
                }
            }
            if (AppBootstrap.userSession.hasUnreadMessages()) {
                AppBootstrap.appRuntime.trackerHelper.chatReddot.showRedDot(tab_reddot_big);
            }
        }
        // Info is bound before any other tab, so index 0 is always the info tab.
        setCurrentIndex(0);
    }
}
