/*
 * Shows one group's main screen and keeps it in step with the group's data. onCreate reads the
 * group and tab indexes from the intent and finishes if no group came. Otherwise it builds views
 * in initViews, starts the member query and registers for the close and group-change events. Class
 * groups get a header with photo, name, creator, member count and tabs bound to subviews. Other
 * groups get a side panel with name, manage button and, for non-guests, a list subview. Query
 * results pass through onMembersLoaded into memberUsers and then refreshMemberViews. Lifecycle
 * overrides forward to whichever subviews exist.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.publish.GroupMainCloseCallback;
import app.schedule.GroupCourseTabFragment;
import app.alnolio.ClassContentTabFragment;
import app.version.VersionSwitch;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ScrollDialogHost;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.commonqp.ui.base.SubviewSplitActivityPort;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassMomentActivity;
import com.quanevan.tyty.inst.ui.group.GroupManager;
import com.quanevan.tyty.inst.ui.group.ListHostFragment;
import com.quanevan.tyty.qpinst.ui.group.rank.RankActivity;

import homework.HomeworkStatusTabsFragment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import review.EventCodes;

import tracking.ClickTracker;

import ui.subview.UISubviewBase;

/**
 * 班级主界面(班级基本信息与各功能标签页)
 */
public class GroupMainActivityQP extends SubviewSplitActivityPort {

    /**
     * Intent extra key for the serialized group; onEditClassResult also reads the edited group
     * from its result under this same key.
     */
    public static String EXTRA_GROUP_INFO = "kGroupInfo";
    /**
     * Key for the top tab to open first; launchWithTabs writes it and onCreate reads it back with
     * 0 as the default.
     */
    static String EXTRA_SELECT_TAB_INDEX = "kSelectTabIndex";

    /**
     * Key for an index handed to the schedule tab's constructor, so a caller can open a particular
     * sub-tab; also defaults to 0.
     */
    static String EXTRA_SELECT_SUB_TAB_INDEX = "kSelectSubTabIndex";
    /**
     * Held group. onGroupInfoUpdated and onEditClassResult replace it wholesale, while
     * onGroupInfoChanged only patches some of its fields.
     */
    private SGroupInfo groupInfo;

    /**
     * Created only for non-class groups when the user is not a guest, so every lifecycle override
     * null-checks it.
     */
    private ListHostFragment leaveStatusView;

    /**
     * scrollView, manageButton and groupNameView are set only in the non-class branch of
     * initViews.
     */
    private ScrollDialogHost scrollView;
    private View manageButton;
    private TextView groupNameView;

    /**
     * These exist only when the admin, educator or school-admin condition in initViews holds;
     * onDestroy therefore null-checks dialogHelper.
     */
    private Button deleteGroupButton;
    private Button editNameButton;
    private GroupManager dialogHelper;

    /**
     * Title-bar delete icon, created only for class groups; onTabChanged decides when it is
     * visible.
     */
    private ImageView deleteIcon;

    /**
     * Header views of the class layout stay null for other groups, which is why updateMemberCount
     * and refreshMemberViews return early when their view is missing.
     */
    private RoundImageView groupImage;
    private TextView groupNameText;
    private TextView detailText;
    private FrameLayout memberContainer;
    private ClassContentTabFragment classContentTab;
    private GroupCourseTabFragment courseTab;

    private IndicatorTabLayout tabLayout;
    private int selectTabIndex = 0;
    private int selectSubTabIndex = 0;

    /**
     * 班级成员列表
     */
    List<SUser> memberUsers = new ArrayList<>();

    /**
     * Only tells the class content tab to stop playing its content, and does nothing when that tab
     * was never built, as for non-class groups.
     */
    private void dismissMemberPopup() {
        if (classContentTab != null) {
            classContentTab.stopPlayingContent();
        }
    }

    private void loadGroupMembers() {
        // The loading indicator shown here is hidden by onMembersLoaded only when ErrorHandler
        // returns true for the response.
        showLoading();
        // Asks for admins, teachers and students in every active state of this group, with the
        // result delivered to onMembersLoaded.
        ServiceRegistry.socialService.queryGroupMembers(groupInfo.id, eGroupQueryType.adminAndTeacherAndStudent, eQueryActiveType.all, null, null, false, null, "", 0, 2, this::onMembersLoaded);
    }

