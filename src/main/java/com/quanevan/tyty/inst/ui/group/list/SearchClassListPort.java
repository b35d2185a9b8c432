/*
 * Shows a paged, searchable, single-column list of classes (groups). Depending on its flags it
 * lets the user mark classes for a user, hand one class to a selection listener, or renumber
 * classes in sort mode. Pages come from the context's page requester when one is configured, and
 * from the social service otherwise. Each loaded page is reconciled with the shared GroupMapHolder
 * before it reaches the list. App events patch, remove or reload rows, and commitSelection either
 * hands the chosen classes back or sends the added and removed keys to the presenter.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.cell.ManageClassCell;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import review.EventCodes;
import app.group.select.ClassGroupSource;
import app.select.IndexViewAttacher;
import ui.cell.Cell;
import data.load.DataLoader;
import data.load.PageRequest;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.ServiceResult;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.util.DefaultIconRes;
import app.util.ToastUtils;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.customView.TabMenuTopWithUnLine;
import com.quanevan.tyty.inst.ui.group.RelatedCoursesActivity;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.RefreshStateListener;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.group.GroupManageActivity_V;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for its presenter and as the cell model for the paged grid, which calls
 * loadPage, bindCell and onItemSelected.
 */
public class SearchClassListPort extends LayoutSubview<GroupListView, ManagerClassListPresenter> implements CellModel<SGroupInfo>, GroupListView {

    /**
     * Hidden at construction. After that, onFocusChanged shows it only while this subview is
     * visible. It stays null when the constructor receives none.
     */
    public ColorFiltButton toggleButton;

    private GroupSelectListener selectGroupListener;
    PullToRefreshGridView refreshGrid;
    private EditText searchEdit;
    private boolean showImStatus;
    private DataLoader<SGroupInfo> classSearcher;
    private TextView sortView;
    private eClassType classType;
    /**
     * Shared selection state. orderedGroups holds the classes now shown as chosen, groupsById
     * holds those chosen here that the server does not list as joined yet, and pendingGroups holds
     * those unchosen here that the server still lists.
     */
    GroupMapHolder selection;
    private ClassGroupSource selectContext;
    private RefreshStateListener selectChangeListener;
    private String keyword;
    /**
     * Built from the clock once per instance, so every cell bound by this list gets the same
     * suffix.
     */
    private String cacheSuffix = "?" + System.currentTimeMillis();
    private boolean sorting = false;
    private SUser currentUser = null;
    private int userRole = 0;

    private PagedListView<SGroupInfo, GridView> listHelper;
    private IndexViewAttacher selectionHighlighter;
    private boolean searching;
    private ArrayList<FailItem> failItems = new ArrayList<>();
    private ListCallback<SGroupInfo> loadCallback;
    private boolean selectMode;
    private boolean limitReached = false;

