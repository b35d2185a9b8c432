/*
 * Builds a tab page of music, course and, optionally, exam paper lists for a class group, and
 * drives the action buttons for the selected tab. initPages copies the Parameter into each list's
 * own parameter, and permission checks decide which tabs exist. When both the music and course
 * tabs exist, index 0 is music, 1 is course and 2 is the exam paper; with only one of them, the
 * helpers act on whichever is present. Each list keeps an integer mode (0 normal, 1 delete, 2
 * selection, 6 sort), and the remove and sort buttons switch modes and relabel themselves to
 * match.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.PermissionManager;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonCourseSubview;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonMusicSubview;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;

import app.ui.fragment.TabMenuPageFragment;

import material.MaterialLibrary;

import java.io.Serializable;

import ui.subview.UISubviewBase;
import ui.subview.SubviewCollection;

import app.classcontent.Refreshable;
import app.classcontent.SharePickerFragment;
import app.classcontent.ExerciseShareCell;

import app.callbacks2.LessonCallback;
import app.callbacks2.ShareSelectCallback;

import resource.SkinUtils;

import tracking.ClickTracker;

public class MusicCourseGroupTabSubview extends TabMenuPageFragment implements Refreshable {
    /**
     * Settings passed at construction and read in initPages and initButtons; its lesson listener
     * decides between the editing buttons and the picking buttons.
     */
    private Parameter parameter;

    private SchoolCommonMusicSubview musicSubview;
    private SchoolCommonCourseSubview courseSubview;
    /**
     * Read only when initPages runs, so it must be set before the pages are built to take effect.
     */
    private boolean showCheck;
    private boolean showExamPaper = false;
    private SharePickerFragment examPaperSubview;

    /**
     * The three editing buttons are created only when no lesson listener is given; otherwise they
     * stay null, which updateButtons checks for.
     */
    private ColorFiltButton removeButton;
    private ColorFiltButton addButton;
    private ColorFiltButton sortButton;

    public MusicCourseGroupTabSubview(BaseActivity activity, Parameter p) {
        super(activity);
        this.parameter = p;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    public static class Parameter implements Serializable {
        /**
         * Carries the display and callback settings shared by the music and course lists;
         * initPages copies each field into their own parameters.
         */
        public boolean mIsShowClassData = true;

        /**
         * subviewStock
         */
        public SubviewCollection mSubviewStock;

        public LessonCallback mSelectLessonListener;

        public ShareSelectCallback mSelectContentListener;

        public SGroupInfo mClassGroupInfo;

        public boolean mShowSearchBtn;

        public boolean mShowStockBackBtn;

        /**
         * canAddFolder
         */
        public boolean mCanAddFolder;

        public String eFrom;

        public String categoryId;
        /**
         * 是否显示音乐页面
         */
        public boolean mShowMusicTab;

        /**
         * 是否显示课程页面
         */
        public boolean mShowCourseTab;

        public Parameter() {
            // The music tab is off when there is no own material library or the library is
            // course-only; the course tab starts on.
            MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
            this.mShowMusicTab = myMaterialLibrary != null && !myMaterialLibrary.isCourseOnly();
            this.mShowCourseTab = true;
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        initButtons();
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        // When both lists exist, forwards layout readiness only to the list on the selected tab;
        // otherwise it goes to the single list present. The exam paper tab gets nothing here.
        if (musicSubview != null && courseSubview != null) {
            int index = getSelectedIndex();
            if (index == 0) {
                musicSubview.onLayoutReady();
            }
            else if (index == 1) {
                courseSubview.onLayoutReady();
            }
        }
        else {
            if (musicSubview != null) {
                musicSubview.onLayoutReady();
            }
            else if( courseSubview != null ) {
                courseSubview.onLayoutReady();
            }
        }
    }

    @Override
    public void initPages() {
        // Each tab needs both its Parameter flag and the matching permission. Tabs are added in
        // the order music, course, exam paper, which fixes the index mapping the other methods
        // rely on.
        if (parameter.mShowMusicTab) {
            if (PermissionManager.getInstance().canShowMusic()) {
                SchoolCommonMusicSubview.Parameter mmparam = new SchoolCommonMusicSubview.Parameter();
                mmparam.mShowCreateItem = false;
                mmparam.mShowClassData = parameter.mIsShowClassData;
                mmparam.mClassGroupInfo = parameter.mClassGroupInfo;
                mmparam.mSubviewStock = parameter.mSubviewStock;
                mmparam.mSelectLessonListener = parameter.mSelectLessonListener;
                mmparam.mCanAddFolder = parameter.mCanAddFolder;
                mmparam.eFrom = parameter.eFrom;
                mmparam.categoryId = parameter.categoryId;
                musicSubview = new SchoolCommonMusicSubview(getContext2(), mmparam);
                addTab(SkinUtils.getString(R.string.description_music), musicSubview);
            }
        }

        if (parameter.mShowCourseTab) {
            if (PermissionManager.getInstance().canShowCourse()) {
                SchoolCommonCourseSubview.Parameter sparam = new SchoolCommonCourseSubview.Parameter();
                sparam.mShowCreateItem = false;
                sparam.mShowClassData = parameter.mIsShowClassData;
                sparam.mClassGroupInfo = parameter.mClassGroupInfo;
                sparam.mSubviewStock = parameter.mSubviewStock;
                sparam.mSelectLessonListener = parameter.mSelectLessonListener;
                sparam.mCanAddFolder = parameter.mCanAddFolder;
                sparam.eFrom = parameter.eFrom;
                sparam.categoryId = parameter.categoryId;
                courseSubview = new SchoolCommonCourseSubview(getContext2(), sparam);
                addTab(SkinUtils.getString(R.string.description_course), courseSubview);
            }
        }
        // The exam paper tab is built only without a lesson listener, when the subject model has
        // exam papers, showExamPaper is true and a class group is given.
        if (parameter.mSelectLessonListener == null) {
            if (AppBootstrap.subjectModelConfig.hasExaminationPaper() && showExamPaper) {
                if( parameter.mClassGroupInfo != null ) {
                    ExerciseShareCell exerciseCell = new ExerciseShareCell(activity, parameter.mClassGroupInfo.id, parameter.mClassGroupInfo.title);
                    examPaperSubview = new SharePickerFragment(getContext2(), parameter.mClassGroupInfo, exerciseCell, false);
                    examPaperSubview.setCallback(this);
                    // The fragment receives this page as its callback, and the cell gets a refresh
                    // callback created by the fragment, linking the two.
                    exerciseCell.setRefreshCallback(examPaperSubview.createRefreshCallback());
                    addTab(SkinUtils.getString(R.string.title_exampaper), examPaperSubview);
                }
            }
        }
        // Mode 2 or 0 is applied once here, after the lists exist; the tab listener then keeps the
        // buttons in step with the chosen tab.
        setSelectMode(showCheck);
        setTabClickListener(this::updateButtons);
    }

    @Override
    public void refresh() {
        // Only the exam paper list is refreshed through this method; the music and course lists
        // refresh through refreshCurrent.
        if(examPaperSubview != null) {
            examPaperSubview.refreshList(); //refresh exercise
        }
    }

    // 状态值: 0 普通, 1 删除, 6 排序
    private void updateButtons(View tab, int index) {
        // Null buttons mean the picking layout, where there is nothing to update.
        if (sortButton == null || removeButton == null) {
            return;
        }

        // The exam paper tab has no sort, so the sort button is hidden and only the delete or
        // normal state is reapplied from the current mode.
        if (getLayoutHelper() instanceof  SharePickerFragment) {
            setViewShown(sortButton, false);
            if (getCurrentState() == 1) {
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
                applyState(1);
            }
            else {
                applyState(0);
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(removeButton, R.string.button_s_chu);
            }
        }
        else {
            // On the music or course tabs, sorting is offered only to users who may edit the
            // group. The mode the list already holds decides the labels, so switching tabs
            // restores each list's own state. Example: a list left in mode 6 shows cancel on the
            // sort button and delete on the remove button.
            boolean isSort = AppBootstrap.userSession.canEditGroup();
            setViewShown(sortButton, isSort);
            if (getCurrentState() == 6) {
                SkinUtils.setText(sortButton, R.string.button_q_xiao);
                SkinUtils.setText(removeButton, R.string.button_s_chu);
                applyState(6);
            }
            else if (getCurrentState() == 1) {
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(removeButton, R.string.button_q_xiao);
                applyState(1);
            }
            else {
                applyState(0);
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(removeButton, R.string.button_s_chu);
            }
        }
    }

    private void openSelectCourse(eAgcType type) {
        SelectMusicCourseActivity_H.start(activity.getHostActivity2(), true,
                SelectAgcMusicCourse.newGroupCreator(type, false, parameter.mClassGroupInfo),
                new SelectMusicCoursePresenter.Parameter(type, this.parameter.mClassGroupInfo, true),
                this::onSelectResult);

        // Registers onSubviewResult under code 67; that handler re-runs onLayoutReady for the
        // current list.
        addPendingTask(67, this::onSubviewResult);
    }


    private void onSubviewResult(int request, Object params) {
        onLayoutReady();
    }

    private void onSelectResult(int requestCode, Intent data) {
    }

    private void onMusicFilterChanged(boolean started) {
    }

    private void onCourseFilterChanged(boolean started) {
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        refreshCurrent();
    }

    private void refreshCurrent() {
        if (musicSubview != null && courseSubview != null) {
            int index = getSelectedIndex();
            switch (index) {
                case 0:
                    musicSubview.refreshList();
                    break;
                case 1:
                    courseSubview.refreshList();
                    break;
                default:
                    break;
            }
        }
        else {
            if (musicSubview != null) {
                musicSubview.refreshList();
            }
            else if (courseSubview != null) {
                courseSubview.refreshList();
            }
        }
    }

    /**
     * Returns the selected list's mode, or 0 when no music or course list matches, for example on
     * the exam paper tab while both other lists exist.
     */
    private int getCurrentState() {
        if (musicSubview != null && courseSubview != null) {
            int index = getSelectedIndex();
            if (index == 0) {
                return musicSubview.getMode();
            }
            else if (index == 1) {
                return courseSubview.getMode();
            }
        } else {
            if (musicSubview != null) {
                return musicSubview.getMode();
            }
            else if (courseSubview != null) {
                return courseSubview.getMode();
            }
        }

        return 0;
    }

    /**
     * Maps the selected tab to the content type for the selection screen. Returns null when
     * neither list matches, as on the exam paper tab with both lists present.
     */
    private eAgcType getCurrentAgcType() {
        if (musicSubview != null && courseSubview != null) {
            int index = getSelectedIndex();
            if (index == 0) {
                return eAgcType.music_score;
            } else if (index == 1) {
                return eAgcType.tutorial;
            }

        } else {
            if (musicSubview != null) {
                return eAgcType.music_score;
            }
            else if (courseSubview != null) {
                return eAgcType.tutorial;
            }
        }


        return null;
    }

    /**
     * Sets the mode on the selected list only. The exam paper list has no mode: each call with
     * state 1 flips its delete mode, and other states leave it unchanged.
     */
    private void applyState(int state) {
        if (musicSubview != null && courseSubview != null) {
            int index = getSelectedIndex();
            switch (index) {
                case 0:
                    musicSubview.setMode(state);
                    break;
                case 1:
                    courseSubview.setMode(state);
                    break;
                case 2:
                    if (state == 1 && examPaperSubview != null) {
                        examPaperSubview.toggleDeleteMode();
                    }
                    break;
            }
        }
        else {
            if (examPaperSubview != null && getLayoutHelper() == examPaperSubview) {
                if (state == 1) {
                    examPaperSubview.toggleDeleteMode();
                }
            }
            else if (musicSubview != null) {
                musicSubview.setMode(state);
            }
            else if (courseSubview != null) {
                courseSubview.setMode(state);
            }
        }
    }

    private void showSearchFilter(ColorFiltButton anchor) {
        UISubviewBase subview = getLayoutHelper();
        if (subview instanceof SchoolCommonMusicSubview) {
            ((SchoolCommonMusicSubview) subview).toggleSort(anchor, this::onMusicFilterChanged);
        }
        else if (subview instanceof SchoolCommonCourseSubview) {
            ((SchoolCommonCourseSubview) subview).onSortClick(anchor, this::onCourseFilterChanged);
        }
    }

    /**
     * When both lists exist, selection mode 2 is set on both at once, since either tab can be
     * shown; false puts them back to 0.
     */
    private void setSelectMode(boolean selection) {
        if (this.musicSubview != null && this.courseSubview != null) {

            this.musicSubview.setMode(selection ? 2 : 0);
            this.courseSubview.setMode(selection ? 2 : 0);
        }
        else {
            if (musicSubview != null) {
                musicSubview.setMode(selection ? 2 : 0);
            }
            else if (courseSubview != null) {
                courseSubview.setMode(selection ? 2 : 0);
            }
        }
    }

    private void onRemoveClick(View v) {
        ClickTracker.onClick(v);
        // Toggles between delete (1) and normal (0). Entering delete also resets the sort label,
        // because a list holds one mode at a time.
        if (getCurrentState() == 1) {
            applyState(0);
            SkinUtils.setText(removeButton, R.string.button_s_chu);
        }
        else {
            SkinUtils.setText(removeButton, R.string.button_q_xiao);
            SkinUtils.setText(sortButton, R.string.button_p_xu);
            applyState(1);
        }
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        // On the exam paper tab the add button only refreshes that list; on the other tabs it
        // opens the selection screen for music scores or tutorials.
        if (getLayoutHelper() instanceof SharePickerFragment) {
            examPaperSubview.refresh();
        }
        else {
            openSelectCourse(getCurrentAgcType());
        }
    }

    private void onSortClick(View v) {
        ClickTracker.onClick(v);
        // Toggles between sort (6) and normal (0). Entering sort resets the remove label, since
        // sort replaces any delete mode.
        if (getCurrentState() == 6) {
            applyState(0);
            SkinUtils.setText(sortButton, R.string.button_p_xu);
        }
        else {
            SkinUtils.setText(removeButton, R.string.button_s_chu);
            SkinUtils.setText(sortButton, R.string.button_q_xiao);
            applyState(6);
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // The back action closes the subview stack; without a stack the click is only tracked.
        if (this.parameter.mSubviewStock != null) {
            this.parameter.mSubviewStock.close();
        }
    }

    private void onSearchClick(ColorFiltButton searchButton, View v) {
        ClickTracker.onClick(v);
        showSearchFilter(searchButton);
    }

    private void initButtons() {
        // With no lesson listener the page edits content through add, remove and sort buttons;
        // with one, it is a picker with optional back, search and confirm buttons.
        if (this.parameter.mSelectLessonListener == null) {
            addButton = createIconButton(R.string.button_t_jia);
            removeButton = createIconButton(R.string.button_s_chu);
            sortButton = createIconButton(R.string.button_p_xu);
            updateActionButtons();

            removeButton.setOnClickListener(this::onRemoveClick);
            addButton.setOnClickListener(this::onAddClick);
            sortButton.setOnClickListener(this::onSortClick);

        }
        else {
            if (this.parameter.mShowStockBackBtn) {
                createImageButtonOnly(R.drawable.ls_close_chat_btn).setOnClickListener(this::onBackClick);
            }

            if (this.parameter.mSelectLessonListener != null) {
                if (this.parameter.mShowSearchBtn) {
                    ColorFiltButton searchBtn = createTextButtonByText(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
                    searchBtn.setOnClickListener(v -> onSearchClick(searchBtn, v));
                }

                // The confirm button is created only if the listener reports isLoading at the
                // moment the buttons are built; pressing it refreshes the current list.
                if (this.parameter.mSelectLessonListener != null && this.parameter.mSelectLessonListener.isLoading()) {
                    createIconButton(R.string.button_q_ding).setOnClickListener(this::onConfirmClick);
                }
            }
        }
    }

    private void updateActionButtons() {
        // Only managers see the editing buttons, and the add button also needs share books enabled
        // by the subject registry.
        if (AppBootstrap.userSession.isManager()) {
            setViewShown(removeButton, true);
            setViewShown(addButton, SubjectModelRegistry.isShareBooksEnabledStrict());
            setViewShown(sortButton, true);
        } else {
            setViewShown(removeButton, false);
            setViewShown(addButton, false);
            setViewShown(sortButton, false);
        }
    }
}
