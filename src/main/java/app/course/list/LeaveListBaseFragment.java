/*
 * Shows a course-progress tab backed by ArrangedCourseFragment and, unless showRecordTab is false,
 * a leave-record tab backed by LeaveRecordListPage, with a toolbar that changes by tab. The scope
 * menu picks all courses or own courses for the first tab, and the status menu picks a leave
 * status for the second. A shared lock button either asks for a search keyword or resets its label
 * and reloads the page. selectedTab, kept up to date by onTabClick, decides which page the expand
 * and lock buttons act on. Each menu's label also serves as its state: the selected index is
 * recovered by comparing the text with the same strings the items use.
 */
package app.course.list;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLeaveStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.course.eScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;

import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;

import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程进度与请假记录两个页签的列表界面
 */
public class LeaveListBaseFragment extends TabMenuPageFragment implements TabMenuPageFragment.TabClickListener {
    /**
     * Passed unchanged to ArrangedCourseFragment. It is null when the shorter constructor is used.
     */
    private SCourseArgu courseArgu;//类别等参数
    private ArrangedCourseFragment courseFragment;
    /**
     * Stays null when showRecordTab is false, which is why every status and lock handler checks it
     * before use.
     */
    private LeaveRecordListPage recordListPage;
    private SheetMenuControllerView scopeMenuView;//选择范围
    private SheetMenuControllerView statusMenuView;
    private ColorFiltButton expandButton;
    private ColorFiltButton lockButton;
    /**
     * 0 for the course tab and 1 for the record tab, matching the order in which initPages adds
     * them.
     */
    private int selectedTab = 0;
    private boolean statusOnlyMode;//只显示“审核状态”筛选
    private boolean showMineScope = false;//是否显示 我的课程
    private boolean showBackButton;
    private boolean showRecordTab = true;//是否显示请假记录
    private List<String> scopeOptions = new ArrayList<>();//所有课程、我的课程

    /**
     * Leaves showRecordTab true and courseArgu null.
     */
    public LeaveListBaseFragment(BaseActivity context, boolean showMineScope, boolean showBackButton, boolean statusOnlyMode) {
        super(context);

        this.showMineScope = showMineScope;
        this.showBackButton = showBackButton;
        this.statusOnlyMode = statusOnlyMode;
    }

    public LeaveListBaseFragment(BaseActivity context, boolean showMineScope, boolean showBackButton, boolean statusOnlyMode, boolean showRecordTab, SCourseArgu courseArgu) {
        super(context);
        this.showMineScope = showMineScope;
        this.showBackButton = showBackButton;
        this.statusOnlyMode = statusOnlyMode;
        this.showRecordTab = showRecordTab;
        this.courseArgu = courseArgu;
    }


    // 所有课堂
    private void onAllCoursesClick(View view) {
        ClickTracker.onClick(view);

        scopeMenuView.setText(resource.SkinUtils.getString(R.string.button_qxkc));
        scopeMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        // courseFragment is created in initPages, so a click before that only updates the label
        // and the arrow.
        if (courseFragment != null) {
            courseFragment.setScope(eScope.inst);//me:我的，inst:全部
            courseFragment.reloadCourses();
        }
    }

    //我的课堂
    private void onMyCoursesClick(View view) {
        ClickTracker.onClick(view);

        scopeMenuView.setText(resource.SkinUtils.getString(R.string.button_wdkc));
        scopeMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (courseFragment != null) {
            courseFragment.setScope(eScope.mine);//me:我的，inst:全部
            courseFragment.reloadCourses();
        }
    }

    private void onExpandClick(View view) {
        ClickTracker.onClick(view);

        // Acts only on the course tab. The label is read from the mode after the toggle, so the
        // button always names the action that the next click will take.
        if (selectedTab == 0) {
            courseFragment.setSelectMode(!courseFragment.isSelectMode());
            SkinUtils.setText(expandButton, (courseFragment.isSelectMode() ? R.string.button_q_xiao : R.string.button_s_chu));
        }
    }

