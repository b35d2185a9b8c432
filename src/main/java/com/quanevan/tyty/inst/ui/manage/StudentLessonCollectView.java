/*
 * Shows a paged list of students' lesson-period records with three sortable count columns (total,
 * consumed, left), a per-row operations menu and keyword search. Normal and search pages both go
 * through loadPeriods. It turns the current column sorts and the goods source type into arguments
 * for bannerService.getStudents and passes the returned users to the list callback. A sort button
 * opens a sheet menu. A pick updates the shared sort fields through applySort and then refreshes
 * the adapter, so the next request carries the new order. The search toggles switch between
 * onSearch and onReset, which keep the searching flag in step.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.eSortType;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter.SheetMenuBuilder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.quanevan.tyty.inst.ui.homework.CustomPullDownButton;
import com.quanevan.tyty.inst.ui.user.info.ShowUserInfoActivity;

import java.util.ArrayList;
import java.util.List;

import app.session.ListCallback;

import ui.cell.Cell;

import app.util.DefaultIconRes;

import app.permission.Permissions;

import resource.SkinUtils;

import tracking.ClickTracker;

/**
 * Inherits listAdapter, listView and emptyContainer from PullListPage, and loads its pages through
 * the overridden requestPage and loadSearchPage hooks.
 */
public class StudentLessonCollectView extends PullListPage<SUserPeriod> {
    /**
     * The three header buttons; currentSortOf and applySort tell them apart by view id, not by
     * these references.
     */
    private CustomPullDownButton totalNumButton;
    private CustomPullDownButton consumeNumButton;
    private CustomPullDownButton leftNumButton;
    /**
     * This order is the order of items in the sort menu, and indexOfSort maps a stored sort back
     * to its slot here so the menu can mark it; slot 0, defaultSort, is the fallback.
     */
    private static final eSortType[] sortTypes = new eSortType[]{eSortType.defaultSort,
            eSortType.periodSortASC, eSortType.periodSortDESC, eSortType.daySortASC, eSortType.daySortDESC};
    /**
     * One sort state per column; loadPeriods sends defaultSort as an empty string and any other
     * value by its enum name.
     */
    private eSortType totalSort = eSortType.defaultSort, consumeSort = eSortType.defaultSort, leftSort = eSortType.defaultSort;

    /**
     * Public flag, set true by onSearch and false by onReset.
     */
    public boolean searching;
    /**
     * Sent unchanged to getStudents with every page request; starts at all until
     * setGoodsSourceType changes it.
     */
    private eGoodsSourceType goodsSourceType = eGoodsSourceType.all;

    public StudentLessonCollectView(BaseActivity context) {
        super(context, R.layout.subview_student_lesson_collect);
    }

    @Override
    public Class<?> getCellClass() {
        return UserPeriodCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return new UserPeriodCell().createView(getLayoutInflater2(), parent);
    }

