/*
 * Shows a paged grid of classes (SGroupInfo) that the user can pick from, search by name, renumber
 * or ask to join. The fragment is the CellModel of a PagedListView: the list calls loadPage to
 * fetch each page and bindCell to draw each item. statusHelper holds the search keyword and sort
 * mode, and both of those methods read it. setup supplies the class type, listeners, selector and
 * filter button. onRootViewReady then builds the grid, starts the first load and subscribes to
 * group change and removal events, while onItemSelected runs one action per tap, chosen by
 * priority.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import app.select.IndexViewAttacher;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.base.PageDateStatusHelper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.ui.cell.GroupInfoCell;
import app.ui.fragment.RightViewStubs;
import app.util.DefaultIconRes;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import data.load.PageRequest;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;
import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import ui.subview.LayoutSubview;

/**
 * 选择班级的Fragment
 */
public class ClassSearchFragment extends LayoutSubview<SearchClassView, GroupListPresenter> implements CellModel<SGroupInfo>, SearchClassView {

    /**
     * Pull-to-refresh wrapper around the GridView, found in onRootViewReady and handed to
     * pullHelper.
     */
    PullToRefreshGridView gridView;
    /**
     * Owns the loaded items and the paging. It is null before onRootViewReady and again after
     * release2, which is why the event callbacks and onStop check it.
     */
    private PagedListView<SGroupInfo, GridView> pullHelper;

    /**
     * When true, a tap toggles a class through selectMyClassListener, and cells show the send
     * icon. setup may take this value from the selector's config instead.
     */
    private boolean selectMode;
    private boolean showIm;

    private eClassType classType;

    /**
     * Optional. When it is set and selectMode is off, it receives every tap.
     */
    private GroupSelectListener selectListener;
    /**
     * Supplies config, the sid, an optional page requester and the fallback tap handler. Most of
     * the paths that use it check it for null first.
     */
    private SelectClassProvider classSelector;
    /**
     * Draws or hides a cell's 1-based order number in sort mode.
     */
    private IndexViewAttacher pageHelper;
    private boolean showCheckbox = true;
    private boolean showCount = true;
    private ColorFiltButton filterButton;
    /**
     * Shared status. Its keyword goes into every page request, and its sort and search flags steer
     * taps, cell numbering and the filter button.
     */
    private PageDateStatusHelper statusHelper = new PageDateStatusHelper();
    private SelectMyClassActivity.MyClassSelectListener selectMyClassListener;
    private boolean compactMode;

    @Override
    protected GroupListPresenter createPresenter() {
        return new GroupListPresenter();
    }

    /**
     * These flags fix how cells look: showCheckbox controls the class number view, showCount the
     * course view, and compactMode the cell layout and button styling.
     */
    public ClassSearchFragment(BaseActivity context, boolean showCheckbox, boolean showCount, boolean compactMode) {
        super(context, R.layout.layout_search_class);
        this.showCheckbox = showCheckbox;
        this.showCount = showCount;
        this.compactMode = compactMode;
    }

