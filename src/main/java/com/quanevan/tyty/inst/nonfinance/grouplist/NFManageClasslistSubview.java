/*
 * Shows classes in a three-column grid, fetched page by page through a ListLoader from
 * getMineGroupsV2, with an optional class-name search and a manager filter picked from a popup.
 * Tapping a card either toggles it in selectedGroups or passes it to the filter and select
 * callbacks. Cards can be dragged only when sorting is on and no name or manager filter is set,
 * and each move is sent to the server as 1-based positions. assignGroups adds currentUser to each
 * selected class one request at a time, collects failures, then reports them or closes the screen.
 * Setters read in onRootViewReady must be called before the root view is ready.
 */
package com.quanevan.tyty.inst.nonfinance.grouplist;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.popup.CourseFilterPopup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.nonfinance.grouplist.adapter.NFClassAdapter;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;
import com.quanevan.tyty.inst.ui.select.group.GroupListSource;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.handler.Callback;
import app.util.ToastUtils;
import app.util.Vibration;
import app.widget.ListLoader;
import tracking.ClickTracker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import review.EventCodes;
import ui.subview.LayoutSubview;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import wrongbook.share.FailItemListDialog;
import loader.ClassListLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理班级列表
 */
public class NFManageClasslistSubview extends LayoutSubview {
    /**
     * Decides which branch loadGroups takes, though every branch issues the same request.
     */
    private eClassType classType;
    public ColorFiltButton createButton;
    public ColorFiltButton confirmButton;

    private NFSelectMyClassActivity.OnSelectGroupListener selectListener;
    private AutoLinearLayout noDataTip;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * When true, onRootViewReady also passes selectedGroups to adapter.setGroups.
     */
    private boolean preselected;
    private GroupSelectListener selectCallback;
    private RefreshStateListener manageCallback;

    private boolean showSelect;
    private boolean canSelect;
    private TextView tipTextView;
    /**
     * The 0-based adapter position recorded when a drag starts, compared with the drop position
     * when it ends.
     */
    private int dragPosition;
    private GroupListSource groupSource;
    /**
     * The same list object is handed to the adapter and to the ListLoader, so it is changed in
     * place and never replaced.
     */
    private List<SGroupInfo> groups = new ArrayList<>();
    /**
     * Filled by assignNextGroup. It is cleared when the dialog closes or when a reload fetches the
     * first page.
     */
    private List<FailItem> failItems = new ArrayList<>();
    private ListLoader pager;
    private NFClassAdapter adapter;
    private ClassListLoader groupFilter;
    private boolean sortable;
    /**
     * False means the next list result must hide the loading view. It is set to true after that
     * and stays true until reload.
     */
    private boolean loading;
    /**
     * Added to each selected class by assignNextGroup. When no selectListener is set, a non-null
     * value here turns selection on.
     */
    private SUser currentUser = null;
    private SUser filterUser;
    private String filterName;
    private boolean isSearching;
    /**
     * Either the list returned by groupSource or a new one. The adapter receives this same
     * reference, so toggles made here show on the next redraw.
     */
    private List<SGroupInfo> selectedGroups;
    private boolean multiSelect;
    /**
     * Recomputed on every loadGroups call. groupsCallback allows drag sorting only while it is
     * true.
     */
    private boolean noFilter;
    /**
     * When true, a tap on a class with no room shows a toast and stops there.
     */
    private boolean checkFull;


