package app.home.contract;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eApplyType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.webview.main.ActionParameter;

/**
 * Every action of the main screen's menu (MainPagePresenter implements it): the main views and
 * subviews hand each tap to it.
 */
public interface FullMainView extends ExtendedMainView {
    BaseActivity getActivity();

    void onMainItemAction(eMainItemActionType modeType, ActionParameter parameter);

    /** The names the main pages call for {@link #onMainItemAction}. */
    default void openAction(eMainItemActionType modeType, ActionParameter parameter) {
        onMainItemAction(modeType, parameter);
    }

    default void handleAction(eMainItemActionType modeType, ActionParameter parameter) {
        onMainItemAction(modeType, parameter);
    }
    void openActionModule(String title, eMainItemActionType modeType, String moduleId, String moduleLinkUrl, boolean hasReadModule);
    void openAestheticClassroom();
    void openAllContent(String title);
    void openApplyModule(String title, eApplyType applyType, String moduleId, String moduleLinkUrl, boolean hasReadModule);
    void openArtKnowledge();
    void openBackgroundMakeCourse();
    void openCalligraphyAppreciation();
    void openChinese();
    void openChineseEnglishScripts();
    void openClassBook(boolean hasPermission);
    void openClassesManage();
    void openClueManager();
    void openCluesManage();
    void openCommonCourse(boolean isMyCourse);
    void openCommonMaterial(String title, boolean isMyMaterial);
    void openCompanionTraining();
    void openCourseManager(boolean hasPermission);
    void openCreateWork();
    void openCreateWorkPage();
    void openCreationCourseware();
    void openDramaAppreciation();
    void openDramaGrading();
    void openDubbing();
    void openEnglish();
    void openEvaluationCenter();
    void openExamPaper();
    void openExchangeGoods();
    void openFollowManage();
    void openFollowToday();
    void openGreatPicture();
    void openHaiMaCourse();
    void openHardPenCalligraphy();
    void openHomePageWithUser();
    void openHulalaBook();
    void openLevelTest();
    void openLevelTestPopup();
    void openLoveWithWord();
    void openLoveWordExercises();
    void openLoveWordSyncClassroom();
    void openMathematical(String title);
    void openMentalArithmetic();
    void openMoreContent();
    void openOxfordReading(String title, eMainItemActionType modeType);
    void openPersonalizedSetting();
    void openPublicContent();
    void openRaz();
    void openReadArea();
    void openReadAreaManage();
    void openSchoolCourseware();
    void openSoftPenCalligraphy();
    void openSyncTeachMaterial();
    void openSynchronousWord();
    void openSystemSetting();
    void openTeacherShareContent();
    void showEducationalCentre(SubassemblyBean bean);
    void showMarketCentre(SubassemblyBean bean);
    void showSubjectPromptA(SSubject subject, AssignmentView view);

    /**
     * Logs the user out and restarts the app, which then shows the log-in screen.
     */
    default void exitOut() {
        AppUtils.logoutUser(getActivity(), true);
    }

    /**
     * Shows the log-in screen: with no user signed in, the restarted app starts there.
     */
    default void showLoginPage() {
        AppUtils.restartApp(getActivity());
    }

    /**
     * The main page is the one this view belongs to, so it is already showing.
     */
    default void showMainPage() {
    }

    /**
     * The main view has one page; the home page flips its own pages.
     */
    default void flipPage() {
    }
}