    private void initViews() {
        // Class groups and all other groups get different layouts, and the two branches set
        // disjoint sets of fields.
        if (groupInfo.isClass()) {
            setLeftLayout(R.layout.include_group_management_top_layout_new);

            groupImage = findViewById(R.id.group_image);

            // A photo URL containing "logo.png" is not loaded; the loader gets an empty URL
            // instead. Any other value, an empty one included, is passed through unchanged.
            if (!TextUtils.isEmpty(groupInfo.photoUrl) && groupInfo.photoUrl.contains("logo.png")) {
                AppBootstrap.contentObserver.loadImage("", groupImage);
            } else {
                AppBootstrap.contentObserver.loadImage(groupInfo.photoUrl, groupImage);
            }

            groupNameText = findViewById(R.id.group_name);
            groupNameText.setText(groupInfo.title);

            memberContainer = findViewById(R.id.group_member_fl);

            ImageView editNameView = findViewById(R.id.edit_group_name);
            editNameView.setOnClickListener(this::onEditGroupClick);
            // The pencil icon is visible only when canEditGroup holds and the version guard allows
            // it; the listener is attached either way.
            editNameView.setVisibility((canEditGroup() && OfficialVersionGuard.isNotRestrictedOrPaidB()) ? View.VISIBLE : View.GONE);

            TextView groupCreatorNameText = findViewById(R.id.group_creator);
            groupCreatorNameText.setText(SkinUtils.getString(R.string.title_cjr_sub) + groupInfo.getCreator().nickname);

            detailText = findViewById(R.id.detail);
            // userCount is passed as a string; updateMemberCount treats "0" as no count to show.
            updateMemberCount(groupInfo, groupInfo.userCount);

            detailText.setOnClickListener(this::onDetailClick);
            findViewById(R.id.rank_iv).setOnClickListener(this::onRankClick);
            findViewById(R.id.dynamic_iv).setOnClickListener(this::onDynamicClick);

            // Tab order is materials, optional homework, schedule. Both homework checks add the
            // same title, so that tab appears when either flag is on, giving two or three tabs.
            List<String> tabTitleList = new ArrayList<>();
            tabTitleList.add(SkinUtils.getString(R.string.description_s_cai));
            if (Permissions.isHomeworkEnabled()) {
                tabTitleList.add(SkinUtils.getString(R.string.button_z_ye));
            } else if (Permissions.isHomeworkTabShown()) {
                tabTitleList.add(SkinUtils.getString(R.string.button_z_ye));
            }
            tabTitleList.add(SkinUtils.getString(R.string.button_k_biao));
            setupTabs(tabTitleList);

            deleteIcon = addTitleIcon(R.drawable.icon_delete_topright_portrait);
            if (OfficialVersionGuard.enforceOfficialVersion(getHostActivity())) {
                deleteIcon.setOnClickListener(this::onDeleteIconClick);
            }

            classContentTab = new ClassContentTabFragment(this, activityResultHelper, groupInfo, false);
            classContentTab.setExamPaperEnabled(true);
            // Each subview is bound to its tab by looking up the title in tabTitleList, so
            // positions follow the homework flags: with homework the schedule tab sits at index 2,
            // without it at index 1.
            showViewWithPage(tabLayout.getTabAt(tabTitleList.indexOf(SkinUtils.getString(R.string.description_s_cai))).view, classContentTab);

            // Uses the same condition as the tab list, so the homework subview is built exactly
            // when its tab was added.
            if (Permissions.isHomeworkEnabled() || Permissions.isHomeworkTabShown()) {
                HomeworkStatusTabsFragment homeworkStatusTabsFragment = new HomeworkStatusTabsFragment(this, groupInfo);
                showViewWithPage(tabLayout.getTabAt(tabTitleList.indexOf(SkinUtils.getString(R.string.button_z_ye))).view, homeworkStatusTabsFragment);
            }

            courseTab = new GroupCourseTabFragment(this, this.groupInfo, selectSubTabIndex);
            showViewWithPage(tabLayout.getTabAt(tabTitleList.indexOf(SkinUtils.getString(R.string.button_k_biao))).view, courseTab);

            // Sets margins, background and the tab-change listener that controls the delete icon;
            // it runs before the requested tab is selected.
            setupTopBar();

            // Switches to the tab index read from the intent, 0 unless the caller chose another.
            setCurrentIndex(selectTabIndex);
        } else {
            // VersionSwitch picks one of two side-panel layouts by its flag.
            setLeftLayout(VersionSwitch.pickIntByFlag(R.layout.layout_group_info_left, R.layout.layout_group_info_left_port));

            scrollView = (ScrollDialogHost) findView2(R.id.group_scrollview);
            // Outside the portrait app the scroll host's existing items are cleared before the
            // spacer item is created.
            if (!AppBootstrap.isPortraitApp()) {
                scrollView.clearItems();
            }

            manageButton = findView2(R.id.group_manage_btn);
            groupNameView = (TextView) findView2(R.id.group_name_tv);

            ((TextView) manageButton).setText(SkinUtils.getString(R.string.button_cygl));
            groupNameView.setVisibility(View.VISIBLE);

            groupNameView.setText(groupInfo.title);
            ViewStyleHelper.applyTypeface(GroupMainActivityQP.this, groupNameView);

            // The spacer item's tab holder is used below, either to host the list tab or to be
            // hidden for guests.
            TabHolder tabHolder = (TabHolder) scrollView.createSpacerItem(GroupMainActivityQP.this);

            // Management buttons appear for an admin or educator of an ordinary group, or for a
            // school admin or manager on an institution class. Any other combination leaves them
            // hidden and dialogHelper null.
            if (((groupInfo.amIAdmin() || groupInfo.amIGroupEducator()) && groupInfo.groupType == eGroupType.group) || (((AppBootstrap.userSession.isSchoolAdmin() || AppBootstrap.userSession.isSchoolManager()) && groupInfo.groupType == eGroupType.inst_class))) {
                deleteGroupButton = findViewById(R.id.group_left_delete_group);
                editNameButton = findViewById(R.id.group_left_edit_name);

                deleteGroupButton.setVisibility(View.VISIBLE);
                editNameButton.setVisibility(View.VISIBLE);

                dialogHelper = GroupManager.create(activity, SkinUtils.getString(R.string.title_q_zu), groupInfo);

                deleteGroupButton.setOnClickListener(this::onDeleteGroupClick);
                editNameButton.setOnClickListener(this::onEditNameClick);
            }

            // Guests get no list tab: the tab view is hidden and leaveStatusView stays null.
            if (!groupInfo.amIGuest()) {
                leaveStatusView = new ListHostFragment(activity, groupInfo.hxGroupId);

                showLabelButton(tabHolder, SkinUtils.getString(R.string.button_j_liu), leaveStatusView);

                setCurrentIndex(0);
            } else {
                tabHolder.tabView.setVisibility(View.GONE);
            }

            // Rename events replace groupInfo and refresh the side-panel name. This registration
            // exists only for non-class groups, where groupNameView is set.
            registerCallback(EventCodes.GROUP_RENAMED, this::onGroupInfoUpdated);

            manageButton.setOnClickListener(this::onManageClick);
        }
    }

