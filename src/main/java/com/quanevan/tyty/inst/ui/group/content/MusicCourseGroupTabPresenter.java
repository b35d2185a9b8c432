/*
 * Builds a tabbed page with a music tab, a course tab and, when enabled, an exam-paper tab, and
 * keeps the header's select, add and sort buttons in step with the view mode of the selected tab.
 * initPages adds the tabs in a fixed order from the Parameter flags, so a tab's index depends on
 * which tabs exist. getAgcType, getCurrentMode, setSubviewMode and onLayoutReady all map the
 * selected index back to a subview by the same rule. The click handlers and the tab-change handler
 * change button texts and the subview mode together, so the two stay matched. The header buttons
 * are created in onRootViewReady, and only when no select-lesson listener is given.
 */
package com.quanevan.tyty.inst.ui.group.content;

import android.content.Intent;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonCourseSubview_V;
import com.quanevan.tyty.inst.ui.mine.SchoolCommonMusicSubview_V;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcMusicCourse;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.qpinst.ui.select.media.SelectMusicCourseActivity_V;

import app.classcontent.ExerciseShareCell;
import app.classcontent.Refreshable;
import app.classcontent.SharePickerFragment;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;

public class MusicCourseGroupTabPresenter extends TabMenuPageFragment implements Refreshable {

    /**
     * These subviews are created in initPages only for the tabs that are enabled, and stay null
     * otherwise.
     */
    private SchoolCommonMusicSubview_V musicSubview;
    private SchoolCommonCourseSubview_V courseSubview;
    private SharePickerFragment examPaperSubview;

    /**
     * All three buttons stay null when a select-lesson listener is set, because setupButtons then
     * creates none of them.
     */
    private ColorFiltButton selectButton;
    private ColorFiltButton addButton;
    private ColorFiltButton sortButton;

    private MusicCourseGroupTabSubview.Parameter parameter;
    /**
     * This is read once, in initPages, so setEditMode affects the subviews only if it is called
     * before the pages are built.
     */
    private boolean editMode;
    private boolean showExamPaper = false;

    public MusicCourseGroupTabPresenter(BaseActivity activity, MusicCourseGroupTabSubview.Parameter parameter){
        super(activity);
        this.parameter = parameter;
    }

