/*
 * Lets the user pick one or more classes and hands the choice to a listener built from the
 * launching intent. onCreate reads the intent extras, seeds the shared selectedGroups list, and
 * then builds either two tabbed lists (my classes and all classes, for admins and principals) or a
 * single list. Every list routes taps through toggleGroup and reads the same selectedGroups. The
 * confirm button, which exists only in batch mode, passes that list to selectListener. onDestroy
 * finishes some task-editing screens that are still alive and releases the provider and the list
 * fragments.
 */
package com.quanevan.tyty.qpinst.ui.select.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.list.SearchClassFragment;
import com.quanevan.tyty.inst.ui.group.list.SelectClassProvider;
import com.quanevan.tyty.inst.ui.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.CreateCardByHandActivityNew_V;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivityNew_V;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivity_H;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.ViewStyleHelper;

public class SelectMyClassPortActivity extends HeaderTopMenuActivity {

    /**
     * Created with true when the user is an admin, manager or principal; every list fragment
     * shares it, and onDestroy clears it.
     */
    private SelectClassProvider groupManager;
    /**
     * currentClassList points at the fragment whose tab is showing; only the tab click handler
     * changes it, and it is never set in the single-list layout.
     */
    private SearchClassFragment mineClassList, allClassList , currentClassList;

    private ColorFiltButton filterButton, confirmButton;
    /**
     * canBatchSelect decides whether a confirm button exists at all; intoClass can swap
     * selectListener for the course-opening listener.
     */
    private boolean canBatchSelect, intoClass;

    /**
     * Comes from the intent's creator, unless intoClass is set and a material library is
     * configured; it is passed to every list fragment.
     */
    GroupSelectListener selectListener;


    private String title;
    /**
     * The one selection shared by all lists through getSelectedGroups; entries are matched by id,
     * and it is seeded from the preselected items before the confirm button is set up.
     */
    public List<SGroupInfo> selectedGroups = new ArrayList<SGroupInfo>();

    private SelectMyClassActivity.ClassItems preselectedItems;
    private SelectClassConfig selectClassConfig;
    /**
     * Stays false in this class, so the course screen opened from a class never gets an exam paper
     * tab here.
     */
    private boolean examPaperEnabled = false;

   /**
    * Portrait apps get a skinned text button, others a resource-string button; without batch
    * select confirmButton stays null, which toggleGroup checks for.
    */
   private void setupConfirmButton() {
        if (canBatchSelect) {
            if (AppBootstrap.isPortraitApp())
                confirmButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_q_ding), 0);
            else
                confirmButton = getHeader().addRightButton(R.string.button_q_ding);

