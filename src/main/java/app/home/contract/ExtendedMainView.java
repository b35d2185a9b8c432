package app.home.contract;

import android.widget.TextView;

import com.quanevan.service.user.model.SSubject;

/**
 * The main screen's actions as the home pages (HomePage, ActionRouter) call them: each opens a
 * page or a dialog of the main screen. FullMainView adds the rest of the main menu.
 */
public interface ExtendedMainView {
    void checkNetwork();
    void openAiManager();
    void openAiReadTogether(String title);
    void openAllTimetable();
    void openAmuseLearn();
    void openAssignHomework();
    void openAssignmentPicker(AssignmentView view);
    void openAttainment();
    void openBigCat(String title);
    void openChampionBook();
    void openChangeCover();
    void openClasses(String gotoPage);
    void openContour();
    void openCourse();
    void openCourseMap();
    void openCreativeSpaceScreen();
    void openDataStatistics();
    void openDictation();
    void openDissertation();
    void openEducationalCentre();
    void openEmployeeManage();
    void openEventHome();
    void openGoodsDetail();
    void openHaiMaKnight(String title);
    void openHomePage();
    void openInstMoment();
    void openMall(String title);
    void openMarketCentre();
    void openMemorizeWords();
    void openMessageCenter(boolean hasFriends);
    void openMetronome();
    void openNewStudentManage();
    void openNgBook(String title);
    void openPalette();
    void openPaymentAd();
    void openPersonalCenter(boolean goHome);
    void openPreviousClasses();
    void openPrize();
    void openProductionWall();
    void openRealDialogue();
    void openRegulation();
    void openRenewWarning();
    void openSelectSubject();
    void openSeriesCourses(String title);
    void openSwitchCampus(AssignmentView view);
    void openTeachOrLearn();
    void openUserCenter(boolean withFriends);
    void openUserCenterCollection(boolean withFriends);
    void openUserManage();
    void showSubjectPromptB(SSubject subject, AssignmentView view);
    void showTaskPrompt(TextView tabTitle, AssignmentView view);
}
