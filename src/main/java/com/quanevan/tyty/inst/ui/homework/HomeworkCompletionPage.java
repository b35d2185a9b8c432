/*
 * Shows a ranked, paged list of per-student completion stats, sorted by a today or yesterday
 * column and optionally narrowed by a student or class search. The page owns a
 * CompletionRateDataSource that holds the sort column, direction and filters. Each header tap or
 * search change updates that state and then calls resetAndLoad on the CellPagedListView, which
 * pulls rows through loadPage. Header tabs and their arrows are built only in the landscape
 * layout. onRootViewReady must run before the click and search handlers, because it creates both
 * dataSource and listPresenter.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SUserStats;
import com.quanevan.service.social.model.UserCompletionRateResponse;
import com.quanevan.service.social.model.eComRateOrderItem;
import com.quanevan.service.social.model.eSearchType;
import com.quanevan.service.social.model.eSortOrderType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.SearchTypeDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.user.ShowUserInfoAction;

import app.homework.dialog.StudentStatsCell;
import app.ranking.RankCalculator;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import callback.ValueCallback2;

import loader.AbstractLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.CellActionListener;
import ui.cell.ItemSelectListener;
import ui.paging.CellPagedListView;

/**
 * 作业完成度
 */
public class HomeworkCompletionPage extends RightBaseFragment2 {
    /**
     * Arrow icons inside the two landscape header tabs show the default, down (desc) or up (asc)
     * state of their column; in portrait these and the tab fields stay null.
     */
    private ImageView yesterdayArrow;
    private ImageView todayArrow;
    private View yesterdayTab;
    private View todayTab;
    private CompletionRateDataSource dataSource;
    private CellPagedListView<SUserStats, ListView, StudentStatsCell> listPresenter;
    /**
     * Reset to student each time the search dialog opens and updated by the type listener, so the
     * confirm listener sees the last type chosen in the dialog.
     */
    private eSearchType searchType;
    /**
     * Held per page instance and handed to this page's data source, which reads it on each
     * request.
     */
    private String studentId;

    /**
     * Stores the id for this page instance.
     */
    public HomeworkCompletionPage(BaseActivity activity, String studentUserId) {
        super(activity);
        this.studentId = studentUserId;
    }

    // 今天
    private void onTodayClicked(View view) {
        // Selecting today when another column is active starts it at desc; tapping today again
        // flips the direction. Example: today/desc, tap gives asc with the up arrow, tap again
        // gives desc with the down arrow.
        ClickTracker.onClick(view);
        // The other column's arrow goes back to the default icon, since only one column drives the
        // sort at a time.
        SkinUtils.setImageResource(yesterdayArrow, R.drawable.ls_task_completion_def);
        if (dataSource.getOrderItem() != eComRateOrderItem.today) {
            dataSource.setOrderItem(eComRateOrderItem.today);
            SkinUtils.setImageResource(todayArrow, R.drawable.ls_task_completion_down);
            dataSource.setSortOrder(eSortOrderType.desc);
        } else {
            if (dataSource.getSortOrder() == eSortOrderType.desc) {
                SkinUtils.setImageResource(todayArrow, R.drawable.ls_task_completion_up);
                dataSource.setSortOrder(eSortOrderType.asc);
            } else {
                SkinUtils.setImageResource(todayArrow, R.drawable.ls_task_completion_down);
                dataSource.setSortOrder(eSortOrderType.desc);
            }
        }

        // A sort change makes the loaded rows stale, so the list is reset and reloaded with the
        // new column and direction.
        listPresenter.resetAndLoad();
    }

