/*
 * Shows a list of classes (groups) for browsing or picking. Each static start method builds or
 * adjusts a SelectClassConfig, stores it in the intent under "kSelectClassConfig", and starts this
 * activity or its portrait variant. onCreate reads that config back and wires a shared
 * SelectClassProvider whose listener either returns the tapped group or opens it. setupViews then
 * builds one of three layouts: a single list for the one-to-one course case, an all/mine tab pair
 * when the user may view all classes, or a single "mine" list otherwise. Header buttons are handed
 * to the list fragments, and the activity also acts as their name source, group source and
 * refresh-state listener.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.dialog.CreateClassDialog;
import app.lecture.LoginRedirector;
import app.permission.Permissions;
import tracking.ClickTracker;
import app.version.VersionSwitch;

import com.quanevan.common.UI.activity.ActivityResultDispatcher.ResultCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateClassNewActivity;
import com.quanevan.tyty.inst.ui.course.courselist.model.ParamForGroup;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.group.GroupMainActivity;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.Requseter.AssignPublicCourseGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.Requseter.CourseScheduleRequester;
import com.quanevan.tyty.inst.ui.group.list.Requseter.LiveNowGroupRequester;
import com.quanevan.tyty.inst.ui.select.group.GroupListSource;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.NameListSource;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.course.courselist.model.ParamForGroupQP;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

public class GroupListActivityNew extends HeaderTopMenuActivity implements GroupListSource, NameListSource, RefreshStateListener {
    /**
     * Shared provider passed to every list fragment built in setupViews; it carries the config and
     * the select listener, and is dropped in onDestroy.
     */
    private SelectClassProvider adapter;
    private SelectClassConfig config;
    /**
     * allAdapter is built in the one-to-one and tabbed layouts, and mineAdapter in the tabbed
     * layout and the second branch of the mine-only layout, so either can be null depending on
     * which layout setupViews chose.
     */
    private GroupClassListFragment mineAdapter, allAdapter;
    /**
     * Fragment the confirm button acts on; onTabSelected moves it between allAdapter and
     * mineAdapter.
     */
    private GroupClassListFragment currentAdapter;
    /**
     * These lists are handed out as they are by getGroupList, getSecondaryNames and getNames, not
     * copied, so whatever the fragments do to them is seen here too.
     */
    private List<SGroupInfo> groups = new ArrayList<>();
    private List<String> excludedIds = new ArrayList<>();
    private List<String> selectedIds = new ArrayList<>();
    /**
     * Put into the ScheduleCourseParam that returnScheduleResult sends back.
     */
    private List<SGroupInfo> selectedGroups = new ArrayList<>();
    /**
     * Created only when config.hasMultipleSelect(); whether it can be clicked follows
     * onRefreshStateChanged and tab switches.
     */
    private ColorFiltButton multiSelectButton;
    private ColorFiltButton createButton;
    /**
     * Created only in the tabbed layout, when creating is allowed and sorting is enabled.
     */
    private ColorFiltImageView tipIcon;

    /**
     * Changes the caller's classConfig rather than a new one. A null notShowLinkIndexList keeps
     * whatever the config already holds. The listener creator comes from the portrait or landscape
     * helper, with or without group titles depending on whether groupNames is given.
     */
    public static void startCourseSchedule(BaseActivity activity, SCourseArgu argu, List<String> groupNames, List<Integer> notShowLinkIndexList, SelectClassConfig classConfig, ResultCallback resultCallback) {
        if (notShowLinkIndexList != null) {
            classConfig.setNotShowLinkIndexList(notShowLinkIndexList);
        }
        classConfig.setCourseArgu(argu);
        classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        classConfig.setPageDataRequesterCreator(CourseScheduleRequester.forCourse(argu));
        iActivityListenerCreator<GroupSelectListener> creator;
        if (groupNames != null) {
            if (AppBootstrap.isPortraitApp()) {
                creator = ParamForGroupQP.createForCourseWithTitles(argu, groupNames);
            } else {
                creator = ParamForGroup.createWithTitles(argu, groupNames, true);
            }
        } else {
            if (AppBootstrap.isPortraitApp()) {
                creator = ParamForGroupQP.createForCourse(argu);
            } else {
                creator = ParamForGroup.createWithoutTitles(argu, true);
            }
        }

        // Chooses between this class and the portrait subclass, so each start method may open
        // either one.
        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        classConfig.setmCanCreateClass(true);
        classConfig.setSelectGroupListenerCreator(creator);
        // The key must match the one onCreate reads the config back with.
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Builds a fresh config. A null or empty defSelectGroupList is not set, so the config keeps
     * its default preselection.
     */
    public static void startAssignPublicCourse(BaseActivity activity, SCourseArgu argu, List<SGroupInfo> defSelectGroupList, List<String> groupNames, List<Integer> notShowLinkIndexList, boolean hideSearch, ResultCallback resultCallback) {
        SelectClassConfig classConfig = new SelectClassConfig(false, hideSearch, true, null, true, false);
        classConfig.setNotShowLinkIndexList(notShowLinkIndexList);
        classConfig.setCourseArgu(argu);
        if (defSelectGroupList != null && defSelectGroupList.size() > 0) {
            classConfig.setDefSelectGroupList(defSelectGroupList);
        }
        classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        classConfig.setmCanCreateClass(true);
        classConfig.setPageDataRequesterCreator(AssignPublicCourseGroupRequester.createParameter(argu));
        classConfig.setSelectGroupListenerCreator(AppBootstrap.isPortraitApp() ? ParamForGroupQP.createForCourseWithTitles(argu, groupNames) : ParamForGroup.createWithTitles(argu, groupNames, true));

        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Batch selection follows argu.canBatchSelect. Creating classes and the invite-code button are
     * both turned off for this entry.
     */
    public static void startLiveNow(BaseActivity activity, SCourseArgu argu, ResultCallback resultCallback) {
        SelectClassConfig classConfig = new SelectClassConfig(false, false, true, null, argu.canBatchSelect, false);
        classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        classConfig.setCourseArgu(argu);
        classConfig.setSelectGroupListenerCreator(AppBootstrap.isPortraitApp() ? ParamForGroupQP.createForCourseWithTitles(argu, null) : ParamForGroup.createWithTitles(argu, null, false));
        classConfig.setPageDataRequesterCreator(LiveNowGroupRequester.forCourse(argu));
        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        classConfig.setmCanCreateClass(false);
        classConfig.setmShowEnjoyBtn(false);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Uses the caller's config as given, adding only the red-point flag and the manager-icon flag.
     */
    public static void startWithConfig(BaseActivity activity, SelectClassConfig classConfig, boolean hideManagerIv, ResultCallback resultCallback) {
        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        classConfig.setShowRedPoint(true);
        classConfig.setHideManagerIv(hideManagerIv);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * With isSelectedMode true, tapping a class finishes with result code 160 and the class as a
     * JSON extra; otherwise it opens the class screen.
     */
    public static void startWithOptions(BaseActivity activity, boolean isSelectedMode, boolean showEnjoyBtn, ResultCallback resultCallback) {
        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        SelectClassConfig classConfig = new SelectClassConfig();
        classConfig.setmIsSelectedMode(isSelectedMode);
        classConfig.setmShowEnjoyBtn(showEnjoyBtn);
        classConfig.setmCanCreateClass(false);
        classConfig.setHideManageBtn(true);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * When resultCallback is null the screen is started with a plain startActivity, so nothing is
     * delivered back to the caller.
     */
    public static void startWithUser(BaseActivity activity, SUser user, boolean canCreate, SelectClassConfig classConfig, ResultCallback resultCallback) {
        if (classConfig != null) {
            classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        }

        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        classConfig.setmUser(user);
        classConfig.setmCanCreateClass(canCreate);
        classConfig.setHideManagerIv(true);
        intent.putExtra("kSelectClassConfig", classConfig);
        if (resultCallback == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityWithCallback(intent, resultCallback);
        }
    }

    /**
     * The one-to-one flag makes setupViews build the single-list layout, titled with the given
     * user's show name.
     */
    public static void startFormCourse121(BaseActivity activity, SCourseArgu argu, SUser user, ResultCallback resultCallback) {
        SelectClassConfig classConfig = new SelectClassConfig(false, false, true, null, false, false);
        classConfig.setCourseArgu(argu);
        classConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        classConfig.setFormCourse121(true);
        classConfig.setUserInfo(user);

        Class<?> cls = VersionSwitch.pickClassByVersion(GroupListActivityNew.class, GroupListActivityNewPort.class);
        Intent intent = new Intent(activity, cls);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Finishes with RESULT_OK and selectedGroups wrapped in a ScheduleCourseParam under
     * "paramGetGroupList"; it is reached from onConfirmClick.
     */
    private void returnScheduleResult() {
        ScheduleCourseParam param = new ScheduleCourseParam();
        Intent intent = new Intent();
        param.mGroupInfoLists = selectedGroups;
        intent.putExtra("paramGetGroupList", param);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the login check fails, the activity finishes before the config is read or any view is
        // built.
        if (!LoginRedirector.ensureLoggedIn(this)) {
            finish();
            return;
        }

        // setupViews and the select listener both read config, so it has to be set here first.
        config = (SelectClassConfig) getIntent().getSerializableExtra("kSelectClassConfig");
        adapter = new SelectClassProvider(this, Permissions.canCreateClass()) {
        };
        // The provider gets the config before setupViews hands the provider to the fragments.
        adapter.setConfig(config);
        setupViews();
        getHeader().setBackIcon(R.drawable.ls_new_style_back_btn);
        adapter.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo groupInfo) {
                // In selection mode the tapped class ends the screen with code 160, which
                // returnSelectedGroup does not use (it uses RESULT_OK). Outside selection mode
                // this screen stays open beneath the class screen.
                if (config.ismIsSelectedMode()) {
                    Intent intent = new Intent();
                    IntentUtils.putJsonExtra(intent, groupInfo);
                    // result code for a single picked class
                    GroupListActivityNew.this.setResult(160, intent);
                    GroupListActivityNew.this.finish();
                } else {
                    GroupMainActivity.launchGroup(getHostActivity(), groupInfo);
                }
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groupInfoList) {
            }

            @Override
            public void onSelectGroupList(List groupInfoList, List notShowLinkIndexList, List targetCourseGroupList) {
                // Passes the listener itself to the helper along with the three lists.
                GroupSelectHelper.dispatchGroupList(this, groupInfoList, notShowLinkIndexList, targetCourseGroupList);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList selectedUserInfos) {
                GroupSelectHelper.dispatchWithMembers(this, groupInfo, selectedUserInfos);
            }
        });
    }

    private boolean isSortEnabled() {
        if (config == null) {
            return false;
        } else {
            return config.isShowSort();
        }
    }

    /**
     * Picks the layout in this order: the one-to-one flag first, then the view-all permission,
     * then the mine-only fallback. For example, a user who cannot view all classes and is outside
     * the one-to-one case gets the single "mine" list.
     */
    private void setupViews() {
        if (config.isFormCourse121()) {
            // The content title is the formatted string filled in with the one-to-one user's show
            // name.
            ViewGroup wrapAdapter = createContentGroup(String.format(SkinUtils.getString(R.string.description_has_in_class), config.getUserInfo().getShowName()));
            allAdapter = new GroupClassListFragment(mActivity, eClassType.all, adapter, null, config.isShowRedPoint(), this, this, this);
            addPage(allAdapter);
            allAdapter.setOwnerContext(config.isFormCourse121(), config.getUserInfo());
            // Here the create button stays visible only when both the permission and the config
            // allow creating. Its click goes to onAddGroupClick, which returns the new class as
            // this screen's result.
            ColorFiltButton btnCreate = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
            allAdapter.setClearButton(btnCreate);
            btnCreate.setVisibility(Permissions.canCreateClass() && config.ismCanCreateClass() ? View.VISIBLE : View.GONE);
            btnCreate.setOnClickListener(this::onAddGroupClick);
            currentAdapter = allAdapter;
            currentAdapter.attachTo(wrapAdapter);
        } else {
            if (Permissions.canViewAllClasses()) {
                // Tab titles are given in order all, then mine, so index 0 is the all list and
                // index 1 is the mine list; onTabSelected relies on this.
                setTabTitles(SkinUtils.getString(R.string.title_sybj), SkinUtils.getString(R.string.title_wdbj));
                if (Permissions.canCreateClass() && config.ismCanCreateClass()) {
                    if (isSortEnabled()) {
                        // Sends the user to a dialog that explains dragging to reorder; the icon
                        // is added only when sorting is on.
                        tipIcon = getHeader().addImageButton(R.drawable.ls_class_long_press_tip_icon);
                        tipIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                MessageDialog dialog = new MessageDialog(getHostActivity());
                                dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                                dialog.setMessageText(SkinUtils.getString(R.string.description_class_list_drag_tip));
                                dialog.addConfirmButton(SkinUtils.getString(R.string.button_zdl), null);
                                dialog.show();
                            }
                        });
                    }
                    createButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
                    createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showAddGroupDialog();
                        }
                    });
                }

                if (config.hasMultipleSelect()) {
                    // In the tabbed layout, confirm submits the selection of whichever fragment is
                    // current.
                    multiSelectButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                    multiSelectButton.setOnClickListener(this::onSelectAllClick);
                }

                // Each fragment gets its own search button in the header; the visibility lines
                // below show only the current tab's button.
                allAdapter = new GroupClassListFragment(mActivity, eClassType.all, adapter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), config.isShowRedPoint(), this, this, this);
                addPage(allAdapter);
                mineAdapter = new GroupClassListFragment(mActivity, eClassType.mine, adapter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), config.isShowRedPoint(), this, this, this);
                addPage(mineAdapter);
                mineAdapter.setHideManagerIv(config.isHideManagerIv());
                allAdapter.setHideManagerIv(config.isHideManagerIv());
                // Load-more on the all list is tied to the same sort flag as the tip icon.
                allAdapter.setLoadMoreEnabled(isSortEnabled());
                // createButton is still null here when creating is not allowed.
                allAdapter.setClearButton(createButton);
                allAdapter.setAssignButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                mineAdapter.setAssignButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                currentAdapter = allAdapter;

                getHeader().getTabBar().setOnItemClickListener(this::onTabSelected);

                if (config.getmUser() != null) {
                    mineAdapter.setOwnerUser(config.getmUser());
                    allAdapter.setOwnerUser(config.getmUser());
                }
                // Sets the same button visibility that onTabSelected sets for index 0, to match
                // the initial switchToPage(0).
                allAdapter.searchButton.setVisibility(View.VISIBLE);
                mineAdapter.searchButton.setVisibility(View.GONE);
                allAdapter.assignButton.setVisibility(View.VISIBLE);
                mineAdapter.assignButton.setVisibility(View.GONE);
                switchToPage(0);
                // Refreshes only the all list, and only when refreshGroupData's create checks
                // pass.
                refreshGroupData(true);
            } else {
                ViewGroup wrapAdapter = createContentGroup(SkinUtils.getString(R.string.title_wdbj));

                if (Permissions.canCreateClass() && config.ismCanCreateClass()) {
                    createButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
                    createButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.onClick(v);
                            showAddGroupDialog();
                        }
                    });
                }

                if (config.hasMultipleSelect()) {
                    multiSelectButton = getHeader().addTextButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
                    // Starts disabled until a fragment reports changes through
                    // onRefreshStateChanged.
                    multiSelectButton.setCanClickable(false);
                    multiSelectButton.setOnClickListener(this::onSelectAllMineClick);
                }

                // Takes the plain list branch unless the user is a manager outside selection mode,
                // or a teacher with a course argument. For example, a manager in selection mode
                // with no course argument gets this branch. A teacher opened with a course
                // argument gets the else branch.
                if ((!AppBootstrap.userSession.isManager() || config.ismIsSelectedMode())
                        && (!AppBootstrap.userSession.isTeacher() || config == null || config.getCourseArgu() == null)) {
                    if (config.ismShowEnjoyBtn()) {
                        getHeader().addButton(R.string.button_bjyqm).setOnClickListener(this::onEnjoyClick);
                    }
                    GroupClassListFragment mineList = new GroupClassListFragment(mActivity, eClassType.mine, adapter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), config.isShowRedPoint(), this, this, this);

                    if (multiSelectButton != null) {
                        // In this branch confirm returns selectedGroups through
                        // returnScheduleResult instead of submitting a fragment's selection.
                        multiSelectButton.setOnClickListener(this::onConfirmClick);
                    }
                    mineList.setAssignButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                    // This fragment is held only in a local variable; mineAdapter and
                    // currentAdapter are not set on this path.
                    mineList.attachTo(wrapAdapter);
                    mineList.setHideManagerIv(config.isHideManagerIv());
                } else {
                    mineAdapter = new GroupClassListFragment(mActivity, eClassType.mine, adapter, getHeader().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), config.isShowRedPoint(), this, this, this);
                    mineAdapter.setHideManagerIv(config.isHideManagerIv());

                    mineAdapter.setAssignButton(getHeader().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                    mineAdapter.attachTo(wrapAdapter);
                    // Focus is given directly here because no tab bar exists to give it.
                    mineAdapter.onFocusChanged(true);
                    currentAdapter = mineAdapter;
                    if (config.getmUser() != null) {
                        mineAdapter.setOwnerUser(config.getmUser());
                    }
                }
                if (config.getmUser() != null && AppBootstrap.userSession.isManager()) {
                    mineAdapter.setOwnerUser(config.getmUser());
                }

                // switchToPage runs only for a manager outside selection mode, and only when the
                // header has more than one tab.
                if (AppBootstrap.userSession.isManager() && !config.ismIsSelectedMode()) {
                    if (getHeader().getTabCount() > 1) {
                        switchToPage(0);
                    }
                }
                refreshGroupData(false);
            }
        }
    }

    /**
     * With a course argument, a create dialog opens and a created class resets paging on both
     * lists. Without one, the create screen opens and the lists are reset only when it reports a
     * change.
     */
    private void showAddGroupDialog() {
        if (config.getCourseArgu() != null) {
            CreateClassDialog.newInstance(getHostActivity(), config.getUserInfo(), config.getCourseArgu(), groupInfo -> refreshAfterSelect(groupInfo)).show();
        } else {
            CreateClassNewActivity.startWithCourse(getHostActivity(), config.getCourseArgu(), changed -> refreshIfChanged(changed));
        }
    }

    /**
     * The created group itself is not used; resetting paging on whichever lists exist is enough to
     * bring it in.
     */
    private void refreshAfterSelect(SGroupInfo groupInfo) {
        if (allAdapter != null) {
            allAdapter.resetPaging();
        }
        if (mineAdapter != null) {
            mineAdapter.resetPaging();
        }
    }

    /**
     * A false result means nothing was created, so both lists keep their current pages.
     */
    private void refreshIfChanged(boolean changed) {
        if (!changed) {
            return;
        }
        if (allAdapter != null) {
            allAdapter.resetPaging();
        }
        if (mineAdapter != null) {
            mineAdapter.resetPaging();
        }
    }

    /**
     * Unlike the selection-mode listener, which uses code 160, this returns the group with
     * RESULT_OK.
     */
    private void returnSelectedGroup(SGroupInfo groupInfo) {
        Intent intent = new Intent();
        IntentUtils.putJsonExtra(intent, groupInfo);
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void onAddGroupClick(View view) {
        ClickTracker.onClick(view);
        // The course argument falls back to null when config is null.
        SCourseArgu argu = config != null ? config.getCourseArgu() : null;
        CreateClassDialog.newInstance(getHostActivity(), config.getUserInfo(), argu, groupInfo -> returnSelectedGroup(groupInfo)).show();
    }

    private void onSelectAllClick(View view) {
        ClickTracker.onClick(view);
        if (currentAdapter != null) {
            currentAdapter.submitSelection();
        }
    }

    /**
     * Index 0 shows the all list with its search, filter, create and tip controls. Any other index
     * shows the mine list and hides create and tip. The current fragment is updated before the
     * confirm state is read from it, and the page is switched last.
     */
    private void onTabSelected(View view, int index) {
        if (index == 0) {
            allAdapter.searchButton.setVisibility(View.VISIBLE);
            mineAdapter.searchButton.setVisibility(View.GONE);
            allAdapter.assignButton.setVisibility(View.VISIBLE);
            mineAdapter.assignButton.setVisibility(View.GONE);
            currentAdapter = allAdapter;
            if (createButton != null) {
                createButton.setVisibility(View.VISIBLE);
            }
            if (tipIcon != null) {
                tipIcon.setVisibility(View.VISIBLE);
            }
        } else {
            allAdapter.searchButton.setVisibility(View.GONE);
            mineAdapter.searchButton.setVisibility(View.VISIBLE);
            allAdapter.assignButton.setVisibility(View.GONE);
            mineAdapter.assignButton.setVisibility(View.VISIBLE);
            if (createButton != null) {
                createButton.setVisibility(View.GONE);
            }
            if (tipIcon != null) {
                tipIcon.setVisibility(View.GONE);
            }
            currentAdapter = mineAdapter;
        }

        if (config.hasMultipleSelect() && multiSelectButton != null) {
            // The confirm button is enabled only if the newly current fragment has pending
            // changes, so a pending selection on the other tab does not enable it.
            multiSelectButton.setCanClickable(currentAdapter.hasPendingChanges());
        }
        switchToPage(index);
    }

    /**
     * Used in the mine-only layout's second branch, where mineAdapter is the fragment in place.
     */
    private void onSelectAllMineClick(View view) {
        ClickTracker.onClick(view);
        mineAdapter.submitSelection();
    }

    private void onEnjoyClick(View view) {
        ClickTracker.onClick(view);
        ClassCodeActivity.startClassCode(GroupListActivityNew.this.mActivity);
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        returnScheduleResult();
    }

    /**
     * Returns the live list, so a caller that changes it changes this activity's state.
     */
    @Override
    public List<String> getNames() {
        return selectedIds;
    }

    @Override
    public List<String> getSecondaryNames() {
        return excludedIds;
    }

    @Override
    public List<SGroupInfo> getGroupList() {
        return groups;
    }

    /**
     * Nothing is refreshed unless both the create permission and the config's create flag are
     * true. For example, with the permission granted but setmCanCreateClass(false), as in
     * startLiveNow, neither list refreshes here. Otherwise isAll picks the all list or the mine
     * list.
     */
    private void refreshGroupData(boolean isAll) {
        if (!Permissions.canCreateClass() || !config.ismCanCreateClass()) {
            return;
        }
        if (isAll && allAdapter != null) {
            allAdapter.refreshAdapter();
            return;
        }
        if (!isAll && mineAdapter != null) {
            mineAdapter.refreshAdapter();
        }
    }

    @Override
    public void onLeavePage() {
        // Posts an event with no payload on the app event bus before the base class handles
        // leaving the page.
        AppBootstrap.appRuntime.eventBus.post(137, null);
        super.onLeavePage();
    }

    @Override
    public void onDestroy() {
        // Releases each fragment that was built and drops the references before the final release
        // call.
        super.onDestroy();
        adapter = null;
        if (mineAdapter != null) {
            mineAdapter.release2();
            mineAdapter = null;
        }
        if (allAdapter != null) {
            allAdapter.release2();
            allAdapter = null;
        }
        release();
    }

    @Override
    public void onRefreshStateChanged(boolean hasChanges) {
        if (multiSelectButton != null) {
            multiSelectButton.setCanClickable(hasChanges);
        }
    }
}
