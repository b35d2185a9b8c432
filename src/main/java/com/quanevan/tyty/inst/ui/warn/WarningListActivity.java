/*
 * Hosts two tab pages, period warnings and course card warnings, with header buttons for search
 * and filter. onCreate starts five independent service loads. The threshold reply builds both
 * pages, the header buttons and the tab listener. The other loads fill the course, course card,
 * user and group lists that showFilterPopup passes to WarningFilterPopup. currentList and tabIndex
 * follow the selected tab and decide which page search, cancel and filter act on.
 */
package com.quanevan.tyty.inst.ui.warn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.service.social.model.SWarningFilter;
import com.quanevan.service.social.model.SWarningInfo;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.WarningThresholdResponse;
import com.quanevan.service.social.model.course.CourseCardResp;
import com.quanevan.service.social.model.course.CourseListResponse;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.manage.PullListPage;

import java.util.ArrayList;
import java.util.List;

import app.course.filter2.SeriesFilter;
import app.warning.CourseWarnListView;
import app.warning.CourseWarningView;
import tracking.ClickTracker;
import resource.SkinUtils;

public class WarningListActivity extends HeaderTopMenuActivity {

    /**
     * tabIndex, currentList and filterButton, like the two pages, are set only in
     * onThresholdLoaded; before that reply they hold 0 or null.
     */
    private int tabIndex = 0;
    private PullListPage<SWarningInfo> currentList;
    private final ArrayList<SCourseArgu> selectedCourses = new ArrayList<>();
    private final ArrayList<CourseTimeCard> courseCards = new ArrayList<>();
    private final ArrayList<SUser> users = new ArrayList<>();
    private final ArrayList<SGroupInfo> groups = new ArrayList<>();
    private List<SIntendTracers.SIntendTracer> tracers = new ArrayList<>();
    private ColorFiltButton filterButton;
    private CourseWarningView periodWarnList;
    private CourseWarnListView cardWarnList;
    /**
     * Paging cursor for course cards; onCourseCardsLoaded shows how it advances.
     */
    private int pageNo = 0;
    private int pageSize = 19;

    private static final String DESCRIPTION_TITLE = SkinUtils.getString(R.string.description_dfp);

    private void onTabItemClick(View view, int index){
        selectTab(index);
    }

    /**
     * Any index other than 1 is treated as tab 0 for tabIndex, while currentList is the period
     * page only for index 0. The button label then mirrors that page's searching flag:
     * button_q_xiao while searching, otherwise button_s_suo.
     */
    private void selectTab(int index) {
        this.tabIndex = index == 1 ? 1 : 0;
        this.currentList = index == 0 ? periodWarnList : cardWarnList;

        switchToPage(index);

        if(index == 0) {
                SkinUtils.setText(filterButton,
                        periodWarnList.searching
                                ? R.string.button_q_xiao
                                : R.string.button_s_suo);
        } else {
                SkinUtils.setText(filterButton,
                        cardWarnList.searching
                                ? R.string.button_q_xiao
                                : R.string.button_s_suo);
        }
    }

    private void onSearchClick(View view){
        ClickTracker.onClick(view);

        showSearchDialog(currentList);
    }
    /**
     * The search button doubles as cancel. When the page is not searching it asks for text;
     * otherwise it clears the search through refreshWarnings.
     */
    private void showSearchDialog(final PullListPage<SWarningInfo> fromList) {
        // Each page keeps its own searching flag, so switching tabs does not carry a search
        // across.
        boolean searching = fromList instanceof CourseWarningView ? periodWarnList.searching : cardWarnList.searching;
        if (!searching) {
            InputDialog inputDialog = new InputDialog(this, SkinUtils.getString(R.string.button_s_suo),"", SkinUtils.getString(R.string.description_qsryhmhsjhjxss),
                    result -> onSearchTextConfirmed(fromList, result));
            inputDialog.show();
        } else {
            refreshWarnings(fromList);
        }
    }

