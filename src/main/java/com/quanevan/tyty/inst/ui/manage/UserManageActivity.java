/*
 * Builds a member-management screen whose content depends on the eManageType passed as the "type"
 * extra: employee staff, members, applicants, or otherwise a user list that managers and operators
 * see as two tabs alongside applicants. One header search button toggles between opening a keyword
 * dialog and clearing the search, sending the keyword to whichever list's root is visible; the
 * searching flag and the button's label follow that state, and resetSearch clears both. Member
 * screens first ask the ticket service for the institution's user periods and only then add the
 * audit, add and search buttons; other types add add and search at once. The back button leaves
 * staff search results before it closes the screen.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.service.social.model.course.UserPeriodsResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CourseLessonCollectActivity;
import com.quanevan.tyty.inst.ui.intention.AddIntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentListView;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup;

import callback.ValueCallback2;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.handler.Callback;

import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import app.helper.ViewStyleHelper;

/**
 * 成员管理界面
 */
public class UserManageActivity extends HeaderTopMenuActivity {
    /**
     * Read from the "type" extra; if it is absent, none of the equals checks in initView match and
     * the general user-management branch runs.
     */
    private eManageType manageType;

    /**
     * Static, so the value is shared by every instance of this screen; onBackClick puts it back to
     * 0.
     */
    public static int selectedTab = 0;
    /**
     * How far the staff list is drilled in: 0 lists the staff, 1 the users of one staff member.
     * ManageUserListView sets it as it switches between the two.
     */
    public static int viewDepth = 0;
    /**
     * Never changed here, so member screens always pass 0 to ManageUserFragment.
     */
    private int memberType = 0;

    private ManageUserFragment userList;
    /**
     * Declared as BaseListPage but always created as an IntentionStudentListView, which the search
     * and message handlers cast it to.
     */
    private BaseListPage applicantList;// 意向学员

    private ColorFiltButton addButton;
    private ColorFiltButton lockButton;
    private ColorFiltButton approveButton;

    /**
     * True while a keyword search is applied; the search button then acts as cancel.
     */
    private boolean searching;
    private TextView explainView;

    private IntentionFilterPopup intentionFilter;
    private ColorFiltButton filterButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        manageType = (eManageType) intent.getSerializableExtra("type");
        initView();
        ViewStyleHelper.applyTypefaceToActivity(this);

        // Runs after initView, so the views exist by then.
        windowHelper.report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both lists are released and nulled once, after the superclass has torn down; the null
        // checks cover screen types that build only one of them.
        if (userList != null) {
            userList.release2();
            userList = null;
        }

        if (applicantList != null) {
            applicantList.release2();
            applicantList = null;
        }