    /**
     * With both tabs shown, index 0 gives music_score, index 1 gives tutorial, and index 2 (exam
     * paper) gives null. With a single tab shown, that tab decides the type no matter which index
     * is selected; with no tab shown, the result is null.
     */
    private eAgcType getAgcType() {
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            int index = getSelectedIndex();
            if (index == 0) {
                return eAgcType.music_score;
            } else if (index == 1) {
                return eAgcType.tutorial;
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                return eAgcType.music_score;
            } else {
                return eAgcType.tutorial;
            }
        }
        return null;
    }

    private void refreshButtons() {
        // Only managers see the buttons, and the add button also needs share books to be strictly
        // enabled.
        if (AppBootstrap.userSession.canManage()) {
            setViewShown(selectButton, true);
            setViewShown(addButton, SubjectModelRegistry.isShareBooksEnabledStrict());
            setViewShown(sortButton, true);
        } else {
            setViewShown(selectButton, false);
            setViewShown(addButton, false);
            setViewShown(sortButton, false);
        }
    }

    private void setupButtons() {
        if (parameter.mSelectLessonListener == null) {
            addButton = createIconButton(R.string.button_t_jia);
            selectButton = createIconButton(R.string.button_s_chu);
            sortButton = createIconButton(R.string.button_p_xu);
            // This runs only after all three buttons exist, because refreshButtons changes the
            // visibility of each one.
            refreshButtons();
            selectButton.setOnClickListener(this::onSelectButtonClick);
            addButton.setOnClickListener(this::onAddButtonClick);
            sortButton.setOnClickListener(this::onSortButtonClick);
        } else {
            // In listener mode the page only offers a close button, and only when the parameter
            // asks for a stock back button.
            if (parameter.mShowStockBackBtn) {
                createImageButtonOnly(R.drawable.ls_close_chat_btn).setOnClickListener(this::onStockBackClick);
            }
        }
    }

    /**
     * Switches between mode 1 and mode 0. When entering mode 1 it also resets the sort text,
     * because mode 1 replaces any active sort mode 6.
     */
    private void onSelectButtonClick(View button) {
        ClickTracker.onClick(button);
        if (getCurrentMode() == 1) {
            setSubviewMode(0);
            SkinUtils.setText(selectButton, R.string.button_s_chu);
        } else {
            SkinUtils.setText(selectButton, R.string.button_q_xiao);
            SkinUtils.setText(sortButton, R.string.button_p_xu);
            setSubviewMode(1);
        }
    }

    private void onAddButtonClick(View button) {
        ClickTracker.onClick(button);

        // On the exam-paper page, add refreshes the picker; on the other pages it opens course
        // selection for the type that getAgcType derives.
        if (getLayoutHelper() instanceof SharePickerFragment) {
            examPaperSubview.refresh();
        } else {
            openSelectCourse(getAgcType());
        }
    }

    private static void onSelectCourseResult(int resultCode, Intent result) {
    }

    /**
     * Runs when pending task 67 finishes, and reloads the current tab so that new items appear.
     */
    private void onSubviewResult(int resultCode, Object data) {
        onLayoutReady();
    }

    /**
     * Mirrors onSelectButtonClick for sort mode 6, and resets the select text because the two
     * modes exclude each other.
     */
    private void onSortButtonClick(View button) {
        ClickTracker.onClick(button);
        if (getCurrentMode() == 6) {
            setSubviewMode(0);
            SkinUtils.setText(sortButton, R.string.button_p_xu);
        } else {
            SkinUtils.setText(selectButton, R.string.button_s_chu);
            SkinUtils.setText(sortButton, R.string.button_q_xiao);
            setSubviewMode(6);
        }
    }

    private void onStockBackClick(View button) {
        ClickTracker.onClick(button);
        // Nothing happens when no subview stock was passed in.
        if (parameter.mSubviewStock != null) {
            parameter.mSubviewStock.w2();
        }
    }

    /**
     * Runs on each tab click. It returns at once when the buttons were never created, which is
     * listener mode.
     */
    private void onSubviewStateChanged(View view, int tag) {
        if (null == sortButton || null == selectButton)
            return;

        // The exam-paper page hides the sort button. It then re-applies the mode that
        // getCurrentMode reports, so the button texts match the newly selected tab.
        if (getLayoutHelper() instanceof SharePickerFragment) {
            setViewShown(sortButton, false);
            if (getCurrentMode() == 1) {
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(selectButton, R.string.button_q_xiao);
                setSubviewMode(1);
            } else {
                setSubviewMode(0);
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(selectButton, R.string.button_s_chu);
            }
        } else {
            // On the music and course tabs, sort is shown unless the session is restricted.
            // Re-setting the mode the subview already reports, for example 6, pushes the matching
            // texts (button_q_xiao on sort, button_s_chu on select) onto the shared buttons.
            setViewShown(sortButton,!AppBootstrap.userSession.isRestricted());
            if (getCurrentMode() == 6) {
                SkinUtils.setText(sortButton, R.string.button_q_xiao);
                SkinUtils.setText(selectButton, R.string.button_s_chu);
                setSubviewMode(6);
            } else if (getCurrentMode() == 1) {
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(selectButton, R.string.button_q_xiao);
                setSubviewMode(1);
            } else {
                setSubviewMode(0);
                SkinUtils.setText(sortButton, R.string.button_p_xu);
                SkinUtils.setText(selectButton, R.string.button_s_chu);
            }
        }
    }

    // modes: 0 normal, 1 list select, 6 sort
    private void setSubviewMode(int mode) {
        // Sends the mode to the subview that the same index rule picks. At index 2 only mode 1 has
        // an effect: it calls toggleDeleteMode on the exam-paper picker, and modes 0 and 6 are
        // ignored there.
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            int index = getSelectedIndex();
            if (index == 0) {
                musicSubview.setViewMode(mode);
            } else if (index == 1) {
                courseSubview.setListMode(mode);
            }else if(index==2)
            {
              if(mode==1)
              {
                  if(null!=examPaperSubview)
                      examPaperSubview.toggleDeleteMode();
              }
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.setViewMode(mode);
            } else {
                courseSubview.setListMode(mode);
            }
        }
    }

    /**
     * Returns 0 when the exam-paper tab (index 2) is selected or no tab is shown, so callers treat
     * those pages as normal mode.
     */
    private int getCurrentMode() {
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            int index = getSelectedIndex();
            if (index == 0) {
                return musicSubview.getViewMode();
            } else if (index == 1) {
                return courseSubview.getListMode();
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                return musicSubview.getViewMode();
            } else {
                return courseSubview.getListMode();
            }
        }
        return 0;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // The buttons are created once the root view is ready, and not per tab.
        setupButtons();
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        // Only the subview of the selected tab is told that the layout is ready.
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            int index = getSelectedIndex();
            if (index == 0) {
                musicSubview.onLayoutReady();
            } else if (index == 1) {
                courseSubview.onLayoutReady();
            }
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.onLayoutReady();
            } else {
                courseSubview.onLayoutReady();
            }
        }
    }

    @Override
    public void initPages() {
        // Tabs are added in the order music, course, exam paper. When only the course tab exists
        // it sits at index 0, which is why the single-tab branches elsewhere ignore the index.
        if (parameter.mShowMusicTab) {
            SchoolCommonMusicSubview_V.Parameter param = new SchoolCommonMusicSubview_V.Parameter();
            param.mShowCreateItem = false;
            param.mShowClassData = parameter.mIsShowClassData;
            param.mClassGroupInfo = parameter.mClassGroupInfo;
            param.mSubviewStock = parameter.mSubviewStock;
            param.mSelectLessonListener = parameter.mSelectLessonListener;
            param.mCanAddFolder = parameter.mCanAddFolder;
            param.eFrom = parameter.eFrom;
            param.categoryId = parameter.categoryId;
            param.showSearch = parameter.mShowSearchBtn;
            musicSubview = new SchoolCommonMusicSubview_V(getContext2(), param);
            addTab(SkinUtils.getString(R.string.description_music), musicSubview);
        }
        if (parameter.mShowCourseTab) {
            SchoolCommonCourseSubview_V.Parameter param = new SchoolCommonCourseSubview_V.Parameter();
            param.mShowCreateItem = false;
            param.mShowClassData = parameter.mIsShowClassData;
            param.mClassGroupInfo = parameter.mClassGroupInfo;
            param.mSubviewStock = parameter.mSubviewStock;
            param.mSelectLessonListener = parameter.mSelectLessonListener;
            param.mCanAddFolder = parameter.mCanAddFolder;
            param.eFrom = parameter.eFrom;
            param.categoryId = parameter.categoryId;
            param.showSearch = parameter.mShowSearchBtn;
            courseSubview = new SchoolCommonCourseSubview_V(getContext2(), param);
            addTab(SkinUtils.getString(R.string.description_course), courseSubview);
        }

        // The exam-paper tab needs no lesson listener, a subject model that has examination
        // papers, the showExamPaper flag, and a non-null class group. If any of these fails, no
        // third tab is added.
        if(parameter.mSelectLessonListener==null && AppBootstrap.subjectModelConfig.hasExaminationPaper() && showExamPaper) {//要支持试卷
            SGroupInfo groupInfo = parameter.mClassGroupInfo;
            if (null != groupInfo) {
                ExerciseShareCell shareTarget = new ExerciseShareCell(activity, groupInfo.id, groupInfo.title);
                examPaperSubview = new SharePickerFragment(getContext2(), parameter.mClassGroupInfo, shareTarget, false);
                // Registers this page as the picker's Refreshable, so the picker can call refresh
                // on it.
                examPaperSubview.setCallback(this);
                // The share cell gets the picker's refresh callback so that sharing an item can
                // reload the picker's list.
                shareTarget.setRefreshCallback(examPaperSubview.createRefreshCallback());

                addTab(SkinUtils.getString(R.string.title_exampaper), examPaperSubview);
            }
        }

        // This comes after the tabs are built, because it calls into the subviews that were just
        // created.
        setSubviewEditable(editMode);

        setTabClickListener((tag,args)->{onSubviewStateChanged(tag,args);});
    }

    private void setSubviewEditable(boolean editable) {
        // Both subviews get the same my-upload setting; the exam-paper tab is not affected.
        if (parameter.mShowMusicTab && parameter.mShowCourseTab) {
            musicSubview.setShowMyUpload(editable);
            courseSubview.setShowMyUpload(editable);
        } else if (parameter.mShowMusicTab || parameter.mShowCourseTab) {
            if (parameter.mShowMusicTab) {
                musicSubview.setShowMyUpload(editable);
            } else {
                courseSubview.setShowMyUpload(editable);
            }
        }
    }

    private void openSelectCourse(eAgcType type) {
        // The type may be null when getAgcType finds no matching tab, and it is passed on
        // unchanged to both the creator and the parameter.
        iActivityListenerCreator agcCreator = SelectAgcMusicCourse.newGroupCreator(type, false, parameter.mClassGroupInfo);
        SelectMusicCoursePresenter.Parameter param = new SelectMusicCoursePresenter.Parameter(type, parameter.mClassGroupInfo, true);
        SelectMusicCourseActivity_V.startActivity5(activity.getHostActivity2(), agcCreator, param,
                (resultCode, result) -> onSelectCourseResult(resultCode, result));

        // Pending task 67 reloads the current tab when it completes, so a newly added course
        // appears after selection.
        addPendingTask(67, (returnCode, data) -> {
            onSubviewResult(returnCode, data);
        });
    }

    @Override
    public void refresh() {
        // Only the exam-paper list is reloaded here; the music and course tabs reload through
        // onLayoutReady.
        if(null!=examPaperSubview){
            examPaperSubview.refreshList();
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
