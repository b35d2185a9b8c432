/*
 * Shows the users of one group in a list with pinned section headers. The first section holds
 * users fetched with the adminAndTeacher query and the second holds users fetched with the
 * groupMember query. reloadData sends both requests in parallel and joins them with a TaskWaiter.
 * When both finish, onRefreshFinished rebuilds the shared items list in place and notifies the
 * adapter. Row actions and bottom sheets lead to selection screens, removals through
 * GroupMemberRemover and additions through GroupMemberAdder. Most of these end by reloading the
 * users, or by re-fetching the group info, which reloads the users and posts the group on the
 * event bus.
 */
package com.quanevan.tyty.qpinst.ui.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taskitem.TaskItem;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.eGroupQueryType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eTokenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.ClassSnDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSPopupContainerPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.LSSheetMenuPort;
import com.quanevan.tyty.commonqp.customview.popupmenuview.SheetMenuPopupHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.group.GroupManagerHelper;
import com.quanevan.tyty.inst.ui.group.GroupMemberRemover;
import com.quanevan.tyty.inst.ui.group.list.Requseter.ExchangeGroupRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.list.selectGroup.ExchangeForGroup;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupChange;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupChangeQP;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;
import com.quanevan.tyty.qpinst.activity.UserCenterPortActivity;
import com.quanevan.tyty.qpinst.ui.group.adaptor.ClassUserAdapter;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;
import com.quanevan.tyty.qpinst.ui.organizationSchema.UserInfoActivity_V;
import com.quanevan.tyty.qpinst.ui.select.user.SelectUserParameterQP;
import com.quanevan.tyty.qpinst.ui.user.SelectUserInGroupActivityPort;
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import app.share.ShareUtils;

import app.search2.SearchBarHelper;
import app.search2.SearchListener;

import ui.subview.LayoutSubview;

import app.group.GroupMemberAdder;

import app.util.TaskWaiter;
import app.util.ToastUtils;

import app.publish.UserActionListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import tracking.ClickTracker;

public class ClassUserListSubview extends LayoutSubview implements SearchListener, UserActionListener {
    /**
     * Created in onRootViewReady. moveUsers and onRemoveConfirmed use it, and onDeleteResult reads
     * its last delete result and deleted names after a removal.
     */
    GroupMemberRemover groupManager;
    /**
     * Its id is sent with every request here. onGroupInfoLoaded replaces it with the first group
     * the server returns.
     */
    protected SGroupInfo groupInfo;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ClassUserAdapter adapter;
    /**
     * Filled only by the two loaders, which clear and refill these lists on success. The same list
     * objects are also handed to the member selector in selectMembersForDelegate.
     */
    List<SUser> teacherList = new ArrayList<>();
    List<SUser> studentList = new ArrayList<>();
    /**
     * The adapter is built on this exact list object, so it must be rebuilt in place and never
     * reassigned. Otherwise notifyDataSetChanged would show stale rows.
     */
    List<TaskItem> items = new ArrayList<>();
    /**
     * Both headers are built while the lists are still empty, so their count starts at 0. They are
     * reused on every rebuild, with the count refreshed through setProgress.
     */
    TaskItem teacherHeader = new TaskItem(1, teacherList.size(),1);
    TaskItem studentHeader = new TaskItem(2, studentList.size(),1);
    private PinnedHeaderItemDecoration headerDecoration;
    /**
     * Null or empty means the unfiltered layout. The value is sent to both user requests, so
     * filtering happens on the server.
     */
    protected String keyword;
    /**
     * Scratch lists for a single-user edit or delete. They are cleared at the start of each such
     * action.
     */
    private List<SUser> selectedStudents = new ArrayList<>();
    private List<SUser> selectedTeachers = new ArrayList<>();
    /**
     * Lives in the list footer and is shown or hidden by updateUserCount.
     */
    private TextView departmentCountView;

    public ClassUserListSubview(BaseActivity context, SGroupInfo groupInfo) {
        super(context, R.layout.class_user_list_subview);
        this.groupInfo = groupInfo;

    }