    /**
     * Finishes a service-backed load by forwarding its result to the callback saved in loadPage.
     * It also reports whether any pending selection change exists.
     */
    ResponseCallback<GroupsResponse> groupsCallback = new ResponseCallback<GroupsResponse>() {
        @Override
        public void onResult(GroupsResponse response, Exception e) {
            if (selectChangeListener != null) {
                selectChangeListener.onRefreshStateChanged(selection.groupsById.size() > 0 || selection.pendingGroups.size() > 0);
            }
            // A true return means the response is usable, so its groups go to the list. Otherwise
            // the response and exception are wrapped as a failure result.
            if (ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_get_classes))) {
                loadCallback.onLoaded(response.groups, null);
            } else {
                loadCallback.onLoaded(null, new ServiceResult(response, e));
            }
        }
    };


    /**
     * The group listener is built only when the config and its listener creator both exist.
     * Otherwise selectGroup and commitSelection fall back to their other paths.
     */
    public SearchClassListPort(BaseActivity context, eClassType type,ClassGroupSource selectContext, boolean selectMode,
                               ColorFiltButton toggleButton, boolean showImStatus, GroupMapHolder selection, RefreshStateListener selectChangeListener) {
        super(context, R.layout.layout_search_class_port);
        this.showImStatus = showImStatus;
        this.classType=type;
        this.selectContext = selectContext;
        if (selectContext.getConfig()!=null&&selectContext.getConfig().getSelectGroupListenerCreator()!=null){
            this.selectGroupListener=selectContext.getConfig().getSelectGroupListener(getContext2());
        }
        this.selectChangeListener = selectChangeListener;
        this.selection = selection;
        this.selectMode = selectMode;

        if (toggleButton != null) {
            this.toggleButton = toggleButton;
            this.toggleButton.setVisibility(View.GONE);
        }

    }

    /**
     * Copies the edited fields onto every loaded row with the same id and then redraws. Other row
     * fields keep their old values.
     */
    private void onClassInfoChanged(int code, Object data) {
        SGroupInfo info = (SGroupInfo) data;
        if (listHelper != null) {
            for (SGroupInfo item : listHelper.getData()) {
                if (item.id.equals(info.id)) {
                    item.photoUrl = info.photoUrl;
                    item.title = info.title;
                    item.setCourses(info.getCourses());
                    item.studentCount = info.studentCount;
                    item.studentMaxCount = info.studentMaxCount;
                }
            }
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Removes only the first row with a matching id. Leaving the loop right after the remove keeps
     * the for-each from stepping over a list it has just changed.
     */
    private void onClassRemoved(int code, Object data) {
        SGroupInfo info = (SGroupInfo) data;
        if (listHelper != null) {
            for (SGroupInfo item : listHelper.getData()) {
                if (item.id.equals(info.id)) {
                    listHelper.getData().remove(item);
                    break;
                }
            }
            listHelper.notifyDataSetChanged();
        }
    }

    // 刷新时不显示加载提示
    private void reloadSilently() {
        if (listHelper != null) {
            listHelper.setLoadingIndicatorEnabled(false);
            listHelper.reloadData();
            listHelper.setLoadingIndicatorEnabled(true);
        }
    }

    /**
     * Schedules a quiet reload two seconds later, but only while the host activity is alive and
     * the list exists.
     */
    private void onClassListChanged(int code, Object data) {
        BaseActivity activity = this.activity;
        if (activity != null && activity.isAlive() && listHelper != null) {
            AppBootstrap.appRuntime.eventBus.postDelayed(this::reloadSilently, 2000L);
        }
    }

    private void registerEvents() {
        activity.addEventListener(EventCodes.GROUP_UPDATED, this::onClassInfoChanged);
        activity.addEventListener(EventCodes.GROUP_DELETED, this::onClassRemoved);
        // One handler serves both listed event codes.
        activity.addEventListeners(this::onClassListChanged, 104, 37);
        activity.observeEvent(101, this::onClassAdded);
        activity.addEventListener(106, this::onCourseChanged);
    }

    /**
     * Like onClassListChanged, but the delayed reload keeps the loading indicator.
     */
    private void onClassAdded(int code, Object data) {
        BaseActivity activity = this.activity;
        if (activity != null && activity.isAlive() && listHelper != null) {
            AppBootstrap.appRuntime.eventBus.postDelayed(this::reloadList, 2000L);
        }
    }

    /**
     * When the changed course has the same id as the config's current course, the config takes the
     * new copy so later links use fresh data. The list reloads in every case.
     */
    private void onCourseChanged(int code, Object data) {
        if (data instanceof SCourseArgu) {
            SelectClassConfig config = selectContext.config;
            if (config != null && config.getCourseArgu() != null) {
                SCourseArgu argu = (SCourseArgu) data;
                if (argu.id.equals(selectContext.config.getCourseArgu().id)) {
                    selectContext.config.setCourseArgu(argu);
                }
            }
        }
        listHelper.reloadData();
    }

    /**
     * On success, the currently chosen classes go back to the caller under "kUserForGroup" with
     * RESULT_OK, and the host finishes. The toast is shown in both outcomes.
     */
    private void onAssignFinished(boolean success) {
        hideLoading();
        if (success) {
            GroupsResponse response = new GroupsResponse();
            response.groups = presenter.getGroups(selection.orderedGroups);
            getContext2().setResult(Activity.RESULT_OK, new Intent().putExtra("kUserForGroup", response));
            getContext2().finish();
            showToast(SkinUtils.getString(R.string.message_alt_assign_successfully));
        } else {
            showToast(SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
        }
    }

    /**
     * Ignored while a search is active. The XOR flips the field first, and setSorting then redraws
     * with the new value.
     */
    private void onSortClicked(View view) {
        ClickTracker.onClick(view);
        if (!searching) {
            setSorting(sorting ^= true);
        }
    }

    /**
     * The trimmed text must be numeric and parse to a position above zero. For example, " 3 "
     * sends "3" with the row index, while "0" or "abc" only shows a toast.
     */
    private void onSortNumberInput(int index, String input) {
        if (input != null && ValidationUtils.isNumeric(input.trim()) && ValidationUtils.parsePosition(input) > 0) {
            presenter.updateGroupOpenState(index, input.trim());
        } else {
            ToastUtils.makeText(getContext2(), SkinUtils.getString(R.string.message_tst_input_new_class_serialNum), 0).show();
        }
    }

    @SuppressWarnings("unchecked")
    private static void onCoursesLinked(SGroupInfo info, ManageClassCell cell, int resultCode, Intent intent) {
        if (intent != null) {
            ArrayList courses = (ArrayList) intent.getSerializableExtra("related_courses");
            if (courses != null) {
                info.setCourses(courses);
                StringBuilder builder = new StringBuilder();
                for (SCourseArgu argu : (ArrayList<SCourseArgu>) courses) {
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("/");
                    }
                    builder.append(argu.title);
                }
                cell.courseTitle.setText(String.format("%s%s", SkinUtils.getString(R.string.description_course_title),
                        courses.isEmpty() ? SkinUtils.getString(R.string.description_wu)
                                : ((SCourseArgu) info.getCourses().get(0)).title));
            }
        }
    }

    private void onManageClicked(SGroupInfo info, View view) {
        ClickTracker.onClick(view);
        activity.startActivity(GroupManageActivity_V.createIntent(getContext2(), info));
    }

    private void onLinkCourseClicked(SGroupInfo info, View view) {
        ClickTracker.onClick(view);
        linkCourse(info);
    }

    /**
     * The dialog shows the given index as the current number, and its input is routed to
     * onSortNumberInput with that same index.
     */
    private void showSortDialog(int index) {
        new InputDialog(getContext2(), SkinUtils.getString(com.quanevan.tyty.common.R.string.button_p_xu), "",
                String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_class_num_enq_d),
                        Integer.valueOf(index)), input -> onSortNumberInput(index, input)).show();
    }

    private void onRelateCourseClicked(SGroupInfo info, ManageClassCell cell, View view) {
        ClickTracker.onClick(view);
        linkCourses(info, cell);
    }

    private void onCellClicked(int position, SGroupInfo info, View view) {
        ClickTracker.onClick(view);
        onItemSelected(position, info);
    }

    /**
     * Falls back to "0" when the info is null or its count is empty.
     */
    private String getUserCount(SGroupInfo info) {
        if (info != null && !TextUtils.isEmpty(info.userCount)) {
            return info.userCount;
        }
        return "0";
    }

    private void onSearchCloseClicked(View view) {
        ClickTracker.onClick(view);
        clearSearch();
        searchEdit.setText("");
    }

    /**
     * Runs a search only for non-blank text. It leaves sort mode first, stores the trimmed
     * keyword, reloads from page one and disables the sort button while searching. Returning true
     * consumes the editor action even when the text is blank.
     */
    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        if (TextUtils.getTrimmedLength(searchEdit.getText().toString()) > 0) {
            searchEdit.clearFocus();
            boolean wasSorting = sorting;
            if (wasSorting) {
                setSorting(sorting = !wasSorting);
            }
            keyword = searchEdit.getText().toString().trim();
            searching = true;
            listHelper.refresh();
            if (sortView != null) {
                sortView.setEnabled(false);
            }
            KeyboardUtils.hideSoftKeyBoard(searchEdit);
        }
        return true;
    }

    // 根据返回的在班状态同步选中记录
    private void onGroupsLoaded(ListCallback callback, List<SGroupInfo> list, ServiceResult result) {
        if (list != null && this.selectMode) {
            boolean changed = false;
            for (int i = 0; i < list.size(); i++) {
                SGroupInfo info = list.get(i);
                if (info.sidInGroup) {
                    if (!selection.orderedGroups.containsKey(info.id)) {
                        if (selection.groupsById.containsKey(info.id)) {
                            selection.groupsById.remove(info.id);
                            selection.pendingGroups.remove(info.id);
                            selection.orderedGroups.put(info.id, info);
                        } else if (!selection.pendingGroups.containsKey(info.id) && !lacksRequiredCourse(info)) {
                            selection.orderedGroups.put(info.id, info);
                        }
                    }
                } else if (!selection.orderedGroups.containsKey(info.id)) {
                    if (selection.pendingGroups.containsKey(info.id)) {
                        selection.groupsById.remove(info.id);
                        selection.pendingGroups.remove(info.id);
                    } else if (selection.groupsById.containsKey(info.id)) {
                        selection.orderedGroups.put(info.id, info);
                    }
                }
            }
            if (selectChangeListener != null) {
                selectChangeListener.onRefreshStateChanged(selection.groupsById.size() > 0 || selection.pendingGroups.size() > 0 || changed);
            }
        }
        callback.onLoaded(list, result);
    }

    /**
     * Needs onRootViewReady to have run, because it redraws through listHelper.
     */
    public void setSelection(GroupMapHolder selection) {
        this.selection = selection;
        listHelper.notifyDataSetChanged();
    }

    /**
     * Returns true only when a search was active. It then clears the keyword, enables sorting
     * again and reloads from page one. In the non-portrait app it resets the toggle button text
     * instead of clearing the field.
     */
    public boolean clearSearch() {
        boolean cleared = false;
        if (searching) {
            keyword = null;
            searching = false;
            cleared = true;
            if (sortView != null) {
                sortView.setEnabled(true);
            }
            if (!AppBootstrap.isPortraitApp()) {
                toggleButton.setText(SkinUtils.getString(R.string.button_s_suo));
            } else {
                searchEdit.setText("");
            }
            listHelper.refresh();
        }
        return cleared;
    }

    /**
     * Toggling keeps the two diff maps minimal. For example, choosing a class the server does not
     * list puts it into orderedGroups and groupsById, and choosing it again removes it from both,
     * so no change is reported. Unchoosing a server-listed class records it in pendingGroups.
     */
    public void toggleSelection(SGroupInfo info) {
        if (selection.orderedGroups.containsKey(info.id)) {
            selection.orderedGroups.remove(info.id);
            if (selection.groupsById.containsKey(info.id)) {
                selection.groupsById.remove(info.id);
                selection.pendingGroups.remove(info.id);
            } else if (!selection.pendingGroups.containsKey(info.id)) {
                selection.pendingGroups.put(info.id, info);
                selection.groupsById.remove(info.id);
            }
        } else {
            selection.orderedGroups.put(info.id, info);
            if (selection.pendingGroups.containsKey(info.id)) {
                selection.groupsById.remove(info.id);
                selection.pendingGroups.remove(info.id);
            } else if (!selection.groupsById.containsKey(info.id)) {
                selection.groupsById.put(info.id, info);
                selection.pendingGroups.remove(info.id);
            }
        }
        if (selectChangeListener != null) {
            selectChangeListener.onRefreshStateChanged(selection.groupsById.size() > 0 || selection.pendingGroups.size() > 0);
        }
        listHelper.notifyDataSetChanged();
    }

    /**
     * The lite app always hides the link button and tag. Otherwise the tag image is only shown and
     * tinted here, never hidden.
     */
    public void setLinkButtonVisibility(ManageClassCell cell, int visibility) {
        if (AppBootstrap.isLite()) {
            cell.linkButton.setVisibility(View.GONE);
            cell.tagImage.setVisibility(View.GONE);
        } else {
            cell.linkButton.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                cell.tagImage.setVisibility(visibility);
                SkinUtils.setFilteredImage(cell.tagImage, R.drawable.shape_fastlink_filter);
            }
        }
    }

    /**
     * Clears the tag drawable when hiding it, so a reused cell does not keep an old tag.
     */
    public void setInClassTagVisibility(ManageClassCell cell, int visibility) {
        cell.inClassView.setVisibility(visibility);
        cell.tagImage.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            SkinUtils.setFilteredImage(cell.tagImage, R.drawable.shape_inclass_tag_filter);
        } else {
            cell.tagImage.setImageDrawable(null);
        }
    }

    /**
     * Sets up the grid, the paged list (20 items per page), the search box and the event handlers.
     * Events are registered last because their handlers use listHelper.
     */
    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        selectionHighlighter = new IndexViewAttacher();
        refreshGrid = (PullToRefreshGridView) findViewById(R.id.gridview_fbr);
        refreshGrid.getRefreshableView().setNumColumns(1);
        // The large bottom padding combined with clipToPadding(false) lets the last rows scroll up
        // out of the padded area.
        refreshGrid.getRefreshableView().setPadding(0, SizeUtils.dp2px(10), 0, SizeUtils.dp2px(112));
        refreshGrid.getRefreshableView().setClipToPadding(false);
        refreshGrid.getRefreshableView().setVerticalSpacing(SizeUtils.dp2px(8));
        refreshGrid.getRefreshableView().setHorizontalSpacing(SizeUtils.dp2px(5));
        TabMenuTopWithUnLine toolbar = (TabMenuTopWithUnLine) findViewById(R.id.ll_Select_toolbar);
        String emptyMessage = SkinUtils.getString(R.string.description_not_class);
        if (selectContext != null) {
            SelectClassConfig config = selectContext.config;
            if (config != null) {
                if (!TextUtils.isEmpty(config.getNoDataMessage())) {
                    emptyMessage = selectContext.config.getNoDataMessage();
                }
                // classSearcher is only set when a config exists. Without it, loadPage uses the
                // social service.
                classSearcher = selectContext.getPageDataRequester(getContext2());
            }
        }
        listHelper = new PagedListView<>(getContext2(), this, refreshGrid, 20, true);
        listHelper.setEmptyView(DefaultIconRes.get(101), emptyMessage, "", 100);
        listHelper.start();
        searchEdit = (EditText) findViewById(R.id.search_btn);
        ImageView closeIcon = (ImageView) findViewById(R.id.search_close_iv);
        closeIcon.setOnClickListener(this::onSearchCloseClicked);
        // The limiter is used here only for its length callback, which shows the close icon while
        // the field holds text.
        EditTextLimiter.with(searchEdit).setMaxLength(Integer.MAX_VALUE, (limit, length) -> updateCloseIcon(closeIcon, limit, length));
        searchEdit.setOnEditorActionListener(this::onSearchAction);
        registerEvents();
    }

    /**
     * With a group listener, the chosen classes are handed over and nothing is sent to the server.
     * Otherwise the presenter gets the removed keys, then the added keys, and only when at least
     * one change exists. setUser must have been called first because the current user's ID is
     * read.
     */
    public void commitSelection() {
        if (selectGroupListener != null) {
            selectGroupListener.onSelectGroupList(presenter.getGroups(selection.orderedGroups));
            return;
        }
        if (selection.groupsById.size() > 0 || selection.pendingGroups.size() > 0) {
            showLoading();
            presenter.dismissGroup(currentUser.getID(), presenter.getGroupKeys(selection.pendingGroups), presenter.getGroupKeys(selection.groupsById),
                    this::onAssignFinished);
        }
    }

    public void setSortView(TextView sortView) {
        this.sortView = sortView;
        sortView.setOnClickListener(this::onSortClicked);
        sortView.setText(SkinUtils.getString(R.string.button_p_xu));
        sortView.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing, and leaves the flag unchanged, until setSortView has supplied a button. The
     * button text switches between sort and cancel.
     */
    public void setSorting(boolean sorting) {
        if (sortView == null) {
            return;
        }
        this.sorting = sorting;
        if (sorting) {
            sortView.setText(SkinUtils.getString(R.string.button_q_xiao));
        } else {
            sortView.setText(SkinUtils.getString(R.string.button_p_xu));
        }
        listHelper.notifyDataSetChanged();
    }

    /**
     * Called after a renumbering attempt. Success reloads the rows so they show the new order.
     */
    @Override
    public void onRefreshResult(boolean success) {
        if (success) {
            listHelper.reloadData();
        } else {
            ToastUtils.makeText(getContext2(), SkinUtils.getString(R.string.message_tst_sort_fail_again), 0).show();
        }
    }

    /**
     * Cells are reused, so every branch sets visibility, text and listeners again rather than
     * relying on the previous binding.
     */
    @Override
    public void bindCell(int position, View view, SGroupInfo info) {
        ManageClassCell cell = (ManageClassCell) view.getTag();
        cell.setCacheSuffix(cacheSuffix);
        cell.bind(position, info, false);
        cell.clickArea.setOnClickListener(v -> onCellClicked(position, info, v));
        cell.manageButton.setVisibility(View.INVISIBLE);
        cell.moreView.setVisibility(View.GONE);
        cell.infoIcon.setVisibility(selectContext.hasClassNumber() ? View.VISIBLE : View.GONE);
        cell.infoText.setVisibility(selectContext.hasClassNumber() ? View.VISIBLE : View.GONE);
        cell.manageButton.setOnClickListener(v -> onManageClicked(info, v));
        cell.descView.setVisibility(View.GONE);
        if (selectContext.hasClassNumber()) {
            cell.userCountView.setVisibility(View.VISIBLE);
            cell.userCountView.setSizeToFit(true);
            cell.userCountView.setMaxLines(2);
            // The English setting scales both size limits by 0.8. For example, a scaled dimension
            // of 20 px becomes a maximum of 16 px after the int cast.
            if (AppBootstrap.kidsSetting.isEn()) {
                AutofitTextView countView = cell.userCountView;
                countView.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) (ViewStyleHelper.getScaledDimen(countView.getContext(), R.dimen.text_button_name_mini_font) * 0.8));
                countView.setMinTextSize(TypedValue.COMPLEX_UNIT_PX,
                        (int) (ViewStyleHelper.getScaledDimen(countView.getContext(), R.dimen.text_additional_desc_font_small) * 0.8));
            } else {
                AutofitTextView countView = cell.userCountView;
                countView.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ViewStyleHelper.getScaledDimen(countView.getContext(), R.dimen.text_button_name_mini_font));
                countView.setMinTextSize(TypedValue.COMPLEX_UNIT_PX,
                        ViewStyleHelper.getScaledDimen(countView.getContext(), R.dimen.text_additional_desc_font_small));
            }
            cell.userCountView.setText(getUserCount(info));
        } else {
            cell.userCountView.setVisibility(View.GONE);
        }
        setInClassTagVisibility(cell, selectContext.isMineInClassList() && info.sidInGroup ? View.VISIBLE : View.GONE);
        // A class with courses shows the first course title and hides the link button. A class
        // without courses shows the "none" label and may offer a link action.
        if (info.getCourses() != null && info.getCourses().size() > 0) {
            setLinkButtonVisibility(cell, View.GONE);
            cell.courseTitle.setText(String.format("%s%s", SkinUtils.getString(R.string.description_course_title),
                    ((SCourseArgu) info.getCourses().get(0)).title));
        } else {
            cell.courseTitle.setText(String.format("%s%s", SkinUtils.getString(R.string.description_course_title),
                    SkinUtils.getString(R.string.description_wu)));
            if (selectContext.hasLink()) {
                List<Integer> exemptTypes = selectContext.getNotShowLinkIndexes();
                // The link button is hidden when the current role is in the context's exempt list.
                if (exemptTypes != null && exemptTypes.size() > 0 && exemptTypes.contains(userRole)) {
                    setLinkButtonVisibility(cell, View.GONE);
                } else {
                    setLinkButtonVisibility(cell, View.VISIBLE);
                }
                cell.linkButton.setOnClickListener(v -> onLinkCourseClicked(info, v));
            } else {
                setLinkButtonVisibility(cell, View.GONE);
                if (selectContext.hasFastLink()) {
                    if (AppBootstrap.isPortraitApp()) {
                        setLinkButtonVisibility(cell, View.VISIBLE);
                        cell.linkButton.setOnClickListener(v -> onRelateCourseClicked(info, cell, v));
                    } else {
                        // 在课程标题后追加可点击的关联链接
                        int linkLength = SkinUtils.getString(R.string.button_financial_tolink).length() + 2;
                        String text = SkinUtils.getString(R.string.description_course_title) + "   "
                                + SkinUtils.getString(R.string.button_financial_tolink) + ">";
                        SpannableStringBuilder builder = new SpannableStringBuilder(text);
                        ClickableSpan linkSpan = new ClickableSpan() {
                            @Override
                            public void updateDrawState(TextPaint paint) {
                                paint.setUnderlineText(false);
                                paint.clearShadowLayer();
                            }

                            @Override
                            public void onClick(View widget) {
                                linkCourses(info, cell);
                            }
                        };
                        ForegroundColorSpan titleSpan = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light));
                        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme));
                        builder.setSpan(titleSpan, 0, text.length() - linkLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(linkColorSpan, text.length() - linkLength, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(linkSpan, text.length() - linkLength, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                        cell.courseTitle.setMovementMethod(LinkMovementMethod.getInstance());
                        cell.courseTitle.setText(builder);
                    }
                }
            }
        }
        if (showImStatus && !AppBootstrap.isLite()) {
            // Clears the badge view before showing the chat and class badges for this row, so a
            // recycled cell drops the badges of its previous row.
            AppBootstrap.appRuntime.trackerHelper.clear(cell.badgeView);
            AppBootstrap.appRuntime.trackerHelper.chatBadges.show(cell.badgeView, info.hxGroupId, false, true);
            AppBootstrap.appRuntime.trackerHelper.groupBadges.show(cell.badgeView, info.id, false);
        }
        if (this.selectMode) {
            cell.manageButton.setVisibility(View.GONE);
            // Classes that cannot be chosen get no select icon, but the icon image still follows
            // the chosen state.
            if (lacksRequiredCourse(info)) {
                cell.selectIcon.setVisibility(View.GONE);
            } else {
                cell.selectIcon.setVisibility(View.VISIBLE);
            }
            if (selection.orderedGroups.containsKey(info.id)) {
                SkinUtils.setImage(cell.selectIcon, R.drawable.ls_icon_send_portrait);
            } else {
                SkinUtils.setImage(cell.selectIcon, R.drawable.ls_icon_send_n);
            }
        }
        if (sorting) {
            // Shows a 1-based number, found from the row's position in the loaded data, with 10 px
            // margins.
            selectionHighlighter.attachIndexWithMargins(view, listHelper.getData().indexOf(info) + 1, 10, 10);
        } else {
            selectionHighlighter.hideIndex(view);
        }
    }

    /**
     * Releases the paged list and nulls it. Null checks on listHelper elsewhere then skip work
     * that arrives after destruction.
     */
    @Override
    public void onDestroy3() {
        super.onDestroy3();
        if (listHelper != null) {
            listHelper.release();
            listHelper = null;
        }
    }

    // 未关联课程且当前角色不在豁免列表中时不可选
    public boolean lacksRequiredCourse(SGroupInfo info) {
        if (info.getCourses() == null || info.getCourses().size() == 0) {
            List<Integer> exemptTypes = selectContext.getNotShowLinkIndexes();
            boolean exempt = exemptTypes != null && exemptTypes.size() > 0 && exemptTypes.contains(Integer.valueOf(userRole));
            if (selectContext != null && selectContext.hasLink() && !exempt) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFocusChanged(boolean visible) {
        super.onFocusChanged(visible);
        if (toggleButton == null) {
            return;
        }
        toggleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        toggleButton.resetState();
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
        if (view.getTag() instanceof Cell) {
            ((Cell) view.getTag()).setVisible(visible);
        }
    }

    /**
     * Reloads from page one every time the subview resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /** Reloads the list from its first page, e.g. after a class was created. */
    public void refresh() {
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    /**
     * When the class is not chosen and a page requester exists, a class unchosen here is chosen
     * again directly. A class lacking a required course is ignored. Any other class is checked
     * through classSearcher and chosen only when the check passes. The method returns false on
     * every path.
     */
    @Override
    public boolean onItemSelected(int position, SGroupInfo info) {
        if (selectContext != null && !selection.orderedGroups.containsKey(info.id) && selectContext.getPageDataRequester(getContext2()) != null) {
            if (selection.pendingGroups.containsKey(info.id)) {
                selectGroup(position, info);
                return false;
            }
            if (lacksRequiredCourse(info)) {
                return false;
            }
            classSearcher.onLoadResult(info, passed -> onCheckResult(position, info, passed));
            return false;
        }
        selectGroup(position, info);
        return false;
    }

    /**
     * Clears the fail items and saves the callback so groupsCallback can finish this load. The
     * configured searcher is preferred. Otherwise the "all" class type calls getAllGroups and
     * every other type calls getGroups, with the context's sid as the extra argument.
     */
    @Override
    public void loadPage(int page, int count, ListCallback callback) {
        failItems.clear();
        loadCallback = callback;
        if (classSearcher != null) {
            PageRequest query = new PageRequest(classType, keyword);
            classSearcher.loadPage(page, count, query, (list, result) -> onGroupsLoaded(callback, list, result));
            return;
        }
        String extraQuery = selectContext != null ? selectContext.getSid() : null;
        if (classType == eClassType.all) {
            ServiceRegistry.socialService.getAllGroups(page, count, keyword, extraQuery, groupsCallback);
        } else {
            ServiceRegistry.socialService.getGroups(page, count, keyword, extraQuery, groupsCallback);
        }
    }

    /**
     * Select mode toggles the class. With a group listener, the class is passed on, together with
     * the host's user list when the host is the group list activity and the config asks for user
     * selection. Without either, a normal tap reaches the context, while sort mode opens the
     * number dialog with position + 1, or with position when limitReached is set.
     */
    public boolean selectGroup(int position, SGroupInfo info) {
        if (this.selectMode) {
            toggleSelection(info);
            return true;
        }
        if (selectGroupListener != null) {
            if (getContext2() instanceof GroupListActivityNewPort && selectContext.config.showSelectUser()) {
                UserGroupList users = ((GroupListActivityNewPort) getContext2()).getUserGroupList();
                selectGroupListener.onSelectGroupWithSelectedMembers(info, users);
            } else {
                selectGroupListener.onSelectGroup(info);
            }
            return true;
        }
        if (!sorting) {
            selectContext.onSelectGroup(info);
        } else if (limitReached) {
            showSortDialog(position);
        } else {
            showSortDialog(position + 1);
        }
        return false;
    }

    private void reloadList() {
        if (listHelper != null) {
            listHelper.reloadData();
        }
    }

    /**
     * Opens the course-relation screen, whose result updates both the class and the given cell
     * through onCoursesLinked.
     */
    private void linkCourses(SGroupInfo info, ManageClassCell cell) {
        RelatedCoursesActivity.start(getContext2().getHostActivity2(), info,
                (resultCode, intent) -> onCoursesLinked(info, cell, resultCode, intent));
    }

    /**
     * Passes the config's course, or null when no config exists.
     */
    private void linkCourse(SGroupInfo info) {
        SelectClassConfig config = selectContext.config;
        presenter.linkCourse(getContext2(), info, config != null ? config.getCourseArgu() : null);
    }

    private static void updateCloseIcon(ImageView closeIcon, int limit, int length) {
        closeIcon.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
    }

    private void onCheckResult(int position, SGroupInfo info, boolean passed) {
        if (passed) {
            selectGroup(position, info);
        }
    }

    public void setUser(SUser user) {
        this.currentUser = user;
    }

    @Override
    protected ManagerClassListPresenter createPresenter() {
        return new ManagerClassListPresenter();
    }

    /**
     * True while any choice differs from what the server reported.
     */
    public boolean hasChanges() {
        return selection.groupsById.size() > 0 || selection.pendingGroups.size() > 0;
    }

    @Override
    public Class<?> getCellClass() {
        return ManageClassCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return ManageClassCell.inflateManageClass(getInflater(), parent);
    }

    public TextView getSortView() {
        return sortView;
    }
}
