/*
 * Manages students through two pages, a member list and a lesson collection view, switched by
 * header tabs. Header buttons are created in two stages. The add button is created at once for
 * users who are neither guests nor students. The approval and search buttons are created only
 * after the period check succeeds. updateTabButtons shows add only on tab 0 and approval only on
 * tab 1. The search button toggles between opening a query dialog and clearing the current page's
 * filter. currentTab and currentSubview record the selected page, and the button handlers act on
 * them.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import callback.ValueCallback2;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import resource.SkinUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CourseLessonCollectActivity;

import tracking.ClickTracker;

@Deprecated
public class StuManageActivity extends HeaderTopMenuActivity {

    /**
     * The header buttons stay null until created. Add and approval may never be created, depending
     * on role and periods, and search is created only after a successful period check.
     */
    private ColorFiltButton addButton;
    private ColorFiltButton lockButton;
    private ColorFiltButton approvalButton;
    private StudentLessonCollectView classSubview3;
    private ManageUserFragment memberSubview;
    /**
     * Index of the selected tab, 0 at start; the delayed period response reads it to set button
     * visibility.
     */
    private int currentTab;
    /**
     * Page the header buttons act on; initView sets it to the member page and each tab change
     * replaces it.
     */
    private PullListPage currentSubview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LSLogUtils.point(ePreSetType.studentCount.toString());
        setTabTitles(SkinUtils.getString(R.string.title_stu_list), SkinUtils.getString(R.string.button_stu_course_lesson));
        initView();
    }

    /**
     * 构建视图
     */
    private void initView() {
        //学生信息
        memberSubview = new ManageUserFragment(this.activity, AppBootstrap.userSession.institution.groupId, eManageType.member, null);
        addPage(memberSubview);
        //课程信息
        classSubview3 = new StudentLessonCollectView(this);
        addPage(classSubview3);
        // Tab clicks go through onTabSelected, which switches the page and then recomputes the
        // buttons and the search label.
        getHeaderView().getTabMenu().setOnItemClickListener((view, index) -> onTabItemClick(view, index));
        currentSubview = memberSubview;
        // The buttons are laid out for the tab current when the periods arrive.
        loadUserPeriods();
        switchToPage(0);

    }

    /**
     * 获取用户的课程，根据课程显示报名按钮
     */
    private void loadUserPeriods() {
        // Guests and students get no add button.
        if( !AppBootstrap.userSession.isGuest() && !AppBootstrap.userSession.isStudent()) {
            createAddButton(); // 添加用户按钮
        }
        // The period request is asynchronous; the approval and search buttons are built only in
        // its callback.
        fetchUserPeriods(userPeriods -> onPeriodsLoaded(userPeriods));

    }

    private void createLockButton() {
        lockButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener((v) -> onLockClick(v));
    }

    /**
     * 点击Tab事件
     */
    private void onTabItemClick(View view, int index) {
        onTabSelected(index);
    }

    /**
     * 处理tab切换事件
     */
    private void onTabSelected(int index) {
        switchToPage(index);
        currentTab = index;
        // There are only two tabs: index 0 maps to the member page and any other index to the
        // lesson page.
        currentSubview = index == 0 ? memberSubview : classSubview3;
        // 处理添加和报名按钮显示情况
        updateTabButtons(index);
        // The search label shows the cancel text when the newly shown page already has a filter:
        // dataChanged on the member page, searching on the lesson page.
        if (index == 0){
            SkinUtils.setText(lockButton, memberSubview.dataChanged ? R.string.button_q_xiao : R.string.button_s_suo);
        }else {
            SkinUtils.setText(lockButton, classSubview3.searching ? R.string.button_q_xiao : R.string.button_s_suo);
        }
    }


    private void createAddButton() {
        addButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
        addButton.setVisibility(AppBootstrap.userSession.isStudent() ? View.GONE : View.VISIBLE);
        addButton.setOnClickListener((v) -> onAddClick(v));
    }

    private void createApprovalButton() {
        approvalButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_tykshz), R.dimen.spinner_2_length_w);
        approvalButton.setOnClickListener((v) -> onApprovalClick(v));
    }

    /**
     * 获取用户课程
     */
    private void fetchUserPeriods(final ValueCallback2<UserPeriodsResponse> callback) {
        // Asks the ticket service about periods for the session's institution id; the reply passes
        // through onUserPeriodsFetched before it reaches the caller's callback.
        ServiceRegistry.ticketService.checkPeriodNotZero(AppBootstrap.userSession.profile.instId, (userPeriodsResponse, ex) -> {
            onUserPeriodsFetched(callback, userPeriodsResponse, ex);
        });

    }

    /**
     * 显示指定的按钮
     */
    private void setButtonVisible(ColorFiltButton button, boolean visible) {
        // The null check lets callers pass buttons that were never created for this role or period
        // state.
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 根据当前的Tab显示按钮  list:添加 approval:报名
     */
    private void updateTabButtons(int index) {
        // For example, index 1 hides add and shows approval if it exists; index 0 does the
        // reverse.
        setButtonVisible(addButton, index == 0);
        setButtonVisible(approvalButton, index == 1);
    }

    private void onAddClick(final View v) {
        ClickTracker.onClick(v);
        memberSubview.openAddUserActivity();
    }

    private void onApprovalClick(final View v) {
        ClickTracker.onClick(v);
        // Opens the course lesson picker; its result comes back through onCourseLessonResult.
        CourseLessonCollectActivity.start(getHostActivity(),(resultCode, data) -> {
            onCourseLessonResult(resultCode, data);
        });
    }

    private void onCourseLessonResult(int resultCode, Intent data) {
        // Only an OK result refreshes periods, and the lesson page gets onStop only when it is the
        // current page.
        if (resultCode == Activity.RESULT_OK) {
            refreshPeriods();
            if (currentSubview instanceof StudentLessonCollectView) {
                classSubview3.onStop();
            }
        }
    }

    private void onLockClick(final View v) {
        ClickTracker.onClick(v);
        showSearchDialog();
    }

    /**
     * 根据Tab进行过滤了，点还原
     */
    private void clearSearch() {
        //点击还原，重新加载页面数据
        SkinUtils.setText(lockButton, R.string.button_s_suo);
        // The label is reset regardless, but a page is reset only when the current page's root
        // view is visible.
        if (currentSubview != null && currentSubview.isRootVisible()) {
            if (currentSubview instanceof ManageUserFragment) {
                memberSubview.onReset();
                memberSubview.onStop();
            } else {
                classSubview3.onReset();
                classSubview3.onStop();
            }
        }
    }

    /**
     * 显示搜索弹框页面
     */
    private void showSearchDialog() {
        // Acts as a toggle: with no active filter on the current page a query dialog opens,
        // otherwise the filter is cleared.
        if (currentSubview instanceof ManageUserFragment ? !memberSubview.dataChanged : !classSubview3.searching) {
            new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), input -> onSearchQuery(input)).show();
        } else {
            clearSearch();
        }
    }

    /**
     * 搜索
     */
    private void onSearchQuery(String query) {
        // Empty input leaves the label and pages unchanged. A query such as " Lin " is passed on
        // as "lin", lowercased and then trimmed.
        if (!TextUtils.isEmpty(query)) {
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
            if (currentSubview != null && currentSubview.isRootVisible()) {
                if (currentSubview instanceof ManageUserFragment) {
                    memberSubview.onSearch(query.toLowerCase().trim());
                } else {
                    classSubview3.onSearch(query.toLowerCase().trim());
                }
            }
        }
    }

    /**
     * 处理获取学生课程逻辑，如果有课程显示报名按钮
     */
    private void onPeriodsLoaded(UserPeriodsResponse userPeriods) {
        // Approval needs a response, a nonzero period flag, permission to add ordinary courses and
        // a non-guest session; the search button is added in every case that reaches this method.
        if (userPeriods != null && userPeriods.instUserPeriodNotZero && AppBootstrap.canAddOrdinaryCourse() && !AppBootstrap.userSession.isGuest()) {
            createApprovalButton();
        }
        createLockButton(); // 添加查找按钮
        updateTabButtons(currentTab); // 切换Tab是显示按钮
    }

    /**
     * 处理请求错误，成功时回传课程结果
     */
    private void onUserPeriodsFetched(ValueCallback2<UserPeriodsResponse> callback, UserPeriodsResponse userPeriods, Exception ex) {
        // The callback runs only when the handler returns true; otherwise nothing further happens,
        // so no approval or search button is created.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), userPeriods, ex, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onValue(userPeriods);
        }
    }

    /**
     * 刷新页面，如果没有课程去掉报名按钮
     */
    public void refreshPeriods() {
        // A refresh can only hide the approval button when periods drop to zero. It never creates
        // one, so a button missing at load stays missing.
        fetchUserPeriods(userPeriods -> {
            onPeriodsRefreshed(userPeriods);
        });
    }

    private void onPeriodsRefreshed(UserPeriodsResponse userPeriods) {
        if (userPeriods != null && !userPeriods.instUserPeriodNotZero && approvalButton != null) {
            approvalButton.setVisibility(View.GONE);
        }
    }
}