    /**
     * Views, adapter, footer and groupManager are all set up before reloadData runs last. Its
     * callbacks touch refreshLayout, adapter and departmentCountView, and removals need
     * groupManager.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        setupSearchBar();
        recyclerView = (RecyclerView) findView(R.id.list);
        refreshLayout = (SmartRefreshLayout) findView(R.id.refresh_layout);
        // Only pull-to-refresh is enabled. Both requests already ask for up to 999 users from
        // offset 0, so there is no further page to load.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);


        adapter = new ClassUserAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext2()));
        // 添加 header
        headerDecoration = new PinnedHeaderItemDecoration.Builder(1).create();
        recyclerView.addItemDecoration(headerDecoration);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's own adapter parameter shadows the field, so the outer field is
                // named explicitly. Its data is the same items list.
                TaskItem item = ClassUserListSubview.this.adapter.getData().get(position);
                if (view.getId() == R.id.add_btn) {
                    // The negation of the row's selected flag picks the sheet entry. A selected
                    // row gives false, which maps to ADD_MANAGE_USER_FROM_ORGANIZATION and later
                    // to selectOrganizationUsers(false).
                    boolean isMember = !item.getData().isSelected();
                    showInviteSheet(isMember);
                }else if (view.getId() == R.id.content_layout){
                    SUser user = item.getUser();
                    // The guard must pass before any profile screen opens; if it fails, the click
                    // does nothing.
                    if(!OfficialVersionGuard.enforceOfficialAndEnabled(getContext2())) {
                        return;
                    }
                    // Tapping the signed-in user opens their own settings. Other members open the
                    // info action only when the session allows it, and every other user opens
                    // UserInfoActivity_V.
                    if (AppBootstrap.userSession.isCurrentUser(user)) {
                        UserCenterPortActivity.start(getContext2(), UserCenterPortActivity.eOpenTag.infoSetting);
                    }else {
                        if (user.isMember() && AppBootstrap.userSession.canShowMemberInfo()) {
                            ShowUserInfoAction.of(getContext2(), user).open();
                        } else {
                            UserInfoActivity_V.start(getContext2(), user);
                        }
                    }
                }
            }
        });


        // Inflated without a parent. The count view inside it starts hidden or shown depending on
        // the first updateUserCount call.
        View footerView = getLayoutInflater2().inflate(R.layout.listview_footer_organization_schema,null);
        departmentCountView = footerView.findViewById(R.id.department_count);
        adapter.addFooterView(footerView);

        groupManager = new GroupMemberRemover(activity, groupInfo, this);

        reloadData();
    }




    /**
     * Does nothing when there is no profile. Profiles with token type username2 get a
     * no-permission toast instead of the dialog. Sharing is skipped when the dialog hands back
     * empty text.
     */
    public void showInviteCode() {
        MyProfile profile = AppBootstrap.userSession.profile;
        if (profile != null) {
            if(profile.tokenType != eTokenType.username2){
                ClassSnDialog createClassDialog = new ClassSnDialog(getContext2(),groupInfo);
                createClassDialog.setListener(new ClassSnDialog.ClassSnListener() {
                    @Override
                    public void onShare(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            ShareUtils.shareGroupInvite(getContext2(), groupInfo, text);
                        }
                    }

                    @Override
                    public void onCopy() {
                        showLongToast(SkinUtils.getString(R.string.message_tst_copy_success));
                    }

                    @Override
                    public void onRefresh() {
                        showLongToast(SkinUtils.getString(R.string.message_tst_class_request_code_reset_success));
                    }
                });
                createClassDialog.show();
            }else {
                showLongToast(SkinUtils.getString(R.string.message_tst_visitors_without_permission));
            }

        }
    }

    /**
     * The two batch entries are always offered, and the group-delete entry is added only when the
     * host activity allows it. The cast means this subview must be hosted by
     * GroupManageActivity_V.
     */
    public void showBatchActionSheet() {
        if(!OfficialVersionGuard.enforceOfficialOnReview(getContext2())) {
            return;
        }
        List<CommonBottomSheetDialogFragment.ItemData> list = new ArrayList<>(5);
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_plhz), CommonBottomSheetDialogFragment.eItemActionType.BATCH_TRANSFER_USER));
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_plsc), CommonBottomSheetDialogFragment.eItemActionType.BATCH_DELETE_USER));
        if( ((GroupManageActivity_V)getContext2()).canDeleteGroup()) {
            list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_jsxz), CommonBottomSheetDialogFragment.eItemActionType.DELETE_GROUP));
        }

        showActionSheet(list);
    }

    /**
     * Clearing the keyword switches the next rebuild back to the unfiltered layout, which shows
     * both headers.
     */
    @Override
    public void onCleared() {
        keyword = null;
        reloadData();
    }

    /**
     * Wraps the one user in a list. Members go to the exchange chooser and everyone else goes to
     * the transfer chooser.
     */
    @Override
    public void onUserEdit(SUser user) {
        selectedTeachers.clear();
        selectedStudents.clear();

        if(user.isMember()) {
            selectedTeachers.add( user );
            chooseGroupForExchange(selectedTeachers);
        } else {
            selectedStudents.add( user );
            chooseGroupForTransfer(selectedStudents);
        }
    }

    /**
     * Removing someone else goes straight to moveUsers with multiple false. Removing the signed-in
     * user asks for confirmation first. The quitClassReason value is passed on in the mainGroupId
     * position.
     */
    @Override
    public void onUserDelete(SUser user) {
        selectedTeachers.clear();
        selectedStudents.clear();
        if(user.isMember()) {
            selectedTeachers.add( user );
        } else {
            selectedStudents.add(user);
        }
        String groupId = groupInfo.id;
        String defaultRole = AppBootstrap.appRuntime.quitClassReason;

        if (!AppBootstrap.userSession.isCurrentUser(user)) {
            List<SUser> users = new ArrayList<>();
            users.addAll(selectedStudents);
            users.addAll(selectedTeachers);
            moveUsers(false, defaultRole, users);
        } else {
            confirmRemoveUser(groupId, user, defaultRole);
        }
    }

    /**
     * Stores the keyword and reloads; the server applies the filter to both lists.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        reloadData();
    }

    /**
     * Builds a two-entry popup whose entries lead to onUserEdit and onUserDelete. The anchor width
     * is 220 when the language is ch and 260 otherwise.
     */
    @Override
    public void onUserOptionsClick(View buttons, SUser user) {
        SheetMenuPopupHelper.SheetMenuPopupBuilder builder = new SheetMenuPopupHelper.SheetMenuPopupBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_h_ban), v -> {
            onBanClick(user, v);
        });
        builder.addItem(SkinUtils.getString(R.string.button_s_chu), v -> {
            onExitClick(user, v);
        });
        builder.setStyle(LSSheetMenuPort.Style.itemStyle);
        builder.setAnchorWidth((AppBootstrap.kidsSetting.language == eLan.ch ? 220  : 260 ));
        builder.setGravity(LSSheetMenuPort.PopwindowGravity.Right);
        builder.setActivityAndAnchor(getContext2(), buttons);
        builder.showWithListener(LSPopupContainerPort.eDirection.eBottomRight);
    }

    /**
     * The same string is passed for both text arguments, and this subview receives the search and
     * clear callbacks.
     */
    private void setupSearchBar() {
        View layout = findView(R.id.search_bar_layout);
        SearchBarHelper helper = new SearchBarHelper();
        helper.bindSearchBar(layout, SkinUtils.getString(R.string.description_qsryhnchsj),SkinUtils.getString(R.string.description_qsryhnchsj), this);
    }

    /**
     * Offers the invite-code entry and one add-from-organization entry. The add entry's action
     * type depends on isMember.
     */
    private void showInviteSheet(boolean isMember) {
        if (!OfficialVersionGuard.enforceOfficialOnPlay(getContext2())) {
            return;
        }
        List<CommonBottomSheetDialogFragment.ItemData> list = new ArrayList<>(2);
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_fsxzyqm), CommonBottomSheetDialogFragment.eItemActionType.GROUP_INVITE_CODE));
        list.add(new CommonBottomSheetDialogFragment.ItemData(SkinUtils.getString(R.string.button_czzjgtj), isMember ? CommonBottomSheetDialogFragment.eItemActionType.ADD_MEMBER_USER_FROM_ORGANIZATION : CommonBottomSheetDialogFragment.eItemActionType.ADD_MANAGE_USER_FROM_ORGANIZATION));
        showActionSheet(list);
    }

    /**
     * The single action listener for every sheet built by showActionSheet. Both batch entries
     * first open the member selector and only continue if a selection comes back. The last case
     * needs no break.
     */
    private void handleSheetAction(CommonBottomSheetDialogFragment.eItemActionType type) {
        switch (type) {
            case GROUP_INVITE_CODE:
                showInviteCode();
                break;
            case ADD_MANAGE_USER_FROM_ORGANIZATION:
                selectOrganizationUsers(false);
                break;
            case ADD_MEMBER_USER_FROM_ORGANIZATION:
                selectOrganizationUsers(true);
                break;
            case BATCH_TRANSFER_USER:
                selectMembersForDelegate(new ValueCallback2<UserGroupList>() {
                    @Override
                    public void onValue(UserGroupList selectClass) {
                        onBatchTransferSelected(selectClass);
                    }
                });

                break;
            case BATCH_DELETE_USER:
                selectMembersForDelegate(new ValueCallback2<UserGroupList>() {
                    @Override
                    public void onValue(UserGroupList selectUserList) {
                        onBatchDeleteSelected(selectUserList);
                    }
                });
                break;
            case DELETE_GROUP:
                ((GroupManageActivity_V)getContext2()).onDeleteClicked();
        }
    }

    /**
     * The title depends on isMember. exitPortraitConfig is 1 for a portrait app and 2 otherwise.
     * queryType is set only when the subject config has no organization schema, using groupMember
     * for members and noSaleAndStudent otherwise.
     */
    private void selectOrganizationUsers(boolean isMember) {
        if(null == groupInfo) { return; }
        OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
        config.title  = SkinUtils.getString(isMember ? R.string.button_tjcy : R.string.button_tjls);
        config.selectType = OrganizationSchemaSelectConfig.eSelectType.all;
        config.exitPortraitConfig = AppBootstrap.isPortraitApp() ? 1 : 2;
        if( !AppBootstrap.subjectModelConfig.hasOrganizationSchema() ) {
            config.queryType = isMember ? eQueryType.groupMember : eQueryType.noSaleAndStudent;
        }
        SelectOrganizationSchemaActivity_V.start(activity, config, (resultCode, intent) -> onOrganizationSelected(isMember, resultCode, intent) );
    }

    /**
     * Reuses a sheet already registered under this tag and just swaps its items. A new sheet gets
     * handleSheetAction as its listener. show is skipped while the fragment is already added, so
     * the same fragment is never added twice.
     */
    private void showActionSheet(List<CommonBottomSheetDialogFragment.ItemData> list) {
        String mTag = CommonBottomSheetDialogFragment.class.getName();
        CommonBottomSheetDialogFragment mDialogFragment = (CommonBottomSheetDialogFragment) getContext2().getSupportFragmentManager().findFragmentByTag(mTag);
        if (mDialogFragment == null) {
            mDialogFragment = new CommonBottomSheetDialogFragment(getContext2(), list);
            mDialogFragment.setActionListener(this::handleSheetAction);
        } else {
            mDialogFragment.setItems(list);
        }
        if (!mDialogFragment.isAdded()) {
            mDialogFragment.show(getContext2().getSupportFragmentManager(), CommonBottomSheetDialogFragment.class.getName());
        }
    }

    /**
     * The footer count appears only when both lists are non-empty. For example, 3 teachers and 20
     * students show 23, while 3 teachers and 0 students hide the footer.
     */
    @SuppressLint("DefaultLocale")
    private void updateUserCount() {
        int allSize = teacherList.size() + studentList.size();
        if (teacherList.size() > 0 && studentList.size() > 0) {
            departmentCountView.setVisibility(View.VISIBLE);
            departmentCountView.setText(String.format(SkinUtils.getString(R.string.title_department_user_count),allSize));
        }else {
            departmentCountView.setVisibility(View.GONE);
        }
    }
    /**
     * The keyword alone picks the layout; both builders overwrite items completely.
     */
    private void refreshUserItems() {
        if (TextUtils.isEmpty(keyword)) {
            buildItemsUnfiltered();
        } else {
            buildItemsFiltered();
        }
    }
    /**
     * Both headers are always added and unchecked, even when a section is empty. An empty student
     * section gets one type 3 placeholder row. For example, 2 teachers and 0 students give header,
     * 2 rows, header and placeholder, which is 5 items.
     */
    private void buildItemsUnfiltered() {
        items.clear();

        teacherHeader.setProgress(teacherList.size());
        teacherHeader.setChecked(false);

        items.add(teacherHeader);

        for (SUser user : teacherList) {
            items.add(new TaskItem(user, 2));
        }

        studentHeader.setProgress(studentList.size());
        studentHeader.setChecked(false);
        items.add(studentHeader);
        if (studentList.isEmpty()) {
            items.add(new TaskItem(3,SkinUtils.getString(R.string.nodata_message_header_no_member_yet)));
        } else {
            for (SUser user : studentList) {
                items.add(new TaskItem(user, 2));
            }
        }
    }
    /**
     * With no results in either list, a single type 3 no-result row replaces everything. Otherwise
     * only non-empty sections get their checked header and rows. For example, 0 teachers and 3
     * students give 4 items.
     */
    private void buildItemsFiltered() {
        items.clear();
        if (studentList.isEmpty() && teacherList.isEmpty()) {
            items.add(new TaskItem(3, SkinUtils.getString(R.string.message_no_result)));
        } else {
            teacherHeader.setProgress(teacherList.size());
            teacherHeader.setChecked(true);
            if (!teacherList.isEmpty()) {
                items.add(teacherHeader);
                for (SUser user : teacherList) {
                    items.add(new TaskItem(user, 2));
                }
            }

            studentHeader.setProgress(studentList.size());
            studentHeader.setChecked(true);
            if (!studentList.isEmpty()) {
                items.add(studentHeader);
                for (SUser user : studentList) {
                    items.add(new TaskItem(user, 2));
                }
            }
        }
    }


    /**
     * Hands the current lists to the selection screen. onGroupSelected passes the parsed choice to
     * the callback only on RESULT_OK.
     */
    private void selectMembersForDelegate(ValueCallback2<UserGroupList> callback) {
        SelectUserParameterQP qp = new SelectUserParameterQP(SelectUserParameterBase.eSelectorType.eAssignTaskDelegate, eGroupQueryType.all);
        qp.setUserList(teacherList, studentList);
        SelectUserInGroupActivityPort.start(getContext2(), getContext2().getString(R.string.title_tst_select_member),  groupInfo.id, null, qp, (resultCode, data) -> onGroupSelected(callback, resultCode, data));
    }
    /**
     * The parameter shadows the studentList field. A null or empty list only shows a toast. The
     * result handler reloads whatever the result code is.
     */
    private void chooseGroupForTransfer(List<SUser> studentList) {
        if( null == studentList || studentList.size() == 0 ) {
            showLongToastRes(R.string.message_tst_select_user_first);
            return;
        }
        Intent intent = new Intent(getContext2(), GroupListActivityNewPort.class);
        SelectClassConfig SelectClassConfig = new SelectClassConfig(false, false, true, null, false, false);
        SelectClassConfig.setmCanCreateClass(false);
        SelectClassConfig.setSelectGroupListenerCreator(SelectGroupChange.creatorFor(groupInfo, studentList ));
        intent.putExtra("kSelectClassConfig", SelectClassConfig);
        startActivityForResult(intent, (resultCode, data) -> onTransferResult(resultCode, data) );
    }
    /**
     * Like the transfer chooser, but it also sets a page requester built from the users and a
     * no-data message. It uses the exchange selection creator with the group id.
     */
    private void chooseGroupForExchange(List<SUser> list) {
        if( null == list || list.size() == 0 ) {
            showLongToastRes(R.string.message_tst_select_user_first);
            return;
        }
        Intent intent = new Intent(getContext2(), GroupListActivityNewPort.class);
        SelectClassConfig SelectClassConfig = new SelectClassConfig(false, false, true, null, false, false);
        SelectClassConfig.setNoDataMessage(SkinUtils.getString(R.string.description_classlistnotdata));
        SelectClassConfig.setPageDataRequesterCreator(ExchangeGroupRequester.forUsers(groupInfo, list ));
        SelectClassConfig.setSelectGroupListenerCreator(ExchangeForGroup.newCreator(groupInfo.id,list ));
        SelectClassConfig.setmCanCreateClass(false);
        intent.putExtra("kSelectClassConfig", SelectClassConfig);
        startActivityForResult(intent, (resultCode, data) -> onExchangeResult(resultCode, data) );
    }


    /**
     * Stops with a toast only when both lists are null or empty. Members are passed on as user IDs
     * and the others as user objects; the config is put into the intent before its setters run.
     */
    private void chooseGroupForMove(List<SUser> studentList, List<SUser> teacherList) {
        List<String> userIds = new ArrayList<>();
        if( ( null == studentList || studentList.size() == 0 ) && ( null == teacherList || teacherList.size() == 0 ) ) {
            showLongToastRes(R.string.message_tst_select_user_first);
            return;
        }
        if(null != teacherList){
            for (int i =0;i<teacherList.size();i++){
                userIds.add(teacherList.get(i).userId);
            }
        }

        Intent intent = new Intent(getContext2(), GroupListActivityNewPort.class);
        SelectClassConfig SelectClassConfig = new SelectClassConfig(false, false, true, null, false, false);
        intent.putExtra("kSelectClassConfig", SelectClassConfig);

        SelectClassConfig.setmCanCreateClass(false);
        SelectClassConfig.setSelectGroupListenerCreator(SelectGroupChangeQP.creatorFor(groupInfo, studentList,userIds ));
        startActivityForResult(intent, (resultCode, data) -> onMoveResult(resultCode, data) );
    }




    /**
     * Each request owns one wait handle, and onRefreshFinished runs with the waiter's combined
     * result after both report. Both requests ask for offset 0 with a limit of 999 and pass the
     * current keyword.
     */
    private void reloadData() {
        showLoadingView();
        TaskWaiter waiter = new TaskWaiter("");
        BooleanFinishListener teacherFinish = waiter.newWaitHandle("getGroupMember");
        BooleanFinishListener studentFinish = waiter.newWaitHandle("getGroupManage");
        waiter.setFinishCallback(this::onRefreshFinished);
        // 加载老师
        ServiceRegistry.bannerService.getUsersWithFilters(groupInfo.id
                , eGroupQueryType.adminAndTeacher, eQueryActiveType.all,null, null,false,null,keyword
                , 0, 999,(u,e)-> onTeacherListLoaded(teacherFinish, u, e) );
        // 加载学生
        ServiceRegistry.bannerService.getClassUsersByScope(groupInfo.id,keyword,eGroupQueryType.groupMember,0,999, (u,e)-> onStudentListLoaded(studentFinish, u, e) );
    }

    // 加载老师结束
    private void onTeacherListLoaded(BooleanFinishListener callback, UserListResponse u, Exception e) {
        // On success the list is cleared and refilled, and a null users field leaves it empty but
        // still reports success. On failure the previous teachers stay in place.
        if ( ErrorHandler.handleErrorWithMessage(getContext2(), u, e, SkinUtils.getString(R.string.description_hqcy)) ) {
            teacherList.clear();
            if(null != u.users) {
                AppBootstrap.appRuntime.imageLoader.putUsers(u.users);
                teacherList.addAll(u.users);
            }
            callback.onFinish(true);
        }else {
            callback.onFinish(false);
        }
    }

    // 加载学生结束
    private void onStudentListLoaded(BooleanFinishListener callback, UserListResponse response, Exception e) {
        // Unlike the teacher loader, a successful response with null users reports false after the
        // list has already been cleared.
        if ( ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqcy)) ) {
            studentList.clear();
            if(null != response.users) {
                AppBootstrap.appRuntime.imageLoader.putUsers(response.users);
                studentList.addAll(response.users);
                callback.onFinish(true);
            }else {
                callback.onFinish(false);
            }

        } else {
            callback.onFinish(false);
        }
    }

    // 刷新结束
    private void onRefreshFinished(boolean ret) {
        // The loading view and refresh spinner are always ended. Items are rebuilt only on
        // success, but the footer count is recalculated either way from whatever the lists now
        // hold.
        hideLoadingView();
        refreshLayout.finishRefresh();
        if(ret) {
            refreshUserItems();
            adapter.notifyDataSetChanged();
        }
        updateUserCount();

    }

    /**
     * The refresh event itself is not used; a pull simply reloads.
     */
    private void onRefresh(RefreshLayout refreshEvent) {
        reloadData();
    }

    /**
     * Records the click and then runs the same path as the edit callback.
     */
    private void onBanClick(SUser user, View view) {
        ClickTracker.onClick(view);

        onUserEdit(user);
    }

    /**
     * Records the click and then runs the same path as the delete callback.
     */
    private void onExitClick(SUser user, View view) {
        ClickTracker.onClick(view);

        onUserDelete(user);
    }

    /**
     * Batch removal uses multiple true, which selects the batch failure reporting in
     * onDeleteResult.
     */
    private void onBatchDeleteSelected(UserGroupList selectUserList){
        String defaultRole = AppBootstrap.appRuntime.quitClassReason;
        moveUsers(true, defaultRole, selectUserList.users);

    }

    /**
     * Splits the selection by isMember so that chooseGroupForMove gets members and non-members
     * separately. It still shows a toast when both lists come back empty.
     */
    private void onBatchTransferSelected(UserGroupList selectClass){
        List<SUser> studentsNotInTargetList = new ArrayList<>();
        List<SUser> teachersNotInTargetList = new ArrayList<>();

        for (int i = 0;i< selectClass.users.size();i++ ) {
            SUser user = selectClass.users.get(i);
            if(user.isMember()) {
                teachersNotInTargetList.add(user);
            } else {
                studentsNotInTargetList.add(user);
            }
        }
        chooseGroupForMove(studentsNotInTargetList,teachersNotInTargetList);
    }

    /**
     * Cancellation, a missing intent, or a missing or empty user set ends here. Otherwise the
     * selected user IDs are sent through addStudents whichever role was picked, and isMember only
     * affects the success toast.
     */
    private void onOrganizationSelected(boolean isMember, int resultCode, Intent intent) {
        if( Activity.RESULT_OK != resultCode || null == intent ) {
            return;
        }
        AddToQPInst.UserItems addUserSet = (AddToQPInst.UserItems) intent.getSerializableExtra("kUserInfo");
        if( null != addUserSet ) {
            List<SUser> addUserItems = addUserSet.userList;
            if(null == addUserItems || addUserItems.isEmpty()) {
                return;
            }
            List<String> ids = new ArrayList<>();
            for (SUser user : addUserSet.userList) {
                ids.add(user.userId);
            }
            GroupMemberAdder batchAdder = new GroupMemberAdder(activity);
            batchAdder.addStudents(groupInfo.id, ids, (groupsResponse) -> onMemberAdded(isMember, groupsResponse) );

        }
    }

    /**
     * On failure nothing happens. On success the group info is re-fetched, which also reloads the
     * users and posts the group.
     */
    private void onMemberAdded(boolean isMember, boolean ret) {
        if( ret ) {
            ToastUtils.showToast(getContext2(), SkinUtils.getString(isMember ? R.string.message_tst_add_student_success : R.string.message_tst_add_teacher_success));
            reloadGroupInfo(groupInfo -> notifyGroupChanged(groupInfo));
        }
    }

    /**
     * Passes the callback, the multiple flag and the group argument to groupManager, and routes
     * its result to onDeleteResult.
     */
    private void moveUsers( boolean multiple, String mainGroupId, List<SUser> users) {

        groupManager.removeUsers(users, (ret, type) -> {
            onDeleteResult(multiple, ret, type);
        }, multiple, mainGroupId);

    }

    /**
     * A single failure shows the first failure message. A batch failure shows the fail list for
     * eDeleteFromInst or the course warning for eDeleteFromClass. The success toast appears only
     * for eDeleteFromInst. Whenever a type comes back, even after a failure, the group info is
     * re-fetched.
     */
    private void onDeleteResult(boolean multiple, boolean ret, GroupManagerHelper.eDeleteFrom type) {
        if( !ret ) {
            if ( multiple ) {
                if( GroupManagerHelper.eDeleteFrom.eDeleteFromInst == type ) {
                    showDeleteFailList(groupManager.getLastDeleteResult());
                } else if( GroupManagerHelper.eDeleteFrom.eDeleteFromClass == type ) {
                    showSurplusCourseWarning(groupManager.getDeletedNames());
                }
            } else {
                showDeleteFailure(groupManager.getLastDeleteResult());
            }
        } else {
            if( GroupManagerHelper.eDeleteFrom.eDeleteFromInst == type ) {
                showLongToastRes(R.string.message_tst_delete_user_success);
            }
        }
        if( null != type ) {
            reloadGroupInfo(groupInfo -> notifyGroupChanged(groupInfo));
        }
    }

    /**
     * Falls back to the generic failure text unless the result carries at least one student
     * message, in which case the first one is shown.
     */
    private void showDeleteFailure(DeleteStudentMessage result) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        String message = SkinUtils.getString(R.string.message_tst_delete_fail);
        if (result != null && result.studentMessageList != null && result.studentMessageList.size() > 0) {
            message = result.studentMessageList.get(0).failMessage;
        }
        dialog.setMessage(message);
        dialog.addButtonRes(R.string.button_q_ding, null);
        dialog.show();
    }

    /**
     * With no result, no dialog appears.
     */
    private void showDeleteFailList(DeleteStudentMessage result) {
        if (result != null) {
            new ActionUserFailListDialog(getContext2(), result).show();
        }
    }

    /**
     * Every name gets its own line, and an ellipsis line is added after them when there are more
     * than 3. For example, 5 names give 5 lines, the ellipsis and the closing advice. The title is
     * formatted with the name count.
     */
    private void showSurplusCourseWarning(List<String> deletedNames) {
        StringBuilder builder = new StringBuilder("");
        for (String memberName : deletedNames) {
            builder.append(memberName + "：" + SkinUtils.getString(R.string.message_dig_surplus_course_number_not_0) + "\n");
        }
        if (deletedNames.size() > 3) {
            builder.append("......\n");
        }
        builder.append(SkinUtils.getString(R.string.message_dig_can_transfer_surplus_course_by_switch_class_or_handle_remove));
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitle(String.format(SkinUtils.getString(R.string.title_gxyycsb_enq_s), deletedNames.size()));
        dialog.setMessage(builder.toString());
        dialog.setMessageGravity(Gravity.LEFT);
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), null);
        dialog.show();
        // Clears the names once shown so the next batch warning starts empty.
        groupManager.clearDeletedNames();
    }

    /**
     * Reloads whatever the result code is, so a cancelled pick also refreshes the list.
     */
    private void onTransferResult(int resultCode, Intent intent) {
        reloadData();
    }

    /**
     * Reloads whatever the result code is, so a cancelled pick also refreshes the list.
     */
    private void onMoveResult(int resultCode, Intent intent) {
        reloadData();
    }

    /**
     * Reloads whatever the result code is, so a cancelled pick also refreshes the list.
     */
    private void onExchangeResult(int resultCode, Intent intent) {
        reloadData();
    }

    private void notifyGroupChanged(SGroupInfo groupInfo){
        // Posts the refreshed group on the app event bus under id 37 for any subscribers of that
        // id.
        AppBootstrap.appRuntime.eventBus.post(37, groupInfo);
    }

    /**
     * Static because it needs no instance state. The JSON extra is parsed only when the result is
     * OK and data is present.
     */
    private static void onGroupSelected( ValueCallback2<UserGroupList> callback, int resultCode, Intent data) {
        if ( resultCode == Activity.RESULT_OK && null != data ) {
            UserGroupList selectUserList = AppUtils.getJsonExtraByClass(data, UserGroupList.class);
            callback.onValue(selectUserList);
        }
    }

    /**
     * Used only when the signed-in user removes themself. The confirm button runs
     * onRemoveConfirmed.
     */
    private void confirmRemoveUser(String groupId, SUser user, String defaultRole) {
        MessageDialog.showConfirm(getContext2(), SkinUtils.getString(R.string.message_alt_whether_selected_user_removed_from_class),
                SkinUtils.getString(R.string.button_q_xiao), SkinUtils.getString(R.string.button_ycbj), v -> onRemoveConfirmed(groupId, user, defaultRole, v));
    }

    private void onRemoveConfirmed(String defaultGroupId, SUser user, String mainGroupId, View v) {
        // The group id arrives as defaultGroupId and the quit reason as mainGroupId, and both are
        // forwarded in that order.
        groupManager.deleteUserFromGroup(defaultGroupId, user, mainGroupId, (response, e)-> onMoveOutResult(response, e) );
    }

    /**
     * Reloads the users only when handleResponse accepts the response; the move-out text is handed
     * to it.
     */
    private void onMoveOutResult(ServiceResponse response, Exception e) {
        String message =  SkinUtils.getString(R.string.message_tst_move_out_of_class);
        if (ErrorHandler.handleResponse(getContext2(), response, e, message, true, true)) {
            reloadData();
        }
    }

    /**
     * Shows loading on the host and fetches by the current group id. onGroupInfoLoaded dismisses
     * the loading view.
     */
    private void reloadGroupInfo(ValueCallback2<SGroupInfo> callback) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.bannerService.getGroupsInfo(groupInfo.id, (groupsResponse, e)-> onGroupInfoLoaded(callback, groupsResponse, e) );
    }

    private void onGroupInfoLoaded(ValueCallback2<SGroupInfo> callback, GroupsResponse groupsResponse, Exception e) {
        // The host may be gone by the time the reply arrives, so it is checked before loading is
        // dismissed.
        if( ErrorHandler.handleErrorWithMessage(getContext2(), groupsResponse, e, SkinUtils.getString(R.string.description_b_ji_ban)) ) {
            if(getContext2() == null){
                return;
            }
            getContext2().dismissLoading();
            // An empty group list leaves groupInfo unchanged, reloads nothing and never calls the
            // callback. Otherwise the new group is stored first, so the reload and the callback
            // both see it.
            if( null != groupsResponse.groups && groupsResponse.groups.size() > 0 ) {
                this.groupInfo = groupsResponse.groups.get(0);
                reloadData();
                if( null != callback ) {
                    callback.onValue(this.groupInfo);
                }
            }
        } else if (getContext2() != null) {
            getContext2().dismissLoading();
        }
    }

    /**
     * Adds nothing beyond the base release.
     */
    @Override
    public void release2() {
        super.release2();
    }




}