        release();
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        ImageUtils.setBackgroundWithPadding(explainView, R.drawable.bg_button_common_white_transparent);
        ImageUtils.setBackgroundWithPadding(addButton, R.drawable.bg_button_common_white_transparent);
        ImageUtils.setBackgroundWithPadding(lockButton, R.drawable.bg_button_common_white_transparent);
    }


    private void initView() {
        // Exactly one branch runs; only the last one, for managers and operators, builds both
        // lists as switchable pages.
        if (eManageType.employee.equals(manageType)) {
            this.userList = new ManageUserFragment(activity, AppBootstrap.userSession.profile.groupId, manageType,
                    new ManageUserFragment.TitleCallback() {
                        @Override
                        public void showTitle(String groupName) {
                            setTabTitle(0, groupName);
                        }
                    });

            setTabTitles(SkinUtils.getString(R.string.title_yggl));
            setContentSubview(this.userList);

            // Only managers get the explanation entry; portrait builds show it as a text entry,
            // other builds as a menu button.
            if (AppBootstrap.userSession.isManager()) {
                if (AppBootstrap.isPortraitApp()) {
                    explainView = getHeader().addTextEntry(SkinUtils.getString(R.string.button_title_jurisdiction_explain));
                } else {
                    explainView = getHeader().addMenuButton(SkinUtils.getString(R.string.button_title_jurisdiction_explain), R.dimen.spinner_6_length_w);
                }
                explainView.setOnClickListener(this::onExplainClick);
            }
        } else if (eManageType.member.equals(manageType)) {
            this.userList = new ManageUserFragment(activity, AppBootstrap.userSession.profile.groupId, manageType, memberType,
                    new ManageUserFragment.TitleCallback() {
                        @Override
                        public void showTitle(String groupName) {
                            setTabTitle(0, groupName);
                        }
                    });

            setTabTitles(SkinUtils.getString(R.string.button_xygl));
            setContentSubview(this.userList);
        } else if (eManageType.applicant.equals(manageType)){
            this.applicantList = new IntentionStudentListView(activity);
            intentionFilter = new IntentionFilterPopup(getHostActivity(), (IntentionStudentListView) applicantList);
            setTabTitles(SkinUtils.getString(R.string.title_yxxy));
            setContentSubview(this.applicantList);
        } else {
            // Managers and operators get two tabs, users and applicants; a tab click switches the
            // page, and switchToPage(0) makes the users tab visible first.
            if (AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isOperator()) {
                // 用户管理
                setTabTitles(SkinUtils.getString(R.string.title_zsyh), SkinUtils.getString(R.string.title_yxxy));
                this.userList = new ManageUserFragment(activity, AppBootstrap.userSession.profile.groupId, R.layout.subview_manage_user_new);
                addPage(this.userList);
                this.applicantList = new IntentionStudentListView(activity);
                intentionFilter = new IntentionFilterPopup(getHostActivity(), (IntentionStudentListView) applicantList);
                addPage(this.applicantList);
                getHeader().getTabBar().setOnItemClickListener((View view, int position) -> {
                    onItemClick(view, position);
                });
                switchToPage(0);
            } else {
                // 用户管理
                this.userList = new ManageUserFragment(activity, AppBootstrap.userSession.profile.groupId);
                setTabTitles(SkinUtils.getString(R.string.title_yhgl));
                setContentSubview(this.userList);
            }
        }
        // Created hidden for every type; the page listener below shows it only while an
        // IntentionStudentListView tab is selected.
        filterButton = getHeader().addLabeledButton(R.string.button_shai_xuan);
        filterButton.setVisibility(View.GONE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                intentionFilter.show();
            }
        });

        initBottomButtons();

        getHeader().backButton.setOnClickListener(this::onBackClick);

        // Message 94 reloads the applicant list with the same onStop call the applicant search
        // uses after changing its keyword.
        registerCallback(94, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                ((IntentionStudentListView) applicantList).onStop();
            }
        });

        // Any change of subview clears the current search, so a keyword never carries over to
        // another list.
        setOnSubviewChangedListener((keyword, subview)-> {
            onFilterChanged(keyword, subview);
        });

        setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase uiSubviewBase) {
                if (uiSubviewBase instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase uiSubviewBase) {
                if (uiSubviewBase instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });

    }

    private void onItemClick(View view, int position) {
        switchToPage(position);
    }

    private void onFilterChanged(String filter, UISubviewBase subview) {
        resetSearch();
    }

    // 学员管理先查询课时周期，再决定是否显示审核按钮
    private void initBottomButtons() {
        // Member screens wait for the periods reply before creating any bottom buttons; all other
        // types create them at once.
        if (eManageType.member.equals(manageType)) {
            loadPeriods(this::onUserPeriodsLoaded);
        } else {
            initAddButton();
            initLockButton();
        }
    }

    private void onUserPeriodsLoaded(UserPeriodsResponse userPeriodsResponse) {
        // The audit button needs a non-null reply with instUserPeriodNotZero set and
        // canAddOrdinaryCourse true; it is created before the add and search buttons.
        if (userPeriodsResponse != null && userPeriodsResponse.instUserPeriodNotZero && AppBootstrap.canAddOrdinaryCourse()) {
            initAuditButton();
        }
        initAddButton();
        initLockButton();
    }

    private void initAddButton() {
        // Portrait builds get no add, audit or search buttons, so those fields stay null there.
        if(AppBootstrap.isPortraitApp()){
            return;
        }
        // Applicant-only screens get no add button.
        if (!eManageType.applicant.equals(manageType)) {
                addButton = getHeader().addMenuButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
            // The button is created even when adding is forbidden, just hidden.
            addButton.setVisibility(AppBootstrap.userSession.isAddForbidden() ? View.GONE : View.VISIBLE);
            addButton.setOnClickListener(this::onAddClick);
        }
    }

    private void initAuditButton() {
        if(AppBootstrap.isPortraitApp()){
            return;
        }
        approveButton = getHeader().addMenuButton(SkinUtils.getString(R.string.button_tykshz), R.dimen.spinner_2_length_w);
        approveButton.setOnClickListener(this::onCollectClick);
    }

    private void initLockButton(){
        if(AppBootstrap.isPortraitApp()){
            return;
        }
        lockButton = getHeader().addMenuButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(this::onLockClick);
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        // Adding goes to the applicant form when the applicant list is visible and to the user
        // list's add screen otherwise.
        if (applicantList != null && applicantList.isRootVisible()) {
            AddIntentionStudentsActivity.startActivityWithoutFastStart(getHostActivity());
        } else {
            userList.openAddUserActivity();
        }
    }

    private void onCollectClick(View v) {
        ClickTracker.onClick(v);
        CourseLessonCollectActivity.start(getHostActivity(), (int resultCode, Intent data) -> {
            onCollectResult(resultCode, data);
        });
    }

    private void onCollectResult(int resultCode, Intent data) {
        // Periods are reloaded only when the collect screen returns RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            refreshPeriods();
        }
    }

    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        // Applicant searches go through their own dialog, which sets the list's searchKeyword
        // instead of calling onSearch.
        if (applicantList != null && applicantList.isRootVisible()) {
            showApplicantSearchDialog();
        } else {
            showSearchDialog();
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // Back leaves the result view only when the user list is showing results and its root is
        // visible: it resets selectedTab, returns to staff mode and clears the search; in every
        // other case the screen closes.
        if (userList != null && userList.getShowResults() && userList.getRootView().getVisibility() == View.VISIBLE) {
            selectedTab = 0;
            userList.switchToEmployeeMode();
            resetSearch();
        } else {
            finish();
        }
    }

    private void onExplainClick(View v) {
        ClickTracker.onClick(v);
        checkPayBranch();
    }

    private void showSearchDialog() {
        // The same button toggles: when no search is active it opens the dialog, otherwise it
        // clears the search.
        if (!searching) {
            new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    // An empty entry changes nothing, so searching stays false; a keyword such as
                    // " Ann " is sent lowercased and trimmed as "ann".
                    if (!TextUtils.isEmpty(value)) {
                        searching = true;
                        SkinUtils.setText(lockButton, R.string.button_q_xiao);
                        if (userList != null && userList.isRootVisible()) {
                            userList.onSearch(value.toLowerCase().trim());
                        } else if (applicantList != null && applicantList.isRootVisible()) {
                            applicantList.onSearch(value.toLowerCase().trim());
                        }
                    }
                }
            }).show();
        } else if (searching) {
            resetSearch();
        }
    }

    private void showApplicantSearchDialog() {
        if (!searching) {
            new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrxynnjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        searching = true;
                        SkinUtils.setText(lockButton, R.string.button_q_xiao);
                        ((IntentionStudentListView) applicantList).searchKeyword = value;
                        ((IntentionStudentListView) applicantList).onStop();
                    }
                }
            }).show();
        } else if (searching) {
            // Clearing puts back the search label, empties the keyword and reloads the applicant
            // list.
            searching = false;
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            ((IntentionStudentListView) applicantList).searchKeyword = "";
            ((IntentionStudentListView) applicantList).onStop();
        }
    }

    private void resetSearch() {
        searching = false;
        SkinUtils.setText(lockButton, R.string.button_s_suo);

        // Only the list whose root is visible is reset and reloaded; the other keeps its state.
        if (userList != null && userList.isRootVisible()) {
            userList.onReset();
            userList.onStop();
        } else if (applicantList != null && applicantList.isRootVisible()) {
            applicantList.onReset();
            applicantList.onStop();
        }
    }

    private void loadPeriods(final ValueCallback2<UserPeriodsResponse> callback){
        ServiceRegistry.ticketService.checkPeriodNotZero(AppBootstrap.userSession.institution.id, (UserPeriodsResponse presenter, Exception ex) -> {
            onPeriodsFetched(callback, presenter, ex);
        });
    }

    private void onPeriodsFetched(final ValueCallback2<UserPeriodsResponse> callback, UserPeriodsResponse result, Exception e){
        // The callback runs only on success; if the request fails, a member screen never creates
        // its audit, add or search buttons.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), result, e, SkinUtils.getString(R.string.description_hqsj))) {
            callback.onValue(result);
        }
    }

    public void refreshPeriods() {
        // Used after collecting lessons; this path can only hide the audit button, never add one.
        loadPeriods(this::hideAuditIfNone);
    }

    private void hideAuditIfNone(UserPeriodsResponse userPeriodsResponse) {
        // The button is hidden only when a reply arrives saying the periods are zero; a null reply
        // leaves it as it is.
        if (userPeriodsResponse != null && !userPeriodsResponse.instUserPeriodNotZero) {
            if (approveButton != null) {
                approveButton.setVisibility(View.GONE);
            }
        }
    }

    public void checkPayBranch() {
        ServiceRegistry.centerService.checkPayBranchInst(AppBootstrap.userSession.profile.id, new ServiceCallback<CheckPayBranchInstResponse>() {
            @Override
            public void onResult(CheckPayBranchInstResponse data, Exception e) {
                // On error the prompt is shown and nothing opens; otherwise the role authority
                // screen opens with the reply's payBranchInst.
                if (e != null) {
                    ErrorHandler.handleErrorWithPromptE(activity, data, e);
                    return;
                }
                RoleAuthorityActivity.start(activity, data.payBranchInst);
            }
        });
    }

}