    private void showScopeMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        // 普通老师和系统管理员，不显示所有课程选项
        if (!AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.userSession.isAdmin()) {
            // onScopeClick returns early for admin and teacher roles, and this menu is opened only
            // from there. So whenever it shows, this all-courses item is present and comes first,
            // which keeps currentScopeIndex's 0 and 1 in step with the item positions.
            builder.addItem(resource.SkinUtils.getString(R.string.button_qxkc), this::onAllCoursesClick);
        }
        if (showMineScope) {
            builder.addItem(resource.SkinUtils.getString(R.string.button_wdkc), this::onMyCoursesClick);
        }
        // The dismiss listener lowers the arrow however the menu closes. The item handlers also
        // lower it themselves.
        builder.setDismissListener(this::collapseScopeArrow);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(scopeMenuView.getWidth() / 2);
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getContext2(), scopeMenuView);
        builder.setSelectedIndex(currentScopeIndex());
        builder.buildDropDownDimmed();
    }

    private void onScopeClick(View view) {
        ClickTracker.onClick(view);

        // Admins and teachers get no scope choice, and onRootViewReady and onTabClick also hide
        // this control for them.
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole()) {
            return;
        }

        showScopeMenu();
    }

    private void collapseScopeArrow() {
        scopeMenuView.setArrowUp(false);
    }

    private int currentScopeIndex() {
        // Any label other than the all-courses string counts as index 1, the my-courses item.
        if (scopeMenuView.getText().toString().equals(resource.SkinUtils.getString(R.string.button_qxkc))) {
            return 0;
        } else {
            return 1;
        }
    }

    //审核状态 显示筛选菜单
    private void showStatusMenu() {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        // Item order must match currentStatusIndex: onShowPending is 0, onShowWaitAudits 1,
        // onShowApproved 2, onShowFailed 3 and onShowRetracted 4.
        builder.addItem(resource.SkinUtils.getString(R.string.button_q_bu), this::onShowPending);
        //待审核
        builder.addItem(resource.SkinUtils.getString(R.string.title_wait_audits), this::onShowWaitAudits);

        builder.addItem(resource.SkinUtils.getString(R.string.description_apply_success), this::onShowApproved);

        builder.addItem(resource.SkinUtils.getString(R.string.button_wtg), this::onShowFailed);
        builder.addItem(resource.SkinUtils.getString(R.string.button_ycx), this::onShowRetracted);

        builder.setDismissListener(this::collapseStatusArrow);
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(statusMenuView.getWidth());
        builder.setKeepOpen(true);
        builder.setActivityAndAnchor(getContext2(), statusMenuView);
        builder.setSelectedIndex(currentStatusIndex());
        builder.buildDropDownDimmed();
    }

    private int currentStatusIndex() {
        // Reads the label the status handlers set. For example, after onShowFailed the text equals
        // R.string.button_wtg, so the menu reopens with index 3 highlighted.
        String text = statusMenuView.getText().toString();

        if (resource.SkinUtils.getString(R.string.button_q_bu).equals(text))
            return 0;
            //待审核
        else if (resource.SkinUtils.getString(R.string.title_wait_audits).equals(text))
            return 1;
        else if (resource.SkinUtils.getString(R.string.description_apply_success).equals(text))
            return 2;
            //不通过
        else if (resource.SkinUtils.getString(R.string.button_wtg).equals(text))
            return 3;
            //已撤销
        else if (resource.SkinUtils.getString(R.string.button_ycx).equals(text))
            return 4;

        // A label that matches none of the strings falls back to the first item.
        return 0;
    }

    private void onShowPending(View view) {
        ClickTracker.onClick(view);

        statusMenuView.setText(resource.SkinUtils.getString(R.string.button_q_bu));
        statusMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (recordListPage != null) {
            // A null status removes the status filter. This item's label is also the one
            // onRootViewReady sets at start, so the menu's start state and this choice agree.
            recordListPage.setStatusFilter(null);
            recordListPage.refreshList();
        }
    }

    private void onStatusClick(View view) {
        ClickTracker.onClick(view);

        showStatusMenu();
    }

    // 请假记录 搜索结果
    private void showLeaveLock(boolean isLock) {
        // isLock is the record page's hasKeyword(). With no keyword, the dialog asks for one. With
        // a keyword, the lock button goes back to its search label and the page reloads.
        if (!isLock) {
            InputDialog dialog = new InputDialog(getContext2(),
                    resource.SkinUtils.getString(R.string.button_s_suo),
                    "",
                    resource.SkinUtils.getString(R.string.button_qsrxymcjxss),
                    this::submitRejectReason);
            dialog.setCheckLength(false);
            dialog.show();
        } else {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            if (recordListPage != null) {
                recordListPage.reload();
            }
        }
    }

    private void submitRejectReason(String reason) {
        // Empty input changes neither the page nor the buttons.
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        if (recordListPage != null) {
            // Turns off the record page's filter before the keyword search. Then both buttons are
            // relabelled so the lock button shows its cancel label while the search is in effect.
            recordListPage.setFilterEnabled(false);
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
            SkinUtils.setText(expandButton, R.string.button_s_chu);
            recordListPage.setKeyword(reason);
        }
    }

    private void showScopeLock(boolean isLock) {
        // Same flow as showLeaveLock but for the course page, which needs no null check on the
        // course page inside this branch.
        if (!isLock) {
            InputDialog dialog = new InputDialog(getContext2(),
                    resource.SkinUtils.getString(R.string.button_s_suo),
                    "",
                    resource.SkinUtils.getString(R.string.description_qsrkcmcjxss),
                    this::submitScopeReason);
            dialog.setCheckLength(false);
            dialog.show();
        } else {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            courseFragment.refresh();
        }
    }

    private void submitScopeReason(String reason) {
        if (TextUtils.isEmpty(reason)) {
            return;
        }

        // Leaves select mode before searching, and the expand label is reset to match.
        courseFragment.setSelectMode(false);
        SkinUtils.setText(lockButton, R.string.button_q_xiao);
        SkinUtils.setText(expandButton, R.string.button_s_chu);
        courseFragment.setKeyword(reason);
    }

    //待审核 1
    private void onShowWaitAudits(View view) {
        ClickTracker.onClick(view);

        statusMenuView.setText(resource.SkinUtils.getString(R.string.title_wait_audits));
        statusMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (recordListPage != null) {
            // Each status handler follows the same steps: it sets the label, lowers the arrow,
            // plays the click sound, then reloads the record page with its eLeaveStatus. This one
            // filters to toBeReviewed.
            recordListPage.setStatusFilter(eLeaveStatus.toBeReviewed);
            recordListPage.refreshList();
        }
    }

    private void onShowApproved(View view) {
        ClickTracker.onClick(view);

        statusMenuView.setText(resource.SkinUtils.getString(R.string.description_apply_success));
        statusMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (recordListPage != null) {
            // Filters to eLeaveStatus.passed, and currentStatusIndex maps this label back to 2.
            recordListPage.setStatusFilter(eLeaveStatus.passed);
            recordListPage.refreshList();
        }
    }


    private void onShowFailed(View view) {
        ClickTracker.onClick(view);

        statusMenuView.setText(resource.SkinUtils.getString(R.string.button_wtg));
        statusMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (recordListPage != null) {
            // Filters to eLeaveStatus.failed, index 3 in the status menu.
            recordListPage.setStatusFilter(eLeaveStatus.failed);
            recordListPage.refreshList();
        }
    }

    private void onShowRetracted(View view) {
        ClickTracker.onClick(view);

        statusMenuView.setText(resource.SkinUtils.getString(R.string.button_ycx));
        statusMenuView.setArrowUp(false);
        AppBootstrap.soundManager.playClickSound();
        if (recordListPage != null) {
            // Filters to eLeaveStatus.retracted, the last item, index 4.
            recordListPage.setStatusFilter(eLeaveStatus.retracted);
            recordListPage.refreshList();
        }
    }


    private void collapseStatusArrow() {
        statusMenuView.setArrowUp(false);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Every toolbar control is created here, before onTabClick or any click handler can reach
        // it. The two menu labels start at the strings that currentScopeIndex and
        // currentStatusIndex map to 0.
        expandButton = createIconButton(R.string.button_s_chu);
        expandButton.setOnClickListener(this::onExpandClick);

        lockButton = createIconButton(R.string.button_s_suo);
        lockButton.setOnClickListener(this::onLockClick);

        scopeMenuView = createSheetMenu();
        scopeMenuView.setText(R.string.button_qxkc);
        scopeMenuView.setOnClickListener(this::onScopeClick);

        statusMenuView = createSheetMenu();
        statusMenuView.setText(R.string.button_q_bu);
        statusMenuView.setOnClickListener(this::onStatusClick);
        //只显示状态栏选择器
        if (statusOnlyMode) {
            // Status-only mode shows the status menu alone, to match the record tab that initPages
            // opens on in this mode.
            expandButton.setVisibility(View.GONE);
            scopeMenuView.setVisibility(View.GONE);
            statusMenuView.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the course-tab layout applies: the expand button needs the core-feature
            // permission, and the scope menu is hidden from admins and teachers.
            expandButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
            scopeMenuView.setVisibility(AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole() ? View.GONE : View.VISIBLE);
            statusMenuView.setVisibility(View.GONE);
        }
    }

    private void onLockClick(View view) {
        ClickTracker.onClick(view);

        // Dispatches on the page last reported by onTabClick. Each page keeps its own keyword, so
        // the lock state is read from that page.
        if (selectedTab == 0) {
            showScopeLock(courseFragment.hasKeyword());
        } else if (selectedTab == 1) {
            if (recordListPage != null) {
                showLeaveLock(recordListPage.hasKeyword());
            }
        }
    }

    @Override
    public void onTabClick(View view, int position) {
        // Stored first so that later expand and lock clicks act on the page now shown.
        selectedTab = position;
        if (position == 0) {
            expandButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);
            scopeMenuView.setVisibility(AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherRole() ? View.GONE : View.VISIBLE);
            statusMenuView.setVisibility(View.GONE);
            if (courseFragment != null) {
                // The lock label is set again here because the shared button may still show the
                // other page's search state.
                SkinUtils.setText(lockButton, courseFragment.hasKeyword() ? R.string.button_q_xiao : R.string.button_s_suo);
            }
        } else if (position == 1) {
            expandButton.setVisibility(View.GONE);
            scopeMenuView.setVisibility(View.GONE);
            statusMenuView.setVisibility(View.VISIBLE);
            if (recordListPage != null) {
                SkinUtils.setText(lockButton, recordListPage.hasKeyword() ? R.string.button_q_xiao : R.string.button_s_suo);
            }
        }
    }

    @Override
    public void initPages() {
        // The back button is shown only when the constructor asked for it.
        if (showBackButton) {
            getTitleImageButton().setVisibility(View.VISIBLE);
            getTitleImageButton().setOnClickListener(this::onBackClick);
        }
        //普通老师和管理员，不展示所有的课程
        if (!AppBootstrap.userSession.isTeacherRole() && !AppBootstrap.userSession.isAdmin()) {
            // Same role rule as showScopeMenu: only roles that are neither teacher nor admin get
            // the all-courses option.
            scopeOptions.add(resource.SkinUtils.getString(R.string.button_qxkc));
        }
        if (showMineScope)
            scopeOptions.add(resource.SkinUtils.getString(R.string.button_wdkc));

        // Added first, so it is tab 0. eLectureType.all and courseArgu go to the course page.
        courseFragment = new ArrangedCourseFragment(getContext2(), eLectureType.all, courseArgu);
        addTab(resource.SkinUtils.getString(R.string.button_skjd), courseFragment);
        // When this is skipped, there is only one tab and recordListPage stays null.
        if (showRecordTab) {
            recordListPage = new LeaveRecordListPage(getContext2());
            addTab(resource.SkinUtils.getString(R.string.title_main_common_qjjl), recordListPage);
        }

        setTabClickListener(this);

        // Opens on the record tab, index 1, to match the status-only toolbar set in
        // onRootViewReady.
        if (statusOnlyMode) {
            //跳到“请假记录”page
            setDefaultSelectIndex(1);
        }
    }

    private void onBackClick(View view) {
        ClickTracker.onClick(view);

        // Closes the hosting activity.
        getContext2().finish();
    }
}