    /**
     * Handles every page of the class list. Results are appended to groups, so the first page
     * depends on loadGroups having cleared the list. Only the first result after a reload runs
     * hideLoadingView, because loading then stays true until reload resets it.
     */
    ResponseCallback<GroupsResponse> groupsCallback = new ResponseCallback<GroupsResponse>() {
        @Override
        public void onResult(GroupsResponse groupsResponse, Exception e) {
            if (!loading) {
                hideLoadingView();
                loading = true;
            }

            // A true return is treated as success. On failure the helper is given a message for
            // its own reporting.
            if (ErrorHandler.handleErrorWithMessage(getContext2(), groupsResponse, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
                // The isItemDraggable check keeps repeated pages from attaching another
                // ItemTouchHelper. With a filter active, positions within the result are not
                // positions in the full order that sortClass sends.
                if (sortable) {
                    if (noFilter) {
                        if (!adapter.isItemDraggable()) {
                            enableDragSort();
                        }
                    } else {
                        adapter.disableDragItem();
                    }
                }


                if (groupsResponse.groups != null)
                    groups.addAll(groupsResponse.groups);
                // An empty first page shows the no-data tip. An empty later page leaves the list
                // visible and only ends paging.
                if (pager.start == 0 && (groupsResponse.groups == null || groupsResponse.groups.size() == 0)) {
                    noDataTip.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    noDataTip.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                    // The second argument marks that there is no more data when this page came
                    // back empty.
                    pager.onLoadFinished(true, (groupsResponse.groups == null || groupsResponse.groups.size() == 0), pager.pageSize);
                }
            } else {
                // A failed request ends paging, so load-more stops until a refresh.
                pager.onLoadFinished(false, true, pager.pageSize);
            }
        }
    };

    /**
     * Views are not looked up here, only in onRootViewReady. A null fab leaves createButton as it
     * was.
     */
    public NFManageClasslistSubview(BaseActivity context, eClassType type, ClassListLoader filter,
                                    ColorFiltButton fab, GroupSelectListener callback, boolean showSelect,
                                    RefreshStateListener refreshStateCallback, GroupListSource source) {
        super(context, R.layout.layout_list_class_nf);
        this.showSelect = showSelect;
        this.classType = type;
        this.groupFilter = filter;
        this.selectCallback = callback;
        this.manageCallback = refreshStateCallback;
        if (fab != null) this.createButton = fab;
        this.groupSource = source;
    }

    /**
     * Reached only after assignNextGroup has gone through every selected class. If any failed, a
     * dialog lists each name and reason, and closing it clears the selection and the failures. If
     * none failed, the activity finishes with a success toast. Event code 161 is posted in both
     * cases.
     */
    private void showAssignResult() {
        if (failItems.size() > 0) {

            new FailItemListDialog(getContext2(), failItems, SkinUtils.getString(R.string.message_dia_some_class_assign_failed), new FailItemListDialog.ItemRenderer() {
                @Override
                public void bind(ViewHolderBase holder, int position, FailItem item) {
                    ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(item.mName + SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
                    ((TextView) holder.itemView.findViewById(R.id.text_reson)).setText(SkinUtils.getString(R.string.description_failed_reason_sub) + item.mReson);
                }
            }).setOnCloseListener(new FailItemListDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    selectedGroups.clear();
                    failItems.clear();
                }
            }).show();
        } else {
            AppBootstrap.appSettings.loadingDialog.dismiss();
            getContext2().finish();
            showLongToast(SkinUtils.getString(R.string.message_alt_assign_successfully));
        }
        AppBootstrap.appRuntime.eventBus.post(161, null);
    }

