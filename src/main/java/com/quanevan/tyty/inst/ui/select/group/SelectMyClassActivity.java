/*
 * Lets the user pick one or more classes and reports the choice to a GroupSelectListener.
 * Launchers store a SelectClassConfig in the Intent under kSelectClassConfig. startWithSelection
 * instead parks the listener creator in CacheManager2 and flags kSelectDisableCancel, and onCreate
 * fetches the creator back from that cache. onCreate builds the listener, seeds selectedGroups
 * from the config's default list, and shows either a single mine list or, for admins and super
 * admins, an all tab and a mine tab. The list fragments share selectedGroups through
 * MyClassSelectListener and report picks that re-evaluate the confirm button; confirm hands the
 * list to the listener and may post message 144 and finish, while message 143 also finishes the
 * screen.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.list.SelectClassProvider;
import com.quanevan.tyty.inst.ui.group.list.GroupClassListFragment;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;
import resource.SkinUtils;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import tracking.ClickTracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectMyClassActivity extends HeaderTopMenuActivity implements GroupListSource {

    private SelectClassConfig classConfig;
    /**
     * Stays null when the config carries no creator; the confirm handler then skips the listener
     * call.
     */
    GroupSelectListener selectListener;

    /**
     * Set only in the tabbed layout, where it tracks the list of the tab last shown.
     */
    private GroupClassListFragment currentList;
    private GroupClassListFragment mineList;
    private GroupClassListFragment allList;
    private boolean disableCancel;
    private ColorFiltButton confirmButton;
    /**
     * One list object serves the whole screen: every fragment receives it through
     * getSelectedGroups and getGroupList returns it as is, so all tabs see the same selection.
     */
    private List<SGroupInfo> selectedGroups = new ArrayList<>();

    private SelectClassProvider classProvider;

    /**
     * Always multi-select and started with request code 1, so the result comes back to the
     * caller's onActivityResult; the listener creator travels inside the serialized config.
     */
    public static void startForResult(BaseActivity activity, iActivityListenerCreator<GroupSelectListener> selectGroupListenerCreator, List<SGroupInfo> defSelectGroupList) {
        Intent intent = new Intent(activity, SelectMyClassActivity.class);
        SelectClassConfig selectClassConfig = new SelectClassConfig();
        selectClassConfig.setSelectGroupListenerCreator(selectGroupListenerCreator);
        selectClassConfig.setDefSelectGroupList(defSelectGroupList);
        selectClassConfig.setSendMessageForMultipleSuccess(true);
        selectClassConfig.setMultipleSelect(true);
        intent.putExtra("kSelectClassConfig", selectClassConfig);
        activity.startActivityForResult(intent, 1);
    }

    public static void startWithTitle(ActivityResultDispatcher activity, iActivityListenerCreator<GroupSelectListener> groupSelectListener, String title) {
        // VersionSwitch picks this class or SelectMyClassPortActivity; no default selection is
        // set, and multi-select keeps the config's default.
        Intent intent = new Intent(activity.getActivity(), VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
        SelectClassConfig classConfig = new SelectClassConfig();
        classConfig.setSelectGroupListenerCreator(groupSelectListener);
        classConfig.setmTitle(title);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.getActivity().startActivity(intent);
    }

    /**
     * Like startForResult but without a result callback, and the caller decides whether several
     * classes may be chosen.
     */
    public static void startWithCreator(BaseActivity activity, boolean isMultipleSelect, iActivityListenerCreator<GroupSelectListener> groupSelectListener, List<SGroupInfo> defSelectGroupList) {
        Intent intent = new Intent(activity, SelectMyClassActivity.class);
        SelectClassConfig classConfig = new SelectClassConfig();
        classConfig.setSelectGroupListenerCreator(groupSelectListener);
        classConfig.setDefSelectGroupList(defSelectGroupList);
        classConfig.setSendMessageForMultipleSuccess(true);
        classConfig.setMultipleSelect(isMultipleSelect);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivity(intent);
    }


    // 监听器经缓存传递, 不放入 Intent
    public static void startWithSelection(BaseActivity activity, boolean isMultipleSelect, iActivityListenerCreator<GroupSelectListener> groupSelectListener, List<SGroupInfo> defSelectGroupList) {
        Intent intent = new Intent(activity, SelectMyClassActivity.class);
        // The creator is kept in the shared cache under this key; onCreate reads it back only when
        // kSelectDisableCancel is true, which this launcher sets.
        com.quanevan.tyty.inst.Utils.CacheManager2.getInstance().put("kActivityLisstenerCreator", groupSelectListener);
        SelectClassConfig classConfig = new SelectClassConfig();
        classConfig.setDefSelectGroupList(defSelectGroupList);
        classConfig.setSendMessageForMultipleSuccess(true);
        classConfig.setMultipleSelect(isMultipleSelect);
        intent.putExtra("kSelectDisableCancel", true);
        intent.putExtra("kSelectClassConfig", classConfig);
        activity.startActivity(intent);
    }

    /**
     * Enables the confirm button only while at least one group is selected: 0 selected disables it
     * and 1 enables it. Without a button, as in single-select mode, nothing happens.
     */
    private void updateConfirmButton(SGroupInfo sGroupInfo) {
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabledState(confirmButton, (selectedGroups.size() > 0));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableCancel = getIntent().getBooleanExtra("kSelectDisableCancel", false);

        registerCallback(125, new Callback() {
            @Override
            public void onMessage(int errorCode, Object sender) {

            }
        });

        // 多选成功后关闭
        registerCallback(143, new Callback() {
            @Override
            public void onMessage(int errorCode, Object sender) {
                finish();
            }
        });

        classConfig = (SelectClassConfig) getIntent().getSerializableExtra("kSelectClassConfig");
        disableCancel = getIntent().getBooleanExtra("kSelectDisableCancel", false);
        // In the cached-creator mode, the creator from CacheManager2 replaces whatever the config
        // carried.
        if (disableCancel) {
            iActivityListenerCreator<GroupSelectListener> creator = (iActivityListenerCreator<GroupSelectListener>) com.quanevan.tyty.inst.Utils.CacheManager2.getInstance().get("kActivityLisstenerCreator");
            classConfig.setSelectGroupListenerCreator(creator);
        }
        iActivityListenerCreator<GroupSelectListener> selectGroupListenerCreator = classConfig.getSelectGroupListenerCreator();
        if (selectGroupListenerCreator != null) {
            // The listener is created once per onCreate from this activity's activityResultHelper.
            selectListener = selectGroupListenerCreator.create(activityResultHelper);
        }

        if (classConfig != null && classConfig.getDefSelectGroupList() != null) {
            // The defaults are copied into the screen's own list, so later picks do not change the
            // caller's list object.
            selectedGroups.addAll(classConfig.getDefSelectGroupList());
        }

        // Admins, assistant admins and super admins may create groups; the provider receives that
        // flag.
        boolean enableCreateGroup = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isAssistantAdmin() || AppBootstrap.userSession.isSuperAdmin();
        classProvider = new SelectClassProvider(this, enableCreateGroup);
        classProvider.setConfig(classConfig);

        // Only admins and super admins get the tabbed layout; everyone else, assistant admins
        // included, gets one mine list.
        if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isSuperAdmin()) {
            // The header title falls back to the title_xzbj resource when the config title is
            // empty.
            ViewGroup contentView = this.createContentGroup(TextUtils.isEmpty(classConfig.getmTitle()) ? SkinUtils.getString(R.string.title_xzbj) : classConfig.getmTitle());
            // The confirm button is made before the lists, so its first enabled state reflects the
            // seeded defaults.
            this.setupConfirmButton();
            this.mineList = new GroupClassListFragment(this.getHostActivity(), eClassType.mine, this.classProvider,
                    this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), false, null, this);
            this.mineList.setLimitMembers(classConfig.isAddStudentAddGroup());
            if (classConfig.isShowFilterBut()) {
                this.mineList.setAssignButton(this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
            }
            this.mineList.setPreselectedEnabled(disableCancel);
            // The list reports each pick back so the confirm button can be re-evaluated, and it
            // reads the shared selection from this activity.
            this.mineList.setMyClassListener(new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo sGroupInfo) {
                    updateConfirmButton(sGroupInfo);
                }

                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return SelectMyClassActivity.this.selectedGroups;
                }
            });
            this.mineList.createViewIn(contentView);
        } else {
            // Tab 0 is the all list and tab 1 the mine list, matching the order in which the pages
            // are added below.
            this.setTabTitles(SkinUtils.getString(R.string.title_sybj), SkinUtils.getString(R.string.title_wdbj));
            this.setupConfirmButton();
            this.mineList = new GroupClassListFragment(this.getHostActivity(), eClassType.mine, this.classProvider,
                    this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), false, null, this);
            this.mineList.setLimitMembers(classConfig.isAddStudentAddGroup());
            this.mineList.setPreselectedEnabled(disableCancel);
            this.mineList.setMyClassListener(new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo sGroupInfo) {
                    updateConfirmButton(sGroupInfo);
                }

                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return SelectMyClassActivity.this.selectedGroups;
                }
            });
            this.allList = new GroupClassListFragment(this.getHostActivity(), eClassType.all, this.classProvider,
                    this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), false, null, this);
            this.allList.setLimitMembers(classConfig.isAddStudentAddGroup());
            this.allList.setPreselectedEnabled(disableCancel);
            this.allList.setMyClassListener(new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo sGroupInfo) {
                    updateConfirmButton(sGroupInfo);

                }

                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return SelectMyClassActivity.this.selectedGroups;
                }
            });
            // Each list gets its own filter button in the shared header; the tab handler shows
            // only the active one.
            if (classConfig.isShowFilterBut()) {
                allList.setAssignButton(this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                mineList.setAssignButton(this.getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
            }

            this.currentList = this.mineList;
            this.addPage(this.allList);
            this.addPage(this.mineList);
            this.getHeaderView().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View clickedView, int position) {
                    // Position 1 selects the mine list, and any other position selects the all
                    // list.
                    switchToPage(position);
                    currentList = position == 1 ? mineList : allList;

                    // Both lists put buttons in one header, so only the visible list's search and
                    // filter buttons are shown.
                    if (position == 1) {
                        allList.searchButton.setVisibility(View.GONE);
                        mineList.searchButton.setVisibility(View.VISIBLE);
                        if (allList.assignButton != null) {
                            allList.assignButton.setVisibility(View.GONE);
                        }
                        if (mineList.assignButton != null) {
                            mineList.assignButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        allList.searchButton.setVisibility(View.VISIBLE);
                        mineList.searchButton.setVisibility(View.GONE);
                        if (allList.assignButton != null) {
                            allList.assignButton.setVisibility(View.VISIBLE);
                        }
                        if (mineList.assignButton != null) {
                            mineList.assignButton.setVisibility(View.GONE);
                        }
                    }

                    // In multi-select mode the shown list is redrawn so its rows reflect the
                    // shared selection, which may have changed on the other tab.
                    if (classConfig.hasMultipleSelect()) {
                        currentList.refreshAdapter();
                    }
                }
            });
            // The initial header state shows the all list's controls, matching tab 0.
            this.setHeaderLayout(0);
            this.allList.searchButton.setVisibility(View.VISIBLE);
            this.mineList.searchButton.setVisibility(View.GONE);
            if (allList.assignButton != null) {
                allList.assignButton.setVisibility(View.VISIBLE);
            }
            if (mineList.assignButton != null) {
                mineList.assignButton.setVisibility(View.GONE);
            }
        }

        getHeaderView().setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

    }

    private void setupConfirmButton() {
        // Only multi-select screens get a confirm button.
        if (classConfig.hasMultipleSelect()) {
            confirmButton = getHeaderView().addStringButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (selectListener != null) {
                        // The listener gets the live selectedGroups list, not a copy.
                        selectListener.onSelectGroupList(selectedGroups);
                    }
                    // When this flag is off, the screen stays open after confirming; every
                    // launcher here turns it on except startWithTitle.
                    if (classConfig.isSendMessageForMultipleSuccess()) {
                        // 通知多选成功
                        AppBootstrap.appRuntime.messageCenter.post(144, getGroupList());
                        finish();
                    }

                }
            });


            // The first state follows the seeded selection: a default list of two groups enables
            // the button, and an empty one disables it.
            if (disableCancel) {
                ViewStyleHelper.setViewEnabledState(confirmButton, (selectedGroups.size() > 0) ? true : false);
            } else {
                ViewStyleHelper.setViewEnabledState(confirmButton, (selectedGroups.size() > 0) ? true : false);
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The provider is asked to clear its activity, and each list is released before its field
        // is nulled. The null checks cover lists that were never built, such as allList in the
        // single-list layout.
        if (classProvider != null) {
            classProvider.clearActivity();
            classProvider = null;
        }

        if (mineList != null) {
            mineList.release2();
            mineList = null;
        }

        if (allList != null) {
            allList.release2();
            allList = null;
        }
        release();
    }

    /**
     * Contract between this screen and its list fragments: a fragment reports each pick and reads
     * the shared selection from the host.
     */
    public interface MyClassSelectListener {
        void onSelectGroup(SGroupInfo sGroupInfo);

        List<SGroupInfo> getSelectedGroups();
    }

    @Override
    public List<SGroupInfo> getGroupList() {
        return this.selectedGroups;
    }

    /**
     * Serializable holder for a list of groups.
     */
    public static class ClassItems implements Serializable {
        public List<SGroupInfo> groupInfos;
    }
}
