/*
 * Shows the management screen for one class or group, opened through createIntent with the group
 * info. The left panel shows the name and photo. Users with direct access on an inst_class group,
 * or teachers, get a member-management page plus edit, disband-or-quit and invite-code controls;
 * edit and delete are shown only when canManageGroup holds. Other users get a member presenter
 * chosen by group type. Disbanding or quitting sets the result, broadcasts message 69 and closes
 * the activity.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ClassSnDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.zhy.autolayout.AutoLinearLayout;

import tracking.ClickTracker;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import app.permission.Permissions;

import resource.SkinUtils;

public class GroupManageActivity extends SubviewSplitActivity {
    /**
     * Extra key shared by createIntent and onCreate.
     */
    public static String GROUP_INFO_KEY = "kGroupInfo";

    private SGroupInfo groupInfo;
    private GroupLeftFragment layoutBinding;
    private GroupCourseCallback infoPresenter;

    private GroupUserListFragment firstDialog;
    private GroupUserListFragment secondDialog;

    /**
     * Builds the launching intent; the group info goes in as a Serializable extra under
     * GROUP_INFO_KEY.
     */
    public static Intent createIntent(Activity act, SGroupInfo info) {
        Intent intent = new Intent(act, GroupManageActivity.class);
        intent.putExtra(GROUP_INFO_KEY, info);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate needs this extra: groupInfo is used with no null check below.
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(GROUP_INFO_KEY);
        layoutBinding = new GroupLeftFragment(this);
        setLeftSubview(layoutBinding);

        setupLeftPanel();

        layoutBinding.nameText.setText(groupInfo.title);

        ViewStyleHelper.applyTypeface(this, layoutBinding.nameText);

        AppBootstrap.contentObserver.displayImage(groupInfo.photoUrl, layoutBinding.snapshot, true);

        // Same access rule as the member button in GroupMainActivity_V2.
        if ((Permissions.canAccessFeatureDirect() && groupInfo.groupType == eGroupType.inst_class) || groupInfo.amITeacher()) {
            // With the English setting, the first action button shrinks its text to fit, from the
            // title text size down to 10.
            if (AppBootstrap.kidsSetting.isEn()) {
                layoutBinding.actionButton1.setMaxTextSize(0, ViewStyleHelper.getTitleTextSize(activity));
                layoutBinding.actionButton1.setSizeToFit(true);
                layoutBinding.actionButton1.setMinTextSize(0, 10.0F);
            }
            layoutBinding.actionButton1.setVisibility(View.GONE);
            layoutBinding.actionButton2.setVisibility(View.GONE);

            ColorFiltButton btnSetMember = new ColorFiltButton(getHostActivity());
            // The manage panel is the only page added in this branch, so index 0 selects it.
            setTextButton(btnSetMember, SkinUtils.getString(R.string.button_xygl), new GroupManagePanel(getHostActivity(), groupInfo));

            setCurrentIndex(0);

            AutoLinearLayout editContainer = layoutBinding.editContainer;
            AutoLinearLayout deleteContainer = layoutBinding.deleteContainer;
            View classSnView = layoutBinding.classSnView;

            // Non-teachers see the invite-code view; teachers instead have the permission area
            // hidden.
            if (!groupInfo.amITeacher()) {
                classSnView.setVisibility(View.VISIBLE);
            } else {
                layoutBinding.setPermissionVisible(false);
            }

            final GroupManager groupManager = GroupManager.create(activity, SkinUtils.getString(R.string.description_b_ji_ban), groupInfo);

            // Only admins or premium users see edit and delete, and only they can tap the photo to
            // change it.
            if (!canManageGroup()) {
                editContainer.setVisibility(View.GONE);
                deleteContainer.setVisibility(View.GONE);
            } else {
                editContainer.setVisibility(View.VISIBLE);
                deleteContainer.setVisibility(View.VISIBLE);
                layoutBinding.snapshot.setOnClickListener(view -> onAvatarClicked(groupManager, view));
            }

            editContainer.setOnClickListener(this::openClassSelector);
            // The delete handler re-checks canManageGroup to choose between disbanding and
            // quitting.
            deleteContainer.setOnClickListener(view -> onDisbandOrQuitClicked(groupManager, view));

            classSnView.setOnClickListener(this::onInviteCodeClicked);

        } else {
            // inst_class groups use GroupMemberFragment; all other types use GroupMemberPage.
            if (groupInfo.groupType == eGroupType.inst_class) {
                infoPresenter = new GroupMemberFragment(activity, layoutBinding, groupInfo);
            } else {
                infoPresenter = new GroupMemberPage(activity, layoutBinding, groupInfo);
            }
            showLayout(infoPresenter.getCount());
            infoPresenter.onFinish2();
        }
    }

    /**
     * Notifies the presenter, then releases dialogs, the content helper and the left panel,
     * nulling each so it is released once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (infoPresenter != null) {
            infoPresenter.onRefresh();
        }
        if (firstDialog != null) {
            firstDialog.release2();
            firstDialog = null;
        }
        if (secondDialog != null) {
            secondDialog.release2();
            secondDialog = null;
        }
        if (contentHelper != null) {
            contentHelper.release2();
            contentHelper = null;
        }
        if (layoutBinding != null) {
            layoutBinding.release2();
            layoutBinding = null;
        }
        groupInfo = null;
    }

    /**
     * On each touch-down the presenter is told to start and the root view takes focus, pulling
     * focus away from any focused child.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (infoPresenter != null) {
                    infoPresenter.onStart();
                }
                contentHelper.getRootView().setFocusable(true);
                contentHelper.getRootView().setFocusableInTouchMode(true);
                contentHelper.getRootView().requestFocus();
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens photo picking; on success the new URL is reloaded into the snapshot view.
     */
    private void onAvatarClicked(GroupManager groupManager, View view) {
        ClickTracker.onClick(view);
        groupManager.pickGroupPhoto((success, data) -> onAvatarUploaded(success, data));
    }

    /**
     * Opens the group editor; onTitleUpdated handles the edited info.
     */
    private void openClassSelector(View view) {
        ClickTracker.onClick(view);
        SelectClassHelper selectClassHelper = new SelectClassHelper(getHostActivity());
        selectClassHelper.editGroup(groupInfo, info -> onTitleUpdated(info));
    }

    /**
     * Managers get a confirm dialog that disbands the group; everyone else gets the exit dialog
     * with the app's quit reason.
     */
    private void onDisbandOrQuitClicked(GroupManager groupManager, View view) {
        ClickTracker.onClick(view);
        if (canManageGroup()) {

            new MessageDialog(getHostActivity())
                    .setTitleText(SkinUtils.getString(R.string.title_t_shi))
                    .setMessageText(SkinUtils.getString(R.string.message_alt_group_info_delete_class))
                    .addCancelRes(R.string.button_q_xiao)
                    .addConfirmRes(R.string.button_q_ding,
                            v -> performDisband(groupManager, v))
                    .show();

        } else {
            groupManager.showExitGroupDialog(success -> onQuitFinished(success), AppBootstrap.appRuntime.quitClassReason);
        }
    }

    private void onInviteCodeClicked(View view) {
        ClickTracker.onClick(view);
        showInviteCode();
    }

    private void onAvatarUploaded(boolean success, String photoUrl) {
        if (success) {
            AppBootstrap.contentObserver.refreshImage(photoUrl, layoutBinding.snapshot);
        }
    }

    /**
     * Ignores a null result or an empty title; otherwise shows the new title and sets the host's
     * result to GroupManager.requestCounter.
     */
    private void onTitleUpdated(SGroupInfo updateInfo) {
        if (updateInfo != null && !TextUtils.isEmpty(updateInfo.title)) {
            groupInfo = updateInfo;
            layoutBinding.nameText.setText(groupInfo.title);
            getHostActivity().setResult(GroupManager.requestCounter);
        }
    }

    private void performDisband(GroupManager groupManager, View v) {
        groupManager.deleteGroup(success -> onDisbandFinished(success));
    }

    /**
     * Runs whatever success reports: sets result defaultMode, broadcasts 69 with no payload, and
     * closes.
     */
    private void onDisbandFinished(boolean success) {
        setResult(GroupManager.defaultMode);
        AppBootstrap.appRuntime.messageCenter.sendMessage(69, null);
        finish();
    }

    /**
     * Same steps as onDisbandFinished.
     */
    private void onQuitFinished(boolean success) {
        setResult(GroupManager.defaultMode);
        AppBootstrap.appRuntime.messageCenter.sendMessage(69, null);
        finish();
    }

    /**
     * True for group admins or premium users; gates edit/delete visibility and the disband path.
     */
    private boolean canManageGroup() {
        return groupInfo.amIAdmin() || Permissions.isPremiumUser();
    }


    /**
     * Does nothing without a profile; username2 token users get a no-permission toast; others get
     * the invite-code dialog, which shares only a non-empty code.
     */
    private void showInviteCode() {
        MyProfile profile = AppBootstrap.userSession.profile;
        if (profile != null) {
            if (profile.tokenType != eTokenType.username2) {
                ClassSnDialog classSnDialog = new ClassSnDialog(this, groupInfo);
                classSnDialog.setListener(new ClassSnDialog.ClassSnListener() {
                    @Override
                    public void onShare(String sn) {
                        if (!TextUtils.isEmpty(sn)) {
                            ShareUtils.shareGroupInvite(getHostActivity(), groupInfo, sn);
                        }
                    }

                    @Override
                    public void onCopy() {
                        showToast(SkinUtils.getString(R.string.message_tst_copy_success));
                    }

                    @Override
                    public void onRefresh() {
                        showToast(SkinUtils.getString(R.string.message_tst_class_request_code_reset_success));
                    }
                });

                classSnDialog.show();
            } else {
                showToast(SkinUtils.getString(R.string.message_tst_visitors_without_permission));
            }
        }
    }
}
