/*
 * Lets the user pick one or more classes (SGroupInfo groups) and hands the choice to a
 * GroupSelectListener that is rebuilt from a serializable creator passed in the intent. onCreate
 * reads the intent extras and then builds the screen. Admins and managers get two tabs, all
 * classes and my classes, and each tab is an NFManageClasslistSubview; both share one
 * ClassListLoader. Other users get a single my-classes view. Taps reach toggleGroup through
 * OnSelectGroupListener and change the shared selectedGroups list, which the confirm button then
 * passes to the listener. If no creator extra is present, onCreate returns before building any
 * view, so the later methods null-check the subviews.
 */
package com.quanevan.tyty.inst.nonfinance.grouplist;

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
import com.quanevan.tyty.inst.ui.course.SelectGroupScheduleCourse;
import com.quanevan.tyty.inst.ui.course.courselist.CreateClassNewActivity;
import com.quanevan.tyty.inst.ui.homework.CreateCardByHandActivity;
import com.quanevan.tyty.inst.ui.homework.EditTaskActivity_H;
import com.quanevan.tyty.inst.ui.homework.TaskViewActivity;
import com.quanevan.tyty.inst.ui.select.group.GroupListSource;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.handler.Callback;

import app.helper.ViewStyleHelper;

import loader.ClassListLoader;

import tracking.ClickTracker;

@Deprecated
public class NFSelectMyClassActivity extends HeaderTopMenuActivity implements GroupListSource {

    /**
     * Receives the final selection from the confirm button and is passed to each subview when that
     * subview is built; it may be swapped for the course-library listener in onCreate.
     */
    GroupSelectListener listener;
    /**
     * Keeps the listener built from the creator, because listener may be replaced; openCreateClass
     * reads its parameter from this one.
     */
    private GroupSelectListener creatorListener;

    private ClassListLoader classListLoader;
    private NFManageClasslistSubview myClassSubview;
    private NFManageClasslistSubview allClassSubview;
    /**
     * Points at the subview of the tab being shown, and is reassigned on each tab click.
     */
    private NFManageClasslistSubview currentSubview;
    private ColorFiltButton confirmButton;
    private boolean canBatchSelect;

    /**
     * Returned by getGroupList and posted with event 144 when confirming finishes the screen.
     */
    private List<SGroupInfo> groupList = new ArrayList<>();
    private ClassItems selectedItems;

    private String selectTitle;
    private boolean showFilter;
    private boolean disableCancel;

    /**
     * onCreate overwrites this with the kCanCreateClass extra, whose default there is false.
     */
    private boolean canCreateClass = true;//默认可以创建班级
    private ColorFiltButton createButton = null;
    private boolean confirmFinishes;
    private boolean keepSelection;

    /**
     * Ordered list of chosen groups, seeded from kHasSelected and kept in step by toggleGroup; its
     * emptiness decides whether confirm is enabled.
     */
    public List<SGroupInfo> selectedGroups = new ArrayList<>();

    private boolean intoClass;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any action 143 closes this screen, whatever its payload.
        registerCallback(143,new Callback() {
            @Override
            public void onMessage(int nAction, Object oResult) {
                finish();
            }
        });
        iActivityListenerCreator listenerCreator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        intoClass = getIntent().getBooleanExtra("kIntoClass",false);//点击班级后,进入课程库
        if (listenerCreator == null) {
            return;
        }
        // The creator builds the listener against activityResultHelper, so the listener can start
        // screens and get their results through this activity.
        listener = (GroupSelectListener) listenerCreator.create(activityResultHelper);
        creatorListener = listener;

        canBatchSelect = getIntent().getBooleanExtra("kCanBatchSelect", false);
        canCreateClass = getIntent().getBooleanExtra("kCanCreateClass", false);

        // Preselected groups come in wrapped in ClassItems; both the wrapper and its list may be
        // null, which leaves selectedGroups empty.
        selectedItems = (ClassItems) getIntent().getSerializableExtra("kHasSelected");
        if (selectedItems != null && selectedItems.groupInfos != null) {
            selectedGroups.addAll(selectedItems.groupInfos);
        }

