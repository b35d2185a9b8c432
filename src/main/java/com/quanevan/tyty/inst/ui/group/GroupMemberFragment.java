/*
 * Runs a group's member screen for a host activity. It finds its views through the activity,
 * builds the member grid, and wires the buttons that switch between the student and teacher lists,
 * search, add members, edit, delete or leave the group, and set account validity. The host calls
 * onFinish2, which runs initHeaderButtons, initMemberList and initListeners in that order, because
 * the listeners need the buttons and layouts the first two look up. The tag on btnCommit records
 * which list is active, while mSetValidDateSteop carries the validity flow across button clicks,
 * dialog results and grid selection events.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.SUserTimeArgu;
import com.quanevan.service.user.model.eTimeType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.model.eValidityType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.quanevan.tyty.inst.ui.group.addUser.AddStudentsActivity;
import com.quanevan.tyty.inst.ui.group.addUser.AddUsersActivity;
import com.quanevan.tyty.inst.ui.manage.AddStaffToInstActivity;
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityInfo;
import com.quanevan.tyty.qpinst.ui.group.addUser.AddStudentsPortActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import ui.validity.ValidityDialog;
import ui.validity.ValidityListener;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberFragment implements GroupCourseCallback {

    private BaseActivity activity;
    private GroupLeftFragment viewHolder;

    /**
     * Created in initMemberList and set to null in onRefresh, so any call on it before the first
     * or after the second hits null.
     */
    private GroupMemberGrid m;

    private Button btnCommit, setValidDate;
    private PullToRefreshGridView gridView;
    /**
     * Current step of the validity flow. It starts at begin, and both onStart and the default
     * branch of advanceSetValidDate set it back to begin.
     */
    private eSetValidDateStep mSetValidDateSteop = eSetValidDateStep.begin;
    private Boolean isHeader = false;
    private AutoLinearLayout group_manage_outClass1_layout;
    private SGroupInfo groupInfo;
    /**
     * Both labels are read once, when the object is built. The tag on btnCommit is compared with
     * them by equals, so the two strings must differ for the teacher list to be told apart from
     * the student list.
     */
    private String btnTag[] = {SkinUtils.getString(R.string.description_xygl), SkinUtils.getString(R.string.description_lsgl)};
    private GroupManager groupManager;

    public GroupMemberFragment(BaseActivity activity, GroupLeftFragment viewHolder, SGroupInfo groupInfo) {
        this.activity = activity;
        this.viewHolder = viewHolder;

        this.groupInfo = groupInfo;
        if (AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher) {
            isHeader = true;
        }

        // groupManager backs the delete, exit and snapshot actions, and onRefresh releases it.
        groupManager = GroupManager.create(activity, SkinUtils.getString(R.string.description_b_ji_ban), groupInfo);
    }

    private void openAddStudentsActivity() {
        // VersionSwitch picks which of the two add-students activities to open. The group id
        // travels as the "groupId" extra, and onAddStudentsResult receives the result.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(AddStudentsActivity.class, AddStudentsPortActivity.class));
        intent.putExtra("groupId", groupInfo.id);
        activity.startActivityWithCallback(intent, this::onAddStudentsResult);
    }

    /**
     * Routes by btnCommit's tag: the student tag opens the add-students screen, the teacher tag
     * opens openAddUsers, and any other tag does nothing.
     */
    private void addMember() {
        if (isAddUser()) {
            openAddStudentsActivity();
        } else if (isRemoveUser()) {
            openAddUsers();
        }
    }

    /**
     * Looked up in initHeaderButtons or initMemberList, then used by initListeners.
     */
    private AutoLinearLayout outClassLayout;
    private Button allBtn, managerBtn;
    private ColorFiltButton searchBtn;

    /**
     * Takes the two list buttons from the view holder and registers a receiver for code 161 that
     * calls m.refreshGrid(); m only exists after initMemberList. Managers get visible edit and
     * delete containers and default-styled buttons. Other users lose both list buttons, the edit
     * container, the delete container and the class serial view.
     */
    private void initHeaderButtons() {
        allBtn = viewHolder.actionButton1;
        managerBtn = viewHolder.actionButton2;
        Callback resultReceiver = new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                m.refreshGrid();
            }
        };
        // The same code 161 is the result openAddUsers treats as a change.
        activity.registerCallback(161, resultReceiver);
        if (canManageGroup()) {// 需要判断当前登录用户是否对该班级具有管理权限
            outClassLayout = viewHolder.editContainer;
            outClassLayout.setVisibility(View.VISIBLE);
            group_manage_outClass1_layout = viewHolder.deleteContainer;
            group_manage_outClass1_layout.setVisibility(View.VISIBLE);
            allBtn.setText(SkinUtils.getString(R.string.button_xygl));
            managerBtn.setText(SkinUtils.getString(R.string.button_lsgl));
            SkinUtils.setViewBackground(allBtn, R.drawable.btn_default);
            SkinUtils.setViewBackground(managerBtn, R.drawable.btn_default);
        } else {
            outClassLayout = viewHolder.editContainer;
            group_manage_outClass1_layout = viewHolder.deleteContainer;
            allBtn.setVisibility(View.GONE);
            managerBtn.setVisibility(View.GONE);
            outClassLayout.setVisibility(View.GONE);

            SkinUtils.setViewBackground(group_manage_outClass1_layout, R.drawable.btn_default);
            group_manage_outClass1_layout.setVisibility(View.GONE);

            viewHolder.classSnView.setVisibility(View.GONE);
        }
    }

    private void initListeners() {
        // Every touch event, not only a tap, resets the validity flow through onStart. Returning
        // false leaves the event unconsumed, so the click listener below still runs.
        allBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onStart();
                return false;
            }
        });

        managerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onStart();
                return false;
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                doSearch();
            }
        });
        // Switches to the student list: query type groupMember, the add-student label and the
        // student tag. The validity button shows only for admin, teacher admin or school admin
        // users whose institution has isTytyPayment false, the same rule initMemberList uses.
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                m.setQueryType(eGroupQueryType.groupMember);
                if (canManageGroup()) {
                    btnCommit.setVisibility(View.VISIBLE);
                }
                SkinUtils.setViewBackground(allBtn, R.drawable.btn_focused);
                SkinUtils.setViewBackground(managerBtn, R.drawable.btn_default);
                btnCommit.setText(SkinUtils.getString(R.string.button_tjxy));
                setTag1();
                btnCommit.setVisibility(View.VISIBLE);
                setValidDate.setVisibility((AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherAdmin() || AppBootstrap.userSession.isSchoolAdmin())
                        && !AppBootstrap.userSession.institution.isTytyPayment ? View.VISIBLE : View.GONE);
            }
        });
        // Switches to the teacher list: query type adminAndTeacher and the teacher tag and label.
        // btnCommit shows only for users who can manage the group, and the validity button is
        // always hidden here.
        managerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                m.setQueryType(eGroupQueryType.adminAndTeacher);
                if (canManageGroup()) {
                    btnCommit.setVisibility(View.VISIBLE);
                } else {
                    btnCommit.setVisibility(View.GONE);
                }
                SkinUtils.setViewBackground(allBtn, R.drawable.btn_default);
                SkinUtils.setViewBackground(managerBtn, R.drawable.btn_focused);
                setTag2();
                btnCommit.setText(SkinUtils.getString(R.string.button_tjls));
                setValidDate.setVisibility(View.GONE);
            }
        });
        outClassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                new SelectClassHelper(activity).editGroup(groupInfo, new ValueCallback2<SGroupInfo>() {
                    @Override
                    public void onValue(SGroupInfo v) {
                        // Only a non-null result with a non-empty title replaces groupInfo, shows
                        // the new name and sets RESULT_CHANGED on the activity. Any other result
                        // leaves everything as it is.
                        if (v != null && !TextUtils.isEmpty(v.title)) {
                            groupInfo = v;
                            viewHolder.nameText.setText(v.title);
                            activity.setResult(GroupManager.RESULT_CHANGED);
                        }
                    }
                });
            }
        });

        group_manage_outClass1_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // 有管理权限时删除该班级，否则退出该班级
                if (canManageGroup()) {
                    deleteClass();
                } else {
                    quitClass();
                }
            }
        });


        setValidDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                advanceSetValidDate();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showMoreMenu(v);
            }
        });

        // The snapshot handler is attached only for managers. When the photo result reports ok,
        // the returned photo is shown in the snapshot view; otherwise nothing changes.
        if (canManageGroup()) {
            viewHolder.snapshot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    groupManager.checkStoragePermission(new GroupManager.PhotoResultListener() {
                        @Override
                        public void onPhotoReady(boolean ok, String photo) {
                            if (ok) {
                                AppBootstrap.contentObserver.showImage(photo, viewHolder.snapshot);
                            }
                        }
                    });
                }
            });
            viewHolder.setPermissionVisible(true);
        } else {
            viewHolder.setPermissionVisible(false);
        }
    }

    /**
     * Restores the validity button's first label, sets the flow back to begin and calls
     * m.clearSelection(). The grid mode is set back to normal only when clearSelection is true.
     */
    private void clearValidDateStep(boolean clearSelection) {
        setValidDate.setText(SkinUtils.getString(R.string.button_xgyxq));
        mSetValidDateSteop = eSetValidDateStep.begin;
        m.clearSelection();

        if (clearSelection) {
            m.setGridMode(eGridMode.normal, false);
        }
    }

    /**
     * Each click moves the flow one step. At begin it switches the grid to add mode, relabels the
     * button and shows a toast asking the user to pick users. At confirm with at least one user
     * selected it opens the dialog and relabels the button; with none it only shows a toast and
     * stays at confirm. At finish it moves to quite and calls m.clearGrid(). Quite, or any other
     * step, falls to the default branch, which resets to begin in normal mode.
     */
    private void advanceSetValidDate() {
        switch (mSetValidDateSteop) {
            case begin:
                setValidDate.setText(SkinUtils.getString(R.string.button_szyxq));
                mSetValidDateSteop = eSetValidDateStep.confirm;
                m.setGridMode(eGridMode.add, false);
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_user_set_validity), Toast.LENGTH_LONG).show();
                break;
            case confirm:
                if (m.getSelectedUsers().size() > 0) {
                    showValidDateDialog();
                    setValidDate.setText(SkinUtils.getString(R.string.button_jsxg));
                } else {
                    ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_select_student_first), Toast.LENGTH_LONG).show();
                }
                break;
            // Finish is set by the dialog's success and cancel handlers, which call this method at
            // once. After them the flow sits at quite until the next click resets it.
            case finish:
                mSetValidDateSteop = eSetValidDateStep.quite;
                m.clearGrid();
                break;
            default:
                clearValidDateStep(true);
                break;
        }
    }

    private void showValidDateDialog() {
        final ValidityDialog dialog = new ValidityDialog(activity);
        // With exactly one selected user the dialog is set up from that user; with several it uses
        // showForSelf.
        if (m.getSelectedUsers().size() == 1) {
            dialog.showForValidUser(m.getSelectedUsers().get(0), false);
        } else {
            dialog.showForSelf(false);
        }
        dialog.setListener(new ValidityListener() {
            @Override
            public void onChoice(eChoice choice, eGroupRole role, eValidityType mode, String value) {
                List<String> users = new ArrayList<>();
                for (SUser user : m.getSelectedUsers()) {
                    users.add(user.userId);
                }
                final SUserTimeArgu argu = new SUserTimeArgu(users);
                // With one user, mode and value become a ValidityInfo together with that user's
                // isvalidate flag. An active_day type sends a duration type and length, and any
                // other type sends an end date. With several users, value goes out unchanged as
                // the end date.
                if (users.size() == 1) {
                    SUser user = m.getSelectedUsers().get(0);
                    ValidityInfo info = new ValidityInfo(mode, value, user.isvalidate);
                    if (info.timeType == eTimeType.active_day) {
                        argu.setActiveDay(info.durType, info.duration);
                    } else {
                        argu.setEndDate(info.endDate);
                    }
                } else {
                    argu.setEndDate(value);
                }

                ServiceRegistry.meetingService.updateUserValidity(argu, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse response, Exception ex) {
                        boolean ok = ErrorHandler.handleErrorAndShow(activity, response, ex, SkinUtils.getString(R.string.message_tst_set_validity_date), true);
                        // On success the request's endDate, timeDurType and duration are copied
                        // onto each selected user while the selection is still in place, and only
                        // then is m.clearSelection() called. The flow then goes finish, then
                        // quite. On failure the step stays at confirm and the set label returns,
                        // so the same selection can be sent again.
                        if (ok) {
                            mSetValidDateSteop = eSetValidDateStep.finish;
                            for (SUser user : m.getSelectedUsers()) {
                                user.endDate = argu.endDate;
                                user.timeDurType = argu.timeDurType;
                                user.duration = argu.duration;
                            }
                            m.clearSelection();
                            advanceSetValidDate();
                        } else {
                            setValidDate.setText(SkinUtils.getString(R.string.button_szyxq));
                        }
                    }
                });
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // if already selected something, but cancel, view as finish step.
                mSetValidDateSteop = eSetValidDateStep.finish;
                m.clearSelection();
                advanceSetValidDate();
            }
        });

        dialog.show();
    }

    /**
     * Inflates the header stub, looks up the search, validity and commit buttons, creates m with
     * four grid columns, and calls m.refreshGrid(). It must run before initListeners, which uses
     * the buttons found here.
     */
    public void initMemberList() {
        ViewStub header = (ViewStub) findView(R.id.group_memeber_header_stub);
        header.setLayoutResource(R.layout.subview_header_right_group_manage);
        header.inflate();
        ((TextView) findView(R.id.subview_group_manage_header_title)).setText(SkinUtils.getString(R.string.button_bjcy));

        searchBtn = (ColorFiltButton) findView(R.id.select_user_search_btn);
        SkinUtils.setText(searchBtn,R.string.button_s_suo);
        searchBtn.setVisibility(View.VISIBLE);

        gridView = (PullToRefreshGridView) findView(R.id.group_member_grid);
        AutoRelativeLayout containerLayout = (AutoRelativeLayout) findView(R.id.pulltorefresh_container);

        setValidDate = (Button) findView(R.id.group_member_set_validate);
        SkinUtils.setViewBackground(setValidDate, R.drawable.btn_default);
        setValidDate.setText(SkinUtils.getString(R.string.button_xgyxq));

        btnCommit = (Button) findView(R.id.select_user_confirm_btn);
        // The student tag is set here, before the menu can open, so isAddUser and isRemoveUser
        // have a tag to compare.
        setTag1();
        SkinUtils.setViewBackground(btnCommit, R.drawable.btn_default);
        btnCommit.setText(SkinUtils.getString(R.string.button_tjxy));
        if (!canManageGroup()) {
            btnCommit.setVisibility(View.GONE);
        }

        boolean isSetDateVisible = AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacherAdmin() || AppBootstrap.userSession.isSchoolAdmin();
        isSetDateVisible = isSetDateVisible && !AppBootstrap.userSession.institution.isTytyPayment;

        setValidDate.setVisibility(isSetDateVisible ? View.VISIBLE : View.GONE);

        // The bottom bar is hidden only when both buttons are gone. For example, a user who is not
        // a group admin and holds none of the three admin roles sees neither button, so the bar
        // goes away.
        if (setValidDate.getVisibility() == View.GONE
                && btnCommit.getVisibility() == View.GONE) {
            findView(R.id.group_member_bottom_bar).setVisibility(View.GONE);
        }

        gridView = (PullToRefreshGridView) findView(R.id.group_member_grid);
        gridView.getRefreshableView().setNumColumns(4);
        ViewStyleHelper.applyTypefaceRecursive(activity, gridView);
        // Managers start on the groupMember query and everyone else on all; groupInfo.isClass() is
        // passed as the last argument.
        m = new GroupMemberGrid(activity, gridView, groupInfo, canManageGroup() ? eGroupQueryType.groupMember : eGroupQueryType.all, groupInfo.isClass());
        m.excludeTeachers = true;
        m.setSelectionListener(new OnChoiceListener() {
            @Override
            public void onClick(boolean isSelect) {
                // Deselecting a user after an update (step finish or quite) moves the flow back to
                // confirm in add mode with the set label. A new selection can then be sent without
                // starting again from begin. Selecting does nothing here.
                if (!isSelect) {
                    if (mSetValidDateSteop == eSetValidDateStep.finish
                            || mSetValidDateSteop == eSetValidDateStep.quite) {
                        setValidDate.setText(SkinUtils.getString(R.string.button_szyxq));
                        mSetValidDateSteop = eSetValidDateStep.confirm;
                        m.setGridMode(eGridMode.add, false);
                    }
                }
            }
        });
        m.refreshGrid();
    }

    /**
     * Sets the result code on the host activity and finishes it; deleteClass and quitClass use it.
     */
    public void finishWithResult(int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    /**
     * Opens the teacher picker for this group, passing the group type as text. Only result code
     * 161 refreshes the grid, matching the code the receiver in initHeaderButtons listens for.
     */
    public void openAddUsers() {
        AddUsersActivity.start(activity, groupInfo.id, SkinUtils.getString(R.string.title_xzls), groupInfo.groupType.toString(), new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == 161) {
                    m.refreshGrid();
                }
            }
        });
    }

    /**
     * Builds a two-item sheet anchored on the clicked view. The first item, labelled by the
     * current tag, goes through addMember. The second opens the institution add screen for
     * teachers or for students, chosen by the same tag.
     */
    public void showMoreMenu(View anchor) {
        SheetMenuDialog.Builder builder = new SheetMenuDialog.Builder();
        builder.setActivityAndAnchor(activity, anchor);
        builder.addItem(SkinUtils.getString(isRemoveUser() ? R.string.button_tgllls : R.string.button_tgllxy), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        addMember();
                    }
                }
        );
        builder.addItem(SkinUtils.getString(R.string.button_tgsjh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (isRemoveUser()) { // 加老师
                    AddStaffToInstActivity.Companion.launchGroupAdd(activity, groupInfo);
                } else { // 加学生
                    AddStudentToInstActivity.Companion.startForGroup(activity, groupInfo);
                }
            }
        });
        builder.buildAndRefresh();
    }
    private boolean searchFlag;
    private String keyword = null;
    /**
     * Toggles search. With a keyword active, it passes null to m.setKeyword and restores the
     * search label. Otherwise it opens an input dialog whose confirmed value becomes the keyword
     * and turns the button into a cancel button. applyColorFilter follows each label change.
     */
    public void doSearch() {
        if(searchFlag) {
            keyword = null;
            searchFlag = false;
            SkinUtils.setText(searchBtn,R.string.button_s_suo);
            m.setKeyword(keyword);
            searchBtn.applyColorFilter();

        }else{
            new InputDialog(activity, SkinUtils.getString(R.string.button_s_suo),"",SkinUtils.getString(R.string.description_qsryhnchsj) ,new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    keyword = value;
                    searchFlag = true;
                    m.setKeyword(keyword);
                    SkinUtils.setText(searchBtn,R.string.button_q_xiao);
                    searchBtn.applyColorFilter();
                }
            }).show();
        }
    }



    @Override
    public void onStart() {
        clearValidDateStep(true);
    }

    @Override
    public int getCount() {
        return R.layout.fragment_group_member;
    }

    @Override
    public void onFinish2() {
        initHeaderButtons();
        initMemberList();// 初始化成员列表
        initListeners();

    }

    @Override
    public void onRefresh() {
        if (groupManager != null) {
            groupManager.release();
        }
        activity = null;
        viewHolder = null;
        m = null;
    }

    /**
     * Reached only from the delete container's click when canManageGroup is true.
     */
    private void deleteClass() {// 删除选中的班级
        groupManager.showDeleteConfirmDialog(SkinUtils.getString(R.string.message_alt_group_info_delete_class), new GroupManager.FinishListener() {
            // The page closes with RESULT_DELETED only when ok holds.
            @Override
            public void onFinish(boolean ok) {
                if (ok) {
                    finishWithResult(GroupManager.RESULT_DELETED);
                }
            }
        });
    }

    /**
     * getTag() is called without a null check, so the tag set in initMemberList must already be in
     * place.
     */
    private boolean isAddUser() {
        return btnCommit.getTag().equals(btnTag[0]);
    }

    private boolean isRemoveUser() {
        return btnCommit.getTag().equals(btnTag[1]);
    }

    /**
     * True when the signed-in user is an admin of this group or holds the admin, school admin or
     * teacher admin role. It is checked again on each call, so a groupInfo replaced by an edit is
     * used.
     */
    private boolean canManageGroup() {
        return groupInfo.amIAdmin() || AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isSchoolAdmin() || AppBootstrap.userSession.isTeacherAdmin();
    }

    /**
     * Only RESULT_OK refreshes; any other code, including a cancel, leaves the grid as is.
     */
    private void onAddStudentsResult(int resultCode, Intent date) {
        if (resultCode == Activity.RESULT_OK) {
            m.refreshGrid();
        }
    }

    /**
     * Reached for users who cannot manage the group; quitClassReason from the app runtime is
     * passed to the exit dialog.
     */
    private void quitClass() {  // 退出选中的班级
        groupManager.showExitGroupDialog(new GroupManager.FinishListener() {
            @Override
            public void onFinish(boolean ok) {
                // As with delete, the page closes with RESULT_DELETED only when ok holds.
                if (ok) {
                    finishWithResult(GroupManager.RESULT_DELETED);
                }
            }
        }, AppBootstrap.appRuntime.quitClassReason);
    }

    private void setTag1() {
        btnCommit.setTag(btnTag[0]);
    }

    private void setTag2() {
        btnCommit.setTag(btnTag[1]);
    }

    /**
     * Searches the whole activity's view hierarchy, so it needs activity to be non-null, which
     * holds only until onRefresh.
     */
    public View findView(int id) {
        return activity.findViewById(id);
    }
}
