/*
 * Lets a user browse an organization's department tree and pick departments, members or both, then
 * returns the picks to the calling activity as an Intent result. A stack of opened departments
 * drives loading: loadPage fetches the children of the department on top of the stack through the
 * member service, or the root department when the stack is empty, and a search keyword turns the
 * same load into a search by name. The picks live in shared maps: selectedItems by item key,
 * selectedUsers by user id, selectedDepartments by department id in insertion order, and
 * departmentCounts with a SelectionState per department for the ancestors on the stack. Click
 * handlers and the two picker dialogs edit these maps, then rebind cells and call
 * refreshSelectedView to update the bottom bar. onRootViewReady must run before anything else,
 * since it builds the dialogs, list adapter, footer and bottom views that later calls use.
 */
package com.quanevan.tyty.qpinst.ui.organizationSchema;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.billy.android.swipe.SwipeConsumerExclusiveGroup;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.department.Department;
import com.quanevan.service.social.model.department.DepartmentResponse;
import com.quanevan.service.social.model.department.DepartmentUser;
import com.quanevan.service.social.model.department.DepartmentsResponse;
import com.quanevan.service.social.model.department.eDepartmentScope;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;
import com.quanevan.tyty.qpinst.customView.SelectedDepartmentBottomView;
import com.quanevan.tyty.qpinst.customView.SelectedMemberBottomView;

import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import resource.SkinUtils;

import app.search2.SearchListener;

import addmember.ShareLauncher;

import ui.subview.LayoutSubview;

import ui.paging.CellPagedListView;

import app.util.ToastUtils;
import app.util.DefaultIconRes;

import app.session.ListCallback;

import app.session.ServiceResult;

import app.session.PagedLoader;

import ui.dialog.DepartmentSelectDialog;
import ui.dialog.OrganizationSelectDialog;
import ui.dialog.DepartmentSelectListener;
import ui.dialog.OrganizationSelectListener;

import app.organization.OrganizationItem;
import app.organization.SelectionState;

import ui.cell.CellFactory;

import app.search2.SearchBarHelper;

import tracking.ClickTracker;

/**
 * Description: 组织架构选择页.
 */

public class OrganizationSchemaSelectView extends LayoutSubview implements PagedLoader<OrganizationItem>, CellFactory<ShareLauncher>, SearchListener
{
    /**
     * Page title; it is set to the current department's name whenever config.title is empty, and
     * otherwise left alone.
     */
    TextView titleView;
    /**
     * True while the select-all toggle is on; onSelectAllClick flips it and resetSelectAllToggle
     * turns it off whenever the listed level changes, so it always refers to the rows now shown.
     */
    private boolean selectAllChecked;
    private ImageView selectAllIcon;
    private TextView selectAllText;
    /**
     * Footer label with the current department's head count; hidden in department mode, in the
     * root-only view and while search results are shown.
     */
    private TextView departmentCountView;
    private View selectAllLayout;

    /**
     * One group shared by every cell that createCell builds.
     */
    public SwipeConsumerExclusiveGroup swipeHelper = new SwipeConsumerExclusiveGroup();

    OrganizationSchemaSelectConfig config;
    CellPagedListView<OrganizationItem, ListView, ShareLauncher> listAdapter;

    /**
     * Path of opened departments; the top one is listed. In department mode the stack starts empty
     * and the root itself is shown as the only row. In user and all modes the root is pushed on
     * the first load, so the stack stays at one or more there (see goBack).
     */
    Stack<Department> departmentStack = new Stack<>();

    /**
     * Buffer reused for every load: cleared at the start of each fetch, filled with departments
     * then members, and handed to the list callback.
     */
    List<OrganizationItem> items = new ArrayList<>();

    /**
     * Every current pick, keyed by OrganizationItem.getKey(); it decides each cell's checked state
     * and whether a pick may be cancelled. selectedUsers and selectedDepartments hold the same
     * picks by user id and department id for the bottom bar and the result.
     */
    Map<String, OrganizationItem> selectedItems = new HashMap<>();

    //已选人员列表
    Map<String, SUser> selectedUsers = new HashMap<>();

    //已选部门列表
    Map<String, Department> selectedDepartments = new LinkedHashMap<>(); //排序用,默认插入即排序

    /**
     * Per department id, the picked items credited to it. An item is credited to each department
     * on the stack at the moment it is picked, so only the ancestors of the level where it was
     * picked count it; bindCountText reads the entry for a department row.
     */
    Map<String, SelectionState> departmentCounts = new HashMap<>();

    private SelectedDepartmentBottomView selectedDepartmentBottomView;
    private SelectedMemberBottomView selectedMemberBottomView;

    //已选列表弹窗
    private OrganizationSelectDialog userPickerDialog;
    private DepartmentSelectDialog departmentPickerDialog;

    /**
     * Only stores the arguments; views, dialogs and the list are built later in onRootViewReady.
     */
    public OrganizationSchemaSelectView(BaseActivity context, TextView titleView, OrganizationSchemaSelectConfig config)
    {
        super(context, R.layout.subview_select_organization_schema_port);
        this.titleView = titleView;
        this.config = config;
    }

    /**
     * Handles a department row's select button. In multi-select, isSelected is the state before
     * the click: a pick that cannot be cancelled shows a toast and changes nothing; otherwise the
     * item goes into or out of selectedItems, selectedDepartments or selectedUsers, and the
     * ancestor counts, and only this cell is redrawn.
     */
    private void onDepartmentSelectClick(String key, OrganizationItem organizationItem, ShareLauncher shareLauncher, View v)
    {
        ClickTracker.onClick(v);
        AppGlobals.soundManager.playClick();
        if (config.isMultSelect) {//多选
            boolean isSelected = selectedItems.containsKey(key);
            if (isSelected && !selectedItems.get(key).department.canCancelSelect) {//不可取消
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_department_select_disenable_tip));
                return;
            }