    /**
     * Null or empty input does nothing and leaves the label unchanged. Otherwise the query is
     * lowercased and trimmed, so "  Ann " becomes "ann", before it reaches the page that opened
     * the dialog.
     */
    private void onSearchTextConfirmed(PullListPage fromList, String result) {
        if (!TextUtils.isEmpty(result)) {
            SkinUtils.setText(filterButton,
                    R.string.button_q_xiao);
            if (fromList instanceof CourseWarningView) {
                periodWarnList.onSearch(result.toLowerCase().trim());
            } else {
                cardWarnList.onSearch(result.toLowerCase().trim());
            }
        }
    }

    private void onFilterClick(View view){
        ClickTracker.onClick(view);

        showFilterPopup(currentList);
    }
    /**
     * Returns silently if the page has no root view yet.
     */
    private void showFilterPopup(PullListPage<SWarningInfo> fromList) {
        View view = fromList.getRootView();
        if (view == null) {
            return;
        }

        boolean isPeriodList = fromList instanceof CourseWarningView;

        WarningFilterPopup.OnFilterConfirmListener filterConfirmListener;

        if (isPeriodList) {
            // The listener targets the page the popup was opened from, so a confirm after a tab
            // switch still updates the original page.
            filterConfirmListener = periodWarnList::setWarningFilter;
        } else {
            filterConfirmListener = cardWarnList::setFilter;
        }

        // tabIndex becomes the popup's mode and isPeriodList becomes its courseFilter, so the
        // course card selector appears only for the card page.
        WarningFilterPopup warningFilterPopup = new WarningFilterPopup(this, view, this.tabIndex, isPeriodList, filterConfirmListener);
        SWarningFilter warningFilter = isPeriodList ? periodWarnList.getWarningFilter() : cardWarnList.getFilter();
        // The popup copies these lists at this moment, so loads that finish later are only seen by
        // popups opened afterwards.
        warningFilterPopup.setFilterData(selectedCourses, courseCards, users, groups, tracers, warningFilter);
        warningFilterPopup.showAtLocation(view, Gravity.END, 0, 0);
    }

    /**
     * Opens this screen with no extras.
     */
    public static void start(BaseActivity pActivity) {
        Intent intent = new Intent(pActivity, WarningListActivity.class);
        pActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabTitles(SkinUtils.getString(R.string.button_title_kcyj), SkinUtils.getString(R.string.title_course_card_warn));
        // The five loads are independent and may finish in any order; only the threshold reply is
        // needed to show the pages.
        loadThreshold();
        loadCourses();
        loadCourseCards(pageNo, pageSize);
        loadUsers();
        loadGroups();
    }

