/*
 * Builds the member home screen: a header whose background fades as the app bar collapses, a
 * RecyclerView of learning shortcuts and recent records, and a one-page ViewPager holding today's
 * timetable under a tab strip. HomeLearningPresenter loads the data and calls back through the
 * HomeworkStatisticsView methods, which either fill the adapter or open another activity.
 * Pull-to-refresh goes to presenter.refresh() plus the current pager page. Returns from the books
 * screen, the course screen and the pending task only reload the recent records. The exercise
 * entry fetches H5 entrance URLs from the comment service, stores them, then opens the
 * all-exercises page.
 */
package com.quanevan.tyty.qpinst.activity.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.UI.fragment.BaseDelayFragment2;
import com.quanevan.common.UI.fragment.CommonDelayMultipleFragmentPagerAdapter;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eBindType;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.gson.eActiveOrigin;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SUserUsageRecord;
import com.quanevan.service.social.model.StudyClockRecordResponse;
import com.quanevan.service.social.model.UrlEnterH5Reponse;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.customView.IndicatorTabLayout;
import com.quanevan.tyty.common.model.bookview.book.BookModel;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.eOpenType;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ClassCodeActivity;
import com.quanevan.tyty.inst.activity.CreationActivity;
import com.quanevan.tyty.inst.ui.aisparring.AiActivity;
import com.quanevan.tyty.inst.ui.books.ExamPapersSelectH5PortActivity;
import com.quanevan.tyty.inst.ui.books.HaiMaBookActivity;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.ngbook.NGMainActivity;
import com.quanevan.tyty.qpinst.activity.MyCoursePortActivity;
import com.quanevan.tyty.qpinst.activity.main.adapter.HomeLearningAdapter;
import com.quanevan.tyty.qpinst.ui.attainment.IntoBookActivityPort;
import com.quanevan.tyty.qpinst.ui.books.BooksActivityPort;
import com.quanevan.tyty.qpinst.ui.course.timetable.AllMyTimetableActivityQP;
import com.quanevan.tyty.qpinst.ui.group.GroupMainActivityQP;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import app.bookopen.BookOpener;
import app.device.SizeUtils;
import download.PaperDownloader;
import app.homework.ui.HomeworkStatisticsView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import resource.SkinUtils;
import ui.subview.LayoutSubview;
import tracking.ClickTracker;
import app.util.EntranceConfig;
import app.util.ToastUtils;

import java.util.List;