        //设置页面标题
        selectTitle = getIntent().getStringExtra("kSelectClassTitle");

        showFilter = getIntent().getBooleanExtra("kShowFilterBut", true);

        disableCancel = getIntent().getBooleanExtra("kSelectDisableCancel", false);//已选中的班级是否可以课取消

        // The flag is true when the user is an admin, teacher or manager.
        classListLoader = new ClassListLoader(this,AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager());

        // Tapping a class opens the course library for it. Titles depend on two settings: with
        // exam papers and not course-only they are music, course, exam paper; course-only with
        // exam papers gives course, exam paper.
        GroupSelectListener listener1 = new com.quanevan.tyty.inst.ui.select.group.GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo groupInfo) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) return;
                String[] titles = AppBootstrap.subjectModelConfig.hasExaminationPaper() ?
                        (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly() ?
                                new String[]{SkinUtils.getString(R.string.description_course),SkinUtils.getString(R.string.title_exampaper)}
                                : new String[]{SkinUtils.getString(R.string.description_music), SkinUtils.getString(R.string.description_course),SkinUtils.getString(R.string.title_exampaper)})
                        :  (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly() ?
                                new String[]{SkinUtils.getString(R.string.description_course)}
                                : new String[]{SkinUtils.getString(R.string.description_music), SkinUtils.getString(R.string.description_course)});
                // The third start argument is false for a course-only library and true otherwise,
                // matching whether a music title is in the array.
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    MusicCourseActivity.start(NFSelectMyClassActivity.this,titles,false,groupInfo,true,false,false,false);
                }
                else {
                    MusicCourseActivity.start(NFSelectMyClassActivity.this,titles,true,groupInfo,true,false,false,false);
                }
            }

            // Left empty, so when this listener is in use, confirming a batch sends the list
            // nowhere.
            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {
            }
        };

        // Must run before the subviews are constructed, since each subview receives this.listener
        // at construction time.
        if (intoClass && AppBootstrap.subjectModelConfig.myMaterialLibrary != null) {
            this.listener = listener1;
        }

        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager()) {
            String title1 = SkinUtils.getString(R.string.title_sybj);
            String title2 = SkinUtils.getString(R.string.title_wdbj);

            // Pages are added all-classes first, so tab index 0 is the all-classes list and index
            // 1 is my classes.
            setTabTitles(title1,title2);

            if (canCreateClass) {
                // Header-level create button, shown only on the all-classes tab by the click
                // handler below.
                createButton = getHeaderView().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        openCreateClass();
                    }
                });
            }

            // Adds the confirm button only when batch selection is allowed; otherwise
            // confirmButton stays null and toggleGroup skips the enable update.
            initConfirmButton();

            // Each subview gets its own search button added to the shared header, so the tab
            // handler has to hide the other tab's buttons.
            myClassSubview = new NFManageClasslistSubview(this, NFManageClasslistSubview.eClassType.myself, classListLoader, getHeaderView().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), this.listener, false, null,this);
            myClassSubview.setCheckFull(keepSelection);
            myClassSubview.setPreselected(disableCancel);
            myClassSubview.setSelectListener(new OnSelectGroupListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
            });


            allClassSubview = new NFManageClasslistSubview(this, NFManageClasslistSubview.eClassType.all, classListLoader, getHeaderView().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), this.listener, false, null,this);
            allClassSubview.setCheckFull(keepSelection);
            allClassSubview.setPreselected(disableCancel);
            allClassSubview.setSelectListener(new OnSelectGroupListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
            });

            // Batch selection applies to both tabs alike.
            myClassSubview.setCanSelect(canBatchSelect);
            allClassSubview.setCanSelect(canBatchSelect);
            if (showFilter) {
                allClassSubview.setConfirmButton(getHeaderView().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
                myClassSubview.setConfirmButton(getHeaderView().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
            }
            currentSubview = myClassSubview;

            addPage(allClassSubview);
            addPage(myClassSubview);
            getHeaderView().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View view, int index) {
                    switchToPage(index);
                    // The click handler treats index 0 as allClassSubview and any other index as
                    // myClassSubview.
                    currentSubview = index == 0 ? allClassSubview : myClassSubview;
                    // Clears the subview's own selection on tab switch; the activity's
                    // selectedGroups list is not cleared here.
                    if (canBatchSelect) {
                        currentSubview.resetSelection();
                    }
                    if (index == 0) {
                        if (createButton != null) {
                            createButton.setVisibility(View.VISIBLE);
                        }
                        myClassSubview.createButton.setVisibility(View.GONE);
                        allClassSubview.createButton.setVisibility(View.VISIBLE);
                        if (myClassSubview.confirmButton != null) {
                            myClassSubview.confirmButton.setVisibility(View.GONE);
                        }
                        if (allClassSubview.confirmButton != null) {
                            allClassSubview.confirmButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (createButton != null) {
                            createButton.setVisibility(View.GONE);
                        }
                        allClassSubview.createButton.setVisibility(View.GONE);
                        myClassSubview.createButton.setVisibility(View.VISIBLE);
                        if (allClassSubview.confirmButton != null) {
                            allClassSubview.confirmButton.setVisibility(View.GONE);
                        }
                        if (myClassSubview.confirmButton != null) {
                            myClassSubview.confirmButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            // This is the start state, matching the index 0 branch above, before switchToPage(0)
            // runs.
            myClassSubview.createButton.setVisibility(View.GONE);
            allClassSubview.createButton.setVisibility(View.VISIBLE);

            if (myClassSubview.confirmButton != null) {
                myClassSubview.confirmButton.setVisibility(View.GONE);
            }
            if (allClassSubview.confirmButton != null) {
                allClassSubview.confirmButton.setVisibility(View.VISIBLE);
            }
            switchToPage(0);
        } else {

            if (AppBootstrap.userSession.isTeacher() && canCreateClass) {
                createButton = getHeaderView().addTextButton(SkinUtils.getString(R.string.button_c_jian), R.dimen.spinner_2_length_w);
                createButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        openCreateClass();
                    }
                });
            }
            // A non-empty kSelectClassTitle replaces the default title; it is read only in this
            // single-list branch.
            String title = SkinUtils.getString(R.string.title_xzbj);
            if (!TextUtils.isEmpty(selectTitle)) {
                title = selectTitle;
            }
            // The single list is drawn inside this content group by createViewIn after every
            // option has been set on the subview.
            ViewGroup start = createContentGroup(title);
            initConfirmButton();

            myClassSubview = new NFManageClasslistSubview(this, NFManageClasslistSubview.eClassType.myself, classListLoader, getHeaderView().addTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w), this.listener, false, null,this);
            myClassSubview.setCheckFull(keepSelection);
            myClassSubview.setPreselected(disableCancel);
            myClassSubview.setCanSelect(canBatchSelect);
            if (showFilter) {
                myClassSubview.setConfirmButton(getHeaderView().addTextButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w));
            }
            myClassSubview.setSelectListener(new OnSelectGroupListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo) {
                    toggleGroup(groupInfo);
                }
            });
            myClassSubview.createViewIn(start);

        }
        // Runs for both branches, but is skipped when onCreate returned early for a missing
        // creator.
        getHeaderView().setBackButtonImage(R.drawable.ls_new_style_back_btn);
    }

    /**
     * Confirm passes the current selectedGroups to listener. When confirmFinishes is set, it also
     * posts event 144 with getGroupList() and closes the screen.
     */
    private void initConfirmButton() {
        if (canBatchSelect) {
            confirmButton = getHeaderView().addTextButton(R.string.button_q_ding);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onSelectGroupList(selectedGroups);
                    }
                    if (confirmFinishes) {
                        AppBootstrap.appRuntime.eventBus.post(144, getGroupList());
                        finish();
                    }
                }
            });
            // The start state follows the preselected groups, so two preselected groups enable
            // the button.
            if (disableCancel) {
                ViewStyleHelper.setViewEnabledState(confirmButton, selectedGroups.size() > 0);
            } else {
                ViewStyleHelper.setViewEnabledState(confirmButton, selectedGroups.size() > 0);
            }
        }
    }

    /**
     * This assumes the listener from the creator is a SelectGroupScheduleCourse. Its parameter
     * title is passed to the create screen.
     */
    private void openCreateClass() {
        String s = ((SelectGroupScheduleCourse)this.creatorListener).parameter.title;
        // On return from the create screen, the callback reloads the lists only if creation
        // succeeded.
        CreateClassNewActivity.startWithTitle(getHostActivity(), s, success -> refreshSubviews(success));
    }

    /**
     * Null checks cover the single-list branch, where allClassSubview is never built, and
     * callbacks that arrive after onDestroy has cleared both fields.
     */
    private void refreshSubviews(boolean success) {
        if (success) {
            if (allClassSubview != null) {
                allClassSubview.reload();
            }
            if (myClassSubview != null) {
                myClassSubview.reload();
            }
        }
    }

    /**
     * Toggles by id: selected [A, B] with B tapped gives [A], and then C tapped gives [A, C]. The
     * loop does not break, so if an id appears twice, only its last entry is removed. Every
     * selected group must have a non-null id, or equals throws.
     */
    private void toggleGroup(SGroupInfo groupInfo) {
        boolean isExist = false;
        int index = -1;
        for (int i = 0; i < selectedGroups.size(); i++) {
            SGroupInfo selectedGroup = selectedGroups.get(i);
            if (selectedGroup.id.equals(groupInfo.id)) {
                isExist = true;
                index = i;
            }
        }
        if (isExist) {
            selectedGroups.remove(index);
        } else {
            selectedGroups.add(groupInfo);
        }

        // The button is enabled exactly when at least one group is selected, the same rule
        // initConfirmButton uses for the start state.
        if (confirmButton != null) {
            ViewStyleHelper.setViewEnabledState(confirmButton, selectedGroups.size() > 0);
        }
    }

    /**
     * Also closes any live homework screens, edit task, task view and create card by hand, then
     * releases the loader and subviews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        BaseActivity editTaskActivity = AppBootstrap.appSettings.activityManager.findActivity(EditTaskActivity_H.class);
        if (editTaskActivity != null && editTaskActivity.isActivityAlive()) {
            editTaskActivity.finish();
        }
        BaseActivity taskViewActivity = AppBootstrap.appSettings.activityManager.findActivity(TaskViewActivity.class);
        if (taskViewActivity != null && taskViewActivity.isActivityAlive()) {
            taskViewActivity.finish();
        }
        BaseActivity createCardByHandActivity = AppBootstrap.appSettings.activityManager.findActivity(CreateCardByHandActivity.class);
        if (createCardByHandActivity != null && createCardByHandActivity.isActivityAlive()) {
            createCardByHandActivity.finish();
        }

        // Fields are set to null after release so that refreshSubviews and other late callbacks
        // find nothing to reload.
        if (classListLoader != null) {
            classListLoader.destroy();
            classListLoader = null;
        }
        if (myClassSubview != null) {
            myClassSubview.release2();
            myClassSubview = null;
        }

        if (allClassSubview != null) {
            allClassSubview.release2();
            allClassSubview = null;
        }

        // release() runs last, after both subviews have been released.
        release();
    }

    /**
     * Returns whatever the superclass returns; the getAction call has no effect on the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ev.getAction();
        return super.onTouchEvent(ev);
    }

    /**
     * Subviews call this for each tapped class, and the activity routes it to toggleGroup.
     */
    public interface OnSelectGroupListener {
        public void onSelectGroup(SGroupInfo groupInfo);
    }

    /**
     * Serializable wrapper so the preselected list can travel in the kHasSelected intent extra.
     */
    public static class ClassItems implements Serializable {
        public List<SGroupInfo> groupInfos;
    }

    /**
     * Satisfies GroupListSource and returns the same list object held in groupList, not a copy.
     */
    @Override
    public List<SGroupInfo> getGroupList() {
        return groupList;
    }
}