            confirmButton.setOnClickListener(view -> onConfirmClick(view));
            // Starts enabled exactly when preselected groups were loaded; toggleGroup
            // keeps it in step afterwards.
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedGroups.size() > 0);
        }
    }

    /**
     * Hands over the live selectedGroups list itself, so the listener sees every toggle made so
     * far.
     */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (selectListener != null) {
            selectListener.onSelectGroupList(selectedGroups);
        }
    }

    /**
     * Flips one group's membership by id, e.g. with [A(id 1), B(id 2)] toggling id 2 gives [A],
     * and toggling id 3 then gives [A, C].
     */
    private void toggleGroup(SGroupInfo group) {
        boolean isSelected = false;
        int groupIndex = -1;
        // The loop does not break, so if several entries share the id, the last one found is
        // removed.
        for (int i = 0; i < selectedGroups.size(); i++) {
            if (selectedGroups.get(i).id.equals(group.id)) {
                isSelected = true;
                groupIndex = i;
            }
        }
        if (isSelected) {
            selectedGroups.remove(groupIndex);
        } else {
            selectedGroups.add(group);
        }

        // confirmButton is null unless batch select is on; otherwise it is enabled only while
        // something is selected.
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabledState(confirmButton, ((selectedGroups.size() > 0) ? true : false));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        intoClass = getIntent().getBooleanExtra("kIntoClass", false);

        // Without a creator the activity stops after super.onCreate, so no lists, confirm button
        // or header title are set up.
        if (creator == null) {
            return;
        }
        this.selectListener = (GroupSelectListener) creator.create(activityResultHelper);
        canBatchSelect = getIntent().getBooleanExtra("kCanBatchSelect", false);

        preselectedItems = (SelectMyClassActivity.ClassItems) getIntent().getSerializableExtra("kHasSelected");
        selectClassConfig = (SelectClassConfig) getIntent().getSerializableExtra("kSelectClassConfig");

        // Must run before setupConfirmButton, whose initial enabled state is read from
        // selectedGroups.size().
        if (preselectedItems != null && preselectedItems.groupInfos != null) {
            selectedGroups.addAll(preselectedItems.groupInfos);
        }

        title = getIntent().getStringExtra("kSelectClassTitle");

        groupManager = new SelectClassProvider(this, AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isPrincipal());
        groupManager.setConfig(selectClassConfig);

        // Used when entering a class: a single pick opens the course screen for that group instead
        // of returning a selection.
        GroupSelectListener intoClassListener = new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo groupInfo) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
                    String[] tabs = null;
                    // Chooses one of four tab sets, e.g. a library that is not course-only with
                    // exam papers available and enabled gives music, course and exam paper, while
                    // a course-only library without them gives only course.
                    if (!AppBootstrap.subjectModelConfig.hasExaminationPaper() || !examPaperEnabled) {
                        if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                            tabs = new String[]{SkinUtils.getString(R.string.description_course)};
                        } else {
                            tabs = new String[]{SkinUtils.getString(R.string.description_music),
                                    SkinUtils.getString(R.string.description_course)};
                        }
                    } else {
                        if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                            tabs = new String[]{SkinUtils.getString(R.string.description_course),
                                    SkinUtils.getString(R.string.title_exampaper)};
                        } else {
                            tabs = new String[]{
                                    SkinUtils.getString(R.string.description_music),
                                    SkinUtils.getString(R.string.description_course),
                                    SkinUtils.getString(R.string.title_exampaper)};
                        }
                    }



                    // The third launch argument is true exactly when the tab set includes a music
                    // tab.
                    if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                        MusicCourseActivity.launch(SelectMyClassPortActivity.this,
                                tabs, false, groupInfo, true, false, false, false);
                    } else {
                        MusicCourseActivity.launch(SelectMyClassPortActivity.this,
                                tabs, true, groupInfo, true, false, false, false);
                    }
                }
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groupInfoList) {

            }

            // Delegates to GroupSelectHelper, passing this listener along with the lists.
            @Override
            public void onSelectGroupList(List classList, List teacherList, List studentList) {
                GroupSelectHelper.dispatchGroupList(this, classList, teacherList, studentList);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo groupInfo, UserGroupList userGroup) {
                GroupSelectHelper.dispatchWithMembers(this, groupInfo, userGroup);
            }
        };

        // Both conditions are needed; otherwise the creator's listener stays in place.
        if (intoClass && AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            this.selectListener = intoClassListener;
        }

        // Only admins and principals get the two-tab layout; managers get the single list even
        // though the provider above treats them like admins.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isPrincipal()) {
            setTabTitles(SkinUtils.getString(R.string.title_wdbj),SkinUtils.getString(R.string.title_sybj));

            setupConfirmButton();

            initTitleMenu();

            mineClassList = new SearchClassFragment(this);
            // The anonymous listener lets the fragment toggle groups and read the shared
            // selection; the all-classes list below is wired the same way.
            mineClassList.setSelectOptions(eClassType.mine, groupManager, selectListener, false, canBatchSelect, filterButton, new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }
            });

            allClassList = new SearchClassFragment(this);
            allClassList.setSelectOptions(eClassType.all, groupManager, selectListener, false, canBatchSelect, filterButton, new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }
            });

            // Matches page 0, which switchToPage(0) shows at the end of this branch.
            currentClassList = mineClassList;

            addPage(mineClassList);
            addPage(allClassList);
            // Index 0 maps to my classes and any other index to all classes; in batch mode the
            // newly shown list is refreshed so it reflects toggles made on the other tab through
            // the shared list.
            getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View menuView, int index) {
                    switchToPage(index);
                    currentClassList = (index == 0) ? mineClassList: allClassList;
                    if( canBatchSelect){
                        currentClassList.refreshList();
                    }
                }
            });
            switchToPage(0);
        } else {
            // An empty or missing title falls back to the default select-class string, the same
            // fallback used for the header title below.
            ViewGroup contentLayout = createContentGroup(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_xzbj) : title);

            setupConfirmButton();

            // The title menu is set up only when no custom title was passed.
            if (TextUtils.isEmpty(title)) {
                initTitleMenu();
            }
            mineClassList = new SearchClassFragment(this);
            mineClassList.setSelectOptions(eClassType.mine, groupManager, selectListener, false, canBatchSelect, filterButton, new SelectMyClassActivity.MyClassSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
                @Override
                public List<SGroupInfo> getSelectedGroups() {
                    return selectedGroups;
                }
            });
            mineClassList.attachTo(contentLayout);
        }

        getHeader().setBackIcon(R.drawable.ls_new_back_icon);
        getHeader().setTitle(TextUtils.isEmpty(title) ? SkinUtils.getString(R.string.title_xzbj) : title);
    }
    private void initTitleMenu() {

    }
    /**
     * Finishes any still-alive edit-task, task-view and create-card activity, picking the edit and
     * create-card variants by the same isQiPei flag. It then releases the provider and both
     * fragments and nulls them; each is null-checked because an early return in onCreate leaves
     * them unset.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Class type = AppBootstrap.isQiPei() ? EditTaskActivityNew_V.class :EditTaskActivity_H.class;
        BaseActivity activity = AppBootstrap.appSettings.activityManager.findActivity(type);
        if (activity != null && activity.isActivityAlive()) {
            activity.finish();
        }

        BaseActivity activity2 = AppBootstrap.appSettings.activityManager.findActivity(TaskViewActivity.class);
        if (activity2 != null && activity2.isActivityAlive()) {
            activity2.finish();
        }

        Class typeCreateHomework = AppBootstrap.isQiPei() ? CreateCardByHandActivityNew_V.class :CreateCardByHandActivity.class;

        BaseActivity activity3 = AppBootstrap.appSettings.activityManager.findActivity(typeCreateHomework);
        if (activity3 != null && activity3.isActivityAlive()) {
            activity3.finish();
        }

        if (groupManager != null) {
            groupManager.clearActivity();
            groupManager = null;
        }
        if (mineClassList != null) {
            mineClassList.release2();
            mineClassList = null;
        }
        if (allClassList != null) {
            allClassList.release2();
            allClassList = null;
        }
        release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return super.onTouchEvent(event);
    }
}
