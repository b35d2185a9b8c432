/*
 * Builds a tabbed panel for managing a group's members, with a member tab and, in some
 * configurations, a teacher or admin tab. Toolbar buttons for invite, add and lock act on
 * whichever tab is selected, which the tab listener records in currentItem. The locked flag is
 * shared across tabs: lock toggles search mode on the current list, and switching away from a tab
 * while locked turns it off again for the tab being left.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ClassSnDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.groupmanage.GroupUserManageList;

import app.share.ShareUtils;
import app.ui.fragment.TabMenuPageFragment;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;
import resource.SkinUtils;

import tracking.ClickTracker;

public class GroupManagePanel extends TabMenuPageFragment {

    private SGroupInfo groupInfo;

    private GroupUserListFragment memberList;
    private GroupUserListFragment adminList;
    private UISubviewBase currentItem;
    private ColorFiltButton lockButton;
    /**
     * True while the lock or search mode is on; it is flipped only in applyLockState, after the
     * list has been told the old value.
     */
    private boolean locked = false;
    private ColorFiltButton inviteButton;

    public GroupManagePanel(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    @Override
    public void initPages() {
        memberList = new GroupUserListFragment(getContext2(), groupInfo, eGroupQueryType.groupMember);
        addTab(SkinUtils.getString(R.string.button_xygl), memberList);

        // The admin and teacher tab is left out only when isQiPei() is true and the subject config
        // is a sale model, so adminList can stay null.
        if (!AppBootstrap.isQiPei() || !AppBootstrap.subjectModelConfig.isSale()) {
            adminList = new GroupUserListFragment(getContext2(), groupInfo, eGroupQueryType.adminAndTeacher);
            addTab(SkinUtils.getString(R.string.button_lsgl), adminList);
        }

        // Invite and add buttons exist only for users who are not teachers in this group; for
        // teachers inviteButton stays null.
        if (!groupInfo.amITeacher()) {
            inviteButton = createIconButton(R.string.button_yqjb);
            inviteButton.setOnClickListener(v -> showInviteDialog(v));
        }
        if (!groupInfo.amITeacher()) {
            createIconButton(R.string.button_t_jia).setOnClickListener(v -> onAddClicked(v));
        }
        lockButton = createIconButton(R.string.button_s_suo);
        lockButton.setOnClickListener(v -> onLockClicked(v));
        // currentItem is null until the first onTabSelected call, so add and lock do nothing
        // before then.
        setItemListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View v, UISubviewBase o_) {
                currentItem = o_;

                if (inviteButton != null) {
                    // Invite is hidden while the admin tab is selected and shown on every other
                    // tab.
                    inviteButton.setVisibility(currentItem != adminList ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(View v, UISubviewBase o_) {
                // Calling applyLockState on the tab being left passes true to it and flips locked
                // back to false, so the next tab starts unlocked.
                if (locked) {
                    applyLockState(o_);
                }
            }
        });
    }

    private void showInviteDialog(View v) {
        ClickTracker.onClick(v);
        MyProfile profile = AppBootstrap.userSession.profile;
        if (profile == null) {
            return;
        }
        // Users with the username2 token type get a no-permission toast instead of the invite
        // dialog.
        if (profile.tokenType != eTokenType.username2) {
            ClassSnDialog classDialog = new ClassSnDialog(getContext2(), groupInfo);
            classDialog.setListener(new ClassSnDialog.ClassSnListener() {
                @Override
                public void onShare(String message) {
                    // An empty share message is ignored rather than sent.
                    if (!TextUtils.isEmpty(message)) {
                        ShareUtils.shareGroupInvite(getContext2(), groupInfo, message);
                    }
                }

                @Override
                public void onCopy() {
                    showLongToast(SkinUtils.getString(R.string.message_tst_copy_success));
                }

                @Override
                public void onRefresh() {
                    showLongToast(SkinUtils.getString(R.string.message_tst_class_request_code_reset_success));
                }
            });
            classDialog.show();
        } else {
            showLongToast(SkinUtils.getString(R.string.message_tst_visitors_without_permission));
        }
    }

    private void onAddClicked(View v) {
        ClickTracker.onClick(v);
        // Add is forwarded to whichever of the two list types is current; any other subview type
        // is ignored.
        UISubviewBase cv = currentItem;
        if (cv == null) {
            return;
        }
        if (cv instanceof GroupUserListFragment) {
            GroupUserListFragment guf = (GroupUserListFragment) cv;
            guf.onAddUserClick(v);
        } else if (cv instanceof GroupUserManageList) {
            GroupUserManageList gum = (GroupUserManageList) cv;
            gum.onAddUserClick(v);
        }
    }

    private void onLockClicked(View v) {
        ClickTracker.onClick(v);
        applyLockState(currentItem);
    }

    /**
     * The list gets the current locked value before it is flipped, then the button text and color
     * filter are updated to the new state; with a null subview nothing changes, not even the flag.
     */
    private void applyLockState(UISubviewBase subview) {
        UISubviewBase cv = subview;
        if (cv == null) {
            return;
        }
        if (cv instanceof GroupUserListFragment) {
            GroupUserListFragment guf = (GroupUserListFragment) cv;
            guf.showSearchDialog(locked);
        } else if (cv instanceof GroupUserManageList) {
            GroupUserManageList gum = (GroupUserManageList) cv;
            gum.onSearchToggled(locked);
        }
        locked = !locked;
        if (locked) {
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
        } else {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
        }
        lockButton.applyColorFilter();
    }

}
