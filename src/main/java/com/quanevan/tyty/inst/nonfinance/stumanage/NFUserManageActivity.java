/*
 * Builds a user-management screen whose layout depends on the "type" extra and on session
 * permissions. It shows one of five layouts: a single employee list, a single member list, a
 * single applicant list, two tabs (users and applicants), or a default user list. Header buttons
 * for add, search and filter act on whichever list's root view is visible at the moment of the
 * click. Search state lives in searchActive together with the search button's label, which toggles
 * between search and cancel. exitLockMode clears both and resets the visible list whenever the
 * page changes or back leaves a sub-view. Callbacks 94 and 161 poke the applicant and employee
 * lists, and onDestroy releases both lists.
 */
package com.quanevan.tyty.inst.nonfinance.stumanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CheckPayBranchInstResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.intention.AddIntentionStudentsActivity;
import com.quanevan.tyty.inst.ui.intention.IntentionFilterPopup;
import com.quanevan.tyty.inst.ui.intention.IntentionStudentListView;
import com.quanevan.tyty.inst.ui.manage.BaseListPage;
import com.quanevan.tyty.inst.ui.manage.RoleAuthorityActivity;
import com.quanevan.tyty.inst.ui.manage.eManageType;

import tracking.ClickTracker;

public class NFUserManageActivity extends HeaderTopMenuActivity {

    /**
     * Read from the "type" extra; if the extra is absent this is null, every equals check in
     * initView fails, and the permission or default branch is chosen.
     */
    private eManageType manageType;
    /**
     * Created only in the branches that also create applicantList, so it is null in employee,
     * member and default layouts.
     */
    private IntentionFilterPopup intentionHelper;
    /**
     * Null in the applicant-only layout, so callers check it before use.
     */
    private UserManageView employeeList;
    /**
     * Null in the employee, member and default layouts; every assignment creates an
     * IntentionStudentListView, which the casts below rely on.
     */
    private BaseListPage applicantList;
    private TextView explainView;
    private ColorFiltButton addButton, filterButton, lockButton;
    /**
     * True from a confirmed non-empty search until it is cancelled or exitLockMode runs;
     * lockButton's label mirrors it.
     */
    private boolean searchActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before initView, because the branch that builds the layout depends on it.
        manageType = (eManageType) getIntent().getSerializableExtra("type");
        initView();

        // Runs after initView so the header buttons added there already exist.
        ViewStyleHelper.applyTypefaceToActivity(this);
        windowHelper.report();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each list is released and its field nulled, so callbacks that arrive later see null and
        // skip it.
        if (employeeList != null) {
            employeeList.release2();
            employeeList = null;
        }

        if (applicantList != null) {
            applicantList.release2();
            applicantList = null;
        }

