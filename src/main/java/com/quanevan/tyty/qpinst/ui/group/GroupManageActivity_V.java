/*
 * Lists and manages a group's members. GroupMainActivityQP starts it for a result through
 * createIntent. onCreate reads the group, builds a GroupManager, sets a single-line ellipsized
 * title, adds an action button when the user may manage members, and attaches a
 * ClassUserListSubview. Delete and exit flows both end by setting the GroupManager.defaultMode
 * result, dispatching event code 69 and finishing.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.device.SizeUtils;
import app.permission.Permissions;
import dialog.MessageDialog;
import tracking.ClickTracker;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivityPort;
import com.quanevan.tyty.inst.ui.group.GroupManager;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

public class GroupManageActivity_V extends ViewBaseActivityPort {

	static public String EXTRA_GROUP_INFO = "kGroupInfo";

	private GroupManager groupManager;
	private SGroupInfo groupInfo;
	private ClassUserListSubview userList;

	private View actionView;

	/**
	 * Packs the group under the same key that onCreate reads.
	 */
	public static Intent createIntent(Activity activity, SGroupInfo groupInfo) {
		Intent intent = new Intent(activity, GroupManageActivity_V.class);
		intent.putExtra(EXTRA_GROUP_INFO, groupInfo);
		return intent;
	}

	/**
	 * Both completion callbacks ignore the success flag and finish with the same result and event.
	 */
	private void onDeleteDone(boolean succ) {
		setResult(GroupManager.defaultMode);

		AppBootstrap.appRuntime.eventBus.dispatch(69, null);
		finish();
	}

	private void onExitDone(boolean succ) {
		setResult(GroupManager.defaultMode);
		AppBootstrap.appRuntime.eventBus.dispatch(69, null);
		finish();
	}

	private void onActionClick(View view) {
		ClickTracker.onClick(view);

		// The button exists only when canManageMembers held in onCreate; it forwards to the list's
		// batch action sheet.
		if (userList != null) {
			userList.showBatchActionSheet();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		groupInfo = (SGroupInfo) getIntent().getSerializableExtra(EXTRA_GROUP_INFO);
		groupManager = GroupManager.create(activity, SkinUtils.getString(R.string.description_b_ji_ban), groupInfo);

		HeaderBarTitle titleStyle = new HeaderBarTitle(groupInfo.title, true, true);
		setHeaderWithBinder(titleStyle);
		// Limits the title to a scaled width of 530 on one line, cut with an ellipsis at the end
		// when longer.
		titleStyle.getTextView().setMaxWidth(SizeUtils.scaleHeight(530));
		titleStyle.getTextView().setEllipsize(TextUtils.TruncateAt.END);
		titleStyle.getTextView().setSingleLine();

		if (Permissions.canManageMembers()) {
			actionView = titleStyle.addActionButton(SkinUtils.getString(R.string.button_g_li), 12);
			actionView.setOnClickListener(this::onActionClick);
		}

		userList = new ClassUserListSubview(this, groupInfo);

		FrameLayout frameLayout = createFrameContainerWeighted();

		frameLayout.setBackgroundColor(SkinUtils.getColor(R.color.ls_new_color_bg));
		userList.attachTo(frameLayout);
	}

	@Override
	protected void onDestroy() {
		groupInfo = null;
		super.onDestroy();
	}

	/**
	 * Creators and premium users see a confirmation that leads to deleteGroup. Everyone else gets
	 * the exit-group dialog with the app's quit reason.
	 */
	public void onDeleteClicked() {
		if (canDeleteGroup()) {

			new MessageDialog(getHostActivity())
							.setTitle(SkinUtils.getString(R.string.title_t_shi))
							.setMessage(SkinUtils.getString(R.string.message_alt_group_info_delete_class))
							.setNegativeButton(R.string.button_q_xiao)
							.setPositiveButton(R.string.button_q_ding, this::onDeleteConfirm)
							.show();

		} else {
			groupManager.showExitGroupDialog(this::onExitDone, AppBootstrap.appRuntime.quitClassReason);
		}
	}

	private void onDeleteConfirm(View view) {
		groupManager.deleteGroup(this::onDeleteDone);
	}

	protected boolean canDeleteGroup() {
		// Same rule as canEditGroup on the main screen: a premium user or the group's creator.
		return Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId);
	}
}
