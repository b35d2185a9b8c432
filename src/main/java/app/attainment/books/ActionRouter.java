/*
 * Turns an action string from a main-screen item into the matching navigation call on the main
 * view. The view and navigator are fixed at construction, and route reads the title view, the
 * subject view and the subject visibility from the container it is given. Some actions pick a
 * variant: by AppBootstrap.isQiPei(), by teacher or trial role, or by whether the view is a
 * FullMainView. "home" and any action not listed do nothing.
 */
package app.attainment.books;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ConfigManager;
import com.quanevan.tyty.inst.R;

import app.home.contract.AssignmentView;
import app.home.contract.ExtendedMainView;
import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import resource.SkinUtils;

public class ActionRouter {
    private ExtendedMainView view;
    /**
     * Used only by the "study" action, to switch the main mode for teachers.
     */
    private AssignmentView navigator;

    public ActionRouter(ExtendedMainView view, AssignmentView activity) {
        this.view = view;
        this.navigator = activity;
    }

    public void route(String action, HasTitleView container) {

        // A switch on a String calls hashCode on it, so a null action throws NullPointerException
        // here.
        switch (action) {
            case "home":
                break;
            case "homework":
                // When isQiPei() is true, a prompt tied to the container's title and subject views
                // is shown instead. Otherwise teachers open homework assignment and all other
                // users open the picker.
                if (AppBootstrap.isQiPei()) {
                    view.showTaskPrompt(container.getTitleView(), container.getSubjectView());
                } else {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        view.openAssignHomework();
                    } else {
                        view.openAssignmentPicker(container.getSubjectView());
                    }
                }
                break;
            case "prize":
                view.openPrize();
                break;
            case "course":
                view.openCourse();
                break;
            case "mall":
                // Trial users get a different mall title string than other users. The chosen
                // string is passed to openMall.
                String title = SkinUtils.getString(AppBootstrap.userSession.isTrialUser()
                        ? R.string.button_tyty_mall
                        : R.string.button_school_mall);
                view.openMall(title);
                break;
            case "classes":
                // An empty string is passed, so no particular class is requested.
                view.openClasses("");
                break;
            case "messageCenter":
                view.openMessageCenter(container.isSubjectVisible());
                break;
            case "setting":
                // Only a FullMainView offers system settings. Any other view falls back to the
                // personal center, the same call that "profile" makes.
                if (view instanceof FullMainView) {
                    ((FullMainView) view).openSystemSetting();
                } else {
                    view.openPersonalCenter(container.isSubjectVisible());
                }
                break;
            case "study":
                if (AppBootstrap.userSession.isTeacherRole()) {
                    // For teachers the navigator is switched to main mode 0 before the home page
                    // opens. Other roles only open the home page.
                    navigator.onMainModeChanged(0);
                }
                view.openHomePage();
                break;
            case "moment":
                view.openInstMoment();
                break;
            case "profile":
                view.openPersonalCenter(container.isSubjectVisible());
                break;
            case "collection":
                view.openUserCenterCollection(container.isSubjectVisible());
                break;
            case "seriesCourses":
                view.openSeriesCourses(ConfigManager.getItemTitle(eMainItemActionType.seriesCourses));
                break;
            case "historyLecture":
                view.openPreviousClasses();
                break;
            // Both of these action strings lead to the same course map screen.
            case "watermelon_mall":
            case "watermelon_course_web":
                view.openCourseMap();
                break;
            case "schedule":
                view.openAllTimetable();
                break;
            case "workShow":
                view.openProductionWall();
                break;
        }
    }
}