    private void loadCourses() {
        // Results pass through SeriesFilter.filterCourses before they are kept. When
        // handleErrorWithMessage returns false, nothing is added.
        ServiceRegistry.ticketService.listCourses(eLectureType.all, 0, 999, "", true, new ResponseCallback<CourseListResponse>() {
            @Override
            public void onResult(CourseListResponse result, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), result, ex,
                        SkinUtils.getString(R.string.description_hqkc))){
                    selectedCourses.addAll(SeriesFilter.filterCourses(result.courses));
                }
            }
        });
    }

    private void loadGroups() {
        ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(0, 0, "", null, (result, ex) -> {
            onGroupsLoaded(result, ex);
        });
    }


    private void loadThreshold(){
        ServiceRegistry.bannerService.getInstWarnValue(AppBootstrap.appSettings.userConfig.institutionCode, (result, ex)->{
            onThresholdCallback(result, ex);
        });
    }

    private void onThresholdCallback(WarningThresholdResponse result, Exception ex){
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), result, ex,
                SkinUtils.getString(R.string.description_hqsj))){
            onThresholdLoaded(result);
        }
    }

    /**
     * pageNo and pageSize are forwarded as the range arguments, and the callback receives the
     * pageSize argument as its endIndex.
     */
    private void loadCourseCards(final int pageNo, int pageSize) {
        ServiceRegistry.ticketService.listCourseCards("", 0, 1, pageNo, pageSize, (result, ex) -> onCourseCardsLoaded(pageSize, result, ex));
    }

    private void loadUsers(){
        ServiceRegistry.bannerService.getNoStudentUsersAnyType(AppBootstrap.userSession.institution.groupId, 0,
                1000, "", eQueryActiveType.all.toString(), null, (result, ex) -> {
                    onUsersLoaded(result, ex);
                });
    }

    /**
     * WarningFilterPopup also reads this, to hide its class section outside mode 0.
     */
    public static boolean isStyleEnabled(){
        return AppBootstrap.subjectModelConfig.isAttainmentStyle() || AppBootstrap.subjectModelConfig.isWaterMelonStyle();
    }

    /**
     * A null reply leaves the screen without pages, buttons or tab listener. Pages are added
     * period first and card second, which is why tab index 0 maps to periodWarnList in selectTab.
     */
    private void onThresholdLoaded(WarningThresholdResponse response){
        if (response == null){
            return;
        }
        // The period page takes two thresholds, coursePeriodWarnValue and courseDayWarnValue; the
        // card page takes only courseCardPeriodWarnValue.
        this.periodWarnList = new CourseWarningView(getHostActivity(), response.coursePeriodWarnValue, response.courseDayWarnValue);
        addPage(periodWarnList);
        this.cardWarnList = new CourseWarnListView(getHostActivity(), response.courseCardPeriodWarnValue);
        addPage(cardWarnList);
        this.currentList = periodWarnList;
        this.tabIndex = 0;

        // Only the search button is kept in a field, since its label switches between search and
        // cancel.
        filterButton = getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        filterButton.setOnClickListener(this::onSearchClick);
        getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_shai_xuan), R.dimen.spinner_2_length_w)
                .setOnClickListener(this::onFilterClick);

        getHeaderView().getTabMenu().setOnItemClickListener((view, clickPosition) -> {
            onTabItemClick(view, clickPosition);
        });

        switchToPage(0);
    }

    private void onUsersLoaded(UserListResponse response, Exception ex){
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex,
                SkinUtils.getString(R.string.description_hqyh))){
            users.addAll(response.users);
        }
    }

    // endIndex is the upper bound that was requested; the next request starts right after it
    private void onCourseCardsLoaded(final int endIndex, CourseCardResp response, Exception ex){
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex,
                SkinUtils.getString(R.string.description_hqsj))){
            // A reply of at least pageSize + 1 cards (20 with the field at 19) starts the next
            // request before this batch is stored. Trace: the first call asks for (0, 19); a full
            // reply sets pageNo to 20 and asks for (20, 39); that callback gets endIndex 39, so
            // the next request is (40, 59). A reply with fewer than 20 cards ends the chain.
            if (!response.getCourseCards().isEmpty() && response.getCourseCards().size() >= pageSize + 1){
                pageNo = endIndex + 1;
                loadCourseCards(pageNo, pageSize + pageNo);
            }
            // Batches are appended in the order their callbacks arrive.
            courseCards.addAll(response.getCourseCards());
        }
    }

    private void onGroupsLoaded(GroupsResponse response, Exception ex){
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex,
                SkinUtils.getString(R.string.description_hqszbj))){
            groups.addAll(response.groups);
        }
    }

    /**
     * The label always returns to search, but the page is reset and stopped only when it is
     * non-null and its root is visible.
     */
    private void refreshWarnings(PullListPage<SWarningInfo> list) {
        SkinUtils.setText(filterButton, R.string.button_s_suo);
        if (list != null && list.isRootVisible()) {
            if (list instanceof CourseWarningView) {
                periodWarnList.onReset();
                periodWarnList.onStop();
            } else {
                cardWarnList.onReset();
                cardWarnList.onStop();
            }
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
