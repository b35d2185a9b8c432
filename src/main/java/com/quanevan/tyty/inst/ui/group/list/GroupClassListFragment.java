/*
 * Shows class groups in a three-column grid, loading them page by page through the provider's
 * DataLoader when the config supplies one, or otherwise through one of three bannerService queries
 * chosen by owner mode and class type. Taps are routed by mode: in selection mode they toggle
 * entries in selectedGroups; otherwise they return the group to the calling activity, pass it to a
 * listener, or pass it to the provider. selectedGroups, preselectedIds and deselectedIds are the
 * shared selection state that toggleGroup, loadGroups, hasPendingChanges and submitSelection read
 * and change. Setters such as setPreselectedEnabled, setOwnerContext and setAssignButton are read
 * in onRootViewReady, so they must run before the root view is ready. Event-bus callbacks
 * registered in bindEvents patch, remove or reload rows after edits made elsewhere.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.device.SizeUtils;
import app.handler.Callback;
import app.permission.Permissions;
import app.popup.CourseFilterPopup;
import app.session.ListCallback;
import app.session.ServiceResult;
import app.util.ToastUtils;
import app.util.Vibration;
import app.widget.ListLoader;

import callback.BooleanFinishListener;
import callback.BooleanValueCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RelatedCoursesDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.adapter.ClassAdapter;
import com.quanevan.tyty.inst.ui.select.group.GroupListSource;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.NameListSource;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;

import data.load.DataLoader;
import data.load.PageRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tracking.ClickTracker;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import review.EventCodes;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import ui.subview.LayoutSubview;
import wrongbook.share.FailItemListDialog;

public class GroupClassListFragment extends LayoutSubview<GroupListView, ManagerClassListPresenter> {

    /**
     * Passed unchanged to ClassAdapter; this class itself never reads it.
     */
    private final boolean multiSelect;
    private final eClassType classType;
    private final SelectClassProvider selectSource;
    private final GroupSelectListener selectGroupListener;
    private final RefreshStateListener selectCountListener;
    public ColorFiltButton searchButton;
    /**
     * Taken from provider.shouldAllowMultiSelect() only when the provider has a config. While
     * true, taps toggle membership in selectedGroups and never finish the activity.
     */
    private boolean selectMode = false;
    /**
     * Set by setOwnerContext. It makes loadGroups use getMatchUserClasses for targetUser and makes
     * a tap return the group as the activity result. It also keeps the config's no-data message
     * from replacing the default tip.
     */
    private boolean ownerMode;
    private SUser targetUser;
    private SUser ownerUser = null;
    /**
     * Checked on each tap through ClassJoinChecker.hasRoom, so a full class shows a toast and is
     * not selected.
     */
    private boolean limitMembers; // 仅加入未满班级
    private GroupListSource groupsSource;
    private NameListSource preselectSource;
    private boolean preselectedEnabled;
    /**
     * Filled by assignNext with one entry per failed assignment. It is cleared at the start of
     * every loadGroups call.
     */
    private ArrayList<FailItem> failItems = new ArrayList<>();
    private boolean skipFailDialog = false;
    private ColorFiltButton clearButton;
    /**
     * Holds the search key and the edit/search mode flags that searching, tap handling and page
     * requests read.
     */
    private PageDateStatusHelper statusHelper = new PageDateStatusHelper();
    public ColorFiltButton assignButton;
    /**
     * The one list shown by the grid. The same instance is handed to ClassAdapter and ListLoader,
     * so it is cleared and filled in place and never reassigned.
     */
    private List<SGroupInfo> groups = new ArrayList<>();
    /**
     * True when the last request issued had no search key, course filter or user filter. The
     * service callback reads it to choose between enabling drag sorting and clearing the adapter's
     * groups.
     */
    private boolean firstLoad;
    private ListLoader pageHelper;
    /**
     * Declared by an interface type, but the only instance ever assigned is a ClassAdapter, which
     * the casts below rely on.
     */
    private com.quanevan.tyty.inst.ui.course.GroupListView adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AutoLinearLayout emptyTipView;
    private TextView emptyText;
    private SelectMyClassActivity.MyClassSelectListener myClassListener;
    /**
     * Despite its name, this turns true once the first result of a reset cycle arrives. From then
     * on later pages show no loading view.
     */
    private boolean loading;
    private SUser user;
    private SCourseArgu courseArgu;
    /**
     * Adapter position where the current drag began, compared with the drop position in
     * onItemDragEnd.
     */
    private int dragPosition;
    /**
     * Currently selected groups. It comes from groupsSource when one is given and is searched by
     * id, not by reference.
     */
    private List<SGroupInfo> selectedGroups;
    /**
     * Ids of groups the user already belongs to but has unticked. They are reported so membership
     * can be removed on submit.
     */
    private List<String> deselectedIds;
    /**
     * Ids treated as already selected before this screen. Selection diffs are computed against
     * this list.
     */
    private List<String> preselectedIds;
    /**
     * Created from the provider config in onRootViewReady. When non-null it replaces all
     * bannerService queries in loadGroups.
     */
    private DataLoader<SGroupInfo> groupLoader;
    private boolean loadMoreEnabled;
    private boolean hideManagerIv;

    /**
     * Copies the provider's settings. provider must be non-null because its config is read
     * immediately. This form leaves preselectSource null, so onRootViewReady starts with empty
     * preselected and deselected lists.
     */
    public GroupClassListFragment(BaseActivity context, eClassType classType, SelectClassProvider provider, ColorFiltButton leftBtn, boolean multiSelect, RefreshStateListener refreshStateListener, GroupListSource groupsSource) {
        super(context, R.layout.layout_class_list);
        this.multiSelect = multiSelect;
        this.classType = classType;
        this.selectSource = provider;

        // A listener is built only when the config has a creator for one; otherwise taps and
        // submit fall through to the other branches.
        if (provider.getConfig() != null && provider.getConfig().getSelectGroupListenerCreator() != null) {
            selectGroupListener = provider.getConfig().getSelectGroupListener(getContext2());
        } else {
            selectGroupListener = null;
        }

        this.selectCountListener = refreshStateListener;

        if (provider.config != null) {
            this.selectMode = provider.shouldAllowMultiSelect();
        }

        // A null leftBtn leaves searchButton unset, so no search listener is attached later.
        if (leftBtn != null) {
            this.searchButton = leftBtn;
        }

        this.groupsSource = groupsSource;
    }

    /**
     * Resolves the selection lists and the empty-state text, builds the grid and its adapter
     * listeners, creates the pager and the optional button listeners, then starts the first load.
     * Event callbacks are registered only after that first request has been made.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        String tipContent = SkinUtils.getString(R.string.description_not_class);
        // Uses the caller's list, so selections made here are visible through groupsSource.
        if (groupsSource != null) {
            selectedGroups = groupsSource.getGroupList();
        } else {
            selectedGroups = new ArrayList<>();
        }

        // Only the second constructor sets preselectSource; without it both id lists start empty,
        // which makes hasPendingChanges count any selection as a change.
        if (preselectSource != null) {
            preselectedIds = preselectSource.getNames();
            deselectedIds = preselectSource.getSecondaryNames();
        } else {
            deselectedIds = new ArrayList<>();
            preselectedIds = new ArrayList<>();
        }

        if (selectSource.config != null) {
            // The configured no-data message replaces the default tip only when it is non-empty
            // and the screen is not in owner mode.
            if (!TextUtils.isEmpty(selectSource.config.getNoDataMessage()) && !ownerMode) {
                tipContent = selectSource.config.getNoDataMessage();
            }

            groupLoader = selectSource.getPageDataRequester(getContext2());
        }

        emptyTipView = findView(R.id.all_no_data_tip);
        emptyText = findView(R.id.tv_default_content);
        emptyText.setText(tipContent);

        refreshLayout = findView(R.id.srl_more);
        recyclerView = findView(R.id.recycleView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext2(), 3, RecyclerView.VERTICAL, false));
        // The 20 passed for both spacing values is scaled to the screen width by SizeUtils.
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(20), SizeUtils.scaleWidth(20)));

        SCourseArgu courseArgu = selectSource.config != null ? selectSource.config.getCourseArgu() : null;
        // The adapter shares groups and selectedGroups with this class, so later edits to either
        // list only need a notify call to show up.
        adapter = new ClassAdapter(getContext2(), groups, multiSelect, selectMode, selectedGroups, courseArgu);
        ((ClassAdapter) adapter).setHideManagerIv(hideManagerIv);
        // With preselection on, the adapter is also given the selected list so those groups render
        // as chosen from the start.
        if (preselectedEnabled) {
            adapter.setGroups(selectedGroups);
        }
        // The provider itself also serves as the adapter's group-selected listener.
        adapter.setOnGroupSelectedListener(selectSource);
        // 设置快速连接点击事件
        adapter.setGroupClickListener(new ClassAdapter.FastLinkClickListener() {
            @Override
            public void onFastLinkClick(SGroupInfo group, int position) {
                openClassDetail(group);
            }
        });

        adapter.setSwipeListener(new ClassAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SGroupInfo sGroupInfo, int position) {
                // Course selection opens only for users allowed to link or manage courses; for
                // everyone else the tap does nothing.
                if (Permissions.canLinkCourse() || Permissions.canManageCourse()) {
                    loadCourseList(sGroupInfo, new ManagerClassListPresenter.CourseSelectCallback() {
                        @Override
                        public void onCoursesSelected(ArrayList<SCourseArgu> courses) {
                            // 更新班级的课程信息
                            if (groups.size() > position) {
                                groups.get(position).setCourses(courses);
                                adapter.notifyItemChanged(position);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCourseClick(SGroupInfo sGroupInfo, int position) {
                // The dialog's action button is offered only when the provider allows linking and
                // the screen is not in selection mode.
                RelatedCoursesDialog dialog = new RelatedCoursesDialog(getContext2(), sGroupInfo.getCourses(), selectSource.shouldShowLink() && !selectMode);
                dialog.setListener(new RelatedCoursesDialog.OnCourseActionListener() {
                    @Override
                    public void onActionClick() {
                        // Opens the course picker with no callback, so the row is not patched here
                        // and the dialog is dismissed straight away.
                        loadCourseList(sGroupInfo, null);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCourseClick(SCourseArgu course) {
                        showUnbindConfirm(sGroupInfo.id, course, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean isSuccessful) {
                                // onFinish is called for both unbind outcomes. The course is
                                // removed from the dialog and the list reloads only after a
                                // successful unbind while the dialog still holds courses.
                                if (isSuccessful && dialog.getCourses() != null) {
                                    dialog.removeCourse(course);
                                    reloadFirstPage();
                                }
                            }
                        });
                    }
                });
                dialog.show();
            }
        });

        // Checks run in a fixed order: look up the row, check the member limit, check
        // isGroupSelectable, handle the my-class selection path, confirm through the provider's
        // requester, and finally call onGroupSelected. Each earlier check can end the tap.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SGroupInfo sGroupInfo = null;
                // A position outside groups leaves sGroupInfo null, and the tap is then ignored
                // instead of failing.
                try {
                    sGroupInfo = groups.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == sGroupInfo) return;

                if (limitMembers) {
                    boolean hasRoom = ClassJoinChecker.hasRoom(sGroupInfo);
                    if (!hasRoom) {
                        showLongToast(SkinUtils.getString(R.string.description_classuserfull));
                        return;
                    }
                }

                // A true result from isGroupSelectable ends the tap here with no selection or
                // navigation.
                if (GroupClassListFragment.this.adapter.isGroupSelectable(sGroupInfo)) {
                    return;
                }

                // With a my-class listener in selection mode, only groups marked isCanSelect are
                // toggled and reported. Either way the tap stops here.
                if (myClassListener != null && selectMode) {
                    if (sGroupInfo.isCanSelect) {
                        toggleGroup(position, sGroupInfo);
                        myClassListener.onSelectGroup(sGroupInfo);
                    }
                    return;
                }

                // Applies only to groups not yet selected and only when the provider supplies a
                // page data requester; selected groups go straight to onGroupSelected, where they
                // are toggled off.
                if (null != selectSource && !containsGroup(sGroupInfo.id)) {
                    if (selectSource.getPageDataRequester(getContext2()) != null) {
                        // 已在预选里面了
                        if (preselectedIds.contains(sGroupInfo.id)) {
                            onGroupSelected(position, sGroupInfo);
                            return;
                        }

                        final SGroupInfo group = sGroupInfo;
                        groupLoader.onLoadResult(sGroupInfo, confirmed -> {
                            if (confirmed) {
                                onGroupSelected(position, group);
                            }
                        });
                        return;
                    }
                }

                onGroupSelected(position, sGroupInfo);
            }
        });

        recyclerView.setAdapter((ClassAdapter) adapter);

        // Both pull-to-refresh and load-more call loadCurrentPage. The helper's currentPage and
        // maxPage decide the offset and limit of the next request.
        pageHelper = new ListLoader(refreshLayout, groups, true, false, 20, new ListLoader.LoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                loadCurrentPage();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshEvent) {
                loadCurrentPage();
            }
        });

        // Tapping searchButton opens or clears the search; see showSearchDialog.
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    showSearchDialog();
                }
            });
        }

        // The assign button is wired only if setAssignButton ran before the root view was ready.
        if (assignButton != null) {
            assignButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    showAssignPopup();
                }
            });
        }

        loadCurrentPage();
        bindEvents();
    }

    /**
     * The callback may be null, as with the related-courses dialog action. In that case the
     * presenter is asked to pick courses without patching the row afterwards.
     */
    private void loadCourseList(SGroupInfo sGroupInfo, ManagerClassListPresenter.CourseSelectCallback callback) {
        presenter.selectRelatedCourses(getContext2(), sGroupInfo, callback);
    }

    private void openClassDetail(SGroupInfo sGroupInfo) {
        // Passes the config's course, or null when the provider has no config, together with the
        // tapped group.
        presenter.linkCourse(getContext2(), sGroupInfo, selectSource.config != null ? selectSource.config.getCourseArgu() : null);
    }

    /**
     * 排序变化的回调
     */
    private void sendSortChange(int fromPos, int toPos) {
        // Positions arrive 1-based from onItemDragEnd, and the target is sent as a string.
        presenter.updateGroupOpenState(fromPos, String.valueOf(toPos));
    }

    /**
     * Picks the first branch that applies: selection toggle, then owner-mode result, then group
     * listener, then edit mode, then the provider. For example, with both selectMode and ownerMode
     * set, the group is only toggled and the activity stays open. It returns true when the tap was
     * fully handled here.
     */
    public boolean onGroupSelected(int position, SGroupInfo sGroupInfo) {
        if (selectMode) {
            toggleGroup(position, sGroupInfo);
            return true;
        } else if (ownerMode) {
            // In owner mode the group is serialised as JSON into the result intent and the
            // activity closes with RESULT_OK.
            Intent intent = new Intent();
            IntentUtils.putJsonExtra(intent, sGroupInfo);
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
            return true;
        } else if (selectGroupListener != null) {
            selectGroupListener.onSelectGroup(sGroupInfo);
            return true;
        } else if (statusHelper.isEditMode()) {
            return false;
        } else {
            selectSource.onSelectGroup(sGroupInfo);
            return false;
        }
    }

    /**
     * Linear search by id over selectedGroups. Every selected group needs a non-null id, because
     * equals is called on it.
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
     * Keeps the index of the last match and removes only that entry. For example, with ids [a, b,
     * a], removing a drops index 2 and leaves [a, b].
     */
    public void removeGroupById(String id) {
        int index = -1;
        for (int i = 0; i < selectedGroups.size(); i++) {
            if (selectedGroups.get(i).id.equals(id)) {
                index = i;
            }
        }
        if (index != -1) {
            selectedGroups.remove(index);
        }
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses offset 0, so loadGroups empties the grid before the new page arrives. It does not clear
     * loading, so no loading view is shown again.
     */
    public void reloadFirstPage() {
        loadGroups(0, pageHelper.maxPage);
    }

    public void loadGroups(final int offset, int limit) {
        // Offset 0 means a fresh list: rows are dropped at once so stale groups don't stay visible
        // under the new filter.
        if (offset == 0) {
            groups.clear();
            adapter.notifyDataSetChanged();
            // showLoadingView and hideLoadingView are paired through `loading`. The first runs only
            // while `loading` is false, and the first result sets it true, so each reset cycle
            // pairs them once. resetPaging sets it back to false.
            if (!loading) {
                showLoadingView();
            }
        }

        // The course filter and user filter come from the assign popup; null means no filter.
        String courseFilterId = courseArgu != null ? courseArgu.id : null;
        String userId = user != null ? user.userId : null;
        failItems.clear();

        if (groupLoader != null) {
            // The DataLoader path carries the class type, search key and both filters in one
            // request object.
            PageRequest options = new PageRequest(classType, statusHelper.searchKey, courseFilterId, userId);
            groupLoader.loadPage(offset, limit, options, new ListCallback<SGroupInfo>() {
                @Override
                public void onDataLoaded(List<SGroupInfo> groups, ServiceResult serviceResult) {
                    if (!loading) {
                        hideLoadingView();
                        loading = true;
                    }

                    // In selection mode with the user's own groups listed, any group the user
                    // already belongs to becomes preselected and is auto-selected. A group the
                    // user explicitly unticked stays out because it is in deselectedIds.
                    if (groups != null && selectMode && selectSource.isMineInClassList()) {
                        for (SGroupInfo group : groups) {
                            if (!group.sidInGroup) continue;

                            if (!preselectedIds.contains(group.id)) {
                                preselectedIds.add(group.id);
                            }
                            if (!containsGroup(group.id) && !deselectedIds.contains(group.id)) {
                                selectedGroups.add(group);
                            }
                        }
                    }

                    // The listener hears after every page whether the selection differs from the
                    // preselected ids, so a submit control can follow it.
                    if (selectCountListener != null) {
                        selectCountListener.onRefreshStateChanged(hasPendingChanges());
                    }

                    // The empty tip replaces the list only for an empty first page. An empty later
                    // page takes the other branch and marks the end of paging.
                    if (offset == 0 && (groups == null || groups.size() == 0)) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);

                        GroupClassListFragment.this.groups.addAll(groups);
                        adapter.notifyDataSetChanged();

                        // The second argument is true when the page came back empty, which tells
                        // the helper there is no more to load.
                        pageHelper.onLoadResult(true, groups == null || groups.size() == 0, pageHelper.maxPage);
                    }
                }
            });
        } else {
            ServiceCallback<GroupsResponse> callback = new ServiceCallback<GroupsResponse>() {
                @Override
                public void onResult(GroupsResponse groups2, Exception e) {
                    // With load-more enabled, an unfiltered result turns on drag sorting unless
                    // the adapter is in selection mode; a filtered result clears the adapter's
                    // groups instead.
                    if (loadMoreEnabled) {
                        if (firstLoad) {
                            if (!adapter.isSelectionMode()) {
                                enableDragSort();
                            }
                        } else {
                            adapter.clearGroups();
                        }
                    }

                    // Besides hiding the loading view once per cycle, this re-enables refresh
                    // flags on the first result.
                    if (!loading) {
                        hideLoadingView();
                        loading = true;
                        pageHelper.setRefreshFlags(true);
                    }

                    if (selectCountListener != null) {
                        selectCountListener.onRefreshStateChanged(hasPendingChanges());
                    }

                    // A true result lets the response fill the list; otherwise the page is
                    // reported as failed, with the end-of-data flag set.
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), groups2, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
                        if (offset == 0 && (groups2.groups == null || groups2.groups.size() == 0)) {
                            emptyTipView.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);

                            if (groups2.groups != null) {
                                GroupClassListFragment.this.groups.addAll(groups2.groups);
                            }
                            adapter.notifyDataSetChanged();

                            pageHelper.onLoadResult(true, groups2.groups == null || groups2.groups.size() == 0, pageHelper.maxPage);
                        }
                    } else {
                        pageHelper.onLoadResult(false, true, pageHelper.maxPage);
                    }
                }
            };

            // The provider's sid is sent as a query parameter to both general class queries.
            String newPostType = selectSource != null ? selectSource.getSid() : null;

            // 如果筛选条件为空，那么就是全部列表
            firstLoad = TextUtils.isEmpty(statusHelper.searchKey) && TextUtils.isEmpty(courseFilterId) && TextUtils.isEmpty(userId);
            // Owner mode queries the target user's one-to-one live classes and needs
            // setOwnerContext to have supplied a non-null user.
            if (ownerMode) {
                String courseArguId = selectSource != null && selectSource.config != null && selectSource.config.getCourseArgu() != null ?
                        selectSource.config.getCourseArgu().id : null;
                ServiceRegistry.bannerService.getMatchUserClasses(targetUser.userId, courseArguId, offset, limit, eLectureType.one_to_one_live, callback);
            } else if (classType == eClassType.all) {
                ServiceRegistry.bannerService.getClassesV2(offset, limit, statusHelper.searchKey, newPostType,
                        courseFilterId, userId, callback);
            } else {
                ServiceRegistry.bannerService.getMineGroupsV2(offset, limit, statusHelper.searchKey, newPostType,
                        courseFilterId, userId, callback);
            }
        }
    }


    /**
     * Attaches an ItemTouchHelper built on ClassAdapter to both the grid and the adapter, then
     * hands the adapter a drag listener through setEmptyView.
     */
    public void enableDragSort() {
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback((ClassAdapter) adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        adapter.attachItemTouchHelper(itemTouchHelper);

        OnItemDragListener dragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int position) {
                // The dragged card is enlarged by 10% and the phone vibrates. Refresh is disabled
                // so a pull gesture can't start while dragging.
                viewHolder.itemView.setScaleX(1.1f);
                viewHolder.itemView.setScaleY(1.1f);
                dragPosition = position;
                Vibration.vibrate2(recyclerView.getContext());
                pageHelper.setRefreshFlags(false);
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int position) {
                pageHelper.setRefreshFlags(true);
                viewHolder.itemView.setScaleX(1.0f);
                viewHolder.itemView.setScaleY(1.0f);

                // Only a real move is reported, converted to 1-based positions. For example,
                // dragging the first card to the third slot sends sendSortChange(1, 3).
                if (dragPosition != position) {
                    sendSortChange(dragPosition + 1, position + 1);
                }
            }
        };
        adapter.setEmptyView(dragListener);
    }

    /**
     * Reports whether submitting would change anything. With no preselected ids, any selection
     * counts. Otherwise it takes the selected ids minus the preselected ids and counts any
     * remainder or any deselected id. For example, selected {a, b} and preselected {a} leave {b},
     * so the result is true. A null preselected list gives false.
     */
    public boolean hasPendingChanges() {
        if (preselectedIds != null && preselectedIds.size() == 0) {
            return selectedGroups.size() > 0;
        } else if (selectedGroups != null && preselectedIds != null) {
            List<String> models = new ArrayList<>();
            for (SGroupInfo model : selectedGroups) {
                models.add(model.id);
            }

            for (String id : preselectedIds) {
                if (models.contains(id)) {
                    models.remove(id);
                }
            }

            return models.size() > 0 || (deselectedIds != null && deselectedIds.size() > 0);
        }

        return false;
    }

    /**
     * Shows the course/user filter popup at the end edge of the root view. A filter change
     * replaces both filters and reloads from the first page. Without a root view nothing is shown.
     */
    public void showAssignPopup() {
        View view = getRootView();
        if (view == null) {
            return;
        }

        CourseFilterPopup popup = new CourseFilterPopup(getContext2(), view, true);
        popup.setFilter(user, courseArgu);
        popup.setListener(new CourseFilterPopup.FilterListener() {
            @Override
            public void onFilterChanged(SUser user, SCourseArgu course) {
                GroupClassListFragment.this.user = user;
                GroupClassListFragment.this.courseArgu = course;
                resetPaging();
            }
        });
        popup.showAtLocation(view, Gravity.END, 0, 0);
    }

    /**
     * A group listener receives all three lists unchanged. Otherwise an empty selection does
     * nothing. A member owner gets one batch request, and any other owner gets one request per
     * group. The per-group path reads ownerUser.getID(), so it needs setOwnerUser to have run.
     */
    public void submitSelection() {
        if (selectGroupListener != null) {
            selectGroupListener.onSelectGroupList(selectedGroups, preselectedIds, deselectedIds);
        } else if (selectedGroups.size() > 0) {
            if (ownerUser != null && ownerUser.isMember()) {
                showLoadingView();

                // Only groups not already preselected are sent as additions. For example, selected
                // {a, b} and preselected {b, c} give addIds {a}, sent together with deselectedIds.
                List<String> addIds = new ArrayList<>();
                for (SGroupInfo user : selectedGroups) {
                    addIds.add(user.id);
                }

                for (String userId : preselectedIds) {
                    if (addIds.contains(userId)) {
                        addIds.remove(userId);
                    }
                }

                presenter.dismissGroup(ownerUser.getID(), deselectedIds, addIds, success -> finishAssign(success));
            } else {
                assignNext(selectedGroups.iterator());
            }
        }
    }

    /**
     * Assigns groups one at a time: each callback records any failure and then recurses with the
     * same iterator, so requests never overlap. When the iterator is exhausted, the failure report
     * runs.
     */
    private void assignNext(Iterator<SGroupInfo> i) {
        if (i.hasNext()) {
            showLoadingView();

            SGroupInfo group = i.next();
            presenter.updateGroupName(group.getID(), ownerUser.getID(), new BooleanValueCallback<String>() {
                @Override
                public void onResult(boolean isSuccessful, String result) {
                    hideLoadingView();

                    if (!isSuccessful) {
                        // The group title and the failure text returned by the callback become one
                        // row of the failure dialog.
                        failItems.add(new FailItem(group.title, result));
                    }

                    assignNext(i);
                }
            });
        } else {
            hideLoadingView();
            showAssignFailures();
        }
    }

    /**
     * Does nothing before onRootViewReady has created the pager. Otherwise it clears the
     * no-more-data state and the helper's paging, then loads the helper's current page again.
     */
    public void resetPaging() {
        if (pageHelper != null) {
            // Clearing `loading` re-arms the showLoadingView/hideLoadingView pairing for the reload
            // below.
            loading = false;
            refreshLayout.resetNoMoreData();
            pageHelper.resetAfterRefresh();
            loadCurrentPage();
        }
    }

    /**
     * Offset and limit both come from the pager, so refresh and load-more share this one entry
     * point.
     */
    public void loadCurrentPage() {
        loadGroups(pageHelper.currentPage, pageHelper.maxPage);
    }

    /**
     * Flips the group in selectedGroups. For groups the user belongs to, it also flips
     * deselectedIds: the id is removed only when it is both preselected and already deselected,
     * and is added otherwise. For example, tapping preselected member group a once drops it and
     * adds a to deselectedIds; tapping again restores it and removes a.
     */
    private void toggleGroup(int position, SGroupInfo sGroupInfo) {
        if (containsGroup(sGroupInfo.id)) {
            removeGroupById(sGroupInfo.id);
        } else {
            selectedGroups.add(sGroupInfo);
        }

        if (selectSource.isMineInClassList() && sGroupInfo.sidInGroup) {
            if (preselectedIds.contains(sGroupInfo.id) && deselectedIds.contains(sGroupInfo.id)) {
                deselectedIds.remove(sGroupInfo.id);
            } else {
                deselectedIds.add(sGroupInfo.id); // 手动删除
            }
        }

        if (selectCountListener != null) {
            selectCountListener.onRefreshStateChanged(hasPendingChanges());
        }

        // Only the tapped card is redrawn, since the other rows are unchanged.
        adapter.notifyItemChanged(position);
    }

    /**
     * Leaves edit mode first. The button then works as a toggle: an active search is cleared, and
     * otherwise a name-entry dialog opens. searchButton must be set, because confirming relabels
     * it to cancel.
     */
    public void showSearchDialog() {
        if (statusHelper.isEditMode()) {
            statusHelper.reset();
            refreshAdapter();
        }

        if (!clearFilterIfActive()) {
            InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrbjmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String content) {
                    statusHelper.setSearchKey(content); // 班级名称
                    searchButton.setText(SkinUtils.getString(R.string.button_q_xiao));
                    searchButton.refreshState();
                    resetPaging();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns true when it actually cleared an active search. It also re-enables the clear button
     * and relabels the search button before reloading.
     */
    private boolean clearFilterIfActive() {
        if (statusHelper.isSearching()) {
            statusHelper.reset();
            if (clearButton != null) {
                clearButton.setCanClickable(true);
            }
            searchButton.setText(SkinUtils.getString(R.string.button_s_suo));
            resetPaging();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The course title is formatted into the prompt. Only the confirm button starts the unbind;
     * cancelling never calls the listener.
     */
    private void showUnbindConfirm(String classId, SCourseArgu course, BooleanFinishListener listener) {
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.description_unbudingclasscourse), course.title));
        dialog.setNegativeText(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View v) {
                unbindCourse(classId, course, listener);
            }
        });
        dialog.show();
    }

    /**
     * The listener, which may be null, hears true after a success toast, or false when the error
     * handler rejects the response.
     */
    private void unbindCourse(String classId, SCourseArgu course, BooleanFinishListener listener) {
        ServiceRegistry.ticketService.unbindGroupCourse(classId, course.id, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                if (ErrorHandler.handleResponseInActivity(serviceResponse, e, SkinUtils.getString(R.string.tst_x_gai), false, true)) {
                    ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.description_unbundlingsuccess));

                    if (listener != null) {
                        listener.onFinish(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onFinish(false);
                    }
                }
            }
        });
    }

    /**
     * On success, the selected groups go back to the caller under "kUserForGroup" with RESULT_OK,
     * event 161 is sent, and the activity closes. On failure a toast is shown and the screen stays
     * open for another try.
     */
    private void finishAssign(boolean isSuccessful) {
        hideLoadingView();

        if (isSuccessful) {
            GroupsResponse result = new GroupsResponse();
            result.groups = selectedGroups;

            getContext2().setResult(Activity.RESULT_OK, new Intent().putExtra("kUserForGroup", result));

            AppBootstrap.appRuntime.eventBus.sendEvent(161, null);
            getContext2().finish();

            // 提示分派成功
            showLongToast(SkinUtils.getString(R.string.message_alt_assign_successfully));
        } else {
            showLongToast(SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
        }
    }

    /**
     * Failures open a dialog that lists each group name with its reason. Closing it reloads the
     * list and clears the selection and the failures, and the activity stays open. With no
     * failures, or with skipFailDialog set, event 161 is sent and the activity closes with
     * RESULT_OK and an empty intent.
     */
    private void showAssignFailures() {
        if (failItems.size() > 0 && !skipFailDialog) {
            FailItemListDialog dialog = new FailItemListDialog(getContext2(), failItems,
                    SkinUtils.getString(R.string.message_dia_some_class_assign_failed), new FailItemListDialog.ItemRenderer() {
                @Override
                public void bind(ViewHolderBase viewHolder, int i, FailItem item) {
                    ((TextView) viewHolder.itemView.findViewById(R.id.text_name)).setText(item.mName + SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
                    ((TextView) viewHolder.itemView.findViewById(R.id.text_reson)).setText(SkinUtils.getString(R.string.description_failed_reason_sub) + item.mReson);
                }
            });

            dialog.setOnCloseListener(new FailItemListDialog.OnCloseListener() {
                @Override
                public void onClose() {
                    resetPaging();
                    selectedGroups.clear();
                    failItems.clear();
                }
            });
            dialog.show();
        } else {
            AppBootstrap.appRuntime.eventBus.sendEvent(161, null);
            getContext2().setResult(Activity.RESULT_OK, new Intent());
            getContext2().finish();

            // 提示分派成功
            showLongToast(SkinUtils.getString(R.string.message_alt_assign_successfully));
        }
    }

    /**
     * On gaining focus with a groupsSource, the grid is redrawn so selection marks follow
     * selectedGroups; the search button refreshes its state on every focus change.
     */
    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);

        if (hasFocus) {
            if (adapter != null && groupsSource != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (searchButton == null) {
            return;
        }

        searchButton.refreshState();
    }

    /**
     * Stopping resets paging and reloads, and clearing loading there means the next result hides
     * the loading view again.
     */
    @Override
    public void onStop() {
        super.onStop();
        resetPaging();
    }

    /**
     * Registers all event handlers on the hosting activity. Edits and removals patch rows in
     * place; other events reload the first page, some of them after a delay.
     */
    private void bindEvents() {
        getContext2().registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                // Every row whose id matches takes the new photo, title, manager, courses and
                // student counts, and then the whole grid is redrawn.
                SGroupInfo group = (SGroupInfo) data;
                for (SGroupInfo item : groups) {
                    if (item.id.equals(group.id)) {
                        item.photoUrl = group.photoUrl;
                        item.title = group.title;
                        item.manager = group.manager;
                        item.managerId = group.managerId;
                        item.setCourses(group.getCourses());
                        item.studentCount = group.studentCount;
                        item.studentMaxCount = group.studentMaxCount;
                    }
                }

                refreshAdapter();
            }
        });

        getContext2().registerCallback(EventCodes.GROUP_REMOVED, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                SGroupInfo group = (SGroupInfo) data;
                for (SGroupInfo item : groups) {
                    if (item.id.equals(group.id)) {
                        // Continuing a for-each loop after removing from the list would generally
                        // throw ConcurrentModificationException, so only the first match is
                        // removed before breaking out.
                        groups.remove(item);
                        break;
                    }
                }

                refreshAdapter();
            }
        });

        getContext2().registerCallbacks(new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                // Events 104 and 37 reload the first page 2000 ms later, and only while the
                // activity is still alive.
                if (activity != null && activity.isActivityAlive()) {
                    AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadFirstPage();
                        }
                    }, 2000);
                }
            }

        }, 104, 37);


        getContext2().registerRequestCallback(101, (requestCode, data) -> {
            // A result for request 101 triggers the same delayed reload as the events above.
            if (activity != null && activity.isActivityAlive()) {
                AppBootstrap.appRuntime.eventBus.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 2000);
            }
        });

        // 编辑关联课程
        getContext2().registerCallback(106,
                new Callback() {
                    @Override
                    public void onMessage(int what, Object data) {
                        // When the event carries a course with the same id as the config's course,
                        // the config takes the new copy so later links use it. The list reloads in
                        // every case.
                        if (data instanceof SCourseArgu && selectSource.config != null && selectSource.config.getCourseArgu() != null) {
                            SCourseArgu courseArgu = (SCourseArgu) data;
                            if (courseArgu.id.equals(selectSource.config.getCourseArgu().id)) {
                                selectSource.config.setCourseArgu(courseArgu);
                            }
                        }

                        reloadFirstPage();
                    }
                });

        getContext2().registerCallbacks(new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                // Events 141 and 40 reload immediately, but only after the pager exists.
                if (pageHelper != null) {
                    reloadFirstPage();
                }
            }
        }, 141, 40);
    }

    /**
     * Read only in onRootViewReady, so it must be set before the root view is ready.
     */
    public void setPreselectedEnabled(boolean preselectedEnabled) {
        this.preselectedEnabled = preselectedEnabled;
    }

    /**
     * Read on each tap, so it can change at any time.
     */
    public void setLimitMembers(boolean limitMembers) {
        this.limitMembers = limitMembers;
    }

    /**
     * ownerMode picks the owner-mode query and result; user must be non-null before the first load
     * in that mode.
     */
    public void setOwnerContext(boolean ownerMode, SUser user) {
        this.ownerMode = ownerMode;
        this.targetUser = user;
    }

    public void setClearButton(ColorFiltButton clearButton) {
        this.clearButton = clearButton;
    }

    /**
     * Together with selectMode, this listener takes over taps and receives each toggled group.
     */
    public void setMyClassListener(SelectMyClassActivity.MyClassSelectListener myClassListener) {
        this.myClassListener = myClassListener;
    }

    /**
     * When true, assignment failures are not shown, and the activity closes as if every assignment
     * succeeded.
     */
    public void setSkipFailDialog(boolean skipFailDialog) {
        this.skipFailDialog = skipFailDialog;
    }

    /**
     * A member owner gets the batch dismissGroup path on submit; any other non-null owner gets the
     * per-group assignment.
     */
    public void setOwnerUser(SUser ownerUser) {
        this.ownerUser = ownerUser;
    }

    /**
     * Enables the drag-sort or clear step in the bannerService result callback.
     */
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setAssignButton(ColorFiltButton assignButton) {
        this.assignButton = assignButton;
    }

    /**
     * Hides the manager's icon on every class card. It may come before or after the list is
     * built, so it is kept for the adapter made in onRootViewReady and handed to one that exists.
     */
    public void setHideManagerIv(boolean hideManagerIv) {
        this.hideManagerIv = hideManagerIv;
        if (adapter != null) {
            ((ClassAdapter) adapter).setHideManagerIv(hideManagerIv);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as the first constructor, but also keeps names, whose two id lists become
     * preselectedIds and deselectedIds in onRootViewReady.
     */
    public GroupClassListFragment(BaseActivity context, eClassType classType, SelectClassProvider provider, ColorFiltButton leftBtn, boolean multiSelect, RefreshStateListener refreshStateListener, GroupListSource groupsSource, NameListSource names) {
        super(context, R.layout.layout_class_list);
        this.multiSelect = multiSelect;
        this.classType = classType;
        this.selectSource = provider;

        if (provider.getConfig() != null && provider.getConfig().getSelectGroupListenerCreator() != null) {
            selectGroupListener = provider.getConfig().getSelectGroupListener(getContext2());
        } else {
            selectGroupListener = null;
        }

        this.selectCountListener = refreshStateListener;

        if (provider.config != null) {
            this.selectMode = provider.shouldAllowMultiSelect();
        }

        if (leftBtn != null) {
            this.searchButton = leftBtn;
        }

        this.groupsSource = groupsSource;
        this.preselectSource = names;
    }

    @Override
    protected ManagerClassListPresenter createPresenter() {
        return new ManagerClassListPresenter();
    }

    @Override
    public void release2() {
        super.release2();
    }
}