    /**
     * Keeps the loaded items in step with changes made elsewhere without fetching again. Each
     * event carries the affected SGroupInfo.
     */
    private void registerEvents() {
        // 班级logo或者名字更新后刷新列表
        getContext2().registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                SGroupInfo SGroupList = (SGroupInfo) parameter;
                if (pullHelper != null) {
                    // The loop has no break, so every item whose id matches gets the new photo and
                    // title.
                    for (SGroupInfo g : pullHelper.getItems()) {
                        if (g.id.equals(SGroupList.id)) {
                            g.photoUrl = SGroupList.photoUrl;
                            g.title = SGroupList.title;
                        }
                    }
                    pullHelper.onRefresh();
                }
            }
        });
        // 退班后刷新下班级列表
        getContext2().registerCallback(EventCodes.GROUP_REMOVED, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                SGroupInfo SGroupList = (SGroupInfo) parameter;
                if (pullHelper != null) {
                    for (SGroupInfo g : pullHelper.getItems()) {
                        if (g.id.equals(SGroupList.id)) {
                            // Only the first match is removed, and the break ends the loop right
                            // after the list has been changed.
                            pullHelper.getItems().remove(g);
                            break;
                        }
                    }

                    pullHelper.onRefresh();
                }
            }
        });
    }

    /**
     * serialNum is the tapped item's 1-based position. Tapping the third item shows 3 as the
     * current number, and entering 5 then calls setGroupSort(3, "5").
     */
    private void showSerialNumDialog(int serialNum) {
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_p_xu), "", String.format(SkinUtils.getString(R.string.message_dia_show_current_num_input_new_class_num_enq_d), serialNum), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // The trimmed input must be digits only and must parse to a position above zero.
                // So "0" or "abc" shows the prompt message instead of sorting.
                if (value != null && ValidationUtils.isDigitsOnly(value.trim()) && ValidationUtils.parsePosition(value) > 0)
                    presenter.setGroupSort(serialNum, value.trim());
                else
                    showShortMessage(SkinUtils.getString(R.string.message_tst_input_new_class_serialNum));
            }
        }).show();
    }

    private void resetAndReload() {
        // statusHelper is reset before the reload because loadPage reads its keyword.
        statusHelper.reset();
        pullHelper.resetAndLoad();
    }

    /**
     * The keyword is stored first so that the reload, which calls loadPage, sends it.
     */
    private void setFilter(String filter) {
        statusHelper.setKeyword(filter);
        pullHelper.resetAndLoad();
    }

    /**
     * The selectMode argument is used only when the selector has no config; otherwise the
     * selector's multi-select rule wins. classType and filterButton are read by onRootViewReady,
     * so they only affect it if they are set before the root view is ready.
     */
    public void setup(eClassType classType, SelectClassProvider selector, GroupSelectListener listener, boolean showIm, boolean selectMode, ColorFiltButton filterButton, SelectMyClassActivity.MyClassSelectListener selectMyClassListener) {
        this.showIm = showIm;
        this.classType = classType;
        this.classSelector = selector;
        this.selectListener = listener;
        this.filterButton = filterButton;
        this.selectMyClassListener = selectMyClassListener;

        if (selector != null && selector.config != null) {
            this.selectMode = selector.shouldAllowMultiSelect();
        } else {
            this.selectMode = selectMode;
        }
    }

    /**
     * One action runs per tap, checked in this order, and every path returns false.
     */
    @Override
    public boolean onItemSelected(int index, SGroupInfo g) {

        // In select mode, groups that can't be selected ignore the tap. A selectable one goes to
        // selectMyClassListener, and the grid is redrawn so its send icon shows the new state.
        if (selectMode) {
            if (g.isCanSelect) {
                selectMyClassListener.onSelectGroup(g);
                refreshAdapter();
            }
            return false;
        }

        if (selectListener != null) {
            selectListener.onSelectGroup(g);
            return false;
        }

        // Sort mode turns a tap into the renumbering dialog for that item.
        if (statusHelper.isSortMode()) {
            showSerialNumDialog(index + 1);
            return false;
        }

        classSelector.onSelectGroup(g);

        return false;
    }

    /**
     * Restores the search style and drops any keyword with a full reload. Without a filter button
     * it does nothing.
     */
    public void onFilterShown() {
        if (filterButton != null) {
            LiveContentSubview.styleSearchButton(filterButton, compactMode);
            resetAndReload();
        }
    }

    public void onFilterClicked() {

        // An active search with a button works as cancel. Without a button the code falls through
        // and opens the search dialog.
        if (statusHelper.isSearching()) {
            if (filterButton != null) {
                LiveContentSubview.styleSearchButton(filterButton, compactMode);
                resetAndReload();
                return;
            }
        }

        // On confirm, the button gets the cancel label, the search style and then the cancel
        // style, and only after that is the keyword applied.
        new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrbjmc), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                if (filterButton != null) {
                    SkinUtils.setText(filterButton, R.string.button_q_xiao);
                    LiveContentSubview.styleSearchButton(filterButton, compactMode);
                    LiveContentSubview.styleCancelButton(filterButton, compactMode);
                }
                setFilter(value);
            }
        }).show();
    }

    /**
     * Redraws the current items without fetching.
     */
    public void refreshAdapter() {
        pullHelper.onRefresh();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        if (filterButton != null) {
            LiveContentSubview.styleSearchButton(filterButton, compactMode);
        }
        pageHelper = new IndexViewAttacher();

        gridView = (PullToRefreshGridView) findView3(R.id.gridview_fbr);
        // Each loadPage call asks for 20 items.
        pullHelper = new PagedListView<>(getContext2(), this, gridView, 20);

        if (compactMode) {
            RightViewStubs.applyGridStyle(gridView.getRefreshableView());
        }

        // A transparent selector removes the grid's tap highlight, and the row spacing comes from
        // a scaled dimension.
        gridView.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        int interval = ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height);
        gridView.getRefreshableView().setVerticalSpacing(interval);

        // The first page is requested before events are registered and before the empty-state text
        // is chosen.
        pullHelper.loadNextPage();

        registerEvents();

        // Students and parents get the not-joined message. Other users of the mine list get the
        // contact-admin message unless they are admins, and everyone else keeps the default empty
        // state.
        if (AppBootstrap.userSession.isStudent() || AppBootstrap.userSession.isParent()) {
            pullHelper.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_you_have_not_joined_class_yet), "");
        } else if (classType == eClassType.mine) {
            if (!AppBootstrap.userSession.isAdmin()) {
                pullHelper.showEmptyStateWithDesc(DefaultIconRes.getDefaultIconRes(101), SkinUtils.getString(R.string.nodata_message_header_have_not_joined_class_contact_admin), "");
            }
        }

        // Pending task 69 resets the list and loads it again.
        addPendingTask(69, new Callback() {
            @Override
            public void onMessage(int messageCode, Object parameter) {
                pullHelper.resetAndLoad();
            }
        });
    }

    /**
     * Binds only cells whose tag is a GroupInfoCell and leaves other views as they are. Later
     * steps can override earlier ones.
     */
    @Override
    public void bindCell(int position, View cellView, SGroupInfo g) {
        if (cellView.getTag() instanceof GroupInfoCell) {
            GroupInfoCell holder = (GroupInfoCell) cellView.getTag();
            holder.bind(position, g, false);

            if (holder.optionView != null) {
                holder.optionView.setVisibility(View.GONE);
            }

            holder.classNumberView.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
            holder.courseView.setVisibility(showCount ? View.VISIBLE : View.GONE);

            if (statusHelper.isSortMode()) {
                // The number is the item's index in the loaded list plus one, so the first item
                // shows 1.
                pageHelper.attachIndex(cellView, pullHelper.getItems().indexOf(g) + 1);
            } else {
                pageHelper.hideIndex(cellView);
            }

            // The send icon appears only in select mode for selectable groups. Its image shows
            // whether the group's id is among the listener's selected groups.
            holder.sendIcon.setVisibility(selectMode && g.isCanSelect ? View.VISIBLE : View.GONE);

            if (selectMode) {
                boolean selected = false;
                for (SGroupInfo item : selectMyClassListener.getSelectedGroups()) {
                    if (item.id.equals(g.id)) {
                        selected = true;
                        break;
                    }
                }
                SkinUtils.setImageResource(holder.sendIcon, selected ? VersionSwitch.pickIntByMode(R.drawable.ls_icon_send, R.drawable.ls_icon_send_portrait) : R.drawable.ls_icon_send_n);
            }

            if (showIm) {
                // Badges are cleared before new ones are shown, so a reused view doesn't keep
                // another group's badge. Chat badges are keyed by hxGroupId and group badges by
                // id.
                AppBootstrap.appRuntime.trackerHelper.clear(holder.badgeView);
                AppBootstrap.appRuntime.trackerHelper.chatBadges.show(holder.badgeView, g.hxGroupId, false, true);
                AppBootstrap.appRuntime.trackerHelper.groupBadges.show(holder.badgeView, g.id, false);
            }

            if (classSelector != null) {
                boolean ismine = classSelector.isMineInClassList();
                holder.mineTag.setVisibility((ismine && g.sidInGroup) ? View.VISIBLE : View.GONE);

                // When the selector has config, it decides the class number view, overriding
                // showCheckbox.
                if (classSelector.config != null) {
                    if (classSelector.config != null && !classSelector.shouldShowClassNumber()) {
                        holder.classNumberView.setVisibility(View.GONE);
                    } else {
                        holder.classNumberView.setVisibility(View.VISIBLE);
                    }
                }

                // With courses, the first course's title is shown. Without any, the join button
                // follows shouldShowFastLink and the course view shows the empty text.
                if (g.getCourses() != null && g.getCourses().size() > 0) {
                    // 只显示第一个课程
                    String coursesStr = ((SCourseArgu) g.getCourses().get(0)).title;
                    holder.courseView.setText(String.format("%s%s", "", coursesStr));

                } else {
                    if (!classSelector.shouldShowFastLink()) {
                        holder.joinButton.setVisibility(View.GONE);
                    } else {
                        holder.joinButton.setVisibility(View.VISIBLE);
                        holder.joinButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.onClick(v);
                                requestJoin(g);
                            }
                        });
                    }

                    holder.courseView.setText(String.format("%s%s", "", SkinUtils.getString(R.string.description_wu)));
                }
            }
        }
    }

    /**
     * Opens the presenter's group selector for g. When it returns a value, onStop resets and
     * reloads the list.
     */
    private void requestJoin(SGroupInfo g) {
        presenter.openGroupSelector(getContext2(), g, new ValueCallback2<SGroupInfo>() {
            @Override
            public void onValue(SGroupInfo value) {
                onStop();
            }
        }, null);
    }

    /**
     * On success the list refreshes and keeps its scroll position; on failure the sort failure
     * message is shown.
     */
    @Override
    public void onRefreshResult(boolean success) {
        if (success) {
            pullHelper.refreshKeepPosition();
        } else {
            showShortMessage(SkinUtils.getString(R.string.message_tst_sort_fail_again));
        }
    }

    /**
     * pullHelper.onReady runs before the field is cleared. After that, the null checks in the
     * callbacks and in onStop skip their work.
     */
    @Override
    public void release2() {
        super.release2();
        if (pullHelper != null) {
            pullHelper.onReady();
            pullHelper = null;
        }
    }

    /**
     * Keeps the filter button's look in step with focus changes.
     */
    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);

        if (filterButton == null)
            return;

        filterButton.refreshState();
    }

    @Override
    public Class<?> getCellClass() {
        return GroupInfoCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return GroupInfoCell.inflateGroupView(getLayoutInflater2(), parent, compactMode);
    }

    /**
     * A hidden cell is made non-selectable through its Cell tag.
     */
    @Override
    public void setCellVisible(View cellView, boolean visible) {
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * Every stop resets the list and loads it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pullHelper != null)
            pullHelper.resetAndLoad();
    }

    /**
     * The selector's page requester, if present, takes precedence and gets the class type and
     * keyword in a PageRequest. Otherwise the presenter loads groups with the selector's sid, or
     * with null when there is no selector.
     */
    @Override
    public void loadPage(int pageOffset, int pageSize, ListCallback<SGroupInfo> listCallback) {

        if (classSelector != null && classSelector.getPageDataRequester(getContext2()) != null) {
            PageRequest pageRequest = new PageRequest(classType, statusHelper.keyword);
            classSelector.getPageDataRequester(getContext2()).loadPage(pageOffset, pageSize, pageRequest, listCallback);
            return;
        }

        String sid = classSelector!=null?classSelector.getSid():null;
        presenter.loadGroups(classType, statusHelper.keyword, sid, pageOffset, pageSize, listCallback);
    }
}