            if (!isSelected) {//选中
                selectedItems.put(key, organizationItem);
                addToParentDepartmentCounts(organizationItem);
                if (organizationItem.isDepartment()) {//部门
                    selectedDepartments.put(organizationItem.department.id, organizationItem.department);
                }
                else {//人员
                    selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
                }
            }
            else {//取消
                selectedItems.remove(key);
                removeFromDepartmentCounts(organizationItem);
                if (organizationItem.isDepartment()) {
                    selectedDepartments.remove(organizationItem.department.id);
                }
                else {
                    selectedUsers.remove(organizationItem.getDepartmentUser().user.userId);
                }
            }

            //刷新cell状态
            if (((config.canSelectLowerDept || isSelected) && (config.selectType != OrganizationSchemaSelectConfig.eSelectType.department || organizationItem.department.isExistLowerDept))
            ) {
                // Reached when opening the row stays allowed: lower levels may be picked or the
                // department was picked before this click (so it is now unpicked), and in
                // department mode it has sub-departments. Example: canSelectLowerDept false and a
                // fresh pick make the test false, so the arrow hides and the row stops opening, as
                // bindCell does.
                shareLauncher.arrowView.setVisibility(View.VISIBLE);
                shareLauncher.itemLayout.setClickable(true);
            }
            else {
                shareLauncher.arrowView.setVisibility(View.GONE);
                shareLauncher.itemLayout.setClickable(false);
            }
            // isSelected is the state before the click, so a pick that was on now shows the
            // unselected icon, and the reverse.
            shareLauncher.selectButton.setImageResource(isSelected ? R.drawable.ls_icon_send_n : R.drawable.ls_icon_send_portrait);

        }
        else {//单选
            // Single-select wipes all picks and counts before recording the new one; resetAndLoad
            // then refetches the level so every row's icon is rebound against the one remaining
            // pick.
            selectedItems.clear();
            selectedUsers.clear();
            departmentCounts.clear();
            selectedItems.put(key, organizationItem);
            addToParentDepartmentCounts(organizationItem);
            if (organizationItem.isDepartment()) {//部门
                selectedDepartments.clear();
                selectedDepartments.put(organizationItem.department.id, organizationItem.department);
            }
            else {//人员
                selectedDepartments.clear();
                selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
            }
            listAdapter.resetAndLoad();
        }

        // Both modes end by pushing the picks to the bottom bar.
        refreshSelectedView();

    }

    /**
     * Select-button handler for member rows, bound in bindUserCell; department rows are ignored.
     * Here isSelected is the state after the click (true when the key was absent), the reverse of
     * onDepartmentSelectClick. It has no cancel guard of its own; bindUserCell makes the button
     * unclickable for picks that cannot be cancelled.
     */
    private void onUserSelectClick(OrganizationItem organizationItem, String key, ShareLauncher shareLauncher, View v)
    {
        ClickTracker.onClick(v);
        AppGlobals.soundManager.playClick();
        if (!organizationItem.isDepartment()) {
            if (config.isMultSelect) {
                boolean isSelected = !this.selectedItems.containsKey(key);
                if (isSelected) {
                    selectedItems.put(key, organizationItem);
                    this.selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
                    addToParentDepartmentCounts(organizationItem);
                }
                else {
                    selectedItems.remove(key);
                    this.selectedUsers.remove(organizationItem.getDepartmentUser().user.userId);
                    removeFromDepartmentCounts(organizationItem);
                }
                shareLauncher.selectButton.setImageResource(isSelected ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
            }
            else {//单选
                // Single-select clears every pick, departments included, so only this member
                // remains, then reloads the level to redraw the icons.
                selectedItems.clear();
                selectedUsers.clear();
                selectedDepartments.clear();
                departmentCounts.clear();
                selectedItems.put(key, organizationItem);
                this.selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
                addToParentDepartmentCounts(organizationItem);
                listAdapter.resetAndLoad();
            }

            refreshSelectedView();
        }
    }

    // 加载列表数据
    @Override
    public void loadPage(int start, int count, ListCallback<OrganizationItem> callback)
    {
        // start and count are not used: each call loads the whole level for the department on top
        // of the stack, or the root when the stack is empty, and the mode chooses which root path
        // runs.
        if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {//选择部门
            loadDepartmentTopLevel(callback);
        }
        else {
            loadUserTopLevel(callback);
        }
    }

    /**
     * Department mode: with an empty stack the root is fetched and listed as a single row to open;
     * otherwise the top department's children are fetched.
     */
    private void loadDepartmentTopLevel(ListCallback<OrganizationItem> callback)
    {
        if (departmentStack.size() > 0) {
            loadDepartmentPage(callback, departmentStack.peek());
        }
        else {
            // The root-only view has no head count to show.
            departmentCountView.setVisibility(View.INVISIBLE);
            fetchRootDepartment(department -> loadDepartmentUsers(callback, department));
        }
    }

    /**
     * User and all modes: with an empty stack the root is fetched and pushed, so its children list
     * at once; a failed root fetch gives an empty page.
     */
    private void loadUserTopLevel(ListCallback<OrganizationItem> callback)
    {
        if (departmentStack.size() > 0) {
            loadDepartmentPage(callback, departmentStack.peek());
        }
        else {
            fetchRootDepartment(department -> pushDepartmentAndLoad(callback, department));
        }
    }

    /**
     * Builds the root-only page: a non-null department becomes the single row, while null gives an
     * empty page with no error.
     */
    private void loadDepartmentUsers(ListCallback<OrganizationItem> callback, Department department)
    {
        if (TextUtils.isEmpty(config.title) && department != null) {
            titleView.setText(department.name);
        }
        items.clear();
        hasLoadedUsers = false;
        hasLoadedDepartments = false;
        if (department != null) {
            List<Department> departments = new ArrayList<>();
            departments.add(department);
            addDepartments(departments);
            callback.onDataLoaded(items, null);
        }
        else {
            callback.onDataLoaded(null, null);
        }
    }

    /**
     * The root is pushed before loading, so later picks on this level credit it through
     * addToParentDepartmentCounts.
     */
    private void pushDepartmentAndLoad(ListCallback<OrganizationItem> callback, Department departmentToOpen)
    {
        if (departmentToOpen != null) {
            departmentStack.push(departmentToOpen);
            loadDepartmentPage(callback, departmentToOpen);
        }
        else {
            callback.onDataLoaded(null, null);
        }
    }

    /**
     * Without a keyword it loads the department's direct sub-departments and members by id; with
     * one, it searches by name under that department in all scopes, and the results go through
     * onUserPageFetched. Both calls pass config.queryType.
     */
    private void loadDepartmentPage(ListCallback<OrganizationItem> callback,
                                    Department parentDepartmentToOpen)
    {
        if (TextUtils.isEmpty(config.title)) {
            titleView.setText(parentDepartmentToOpen.name);
        }
        // The count footer is shown only outside department mode.
        departmentCountView.setVisibility(config.selectType == OrganizationSchemaSelectConfig.eSelectType.department ? View.INVISIBLE : View.VISIBLE);
        if (!hasSearchKeyword()) {
            ServiceRegistry.memberService.getDepartmentAndUsersById(parentDepartmentToOpen.id, config.queryType,
                    (departmentsResponse, exception) -> onDepartmentPageFetched(callback, departmentsResponse, exception));
        }
        else {
            ServiceRegistry.memberService.getDeptAndUsersByName(parentDepartmentToOpen.id, searchKeyword, eDepartmentScope.all, config.queryType,
                    (resp, e) -> onUserPageFetched(callback, resp, e));
        }
    }

    /**
     * Dismisses both picker dialogs and drops them; the bottom bar handlers check for null, so a
     * detail tap after release opens nothing.
     */
    @Override
    public void release2()
    {
        super.release2();
        if (departmentPickerDialog != null) {
            departmentPickerDialog.dismiss();
            departmentPickerDialog = null;
        }
        if (userPickerDialog != null) {
            userPickerDialog.dismiss();
            userPickerDialog = null;
        }
    }

    /**
     * Set when a load adds a non-empty list of that kind; reset at the start of each load.
     */
    boolean hasLoadedUsers = false, hasLoadedDepartments = false;


    /**
     * Appends each department to items as an OrganizationItem; null or empty input leaves items
     * and the flag untouched.
     */
    private void addDepartments(List<Department> departments)
    {
        if (departments != null && departments.size() > 0) {
            hasLoadedDepartments = true;
            for (int i = 0; i < departments.size(); i++) {
                OrganizationItem item = new OrganizationItem(departments.get(i));
                items.add(item);
            }
        }
    }

    /**
     * Same as addDepartments for members; the loaders call it after addDepartments, so departments
     * list first.
     */
    private void addUsers(List<DepartmentUser> departmentUsers)
    {
        if (departmentUsers != null && departmentUsers.size() > 0) {
            hasLoadedUsers = true;
            for (int i = 0; i < departmentUsers.size(); i++) {
                OrganizationItem item = new OrganizationItem(departmentUsers.get(i));
                items.add(item);
            }
        }
    }

    /**
     * Drops the item from one department's state by item key and recomputes the total; a
     * department with no state is skipped, and a state that empties is kept with a total of 0.
     */
    private void removeFromDepartmentCount(String deptKey, OrganizationItem organizationItem)
    {
        SelectionState selectionState = departmentCounts.get(deptKey);
        if (selectionState != null) {
            selectionState.selectedItems.remove(organizationItem.getKey());
            selectionState.selectedCount = sumDepartmentCount(selectionState);
        }
    }

    /**
     * Removes the item from every department's state, not only the current ancestors, so an item
     * picked on one level and unpicked on another is uncounted everywhere.
     */
    private void removeFromDepartmentCounts(OrganizationItem organizationItem)
    {
        for (String deptKey : departmentCounts.keySet()) {
            removeFromDepartmentCount(deptKey, organizationItem);
        }
    }


    /**
     * Creates the state on first use and stores the item by key, so picking the same item again
     * replaces it rather than counting it twice, then recomputes the sum.
     */
    private void addToDepartmentCount(String deptKey, OrganizationItem organizationItem)
    {
        SelectionState selectionState = departmentCounts.get(deptKey);
        if (selectionState == null) {
            selectionState = new SelectionState();
            departmentCounts.put(deptKey, selectionState);
        }
        selectionState.selectedItems.put(organizationItem.getKey(), organizationItem);
        selectionState.selectedCount = sumDepartmentCount(selectionState);
    }

    /**
     * Credits the item to each department on the stack, root first. Example: with stack [root,
     * Sales], a member picked inside Sales is added to both the root's and Sales' states.
     */
    private void addToParentDepartmentCounts(OrganizationItem organizationItem)
    {
        for (Department department : departmentStack) {
            addToDepartmentCount(department.id, organizationItem);
        }
    }

    /**
     * Applies the select-all toggle to the rows now listed. When on, it picks each row of the
     * kinds the mode allows that is not yet picked; when off, it unpicks each listed row whose
     * stored pick can be cancelled. Department mode leaves the counts as they are in both cases.
     */
    private void restoreSelections()
    {
        List<OrganizationItem> items = listAdapter.getItems();
        if (selectAllChecked) {
            for (int i = 0; i < items.size(); i++) {
                String key = items.get(i).getKey();
                OrganizationItem item = items.get(i);
                if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {//只选部门
                    if (!item.isDepartment()) {
                        continue;
                    }
                    else if (!selectedDepartments.containsKey(item.department.id)) {
                        selectedItems.put(key, item);
                        selectedDepartments.put(item.department.id, item.department);
                    }
                }
                else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user) {//只选人
                    if (!item.isDepartment() && !selectedUsers.containsKey(item.getDepartmentUser().user.userId)) {
                        selectedItems.put(key, item);
                        selectedUsers.put(item.getDepartmentUser().user.userId, item.getDepartmentUser().user);
                        addToParentDepartmentCounts(item);
                    }
                }
                else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {//不限，全选部门和用户
                    if (item.isDepartment() && !selectedDepartments.containsKey(item.department.id)) {
                        selectedItems.put(key, item);
                        selectedDepartments.put(item.department.id, item.department);
                        addToParentDepartmentCounts(item);
                    }
                    else if (!item.isDepartment() && !selectedUsers.containsKey(item.getDepartmentUser().user.userId)) {
                        selectedItems.put(key, item);
                        selectedUsers.put(item.getDepartmentUser().user.userId, item.getDepartmentUser().user);
                        addToParentDepartmentCounts(item);
                    }
                }
            }
        }
        else {
            for (int i = 0; i < items.size(); i++) {
                String key = items.get(i).getKey();
                OrganizationItem item = items.get(i);
                // The stored pick, not the row object, decides whether it can be cancelled, since
                // defaults take canCancelSelect from the config.
                OrganizationItem selectedItem = selectedItems.get(key);//记录的选中

                if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {//只选部门
                    if (!item.isDepartment()) {
                        continue;
                    }
                    else if (selectedItem != null && selectedItem.department.canCancelSelect) {
                        selectedItems.remove(key);
                        selectedDepartments.remove(item.department.id);
                    }
                }
                else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user) {//只选人
                    if (!item.isDepartment() && selectedItem != null && selectedItem.departmentUser.canCancelSelect) {
                        selectedItems.remove(key);
                        selectedUsers.remove(item.getDepartmentUser().user.userId);
                        removeFromDepartmentCounts(item);
                    }
                }
                else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {//不限
                    if (item.isDepartment() && selectedItem != null && selectedItem.department.canCancelSelect) {
                        selectedItems.remove(key);
                        selectedDepartments.remove(item.department.id);
                        removeFromDepartmentCounts(item);
                    }
                    else if (!item.isDepartment() && selectedItem != null && selectedItem.departmentUser.canCancelSelect) {
                        selectedItems.remove(key);
                        selectedUsers.remove(item.getDepartmentUser().user.userId);
                        removeFromDepartmentCounts(item);
                    }
                }
            }
        }
    }

    /**
     * Called whenever the listed level changes, so a new level starts with the toggle off and its
     * icon unchecked.
     */
    private void resetSelectAllToggle()
    {
        this.selectAllChecked = false;
        this.selectAllIcon.setImageResource(R.drawable.ls_icon_send_n);
    }

    /**
     * Pushes the picks into whichever bottom view initBottomView enabled. Departments are
     * prepended one at a time, so the newest pick comes first: picks A then B give [B, A]. Members
     * come from a HashMap, so their order is not defined.
     */
    private void refreshSelectedView()
    {
        if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {
            List<Department> list = new ArrayList<>();
            for (String id : selectedDepartments.keySet()) {
                list.add(0, selectedDepartments.get(id));
            }
            selectedDepartmentBottomView.setData(list);
        }
        else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user) {
            ArrayList<SUser> selectedUserList = new ArrayList<>(selectedUsers.values());
            selectedMemberBottomView.setData(selectedUserList);
        }
        else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {
            ArrayList<SUser> selectedUserList = new ArrayList<>(selectedUsers.values());
            List<Department> list = new ArrayList<>();
            for (String id : selectedDepartments.keySet()) {
                list.add(0, selectedDepartments.get(id));
            }
            selectedMemberBottomView.setData(selectedUserList, list);
        }

    }

    /**
     * Sums getCount() over the items in the state; an empty state gives 0.
     */
    private int sumDepartmentCount(SelectionState selectionState)
    {
        int count = 0;
        for (OrganizationItem item : selectionState.selectedItems.values()) {
            count += item.getCount();
        }
        return count;
    }

    /**
     * Checks that something is picked, builds the result and finishes the activity with RESULT_OK;
     * an empty pick shows a toast and keeps the page open. Department mode returns departments
     * under "kDepartmentInfo", user mode members under "kUserInfo". In all mode the result holds
     * only "kUserInfo": the picked members plus those in each picked department's userList, merged
     * by user id so duplicates collapse.
     */
    private void confirmSelection()
    {
        if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {

            if (selectedDepartments.values().size() == 0) {
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_zsxzygbm));
                return;
            }

            AddToQPInst.DepartmentItems items = new AddToQPInst.DepartmentItems();
            items.departmentList = new ArrayList<>();
            items.departmentList.addAll(selectedDepartments.values());

            getContext2().setResult(Activity.RESULT_OK, new Intent().putExtra("kDepartmentInfo", items));
            getContext2().finish();
        }

        else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user) {

            if (selectedUsers.values().size() == 0) {
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_zsxzygcy));
                return;
            }

            AddToQPInst.UserItems items = new AddToQPInst.UserItems();
            items.userList = new ArrayList<>();
            items.userList.addAll(selectedUsers.values());

            getContext2().setResult(Activity.RESULT_OK, new Intent().putExtra("kUserInfo", items));
            getContext2().finish();
        }

        else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {
            if (selectedUsers.values().size() == 0 && selectedDepartments.values().size() == 0) {
                ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_zsxzygcy));
                return;
            }
            AddToQPInst.DepartmentItems items = new AddToQPInst.DepartmentItems();
            items.departmentList = new ArrayList<>();
            items.departmentList.addAll(selectedDepartments.values());
            // The merge writes into selectedUsers itself; the page finishes right after, so the
            // bottom bar is not refreshed.
            for (Department department : selectedDepartments.values()) {
                if (department.userList != null && !department.userList.isEmpty()) {
                    for (SUser suser : department.userList)
                        selectedUsers.put(suser.userId, suser);
                }
            }
            AddToQPInst.UserItems items2 = new AddToQPInst.UserItems();
            items2.userList = new ArrayList<>();
            items2.userList.addAll(selectedUsers.values());
            Intent intent = new Intent();
            intent.putExtra("kUserInfo", items2);
            getContext2().setResult(Activity.RESULT_OK, intent);
            getContext2().finish();
        }
    }

    /**
     * Asks the member service for the top department and routes the reply through
     * onDepartmentFetched.
     */
    private void fetchRootDepartment(ValueCallback2<Department> onDepartmentFetched)
    {
        ServiceRegistry.memberService.getInstTopDept((response, exception) -> onDepartmentFetched(onDepartmentFetched, response, exception));
    }

    /**
     * A fetched root is also stored in AppGlobals.currentDepartment. On any failure, or when the
     * response has no department, the callback gets null, which callers turn into an empty page.
     */
    private void onDepartmentFetched(ValueCallback2<Department> onDepartmentFetched, DepartmentResponse response, Exception ex)
    {
        Department rootDepartment = null;
        if (ResponseHandler.handleResponse(getContext2(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            rootDepartment = response.department;
            if (rootDepartment != null) {
                // Stored before the callback runs, so code the callback starts already sees the
                // new value.
                AppGlobals.currentDepartment = rootDepartment;
                onDepartmentFetched.onValue(rootDepartment);
                return;
            }
        }
        onDepartmentFetched.onValue(null);
    }

    /**
     * Order matters here: defaults enter the maps before the first load so the first bind shows
     * them; both dialogs exist before initBottomView, which may open the member dialog;
     * departmentCountView is taken from the footer before loadNextPage starts the load that writes
     * to it; and initBottomView runs after the list adapter exists.
     */
    @Override
    protected void onRootViewReady()
    {
        applyDefaultSelections();
        // The dialog reports the picks left after one is removed; the three selection maps are
        // rebuilt from that list, the removed item is taken out of all department counts, and the
        // cells are redrawn without a refetch.
        userPickerDialog = new OrganizationSelectDialog(getContext2(), new OrganizationSelectListener() {
            @Override
            public void onItemRemoved(List<OrganizationItem> organizationItems, OrganizationItem item)
            {
                selectedUsers.clear();
                selectedDepartments.clear();
                selectedItems.clear();
                for (OrganizationItem organizationItem : organizationItems) {
                    if (organizationItem.isDepartment()) {
                        selectedDepartments.put(organizationItem.department.id, organizationItem.department);
                        selectedItems.put(organizationItem.getKey(), organizationItem);
                    }
                    else {
                        selectedUsers.put(organizationItem.departmentUser.user.userId, organizationItem.departmentUser.user);
                        selectedItems.put(organizationItem.getKey(), organizationItem);
                    }
                }

                removeFromDepartmentCounts(item);
                listAdapter.notifyChanged();
                refreshSelectedView();
            }

            @Override
            public void onConfirm()
            {
                confirmSelection();
            }
        });

        // Department-mode counterpart: rebuilds the department picks from the dialog's remaining
        // list. Members are not touched, since only the department bar opens this dialog.
        departmentPickerDialog = new DepartmentSelectDialog(getContext2(), new DepartmentSelectListener() {
            @Override
            public void onDepartmentRemoved(AddToQPInst.DepartmentItems departmentItems, Department item)
            {
                selectedDepartments.clear();
                selectedItems.clear();
                for (Department department : departmentItems.departmentList) {
                    selectedDepartments.put(department.id, department);
                    OrganizationItem organizationItem = new OrganizationItem(department);
                    selectedItems.put(organizationItem.getKey(), organizationItem);
                }
                removeFromDepartmentCounts(new OrganizationItem(item));
                listAdapter.notifyChanged();
                refreshSelectedView();
            }

            @Override
            public void onConfirm()
            {
                confirmSelection();
            }
        });

        PullToRefreshListView listView = findView(R.id.listview_fbr);
        // This view serves as both the page loader and the cell factory; the adapter's row click
        // is removed because bindCell sets its own click listener on each row.
        listAdapter = new CellPagedListView<>(getContext2(), this, this, listView, -1);
        listAdapter.showEmptyStateTextOnly(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_no_member_yet), "", 0);
        listAdapter.clearItemClickListener();
        // The footer holds the department head count label.
        View footerView = getLayoutInflater2().inflate(R.layout.listview_footer_organization_schema, null);
        departmentCountView = footerView.findViewById(R.id.department_count);
        listView.getRefreshableView().addFooterView(footerView);
        listAdapter.loadNextPage();
        selectAllLayout = findView(R.id.layout_select_all);
        selectAllText = findView(R.id.radio_btn_tv);
        selectAllIcon = findView(R.id.radio_btn_selected);
        // Select-all is offered only in multi-select.
        selectAllLayout.setVisibility(config.isMultSelect ? View.VISIBLE : View.GONE);
        selectAllLayout.setOnClickListener(v -> onSelectAllClick(v));

        initBottomView();
        initSearchBar();
    }

    /**
     * 底部自定义 view
     */
    private void initBottomView()
    {
        // Department mode uses the department bar and its dialog; user and all modes share the
        // member bar, whose detail dialog lists members and departments. Both confirm buttons call
        // confirmSelection.
        if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {
            selectedDepartmentBottomView = findView(R.id.bottom_department_view);
            selectedDepartmentBottomView.setVisibility(View.VISIBLE);
            selectedDepartmentBottomView.setOnBottomViewClickListener(new SelectedDepartmentBottomView.OnBottomViewClickListener() {
                @Override
                public void onDetailClick()
                {
                    AddToQPInst.DepartmentItems items = new AddToQPInst.DepartmentItems();
                    ArrayList<Department> list = new ArrayList<>(selectedDepartments.values());
                    items.departmentList = list;
                    if (departmentPickerDialog != null) {
                        departmentPickerDialog.setDepartmentItems(items);
                        departmentPickerDialog.show();
                    }
                }

                @Override
                public void onConfirmClick()
                {
                    confirmSelection();
                }
            });
        }
        else {
            selectedMemberBottomView = findView(R.id.bottom_member_view);
            selectedMemberBottomView.setVisibility(View.VISIBLE);
            selectedMemberBottomView.setOnBottomViewClickListener(new SelectedMemberBottomView.OnBottomViewClickListener() {
                @Override
                public void onDetailClick()
                {
                    if (userPickerDialog != null) {
                        ArrayList<SUser> list = new ArrayList<>(selectedUsers.values());
                        ArrayList<Department> list1 = new ArrayList<>(selectedDepartments.values());
                        userPickerDialog.setItems(list, list1);
                        userPickerDialog.show();
                    }
                }

                @Override
                public void onConfirmClick()
                {
                    confirmSelection();
                }
            });

            // When the defaults include members, the selected-members dialog opens right away on
            // start.
            if (selectedUsers.size() > 0) {
                selectedMemberBottomView.getListener().onDetailClick();
            }

        }
        refreshSelectedView();

    }

    /**
     * Seeds picks from config before the first load: default departments apply in department and
     * all modes, default members in user and all modes. Each gets canCancelSelect from
     * config.canCancelDefaultSelected, so defaults can be fixed in place. Defaults are not
     * credited to any department count, so count labels leave them out.
     */
    private void applyDefaultSelections()
    {

        if (config.defaultSelectedDepartments != null && config.defaultSelectedDepartments.departmentList != null &&
                (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department || config.selectType == OrganizationSchemaSelectConfig.eSelectType.all)) {
            for (int i = 0; i < config.defaultSelectedDepartments.departmentList.size(); i++) {
                OrganizationItem organizationItem = new OrganizationItem(config.defaultSelectedDepartments.departmentList.get(i));
                organizationItem.department.canCancelSelect = config.canCancelDefaultSelected;
                selectedItems.put(organizationItem.getKey(), organizationItem);
                selectedDepartments.put(config.defaultSelectedDepartments.departmentList.get(i).id, config.defaultSelectedDepartments.departmentList.get(i));
            }
        }

        if (config.defaultSelectedUsers != null &&
                (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user || config.selectType == OrganizationSchemaSelectConfig.eSelectType.all)) {
            for (int i = 0; i < config.defaultSelectedUsers.userList.size(); i++) {
                OrganizationItem organizationItem = new OrganizationItem(config.defaultSelectedUsers.userList.get(i));
                organizationItem.departmentUser.canCancelSelect = config.canCancelDefaultSelected;
                selectedItems.put(organizationItem.getKey(), organizationItem);
                selectedUsers.put(config.defaultSelectedUsers.userList.get(i).userId, config.defaultSelectedUsers.userList.get(i));
            }
        }
    }

    /**
     * Flips the toggle and its icon, applies it to the listed rows, then redraws the cells from
     * the maps without a refetch.
     */
    private void onSelectAllClick(View v)
    {
        ClickTracker.onClick(v);
        AppGlobals.soundManager.playClick();
        selectAllChecked = !selectAllChecked;
        selectAllIcon.setImageResource(selectAllChecked ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
        restoreSelections();
        listAdapter.notifyChanged();
        refreshSelectedView();
    }

    /**
     * Handles a load by id. On success the footer gets the reported head count; a reply with
     * neither departments nor users is an empty page, department mode lists only departments, and
     * other modes list departments then members. On failure the callback gets the exception
     * wrapped in a ServiceResult.
     */
    private void onDepartmentPageFetched(ListCallback<OrganizationItem> callback, DepartmentsResponse response, Exception ex)
    {
        items.clear();
        hasLoadedUsers = false;
        hasLoadedDepartments = false;

        if (ResponseHandler.handleResponse(getContext2(), response, ex, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            departmentCountView.setText(String.format(SkinUtils.getString(R.string.title_department_user_count), response.deptTotalPersonCount));
            List<Department> currentDepartments = response.departments;
            if (currentDepartments == null && response.users == null) {
                callback.onDataLoaded(null, null);
            }
            else {

                if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {
                    addDepartments(currentDepartments);
                    callback.onDataLoaded(items, null);
                }
                else {
                    addDepartments(currentDepartments);
                    addUsers(response.users);
                    callback.onDataLoaded(items, null);
                }

            }
        }
        else {
            callback.onDataLoaded(null, new ServiceResult(ex));
        }
    }

    /**
     * Handles search results the same way but without the mode filter, so department mode also
     * lists matching members; the count footer is hidden.
     */
    private void onUserPageFetched(ListCallback<OrganizationItem> callback, DepartmentsResponse response, Exception e)
    {
        items.clear();
        hasLoadedUsers = false;
        hasLoadedDepartments = false;

        departmentCountView.setVisibility(View.INVISIBLE);


        if (ResponseHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
            List<Department> currentDepartments = response.departments;
            if (currentDepartments == null && response.users == null) {
                callback.onDataLoaded(null, null);
            }
            else {
                addDepartments(currentDepartments);
                addUsers(response.users);
                callback.onDataLoaded(items, null);

            }
        }
        else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    /**
     * Null and empty keywords both count as no search.
     */
    public boolean hasSearchKeyword()
    {
        return !TextUtils.isEmpty(searchKeyword);
    }

    /**
     * Clearing the search box drops the keyword and reloads the current level by id.
     */
    @Override
    public void onCleared()
    {
        searchKeyword = null;
        listAdapter.resetAndLoad();
    }

    /**
     * Binds one row. Tapping the row runs onItemClick, and the select button toggles the pick. In
     * department mode the arrow and the row tap are turned off for departments with no
     * sub-departments, and for picked departments when lower levels cannot be picked; in all mode
     * only the second rule applies. Member rows get their icon from selectedUsers by user id.
     */
    @Override
    public void bindCell(int index, Object itemObject, final ShareLauncher cellView, boolean isBackground)
    {
        if (itemObject instanceof OrganizationItem) {
            final OrganizationItem organizationItem = (OrganizationItem) itemObject;
            cellView.itemLayout.setOnClickListener(view -> onItemClick(organizationItem, cellView, view));
            if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {
                cellView.bindData(index, itemObject, isBackground);
                bindDepartmentCell(organizationItem, cellView);

                String key = organizationItem.getKey();
                boolean isSelected = selectedItems.containsKey(key);
                if (organizationItem.isDepartment() && ((!organizationItem.department.isExistLowerDept) ||
                        !config.canSelectLowerDept && isSelected)) {
                    cellView.arrowView.setVisibility(View.GONE);
                    cellView.itemLayout.setClickable(false);
                }
                else {
                    cellView.arrowView.setVisibility(View.VISIBLE);
                    cellView.itemLayout.setClickable(true);
                }
            }
            else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user) {
                cellView.bindData(index, itemObject, isBackground);
                bindUserCell(organizationItem, cellView);
                if (organizationItem.getDepartmentUser() != null) {
                    cellView.selectButton.setImageResource(selectedUsers.containsKey(organizationItem.getDepartmentUser().user.userId) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
                }
            }
            else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {
                if (organizationItem.isDepartment()) {
                    cellView.bindData(index, itemObject, isBackground);
                    bindDepartmentCell(organizationItem, cellView);

                    String key = organizationItem.getKey();
                    boolean isSelected = selectedItems.containsKey(key);
                    if (organizationItem.isDepartment()) {
                        if (!config.canSelectLowerDept && isSelected) {
                            cellView.arrowView.setVisibility(View.GONE);
                            cellView.itemLayout.setClickable(false);
                        }
                        else {
                            cellView.arrowView.setVisibility(View.VISIBLE);
                            cellView.itemLayout.setClickable(true);
                        }
                    }
                }
                else {
                    bindUserCell(organizationItem, cellView);
                    cellView.bindData(index, itemObject, isBackground);
                    if (organizationItem.getDepartmentUser() != null) {
                        cellView.selectButton.setImageResource(selectedUsers.containsKey(organizationItem.getDepartmentUser().user.userId) ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
                    }
                }
            }

        }
    }

    /**
     * Row tap. In department mode any row opens that department. In user and all modes a
     * department opens, and a member toggles or replaces the pick as in onUserSelectClick, with
     * one more rule: a deselect is refused only when config.canCancelDefaultSelected and the
     * stored pick's canCancelSelect are both false. Any other mode opens the member's profile.
     */
    private void onItemClick(OrganizationItem organizationItem, ShareLauncher cellView, View v)
    {
        ClickTracker.onClick(v);
        AppGlobals.soundManager.playClick();
        if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department) {//选择部门
            departmentStack.push(organizationItem.department);
            resetSelectAllToggle();
            listAdapter.resetAndLoad();
            refreshSelectedView();
        }
        else if (config.selectType == OrganizationSchemaSelectConfig.eSelectType.user || config.selectType == OrganizationSchemaSelectConfig.eSelectType.all) {
            if (organizationItem.isDepartment()) {
                departmentStack.push(organizationItem.department);
                resetSelectAllToggle();
                listAdapter.resetAndLoad();
            }
            else if (organizationItem.getDepartmentUser() != null) {
                String key = organizationItem.getKey();
                if (config.isMultSelect) {
                    boolean isSelected = !this.selectedItems.containsKey(key);
                    if (!isSelected && !config.canCancelDefaultSelected && !selectedItems.get(key).getDepartmentUser().canCancelSelect) {
                        return;
                    }
                    if (isSelected) {
                        selectedItems.put(key, organizationItem);
                        this.selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
                        addToParentDepartmentCounts(organizationItem);
                    }
                    else {
                        selectedItems.remove(key);
                        this.selectedUsers.remove(organizationItem.getDepartmentUser().user.userId);
                        removeFromDepartmentCounts(organizationItem);
                    }
                    cellView.selectButton.setImageResource(isSelected ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
                }
                else {//单选
                    selectedItems.clear();
                    selectedUsers.clear();
                    selectedDepartments.clear();
                    departmentCounts.clear();
                    selectedItems.put(key, organizationItem);
                    addToParentDepartmentCounts(organizationItem);
                    selectedUsers.put(organizationItem.getDepartmentUser().user.userId, organizationItem.getDepartmentUser().user);
                    listAdapter.resetAndLoad();
                }
            }
            refreshSelectedView();
        }
        else {
            if (organizationItem.getDepartmentUser() != null) {
                ShowUserInfoActivity.launch(getContext2(), organizationItem.getDepartmentUser().user.userId);
            }
        }
    }

    // 返回上一级部门，已在顶层时关闭页面
    public void goBack()
    {
        // The floor is 0 in department mode and 1 otherwise, because the other modes keep the root
        // on the stack. Example: in user mode with stack [root, Sales], one back lists the root's
        // children and a second finishes the page.
        if (departmentStack.size() > (config.selectType == OrganizationSchemaSelectConfig.eSelectType.department ? 0 : 1)) {
            departmentStack.pop();
            resetSelectAllToggle();
            listAdapter.resetAndLoad();
            refreshSelectedView();
        }
        else {
            getContext2().finish();
        }
    }


    /**
     * Department rows in user or all mode get no select button, only the count text. Member rows
     * get a select button that runs onUserSelectClick and is unclickable when the stored pick
     * cannot be cancelled.
     */
    private void bindUserCell(OrganizationItem organizationItem, ShareLauncher shareLauncher)
    {
        if (organizationItem.isDepartment()) {
            shareLauncher.selectButton.setVisibility(View.INVISIBLE);
            bindCountText(organizationItem, shareLauncher);
        }
        else {
            String key = organizationItem.getKey();
            boolean isSelected = selectedItems.containsKey(key);
            shareLauncher.selectButton.setVisibility(View.VISIBLE);
            shareLauncher.selectButton.setOnClickListener((it -> onUserSelectClick(organizationItem, key, shareLauncher, it)));
            if (selectedItems.get(key) != null) {
                shareLauncher.selectButton.setClickable(selectedItems.get(key).getDepartmentUser().canCancelSelect);
            }
            shareLauncher.selectButton.setImageResource(isSelected ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);
        }
    }

    /**
     * Department rows always show a select button wired to onDepartmentSelectClick; setAlpha gets
     * true only when a stored pick exists and cannot be cancelled, and false otherwise.
     */
    private void bindDepartmentCell(OrganizationItem organizationItem, ShareLauncher shareLauncher)
    {
        String key = organizationItem.getKey();
        boolean isSelected = selectedItems.containsKey(key);
        bindCountText(organizationItem, shareLauncher);
        shareLauncher.selectButton.setVisibility(View.VISIBLE);
        shareLauncher.selectButton.setImageResource(isSelected ? R.drawable.ls_icon_send_portrait : R.drawable.ls_icon_send_n);

        shareLauncher.selectButton.setOnClickListener(v -> onDepartmentSelectClick(key, organizationItem, shareLauncher, v));
        if (selectedItems.get(key) != null) {
            shareLauncher.selectButton.setAlpha(!selectedItems.get(key).department.canCancelSelect);
        }
        else {
            shareLauncher.selectButton.setAlpha(false);
        }
    }

    /**
     * Outside department mode, a department with picked items shows "picked of total" in the theme
     * colour; otherwise it shows only the total in the assist colour. The picked figure is capped
     * at the total: a state summing 5 for a department of 3 users shows 3 of 3.
     */
    private void bindCountText(OrganizationItem organizationItem, ShareLauncher shareLauncher)
    {
        SelectionState selectionState = departmentCounts.get(organizationItem.department.id);
        if (selectionState != null && selectionState.selectedCount > 0 &&
                config.selectType != OrganizationSchemaSelectConfig.eSelectType.department) {
            int count = Math.min(selectionState.selectedCount, organizationItem.department.getUserCount());
            shareLauncher.countText.setText(String.format(SkinUtils.getString(R.string.description_select_user_organization_schema_count),
                    count, organizationItem.department.getUserCount()));
            SkinUtils.setTextColor(shareLauncher.countText, R.color.ls_color_theme);//有选中时用主题色
        }
        else {
            shareLauncher.countText.setText(String.format(SkinUtils.getString(R.string.description_organization_schema_count),
                    organizationItem.department.getUserCount()));
            SkinUtils.setTextColor(shareLauncher.countText, R.color.ls_new_color_assist);
        }
    }

    /**
     * Each cell is built with the shared swipeHelper group.
     */
    @Override
    public View createCell(LayoutInflater inflater, ViewGroup parent)
    {
        return ShareLauncher.create(inflater, parent, false, false, swipeHelper);
    }

    /**
     * Must match the type createCell builds, since bindCell receives cells as ShareLauncher.
     */
    @Override
    public Class<ShareLauncher> getCellClass()
    {
        return ShareLauncher.class;
    }


    /**
     * Binds the search bar layout to this view as its SearchListener, with localized button and
     * hint strings.
     */
    private void initSearchBar()
    {
        View rootView = findView(R.id.search_bar_layout);
        new SearchBarHelper().bindSearchBar(rootView, SkinUtils.getString(R.string.button_s_suo), SkinUtils.getString(R.string.description_qsrnr), this);
    }

    /**
     * Current search keyword; null or empty means levels load by id.
     */
    String searchKeyword;

    /**
     * A new keyword reloads the level, and the search runs under the department on top of the
     * stack; in department mode with an empty stack the root-only view is shown instead.
     */
    @Override
    public void onSearch(String searchKey)
    {
        searchKeyword = searchKey;
        listAdapter.resetAndLoad();
    }

}