    // 昨天
    private void onYesterdayClicked(View view) {
        ClickTracker.onClick(view);
        SkinUtils.setImageResource(todayArrow, R.drawable.ls_task_completion_def);
        // Mirrors onTodayClicked for the yesterday column; e.g. from today/asc, one tap here
        // selects yesterday/desc and resets the today arrow to default.
        if (dataSource.getOrderItem() != eComRateOrderItem.yesterday) {
            dataSource.setOrderItem(eComRateOrderItem.yesterday);
            SkinUtils.setImageResource(yesterdayArrow, R.drawable.ls_task_completion_down);
            dataSource.setSortOrder(eSortOrderType.desc);
        } else {
            if (dataSource.getSortOrder() == eSortOrderType.desc) {
                SkinUtils.setImageResource(yesterdayArrow, R.drawable.ls_task_completion_up);
                dataSource.setSortOrder(eSortOrderType.asc);
            } else {
                SkinUtils.setImageResource(yesterdayArrow, R.drawable.ls_task_completion_down);
                dataSource.setSortOrder(eSortOrderType.desc);
            }
        }

        listPresenter.resetAndLoad();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        // Portrait shows a plain title header. Landscape builds the column headings plus the two
        // clickable sort tabs, so the tab and arrow fields are assigned only in this branch.
        if (AppBootstrap.isPortraitApp()) {
            addHeaderView(new HeaderTitleFragment());
        } else {
            createHeaderText(SkinUtils.getString(R.string.description_p_hang),2);
            createHeaderText(SkinUtils.getString(R.string.description_x_yuan),4.5f);
            createHeaderText(SkinUtils.getString(R.string.description_szbj), 4);

            todayTab = createHeaderActionButton(SkinUtils.getString(R.string.description_jrwcd), 4, this::onTodayClicked);
            yesterdayTab = createHeaderActionButton(SkinUtils.getString(R.string.description_yesterday_completion), 4, this::onYesterdayClicked);
            todayArrow = todayTab.findViewById(R.id.list_header_clickable_item_img);
            yesterdayArrow = yesterdayTab.findViewById(R.id.list_header_clickable_item_img);

            // Matches the data source's starting state of today sorted desc.
            SkinUtils.setImageResource(todayArrow, R.drawable.ls_task_completion_down);
        }


        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        if (AppBootstrap.isPortraitApp()) {
            listView.getRefreshableView().setDivider(null);
            setListParentPadding(0, 0, 0, 0);
        }

        // studentId is copied into the nested class's private field right after construction,
        // before loadNextPage below requests the first page.
        dataSource = new CompletionRateDataSource(activity, SkinUtils.getString(R.string.description_lsxsdrwcdp), HomeworkCompletionPage::onSelectedIndex);
        dataSource.studentId = studentId;

        // The last argument, 20, sets the page size for this list.
        listPresenter = new CellPagedListView<>(activity, dataSource, StudentStatsCell.getFactory(), listView, 20);

        listPresenter.loadNextPage();
        listPresenter.setCellListener(new CellActionListener<SUserStats, StudentStatsCell>() {
            @Override
            public void onCellAction(int position, SUserStats userStats, StudentStatsCell studentStatsCell) {
                // The rank label shows the index carried by the SUserStats item itself, not the
                // row's position in the list.
                studentStatsCell.rankView.setText(String.valueOf(userStats.index));
            }
        });

        listPresenter.setItemSelectListener(new ItemSelectListener<SUserStats>() {

            @Override
            public boolean onItemSelected(int i, SUserStats userStats) {
                ShowUserInfoAction.taskAction(getActivity2(), userStats.user.userId,
                        userStats.user.role).open();
                return false;
            }
        });

        listPresenter.showHomeworkEmpty(R.drawable.ls_default_homework_icon, R.string.nodata_message_header_no_homework_to_check_out, R.string.nodata_message_content_no_homework_to_check_out);
    }


