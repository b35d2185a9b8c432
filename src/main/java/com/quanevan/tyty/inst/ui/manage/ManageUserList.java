/*
 * Shows a paged list of users for managing employees or members and runs per-user and batch
 * actions on them: course purchase, nickname, password reset, validity, account type, appended
 * courses and deletion. Filter fields (activeQueryType, accountTypeFilter, instIdFilter,
 * currentGroupRole, useRemoteQuery with targetUserId) are read by requestPage and loadSearchPage,
 * which pick one of several service calls; a filter change triggers listAdapter.reload so the next
 * page request uses the new values. toggleSelectMode turns batch mode on and off, and
 * onItemSelected then fills the shared selectedUsers list that the bottom-bar actions work on.
 * Deletion first runs two student-period requests in parallel and zips their results to choose the
 * warning text. selectedUsers is created in onRootViewReady, so that callback must run before any
 * method that reads the selection.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import account.AccountTypeDialog;
import account.ExpandSubjectDialog;
import app.device.SizeUtils;
import app.dialog2.SubjectDeleteDialog;
import review.EventCodes;
import app.group.assign.ClassAssignHelper;
import app.handler.Callback;
import app.helper.NickNameDisplay;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;
import app.prize.dialog.GivePointDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.rx.scheduler.Schedulers;
import app.session.ListCallback;
import app.session.ServiceResult;
import tracking.ClickTracker;
import ui.cell.Cell;
import app.ui.cell.UserHeadCell;
import app.util.ClickThrottle;
import app.util.DefaultIconRes;
import app.util.ToastUtils;
import callback.ValueCallback2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import callback.MoveOutCallback;
import listener.GroupJoinListener;
import resource.SkinUtils;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.RelationResponse;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.StudentPeriod;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.CourseCardResp;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eUserType;
import com.quanevan.service.user.model.CreateSubjectUserArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.GetUserResponse;
import com.quanevan.service.user.model.GroupsInfo;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.StudentSubjectResponse;
import com.quanevan.service.user.model.UserSubjectArgu;
import com.quanevan.service.user.model.UsersArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelRegistry;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.dialog.AssignClassDialog;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.manage.model.eAccountType;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;
import com.quanevan.tyty.inst.ui.select.media.SelectBookShareToFriend;
import com.quanevan.tyty.inst.ui.select.media.SelectMusicCourseActivity_H;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh list page of SUser rows, drawn with UserHeadCell. It implements MoveOutCallback
 * so AssignClassDialog can report a group move back to onMoveOut, which joins the group and
 * refreshes the list.
 */
public class ManageUserList extends PullListPage<SUser> implements MoveOutCallback {
    /**
     * Three labels (all, standard, homeschool) for the account-type filter menu;
     * indexOfAccountTypeName and onAccountTypeOptionClick rely on this order.
     */
    private final String[] accountTypeNames;
    private ClassAssignHelper userEditDialog;
    private EditText searchInput;
    /**
     * Set to true by onSearch and back to false by onReset, so it tracks whether the current rows
     * come from a search.
     */
    public boolean searchActive;
    /**
     * Name of an eQueryActiveType value sent as the active-type filter with every load; starts as
     * "all" and is replaced from the role filter menu through AppUtils.toQueryActiveType.
     */
    private String activeQueryType;
    private eManageType manageType;
    /**
     * While false, loads use the banner-service queries; resetSelectionMode sets it to true, and
     * from then on, if targetUserId is set, loads go to accountService.getCourseUsers.
     */
    private Boolean useRemoteQuery;
    private ViewGroup textNumberLayout;
    private TextView activatedCountView;
    private TextView unactivatedCountView;
    /**
     * Activated and unactivated totals from the last successful load response, shown by
     * refreshActivationCounts.
     */
    private int activatedCount;
    private int unactivatedCount;
    private String groupId;
    /**
     * Set to true only in the getCourseUsers callbacks, whether the load succeeded or failed.
     */
    private Boolean dataLoaded;
    private Boolean isGroupHeadTeacher;
    private ViewGroup bottomBar;
    private TextView classView;
    /**
     * Total row count from the last load; bindCell uses it to number rows counting down from this
     * value.
     */
    private int totalCount;
    private TextView validDateView;
    private TextView operatorView;
    private GroupManagerHelper groupManagerHelper;
    private TextView manageUserView;
    private CustomPullDownButton startStatusContainer;
    private CustomPullDownButton subjectContainer;
    private CustomPullDownButton accountTypeContainer;
    private TextView showInUseView;
    private TextView showInactiveView;
    /**
     * instId of the chosen subject for campus member loads; an empty string stands for the "all"
     * entry in showSubjectMenu.
     */
    private String instIdFilter;
    /**
     * True while rows can be ticked; bindCell, onItemSelected and toggleSelectMode branch on it.
     */
    private boolean batchMode;
    private TextView countView;
    /**
     * Ticked rows shared by every batch action. It is created in onRootViewReady, is matched by
     * userId, and is cleared after successful deletes and when batch mode ends.
     */
    private ArrayList<SelectedUser> selectedUsers;
    /**
     * Role filter passed to employee and non-member loads; resetSelectionMode sets it to null.
     */
    private eGroupRole currentGroupRole;
    private TextView modifyAccountTypeView;
    private TextView setValidView;
    private TextView expandClassView;
    private TextView deleteUsersView;
    /**
     * Filled by onActivateClick from currentGroupRole, savedCampusIndex and the chosen user before
     * the list switches to remote mode.
     */
    private eGroupRole savedGroupRole;
    private String targetUserId;
    /**
     * Holds an eAccountType constant name; showAccountTypeMenu passes it to eAccountType.valueOf,
     * so it must stay a valid constant name.
     */
    private String accountTypeFilter;
    private int savedCampusIndex;
    private int savedSubjectIndex;
    /**
     * Five labels in the role/status filter menu for non-employee pages; indexOfAccountLabel
     * searches this array.
     */
    private String[] accountTypeOptions;
    /**
     * Three-label version of the role filter menu, used when manageType is employee.
     */
    private String[] employeeRoleOptions;
    private String[] memberRoleOptions;
    private String[] subjectStatusOptions;
    private boolean initialLoadDone = false;
    /**
     * Subject list from the most recent queryStudentSubjects response; it is replaced on each
     * successful lookup.
     */
    private List<StudentSubjectResponse.UserVos> userVosList;


    /**
     * When hasMore is true the page acts as a search-result view: requestPage returns an empty
     * list until searchInput holds non-blank text, and onRootViewReady skips the first refresh.
     */
    public ManageUserList(BaseActivity activity, String groupId, eManageType manageType, boolean hasMore, EditText searchInput) {
        super(activity, R.layout.subview_manage_user_new_2);
        this.batchMode = false;
        this.activeQueryType = eQueryActiveType.all.toString();
        this.accountTypeFilter = eAccountType.all.name();
        this.instIdFilter = "";
        accountTypeOptions = new String[] {
                SkinUtils.getString(R.string.button_q_bu),
                SkinUtils.getString(R.string.button_syz_shi),
                SkinUtils.getString(R.string.button_yzndq),
                SkinUtils.getString(R.string.button_ygq),
                SkinUtils.getString(R.string.button_wjh)
        };

        employeeRoleOptions = new String[] {
                SkinUtils.getString(R.string.button_q_bu),
                SkinUtils.getString(R.string.button_syz_shi),
                SkinUtils.getString(R.string.button_wjh)
        };

        memberRoleOptions = new String[] {
                SkinUtils.getString(R.string.button_q_bu),
                SkinUtils.getString(R.string.button_gly),
                SkinUtils.getString(R.string.button_role_jiaowu),
                SkinUtils.getString(R.string.button_fgly),
                SkinUtils.getString(R.string.button_l_shi),
                SkinUtils.getString(R.string.button_x_yuan),
                SkinUtils.getString(R.string.button_x_shou)
        };

        subjectStatusOptions = new String[] {
                SkinUtils.getString(R.string.button_q_bu),
                SkinUtils.getString(R.string.button_l_shi),
                SkinUtils.getString(R.string.button_x_yuan),
                SkinUtils.getString(R.string.button_x_shou)
        };
        this.accountTypeNames = new String[] {
                SkinUtils.getString(R.string.button_q_bu),
                SkinUtils.getString(R.string.title_standard_account),
                SkinUtils.getString(R.string.title_homeschool_account)
        };
        // Read once here from the session profile, so a later role change is not seen by this
        // page.
        isGroupHeadTeacher = AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher;
        // The chained assignment sets both dataLoaded and useRemoteQuery to false.
        dataLoaded = useRemoteQuery = false;

        this.groupId = groupId;
        this.manageType = manageType;
        this.hasMore = hasMore;
        this.searchInput = searchInput;
    }

    /**
     * Opens SubjectDeleteDialog for a user with several subjects. The UsersArgu it returns is sent
     * to deleteSubjectUsers, and on success the selection is cleared and the list reloaded.
     */
    private void showBatchAddCourseDialog(List<StudentSubjectResponse.UserVos> userVosList, SUser user) {
        new SubjectDeleteDialog(getContext2(), userVosList, user, new ValueCallback2<UsersArgu>() {
            @Override
            public void onValue(UsersArgu argu) {
                // showLoadingView is called before each request and hideLoadingView first in its
                // callback, so every request path calls both.
                showLoadingView();
                ServiceRegistry.userService.deleteSubjectUsers(argu, (response, e) -> handleResult(response, e));
            }

            // handleError returns true on success; only then is the success toast shown,
            // selectedUsers emptied and the adapter refreshed. On failure the selection is kept.
            private void handleResult(ServiceResponse response, Exception e) {
                hideLoadingView();
                if (ErrorHandler.handleError(getContext2(), response, e)) {
                    ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
                    selectedUsers.clear();
                    listAdapter.refresh();
                }
            }

        }).show();
    }