        release();
    }

    private void initView() {

        // The three explicit types are checked first; the permission test applies only when the
        // type matches none of them.
        if (eManageType.employee.equals(manageType)) {
            // The list reports title changes, which are written into tab 0.
            employeeList = new UserManageView(activity, AppBootstrap.userSession.profile.groupId, manageType, new UserManageView.TitleListener() {
                @Override
                public void onTitleChange(String title) {
                    setTabTitle(0, title);
                }
            });
            setTabTitles(SkinUtils.getString(R.string.title_yggl));
            setContentSubview(employeeList);

            // The permissions explanation button exists only in the employee layout, so
            // explainView stays null elsewhere.
            explainView = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_title_jurisdiction_explain), R.dimen.spinner_6_length_w);
            explainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openJurisdictionExplain();
                }
            });

        } else if (eManageType.member.equals(manageType)) {
            employeeList = new UserManageView(activity, AppBootstrap.userSession.profile.groupId, manageType, new UserManageView.TitleListener() {
                @Override
                public void onTitleChange(String title) {
                    setTabTitle(0, title);
                }
            });
            setTabTitles(SkinUtils.getString(R.string.button_xygl));
            setContentSubview(employeeList);
        } else if (eManageType.applicant.equals(manageType)) {
            applicantList = new IntentionStudentListView(activity);
            intentionHelper = new IntentionFilterPopup(getHostActivity(), (IntentionStudentListView) applicantList);
            setTabTitles(SkinUtils.getString(R.string.title_yxxy));
            setContentSubview(applicantList);
        } else if (AppBootstrap.userSession.canManageMembers() || AppBootstrap.userSession.canManageIntentions()) {
            String employeeTitle = SkinUtils.getString(R.string.title_zsyh);
            String memberTitle = SkinUtils.getString(R.string.title_yxxy);
            setTabTitles(employeeTitle, memberTitle);
            employeeList = new UserManageView(activity, AppBootstrap.userSession.profile.groupId, R.layout.subview_manage_user_new);
            addPage(employeeList);

            applicantList = new IntentionStudentListView(activity);
            intentionHelper = new IntentionFilterPopup(getHostActivity(), (IntentionStudentListView) applicantList);
            addPage(applicantList);

            getHeader().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switchToPage(position);
                }
            });
            switchToPage(0);
        } else {
            employeeList = new UserManageView(activity, AppBootstrap.userSession.profile.groupId);
            setTabTitles(SkinUtils.getString(R.string.title_yhgl));
            setContentSubview(employeeList);
        }

        // Starts hidden; the page listener below shows it only while the applicant page is
        // selected.
        filterButton = getHeader().addRightButton(R.string.button_shai_xuan);
        filterButton.setVisibility(View.GONE);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                intentionHelper.show();
            }
        });

        // No add button for the applicant type or for read-only sessions, leaving addButton null;
        // when adding is restricted it exists but is hidden.
        if (!(eManageType.applicant.equals(manageType)) && !AppBootstrap.userSession.isReadOnly()) {
            addButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_t_jia), R.dimen.spinner_2_length_w);
            addButton.setVisibility(AppBootstrap.userSession.isAddRestricted()?View.GONE:View.VISIBLE);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    // Chooses the target by which list's root is visible; in the two-tab layout
                    // this follows the selected tab.
                    if (applicantList != null && applicantList.isRootVisible()) {

                        AddIntentionStudentsActivity.startActivityWithoutFastStart(getHostActivity());

                    } else {
                        employeeList.openAddActivity();
                    }
                }
            });
        }

        // One button serves both to start a search and to cancel it, and its label shows which
        // action comes next.
        lockButton = getHeader().addRightTextButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Applicant searches use a keyword dialog of their own instead of the shared
                // onSearch path.
                if (applicantList != null && applicantList.isRootVisible()) {
                    showIntentionSearchDialog();
                } else {
                    showSearchDialog();
                }
            }
        });

        getHeader().setBackIcon(VersionSwitch.pickIntByMode(R.drawable.ls_new_style_back_btn, R.drawable.ls_new_back_icon));
        getHeader().backButton.setOnClickListener((v) -> onBackClick(v));

        // Message 94 calls onStop on the applicant list when it exists.
        registerCallback(94, new Callback() {
            @Override
            public void onMessage(int type, Object data) {
                if (applicantList != null) {
                    ((IntentionStudentListView) applicantList).onStop();
                }
            }
        });

        // Message 161 goes to refreshUserList; its type and data are ignored.
        registerCallback(161, (type, data) -> refreshUserList(type, data));

        // Any page switch ends an active search and resets the newly checked visible list.
        setOnSubviewChangedListener((oldPos, newPos) -> onListChanged(oldPos, newPos));

        setPageViewListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View newPage, UISubviewBase newContentView) {
                if (newContentView instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(View oldPage, UISubviewBase oldContentView) {
                if (oldContentView instanceof IntentionStudentListView) {
                    filterButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Only the employee list is touched, and it is skipped when null.
     */
    private void refreshUserList(int type, Object data) {
        if (employeeList != null) {
            employeeList.onStop();
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // If the employee list has finished loading and is showing, back returns it to its
        // employee view and clears search rather than closing the screen.
        if (employeeList != null && employeeList.getLoadingDone() && employeeList.getRootView().getVisibility() == View.VISIBLE) {
            employeeList.showEmployeeList();
            exitLockMode();
        } else {
            finish();
        }
    }

    private void onListChanged(String oldPos, UISubviewBase newPos) {
        exitLockMode();
    }

    /**
     * Flag and label are cleared first; then only one list is reset, with the employee list taking
     * priority when both roots are visible.
     */
    private void exitLockMode() {
        searchActive = false;
        SkinUtils.setText(lockButton, R.string.button_s_suo);
        if (employeeList != null && employeeList.isRootVisible()) {
            employeeList.onReset();
            employeeList.onStop();
        } else if (applicantList != null && applicantList.isRootVisible()) {
            applicantList.onReset();
            applicantList.onStop();
        }
    }

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        ImageUtils.setBackgroundWithPadding(explainView, R.drawable.bg_button_common_white_transparent);
        ImageUtils.setBackgroundWithPadding(addButton, R.drawable.bg_button_common_white_transparent);
        ImageUtils.setBackgroundWithPadding(lockButton, R.drawable.bg_button_common_white_transparent);
    }

    /**
     * Fetches pay-branch data for the profile id and opens the role authority screen with it; on
     * error a prompt is shown and nothing opens.
     */
    public void openJurisdictionExplain() {
        ServiceRegistry.centerService.checkPayBranchInst(AppBootstrap.userSession.profile.id, new ResponseCallback<CheckPayBranchInstResponse>() {

            @Override
            public void onResult(CheckPayBranchInstResponse response, Exception e) {
                if (e != null) {
                    ErrorHandler.handleErrorWithPromptE(activity, response, e);
                    return;
                }
                RoleAuthorityActivity.start(activity, response.payBranchInst);
            }
        });
    }

    /**
     * Acts as a toggle: when inactive it asks for text, when active it ends the search. Empty
     * input leaves the state unchanged, and the value is lowercased and trimmed before it is
     * passed on.
     */
    private void showSearchDialog() {
        if (!searchActive) {
            new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        searchActive = true;
                        SkinUtils.setText(lockButton, R.string.button_q_xiao);
                        if (employeeList != null && employeeList.isRootVisible()) {
                            employeeList.onSearch(value.toLowerCase().trim());
                        } else if (applicantList != null && applicantList.isRootVisible()) {
                            applicantList.onSearch(value.toLowerCase().trim());
                        }
                    }
                }
            }).show();
        } else if (searchActive) {
            // Second press of the button while a search is active.
            exitLockMode();
        }
    }

    /**
     * The keyword is stored raw, without lowercasing, and onStop is then called. Cancelling sets
     * the keyword to an empty string and calls onStop again, without going through exitLockMode,
     * so onReset is not called on this path.
     */
    private void showIntentionSearchDialog() {
        if (!searchActive) {
            new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrxynnjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    if (TextUtils.isEmpty(value))
                        return;

                    searchActive = true;
                    SkinUtils.setText(lockButton, R.string.button_q_xiao);
                    ((IntentionStudentListView) applicantList).searchKeyword = value;
                    ((IntentionStudentListView) applicantList).onStop();
                }
            }).show();
        } else {
            // Cancel branch reached on the button press that follows a confirmed applicant search.
            searchActive = false;
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            ((IntentionStudentListView) applicantList).searchKeyword = "";
            ((IntentionStudentListView) applicantList).onStop();
        }
    }
}
