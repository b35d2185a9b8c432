/*
 * Builds the detail screen for one class or group from the intent's group info, start tab, start
 * sub-tab and optional hidden-modules JSON. It fills a left column of buttons, each bound through
 * bindTextStyled to a page. Classes get course, member, material, homework, rank and moment pages,
 * subject to hidden modules and permissions; plain groups get a member page and, for non-guests, a
 * list page. A page listener records the visible page in currentStock so the course tab is started
 * and stopped only while shown. Message listeners keep groupInfo current by reloading it from the
 * banner service and storing broadcast updates.
 */
package com.quanevan.tyty.inst.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalScrollMultiButtonsView;
import com.quanevan.tyty.common.customView.ItemViewHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.homework.ClassHomeworkPage;
import com.quanevan.tyty.inst.ui.group.homework.ClassHomeworkSubview;
import com.quanevan.tyty.inst.ui.group.rank.GroupRankPresenter;
import com.quanevan.tyty.inst.ui.group.rank.RankPresenter;

import app.course.list.ArrangedCourseListPage;

import app.schedule.GroupCourseTabFragment;

import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.classcontent.ClassContentTab;

import app.permission.Permissions;

import resource.SkinUtils;

import app.handler.Callback;

import review.EventCodes;

public class GroupMainActivity_V2 extends SubviewSplitActivity {

    /**
     * Intent extra keys read in onCreate; a launcher must use the same strings or its extras fall
     * back to null or index 0.
     */
    public static String groupInfoKey = "kGroupInfo";
    public static String selectTabIndexKey = "kSelectTabIndex";
    public static String selectSubTabIndexKey = "kSelectSubTabIndex";
    public static String groupHideModuleKey = "kGroupHideModule";

    /**
     * Set from the intent and later replaced by onGroupsLoaded, by GROUP_INFO_UPDATED messages, or
     * patched by onStudentCountUpdated.
     */
    private SGroupInfo groupInfo;
    /**
     * Index handed to setCurrentIndex once all buttons exist, so the page it picks depends on
     * which modules were actually created.
     */
    private int tabIndex = 0;
    /**
     * Only passed on to GroupCourseTabFragment as its initial sub-tab.
     */
    private int subTabIndex = 0;
    private VerticalScrollMultiButtonsView buttonsView;

    private GroupManagePanel memberPresenter;
    private GroupMemberManager memberSubview;
    private GroupMemberManager groupMemberSubview;
    private ListHostFragment joinRequestSubview;
    private PageNavigator courseStock;
    private GroupCourseTabFragment courseSubview;
    private PageNavigator materialStock;
    private GroupRankPresenter rankSubview;
    private GroupActionPage momentSubview;
    private ClassContentTab alnoLioSubview;
    private ClassHomeworkPage homeworkSubview;

    private GroupHeaderController leftInfoSubview;

    /**
     * Last page reported by onTabSelected; onRestart and onStop compare it with courseStock to
     * decide whether the course tab is in view.
     */
    private UISubviewBase currentStock;

    public GroupMainActivity_V2() {
        super(R.layout.activity_group_main_layout_v2);
    }