    /**
     * Batch "append course" action. It needs at least one ticked row, copies the ticked SUser
     * objects into a list, and offers the campus subjects other than the current one; the dialog's
     * CreateSubjectUserArgu goes to createSubjectUsers.
     */
    private void showSelectCourseDialog() {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        List<SUser> mSusers = new ArrayList<>();
        for (int k = 0; k < selectedUsers.size(); ++k) {
            mSusers.add(selectedUsers.get(k).user);
        }

        new ExpandSubjectDialog(getContext2(), true, mSusers,
                AppBootstrap.userSession.profile.getCurrentCampusSubjectWithoutCurrentSubject(),
                argu -> createSubjectUsers(argu)).show();

    }

    /**
     * Bound to the expandClassView bottom-bar button; it only records the click and opens the
     * batch append-course dialog.
     */
    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        showSelectCourseDialog();
    }


    /**
     * Sends every ticked userId in one modifyAccountType request, together with the current
     * profile id and whether the chosen type is homeschool. The result is handled by
     * onModifyAccountResult, which hides the loading view.
     */
    private void changeAccountType(eAccountType accountType) {
        showLoadingView();
        ServiceRegistry.userService.modifyAccountType(
                selectedUserIds(),
                AppBootstrap.userSession.profile.id,
                accountType.isHomeschoolAccount(),
                (response, e) -> onModifyAccountResult(response, e));
    }

    /**
     * Does nothing on a search page whose input is blank, because there are no rows to filter yet.
     */
    private void onAccountTypeClick(View v) {
        ClickTracker.onClick(v);
        if (isSearchInputEmpty()) {
            return;
        }
        showAccountTypeMenu(v);
    }

    /**
     * Bound to subjectContainer; like the other header filters, it is ignored while the search
     * input is blank.
     */
    private void onStatusClick(View v) {
        ClickTracker.onClick(v);
        if (isSearchInputEmpty()) {
            return;
        }
        showSubjectMenu(v);
    }

    /**
     * Handler for pending task 161. It refreshes the list, and only when the payload is the string
     * "addSuccess" does it also scroll back to the first row so the new entry is visible.
     */
    private void onAddSuccess(int messageId, Object content) {
        listAdapter.refresh();
        if (content != null && content instanceof String) {
            if (TextUtils.equals((String) content, "addSuccess")) {
                listView.getRefreshableView().setSelection(0);
            }
        }
    }

    /**
     * Shows the loading view before the request; onBatchAddResult hides it again whatever the
     * outcome.
     */
    private void createSubjectUsers(CreateSubjectUserArgu argu) {
        showLoadingView();
        ServiceRegistry.userService.createSubjectUsers(argu, (response, e) -> onBatchAddResult(response, e));
    }

    /**
     * Builds the drop-down sheet anchored on the row's moreLayout. Each item is added only when
     * its permission test passes; the nickname item is the only one added unconditionally.
     */
    private void showUserMenu(SUser user, int position, UserHeadCell cell) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        // The course-purchase and course-card items share the same gate: feature S is allowed, the
        // subject model is neither the water-melon nor the attainment style, the app is not QiPei,
        // and the user is not an intention user.
        if (Permissions.canAccessFeatureS() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.isQiPei()) {
            if (!user.isIntention) {
                builder.addItem(SkinUtils.getString(R.string.description_g_ke), v -> onBuyCourseCardClick(user, v));
            }
        }
        if (Permissions.canAccessFeatureS() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.isQiPei()) {
            if (!user.isIntention) {
                builder.addItem(SkinUtils.getString(R.string.button_purchase_course_card), v -> onPurchaseCourseCardClick(user, v));
            }
        }
        // The "button_ckyh" item calls onActivateClick, which switches the list into remote-query
        // mode for this user.
        if (ManagePermissions.canViewUsers(user)) {
            builder.addItem(SkinUtils.getString(R.string.button_ckyh), v -> onActivateClick(user, v));
        }
        builder.addItem(SkinUtils.getString(R.string.button_bznc), v -> onNicknameClick(user, position, v));
        if (ManagePermissions.canAppendCourse(user, manageType)) {
            builder.addItem(SkinUtils.getString(R.string.message_append_course), v -> onSendToFriendClick(user, v));
        }
        if (ManagePermissions.canResetPassword(user)) {
            // Shows a confirmation first. The second argument fills the userName parameter of
            // showResetPasswordDialog, which both formats it into the message and sends it with
            // the reset call.
            builder.addItem(SkinUtils.getString(R.string.button_czmm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showResetPasswordDialog(user.userId, "888888");
                }
            });
        }
        // Sample students or teachers never get the delete entry, matching the refusal inside
        // deleteSelectedUsers.
        if (ManagePermissions.canDelete(user) && !user.isSampleStudentOrTeacher()) {
            builder.addItem(SkinUtils.getString(R.string.button_scyh), v -> onAddUserClick(user, position, v));
        }
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 280 : 180);
        builder.setActivityAndAnchor(getContext2(), cell.moreLayout);
        builder.buildDropDownDimmed();
    }

    /**
     * Opens the lesson-card picker on its default tab, marked to go on to buying a course for this
     * user.
     */
    private void onBuyCourseCardClick(SUser user, View v) {
        ClickTracker.onClick(v);
        SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
        selectLessonCardParam.setJumpBuyCourse(true, user);
        SelectLessonCardActivity.start(getContext2().getHostActivity2(), selectLessonCardParam, null);
    }

    /**
     * Reloads the list only when handleResponse reports success; it shows its own messages using
     * the append-course label.
     */
    private void onAppendCourseResult(ServiceResponse response, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_append_course), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * If exactly one course card comes back, that card goes straight to CourseDealActivity. Zero
     * cards, several cards or a failed request all open the lesson-card picker on tab 1. For
     * example, a list with two cards opens the picker, and a list with one opens the deal screen.
     */
    private void onCourseCardsLoaded(SUser user, CourseCardResp resp, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleErrorWithMessage(getContext2(), resp, e, SkinUtils.getString(R.string.description_hqsj))) {
            List<CourseTimeCard> mList = resp.getCourseCards();
            // A null card list also falls into the picker branch, because the size check needs a
            // non-null list.
            if (mList != null && mList.size() == 1) {
                ArrayList<CourseTimeCard> mCommList = new ArrayList<>();
                mCommList.add(mList.get(0));
                CourseDealActivity.Companion.startWithCourseList(getContext2(), user, mCommList);
            } else {
                SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
                selectLessonCardParam.setTabIndex(1);
                selectLessonCardParam.setJumpBuyCourse(true, user);
                SelectLessonCardActivity.start(getContext2().getHostActivity2(), selectLessonCardParam, null);
            }
        } else {
            SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
            selectLessonCardParam.setTabIndex(1);
            selectLessonCardParam.setJumpBuyCourse(true, user);
            SelectLessonCardActivity.start(getContext2().getHostActivity2(), selectLessonCardParam, null);
        }
    }

    /**
     * Maps a displayed account-type label back to an eAccountType name; a label matching none of
     * the three, including null, gives "all".
     */
    public static String accountTypeFromLabel(String label) {
        if (TextUtils.equals(SkinUtils.getString(R.string.button_q_bu), label)) {
            return eAccountType.all.name();
        } else if (TextUtils.equals(SkinUtils.getString(R.string.title_standard_account), label)) {
            return eAccountType.standardAccount.name();
        } else if (TextUtils.equals(SkinUtils.getString(R.string.title_homeschool_account), label)) {
            return eAccountType.homeschoolAccount.name();
        }
        return eAccountType.all.name();
    }

    /**
     * Pre-fills the field with the existing remark (nicknameNote) if present, otherwise the
     * nickname; the hint text differs for teachers. The trimmed input then goes to updateNickname.
     */
    private void showNicknameDialog(SUser user, int position) {
        InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.description_szbzm), !TextUtils.isEmpty(user.nicknameNote) ? user.nicknameNote : user.nickname, SkinUtils.getString(user.isTeacher() ? R.string.description_set_nickname_num_limit : R.string.description_set_remark_nickname_num_limit), inputString -> updateNickname(user, inputString));
        dialog.setMaxLength(50).show();
    }

    /**
     * Gives 0, the "all" entry, when the label is not one of accountTypeNames, so the menu still
     * highlights a row.
     */
    private int indexOfAccountTypeName(String label) {
        for (int i = 0; i < accountTypeNames.length; ++i) {
            if (accountTypeNames[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Looks up the header columns and sets their weight ratios and titles. onRootViewReady calls
     * it first, because later setup and bindCell use validDateView, operatorView and
     * accountTypeContainer.
     */
    private void initHeaderViews() {
        manageUserView = (TextView) this.findView3(R.id.manage_user_user);
        setViewWeight(manageUserView, ViewStyleHelper.getMidRatio());
        manageUserView.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0, 0);
        setTextResource(manageUserView, R.string.button_xyxx);

        accountTypeContainer = (CustomPullDownButton) this.findView3(R.id.account_type_container);
        // The account-type filter is hidden whenever the current subject is enabled; the help icon
        // and the modify-type button follow the same test in onRootViewReady.
        accountTypeContainer.setVisibility(AppBootstrap.isCurrentSubjectEnabled() ? View.GONE : View.VISIBLE);
        accountTypeContainer.setButtonText(SkinUtils.getString(R.string.title_account_type));

        emptyContainer = (ViewGroup) this.findView3(R.id.manager_user_header);
        setEmptyViewVisible(false);

        startStatusContainer = (CustomPullDownButton) this.findView3(R.id.start_status_container);
        setViewWeight(startStatusContainer, ViewStyleHelper.getDoubleRatio());
        startStatusContainer.setButtonText(SkinUtils.getString(R.string.description_z_tai));

        validDateView = (TextView) this.findView3(R.id.valid_date_user);
        setViewWeight(validDateView, ViewStyleHelper.getWideRatio());
        setTextResource(validDateView, R.string.description_jzrq);

        operatorView = (TextView) this.findView3(R.id.manage_user_operator);
        setViewWeight(operatorView, ViewStyleHelper.getWideRatio());
        setTextResource(operatorView, R.string.description_c_zuo_cao);

        subjectContainer = (CustomPullDownButton) this.findView3(R.id.subject_user_container);
        setViewWeight(subjectContainer, ViewStyleHelper.getUnitRatio());
        subjectContainer.setButtonText(SkinUtils.getString(R.string.button_x_ke));

        // The subject filter only appears on the member list in campus mode, where the operator
        // column is hidden in its place; it is enabled only when the session allows switching
        // subjects.
        if (AppBootstrap.userSession.isCampusMode() && eManageType.member.equals(manageType)) {
            subjectContainer.setVisibility(View.VISIBLE);
            subjectContainer.setButtonEnabled(AppBootstrap.userSession.canSwitchSubject());
            operatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Account-type permission for one row. It needs the session's canSetAccountType. A super admin
     * is refused before the same-user check, so a current user who is a super admin gets false.
     * The roles checked next give true, and any other role falls through to false.
     */
    private boolean canManageUser(SUser user) {
        if (AppBootstrap.userSession.canSetAccountType()) {
            if (user.isSupperAdmin()) {
                return false;
            }

            if (AppBootstrap.userSession.isSameUser(user)) {
                return true;
            }

            if (user.isGroupEducator()) {
                return true;
            }

            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Entry point for the row's append-course menu item; the actual work happens in sendToFriend.
     */
    private void onSendToFriendClick(SUser user, View v) {
        ClickTracker.onClick(v);
        sendToFriend(user);
    }

    /**
     * countView is only assigned in toggleSelectMode, so the null checks keep this a no-op before
     * batch mode is first opened. The label shows the size, for example "(3)" with three ticks.
     */
    private void refreshCountView() {
        if (countView != null && selectedUsers != null) {
            countView.setText(SkinUtils.getString(R.string.title_yxxyuan) + "(" + selectedUsers.size() + ")");
        }
    }

    /**
     * Sets validity dates for the ticked users; at least one must be ticked. With one user the
     * dialog opens on that user's current validity; with several it opens in self mode.
     */
    private void showValidityDialog(boolean isSingleMode) {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        ValidityDialog dialog = new ValidityDialog(getContext2());
        if (selectedUsers.size() == 1) {
            dialog.showForValidUser(selectedUsers.get(0).user, false);
        } else {
            dialog.showForSelf(false);
        }

        dialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole validGroupRole, eValidityType validType, String endDate) {
                // User ids are gathered from selectedUsers when the choice arrives, not when the
                // dialog opens, so they match the ticks at that moment.
                List<String> users = new ArrayList<>();
                for (SelectedUser selectedUser : selectedUsers) {
                    users.add(selectedUser.user.userId);
                }

                SUserTimeArgu argu = new SUserTimeArgu(users);
                ValidityInfo tempInfo = new ValidityInfo();
                // For one user, ValidityInfo turns the choice into either an active-day duration
                // or an end date, using the user's isvalidate flag. For several users only the raw
                // endDate is sent.
                if (users.size() == 1) {
                    tempInfo.setValidity(validType, endDate, selectedUsers.get(0).user.isvalidate);
                    if (tempInfo.timeType == eTimeType.active_day) {
                        argu.setActiveDay(tempInfo.durType, tempInfo.duration);
                    } else {
                        argu.setEndDate(tempInfo.endDate);
                    }
                } else {
                    argu.setEndDate(endDate);
                }
                ServiceRegistry.meetingService.setUsersValidity(argu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse res, Exception e) {
                        if (ErrorHandler.handleErrorAndShow(getContext2(), res, e, SkinUtils.getString(R.string.message_tst_set_validity_date), true)) {
                            // Results are written back into the selected user objects themselves,
                            // so a reload that moves rows cannot redirect them to other users.
                            if (argu.userIds.size() == 1) {
                                SUser user = selectedUsers.get(0).user;
                                user.timeDurType = tempInfo.durType;
                                user.duration = tempInfo.duration;
                                user.endDate = tempInfo.endDate;
                            } else {
                                for (SelectedUser selectedUser : selectedUsers) {
                                    SUser user = selectedUser.user;
                                    user.endDate = argu.endDate;
                                    user.timeDurType = argu.timeDurType;
                                    user.duration = argu.duration;
                                }
                            }
                            // The rows are redrawn from the updated objects without a server
                            // reload.
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        // Only callers that pass isSingleMode as false drop the selection when the dialog is
        // cancelled; the bottom-bar button passes true, so its ticks survive a cancel.
        if (!isSingleMode) {
            dialog.setOnCancelListener(dialog1 -> {
                selectedUsers.clear();
            });
        }
        dialog.show();
    }

    /**
     * The ClassAssignHelper is created on first use and then reused for later rows; release2
     * releases it. The boolean tells it whether the list shows employees.
     */
    private void showUserEditDialog(SUser user) {
        if (userEditDialog == null) {
            userEditDialog = new ClassAssignHelper(getContext2());
        }

        userEditDialog.openForUser(user, eManageType.employee.equals(manageType));
    }

    /**
     * Takes the instId of the chosen subject as the campus filter and reloads from the first page.
     */
    private void onSubjectOptionClick(List subjects, int position, View v) {
        ClickTracker.onClick(v);
        SSubject subject = (SSubject) subjects.get(position);
        instIdFilter = subject.instId;
        listAdapter.reload();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Without a personal material library the book picker opens in search-only mode; otherwise the
     * music-course picker opens with the share-to-friend parameter. Both are wired with
     * SelectBookShareToFriend for this user, and their result callbacks are empty.
     */
    private void shareMaterialToFriend(SUser user) {
        if (AppBootstrap.subjectModelConfig.myMaterialLibrary == null) {
            SelectBookActivity_H.launchOnlySearch(getContext2(), true,
                    SelectBookShareToFriend.createListenerCreator(user),
                    SelectBookShareToFriend.createParameter(),
                    (requestCode, data) -> {

                    });
        } else {
            SelectMusicCourseActivity_H.start(this.activity.getHostActivity2(), true, SelectBookShareToFriend.createListenerCreator(user)
                    , new SelectMusicCoursePresenter.Parameter(true, "eFromShareFriend", false, false),
                    (requestCode, data) -> {

                    });
        }
    }

    /**
     * Help popup describing both account types. Each heading is coloured in the main colour
     * through colorFirstOccurrences, and the rest of the text uses the assist colour.
     */
    private void showAccountTypeHelp() {
        MessageDialog dialog = MessageDialog.create(getContext2());
        dialog.setCloseButtonVisible(true);
        dialog.setTitleText(SkinUtils.getString(R.string.title_account_type));
        String standardAccount = SkinUtils.getString(R.string.title_standard_account_sub);
        String standardAccountSub = SkinUtils.getString(R.string.title_homeschool_account_sub);
        String sepcial = standardAccount + "\n" + SkinUtils.getString(R.string.description_standard_account) + "\n"
                + standardAccountSub + "\n" + SkinUtils.getString(R.string.description_homeschool_account);
        // Both headings are passed so that the first occurrence of each is coloured, not the
        // descriptions that follow them.
        SpannableString spannableString = SpanHelper.colorFirstOccurrences(sepcial, SkinUtils.getColor(R.color.ls_new_color_main), standardAccount, standardAccountSub);
        dialog.setMessageColorRes(R.color.ls_new_color_assist);
        dialog.setMessageSpan(spannableString);
        // The help text is left-aligned.
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.addConfirmRes(R.string.button_zdl, view -> dialog.dismiss()).show();
    }

    /**
     * Handler of the row's delete entry. With multiple subjects it first loads the student's
     * subjects, so a partial subject removal can be offered; otherwise it ticks only this row and
     * starts the course check before confirming.
     */
    private void onAddUserClick(SUser user, int position, View v) {
        ClickTracker.onClick(v);
        if (AppBootstrap.userSession.isMultiSubject()) {
            activateUser(user, position);
        } else {
            selectSingleUser(position, user);
            checkCourseAndAssign(user, false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * The loading view shown here is hidden in onStudentSubjectLoaded whether or not the lookup
     * succeeds.
     */
    private void activateUser(SUser user, int position) {
        showLoadingView();
        ServiceRegistry.imageService.queryStudentSubjects(user.instId, user.username, (response, exception) -> {
            onStudentSubjectLoaded(user, position, response, exception);
        });
    }

    /**
     * Loads course cards and lets onCourseCardsLoaded decide between the deal screen and the card
     * picker.
     */
    private void onPurchaseCourseCardClick(SUser user, View v) {
        ClickTracker.onClick(v);
        showLoadingView();
        ServiceRegistry.ticketService.listCourseCards("", 0, 1, 0, 10, (resp, e) -> onCourseCardsLoaded(user, resp, e));
    }

    /**
     * Text for AccountTypeDialog: an empty string with no selection, the display name for one
     * user, and otherwise the first user's name with the count formatted in, for example the first
     * name and 4 when four are ticked.
     */
    private String selectedUsersSummary() {
        if (selectedUsers == null || selectedUsers.isEmpty()) {
            return "";
        }

        String firstUserName = NickNameDisplay.userDisplayName(selectedUsers.get(0).user);
        if (selectedUsers.size() == 1) {
            return firstUserName;
        } else {
            return String.format(SkinUtils.getString(R.string.description_has_student_learn_course_enq_s), firstUserName, selectedUsers.size());
        }
    }

    /**
     * Records the chosen user as targetUserId and saves the current role and campus index, sets
     * the static UserManageActivity.selectedTab to 1, and then reloads in remote mode, so requests
     * go to getCourseUsers for this user.
     */
    private void onActivateClick(SUser user, View v) {
        ClickTracker.onClick(v);
        targetUserId = user.getID();
        savedGroupRole = currentGroupRole;
        savedSubjectIndex = savedCampusIndex;
        UserManageActivity.selectedTab = 1;
        resetSelectionMode();
    }

    /**
     * Searches the five-entry accountTypeOptions array and gives 0 when the label is not found.
     */
    private int indexOfAccountLabel(String label) {
        for (int i = 0; i < accountTypeOptions.length; ++i) {
            if (accountTypeOptions[i].equals(label)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The index refers to accountTypeNames, the array the menu was built from. The label is turned
     * back into an enum name and the list is reloaded.
     */
    private void onAccountTypeOptionClick(int index, View v) {
        ClickTracker.onClick(v);
        accountTypeFilter = accountTypeFromLabel(accountTypeNames[index]);
        listAdapter.reload();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Adds extra subjects for one user; onAppendCourseResult hides the loading view and refreshes
     * on success.
     */
    private void addUserSubjects(UserSubjectArgu argu) {
        showLoadingView();
        ServiceRegistry.userService.addUserSubjects(argu, (response, e) -> onAppendCourseResult(response, e));
    }

    /**
     * Fetches the student's current subjects by username; onUserSubjectsLoaded opens the
     * add-subject dialog only if some come back.
     */
    private void sendToFriend(SUser user) {
        showLoadingView();
        ServiceRegistry.userService.getStudentSubjects(user.username, (response, e) -> onUserSubjectsLoaded(user, response, e));
    }

    /**
     * The reset request is sent only after the confirm button is pressed; no loading view is
     * shown, and handleErrorAndShow reports the outcome.
     */
    private void showResetPasswordDialog(String userId, String userName) {
        new MessageDialog(getContext2()).setTitleText(SkinUtils.getString(R.string.title_czmm))
                .setMessage(String.format(SkinUtils.getString(R.string.message_dig_reset_password_confirm), userName))
                .setCancelRes(R.string.button_q_xiao)
                .addConfirmRes(R.string.button_q_ding, new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View sameDialogButtonView) {
                        ServiceRegistry.userService.resetPassword(userId, userName, new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception e) {
                                ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.description_czmm), true);
                            }
                        });
                    }
                }).show();
    }

    /**
     * The cast fails when the view's parent is not a LinearLayout, and a null view also lands in
     * the catch; either way the weight is left unchanged and only a stack trace is printed.
     */
    private void setViewWeight(View view, float weight) {
        try {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            p.weight = weight;
            view.setLayoutParams(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier ticks with this single row, so the delete flow that follows acts on
     * this user only.
     */
    private void selectSingleUser(int position, SUser user) {
        selectedUsers.clear();
        SelectedUser selectedUser = new SelectedUser(position, user);
        selectedUsers.add(selectedUser);
    }

    /**
     * "All" entry of the subject menu: clearing instIdFilter removes the subject restriction
     * before the reload.
     */
    private void onAllStatusClick(View v) {
        ClickTracker.onClick(v);
        instIdFilter = "";
        listAdapter.reload();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Row menu nickname item; it shares showNicknameDialog with the nickname shortcut in the cell.
     */
    private void onNicknameClick(SUser user, int position, View v) {
        ClickTracker.onClick(v);
        showNicknameDialog(user, position);
    }

    /**
     * Matches on userId rather than object identity or position, so a user whose row object was
     * replaced by a reload is still found and unticked. A second tap on the same user removes the
     * entry.
     */
    private void toggleUserSelection(int position, SUser user) {
        SelectedUser selectedUser = null;
        for (SelectedUser temp : selectedUsers) {
            if (temp.user.userId.equals(user.userId)) {
                selectedUser = temp;
                break;
            }
        }

        if (selectedUser != null) {
            selectedUsers.remove(selectedUser);
        } else {
            selectedUser = new SelectedUser(position, user);
            selectedUsers.add(selectedUser);
        }
    }

    /**
     * Ids are returned in the order the users were ticked; the list is empty if nothing is ticked.
     */
    private List<String> selectedUserIds() {
        List<String> userIds = new ArrayList<>();
        for (SelectedUser selectedUser : selectedUsers) {
            userIds.add(selectedUser.user.userId);
        }
        return userIds;
    }

    private void onModifyTypeClick(View v) {
        ClickTracker.onClick(v);
        showAccountTypeSheet();
    }

    /**
     * Needs at least one ticked user. The dialog starts on the standard account type, and the
     * chosen type is applied to every ticked user through changeAccountType.
     */
    private void showAccountTypeSheet() {
        if (selectedUsers.size() < 1) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first));
            return;
        }

        AccountTypeDialog dialog = new AccountTypeDialog(getContext2());
        dialog.setSelectedMember(selectedUsersSummary());
        dialog.setAccountType(eAccountType.standardAccount);
        dialog.setOnAccountTypeListener(type -> changeAccountType(type));
        dialog.show();
    }

    /**
     * Bound to the help icon next to the account-type header.
     */
    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        showAccountTypeHelp();
    }

    // Emits true when the student still has class periods or remaining course lessons
    private static void emitHasCourseOrPeriod(ObservableEmitter<Boolean> emitter, StuPeriodResponse response, Exception e) {
        // A null response, or a response without studentPeriod, emits false; the exception
        // argument is not read. Exactly one value is emitted before completion, which the zip in
        // checkCourseAndAssign needs in order to fire.
        boolean hasPeriodInfo = false;
        if (response != null && response.studentPeriod != null) {
            StudentPeriod studentPeriod = response.studentPeriod;
            if (studentPeriod.userPeriodInfoList != null && !studentPeriod.userPeriodInfoList.isEmpty()) {
                hasPeriodInfo = true;
            }
            // Course residues are checked only when there is no period info. For example, an empty
            // period list with one valid course whose residueNumberList has entries still emits
            // true.
            if (!hasPeriodInfo) {
                if (studentPeriod.vaildCourseList != null && !studentPeriod.vaildCourseList.isEmpty()) {
                    for (SCourseArgu course : studentPeriod.vaildCourseList) {
                        if (course.residueNumberList != null && !course.residueNumberList.isEmpty()) {
                            hasPeriodInfo = true;
                            break;
                        }
                    }
                }
            }
        }
        emitter.onNext(hasPeriodInfo);
        emitter.onComplete();
    }

    /**
     * One-button alert; its click listener does nothing extra.
     */
    private void showTipDialog(String message) {
        MessageDialog.showAlert(getContext2(), SkinUtils.getString(R.string.title_t_shi), message, SkinUtils.getString(R.string.button_zdl), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View sameDialogButtonView) {
            }
        }, Gravity.CENTER);
    }

    /**
     * Builds the account-type filter menu from accountTypeNames. The highlighted row comes from
     * turning accountTypeFilter back into its display name and finding it in accountTypeNames.
     */
    private void showAccountTypeMenu(View anchor) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < accountTypeNames.length; ++i) {
            final int index = i;
            builder.addItem(accountTypeNames[i], v -> onAccountTypeOptionClick(index, v));
        }

        // Dismissing the menu, whether by choosing an item or tapping outside, resets the header
        // button's open state set below.
        builder.setDismissListener(() -> ((CustomPullDownButton) anchor).setButtonStatus(false));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(230);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.setSelectedIndex(indexOfAccountTypeName(eAccountType.valueOf(accountTypeFilter).getName()));
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * In remote mode with a target user, loads go to getCourseUsers for that user. Otherwise the
     * banner service is queried for group members, passing the head-teacher flag, the role and the
     * account-type filter. Both callbacks report to the ListCallback.
     */
    private void loadManageUsers(int page, int size, String search, String activeType, String groupPeriodId, eGroupRole role, ListCallback callback) {
        if (useRemoteQuery && targetUserId != null) {
            ServiceRegistry.accountService.getCourseUsers(groupId, targetUserId, page, size, search, activeType, groupPeriodId, role, (response, e) -> onCourseUsersLoaded(callback, response, e));
            return;
        }

        ServiceRegistry.bannerService.getUsers(groupId, eGroupQueryType.groupMember, page, size, search, activeType, groupPeriodId, isGroupHeadTeacher, role, eUserType.TYPE_BOTH.mType, accountTypeFilter, (response, e) -> onUsersLoaded(callback, response, e));
    }

    // Emits true when one of the student's valid courses still has remaining lessons
    private static void emitHasCourseCard(ObservableEmitter<Boolean> emitter, StuPeriodResponse response, Exception e) {
        // Same null handling as emitHasCourseOrPeriod, but only valid courses with remaining
        // lessons count; period info is ignored here.
        boolean hasCard = false;
        if (response != null && response.studentPeriod != null) {
            StudentPeriod studentPeriod = response.studentPeriod;
            if (studentPeriod.vaildCourseList != null && !studentPeriod.vaildCourseList.isEmpty()) {
                for (SCourseArgu course : studentPeriod.vaildCourseList) {
                    if (course.residueNumberList != null && !course.residueNumberList.isEmpty()) {
                        hasCard = true;
                        break;
                    }
                }
            }
        }
        emitter.onNext(hasCard);
        emitter.onComplete();
    }

    /**
     * Edit permission for one row, needing canEditUsers. Unlike canManageUser, the same-user check
     * comes before the super-admin check, so a current user who is a super admin gets true here.
     */
    private boolean canEditUser(SUser user) {
        if (AppBootstrap.userSession.canEditUsers()) {
            if (AppBootstrap.userSession.isSameUser(user)) {
                return true;
            }

            if (user.isSupperAdmin()) {
                return false;
            }

            if (user.isAdmin()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Employee loads. Remote mode calls getCourseUsers with no group period; otherwise
     * getNoStudentUsers is used. Only the remote branch sets dataLoaded.
     */
    private void loadEmployeeUsers(int page, int size, String search, String activeType, eGroupRole role, ListCallback callback) {
        if (useRemoteQuery && targetUserId != null) {
            ServiceRegistry.accountService.getCourseUsers(groupId, targetUserId, page, size, search, activeType, null, role, new ResponseCallback<UserListResponse>() {
                @Override
                public void onResult(UserListResponse response, Exception e) {
                    dataLoaded = true;
                    // On success the counts and total are stored before the rows are handed over,
                    // so bindCell numbers them from the new total.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
                        activatedCount = response.activated;
                        unactivatedCount = response.unactivated;
                        totalCount = response.getTotal();
                        refreshActivationCounts();
                        callback.onDataLoaded(response.users, null);
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(response, e));
                    }
                }
            });
            return;
        }

        ServiceRegistry.bannerService.getNoStudentUsers(groupId, page, size, search, activeType, role, eUserType.TYPE_BOTH.mType, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = response.activated;
                    unactivatedCount = response.unactivated;
                    totalCount = response.getTotal();
                    refreshActivationCounts();
                    callback.onDataLoaded(response.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }

    /**
     * Gives true only for members, and only when the session is an institution manager; every
     * other case gives false.
     */
    private boolean canSetValidity(SUser user) {
        if (AppBootstrap.userSession.isInstManager()) {
            if (user.isOnlyTeacher()) {
                return false;
            }

            if (user.isMember()) {
                return true;
            }

            if (user.isTrial()) {
                return false;
            }
            if (user.isGroupHeadTeacher()) {
                return false;
            }
            if (user.isSaler()) {
                return false;
            }
        }
        return false;
    }

    /**
     * Role/status filter menu: employees get the three-entry list, every other manageType gets the
     * five-entry list. Each item turns its label into a query-active type and reloads.
     */
    private void showRoleFilterMenu(View anchor) {
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        if (manageType == eManageType.employee) {
            for (int i = 0; i < employeeRoleOptions.length; ++i) {
                final int index = i;
                builder.addItem(employeeRoleOptions[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        activeQueryType = AppUtils.toQueryActiveType(employeeRoleOptions[index]);
                        listAdapter.reload();
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        } else {
            for (int i = 0; i < accountTypeOptions.length; ++i) {
                final int index = i;
                builder.addItem(accountTypeOptions[i], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        activeQueryType = AppUtils.toQueryActiveType(accountTypeOptions[index]);
                        listAdapter.reload();
                        ((CustomPullDownButton) v).setButtonStatus(false);
                    }
                });
            }
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((CustomPullDownButton) anchor).setButtonStatus(false);
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(230);
        builder.setActivityAndAnchor(getContext2(), anchor);
        // The highlighted row is looked up in accountTypeOptions whichever list built the menu.
        builder.setSelectedIndex(indexOfAccountLabel(AppUtils.queryActiveTypeLabel(activeQueryType)));
        ((CustomPullDownButton) anchor).setButtonStatus(true);

    }

    /**
     * Entry 0 is "all" and each subject follows at one past its list index. For example, if
     * instIdFilter matches the subject at index 2, entry 3 is highlighted; an empty filter leaves
     * entry 0 highlighted.
     */
    private void showSubjectMenu(View anchor) {
        List subjects = AppBootstrap.userSession.profile.getSubjects();
        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_q_bu), v -> onAllStatusClick(v));
        int selected = 0;
        for (int i = 0; i < subjects.size(); i++) {
            final int index = i;
            if (!TextUtils.isEmpty(instIdFilter) && instIdFilter.equals(((SSubject) subjects.get(i)).instId)) {
                selected = i + 1;
            }
            builder.addItem(((SSubject) subjects.get(index)).courseName, v -> onSubjectOptionClick(subjects, index, v));
        }

        builder.setDismissListener(() -> ((CustomPullDownButton) anchor).setButtonStatus(false));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(230);
        builder.setActivityAndAnchor(getContext2(), anchor);
        builder.setSelectedIndex(selected);
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * results is the two-element array from zipResults: index 0 is period or course info and index
     * 1 is course-card residue. Either one being true selects the stronger warning.
     */
    private void onCheckedUserResults(SUser user, boolean isSingleMode, Object[] results) throws Exception {
        boolean hasPeriodInfo = (Boolean) results[0];
        boolean hasCourseCard = (Boolean) results[1];
        showDeleteConfirm(hasPeriodInfo || hasCourseCard, user, isSingleMode, AppBootstrap.appRuntime.quitClassReason);
    }

    /**
     * Null data means the request was refused before sending (a single sample user), so nothing
     * more happens. A non-empty failure list shows only the first message when singleMode is
     * false, and the full failure dialog when it is true.
     */
    private void onDeleteResult(boolean singleMode, DeleteStudentMessage data) {
        if (data == null) {
            return;
        }
        if (data.studentMessageList != null && !data.studentMessageList.isEmpty()) {
            if (!singleMode) {
                showTipDialog(data.studentMessageList.get(0).failMessage);
            } else {
                showFailedUsersDialog(data);
            }
        } else {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.tst_s_chu) + SkinUtils.getString(R.string.message_tst_success), Toast.LENGTH_SHORT).show();
            selectedUsers.clear();
            refreshCountView();
            listAdapter.refresh();
        }
    }

    /**
     * Cell "more" button handler; the cell is passed so the menu can anchor on its moreLayout.
     */
    private void onUserMenuClick(SUser user, int position, UserHeadCell tag, View v) {
        ClickTracker.onClick(v);
        showUserMenu(user, position, tag);
    }

    /**
     * Despite the name, this opens GivePointDialog for the user; giving points broadcasts a
     * refresh event on the app event bus.
     */
    private void showUserInfoDialog(SUser user) {
        GivePointDialog dialog = new GivePointDialog(getContext2(), user.userId);
        dialog.setOwnerActivity(this.activity);
        dialog.setListener(new GivePointDialog.PointsListener() {
            @Override
            public void onPointsGiven(int currentPoints) {
                AppBootstrap.appRuntime.eventBus.dispatch(EventCodes.refresh, null);
            }
        });
        dialog.show();
    }

    /**
     * Bound to the cell's dispense layout; it opens the class-assign helper for this user.
     */
    private void onEditClick(SUser user, View v) {
        ClickTracker.onClick(v);
        showUserEditDialog(user);
    }

    /**
     * Reloads only on success; handleResponse shows the messages using the batch-add-course label.
     */
    private void onBatchAddResult(ServiceResponse response, Exception exception) {
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), response, exception, SkinUtils.getString(R.string.title_batch_add_course), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * The labels and both numbers are rewritten after every load; it uses views found in
     * onRootViewReady, so it must not run before that.
     */
    private void refreshActivationCounts() {
        showInUseView.setText(SkinUtils.getString(R.string.button_yjh));
        showInactiveView.setText(SkinUtils.getString(R.string.button_wjh));
        activatedCountView.setText(activatedCount + "");
        unactivatedCountView.setText(unactivatedCount + "");
    }

    /**
     * Two getStudentPeriodInfo requests (course source and course-card source) run on the io
     * scheduler, and zip waits for one Boolean from each. The pair is packed into an array and
     * handled on the main thread, which then shows the delete confirmation. operationText is not
     * passed on.
     */
    private void checkCourseAndAssign(SUser user, boolean isSingleMode, String operationText) {
        Observable.zip(Observable.<Boolean>create(emitter -> fetchCourseStatus(user, emitter)).subscribeOn(Schedulers.io()),
                Observable.<Boolean>create(emitter -> fetchCourseCardStatus(user, emitter)).subscribeOn(Schedulers.io()),
                (hasPeriodInfo, hasCourseCard) -> zipResults(hasPeriodInfo, hasCourseCard))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(results -> onCheckedUserResults(user, isSingleMode, results));
    }

    /**
     * Result handler for ShowUserInfoActivity launched from the buy layout.
     */
    private void onUserInfoResult(int resultCode, Intent data) {
        // Periods are refreshed only when the host is a
        // UserManageActivity.
        if (resultCode == Activity.RESULT_OK && getContext2() instanceof UserManageActivity) {
            ((UserManageActivity) getContext2()).refreshPeriods();
        }
    }

    /**
     * Reloads on success so rows show the new account type; handleResponse reports any error.
     */
    private void onModifyAccountResult(ServiceResponse response, Exception e) {
        this.hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.description_x_gai), true, true)) {
            listAdapter.refresh();
        }
    }

    /**
     * Switches loads to the remote getCourseUsers path and clears the role filter and the keyword.
     * The reload then fetches page one under those settings.
     */
    private void resetSelectionMode() {
        useRemoteQuery = true;
        currentGroupRole = null;
        clearKeyword();
        listAdapter.reload();
    }

    /**
     * Several subjects, at least one without hours, opens the partial subject-removal dialog. For
     * example, two subjects with hasHour true and false go to the dialog, while two subjects that
     * both have hours go to a plain delete.
     */
    private void onStudentSubjectLoaded(SUser user, int position, StudentSubjectResponse response, Exception e) {
        this.hideLoadingView();
        Boolean hasMultipleSubjects = false;
        if (ErrorHandler.handleError(getContext2(), response, e)) {
            userVosList = response.userVos;
            if (userVosList != null && userVosList.size() > 1) {
                for (StudentSubjectResponse.UserVos userVos : userVosList) {
                    if (!userVos.hasHour) {
                        hasMultipleSubjects = true;
                        break;
                    }
                }
            }
        }
        // A failed lookup also reaches the else branch, so the user still gets the single-user
        // delete flow.
        if (hasMultipleSubjects) {
            showBatchAddCourseDialog(userVosList, user);
        } else {
            selectSingleUser(position, user);
            checkCourseAndAssign(user, false, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * Repeated quick taps are ignored. The dialog is shown through the fragment manager with this
     * page as callback, so group moves come back to onMoveOut.
     */
    private void showAssignClassDialog(View v, SUser user) {
        if (ClickThrottle.isFastClick(v)) {
            return;
        }
        AssignClassDialog assignClassDialog = AssignClassDialog.newInstance(user);
        assignClassDialog.setCallback(ManageUserList.this);
        assignClassDialog.show(getContext2().getSupportFragmentManager(), assignClassDialog.getTag());
    }

    /**
     * The buy layout opens the user's course info screen and refreshes the host's periods when it
     * returns RESULT_OK.
     */
    private void onUserInfoClick(SUser user, View v) {
        ClickTracker.onClick(v);
        ShowUserInfoActivity.launchCourseForResult(getContext2(), user.userId, (resultCode, data) -> onUserInfoResult(resultCode, data));
    }

    /**
     * Trims the input and sends nothing when it equals the current display name. For example, "
     * Amy " against the display name "Amy" makes no request. Teachers and salers get their
     * nickname changed; everyone else gets a remark through modifyUserInfo.
     */
    private void updateNickname(SUser user, String nickname) {
        String userNameStr = NickNameDisplay.userDisplayName(user);
        String userNickName = nickname.trim();
        if (userNameStr.equals(userNickName)) return;

        if (user.isTeacher() || user.isSaler()) {
            updateRemarkNickname(user, userNickName);
        } else {
            updateRoleNickname(user, userNickName);
        }
    }

    /**
     * Changes the nickname by username. On success the local object is updated and the adapter is
     * notified before a full refresh.
     */
    private void updateRemarkNickname(SUser user, String userNickName) {
        String nickName = userNickName;
        ServiceRegistry.userService.modifyNickname(nickName, user.username, new ResponseCallback<ServiceResponse>() {
            public void onResult(ServiceResponse response, Exception e) {
                if (ErrorHandler.handleErrorAndShow(getContext2(), response, e, SkinUtils.getString(R.string.description_xgnc), true)) {
                    user.nickname = nickName;
                    listAdapter.notifyDataSetChanged();
                    listAdapter.refresh();
                }
            }
        });
    }

    /**
     * Only a successful response with at least one subject opens ExpandSubjectDialog; its argument
     * goes to addUserSubjects.
     */
    private void onUserSubjectsLoaded(SUser user, StudentSubjectResponse response, Exception e) {
        hideLoadingView();
        if (ErrorHandler.handleResponse(getContext2(), response, e, "", false, true)) {
            List<StudentSubjectResponse.UserVos> userVos = response.userVos;
            if (userVos != null && userVos.size() > 0) {
                new ExpandSubjectDialog(getContext2(), userVos, user, argu -> addUserSubjects(argu)).show();
            }
        }
    }

    /**
     * Cell reward button; sendPoints performs the activation and relation checks.
     */
    private void onPointsClick(SUser user, View v) {
        ClickTracker.onClick(v);
        sendPoints(user);
    }

    /**
     * Sets only the remark field of modifyUserInfo. On success the local nicknameNote is taken
     * from the user object the server returns; a toast reports success or failure.
     */
    private void updateRoleNickname(SUser user, String nickname) {
        String ruleNickName = nickname;
        ServiceRegistry.userService.modifyUserInfo(user.userId, null, ruleNickName, null, new ResponseCallback<GetUserResponse>() {
            public void onResult(GetUserResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_xgxybz))) {
                    ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_modify_user_role_successfully_enq_2s),
                            NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                    user.nicknameNote = NickNameDisplay.userDisplayName(response.user);
                    listAdapter.notifyDataSetChanged();
                    listAdapter.refresh();
                } else {
                    ToastUtils.makeToast(activity, String.format(SkinUtils.getString(R.string.message_tst_message_tst_modify_user_role_fail_enq_2s),
                            NickNameDisplay.userDisplayName(user), SkinUtils.getString(R.string.message_alt_remarks_nickname)), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Callback for the remote getCourseUsers path in loadManageUsers. It marks dataLoaded, stores
     * the counts and total on success, and otherwise passes a ServiceResult so the list can show
     * the error.
     */
    private void onCourseUsersLoaded(ListCallback callback, UserListResponse response, Exception e) {
        dataLoaded = true;
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
            activatedCount = response.activated;
            unactivatedCount = response.unactivated;
            totalCount = response.getTotal();
            refreshActivationCounts();
            callback.onDataLoaded(response.users, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    /**
     * Cell share button; it is visible only when the shareBtnVisible rules in bindCell allow it.
     */
    private void onShareClick(SUser user, View v) {
        ClickTracker.onClick(v);
        shareMaterialToFriend(user);
    }

    /**
     * Unactivated users are refused at once. Otherwise getRelation checks that the user is this
     * teacher's student before the points dialog opens.
     */
    private void sendPoints(SUser user) {
        if (!user.isvalidate) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_student_not_activate), Toast.LENGTH_SHORT).show();
        } else {
            ServiceRegistry.albumService.getRelation(user.userId, new ResponseCallback<RelationResponse>() {
                @Override
                public void onResult(RelationResponse response, Exception e) {
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_send_integration))) {
                        if (response.isMyStudent) {
                            showUserInfoDialog(user);
                        } else {
                            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_can_only_give_their_students_to_send_points), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Cell nickname shortcut; the same dialog as the menu entry.
     */
    private void onNicknameOptionClick(SUser user, int position, View v) {
        ClickTracker.onClick(v);
        showNicknameDialog(user, position);
    }

    /**
     * One ticked sample user is refused with a toast, and the callback receives null. Otherwise
     * sample users are left out of the id list; for example, ticks A, sample B and C send "A,C".
     * The callback runs only when handleError reports success, so a failed request keeps the
     * ticks.
     */
    private void deleteSelectedUsers(ArrayList<SelectedUser> selectedUsers, ValueCallback2<DeleteStudentMessage> callback) {
        if (selectedUsers.size() == 1 && selectedUsers.get(0).user.isSampleStudentOrTeacher()) {
            getContext2().showLongToast(SkinUtils.getString(R.string.message_delete_sample_user_failed));
            callback.onValue(null);
            return;
        }
        StringBuilder userIds = new StringBuilder();
        // Builds the comma-separated id string the delete call expects.
        for (int i = 0; i < selectedUsers.size(); ++i) {
            if (!selectedUsers.get(i).user.isSampleStudentOrTeacher()) {
                if (userIds.length() > 0) {
                    userIds.append(",");
                }
                userIds.append(selectedUsers.get(i).user.userId);
            }
        }

        // The host activity's loading overlay is used here rather than the page's own loading
        // view, and it is dismissed first in the callback.
        getContext2().showLoadingOnUi();
        ServiceRegistry.socialService.deleteStudents(AppBootstrap.userSession.profile.groupId, userIds.toString(), new ResponseCallback<DeleteStudentMessage>() {
            public void onResult(DeleteStudentMessage data, Exception e) {
                getContext2().dismissLoading();
                if (ErrorHandler.handleError(getContext2(), data, e)) {
                    if (data.studentMessageList != null && data.studentMessageList.size() > 0) {
                        callback.onValue(data);
                    } else {
                        callback.onValue(data);
                    }
                }
            }
        });
    }

    /**
     * Callback for the banner getUsers path. The counts are refreshed before the rows are handed
     * to the list, and a failure passes a ServiceResult instead of data.
     */
    private void onUsersLoaded(ListCallback callback, UserListResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
            activatedCount = response.activated;
            unactivatedCount = response.unactivated;
            totalCount = response.getTotal();
            refreshActivationCounts();
            callback.onDataLoaded(response.users, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(response, e));
        }
    }

    /**
     * Cell class row for users who already have groups; the class dialog opens behind a fast-click
     * guard.
     */
    private void onClassAssignClick(SUser user, View v) {
        ClickTracker.onClick(v);
        showAssignClassDialog(v, user);
    }

    /**
     * Needs at least one tick. With course records the sub-message ends with the quoted auto-zero
     * phrase in the warning colour and is start-aligned; otherwise a plain centred reminder is
     * shown. Confirm deletes the ticks.
     */
    private void showDeleteConfirm(boolean hasCourseRecord, SUser user, boolean isSingleMode, String operationText) {
        if (selectedUsers.size() < 1) {
            ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_select_user_first), Toast.LENGTH_SHORT).show();
            return;
        }

        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        if (hasCourseRecord) {
            dialog.setMessage(SkinUtils.getString(R.string.description_delete_student_remind_message1));
            String description_auto_zero = SkinUtils.getString(R.string.description_auto_zero);
            String description_auto_zero1 = "\u201c" + description_auto_zero + "\u201d";
            String string = SkinUtils.getString(R.string.description_delete_student_remind_class_period_message2) + description_auto_zero1;
            SpannableString spannableString = SpanHelper.colorFirst(string, description_auto_zero1, SkinUtils.getColor(R.color.ls_warning_number_color));
            dialog.setSubMessageSpan(spannableString);
            dialog.setMessageGravity(Gravity.START);
        } else {
            String getResStirng1 = SkinUtils.getString(R.string.description_delete_student_remind_message1);
            dialog.setMessage(getResStirng1);
            String getResStirng2 = SkinUtils.getString(R.string.description_delete_student_remind_message2);
            dialog.setSubMessage(getResStirng2);
            dialog.setMessageGravity(Gravity.CENTER);
        }
        dialog.setSubMessageColor(R.color.ls_new_color_sub_main);
        dialog.setSubMessageSize(ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_small_font));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_confirm_delete), view -> onConfirmDeleteClick(isSingleMode, view));
        // When isSingleMode is false, any dismissal of this dialog clears the ticks.
        if (!isSingleMode) {
            dialog.setOnDismissListener(dialogInterface -> {
                selectedUsers.clear();
            });
        }
        dialog.show();
    }

    private void onConfirmDeleteClick(boolean singleMode, View view) {
        deleteSelected(singleMode);
    }

    /**
     * Deletes the shared selectedUsers list and hands the server message to onDeleteResult.
     */
    private void deleteSelected(boolean singleMode) {
        deleteSelectedUsers(selectedUsers, message -> onDeleteResult(singleMode, message));
    }

    /**
     * Several ticks skip the per-user course check and always show the course-record warning.
     */
    private void confirmDeleteSelected(boolean singleMode, String operationText) {
        showDeleteConfirm(true, null, singleMode, operationText);
    }

    /**
     * Course-source period request; its callback emits through emitHasCourseOrPeriod.
     */
    private static void fetchCourseStatus(SUser user, ObservableEmitter<Boolean> emitter) throws Exception {
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.course, (response, e) -> emitHasCourseOrPeriod(emitter, response, e));
    }

    /**
     * Course-card-source period request; its callback emits through emitHasCourseCard.
     */
    private static void fetchCourseCardStatus(SUser user, ObservableEmitter<Boolean> emitter) throws Exception {
        ServiceRegistry.bannerService.getStudentPeriodInfo(user.userId, eGoodsSourceType.courseCard, (response, e) -> emitHasCourseCard(emitter, response, e));
    }

    /**
     * Fixes the array order read by onCheckedUserResults: index 0 is period info, index 1 is
     * course card.
     */
    private static Object[] zipResults(Boolean hasPeriodInfo, Boolean hasCourseCard) throws Exception {
        return new Object[]{hasPeriodInfo, hasCourseCard};
    }

    /**
     * Delete permission, needing canDeleteUsers. Super admins and admins are refused first, even
     * when they are the current user. Salers are not among the allowed roles, so they get false.
     */
    private boolean canDeleteUser(SUser user) {
        if (AppBootstrap.userSession.canDeleteUsers()) {
            if (user.isSupperAdmin()) {
                return false;
            }

            if (user.isAdmin()) {
                return false;
            }

            if (AppBootstrap.userSession.isSameUser(user)) {
                return true;
            }
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isGroupEducator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Campus-mode member load filtered by subject instId; an empty instId is passed as is.
     */
    private void loadMemberUsers(int page, int size, String search, String activeType, String instId, ListCallback callback) {
        ServiceRegistry.bannerService.getSalesStudents(activeType, instId, search, page, size, new ResponseCallback<UserListResponse>() {
            @Override
            public void onResult(UserListResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqyh))) {
                    activatedCount = response.activated;
                    unactivatedCount = response.unactivated;
                    totalCount = response.getTotal();
                    refreshActivationCounts();
                    callback.onDataLoaded(response.users, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(response, e));
                }
            }
        });
    }

    /**
     * Lists each user whose deletion failed, using the server message.
     */
    private void showFailedUsersDialog(DeleteStudentMessage data) {
        new ActionUserFailListDialog(getContext2(), data).show();
    }

    /**
     * Status permission, needing canSetUserStatus; it has no super-admin check of its own, since
     * onItemSelected and bindCell exclude super admins separately.
     */
    private boolean canSetStatus(SUser user) {
        if (AppBootstrap.userSession.canSetUserStatus()) {
            if (user.isOnlyTeacher()) {
                return true;
            }
            if (user.isMember()) {
                return true;
            }
            if (user.isTrial()) {
                return true;
            }
            if (user.isGroupHeadTeacher()) {
                return true;
            }
            if (user.isSaler()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The GroupManagerHelper is created once and reused. After a successful join the list reloads
     * and the optional listener is told.
     */
    @Override
    public void onMoveOut(SUser user, GroupsInfo.GroupsDTO group, GroupJoinListener callback) {
        if (groupManagerHelper == null) {
            groupManagerHelper = new GroupManagerHelper(getContext2());
        }
        groupManagerHelper.joinGroup(user, group, new GroupJoinListener() {
            @Override
            public void onJoinSuccess(SUser student, GroupsInfo.GroupsDTO group) {
                listAdapter.refresh();
                if (callback != null) {
                    callback.onJoinSuccess(student, group);
                }
            }
        });
    }

    /**
     * A search page with blank input returns an empty list without any request. Otherwise the load
     * is chosen by type: employees use loadEmployeeUsers; members use loadMemberUsers in campus
     * mode and loadManageUsers with the groupMember role outside it; any other type uses
     * loadManageUsers with currentGroupRole. The keyword is empty here.
     */
    @Override
    protected void requestPage(int page, int size, ListCallback callback) {
        if (isSearchInputEmpty()) {
            callback.onDataLoaded(new ArrayList(), null);
            return;
        }

        if (eManageType.employee.equals(manageType)) {
            loadEmployeeUsers(page, size, "", activeQueryType, currentGroupRole, callback);
        } else {
            if (eManageType.member.equals(manageType)) {
                if (AppBootstrap.userSession.isCampusMode()) {
                    loadMemberUsers(page, size, "", activeQueryType, instIdFilter, callback);
                } else {
                    loadManageUsers(page, size, "", activeQueryType, null, eGroupRole.groupMember, callback);
                }
            } else {
                loadManageUsers(page, size, "", activeQueryType, null, currentGroupRole, callback);
            }
        }
    }

    /**
     * True only on a search page (hasMore) that has an input whose text is blank after trimming;
     * without an input field it is always false.
     */
    private boolean isSearchInputEmpty() {
        return hasMore && searchInput != null && TextUtils.isEmpty(searchInput.getText().toString().trim());
    }

    /**
     * Same routing as requestPage, with the search text passed through, and without the
     * blank-input shortcut.
     */
    @Override
    protected void loadSearchPage(String search, int page, int size, ListCallback callback) {
        if (eManageType.employee.equals(manageType)) {
            loadEmployeeUsers(page, size, search, activeQueryType, currentGroupRole, callback);
        } else {
            if (eManageType.member.equals(manageType)) {
                if (AppBootstrap.userSession.isCampusMode()) {
                    loadMemberUsers(page, size, search, activeQueryType, instIdFilter, callback);
                } else {
                    loadManageUsers(page, size, search, activeQueryType, null, eGroupRole.groupMember, callback);
                }
            } else {
                loadManageUsers(page, size, search, activeQueryType, null, currentGroupRole, callback);
            }
        }
    }

    @Override
    public Class<?> getCellClass() {
        return UserHeadCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new UserHeadCell().createView(getLayoutInflater2(), parent);
    }

    /**
     * In batch mode it toggles the tick after excluding the current user, super admins, sample
     * users and rows with none of the four permissions. These checks mirror the checkbox test in
     * bindCell. It returns false in every case.
     */
    @Override
    public boolean onItemSelected(int position, SUser user) {
        if (batchMode) {
            if (AppBootstrap.userSession.isCurrentUserId(user.userId)) {
                return false;
            }

            if (user.isSupperAdmin()) {
                return false;
            }

            //这些权限都没有是不允许被编辑的
            if (!canEditUser(user) && !canManageUser(user) && !canDeleteUser(user) && !canSetStatus(user)) {
                return false;
            }
            if (user.isSampleStudentOrTeacher()) {
                return false;
            }

            // Toggle first, then redraw and update the counter, so the checkbox and the count show
            // the new state.
            toggleUserSelection(position, user);
            listAdapter.notifyDataSetChanged();
            refreshCountView();
        } else {
            // Outside batch mode a ShowUserInfoAction is built for the row, enabled according to
            // campus mode and given position 1.
            ShowUserInfoAction action = ShowUserInfoAction.of(getContext2(), user);
            action.applyEnabled(AppBootstrap.userSession.isCampusMode());
            action.setPosition(1);
        }

        return false;
    }

    /**
     * Sets up headers, the list, the bottom bar and its listeners, then registers pending-task
     * handlers; the static selectedTab is reset to 0 at the end.
     */
    @Override
    protected void onRootViewReady() {
        initHeaderViews();

        initListView(R.id.manager_user_listview, 20);
        listView.setDividerHeight(0);
        // The divider height is taken from the portrait dimension and scaled to the screen width.
        int lineHeight = SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port));
        listView.setDivider(lineHeight, ContextCompat.getColor(getContext2(), R.color.ls_color_grayish));
        textNumberLayout = findView3(R.id.ll_text_number);
        // A search page shows a no-result empty view, hides the activation counts, disables
        // pull-to-refresh and does not load; a normal page loads at once.
        if (this.hasMore) {
            listAdapter.setEmptyView(R.drawable.ls_default_teaching_material_icon, R.string.message_no_result, SkinUtils.getColor(R.color.ls_color_white), true);
            textNumberLayout.setVisibility(View.GONE);
            setPullToRefreshEnabled(false);
        } else {
            listAdapter.setEmptyView(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, SkinUtils.getColor(R.color.ls_color_white), true);
            listAdapter.refresh();
        }
        // Created here, so any earlier use of selectedUsers would find it null.
        selectedUsers = new ArrayList<>();
        View manager_account_type_help = findView3(R.id.manager_account_type_help);
        manager_account_type_help.setVisibility(AppBootstrap.isCurrentSubjectEnabled() ? View.GONE : View.VISIBLE);
        manager_account_type_help.setOnClickListener(v -> onHelpClick(v));

        modifyAccountTypeView = findView3(R.id.manager_modify_account_type);
        modifyAccountTypeView.setVisibility(AppBootstrap.isCurrentSubjectEnabled() ? View.GONE : View.VISIBLE);
        setValidView = findView3(R.id.manager_set_valid);
        expandClassView = findView3(R.id.manager_expand_class);
        deleteUsersView = findView3(R.id.manager_delete_users);

        bottomBar = findView3(R.id.manager_user_bottom);
        setTextResource(deleteUsersView, R.string.button_scyh);
        setTextResource(expandClassView, R.string.message_append_course);
        setTextResource(setValidView, R.string.button_szyxq);

        startStatusContainer = findView3(R.id.start_status_container);
        showInUseView = findView3(R.id.manager_show_in_use);
        showInactiveView = findView3(R.id.manager_show_inactive);
        activatedCountView = findView3(R.id.manager_show_in_use_number);
        unactivatedCountView = findView3(R.id.manager_show_inactive_number);

        modifyAccountTypeView.setOnClickListener(v -> onModifyTypeClick(v));
        setValidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The set-validity button passes true, so cancelling its dialog keeps the ticks.
                showValidityDialog(true);
            }
        });
        expandClassView.setOnClickListener(v -> onSelectAllClick(v));
        deleteUsersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // One tick runs the course check to choose the warning; several ticks go straight
                // to the course-record warning.
                if (selectedUsers != null) {
                    if (selectedUsers.size() == 1) {
                        checkCourseAndAssign(selectedUsers.get(0).user, true, AppBootstrap.appRuntime.quitClassReason);
                    } else {
                        confirmDeleteSelected(true, AppBootstrap.appRuntime.quitClassReason);
                    }
                }
            }
        });

        accountTypeContainer.setOnClickListener(v -> onAccountTypeClick(v));
        // Role/status filter; it is ignored while a search page's input is blank.
        startStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (isSearchInputEmpty()) {
                    return;
                }
                showRoleFilterMenu(v);
            }
        });
        subjectContainer.setOnClickListener(v -> onStatusClick(v));

        classView = findView3(R.id.tv_class);
        setViewWeight(classView, ViewStyleHelper.getClassRatio());
        classView.setText(SkinUtils.getString(R.string.title_b_ji_ban));

        // The class column is hidden in campus mode and for special subjects; bindCell copies this
        // visibility to each row's classRow.
        if (AppBootstrap.userSession.isCampusMode()) {
            classView.setVisibility(View.GONE);
        } else {
            if (SubjectModelConfig.isSpecialSubject()) {
                classView.setVisibility(View.GONE);
            }
        }
        // The empty-state header with add hints is shown only to head teachers on a normal list;
        // outside campus mode it also gets a content line.
        if (isGroupHeadTeacher && !hasMore) {
            listAdapter.setEmptyHeaderView(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_user_yet,
                    !AppBootstrap.userSession.isCampusMode() ? R.string.nodata_message_content_no_user_yet : 0, SkinUtils.getColor(R.color.ls_color_white), true,
                    R.string.nodata_message_content_add_stx);

        }

        // Pending tasks 101, 103 and 104 each just reload the list; 161 goes to onAddSuccess.
        addPendingTask(101, new Callback() {
            @Override
            public void onMessage(int messageId, Object content) {
                listAdapter.refresh();
            }
        });
        addPendingTask(103, new Callback() {
            @Override
            public void onMessage(int messageId, Object content) {
                listAdapter.refresh();
            }
        });
        addPendingTask(104, new Callback() {
            @Override
            public void onMessage(int messageId, Object content) {
                listAdapter.refresh();
            }
        });
        addPendingTask(161, (messageId, content) -> {
            onAddSuccess(messageId, content);
        });
        UserManageActivity.selectedTab = 0;
    }

    /**
     * Flips batch mode and swaps the counts row for the bottom bar. Validity controls appear only
     * for non-employee lists. Append-course appears only for members when there is more than one
     * campus subject. Leaving batch mode clears the ticks. The given countView is kept for later
     * count updates, and the new mode is returned.
     */
    public boolean toggleSelectMode(TextView countView) {
        batchMode = !batchMode;
        textNumberLayout.setVisibility(batchMode ? View.GONE : View.VISIBLE);
        bottomBar.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        if (manageType != eManageType.employee) {
            validDateView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the validity button's space in the bottom bar when
            // batch mode is off.
            setValidView.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        } else {
            validDateView.setVisibility(View.GONE);
            setValidView.setVisibility(View.GONE);
        }
        if (manageType == eManageType.member && AppBootstrap.userSession.profile.getCurrentCampusSubject() != null && AppBootstrap.userSession.profile.getCurrentCampusSubject().size() > 1) {
            expandClassView.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        }

        deleteUsersView.setVisibility(batchMode ? View.VISIBLE : View.INVISIBLE);
        if (!batchMode) {
            selectedUsers.clear();
        }
        listAdapter.notifyDataSetChanged();
        this.countView = countView;
        refreshCountView();
        return batchMode;
    }

    /**
     * Clears searchActive after the base class reset.
     */
    @Override
    public void onReset() {
        super.onReset();
        searchActive = false;
    }

    /**
     * Binds one row. A row counts as selected when its userId is among the ticks. Its number is
     * totalCount minus position; for example, with 50 users the first row shows 50 and the last
     * shows 1. Action buttons are wired only outside batch mode and when at least one permission
     * passes.
     */
    @Override
    public void bindCell(int position, View convertView, SUser user) {
        Object tag = convertView.getTag();
        if (!(tag instanceof UserHeadCell)) {
            return;
        }

        UserHeadCell cell = (UserHeadCell) convertView.getTag();
        SUser editUser = null;
        for (SelectedUser temp : selectedUsers) {
            if (temp.user.userId.equals(user.userId)) {
                editUser = temp.user;
                break;
            }
        }
        user.isSelected = editUser != null;

        cell.positionText.setText(totalCount - position + "");

        cell.bindUser(user);
        cell.refreshStatus(user);

        // Rows without any permission, and every row in batch mode, have all action listeners
        // removed and the options hidden, so stale listeners from a recycled view cannot fire.
        if (!batchMode) {
            if (!canEditUser(user) && !canManageUser(user) && !canDeleteUser(user) && !canSetStatus(user) && !canSetValidity(user)) {
                cell.moreLayout.setOnClickListener(null);
                cell.dispenseLayout.setOnClickListener(null);
                cell.buyLayout.setOnClickListener(null);
                cell.rewardLayout.setOnClickListener(null);
                cell.shareLayout.setOnClickListener(null);
                cell.nickLayout.setOnClickListener(null);
                ViewStyleHelper.setViewEnabled(cell.moreLayout, false);
                cell.optionLayout.setVisibility(View.GONE);
            } else {
                cell.moreLayout.setOnClickListener((view) -> onUserMenuClick(user, position, cell, view));
                cell.dispenseLayout.setOnClickListener((view) -> onEditClick(user, view));
                cell.buyLayout.setOnClickListener((view) -> onUserInfoClick(user, view));
                cell.rewardLayout.setOnClickListener((view) -> onPointsClick(user, view));
                cell.shareLayout.setOnClickListener((view) -> onShareClick(user, view));
                cell.nickLayout.setOnClickListener((view) -> onNicknameOptionClick(user, position, view));

                ViewStyleHelper.setViewEnabled(cell.moreLayout, true);
                cell.optionLayout.setVisibility(View.VISIBLE);
            }

        } else {
            cell.moreLayout.setOnClickListener(null);
            cell.dispenseLayout.setOnClickListener(null);
            cell.buyLayout.setOnClickListener(null);
            cell.rewardLayout.setOnClickListener(null);
            cell.shareLayout.setOnClickListener(null);
            cell.nickLayout.setOnClickListener(null);
            ViewStyleHelper.setViewEnabled(cell.moreLayout, false);
            cell.optionLayout.setVisibility(View.GONE);
        }

        // The share button needs strict share-books support, an institution manager, the subject
        // model's share option, and a row that is neither the current user nor a saler.
        boolean shareBtnVisible = SubjectModelRegistry.isShareBooksEnabledStrict()
                && AppBootstrap.userSession.isInstManager() && AppBootstrap.subjectModelConfig.hasShareToOther
                && !user.userId.equals(AppBootstrap.userSession.profile.userId);
        shareBtnVisible = shareBtnVisible && !user.isSaler();
        cell.shareLayout.setVisibility(shareBtnVisible ? View.VISIBLE : View.GONE);

        // Must match the checks in onItemSelected, or a checkbox could show for a row that refuses
        // selection, or the reverse.
        boolean visible = !AppBootstrap.userSession.isCurrentUserId(user.userId) && !user.isSupperAdmin() && batchMode
                && (canEditUser(user) || canManageUser(user) || canDeleteUser(user) || canSetStatus(user));
        visible = visible && !user.isSampleStudentOrTeacher();
        cell.checkboxBgLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        cell.positionText.setVisibility(batchMode ? View.INVISIBLE : View.VISIBLE);

        // validDateView and operatorView are shared header views, so each bound row sets them
        // again and the last row bound decides what the header shows.
        if (eManageType.employee == manageType || AppBootstrap.userSession.isCampusMode()) {
            cell.lineRow.setVisibility(View.GONE);
            validDateView.setVisibility(cell.lineRow.getVisibility());
        } else {
            cell.lineRow.setVisibility(cell.optionLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            validDateView.setVisibility(cell.lineRow.getVisibility());
        }

        operatorView.setVisibility(cell.optionLayout.getVisibility());

        emptyContainer.requestLayout();

        boolean canAddCourse = AppBootstrap.userSession.isCampusMode() && eManageType.member.equals(manageType);
        cell.courseText.setVisibility(canAddCourse ? View.VISIBLE : View.GONE);

        // The dispense button follows ManagePermissions.canDispense, but the special-subject
        // branch below hides it again.
        cell.dispenseLayout.setVisibility(ManagePermissions.canDispense(user) ? View.VISIBLE : View.GONE);

        cell.classRow.setVisibility(classView.getVisibility());

        // Teacher views outside special subjects get the teaching option set. Everyone else gets
        // the manager set; for special subjects that set keeps only the more button.
        if (AppBootstrap.userSession.isTeacherView() && !SubjectModelConfig.isSpecialSubject()) {
            cell.teachOptionLayout.setVisibility(View.VISIBLE);
            cell.managerOptionLayout.setVisibility(View.GONE);
        } else {
            cell.teachOptionLayout.setVisibility(View.GONE);
            cell.managerOptionLayout.setVisibility(View.VISIBLE);
            if (SubjectModelConfig.isSpecialSubject()) {
                cell.dispenseLayout.setVisibility(View.GONE);
                cell.buyRootLayout.setVisibility(View.GONE);
                cell.moreLayout.setVisibility(View.VISIBLE);
            }
        }


        // Users already in a class open the class assignment dialog. Others get a selection toggle
        // through onItemSelected, which only has an effect in batch mode.
        if (user.getGroupsSize() > 0) {
            cell.classRow.setOnClickListener(v -> onClassAssignClick(user, v));
        } else {
            cell.classRow.setOnClickListener(v -> onSubjectItemClick(position, user, v));
        }
    }

    /**
     * Class-row tap for users without a group; onItemSelected gives it the same tick behaviour as
     * tapping the row.
     */
    private void onSubjectItemClick(int position, SUser user, View v) {
        ClickTracker.onClick(v);
        onItemSelected(position, user);
    }

    /**
     * Releases the adapter and the class-assign helper after the base release and sets both to
     * null.
     */
    @Override
    public void release2() {
        super.release2();
        if (listAdapter != null) {
            listAdapter.release();
            listAdapter = null;
        }

        if (userEditDialog != null) {
            userEditDialog.release();
            userEditDialog = null;
        }
    }

    /**
     * One ticked row. position is the adapter index at the time of selection; results are written
     * back into user itself, so a reload that moves rows does not redirect them.
     */
    public static class SelectedUser {
        public int position;
        public SUser user;

        /**
         * position is the adapter index when the row was ticked; the user reference is what later
         * actions read and update.
         */
        public SelectedUser(int position, SUser user) {
            this.position = position;
            this.user = user;
        }
    }

    /**
     * Changes selectability only for views whose tag is a Cell; any other view is left alone.
     */
    @Override
    public void setCellVisible(View convertView, boolean shouldShow) {
        Object tag = convertView.getTag();
        if (tag instanceof Cell) {
            ((Cell) tag).setSelectable(shouldShow);
        }
    }

    /**
     * Reloads the list every time the page stops, so changes made on other screens show up when
     * the user returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        listAdapter.refresh();
    }

    /**
     * Clears the ticks and redraws before searching, so users ticked among the old results are not
     * carried into the new ones.
     */
    @Override
    public void onSearch(String search) {
        selectedUsers.clear();
        listAdapter.notifyDataSetChanged();
        super.onSearch(search);
        searchActive = true;
    }
}
