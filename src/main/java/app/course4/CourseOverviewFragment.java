/*
 * Two-tab page for one user: a period-record summary tab at index 0 and a course list tab at index
 * 1, plus an optional add-lesson button. The fragment is the BooleanFinishListener for both pages.
 * When CourseListPage loads its first page it calls onFinish(true), which fetches total and
 * available periods, pushes them to both pages and keeps the available count for the portrait
 * dialog. The add-lesson dialog posts a period change for this single user, and on success the
 * summary tab refreshes its list.
 */
package app.course4;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.ContentView;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog;
import com.quanevan.tyty.inst.ui.group.EditCourseTimeDialog2;
import com.quanevan.tyty.inst.ui.group.PriceCallback;

import app.ui.fragment.TabMenuPageFragment;

import callback.BooleanFinishListener;

import java.math.BigDecimal;
import java.util.ArrayList;

import app.obvarex.PeriodRecordSummaryPage;

import tracking.ClickTracker;

import app.helper.NickNameDisplay;

import app.footer.FooterBar;

import app.permission.Permissions;

import resource.SkinUtils;

import app.device.SizeUtils;

/**
 * 课程总览页面
 */
@Deprecated

public class CourseOverviewFragment extends TabMenuPageFragment implements BooleanFinishListener {

    /**
     * Must hold a numeric string, because addLesson parses it with Integer.valueOf, which throws
     * NumberFormatException otherwise.
     */
    private String userId;
    private SUser user;
    private CourseListPage courseListView;
    private PeriodRecordSummaryPage progressView;
    private ColorFiltButton addLessonButton;
    /**
     * A new dialog is built on every click of the button.
     */
    ContentView<eDataOper> lessonDialog;
    /**
     * Stays null until the first successful period load, so an early portrait dialog receives
     * null.
     */
    String availableCount;

    public CourseOverviewFragment(BaseActivity activity, SUser data) {
        super(activity);
        userId = data.userId;
        user = data;
    }

    /**
     * Changes nothing on failure; both pages are checked for null because they exist only after
     * initPages.
     */
    private void onCourseTimesLoaded(CourseTimesResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))) {

            if (courseListView != null)
                courseListView.setCountTexts(response.getTotal(), response.getAvailable());

            if (progressView != null)
                progressView.setDescValues(response.getTotal(), response.getAvailable());

            availableCount = response.getAvailable();
        }
    }

    /**
     * Index 1 is the course list tab, the second tab added in initPages, so the button is hidden
     * there and shown on every other tab.
     */
    private void setButtonVisibility(View menuView, int currentIndex) {
        //切换到上课进度时隐藏增加课时的按键
        if (addLessonButton != null) {
            int visibility = (currentIndex == 1) ? View.GONE : View.VISIBLE;
            addLessonButton.setVisibility(visibility);
        }
    }


    /**
     * The dialog's listener hears the outcome either way, but the summary tab's list refreshes
     * only on success.
     */
    private void onAddLessonResult(BooleanFinishListener resultListener, UserPeriodsResponse response, Exception exception) {
        hideLoading();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, exception, SkinUtils.getString(R.string.title_add_lesson))) {
            resultListener.onFinish(true);
            if (progressView != null) {
                progressView.refreshList();
            }
        } else {
            resultListener.onFinish(false);
        }
    }

    /**
     * The service takes a list of user ids, so this single user is wrapped in a one-element list.
     */
    private void addLesson(eDataOper operator, BigDecimal number, String remark, BooleanFinishListener resultListener) {
        ArrayList<Integer> userIds = new ArrayList<>();
        userIds.add(Integer.valueOf(userId));
        ServiceRegistry.ticketService.updateUserPeriods(userIds, operator, number, remark, (response, e) -> onAddLessonResult(resultListener, response, e));
    }

    /**
     * The portrait dialog also shows the user's display name and the last known available count;
     * the other dialog shows only the title.
     */
    private void onAddLessonClicked(View v) {
        ClickTracker.onClick(v);

        if (AppBootstrap.isPortraitApp()) {
            lessonDialog = new EditCourseTimeDialog2(getContext2(), NickNameDisplay.userDisplayName(user), availableCount, SkinUtils.getString(R.string.title_add_lesson));
        } else {
            lessonDialog = new EditCourseTimeDialog(getContext2(), SkinUtils.getString(R.string.title_add_lesson));
        }
        // The cast picks the PriceCallback<eDataOper> type for the lambda.
        lessonDialog.bindContent((PriceCallback<eDataOper>) (optionItem, number, remark, resultListener) -> {
            addLesson(optionItem, number, remark, resultListener);
        });
        lessonDialog.show();
    }

    @Override
    public void initPages() {
        // Tab order sets the indices that setButtonVisibility relies on: summary at 0, course list
        // at 1.
        progressView = new PeriodRecordSummaryPage(getContext2(), userId, NickNameDisplay.userDisplayName(user), this);
        addTab(SkinUtils.getString(R.string.title_gkjl), progressView);
        courseListView = new CourseListPage(getContext2(), userId, this);
        // The tab title differs when the viewed user is the signed-in user.
        addTab(SkinUtils.getString(userId.equals(AppBootstrap.userSession.profile.userId) ? R.string.title_wdkc : R.string.title_xykc), courseListView);

        if (AppBootstrap.isPortraitApp()) {
            //竖屏tab页面右上角“增加课时”按键留白
            getTabMenuView().setPadding(SizeUtils.scaleHeight(22), 0, 0, 0);
            getTabMenuView().setClipToPadding(false);
            getTabMenuView().setBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));
        }

        this.setTabClickListener((menuView, currentIndex) -> {
            setButtonVisibility(menuView, currentIndex);
        });


        // Without permission, addLessonButton stays null, and setButtonVisibility skips it.
        if (Permissions.canAddLessons()) {
            if (AppBootstrap.isPortraitApp()) {//竖屏-全局footer
                FooterBar footerBar = new FooterBar();
                addBottomView(footerBar);
                addLessonButton = footerBar.addTextButton(SkinUtils.getString(R.string.button_add_lesson));
            } else {//其他显示在右侧tab栏，右上角导航按钮
                // In non-portrait mode the button sits in the tab bar instead of a footer.
                addLessonButton = createIconButton(R.string.button_add_lesson);
            }

            addLessonButton.setVisibility(View.VISIBLE);
            addLessonButton.setOnClickListener(v -> onAddLessonClicked(v));
        }
    }

    @Override
    public void onFinish(boolean successful) {
        if (!successful) {
            return;
        }

        ServiceRegistry.ticketService.getCoursePeriods(userId, (response, e) -> onCourseTimesLoaded(response, e));
    }
}
