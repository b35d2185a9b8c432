/*
 * A tabbed screen of shared works, built from a split layout whose left column holds a tab strip.
 * onCreate adds tabs in a fixed order, shown or skipped according to session flags: starred
 * shares, group works (either one fixed group or a navigable group list), all works, the user's
 * own works, another share-tabs page and friends' works. The tab at index 0 is selected at the end
 * of setup. A subject-switch control exists only when the session enables it, and it is passed to
 * several pages. Pages collected in the fragments list are told their layout is ready on each
 * touch-down, and they and the group page are released in onDestroy.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabPage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.recordshow.RecordShowPortActivity;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import ui.subview.PageNavigator;

import app.share4.StarSharesFragment;
import app.share4.ShareTabsPage;
import app.share4.CreationWorksPage;
import app.share4.ShareTabsFragment;

import tracking.ClickTracker;

import app.version.VersionSwitch;

@Deprecated
public class RecordShowActivity extends SubviewSplitActivity  implements View.OnTouchListener {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public RecordShowActivity() {
        super(R.layout.activity_split_notice_base);
    }

    /**
     * Does not open this class; VersionSwitch picks either RecordShowActivity_V2 or
     * RecordShowPortActivity as the intent's target.
     */
    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RecordShowActivity_V2.class, RecordShowPortActivity.class));
        activity.startActivity(intent );

    }

    private NoticeScrollView scrollView ;
    private SwitchSubjectControl subjectControl;
    private WorkShowPage groupFragment ;
    /**
     * Pages that receive onLayoutReady in onTouch. The group tab pages are bound to tabs but never
     * added here.
     */
    private List<RightBaseFragment2> fragments = new ArrayList<>();

    /**
     * The subject control is reset before the superclass resets its own state, and only when it
     * was created.
     */
    @Override
    protected void resetState() {
        if(subjectControl != null) {
            subjectControl.reset(SwitchSubjectControl.eActionType.RecordShow);
        }

        super.resetState();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        windowHelper.init();
        setupHeader();

        scrollView = findViewById(R.id.scrollview) ;
        // subjectControl stays null unless subject switching is enabled; the pages built below
        // receive it either way.
        if(AppBootstrap.userSession.isSubjectSwitchEnabled()){
            subjectControl = SwitchSubjectControl.getInstance().attach(getHostActivity() , findView2(R.id.base_view_parentview) , SwitchSubjectControl.eActionType.RecordShow);
        }


        StarSharesFragment starSharesFragment = new StarSharesFragment(activity, subjectControl);
        bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_mxzp), starSharesFragment);
        fragments.add(starSharesFragment) ;




        // Users without all-groups or group-manage access, at selectedIndex 1, get a fixed tab for
        // the current group. At a lower index they get no group tab. Everyone else gets the
        // navigable group list.
        if(AppBootstrap.appRuntime.selectedIndex <=1 && !AppBootstrap.userSession.hasAllGroupsAccess() && !AppBootstrap.userSession.hasGroupManageAccess()){
            if(AppBootstrap.appRuntime.selectedIndex ==1){
                groupFragment = new WorkShowPage.Builder(activity, AppBootstrap.appRuntime.currentGroup.getID()).build(eCrowdScope.group) ;
                groupFragment.setTitle(SkinUtils.getString(R.string.title_txzp));
                bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_txzp), groupFragment);
            }
        }
        else{
            PageNavigator groupNavigator = new PageNavigator(this) ;
            GroupListTabPage groupListTab = new GroupListTabPage(this) ;
            groupListTab.setSelectListener(new GroupSelectListener() {
                // Intentionally empty; choosing a list of groups does nothing on this screen.
                @Override
                public void onSelectGroupList(List<SGroupInfo> groupList) {

                }

                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    // Choosing a group hides the list and pushes a fresh WorkShowPage for it.
                    // Clicking that page hides it and shows the list again, and each choice
                    // replaces groupFragment.
                    groupListTab.setRootVisibility(View.GONE);
                    groupFragment = new WorkShowPage.Builder(activity, groupInfo.getID()).build(eCrowdScope.group) ;
                    groupFragment.setTitle(SkinUtils.getString(R.string.title_txzp));
                    groupFragment.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ClickTracker.onClick(view);
                            groupFragment.setRootVisibility(View.GONE);
                            groupListTab.setRootVisibility(View.VISIBLE);
                        }
                    });
                    groupNavigator.push(groupFragment) ;
                }

                @Override
                public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList selectedMembers) {
                    // Here `this` is the listener instance, not the activity.
                    GroupSelectHelper.dispatchWithMembers(this, groupInfo, selectedMembers) ;
                }

                @Override
                public void onSelectGroupList(List groupList, List groupUses, List memberList) {
                    GroupSelectHelper.dispatchGroupList(this, groupList, groupUses, memberList) ;
                }
            });
            groupNavigator.push(groupListTab) ;
            bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_txzp), groupNavigator);
        }

        // The all-works tab is always added, scoped to the profile's groupId.
        WorkShowPage groupWorkShowPage = new WorkShowPage.Builder(activity, AppBootstrap.userSession.profile.groupId, subjectControl).build(eCrowdScope.all);
        groupWorkShowPage.setTitle(SkinUtils.getString(R.string.title_qxzp));
        bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_qxzp), groupWorkShowPage);
        fragments.add(groupWorkShowPage) ;

        // isGroupScope mirrors the subject-switch flag, so when switching is on, neither the
        // own-works tab nor the friends tab is added. In creation mode the own-works tab is a
        // CreationWorksPage, otherwise a ShareTabsFragment.
        if(!this.isGroupScope()) {
            if( AppBootstrap.userSession.isCreationMode()) {
                CreationWorksPage creationWorksPage = new CreationWorksPage(activity);
                bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_wdzp_mine), creationWorksPage);
                fragments.add(creationWorksPage);
            }
            else{
                ShareTabsFragment myShareTabsFragment = new ShareTabsFragment(activity);
                bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_wdzp_mine), myShareTabsFragment);
                fragments.add(myShareTabsFragment);
            }
        }

        // The share-tabs page is skipped when the app runs as QiPei.
        if(!AppBootstrap.isQiPei()){
            ShareTabsPage shareTabsFragment = new ShareTabsPage(activity, subjectControl);
            bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_lszp), shareTabsFragment);
            fragments.add(shareTabsFragment);
        }

        if(!this.isGroupScope()){
            WorkShowPage friendsPage = new WorkShowPage.Builder(activity).build(eCrowdScope.friends);
            friendsPage.setTitle(SkinUtils.getString(R.string.title_pyzp));
            bindTextStyled(scrollView.newTab(this), SkinUtils.getString(R.string.button_pyzp), friendsPage);
            fragments.add(friendsPage) ;
        }

        // Selects the first tab bound, the starred-shares page, which is always present.
        setCurrentIndex(0);
    }



    private boolean isGroupScope(){
        return AppBootstrap.userSession.isSubjectSwitchEnabled();
    }
    @Override
    protected void onDestroy() {

        if(fragments != null){
            fragments.clear();
            fragments = null ;
        }

        // Only the group page chosen last is released, because earlier selections were overwritten
        // in groupFragment.
        if(groupFragment !=null){
            groupFragment.release2();
            groupFragment = null ;
        }


        super.onDestroy();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only ACTION_DOWN notifies the collected pages; moves and releases are ignored.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            for(RightBaseFragment2 fragment: fragments){
                if(fragment != null){
                    fragment.onLayoutReady();
                }
            }
        }

        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }
}