    /**
     * Sets up the screen in a fixed order: read extras, bail out on missing group info, set title,
     * parse hidden modules, build the left header, create the buttons, install the page listener,
     * select the start tab, then register message listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra(groupInfoKey);
        tabIndex = getIntent().getIntExtra(selectTabIndexKey,0);
        subTabIndex = getIntent().getIntExtra(selectSubTabIndexKey,0);

        // Without group info nothing below can be built, so the activity closes and returns before
        // any view work.
        if (groupInfo == null) {
            finish();
            return;
        }

        // Only group and class types set a title; any other type keeps the layout's default title.
        if (groupInfo.isGroup()) {
            setTitleText(SkinUtils.getString(R.string.title_group_detail));
        } else if (groupInfo.isClass()) {
            setTitleText(SkinUtils.getString(R.string.title_class_detail));
        }

        // Stays null when the extra is absent or empty; the course, material and homework checks
        // need a non-null value, so with null those pages are not added.
        PermissionManager.HiddenModules hiddenModules = null;
        String hiddenData = getIntent().getStringExtra(groupHideModuleKey);
        if (!TextUtils.isEmpty(hiddenData)) {
            hiddenModules = new Gson().fromJson(hiddenData, PermissionManager.HiddenModules.class);
        }

        windowHelper.report();

        setLeftLayout(R.layout.layout_group_main_left);

        initLeftInfo();

        // Looked up after setLeftLayout, so the scroll view comes from the left layout just set.
        buttonsView = (VerticalScrollMultiButtonsView) findView2(R.id.scrollview);

        if (groupInfo.isClass()) {
            addCourseButton(hiddenModules);
            addMemberButton();

            // Material tab has two variants: a music-course subview when the subject config has a
            // material library, otherwise a class content tab.
            if (hiddenModules != null && !hiddenModules.hideMaterial) {
                materialStock = new PageNavigator(this);
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                    MusicCourseGroupTabSubview.Parameter p = new MusicCourseGroupTabSubview.Parameter();
                    p.mClassGroupInfo = groupInfo;
                    p.mSubviewStock = materialStock;
                    MusicCourseGroupTabSubview subview = new MusicCourseGroupTabSubview(this, p);
                    materialStock.pushSubview(subview);
                    bindTextStyled(buttonsView.createGroupButton(this, SkinUtils.getString(R.string.left_title_music_score_and_course), R.drawable.ls_class_book),
                            SkinUtils.getString(R.string.left_title_music_score_and_course), materialStock);
                } else {
                    alnoLioSubview = new ClassContentTab(this, activityResultHelper, groupInfo, false);
                    // When the content tab reports a data change, the material navigator is
                    // refreshed through refreshMaterialStock.
                    alnoLioSubview.setDataListeners(materialStock, () -> {
                        refreshMaterialStock();
                    });
                    alnoLioSubview.setExamPaperEnabled(true);
                    materialStock.pushSubview(alnoLioSubview);
                    bindTextStyled(buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_teaching_material), R.drawable.ls_class_book),
                            SkinUtils.getString(R.string.button_teaching_material), materialStock);
                }
            }

            if (hiddenModules != null && !hiddenModules.hideHomework) {
                homeworkSubview = new ClassHomeworkPage(this, groupInfo, activityResultHelper, ClassHomeworkSubview.eClassHomeWorkType.DefaultTask);
                bindTextStyled(buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_z_ye), R.drawable.ls_class_work),
                        SkinUtils.getString(R.string.button_z_ye), homeworkSubview);
            }

            // Rank page is added only when the user may view sale info, independent of hidden
            // modules.
            if (AppBootstrap.canViewSaleInfo()) {
                rankSubview = new GroupRankPresenter(this, RankPresenter.eFrom.eClass, groupInfo, activityResultHelper);
                bindTextStyled(buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_phb), R.drawable.ls_class_rank),
                        SkinUtils.getString(R.string.button_phb), rankSubview);
            }

            // Either test is enough: moments allowed by hidden modules, or a non-guest user with
            // moments enabled; so the moment page can appear even when hiddenModules is null.
            if ((hiddenModules != null && !hiddenModules.hideMoment) || (!groupInfo.amIGuest() && AppBootstrap.userSession.isMomentEnabled())) {
                TabViewHolderBase holder = buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_class_moment), R.drawable.ls_class_affairs);
                GroupActionPage moment = new GroupActionPage(getHostActivity(), groupInfo, hiddenModules);
                bindTextStyled(holder, SkinUtils.getString(R.string.button_class_moment), moment);
            }

        } else if (groupInfo.isGroup()) {

            TabViewHolderBase holder = buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_c_yuan), R.drawable.ls_class_member);
            groupMemberSubview = new GroupMemberManager(getHostActivity(), groupInfo);
            bindTextStyled(holder, SkinUtils.getString(R.string.button_c_yuan), groupMemberSubview);

            // Guests get only the member page; other users also get a list page built from the
            // group's hx id.
            if (!groupInfo.amIGuest()) {
                TabViewHolderBase chatHolder = buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_j_liu), R.drawable.ls_class_member);
                joinRequestSubview = new ListHostFragment(activity, groupInfo.hxGroupId, SkinUtils.getString(R.string.button_j_liu));
                bindTextStyled(chatHolder, SkinUtils.getString(R.string.button_j_liu), joinRequestSubview);
            }
        }

        // Keeps currentStock in step with the selected page and drives the course tab's
        // start/stop, since it sits inside courseStock and the listener only sees the navigator.
        helper.setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View tab, UISubviewBase page) {
                currentStock = page;
                if (page == courseStock && courseSubview != null) {
                    courseSubview.onStart3();
                }
            }

            @Override
            public void onTabUnselected(View tab, UISubviewBase page) {
                if (page == courseStock && courseSubview != null) {
                    courseSubview.onStop();
                }
            }
        });

        // Runs after every button is bound and the page listener is installed.
        setCurrentIndex(tabIndex);

        registerEventListeners();
    }

    /**
     * Releases each page that was built; every field is null when its module was skipped, hence
     * the checks, and nulling prevents a second release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberPresenter != null) {
            memberPresenter.release2();
            memberPresenter = null;
        }
        if (memberSubview != null) {
            memberSubview.release2();
            memberSubview = null;
        }

        if (groupMemberSubview != null) {
            groupMemberSubview.release2();
            groupMemberSubview = null;
        }

        if (courseSubview != null) {
            courseSubview.release2();
            courseSubview = null;
        }

        if (materialStock != null) {
            materialStock.release2();
            materialStock = null;
        }

        if (rankSubview != null) {
            rankSubview.release2();
            rankSubview = null;
        }

        if (momentSubview != null) {
            momentSubview.release2();
            momentSubview = null;
        }

        if (joinRequestSubview != null) {
            joinRequestSubview.release2();
            joinRequestSubview = null;
        }

        if (alnoLioSubview != null) {
            alnoLioSubview.release2();
            alnoLioSubview = null;
        }
    }

    /**
     * Mirrors onStop: the course tab is restarted only if its navigator is the page in view, so
     * hidden tabs stay stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (courseSubview != null) {
            if (courseStock == currentStock) {
                courseSubview.onStart3();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (momentSubview != null) {
            momentSubview.onPause();
        }

        if (joinRequestSubview != null) {
            joinRequestSubview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (momentSubview != null) {
            momentSubview.onResume();
        }

        if (joinRequestSubview != null) {
            joinRequestSubview.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (momentSubview != null) {
            momentSubview.onStop();
        }

        if (joinRequestSubview != null) {
            joinRequestSubview.onStop();
        }

        if (courseSubview != null) {
            if (courseStock == currentStock) {
                courseSubview.onStop();
            }
        }
    }

    /**
     * Every touch-down asks the class content tab to refresh its tabs, then the event still goes
     * to the base handler.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (alnoLioSubview != null) {
                    alnoLioSubview.refreshTabs();
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Item-style holders register their whole item container as the tap target; others use the tab
     * button. page may be null when a listener handles the click instead.
     */
    @Override
    public void bindButtonListener(TabViewHolderBase viewHolder, int unSelectImageId, int selectImageId, @Nullable UISubviewBase page,
                                   @Nullable View.OnClickListener listener) {
        viewHolder.tabButton.setVisibility(View.VISIBLE);
        if (viewHolder instanceof ItemViewHolder) {
            helper.addBadgedTabMin(((ItemViewHolder) viewHolder).itemContainer, viewHolder.cursorButton, unSelectImageId, selectImageId, page, listener);
        } else {
            helper.addBadgedTabMin(viewHolder.tabButton, viewHolder.cursorButton, unSelectImageId, selectImageId, page, listener);
        }
    }