    /**
     * Receives 1-based positions from onItemDragEnd. Teachers use sortTeacherClasses and others
     * use sortGroups. On failure only a toast is shown and the list is not reloaded.
     */
    private void sortClass(int oldPosition, int newPosition) {

        String orgId = AppBootstrap.getInstitutionCode();
        if (AppBootstrap.userSession.isTeacher()) {
            showLoadingView();
            ServiceRegistry.bannerService.sortTeacherClasses(orgId, String.valueOf(oldPosition), String.valueOf(newPosition), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    hideLoadingView();
                    boolean result = ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_bjpx));
                    if (!result) {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            showLoadingView();
            ServiceRegistry.bannerService.sortGroups(orgId, String.valueOf(oldPosition), String.valueOf(newPosition), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    hideLoadingView();
                    boolean result = ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_bjpx));
                    if (!result) {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

    /**
     * Runs one request at a time: each callback calls this method again with the same iterator,
     * and the chain ends in showAssignResult. For example, with three selected classes where the
     * second fails, failItems ends with one entry and the dialog opens. A null response counts as
     * a failure with an empty reason. currentUser must be set. selectedGroups must not change
     * while the chain runs, because list types such as ArrayList invalidate the iterator.
     */
    private void assignNextGroup(final Iterator<SGroupInfo> iterator) {
        if (iterator.hasNext()) {
            AppBootstrap.appSettings.loadingDialog.show();
            final SGroupInfo group = iterator.next();
            ServiceRegistry.bannerService.batchAddUsers(group.getID(), currentUser.getID(), new ResponseCallback<ServiceResponse>() {
                @Override
                public void onResult(ServiceResponse response, Exception e) {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    if (response == null || !ErrorHandler.handleError(getContext2(), response, e)) {
                        failItems.add(new FailItem(group.title, response != null ? response.message : ""));
                    }

                    assignNextGroup(iterator);
                }
            });
        } else {
            showAssignResult();
        }
    }

    /**
     * A start of 0 means a first page or a refresh, so the old classes and failures are cleared
     * before the results are appended. The loading view appears only when loading is false, which
     * is the first load or after reload, not on pull-to-refresh.
     */
    private void loadGroups() {
        if (this.pager.start == 0) {
            failItems.clear();
            groups.clear();
            if (!loading)
                showLoadingView();
        }

        String mymanager = null;

        // The filter user's userId is sent as the manager filter.
        if (filterUser != null) {
            mymanager = filterUser.userId;
        }

        // filterId from the course filter does not count here, so drag sorting stays possible
        // while only that filter is set.
        noFilter = TextUtils.isEmpty(filterName) && TextUtils.isEmpty(mymanager);


        String filterId = null;
        if (groupFilter != null) {
            filterId = groupFilter.getFilterId();
        }

        // Every branch passes the same arguments, with null as the fifth.
        if (classType == eClassType.all) {
            if (AppBootstrap.userSession.isTeacher()) {
                if(AppBootstrap.isBusinessSchool()){
                    ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
                }else{
                    ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
                }
            } else {
                if(AppBootstrap.isBusinessSchool()){
                    ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
                }else {
                    ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
                }
            }

        } else {
            if(AppBootstrap.isBusinessSchool()){
                ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
            }else {
                ServiceRegistry.bannerService.getMineGroupsV2(this.pager.start, this.pager.pageSize, filterName, filterId, null, mymanager, groupsCallback);
            }
        }
    }

    /**
     * UpdateClass copies the edited fields into each cached entry with the same id instead of
     * reloading. RemoveClass drops the first match. Event code 141 triggers a full reload.
     */
    private void registerEvents() {
        activity.registerCallback(EventCodes.UpdateClass, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                SGroupInfo g = (SGroupInfo) data;
                if (groups != null) {
                    for (SGroupInfo info : groups) {
                        if (info.id.equals(g.id)) {
                            info.photoUrl = g.photoUrl;
                            info.title = g.title;
                            info.manager = g.manager;
                            info.countStudent = g.countStudent;
                            info.studentCount = g.studentCount;
                            info.studentMaxCount = g.studentMaxCount;
                            info.managerId = g.managerId;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        activity.registerCallback(EventCodes.RemoveClass, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                SGroupInfo g = (SGroupInfo) data;
                if (groups != null) {
                    for (SGroupInfo info : groups) {
                        if (info.id.equals(g.id)) {
                            groups.remove(info);
                            // Stopping right after remove is required: continuing the for-each
                            // over a modified ArrayList would throw on the next step.
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Guarded by pager, so an event before the root view is ready does nothing.
        getContext2().registerCallbacks(new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                if (pager != null) {
                    reload();
                }

            }
        }, 141);
    }

    /**
     * Keeps the last matching index and removes only that one entry, so duplicates with the same
     * id would leave the others in place.
     */
    public void removeGroupById(String id) {
        int index = -1;
        for (int i = 0; i < selectedGroups.size(); i++) {
            SGroupInfo p = selectedGroups.get(i);
            if (p.id.equals(id)) {
                index = i;
            }
        }
        if (index != -1) {
            selectedGroups.remove(index);
        }

    }

    /**
     * A true return tells showCreateDialog that this press cancelled an active search, so no
     * dialog opens. The button text goes back to the search label.
     */
    public boolean exitSearch() {
        if (isSearching) {
            filterName = null;
            isSearching = false;
            createButton.setText(SkinUtils.getString(R.string.button_s_suo));
            reload();
            return true;
        }
        return false;
    }

    @Override
    protected void onRootViewReady() {
        noDataTip = (AutoLinearLayout) findView3(R.id.all_no_data_tip);
        tipTextView = (TextView) findView3(R.id.tv_default_content);
        tipTextView.setText(SkinUtils.getString(R.string.description_not_class));
        recyclerView = (RecyclerView) findView3(R.id.recycleView);
        refreshLayout = (SmartRefreshLayout) findView3(R.id.srl_more);
        // The list from groupSource is used and changed in place rather than copied here.
        if (groupSource != null) {
            selectedGroups = groupSource.getGroupList();
        } else {
            selectedGroups = new ArrayList<>();
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 3, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(20)));

        if (selectListener == null) {
            // Selection is turned on only when a user to assign was set. An explicit setCanSelect
            // call is overridden here unless selectListener is set.
            setCanSelect(currentUser != null);
        }
        // The adapter receives canSelect as it stands at this moment, so later setCanSelect calls
        // do not reach it.
        adapter = new NFClassAdapter(getContext2(), groups, showSelect, canSelect, selectedGroups, null);
        if (preselected) {
            adapter.setGroups(selectedGroups);
        }

        if (createButton != null)
            createButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showCreateDialog();
                }
            });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter position is used directly as the index into groups.
                SGroupInfo g = groups.get(position);
                if (checkFull && !ClassJoinChecker.hasRoom(g)) {
                    showLongToast(SkinUtils.getString(R.string.description_classuserfull));
                    return;
                }
                // Toggle mode: the class is added if absent and removed by id if present. The
                // already-in-class toast does not stop the toggle.
                if (canSelect || multiSelect) {

                    if (currentUser != null && g.sidInGroup) {
                        if (currentUser.isTeacher()) {
                            showLongToast(SkinUtils.getString(R.string.description_tea_is_already_in_class));
                        } else {
                            showLongToast(SkinUtils.getString(R.string.description_stu_is_already_in_class));
                        }
                    }
                    if (containsGroup(g.id)) {
                        removeGroupById(g.id);
                    } else {
                        selectedGroups.add(g);
                    }
                    if (manageCallback != null) {
                        // Reports whether at least one class is now selected.
                        manageCallback.onRefreshStateChanged(selectedGroups.size() > 0);
                    }
                    adapter.notifyItemChanged(position);
                    if (selectListener != null)
                        selectListener.onSelectGroup(g);
                } else {
                    // Outside selection mode, the tap goes to the course filter and the select
                    // callback, each only when set.
                    if (groupFilter != null) {
                        groupFilter.onSelectGroup(g);
                    }

                    if (selectCallback != null) {
                        selectCallback.onSelectGroup(g);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Pages hold 20 items. Refresh and load-more both call loadGroups, which tells them apart
        // only by pager.start.
        pager = new ListLoader(refreshLayout, groups, true, false, 20, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                loadGroups();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                loadGroups();
            }
        });

        // The first page is requested before the event callbacks are registered.
        loadGroups();
        registerEvents();

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showUserPicker();
                }
            });
        }
    }