    private void setupTabs(List<String> tabTitleList) {

        // Adds tabs in list order, then selects and styles the first; initViews switches to the
        // requested index afterwards.
        tabLayout = (IndicatorTabLayout) findView2(R.id.tab_layout);
        for (String title : tabTitleList) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        tabLayout.selectTab(tabLayout.getTabAt(0));
        tabLayout.updateTabStyle(tabLayout.getTabAt(0));
    }

    /**
     * Only when ErrorHandler returns true does this hide the loading indicator. If a user list is
     * present, it also passes the users to the image loader's updateUsers, replaces memberUsers
     * and redraws the avatars. A null list leaves the previous avatars in place.
     */
    private void onMembersLoaded(UserListResponse response, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.description_hqcy))) {
            dismissLoading();

            if (response.users != null) {
                AppBootstrap.appRuntime.imageLoader.updateUsers(response.users);

                memberUsers.clear();
                memberUsers.addAll(response.users);

                refreshMemberViews();
            }
        }
    }

    private void onDeleteGroupClick(View view) {
        ClickTracker.onClick(view);

        // dialogHelper is non-null here because this listener is attached only in the same branch
        // that creates it.
        dialogHelper.showDeleteConfirmDialog(SkinUtils.getString(R.string.message_alt_group_info_delete_group), null);
    }

    private void onEditNameClick(View view) {
        ClickTracker.onClick(view);

        // Passes 30 as the limit, together with the group-name limit hint string, and the static
        // onConfirmName as the callback.
        dialogHelper.showModifyNameDialog(groupInfo, 30, GroupMainActivityQP::onConfirmName, SkinUtils.getString(R.string.description_set_group_name_num_limit));
    }

    private static void onConfirmName(boolean succ) {
    }

    public static void notifyFlag(boolean succ) {
        applyFlag(succ);
    }

    private static void applyFlag(boolean succ) {
    }

    private void onGroupInfoUpdated(int eventCode, Object data) {
        // The event data must be an SGroupInfo, or the cast throws.
        groupInfo = (SGroupInfo) data;
        groupNameView.setText(groupInfo.title);
    }

    private void onManageClick(View view) {
        ClickTracker.onClick(view);

        openManage(groupInfo);
    }

    /**
     * Opens the member-management screen for a result; both the manage button and the detail link
     * lead here.
     */
    private void openManage(SGroupInfo groupInfo) {
        Intent intent = GroupManageActivity_V.createIntent(getHostActivity(), groupInfo);
        activityResultHelper.startForResult(intent, this::onManageResult);
    }

    private void onManageResult(int resultCode, Intent data) {
    }

    /**
     * 跳转获取数据
     */
    public static void launch(Context activity, SGroupInfo groupInfo) {
        // launch and launchWithTab fill the missing indexes with 0 and funnel into launchWithTabs.
        launchWithTab(activity, groupInfo, 0);
    }

    /**
     * 跳转获取数据
     */
    public static void launchWithTab(Context activity, SGroupInfo groupInfo, int selectTabIndex) {
        launchWithTabs(activity, groupInfo, selectTabIndex, 0);
    }

    /**
     * Starts this screen with the group and both tab indexes as extras; onCreate reads them back
     * under the same keys.
     */
    public static void launchWithTabs(Context activity, SGroupInfo groupInfo, int selectTabIndex, int selectSubTabIndex) {
        Intent intent = new Intent(activity, GroupMainActivityQP.class);
        intent.putExtra(EXTRA_GROUP_INFO, groupInfo);
        intent.putExtra(EXTRA_SELECT_TAB_INDEX, selectTabIndex);
        intent.putExtra(EXTRA_SELECT_SUB_TAB_INDEX, selectSubTabIndex);
        activity.startActivity(intent);
    }

    private boolean canEditGroup() {
        // Editing is allowed for premium users or for the group's creator, matched by creatorId.
        return Permissions.isPremiumUser() || AppBootstrap.userSession.isCurrentUser(groupInfo.creatorId);
    }

    private void onEditGroupClick(View view) {
        ClickTracker.onClick(view);
        EditClassActivityPort.startForEdit(GroupMainActivityQP.this, true, groupInfo, this::onEditClassResult);
    }

    private void onEditClassResult(int resultCode, Intent data) {
        // Only result code 101 with data is applied. The group is replaced from the result, photo
        // and title are reloaded, and event code 69 is dispatched with no data.
        if (data != null && resultCode == 101) {
            groupInfo = (SGroupInfo) data.getSerializableExtra(GroupMainActivityQP.EXTRA_GROUP_INFO);

            AppBootstrap.contentObserver.loadImage(groupInfo.photoUrl, groupImage);
            groupNameText.setText(groupInfo.title);

            AppBootstrap.appRuntime.eventBus.dispatch(69, null);
        }
    }

    /**
     * Writes the member count into the detail link. For example, count "25" fills the class member
     * string with 25 and appends " 详情>>", while count "0" or a null group shows only "详情>>". It
     * returns early in the non-class layout.
     */
    public void updateMemberCount(SGroupInfo groupInfo, String count) {
        if (detailText == null) {
            return;
        }
        if (groupInfo != null && !"0".equals(count)) {
            detailText.setText(String.format(SkinUtils.getString(R.string.description_class_allmember_abbreviations), count) + " 详情>>");
        } else {
            detailText.setText("详情>>");
        }
    }

    private void onDetailClick(View view) {
        ClickTracker.onClick(view);
        openManage(groupInfo);
    }

    private void onRankClick(View view) {
        ClickTracker.onClick(view);
        RankActivity.start(getHostActivity(), groupInfo);
    }

    private void onDynamicClick(View view) {
        ClickTracker.onClick(view);
        // The class moment screen opens only when the official-version sync guard returns true.
        if (!OfficialVersionGuard.enforceOfficialOnSync(getHostActivity()))
            return;
        ClassMomentActivity.startClassMoment(getHostActivity(), groupInfo.id);
    }

    /**
     * Reachable only when enforceOfficialVersion returned true in initViews, since the listener is
     * attached only then.
     */
    private void onDeleteIconClick(View view) {
        ClickTracker.onClick(view);
        dismissMemberPopup();
    }

    // 更新学生数量
    private void onGroupInfoChanged(int type, Object data) {

        if (data instanceof SGroupInfo) {
            SGroupInfo changeInfo = (SGroupInfo) data;
            groupInfo.studentCount = changeInfo.studentCount;
            groupInfo.userCount = changeInfo.userCount;
            groupInfo.setCourses(changeInfo.getCourses());
            updateMemberCount(groupInfo, groupInfo.userCount);

            loadGroupMembers();
        }
    }

    /**
     * Closes the screen when the page-close event arrives; both arguments are ignored.
     */
    private void onRefresh(int i, Object o) {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(EXTRA_GROUP_INFO);

        selectTabIndex = getIntent().getIntExtra(EXTRA_SELECT_TAB_INDEX, 0);
        selectSubTabIndex = getIntent().getIntExtra(EXTRA_SELECT_SUB_TAB_INDEX, 0);

        // A missing group extra ends the activity before any view or callback is set up.
        if (groupInfo == null) {
            finish();
            return;
        }

        windowHelper.report();

        initViews();

        // Runs after initViews, so for class groups memberContainer is already set when
        // refreshMemberViews is reached.
        loadGroupMembers();

        registerCallback(EventCodes.CLOSE_GROUP_PAGE, this::onRefresh);
        registerCallback(37, this::onGroupInfoChanged);

        // The window title is the group title, capped at a width of 300 scaled by screen height.
        setPlainTitle(groupInfo.title).setMaxWidth(SizeUtils.scaleHeight(300));
    }

    @Override
    protected void onDestroy() {
        // Releases and nulls whichever subviews this layout created before the base class is torn
        // down.
        if (dialogHelper != null) {
            dialogHelper.release();
        }

        if (leaveStatusView != null) {
            leaveStatusView.release2();
            leaveStatusView = null;
        }

        if (classContentTab != null) {
            classContentTab.release2();
            classContentTab = null;
        }

        if (courseTab != null) {
            courseTab.destroy();
            courseTab = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The list subview receives pause, resume and stop, while the schedule tab gets stop and
        // restart instead.
        if (leaveStatusView != null)
            leaveStatusView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (courseTab != null) {
            courseTab.restart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (leaveStatusView != null)
            leaveStatusView.onResume();
    }


    @Override
    public void onStop() {
        super.onStop();

        if (leaveStatusView != null)
            leaveStatusView.onStop();

        if (courseTab != null) {
            courseTab.stop();
        }
    }

    /**
     * Rebuilds the avatar row from memberUsers, and returns at once in the non-class layout.
     */
    public void refreshMemberViews() {
        if (memberContainer == null) {
            return;
        }
        // Old avatars are cleared so repeated loads do not stack duplicates.
        memberContainer.removeAllViews();

        for (int i = 0; i < memberUsers.size(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            int margin = SizeUtils.scaleHeight(10);

            params.setMargins(0, 0, margin, 0);
            // Width uses scaleHeight and height uses scaleWidth, both from 50.
            params.width = SizeUtils.scaleHeight(50);
            params.height = SizeUtils.scaleWidth(50);

            CircleImageView imageView = new CircleImageView(this);

            SUser imageUser = memberUsers.get(i);

            // Users with a non-empty photo URL get their avatar loaded; a null or empty URL gets a
            // placeholder built from the nickname.
            if (imageUser.photourl != null && !imageUser.photourl.isEmpty())
                AppBootstrap.contentObserver.loadAvatar(imageUser.photourl, imageView, imageUser.nickname, new GroupMainCloseCallback());
            else
                AppBootstrap.contentObserver.loadAvatarPlaceholder(null, imageView, imageUser.nickname);

            // Avatars overlap: each is 50 units wide but starts 40 units after the previous one.
            // The third (i = 2) starts at twice the scaled 40 and covers the last 10 units of the
            // second.
            params.leftMargin = SizeUtils.scaleHeight(40) * i;
            imageView.setLayoutParams(params);
            memberContainer.addView(imageView);
        }
    }

    private void setupTopBar() {
        getSubviewController().setContentMargins(0, 0, 0, 0);
        setClientBackground(R.color.ls_new_color_bg);

        getSubviewController().setOnSubviewChangedListener(this::onTabChanged);
    }

    /**
     * Hides the delete icon on every tab change, then shows it again only on the class content tab
     * and only when the current user is the group's creator.
     */
    private void onTabChanged(String title, UISubviewBase subview) {
        if (deleteIcon != null) {
            deleteIcon.setVisibility(View.GONE);
        }

        if (subview instanceof ClassContentTabFragment) {
            if (deleteIcon != null && Permissions.matchesCurrentUser(groupInfo.creator.userId)) {
                deleteIcon.setVisibility(View.VISIBLE);
            }

        } else {
            if (deleteIcon != null) {
                deleteIcon.setVisibility(View.GONE);
            }
        }

    }
}