    /**
     * Skipped when hiddenModules is null or hides courses; otherwise wraps the course fragment in
     * its own navigator, which is what the page listener compares against.
     */
    private void addCourseButton(PermissionManager.HiddenModules hiddenModules) {
        if (hiddenModules == null || hiddenModules.hideCourse) {
            return;
        }
        courseStock = new PageNavigator(getHostActivity());
        courseSubview = new GroupCourseTabFragment(this, groupInfo, subTabIndex);

        courseSubview.setCourseListener(new ArrangedCourseListPage.ArrangedCourseListener() {

        });
        // The navigator is passed so the course tab can push pages into it; the second callback is
        // deliberately empty.
        courseSubview.setCallbacks(courseStock, () -> doNothing());
        courseStock.pushSubview(courseSubview);
        bindTextStyled(buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_k_biao), R.drawable.ls_class_course),
                SkinUtils.getString(R.string.button_k_biao), courseStock);
    }

    /**
     * title is not used here; every button gets the same transparent background when unselected
     * and the same select drawable when selected.
     */
    @Override
    public void bindTextStyled(TabViewHolderBase viewHolder, String title, @NonNull UISubviewBase page) {
        bindButtonListener(viewHolder, R.drawable.transparent_bg, R.drawable.group_main_left_button_select, page, null);
    }

    /**
     * Users with direct feature access on an inst_class group, or teachers, get the manage panel;
     * everyone else gets the member manager under the same label and icon.
     */
    private void addMemberButton() {
        if ((Permissions.canAccessFeatureDirect() && groupInfo.groupType == eGroupType.inst_class) || groupInfo.amITeacher()) {
            TabViewHolderBase holder = buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_c_yuan), R.drawable.ls_class_member);
            memberPresenter = new GroupManagePanel(getHostActivity(), groupInfo);
            bindTextStyled(holder, SkinUtils.getString(R.string.button_c_yuan), memberPresenter);
        } else {
            TabViewHolderBase holder = buttonsView.createGroupButton(this, SkinUtils.getString(R.string.button_c_yuan), R.drawable.ls_class_member);
            memberSubview = new GroupMemberManager(getHostActivity(), groupInfo);
            bindTextStyled(holder, SkinUtils.getString(R.string.button_c_yuan), memberSubview);
        }
    }

    /**
     * Without an id there is nothing to request; the response is handled in onGroupsLoaded.
     */
    private void loadGroupInfo() {
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.id)) {
            return;
        }
        ServiceRegistry.bannerService.getGroupsInfo(groupInfo.id, (groupsResponse, e) -> {
            onGroupsLoaded(groupsResponse, e);
        });
    }

    /**
     * A ViewStub can be inflated only once, so this must run a single time per activity; the
     * inflated root is handed to the header controller.
     */
    private void initLeftInfo() {
        ViewStub viewStub = (ViewStub) findView2(R.id.snapShot_auto);
        viewStub.setLayoutResource(R.layout.layout_group_main_left_info);

        View rootView = viewStub.inflate();

        leftInfoSubview = new GroupHeaderController(getHostActivity(), groupInfo, rootView);
        leftInfoSubview.setListener(new GroupHeaderController.GroupListener() {

        });
    }

    /**
     * Continues only when the error handler returns true; the first group in the response replaces
     * groupInfo and is broadcast, while an empty or null list leaves it unchanged.
     */
    private void onGroupsLoaded(GroupsResponse groupsResponse, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), groupsResponse, e, SkinUtils.getString(R.string.description_b_ding))) {
            if (groupsResponse.groups != null && groupsResponse.groups.size() > 0) {
                groupInfo = groupsResponse.groups.get(0);
                AppBootstrap.appRuntime.messageCenter.sendMessage(EventCodes.GROUP_INFO_UPDATED, groupInfo);
            }
        }
    }

    private void refreshMaterialStock() {
        if (materialStock != null) {
            materialStock.refresh();
        }
    }

    /**
     * Stores the payload as text, e.g. an Integer 25 becomes "25"; a null payload is ignored.
     */
    private void onStudentCountUpdated(int code, Object data) {
        if (data != null && groupInfo != null) {
            groupInfo.studentCount = String.valueOf(data);
        }
    }

    /**
     * Registers three listeners on the host activity: code 40 reloads group info,
     * GROUP_INFO_UPDATED replaces groupInfo unless the payload is null, and code 108 updates the
     * student count.
     */
    private void registerEventListeners() {
        getHostActivity().addMessageListener(40, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                loadGroupInfo();
            }
        });

        getHostActivity().addMessageListener(EventCodes.GROUP_INFO_UPDATED, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                SGroupInfo updateGroupInfo = (SGroupInfo) data;
                if (updateGroupInfo!=null){
                    groupInfo = updateGroupInfo;
                }
            }
        });

        getHostActivity().addMessageListener(108, (code, data) -> onStudentCountUpdated(code, data));
    }

    /**
     * Empty callback handed to the course tab, which needs one.
     */
    private static void doNothing() {
    }

}
