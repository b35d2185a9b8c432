/*
 * Hosts task lists in two tabs, one for the whole class and one for the user's own tasks, with
 * each tab view tied to a HomeworkListPage. onCreate reads groupId and groupName from the intent,
 * then builds the title, then the tabs, then the pages. It relies on that order, because the pages
 * attach to tab views that initTabs creates. The class page is attached only when the session
 * allows viewing class tasks; otherwise the tab bar is hidden and only the own-tasks page is
 * added. The title bar depends on isQiPei: either a title with a help icon, or a plain title plus
 * an optional template-library button.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.quanevan.service.social.model.eQueryScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.HomeworkListPage;
import com.quanevan.tyty.inst.ui.homework.HomeworkModelLibActivity_V;

import dialog.MessageDialog;
import app.permission.Permissions;
import resource.SkinUtils;
import tracking.ClickTracker;

public class TaskManagementActivity extends SubviewSplitActivityPort {

    private IndicatorTabLayout tabLayout;
    private String groupId;
    private String groupName;

    private void initTabs(String[] typeText) {
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String t : typeText) {
            tabLayout.addTab(tabLayout.newTab().setText(t));
        }
        // Preselects tab 0 when class tasks are viewable, otherwise tab 1.
        tabLayout.selectTab(tabLayout.getTabAt(AppBootstrap.userSession.canViewClassTasks() ? 0 : 1));
    }

    /**
     * No extras are added here, so groupId and groupName read as null when the screen is opened
     * this way.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TaskManagementActivity.class);
        context.startActivity(intent);
    }

    protected void initTitle() {
        //如果不是企培，则显示标题
        if (!AppBootstrap.isQiPei()) {
            setPlainTitle(SkinUtils.getString(R.string.title_training_task));
        }
        // The template-library button, with text size 12, is added only when
        // Permissions.canAccessFeatureL allows it.
        if (Permissions.canAccessFeatureL())
            addDefaultTitleTextView(SkinUtils.getString(R.string.button_mbk), 12).setOnClickListener(this::openHomeworkModelLib);
    }

    @Override
    protected void inflateTitleStub() {
        // The help icon opens showHelpDialog. In the other case the base class title stub is used.
        if (AppBootstrap.isQiPei()) {
            addTitleWithIcon(SkinUtils.getString(R.string.title_training_task), R.drawable.ls_icon_userhelp_portrait, this::showHelpDialog);
        } else {
            super.inflateTitleStub();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupId = getIntent().getStringExtra("groupId");
        groupName = getIntent().getStringExtra("groupName");
        // The label order matches tab indices 0 and 1 used by initTabs and the page binding below.
        String[] typeText = new String[]{SkinUtils.getString(R.string.button_all_homework), SkinUtils.getString(R.string.title_my_public_task)};
        setLeftLayout(R.layout.include_top_tablayout);

        initTitle();
        initTabs(typeText);
        if (AppBootstrap.userSession.canViewClassTasks()){
            showViewWithPage(tabLayout.getTabAt(0).view, new HomeworkListPage(getHostActivity(), eQueryScope.sameClass));
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            tabLayout.setVisibility(View.GONE);
        }
        // The own-tasks page is always bound to tab 1, whether or not the tab bar is shown.
        showViewWithPage(tabLayout.getTabAt(1).view, new HomeworkListPage(getHostActivity(), eQueryScope.onlyMyself));
        getSubviewController().setMargins(0, 0, 0, 0);
        setClientBackground(R.color.ls_new_color_bg);
        setCurrentIndex(0);
        windowHelper.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showHelpDialog(View v) {
        ClickTracker.onClick(v);
        AppBootstrap.soundManager.playClick();
        MessageDialog messageDialog = new MessageDialog(getHostActivity());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessage(SkinUtils.getString(R.string.message_task_mode_desc_tip));
        messageDialog.setMessageGravity(Gravity.LEFT);
        // The confirm button only closes the dialog. The clicked view is passed along but not
        // used.
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_zdl), view -> dismissDialog(messageDialog, view));
        messageDialog.show();
    }

    private static void dismissDialog(MessageDialog dialog, View view) {
        dialog.dismiss();
    }

    private void openHomeworkModelLib(View v) {
        ClickTracker.onClick(v);
        // Stops when the official-version guard returns false. Otherwise the library opens with
        // the group passed in from the intent.
        if (!OfficialVersionGuard.enforceOfficialOnPurchase(getHostActivity())) return;
        HomeworkModelLibActivity_V.launchWithGroup(getHostActivity(), null, groupId, groupName);
    }
}
