package app.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;

import ui.subview.UISubviewBase;

/**
 * 主页视图接口
 */
public interface MainPageView extends BaseView {
    
    /**
     * Adds the series courses tab and loads its categories.
     */
    void addSeriesCoursesTab();
    
    /**
     * Adds the class content tab with the list of groups.
     */
    void addClassContentGroupListTab();
    
    /**
     * 刷新模块列表
     */
    void refreshModules();
    
    /**
     * Adds a tab with the given title for the given page.
     *
     * @param moduleName the tab's title
     * @param callback the page the tab shows
     */
    void addPageTab(String moduleName, UISubviewBase callback);
    
    /**
     * Adds the tab of the given configured module.
     *
     * @param module the configured module
     */
    void addModuleTab(CustomConfigResponse.ModulesBean module);
    
    /**
     * Adds the micro-lesson creation tab.
     */
    void addMicroLessonCreationTab();
    
    /**
     * Adds the Chinese tab.
     */
    void addChineseTab();
    
    /**
     * Adds the school courseware library tab.
     */
    void addSchoolCoursewareTab();
    
    /**
     * Adds the Champion book tab.
     */
    void addChampionBookTab();
    
    /**
     * Adds the English tab.
     */
    void addEnglishTab();
    
    /**
     * Adds the lesson textbooks tab for the parameter's lecture.
     */
    void addLectureBookTab();
    
    /**
     * A new favourites media list page.
     *
     * @return the new page
     */
    UISubviewBase createFavoritesListPage();

    /**
     * Adds the class content tab for the one group with the given id, in link mode.
     *
     * @param linkUrl the group's id
     */
    void addClassContentLinkTabForGroup(String linkUrl);

    /**
     * Builds the UGC panel for the given key type; addUgcTab adds its tab.
     *
     * @param tabIndex the key type of the UGC list
     */
    void createUgcPanel(int tabIndex);

    /**
     * Adds the all content tab.
     */
    void addAllContentTab();

    /**
     * Adds the maths tab.
     */
    void addMathematicsTab();

    /**
     * Selects the tab at the given index.
     *
     * @param count the tab's index
     */
    void selectTabAt(int count);

    /**
     * Adds the favourite content tab.
     */
    void addFavoritesTab();

    /**
     * A new favourites tab page (for QiPei and saler sessions).
     *
     * @return the new page
     */
    UISubviewBase createFavoritesTabPage();

    /**
     * Adds the Hulala books tab.
     */
    void addHulalaTab();
    /**
     * 处理点击项的动作
     */
    void handleItemAction(eMainItemActionType eMainItemActionType);
    /**
     * Adds the recently used (zjsy) tab.
     */
    void addRecentlyUsedTab();

    /**
     * Adds the Haima classroom tab.
     */
    void addHaimaClassroomTab();

    /**
     * Installs the tab listener that lights the selected tab's arrow and dims the one left.
     */
    void bindTabArrowHighlight();

    /**
     * Adds the public material (sync textbook) tab.
     */
    void addPublicMaterialTab();

    /**
     * Adds the AI read-along tab.
     */
    void addAiReadTogetherTab();

    /**
     * Adds the creative courseware tab when subject or general courseware is on.
     */
    void addCreationCoursewareTab();

    /**
     * Adds the read area (ydq) tab.
     */
    void addReadAreaTab();

    /**
     * Adds the live courseware tab.
     */
    void addLiveContentTab();

    /**
     * Adds the all content panel's tab under the given title.
     *
     * @param message the tab's title
     */
    void addAllContentTabTitled(String message);
    
    /**
     * Adds the class content tab for several groups: the group teacher variant in link mode, else the group list.
     * 
     * @param loading true in link mode
     */
    void addClassContentTabForGroups(boolean loading);
    
    /**
     * Adds the exam paper library tab.
     */
    void addExamPaperTab();
    
    /**
     * Adds the Big Cat tab.
     */
    void addBigCatTab();
    
    /**
     * Adds the teacher shares tab.
     */
    void addTeacherShareTab();
    
    /**
     * Adds the tab of the UGC panel that createUgcPanel built, under the given title.
     * 
     * @param title the tab's title
     */
    void addUgcTab(String title);
    
    /**
     * Adds the tab of the paid book type with the given key.
     * 
     * @param subtitle the paid book type's key
     */
    void addPaidBookTypeTab(String subtitle);
    
    /**
     * A new page for the recording works tab, built with the caller's callbacks.
     * 
     * @return the new page
     */
    UISubviewBase createRecordWorksPage();
    
    /**
     * Adds the expand-material area's tab, where the screen has one.
     */
    void addExpandMaterialTab();
    
    /**
     * Adds the video dubbing tab.
     */
    void addDubbingTab();
    
    /**
     * Adds the Haima starter training tab.
     */
    void addHaimaTrainingTab();
    
    /**
     * Adds the class content tab for the one group with the given id.
     *
     * @param message the group's id
     */
    void addClassContentTabForGroup(String message);
}