    @Override
    public void bindCell(int position, View view, SUserPeriod data) {
        // If the tag is not a UserPeriodCell the view is skipped, so the cast below cannot fail.
        if (!(view.getTag() instanceof UserPeriodCell)) {
            return;
        }
        UserPeriodCell cell = (UserPeriodCell) view.getTag();
        // Kept in step with the header's operation label, which onRootViewReady hides under the
        // same session check.
        cell.operationContainer.setVisibility(AppBootstrap.userSession.hidesOperation() ? View.GONE : View.VISIBLE);
        // The listener is set again on every bind because a recycled row view would otherwise keep
        // the previous row's data and position.
        cell.operationIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            showPeriodMenu(data,position,cell);
        });
        cell.bindData(data);
    }

    /**
     * The two buy entries need buy permission, neither of the two subject styles and a channel
     * that is not restricted; the purchase record entry needs only the channel check. The course
     * entry is added unconditionally, so the menu always has at least one item.
     */
    private void showPeriodMenu(SUserPeriod data,int position,UserPeriodCell cell) {
        SheetMenuBuilder sheetMenuBuilder = new SheetMenuBuilder();
        if (Permissions.canBuyCourse() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.isRestrictedChannel()) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.description_g_ke), v -> {
                onBuyCourseClick(data, v);
            });
        }
        if (Permissions.canBuyCourse() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle() && !AppBootstrap.subjectModelConfig.isAttainmentStyle() && !AppBootstrap.isRestrictedChannel()) {
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_purchase_course_card), v -> {
                onPurchaseCourseCardClick(data, v);
            });
        }
        if (!AppBootstrap.isRestrictedChannel()){
            sheetMenuBuilder.addItem(SkinUtils.getString(R.string.title_gmjl), v -> {
                onPurchaseRecordClick(data, v);
            });
        }
        sheetMenuBuilder.addItem(SkinUtils.getString(R.string.button_xykc), v -> {
            onCourseClick(data, v);
        });
        sheetMenuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        sheetMenuBuilder.setWidth(AppBootstrap.kidsSetting.language == eLan.ch ?180:280);
        sheetMenuBuilder.build(getContext2(), cell.operationIcon);
        sheetMenuBuilder.show();
    }

    @Override
    protected void onRootViewReady() {
        // The header container also serves as the empty container and starts hidden.
        emptyContainer = (ViewGroup) findView3(R.id.manager_user_header);
        setEmptyViewVisible(false);

        totalNumButton = (CustomPullDownButton) findView3(R.id.total_num);
        totalNumButton.setButtonText(SkinUtils.getString(R.string.title_z_shu));
        consumeNumButton = (CustomPullDownButton) findView3(R.id.consume_num);
        consumeNumButton.setButtonText(SkinUtils.getString(R.string.description_xiaohao));
        leftNumButton = (CustomPullDownButton) findView3(R.id.left_num);
        leftNumButton.setButtonText(SkinUtils.getString(R.string.description_left_times));
        ((TextView)findView3(R.id.tv_amount)).setVisibility(AppBootstrap.userSession.hidesAmount() ? View.GONE : View.VISIBLE);
        ((TextView)findView3(R.id.opertion)).setVisibility(AppBootstrap.userSession.hidesOperation() ? View.GONE : View.VISIBLE);
        initListView(R.id.students_listview, 20);
        listView.setDividerHeight(0);

        // Placeholder icon and message shown when the list comes back empty.
        listAdapter.showHomeworkEmpty(DefaultIconRes.getDefaultIconRes(101), R.string.nodata_message_header_no_user_yet, 0);
        listAdapter.refreshKeepPosition();

        // All three buttons share one handler; showSortMenu and its helpers work out the column
        // from the clicked view's id.
        totalNumButton.setOnClickListener(this::showSortMenu);
        consumeNumButton.setOnClickListener(this::showSortMenu);
        leftNumButton.setOnClickListener(this::showSortMenu);

        // Each registered pending task reloads the list while keeping its position; 107 goes
        // through refreshListView, which also guards against a null adapter.
        addPendingTask(107, (taskId, args) -> {
            refreshListView();
        });

        addPendingTask(101, (taskId, args) -> listAdapter.refreshKeepPosition());
        addPendingTask(103, (taskId, args) -> listAdapter.refreshKeepPosition());
        addPendingTask(104, (taskId, args) -> listAdapter.refreshKeepPosition());
    }

    /**
     * Opens the sort menu under the tapped column button and shows the button as pressed until the
     * menu is dismissed or an item is picked. showSelected marks the column's current sort; for
     * example, if leftSort is daySortASC, indexOfSort returns 3 and that item is highlighted.
     */
    private void showSortMenu(View v) {
        ClickTracker.onClick(v);

        SheetMenuBuilder builder = new SheetMenuBuilder();
        for (int i = 0; i < sortTypes.length; i++) {
            // A per-iteration copy is needed because the lambda cannot capture the changing loop
            // variable i.
            int index = i;
            builder.addItem(sortTypes[i].getSortName(), view -> {
                onSortItemClick(v, index, view);
            });
        }
        builder.setOnDismissListener(() ->{
            ((CustomPullDownButton) v).setButtonStatus(false);
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(AppBootstrap.kidsSetting.language == eLan.ch ? 260 : 300);
        builder.build(getContext2(), v);
        builder.showSelected(indexOfSort(sortTypes, currentSortOf(v)), 420);
        ((CustomPullDownButton) v).setButtonStatus(true);
    }

    /**
     * Stores the pick and then calls refresh rather than refreshKeepPosition, so the list reloads
     * and the next loadPeriods call sends the new sort. The button state is also reset here, not
     * only by the dismiss listener.
     */
    private void onSortItemClick(View sortButton, int index, View item) {
        ClickTracker.onClick(item);
        eSortType sortType = sortTypes[index];
        applySort(sortButton, sortType);
        listAdapter.refresh();
        ((CustomPullDownButton) sortButton).setButtonStatus(false);
    }

    /**
     * An unrecognised id falls back to totalSort, so the menu would then highlight the total
     * column's choice.
     */
    private eSortType currentSortOf(View v) {
        int id = v.getId();
        if (id == R.id.total_num) {
            return totalSort;
        } else if (id == R.id.consume_num) {
            return consumeSort;
        } else if (id == R.id.left_num) {
            return leftSort;
        } else {
            return totalSort;
        }
    }

    // Only one column is sorted at a time; the others fall back to the default order.
    private void applySort(View v, eSortType sortType) {
        // Example: picking periodSortDESC on consume_num sets consumeSort to it and resets
        // totalSort and leftSort to defaultSort; an unrecognised id changes nothing.
        int id = v.getId();
        if (id == R.id.total_num) {
            totalSort = sortType;
            consumeSort = leftSort = eSortType.defaultSort;
        } else if (id == R.id.consume_num) {
            totalSort = leftSort = eSortType.defaultSort;
            consumeSort = sortType;
        } else if (id == R.id.left_num) {
            totalSort = consumeSort = eSortType.defaultSort;
            leftSort = sortType;
        }
    }

    /**
     * Linear search by equals; a sort that is not in the array maps to 0, the defaultSort slot.
     */
    private int indexOfSort(eSortType[] sortTypes, eSortType sort) {
        for (int i = 0; i < sortTypes.length; i++) {
            if (sortTypes[i].equals(sort)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected void requestPage(int rangeIndex, int rangeStep, ListCallback<SUserPeriod> callback) {
        // Pages outside a search use an empty keyword.
        loadPeriods("", rangeIndex, rangeStep, callback);
    }

    /**
     * Public reload that keeps the scroll position; it does nothing before the adapter exists.
     */
    public void refreshListView() {
        if (listAdapter != null) {
            listAdapter.refreshKeepPosition();
        }
    }

    /**
     * Opens the user's info on the purchase record view and reloads the list when a result comes
     * back, whatever its code.
     */
    private void onPurchaseRecordClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        ShowUserInfoActivity.launchForResult(getContext2(), data.userId,
                ShowUserInfoActivity.eOpenType.PURCHASE_RECORD, 0, (resultCode, intent) -> {
            listAdapter.refreshKeepPosition();
        });
    }

    private void onPurchaseCourseCardClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        showLoading2();
        // Looks up course cards. If the handler reports success and exactly one card comes back,
        // it goes straight to the deal screen with that card. Otherwise, whether the call failed
        // or returned no cards or several, it opens card selection on tab 1 with the buy-course
        // jump set for this student.
        ServiceRegistry.ticketService.listCourseCards("", 0, 1,
                0, 10, (returnValue, ex) -> {
                    // Loading is closed before branching, so both paths start with it dismissed.
                    dismissLoading2();
                    if (ErrorHandler.handleErrorWithMessage(getContext2(), returnValue, ex, SkinUtils.getString(R.string.description_hqsj))
                            && returnValue.getCourseCards() != null && returnValue.getCourseCards().size() == 1) {
                        //仅购买一个时，直接购买
                        List<CourseTimeCard> buyData = new ArrayList<>();
                        buyData.add(returnValue.getCourseCards().get(0));
                        CourseDealActivity.Companion.startWithCourseList(getContext2(),data,buyData);
                    }else {
                        SelectLessonCardParam param = new SelectLessonCardParam();
                        param.setTabIndex(1);
                        param.setJumpBuyCourse(true, data);
                        SelectLessonCardActivity.start(getContext2().getHostActivity2(), param,null);
                    }
                });
    }

    /**
     * Same flow as onPurchaseRecordClick, but opens the course view.
     */
    private void onCourseClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        ShowUserInfoActivity.launchForResult(getContext2(), data.userId,
                ShowUserInfoActivity.eOpenType.COURSE, 0, (resultCode, intent) -> {
                    listAdapter.refreshKeepPosition();
                });
    }

    /**
     * Unlike onPurchaseCourseCardClick, this does no card lookup and sets no tab index before
     * opening card selection.
     */
    private void onBuyCourseClick(SUserPeriod data, View v) {
        ClickTracker.onClick(v);
        SelectLessonCardParam param = new SelectLessonCardParam();
        param.setJumpBuyCourse(true, data);
        SelectLessonCardActivity.start(getContext2().getHostActivity2(), param,null);
    }

    @Override
    public boolean onItemSelected(int position,SUserPeriod data) {
        // A row tap opens the user's course view with index 1 rather than waiting for a result, so
        // the list is not reloaded afterwards.
        ShowUserInfoActivity.launchWithIndex(getContext2(), data.userId, ShowUserInfoActivity.eOpenType.COURSE, 1);
        return true;
    }

    @Override
    public void onReset() {
        // Reset is done by calling the superclass search with a null keyword.
        super.onSearch(null);
        listAdapter.setStateEnabled(true);
        searching = false;
    }

    @Override
    public void onSearch(String content) {
        super.onSearch(content);
        // Both onSearch and onReset re-enable adapter state after the superclass call.
        listAdapter.setStateEnabled(true);
        searching = true;
    }

    @Override
    protected void loadSearchPage(String content, int rangeIndex, int rangeStep, ListCallback<SUserPeriod> callback) {
        loadPeriods(content, rangeIndex, rangeStep, callback);
    }

    /**
     * When the icon is selected, a tap cancels the search: it restores the search icon and calls
     * onReset. Otherwise it prompts for a keyword; only a non-empty entry selects the icon, swaps
     * in the cancel icon and searches with lowercased, trimmed text.
     */
    public void toggleImageSearch(final ColorFiltImageView searchIsland) {
        if (searchIsland == null) {
            return;
        }
        if (searchIsland.isSelected()) {
            searchIsland.setSelected(false);
            searchIsland.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_new_style_search_btn));
            onReset();
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss), text -> {
                        if (!TextUtils.isEmpty(text)) {
                            searchIsland.setSelected(true);
                            searchIsland.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_new_style_search_cancel_btn));
                            onSearch(text.toLowerCase().trim());
                        }
                    }).show();
        }
    }

    /**
     * Same toggle as toggleImageSearch, except the button text switches between the search and
     * cancel strings instead of an icon.
     */
    public void toggleButtonSearch(final ColorFiltButton studentSearchIsland) {
        if (studentSearchIsland == null) {
            return;
        }
        if (studentSearchIsland.isSelected()) {
            studentSearchIsland.setSelected(false);
            SkinUtils.setText(studentSearchIsland, R.string.button_s_suo);
            onReset();
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "",
                    SkinUtils.getString(R.string.description_qsryhmhsjhjxss), text -> {
                        if (!TextUtils.isEmpty(text)) {
                            studentSearchIsland.setSelected(true);
                            SkinUtils.setText(studentSearchIsland, R.string.button_q_xiao);
                            onSearch(text.toLowerCase().trim());
                        }
                    }).show();
        }
    }

    /**
     * Maps all, course and courseCard to 0, 1 and 2; any other value also yields 0.
     */
    public int sourceTypeIndex() {
        if (goodsSourceType == eGoodsSourceType.all) {
            return 0;
        } else if (eGoodsSourceType.course.equals(goodsSourceType)) {
            return 1;
        } else if (eGoodsSourceType.courseCard.equals(goodsSourceType)) {
            return 2;
        }
        return 0;
    }

    /**
     * Nothing is reloaded here; the new type applies from the next page load, since loadPeriods
     * reads it per request.
     */
    public void setGoodsSourceType(eGoodsSourceType sourceType) {
        this.goodsSourceType = sourceType;
    }

    /**
     * For example, with leftSort set to daySortDESC, leftNumSort becomes its enum name and the
     * other two become "". On success result.users goes to the callback; on failure the callback
     * is not called.
     */
    private void loadPeriods(String content, int rangeIndex, int rangeStep, ListCallback<SUserPeriod> callback) {
        String totalNumSort = totalSort == eSortType.defaultSort ? "" : totalSort.name();
        String consumeNumSort = consumeSort == eSortType.defaultSort ? "" : consumeSort.name();
        String leftNumSort = leftSort == eSortType.defaultSort ? "" : leftSort.name();
        ServiceRegistry.bannerService.getStudents(rangeIndex, rangeStep,
                null, null, content, null, null,
                null, totalNumSort, consumeNumSort, leftNumSort, goodsSourceType, (result, ex) -> {
            if (ErrorHandler.handleErrorWithMessage(getContext2(), result, ex, SkinUtils.getString(R.string.button_stu_course_lesson))) {
                callback.onResult(result.users, null);
            }
        });
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // Tags that are not a Cell are ignored.
        Object tag = cellView.getTag();
        if(tag instanceof Cell){
            ((Cell) tag).setVisible(visible);
        }
    }

    @Override
    public void onStop() {
        // Each stop reloads the list while keeping its position.
        super.onStop();
        listAdapter.refreshKeepPosition();
    }
}
