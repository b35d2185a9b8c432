/*
 * Shows a paged grid of groups. The grid's content, column count, and select and create behaviour
 * all come from a GroupListDataSource, which must be set before the root view is ready.
 * onRootViewReady builds a CellPagedListView with this fragment as its PagedLoader, so every page
 * request comes back through loadPage to dataSource.loadGroups. A tapped cell is handed to the
 * data source. When selection is enabled, the add button asks the data source to create a group
 * and reloads from the first page on success. Event-bus callbacks patch or remove loaded items in
 * place, and gaining focus reloads the whole list.
 */
package com.quanevan.tyty.inst.ui.group.list;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.cell.GroupInfoCell;
import app.util.EventLogger;

import callback.BooleanFinishListener;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.ToolStrings;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

import review.EventCodes;

import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;
import ui.subview.LayoutSubview;

public class GroupListFragment extends LayoutSubview implements PagedLoader<SGroupInfo> {

    /**
     * Null before onRootViewReady, when the data source was missing, and after release2; the
     * callbacks and onFocusChanged check for that.
     */
    private CellPagedListView<SGroupInfo, GridView, GroupInfoCell> groupAdapter;
    private GroupListDataSource dataSource;
    private EventLogger statisticsHelper;
    /**
     * In selector mode this comes from the constructor; otherwise onRootViewReady looks it up in
     * the layout.
     */
    public ColorFiltButton addGroupButton;
    private RelativeLayout titleView;
    private TextView groupTitleText;
    private String titleText;
    private boolean isFromSelector;
    /**
     * Set once a group has been created successfully; nothing in this class resets it.
     */
    public boolean hasNewGroup = false;

    public GroupListFragment(BaseActivity baseActivity) {
        super(baseActivity, R.layout.fragment_group_list);
    }

    public GroupListFragment(BaseActivity baseActivity, boolean isFromSelector, ColorFiltButton rightBtn) {
        super(baseActivity, R.layout.fragment_group_list);
        this.isFromSelector = isFromSelector;
        this.addGroupButton = rightBtn;
    }

    /**
     * In selector mode the title bar is hidden. Otherwise the bar is shown with titleText and the
     * add button hidden, but only when titleText is non-null.
     */
    private void updateTitleVisibility() {
        if (isFromSelector) {
            titleView.setVisibility(View.GONE);
        } else if (titleText != null) {
            titleView.setVisibility(View.VISIBLE);
            groupTitleText.setText(titleText);
            addGroupButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRootViewReady() {
        titleView = (RelativeLayout) findView3(R.id.title_view);
        groupTitleText = (TextView) findView3(R.id.group_title_tv);
        if (!isFromSelector) {
            addGroupButton = (ColorFiltButton) findView3(R.id.group_list_add_group);
        }

        AutoRelativeLayout pullToRefreshParent = (AutoRelativeLayout) findView3(R.id.pulltorefresh_container);
        PullToRefreshGridView gridView = (PullToRefreshGridView) findView3(R.id.group_list_grid);
        gridView.getRefreshableView().setVerticalSpacing(ViewStyleHelper.getScaledDimenPx(getContext2(), R.dimen.grid_cell_divider_height));
        ViewStyleHelper.applyTypefaceRecursive(getContext2(), gridView);
        updateTitleVisibility();

        // Without a data source the grid gets no adapter, no event callbacks and no first load, so
        // setDataSource has to be called first.
        if (dataSource == null) {
            return;
        }

        // The display mode is used directly as the column count and scales the page size. For
        // example, SelectClassProvider returns 4, giving 4 columns and 4 * 6 = 24 items per page.
        int numCols = dataSource.getDisplayMode();
        gridView.getRefreshableView().setNumColumns(numCols);
        groupAdapter = new CellPagedListView<>(getContext2(), this, GroupInfoCell.getFactory(), gridView, numCols * 6);
        groupAdapter.setItemSelectListener(new ItemSelectListener<SGroupInfo>() {
            @Override
            public boolean onItemSelected(int position, SGroupInfo item) {
                
                dataSource.onSelectGroup(item);
                return true;
            }
        });
        
        if (dataSource.isSelectEnabled()) {
            addGroupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // On success the list restarts from page one so the new group appears; a
                    // failure leaves the list untouched.
                    dataSource.createGroup(new BooleanFinishListener(){
                        @Override
                        public void onFinish(boolean success) {
                            if (success) {
                                groupAdapter.resetAndLoad();
                                hasNewGroup = true;
                            }
                            
                        }});
                    // statisticsHelper is assigned further down in this method, before any click
                    // can fire.
                    statisticsHelper.reportLabel(ToolStrings.createGroupClass);
                }
            });
            addGroupButton.setVisibility(View.VISIBLE);
        } else {
            addGroupButton.setVisibility(View.GONE);
        }

        // Runs after updateTitleVisibility, so for the group type this can overwrite the title
        // text it set.
        if (isFromSelector) {
            titleView.setVisibility(View.GONE);
        } else if (dataSource.getGroupType() == eGroupType.group) {
            titleView.setVisibility(View.VISIBLE);
            groupTitleText.setText(SkinUtils.getString(R.string.description_q_zu));
        }

        getContext2().registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                // The payload is cast to SGroupInfo. Every loaded item with the same id gets the
                // new photo and title, then the adapter redraws.
                SGroupInfo data = (SGroupInfo) o;
                if (groupAdapter != null) {
                    for (SGroupInfo group : groupAdapter.getItems()) {
                        if (group.id.equals(data.id)) {
                            group.photoUrl = data.photoUrl;
                            group.title = data.title;
                        }
                    }
                    groupAdapter.onRefresh();
                }
            }
        });
        
        getContext2().registerCallback(EventCodes.GROUP_REMOVED, new Callback() {
            @Override
            public void onMessage(int i, Object o) {
                SGroupInfo data = (SGroupInfo) o;
                // Only the first match is removed. The loop stops straight after the removal,
                // because continuing a for-each over a standard list it just changed would throw
                // ConcurrentModificationException.
                if (groupAdapter != null) {
                    for (SGroupInfo group : groupAdapter.getItems()) {
                        if (group.id.equals(data.id)) {
                            groupAdapter.getItems().remove(group);
                            break;
                        }
                    }
                    groupAdapter.onRefresh();
                }
            }
        });
        
        // Starts fetching the first page, which arrives through loadPage.
        groupAdapter.loadNextPage();
        statisticsHelper = EventLogger.forContext(getContext2());
        statisticsHelper.reportLabel(ToolStrings.group);
        groupAdapter.showHomeworkEmpty(R.drawable.ls_default_group_icon, R.string.nodata_message_header_no_group_yet, R.string.nodata_message_content_no_group_yet);
    }

    @Override
    public void release2() {
        super.release2();

        // Dropping the adapter reference turns the event callbacks and onFocusChanged into no-ops
        // after release.
        if (groupAdapter != null) {
            groupAdapter.onReady();
            groupAdapter = null;
        }

        dataSource = null;
    }

    @Override
    public void onFocusChanged(boolean gained) {
        // Each time focus returns, the list reloads from the start so it reflects changes made on
        // other screens.
        if (gained && groupAdapter != null) {
            groupAdapter.resetAndLoad();
        }
    }

    public void setDataSource(GroupListDataSource groupDataSource) {
        dataSource = groupDataSource;
    }

    @Override
    public void loadPage(int start, int count, ListCallback<SGroupInfo> callback) {
        // Passes null as the keyword, so this grid never filters by search text.
        dataSource.loadGroups(start, count, null, callback);
    }
}