public class HomeTrainingMemberFragment
        extends LayoutSubview<HomeworkStatisticsView, HomeLearningPresenter>
        implements HomeworkStatisticsView {

    /**
     * Passed to the pager adapter together with pageTitles and the single page class listed in
     * initViewPager; the adapter alone decides how these arrays are used.
     */
    private static final String[] todayTitles = {"今日课表"};
    private static final String[] pageTitles = {"", ""};

    // 控件
    private RecyclerView recyclerView;
    private IndicatorTabLayout tabLayout;
    private ViewPager viewPager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Faded by updateHeaderAlpha while the app bar collapses.
     */
    private View pageBackground;

    // 数据
    private int pageIndex;
    /**
     * Kept so refreshFragment can fetch the live page fragment at pageIndex, which onPageSelected
     * updates and which stays 0 until another page is selected.
     */
    private CommonDelayMultipleFragmentPagerAdapter<? extends BaseDelayFragment2> pagerAdapter;

    public HomeTrainingMemberFragment(BaseActivity activity) {
        super(activity, R.layout.subview_home_training_for_member);
    }


    @Override
    protected HomeLearningPresenter createPresenter() {
        return new HomeLearningPresenter();
    }


    /**
     * Wired to the layout_more button in initViewPager. It is separate from the adapter listener's
     * onMoreClick: this one logs the click and opens the full timetable list.
     */
    private void onMoreClick(View view) {
        ClickTracker.onClick(view);
        AppBootstrap.soundManager.playClick();
        AllMyTimetableActivityQP.start(getContext2());
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        pageBackground = findView(R.id.ivPageBg);

        AppBarLayout appbarLayout = findView(R.id.appbar_layout);
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses; each change is forwarded to updateHeaderAlpha.
        appbarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> updateHeaderAlpha(appBarLayout, verticalOffset));

        // Views are set up before presenter.refresh() so the presenter's callbacks find
        // recyclerView and its adapter in place. initRecyclerView already calls
        // presenter.refreshView() before initRefreshLayout runs, which is why showAchievement
        // checks refreshLayout for null.
        initRecyclerView();
        initViewPager();
        initRefreshLayout();


        presenter.refresh();
        // Registers a pending task under code 25 whose result reloads only the recent records, not
        // the whole page.
        addPendingTask(25, (requestCode, data) -> onResult(requestCode, data));
    }

    private void updateHeaderAlpha(AppBarLayout appBarLayout, int verticalOffset) {
        // Math.abs() 计算绝对值
        int currentOffset = Math.abs(verticalOffset);

        // Only negative offsets change the alpha, so an offset of 0 leaves it as last set.
        // Math.min caps the ratio at 1, so once the offset reaches SizeUtils.scaleWidth(216) the
        // alpha stays at 0 instead of going negative.
        if (verticalOffset < 0) {
            float alpha = 1 - Math.min(currentOffset / SizeUtils.scaleWidth(216) , 1);
            pageBackground.setAlpha(alpha);
        }
    }


    /**
     * 初始化RecyclerView
     * 创建适配器并设置到RecyclerView中
     */
    private void initRecyclerView() {
        recyclerView = findView(R.id.recycler_view_middle);
        recyclerView.setNestedScrollingEnabled(false);

        // Every callback plays the click sound first. It then either opens a screen directly or
        // hands the action to the presenter, as for the class chooser and record opening.
        HomeLearningAdapter adapter = new HomeLearningAdapter(new HomeLearningAdapter.Listener() {

            @Override
            public void onLookAroundClick() {
                AppBootstrap.soundManager.playClick();
                openBooksActivity();
            }

            @Override
            public void onClassClick() {
                AppBootstrap.soundManager.playClick();
                presenter.openGroupChooser();
            }

            @Override
            public void onAiClick() {
                AppBootstrap.soundManager.playClick();
                AiActivity.launch(getContext2());
            }

            @Override
            public void onCourseClick() {
                AppBootstrap.soundManager.playClick();
                // When enforceOfficialOnOpen returns false the click ends here and
                // CreationActivity is not started.
                if (!OfficialVersionGuard.enforceOfficialOnOpen(getContext2())) {
                    return;
                }
                CreationActivity.start(getContext2());
            }

            @Override
            public void onMoreClick() {
                AppBootstrap.soundManager.playClick();
                // this::onMyCourseResult is the listener's own private method below, which reloads
                // recent records once MyCoursePortActivity returns.
                MyCoursePortActivity.start(getContext2(), this::onMyCourseResult);
            }

            @Override
            public void onRecordClick(SUserUsageRecord record) {
                AppBootstrap.soundManager.playClick();
                onUsageRecord(record);
            }

            @Override
            public void onExamClick() {
                AppBootstrap.soundManager.playClick();
                // Uses the playback guard rather than the open guard; a false result skips the H5
                // URL request entirely.
                if (!OfficialVersionGuard.enforceOfficialOnPlayback(getContext2())) {
                    return;
                }
                HomeTrainingMemberFragment.this.loadEnterUrl();
            }

            private void onMyCourseResult(int requestCode, Intent data) {
                loadPresenterData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext2());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Asks the presenter to redraw now that the adapter exists, ahead of the
        // presenter.refresh() call in onRootViewReady.
        presenter.refreshView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refresh_layout);
        // Only pull-down is used. The spinner started here is closed by showAchievement, not by
        // onRefresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(refreshLayout -> this.onRefresh(refreshLayout));
    }

    /**
     * 初始化ViewPager
     * 设置适配器、绑定TabLayout
     */
    private void initViewPager() {
        // 1. 设置更多按钮
        View btnMore = findView(R.id.layout_more);
        btnMore.setOnClickListener(v -> onMoreClick(v));

        // 3. 设置TabLayout
        tabLayout = findView(R.id.table_layout);

        // 4. 设置ViewPager
        viewPager = findView(R.id.viewpager);

        // 5. 创建适配器
        Class<?>[] pageClasses = {
                HomeTrainingTodayTimetableFragment.class,
        };
        pagerAdapter = new CommonDelayMultipleFragmentPagerAdapter<>(getContext2().getSupportFragmentManager(), pageTitles, todayTitles , pageClasses);
        viewPager.setAdapter(pagerAdapter);

        // 6. 绑定ViewPager和TabLayout
        tabLayout.setupWithViewPager(viewPager);

        // Keeps pageIndex in step with the selected page so refreshCurrentPage reloads the visible
        // one.
        addPageChangeListener();
    }


    /**
     * Only a HomeTrainingTodayTimetableFragment is reloaded; any other result from getFragment,
     * including null, fails the instanceof test and nothing happens.
     */
    private void refreshFragment(int index) {
        BaseDelayFragment2 fragment = pagerAdapter.getFragment(index);
        if (fragment instanceof HomeTrainingTodayTimetableFragment) {
            ((HomeTrainingTodayTimetableFragment) fragment).reloadTimetable();
        }
    }


    /**
     * Pull-to-refresh path: reloads the presenter's data and the visible pager page, while the
     * spinner keeps running until showAchievement arrives.
     */
    private void reloadData() {
        presenter.refresh();
        refreshCurrentPage();
    }


    private void onRefresh(RefreshLayout refreshLayout) {
        reloadData();
    }

    private void onResult(int requestCode, Object o) {
        loadPresenterData();
    }

    /**
     * Lighter reload used after returning from other screens: only the recent usage records are
     * fetched again.
     */
    private void loadPresenterData() {
        presenter.loadRecentRecords();
    }

    private void onBooksResult(int requestCode, Intent intent) {
        loadPresenterData();
    }

    private static void onGroupListResult(int requestCode, Intent intent) {

    }

    private void onUsageRecord(SUserUsageRecord record) {
        presenter.openRecord(record);
    }


    private void refreshCurrentPage() {
        refreshFragment(pageIndex);
    }

    private void addPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The reading notifier is told the read finished whether or not the story opened, since
     * success is not checked.
     */
    private void onStoryOpened(boolean success) {
        AppBootstrap.appSettings.readingNotifier.onReadFinished(getContext2());
    }

    private static void onDownloadCallback(boolean success) {

    }

    private static void onBookResult(boolean success) {

    }

    @Override
    public void showAchievement(GetAchievementResponse stat,
                                StudyClockRecordResponse timeStat,
                                List<SUserUsageRecord> records) {
        // The adapter is read back from recyclerView rather than kept in a field, so the update is
        // skipped if no adapter is set.
        HomeLearningAdapter adapter = (HomeLearningAdapter) recyclerView.getAdapter();
        if (null != adapter) {
            adapter.updateData(stat, timeStat, records);
        }

        if (null != refreshLayout) {
            // Ends the pull-to-refresh spinner started in initRefreshLayout's listener.
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showPaper(Paper paper, eActiveOrigin origin) {
        // Downloads the paper first; onPaperDownloaded then opens the player on success or shows a
        // toast on failure.
        new PaperDownloader(getContext2()).download(paper, (success, book) -> onPaperDownloaded(paper, origin, success, book));
    }

    private void onPaperDownloaded(Paper paper, eActiveOrigin origin, boolean success, BookModel book) {
        if (success) {
            // The downloaded BookModel is not passed on; HaiMaBookActivity receives the original
            // paper and origin.
            HaiMaBookActivity.start(getContext2(), paper, origin, HomeTrainingMemberFragment::onDownloadCallback);
        } else {
            ToastUtils.show(getContext2(), SkinUtils.getString(R.string.message_tst_download_book_fail_again), 1);
        }
    }

    @Override
    public void showClassSelector(SelectClassConfig config) {
        GroupListActivityNewPort.startWithRedPoint(getContext2(), config, HomeTrainingMemberFragment::onGroupListResult);
    }


    @Override
    public void showUsageRecord(SUserUsageRecord record) {
        // Opens the book entry screen using only the record's mediaId and mediaTitle.
        IntoBookActivityPort.start(getContext2(), record.mediaId, record.mediaTitle);
    }




    private void openBooksActivity() {
        BooksActivityPort.launch(getContext2(), this::onBooksResult);
    }

    @Override
    public void showGroupInfo(SGroupInfo group) {
        GroupMainActivityQP.launch(getContext2(), group);
    }

    @Override
    public void openUsageRecord(SUserUsageRecord record,
                                eContentType contentType,
                                eActiveOrigin origin,
                                String nonLessonTaskId) {
        // Passes the record's mediaId and lessonId, the given type, origin and task id, and null
        // as the last argument.
        NGMainActivity.start(getContext2(),
                record.mediaId,
                contentType,
                record.lessonId,
                origin,
                nonLessonTaskId,
                null);
    }


    @Override
    public void openStory(String mediaId,
                          int pageNo,
                          eLoadStoryType loadType,
                          eBVShowType contentType,
                          eOpenType openType) {
        // onStoryOpened runs with the open result and notifies the reading notifier.
        BookOpener.openBookDefault(getContext2(),
                mediaId, pageNo, loadType, contentType, openType,
                this::onStoryOpened);
    }

    @Override
    public void openStoryWithBind(String lessonId,
                                  int position,
                                  eLoadStoryType loadType,
                                  eBVShowType contentType,
                                  eOpenType openType,
                                  boolean showHomework,
                                  String audioResource,
                                  eBindType bindType) {
        BookOpener.openBookWithBind(getContext2(),
                lessonId, position, loadType,
                contentType, openType, showHomework,
                HomeTrainingMemberFragment::onBookResult,
                audioResource,
                bindType);
    }

    @Override
    public void refreshContent() {
        // The presenter's refreshContent request is answered by opening the class-code screen, not
        // by redrawing this view.
        ClassCodeActivity.startClassCode(getContext2());
    }

    /**
     * Public, and also reached from the adapter's exam click once the playback guard passes. The
     * answer arrives asynchronously in handleEnterUrl.
     */
    public void loadEnterUrl() {
        ServiceRegistry.commentService.getH5Url((result, response) -> handleEnterUrl(result, response));
    }

    private void handleEnterUrl(UrlEnterH5Reponse result, Exception response) {
        // Continues only when handleErrorAndShow returns true; otherwise nothing more happens
        // here, and any message is left to ErrorHandler.
        if (ErrorHandler.handleErrorAndShow(this.getContext2(), result, response, "entrance", false)) {
            String exerciseClassroomH5PostUrl = result.urlMap.webAllExercisesEnter;
            // An empty or null all-exercises URL stops here before anything is saved, so the
            // stored entrances keep their earlier values.
            if (!TextUtils.isEmpty(exerciseClassroomH5PostUrl)) {
                // All five entrance URLs from urlMap are saved in one call before the page opens.
                EntranceConfig.saveEntrances(getContext2(), result.urlMap.webClassroomPracticeEnter
                        , result.urlMap.webPunchPracticeEnter, result.urlMap.webAllExercisesEnter
                        , result.urlMap.webAmendPracticeEnter, result.urlMap.webAddExerciseEnter);
                openExercisesH5(exerciseClassroomH5PostUrl);
            }
        }
    }

    /**
     * Receives the all-exercises URL from handleEnterUrl and sends it as the enterUrl extra,
     * tagged with eWorkcellEnterType.webAllExercisesEnter.
     */
    private void openExercisesH5(String webPunchPracticeEnter) {
        startActivity2(new Intent(getContext2(), ExamPapersSelectH5PortActivity.class)
                .putExtra("enterUrl", webPunchPracticeEnter)
                .putExtra("entrance", eWorkcellEnterType.webAllExercisesEnter));
    }
}
