/*
 * Shows a paged list of students' lesson totals on top of PullListPage, with per-column sorting,
 * search and four actions on each row. The base asks for pages through requestPage or
 * loadSearchPage; both go through loadUserPeriods, which turns the three sort fields into request
 * parameters, and onUserListLoaded hands the students back through the ListCallback. The sort
 * menus write those fields through applySort and then reset and reload the list. With the teacher
 * flag set, nothing is fetched or sortable until the passed search box holds text. Several
 * pending-task ids trigger a refresh that keeps the scroll position.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.UserPeriodListResponse;
import com.quanevan.service.social.model.eSortType;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.KeyboardUtils;
import com.quanevan.tyty.inst.Utils.LessonAddHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import java.util.ArrayList;

import app.device.SizeUtils;
import ui.cell.Cell;
import app.session.ListCallback;
import resource.SkinUtils;
import app.util.ToastUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class StudentLessonCollectView2 extends PullListPage<SUserPeriod> {
    /**
     * Total count from the last successful response; each loaded page overwrites it.
     */
    private int totalRecord;
    /**
     * Per-column sort choices. applySort keeps at most one of the three away from defaultSort, and
     * loadUserPeriods sends defaultSort as an empty string.
     */
    private eSortType totalSort = eSortType.defaultSort;
    private eSortType consumeSort = eSortType.defaultSort;
    private eSortType leftSort = eSortType.defaultSort;
    private CustomPullDownButton totalNumButton, consumeNumButton, leftNumButton;
    private EditText searchEdit;
    /**
     * True from onSearch until onReset; in both it is set after the base call.
     */
    public boolean searching;

    public StudentLessonCollectView2(BaseActivity context, boolean isTeacher, EditText searchEditView) {
        super(context, VersionSwitch.pickIntByFlag(R.layout.subview_student_lesson_collect_2, R.layout.subview_student_lesson_collect_port));
        // The teacher flag is stored in the inherited hasMore field, which then decides
        // isSearchEmpty, the empty-state text and whether pull-to-refresh is on.
        this.hasMore = isTeacher;
        // Used only by isSearchEmpty. This box can differ from the one wired in initSearch, and if
        // it is null, search text never blocks loading.
        this.searchEdit = searchEditView;
    }

    @Override
    protected void onRootViewReady() {
        TextView userName = (TextView) findView3(R.id.manage_user_user);
        userName.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(20), 0, 0, 0);
        setTextResource(userName, R.string.button_xyxx);

        totalNumButton = (CustomPullDownButton) findView3(R.id.total_num);
        totalNumButton.setButtonText(SkinUtils.getString(R.string.title_z_shu));
        consumeNumButton = (CustomPullDownButton) findView3(R.id.consume_num);
        consumeNumButton.setButtonText(SkinUtils.getString(R.string.description_xhsl));
        leftNumButton = (CustomPullDownButton) findView3(R.id.left_num);
        leftNumButton.setButtonText(SkinUtils.getString(R.string.description_sysl));

        // The header area serves as the base's empty container and starts hidden.
        emptyContainer = (ViewGroup) findView3(R.id.manager_user_header);
        setEmptyViewVisible(false);
        TextView opertion = (TextView) findView3(R.id.opertion);
        opertion.setVisibility(View.VISIBLE);
        initSearch();
        initListView(R.id.students_listview, 20);

        listView.setDividerHeight(0);
        listView.setDivider(SizeUtils.scaleWidth(getContext2().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height_port)),
                ContextCompat.getColor(getContext2(), R.color.ls_color_grayish));

        // In teacher mode the no-result text is used and pull-to-refresh is off, since pages stay
        // empty until search text is entered. Otherwise the no-data text is used and the list is
        // refreshed at once.
        if (hasMore) {
            listAdapter.showEmptyStateWithIconAndSize(R.drawable.ls_default_teaching_material_icon, R.string.message_no_result, SkinUtils.getColor(R.color.ls_color_white), true);
            setPullToRefreshEnabled(false);
        } else {
            listAdapter.showEmptyStateWithIconAndSize(R.drawable.ls_default_teaching_material_icon, R.string.description_no_data, SkinUtils.getColor(R.color.ls_color_white), true);
            listAdapter.refreshKeepPosition();
        }

        // One listener serves all three sort buttons; showSortMenu tells them apart by the
        // anchor's view id.
        View.OnClickListener sortClick = this::showSortMenu;
        totalNumButton.setOnClickListener(sortClick);
        consumeNumButton.setOnClickListener(sortClick);
        leftNumButton.setOnClickListener(sortClick);

        // Each of these ids leads to a refresh that keeps the position; 107 goes through
        // refreshList, which also copes with a missing adapter.
        addPendingTask(107, this::onRefreshRequest);
        addPendingTask(101, this::onUserUpdated);
        addPendingTask(103, this::onOrderUpdated);
        addPendingTask(104, this::onLessonUpdated);
    }

    private void initSearch() {
        // Search views are looked up and wired only in the portrait app; other layouts skip this.
        if (AppBootstrap.isPortraitApp()) {
            EditText searchEdittext = (EditText) findView3(R.id.search_btn);
            searchEdittext.setOnEditorActionListener((v, actionId, event) -> {
                // The editor action searches with the trimmed text only when it has non-blank
                // characters. Blank input shows a toast instead, and the action is consumed either
                // way by returning true.
                if (TextUtils.getTrimmedLength(searchEdittext.getText().toString()) > 0) {
                    searchEdittext.clearFocus();
                    onSearch(searchEdittext.getText().toString().trim());
                    KeyboardUtils.hideKeyboard(searchEdittext);
                } else {
                    showLongToast(SkinUtils.getString(R.string.description_qsryhmhsjhjxss));
                }
                return true;
            });
            ImageView clearSearch = (ImageView) findView3(R.id.search_close_iv);
            // Clearing empties the box when it has text, resets the base's search state through
            // onReset, and drops focus.
            clearSearch.setOnClickListener(v -> {
                ClickTracker.onClick(v);
                if (!(TextUtils.isEmpty(searchEdittext.getText().toString()))) {
                    searchEdittext.setText("");
                }
                onReset();
                searchEdittext.clearFocus();
            });
        }
    }

    /**
     * 获取cell的数据class
     */
    @Override
    public Class<?> getCellClass() {
        return LessonCollectCell.class;
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // The cell object is read from the view's tag; views without a Cell tag are left
        // unchanged.
        if (cellView.getTag() instanceof Cell) {
            ((Cell) cellView.getTag()).setSelectable(visible);
        }
    }

    /**
     * 创建cell的view
     */
    @Override
    public View createCellView(ViewGroup parent) {
        return new LessonCollectCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void onReset() {
        // The base reset runs first, then the flag is cleared.
        super.onReset();
        searching = false;
    }

    /**
     * 绑定cell数据
     */
    @Override
    public void bindCell(int index, View cellView, SUserPeriod userPeriod) {
        // Listeners are set on every bind rather than at creation, because a recycled row view
        // must point at the SUserPeriod it now shows; rebinding replaces the old listeners.
        if (cellView.getTag() instanceof LessonCollectCell) {
            LessonCollectCell cell = (LessonCollectCell) cellView.getTag();
            cell.operationContainer.setVisibility(View.VISIBLE);
            cell.buyZyLayout.setOnClickListener(v -> onCourseDealClick(userPeriod, v));
            cell.buyTyLayout.setOnClickListener(v -> onLessonAdjustClick(userPeriod, v));
            cell.kshzLayout.setOnClickListener(v -> onViewUserInfoClick(userPeriod, v));
            cell.gmjlLayout.setOnClickListener(v -> onPurchaseRecordClick(userPeriod, v));
            cell.bindPeriod(userPeriod);
        }
    }

    /**
     * cell的回调事件
     */
    @Override
    public boolean onItemSelected(int id, SUserPeriod userPeriod) {
        // A row tap opens user info in COURSE mode with index 1; returning true marks the tap as
        // handled.
        ShowUserInfoActivity.launchWithIndex(getContext2(), userPeriod.userId, ShowUserInfoActivity.eOpenType.COURSE,1);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Each stop of the page refreshes the list, keeping the scroll position.
        listAdapter.refreshKeepPosition();
    }

    @Override
    public void onSearch(String source) {
        super.onSearch(source);
        searching = true;
    }

    /**
     * 加载分页数据
     */
    @Override
    protected void requestPage(int page, int pageSize, ListCallback<SUserPeriod> listCallback) {
        // Teacher mode with a blank search box delivers an empty page at once, with no service
        // call, so the list shows its empty state.
        if (isSearchEmpty()) {
            listCallback.onDataLoaded(new ArrayList<>(), null);
            return;
        }

        // Ordinary pages use an empty key, so the same request serves both paging and search.
        loadUserPeriods("", page, pageSize, listCallback);
    }

    /**
     * 搜索结果页
     */
    @Override
    protected void loadSearchPage(String key, int page, int pageSize, ListCallback<SUserPeriod> listCallback) {
        loadUserPeriods(key, page, pageSize, listCallback);
    }

    private void loadUserPeriods(String key, int page, int pageSize, ListCallback<SUserPeriod> listCallback) {
        // A column at defaultSort sends an empty string; any other choice sends the enum
        // constant's name. For example, after periodSortDESC is picked on the consumed column, the
        // three values are "", "periodSortDESC" and "".
        String sortTotalNum = (totalSort == eSortType.defaultSort) ? "" : totalSort.name();
        String sortConsumeNum = (consumeSort == eSortType.defaultSort) ? "" : consumeSort.name();
        String sortLeftNum = (leftSort == eSortType.defaultSort) ? "" : leftSort.name();
        // Nulls are passed for the other filter arguments, and the reply goes to onUserListLoaded.
        ServiceRegistry.bannerService.getStudents(page, pageSize, null, null, key,
                null, null, null, sortTotalNum, sortConsumeNum, sortLeftNum,
                eGoodsSourceType.all, (response, error) -> onUserListLoaded(listCallback, response, error));
    }

    private void onUserListLoaded(ListCallback<SUserPeriod> listCallback, UserPeriodListResponse response, Exception error) {
        // The page reaches listCallback only when the handler returns true; the message resource
        // is passed to the handler for failures, and on false nothing is delivered here.
        if (ErrorHandler.handleErrorWithMessage(getContext2(), response, error, SkinUtils.getString(R.string.button_stu_course_lesson))) {
            totalRecord = response.totalRecord;
            listCallback.onDataLoaded(response.users, null);
        }
    }

    private void showSortMenu(View anchor) {
        ClickTracker.onClick(anchor);
        // In teacher mode with a blank search box the menu does not open, so no sort can be chosen
        // before a search.
        if (isSearchEmpty())
            return;

        SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();
        eSortType[] types = sortType;
        int viewIndex = 0;
        // One item is added per entry of sortType, five in all. The index is copied into
        // finalViewIndex because the lambda needs an effectively final value.
        for (eSortType type : types) {
            int finalViewIndex = viewIndex;
            builder.addItem(type.getSortName(), v -> onSortItemClick(anchor, finalViewIndex, v));
            viewIndex++;
        }
        // Dismissing the menu sets the button back to its closed status.
        builder.setDismissListener(() -> resetSortButton(anchor));
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        // The width is 260 when the app language is eLan.ch and 300 otherwise.
        builder.setMenuWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 260 : 300);
        builder.setActivityAndAnchor(getContext2(), anchor);
        // The anchor's current sort is found in the list and passed as the first build argument;
        // for example, leftSort = daySortASC gives index 3.
        int sortIndex = indexOfSort(types, currentSortFor(anchor));
        builder.buildWithOffsets(sortIndex, 420);
        ((CustomPullDownButton) anchor).setButtonStatus(true);
    }

    /**
     * This order fixes the menu item order and the indexes used by onSortItemClick and
     * indexOfSort, with defaultSort at 0.
     */
    private static final eSortType[] sortType = {eSortType.defaultSort, eSortType.periodSortASC, eSortType.periodSortDESC, eSortType.daySortASC, eSortType.daySortDESC};

    /**
     * Maps a sort button to its field by view id; an unknown id falls back to totalSort.
     */
    private eSortType currentSortFor(View anchor) {
        int id = anchor.getId();
        if (id == R.id.total_num) {
            return totalSort;
        } else if (id == R.id.consume_num) {
            return consumeSort;
        } else if (id == R.id.left_num) {
            return leftSort;
        }
        return totalSort;
    }

    /**
     * Sorting is exclusive. Choosing any column resets the other two to defaultSort, so
     * loadUserPeriods sends at most one non-empty sort value. An unknown id changes nothing.
     */
    private void applySort(View anchor, eSortType selectedSort) {
        int id = anchor.getId();
        if (id == R.id.total_num) {
            totalSort = selectedSort;
            consumeSort = eSortType.defaultSort;
            leftSort = eSortType.defaultSort;
        } else if (id == R.id.consume_num) {
            totalSort = eSortType.defaultSort;
            consumeSort = selectedSort;
            leftSort = eSortType.defaultSort;
        } else if (id == R.id.left_num) {
            totalSort = eSortType.defaultSort;
            consumeSort = eSortType.defaultSort;
            leftSort = selectedSort;
        }
    }

    private void onSortItemClick(View anchor, int index, View v) {
        ClickTracker.onClick(v);
        // index is the position captured when the menu was built, so sortType[index] is the chosen
        // sort. The list is then reset and reloaded with it.
        applySort(anchor, sortType[index]);
        listAdapter.resetAndLoad();
        ((CustomPullDownButton) v).setButtonStatus(false);
    }

    /**
     * Linear search for the position of pick; a value not in types gives 0, which is the
     * defaultSort slot.
     */
    private int indexOfSort(eSortType[] types, eSortType pick) {
        int sortIndex = 0;
        for (eSortType type : types) {
            if (type.equals(pick)) {
                return sortIndex;
            }
            sortIndex++;
        }
        return 0;
    }

    private static void resetSortButton(View anchor) {
        ((CustomPullDownButton) anchor).setButtonStatus(false);
    }

    private void onLessonAdjustClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        // Opens the add dialog for this student; onModifySuccess handles the outcome.
        LessonAddHelper.showAddDialog(getContext2(), data.userId, this::onModifySuccess);
    }

    private void onViewUserInfoClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        // Opens user info for a result, in COURSE mode with index 1.
        ShowUserInfoActivity.launchForResult(getContext2(), data.userId, ShowUserInfoActivity.eOpenType.COURSE,1, StudentLessonCollectView2::onUserInfoResult);
    }

    private void onPurchaseRecordClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        // Same screen, in PURCHASE_RECORD mode with index 0.
        ShowUserInfoActivity.launchForResult(getContext2(), data.userId, ShowUserInfoActivity.eOpenType.PURCHASE_RECORD,0, StudentLessonCollectView2::onPurchaseRecordResult);
    }

    private void onCourseDealClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        // Passes the whole SUserPeriod rather than only the user id.
        CourseDealActivity.Companion.startForUser(getContext2(), data);
    }

    public void refreshList() {
        // Does nothing when initListView has not yet set the adapter.
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    private static void onUserInfoResult(int requestCode, Intent data) {

    }

    private static void onPurchaseRecordResult(int requestCode, Intent data) {

    }

    private void onModifySuccess(boolean purchase) {
        // The loading indicator is dismissed for every outcome; the toast and refresh follow only
        // when purchase is true.
        dismissLoading();
        if (!purchase) {
            return;
        }
        ToastUtils.showToast(getContext2(), SkinUtils.getString(R.string.message_modify_keshi_number_succ));
        listAdapter.refreshKeepPosition();
    }

    private void onRefreshRequest(int id, Object data) {
        refreshList();
    }

    private void onUserUpdated(int id, Object data) {
        listAdapter.refreshKeepPosition();
    }

    private void onOrderUpdated(int id, Object data) {
        listAdapter.refreshKeepPosition();
    }

    private void onLessonUpdated(int id, Object data) {
        listAdapter.refreshKeepPosition();
    }

    private boolean isSearchEmpty() {
        // True only in teacher mode with a search box present whose trimmed text is empty, so text
        // of only spaces counts as empty. Without a box, or outside teacher mode, the result is
        // false.
        if (hasMore && (searchEdit != null)) {
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                return true;
            }
        }
        return false;
    }


}