    public void onSearchClicked(TextView searchBtn) {
        // The button's tag must already hold a Boolean, because the cast unboxes it and a null tag
        // throws. A value of true means a filter is active and the button reads cancel.
        boolean flag = (boolean) searchBtn.getTag();
        if (flag) {
            searchBtn.setText(SkinUtils.getString(R.string.button_s_suo));
            searchBtn.setTag(false);
            // Both filters go back to empty strings and the unfiltered list reloads.
            dataSource.clearFilters();
            listPresenter.resetAndLoad();
        } else {
            // Each opening of the dialog starts at student search, which matches the student hint
            // passed to the dialog.
            searchType = eSearchType.student;
            SearchTypeDialog searchDialog = new SearchTypeDialog(getActivity2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsryhmhsjhjxss), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String inputText) {
                    // Empty input leaves the button text, the tag and the filters unchanged.
                    if (!TextUtils.isEmpty(inputText)) {

                        searchBtn.setText(SkinUtils.getString(R.string.button_q_xiao));
                        searchBtn.setTag(true);

                        // searchType is read at confirm time, so it holds whatever type the dialog
                        // last reported.
                        dataSource.setFilter(searchType, inputText);
                        listPresenter.resetAndLoad();
                    }
                }
            });
            searchDialog.enableStudentMode();
            searchDialog.setSearchTypeListener(new SearchTypeDialog.OnSearchTypeChangedListener() {
                @Override
                public void onSearchTypeChanged(eSearchType from) {
                    searchType = from;
                    // Only student and class have their own hints; any other type keeps the
                    // current hint but still updates searchType.
                    if (from == eSearchType.student) {
                        searchDialog.setSearchHint(SkinUtils.getString(R.string.description_qsryhmhsjhjxss));
                    }
                    if (from == eSearchType.the_class) {
                        searchDialog.setSearchHint(SkinUtils.getString(R.string.description_qsrbjmcjxss));
                    }
                }
            });
            searchDialog.show();
        }
    }

    @Override
    public void release2() {
        super.release2();
        // The null check and the reset to null let release2 run again without touching a released
        // presenter.
        if (listPresenter != null) {
            listPresenter.onReady();
            listPresenter = null;
        }
    }

    private static void onSelectedIndex(Integer selectedIndex) {
    }

    /**
     * Pages completion stats for its own studentId. Each request carries the sort column,
     * direction, and at most one of the student or class filters.
     */
    public static class CompletionRateDataSource extends AbstractLoader<UserCompletionRateResponse, SUserStats> implements PagedLoader<SUserStats> {

        private int page = 0;

        private String studentId;

        /**
         * These initial values match the down arrow that the landscape header shows on today at
         * start.
         */
        private eComRateOrderItem orderItem = eComRateOrderItem.today;

        private eSortOrderType sortOrder = eSortOrderType.desc;

        /**
         * Cleared whenever page 0 is requested, so whatever it held from an earlier listing does
         * not carry into a new one.
         */
        private RankCalculator dayHelper = new RankCalculator();

        /**
         * Both filters start as null. clearFilters and setFilter store only strings, with the
         * empty string for the unused filter.
         */
        private String studentFilter;

        private String classFilter;

        @Override
        public void loadPage(int pageIndex, int pageSize, final ListCallback<SUserStats> callback) {
            // The date is recomputed on every call, so each page carries the date at the moment it
            // is requested.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (pageIndex == 0) dayHelper.reset();
            // The request always uses day scope with today's date; orderItem only chooses which
            // column, today or yesterday, the results are sorted by.
            ServiceRegistry.albumService.getUserCompletionRate(studentId, orderItem, sortOrder,
                    eTimeScope.day, currentTime, pageIndex, pageSize, studentFilter, classFilter, wrapCallback(callback));
        }

        @Override
        protected List<SUserStats> parseResponse(UserCompletionRateResponse response) {
            // Only the daily stats list in the response becomes the page's rows.
            return response.userStatDailyList;
        }

        public void clearFilters() {
            classFilter = "";
            studentFilter = "";
        }

        /**
         * Sets exactly one filter and empties the other; e.g. a class search leaves studentFilter
         * empty. Any other search type leaves both filters as they were.
         */
        public void setFilter(eSearchType searchType, String inputText) {
            if (searchType == eSearchType.student) {
                studentFilter = inputText;
                classFilter = "";
            }
            if (searchType == eSearchType.the_class) {
                studentFilter = "";
                classFilter = inputText;
            }
        }

        public CompletionRateDataSource(Context context,String title, ValueCallback2<Integer> callback) {
            super(context,title);
        }

        public eComRateOrderItem getOrderItem() {
            return orderItem;
        }

        public void setOrderItem(eComRateOrderItem orderItem) {
            this.orderItem = orderItem;
        }

        public eSortOrderType getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(eSortOrderType sortOrder) {
            this.sortOrder = sortOrder;
        }
    }
}
