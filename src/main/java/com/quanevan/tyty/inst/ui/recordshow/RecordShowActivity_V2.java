/*
 * Builds a work-wall screen with a left column of icon tabs, created in a NoticeScrollView, where
 * each tab opens a page of shared works: star works, class works, school-wide works, the user's
 * own works, teacher works and friends' works. onCreate uses the user session and app runtime to
 * decide which tabs exist, registers each one through createLeftButton and bindTextStyled, and
 * ends by selecting the first tab. Pages of type RightBaseFragment2 are kept in itemList so
 * onTouch can notify them when a finger goes down. The SwitchSubjectControl is attached only when
 * subject switching is enabled, is handed to several pages, and is reset in resetState.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabItemHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabPage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import app.ui.fragment.RightBaseFragment2;
import app.share4.CreationWorksPage;
import app.share4.ShareTabsFragment;
import app.share4.ShareTabsPage;
import app.share4.StarSharesFragment;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.PageNavigator;
import ui.subview.UISubviewBase;

import java.util.ArrayList;
import java.util.List;

public class RecordShowActivity_V2 extends SubviewSplitActivity implements View.OnTouchListener {

    /**
     * Stays null unless the session has subject switching, so the star, school and teacher pages
     * built with it can receive null.
     */
    private SwitchSubjectControl switchControl;
    private NoticeScrollView scrollView;
    /**
     * Holds the class works page most recently built; each group pick in the group list replaces
     * it with a new page, and onDestroy releases whichever page it holds then.
     */
    private WorkShowPage groupFragment;
    /**
     * Pages that onTouch notifies; the class works page and its navigator are not added here.
     */
    private List<RightBaseFragment2> itemList = new ArrayList<>();

    @Override
    protected void resetState() {
        // Resets the subject switch for this screen's action type before the base class resets its
        // own state.
        if (switchControl != null) {
            switchControl.reset(SwitchSubjectControl.eActionType.RecordShow);
        }
        super.resetState();
    }

    public RecordShowActivity_V2() {
        super(R.layout.activity_stu_record_show_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowHelper.init();
        ImageView ivBg = findView2(R.id.base_skin_background_image);
        // The base background is turned off so the skinned work-wall image set on the next line
        // shows instead.
        setBackgroundDisabled(true);
        SkinUtils.setImageResource(ivBg, R.drawable.ls_work_show_new_back);
        scrollView = findViewById(R.id.scrollview);

        // Attaches the switch to the parent view only for sessions with subject switching; later
        // tab choices depend on this same flag through shouldHideCrowdTabs.
        if (AppBootstrap.userSession.hasSubjectSwitch()) {
            switchControl = SwitchSubjectControl.getInstance().attach(getHostActivity(), findView2(R.id.base_view_parentview), SwitchSubjectControl.eActionType.RecordShow);
        }

        // The star works tab is always built and is created first, so it is the tab at index 0
        // that setCurrentIndex selects at the end.
        StarSharesFragment starSharesFragment = new StarSharesFragment(this.activity, switchControl);
        String starString = SkinUtils.getString(R.string.button_mxzp);
        TabViewHolderBase left1 = createLeftButton(starString, R.drawable.ls_work_wall_star);
        bindTextStyled(left1, starString, starSharesFragment);
        itemList.add(starSharesFragment);

        // Users who can neither browse nor manage groups see only the current group: with
        // selectedIndex 1 the tab opens that group's works directly, and with selectedIndex 0 or
        // lower no class tab is built at all. Any other case, such as selectedIndex 2, uses the
        // group list.
        if (AppBootstrap.appRuntime.selectedIndex <= 1 && !AppBootstrap.userSession.canBrowseGroups() && !AppBootstrap.userSession.canManageGroups()) {
            AppRuntime appRuntime = AppBootstrap.appRuntime;
            if (appRuntime.selectedIndex == 1) {
                groupFragment = new WorkShowPage.Builder(activity, appRuntime.currentGroup.getID()).build(eCrowdScope.group);
                groupFragment.setTitle(SkinUtils.getString(R.string.title_txzp));
                String classString = SkinUtils.getString(R.string.button_txzp);
                TabViewHolderBase left2 = createLeftButton(classString, R.drawable.ls_work_wall_class);
                bindTextStyled(left2, classString, groupFragment);
            }
        } else {
            // The class tab here hosts a PageNavigator that starts on the group list, and picking
            // a group stacks a works page for that group on top of it.
            PageNavigator classNav = new PageNavigator(this);
            GroupListTabPage groupListTabPage = new GroupListTabPage(this);
            groupListTabPage.setCustomStyle2(true);
            groupListTabPage.setSelectListener(new GroupSelectListener() {
                @Override
                public void onSelectGroup(final SGroupInfo group) {
                    groupListTabPage.setRootVisibility(View.GONE);
                    groupFragment = new WorkShowPage.Builder(activity, group.getID()).build(eCrowdScope.group);
                    groupFragment.setTitle(SkinUtils.getString(R.string.title_txzp));
                    // The works page's click handler returns to the list by hiding itself and
                    // showing the list again; it does not pop the navigator.
                    groupFragment.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            groupFragment.setRootVisibility(View.GONE);
                            groupListTabPage.setRootVisibility(View.VISIBLE);
                        }
                    });
                    classNav.push(groupFragment);
                }

                @Override
                public void onSelectGroupList(List<SGroupInfo> groups) {
                }
            });

            classNav.push(groupListTabPage);
            String classString = SkinUtils.getString(R.string.button_txzp);
            TabViewHolderBase left2 = createLeftButton(classString, R.drawable.ls_work_wall_class);
            bindTextStyled(left2, classString, classNav);
        }

        // The school-wide tab is always present and queries the profile's group with the all
        // scope.
        WorkShowPage schoolFragment = new WorkShowPage.Builder(activity, AppBootstrap.userSession.profile.groupId, switchControl).build(eCrowdScope.all);
        schoolFragment.setTitle(SkinUtils.getString(R.string.title_qxzp));
        String schoolString = SkinUtils.getString(R.string.button_qxzp);
        TabViewHolderBase left3 = createLeftButton(schoolString, R.drawable.ls_work_wall_school);
        bindTextStyled(left3, schoolString, schoolFragment);
        itemList.add(schoolFragment);

        // shouldHideCrowdTabs is true exactly when subject switching is on, so the mine and
        // friends tabs appear only when switchControl stayed null.
        if (!shouldHideCrowdTabs()) {
            // hasCreationWorks only chooses which page type backs the same mine tab; the label and
            // icon do not change.
            if (AppBootstrap.userSession.hasCreationWorks()) {
                CreationWorksPage me = new CreationWorksPage(this.activity);
                String meString = SkinUtils.getString(R.string.button_wdzp_mine);
                TabViewHolderBase left4 = createLeftButton(meString, R.drawable.ls_work_wall_person);
                bindTextStyled(left4, meString, me);
                itemList.add(me);
            } else {
                ShareTabsFragment me = new ShareTabsFragment(this.activity);
                String meString = SkinUtils.getString(R.string.button_wdzp_mine);
                TabViewHolderBase left4 = createLeftButton(meString, R.drawable.ls_work_wall_person);
                bindTextStyled(left4, meString, me);
                itemList.add(me);
            }
        }

        // The teacher works tab is left out when AppBootstrap.isQiPei() is true.
        if (!AppBootstrap.isQiPei()) {
            ShareTabsPage teacher = new ShareTabsPage(this.activity, switchControl);
            String teacherString = SkinUtils.getString(R.string.button_lszp);
            TabViewHolderBase left5 = createLeftButton(teacherString, R.drawable.ls_work_wall_teacher);
            bindTextStyled(left5, teacherString, teacher);
            itemList.add(teacher);
        }

        if (!shouldHideCrowdTabs()) {
            // The friends page is built without a group ID and uses the friends scope.
            WorkShowPage friend = new WorkShowPage.Builder(activity).build(eCrowdScope.friends);
            friend.setTitle(SkinUtils.getString(R.string.title_pyzp));
            String friendString = SkinUtils.getString(R.string.button_pyzp);
            TabViewHolderBase left6 = createLeftButton(friendString, R.drawable.ls_work_wall_friend);
            bindTextStyled(left6, friendString, friend);
            itemList.add(friend);
        }

        setCurrentIndex(0);
    }

    @Override
    protected void onDestroy() {
        // Drops the page references before the base class is destroyed.
        if (itemList != null) {
            itemList.clear();
            itemList = null;
        }

        if (groupFragment != null) {
            // release2 frees the class works page before the reference is dropped.
            groupFragment.release2();
            groupFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN counts, and every down event calls onLayoutReady again on each non-null
        // page, not only the first one.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (RightBaseFragment2 rightBaseFragment2 : itemList) {
                if (rightBaseFragment2 != null) {
                    rightBaseFragment2.onLayoutReady();
                }
            }
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }

    @Override
    public void bindButtonListener(TabViewHolderBase tab, int draw1, int draw2, @Nullable UISubviewBase subview, @Nullable View.OnClickListener listener) {
        tab.tabButton.setVisibility(View.VISIBLE);

        // For TabItemHolder rows the badged tab is attached to the whole item view; other holders
        // attach it to the tab button alone. The cursor button, both drawables, the subview and
        // the listener are passed on unchanged.
        if (tab instanceof TabItemHolder) {
            helper.addBadgedTabMin(((TabItemHolder) tab).itemView, tab.cursorButton, draw1, draw2, subview, listener);

        } else {
            helper.addBadgedTabMin(tab.tabButton, tab.cursorButton, draw1, draw2, subview, listener);
        }
    }

    private boolean shouldHideCrowdTabs() {
        return AppBootstrap.userSession.hasSubjectSwitch();
    }

    public TabViewHolderBase createLeftButton(String text, @DrawableRes int drawable) {
        // Every tab uses the same row layout; only the text and the icon change.
        return scrollView.createIconItem(this, R.layout.layout_record_show_left_button, text, drawable);
    }

    @Override
    public void bindTextStyled(TabViewHolderBase tab, String key, @NonNull UISubviewBase subview) {
        // The key is ignored: every tab gets the transparent background, the left-item selection
        // drawable and no extra click listener.
        bindButtonListener(tab, R.drawable.transparent_bg, R.drawable.ls_work_wall_left_item_select, subview, null);
    }
}