    /**
     * Does nothing when nothing is selected, so showAssignResult never runs with an empty
     * selection.
     */
    public void assignGroups() {
        if (selectedGroups.size() > 0) {
            assignNextGroup(selectedGroups.iterator());
        }
    }


    /** Drops the picked classes (when the tab is switched) and redraws the list. */
    public void resetSelection() {
        if (selectedGroups != null) {
            selectedGroups.clear();
        }
        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The create button works as a search toggle: with a search active it cancels it, otherwise it
     * asks for a class name.
     */
    public void showCreateDialog() {
        if (exitSearch()) {
            return;
        }
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrbjmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // The text is stored as entered. Empty text keeps noFilter true unless a manager
                // is filtered.
                filterName = text;
                isSearching = true;
                createButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                createButton.refreshStyle();
                reload();
            }
        }).show();
    }

    /**
     * Does nothing before onRootViewReady. Resetting loading makes the next result run
     * hideLoadingView again, and resetting the pager returns start to 0 so loadGroups clears the
     * old lists.
     */
    public void reload() {
        if (pager != null) {
            loading = false;
            refreshLayout.resetNoMoreData();
            pager.reset();
            loadGroups();
        }
    }

    /**
     * Matches by id, so a different SGroupInfo object for the same class counts as selected.
     */
    public boolean containsGroup(String id) {
        for (SGroupInfo group : selectedGroups) {
            if (group.id.equals(id)) {
                return true;
            }
        }
        return false;
    }


    /**
     * On focus, with a groupSource present, all cards are redrawn from the shared selectedGroups
     * list. The button style is refreshed on every focus change.
     */
    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            if (adapter != null && groupSource != null) {
                adapter.notifyDataSetChanged();
            }
        }
        if (createButton == null) return;
        createButton.refreshStyle();
    }

    /**
     * Attaches a new ItemTouchHelper on each call. groupsCallback checks isItemDraggable so this
     * runs once per adapter.
     */
    public void enableDragSort() {
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);

        adapter.enableDragItem(helper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                dragPosition = pos;
                Vibration.vibrate2(recyclerView.getContext());
                // Pull-to-refresh is off during a drag so the gesture cannot start a reload. It is
                // turned back on at drag end.
                pager.setRefreshEnabled(false);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                pager.setRefreshEnabled(true);
                viewHolder.itemView.setScaleX(1);
                viewHolder.itemView.setScaleY(1);
                // A drop at the same place sends nothing. Dragging from position 0 to 2 sends 1
                // and 3.
                if (dragPosition != pos) {
                    sortClass(dragPosition + 1, pos + 1);
                }

            }
        });
    }


    /**
     * Each stop resets the pager and fetches the list again from the first page.
     */
    @Override
    public void onStop() {
        super.onStop();

        reload();
    }

    /**
     * Does nothing without a root view. The popup starts with the current filterUser, and a change
     * stores the new user and reloads from the first page.
     */
    public void showUserPicker() {
        View anchor = getRootView();
        if (anchor == null) {
            return;
        }

        CourseFilterPopup popup = new CourseFilterPopup(getContext2(), anchor, false);
        popup.setListener(new CourseFilterPopup.FilterListener() {
            @Override
            public void onFilterChanged(SUser user, SCourseArgu argu) {
                filterUser = user;
                reload();
            }
        });
        popup.setFilter(filterUser, null);
        popup.showAtLocation(anchor, Gravity.END, 0, 0);
    }


    public void setCheckFull(boolean checkFull) {
        this.checkFull = checkFull;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setCurrentUser(SUser currentUser) {
        this.currentUser = currentUser;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public void setConfirmButton(ColorFiltButton confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void setPreselected(boolean preselected) {
        this.preselected = preselected;
    }

    public void setSelectListener(NFSelectMyClassActivity.OnSelectGroupListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Read only by loadGroups.
     */
    public enum eClassType {
        myself,
        all;
    }

    @Override
    public void release2() {
        super.release2();
    }
}
