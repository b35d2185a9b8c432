/*
 * Lists course series page by page in a recycler view and, when one is tapped, prepares and opens
 * its course list. A tap shows a loading indicator, fetches the series' courses, stores them in
 * courseList, and starts downloading every course cover; once all cover callbacks have arrived,
 * openSeriesList dismisses the indicator and launches CourseSeriesListActivity with a SeriesParam
 * built from the series and the stored courses. Series pages pass through SeriesFilter before
 * display, and a header button opens a help page in a web view.
 */
package app.course.series;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.ui.base.LSDividerItemDecoration;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.SeriesParam;
import com.quanevan.tyty.inst.ui.opw.items.CourseSeriesViewHolder;
import com.quanevan.tyty.inst.ui.opw.ui.WebViewActivity;
import com.quanevan.tyty.inst.ui.opw.ui.activity.CourseSeriesListActivity;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;

import app.course.filter2.SeriesFilter;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import ui.paging.ViewHolderBinder;

import app.download3.DownloadResult;

import app.session.ListCallback;
import app.session.PagedLoader;

import tracking.ClickTracker;

public class CourseSeriesFragment extends RightBaseFragment2 implements PagedLoader<SeriesResponse.Series>, ViewHolderBinder<SeriesResponse.Series, CourseSeriesViewHolder> {

    private TextView emptyView;
    /**
     * Written by onCoursesLoaded and read by openSeriesList, so it holds the courses of the most
     * recently loaded series.
     */
    private List<CourseResponse.Course> courseList;

    public CourseSeriesFragment(BaseActivity baseActivity, String classId) {
        super(baseActivity);
        this.activity = baseActivity;
        this.seriesId = classId;
    }

    private final BaseActivity activity;
    private final String seriesId;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        HeaderTitleFragment headerTitleFragment = new HeaderTitleFragment();
        addHeaderView(headerTitleFragment);
        addHelpButton(headerTitleFragment);

        ViewGroup contentView = getFrameContainer();
        getLayoutInflater2().inflate(R.layout.recyclerview_layout, contentView, true);
        emptyView = (TextView) findView3(R.id.tv_no_data_message);

        RecyclerView rc = (RecyclerView) findView3(R.id.rc);

        // This fragment serves as both page loader and holder binder, so loadPage, createHolder
        // and bindHolder below drive this binder.
        RecyclerViewBinder<SeriesResponse.Series, CourseSeriesViewHolder> binder = new RecyclerViewBinder<>(activity, rc, new LSDividerItemDecoration(0, 40, 0), 3, RecyclerView.VERTICAL);
        binder.setup(this, this, -1);
        binder.setOnItemClickListener((holder, index, item) -> onSeriesClick(holder, index, item));
        binder.refresh();
    }

    private void loadCourses(String seriesId, final BooleanFinishListener finishListener) {
        // The service is called with 0 and 0 as paging arguments; the reply is handled by
        // onCoursesLoaded with the caller's listener.
        ServiceRegistry.ticketService.listCourseByPage(seriesId, 0, 0, (CourseResponse response, Exception e) -> onCoursesLoaded(finishListener, response, e));
    }

    private void onCoursesLoaded(BooleanFinishListener finishListener, CourseResponse response, Exception e) {
        // On an error the listener receives false, so openSeriesList only dismisses the loading
        // indicator.
        if (ResponseChecker.handleErrorWithPromptE(activity, response, e)) {
            this.courseList = response.getCourseList();
            List<String> coverPaths = new ArrayList<>();
            for (CourseResponse.Course course : this.courseList) {
                coverPaths.add(course.getPhotoUrl());
            }
            // Covers are fetched before the list screen opens; an empty course list finishes at
            // once.
            downloadCovers(coverPaths, finishListener);
        } else {
            finishListener.onFinish(false);
        }
    }

    private void onSeriesClick(CourseSeriesViewHolder holder, int index, SeriesResponse.Series item) {
        activity.showLoadingOnUi();

        loadCourses(item.getSeriesId(), (b) -> openSeriesList(item, b));
    }

    private void openSeriesList(SeriesResponse.Series item, boolean success) {
        activity.dismissLoading();
        // The loading indicator is dismissed first, so it closes even when loading failed.
        if (!success) {
            return;
        }

        Intent intent = new Intent(activity, CourseSeriesListActivity.class);
        intent.putExtra("seriesParam", new SeriesParam(item.getSeriesId(), item.getAppTitlePhotoUrl(), item.getAppBackPhotoUrl(), this.courseList));
        startActivity2(intent);
    }

    /**
     * Volatile so that every thread sees the latest count.
     */
    private volatile int downloadedCount = 0;

    private void downloadCovers(List<String> coverPaths, final BooleanFinishListener finishListener) {
        // Reset at the start of each batch, since the count is shared across calls.
        downloadedCount = 0;
        int total = coverPaths.size();
        // With no covers no callback would arrive, so the listener is told success here directly.
        if (total == 0) {
            finishListener.onFinish(true);
            return;
        }
        for (int i = 0; i < coverPaths.size(); i++) {
            // Each download reports through onCoverDownloaded with the batch size captured as
            // total.
            AppBootstrap.storageManager.downloadWithRefresh(coverPaths.get(i), false, eDownloadQuene.priority, null, null
                    , (success, result) -> onCoverDownloaded(total, finishListener, success, result));
        }
    }

    // Notifies the listener once every cover download has completed.
    private void onCoverDownloaded(int total, BooleanFinishListener finishListener, boolean success, DownloadResult result) {
        // Every callback counts whether or not its download succeeded, so this path only reports
        // true; for 3 covers the third callback, in any order, sees count 3.
        int count;
        synchronized (this) {
            count = ++downloadedCount;
        }
        // The count is taken inside the lock. The listener fires once the count equals
        // the batch size.
        if (count == total) {
            finishListener.onFinish(true);
        }
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SeriesResponse.Series> callback) {
        // Pages are requested by the binder's index and size; results go through onSeriesLoaded.
        ServiceRegistry.ticketService.listCourseSeriesPage(pageIndex, pageSize, (response, e) -> onSeriesLoaded(callback, response, e));
    }

    private void onSeriesLoaded(ListCallback<SeriesResponse.Series> callback, SeriesResponse response, Exception e) {
        if (ResponseChecker.handleErrorWithPromptE(activity, response, e)) {
            showSeries(callback, response.getSeriesList());
        }
    }

    private void addHelpButton(HeaderTitleFragment headerTitleFragment) {
        TextView btn_help = headerTitleFragment.createTextView(SkinUtils.getString(R.string.button_course_zzjc));
        btn_help.setOnClickListener(this::onHelpClick);
    }

    private void showSeries(ListCallback<SeriesResponse.Series> callback, List<SeriesResponse.Series> seriesList) {
        // The filtered list, which may be null or empty, is what the grid receives; the
        // empty-state text shows when nothing remains.
        List<SeriesResponse.Series> filterSeries = SeriesFilter.filterSeries(seriesList);
        if (filterSeries == null || filterSeries.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        callback.onDataLoaded(filterSeries, null);
    }

    private void onHelpClick(View v) {
        ClickTracker.onClick(v);
        WebViewActivity.Companion.start(getContext2(), "http://help.tutor.example/web/#/7?page_id=42");
    }

    @Override
    public CourseSeriesViewHolder createHolder(ViewGroup parent, int index) {
        return new CourseSeriesViewHolder(parent, index);
    }

    @Override
    public void bindHolder(CourseSeriesViewHolder holder, int index, SeriesResponse.Series item) {
        holder.bindSeries(index, item, false);

        int w = ScreenUtils.screenWidth;
        int left = SizeUtils.scaleHeight(180);
        int right = SizeUtils.scaleHeight(120);
        // Icon width is the screen width minus two scaled margins, divided by 3.5; the compound
        // division truncates back to int. For a 1920-pixel screen with margins scaled to 180 and
        // 120, 1620 / 3.5 = 462.86 gives 462.
        int mW = w - left - right;
        mW /= (3 + 0.5);
        holder.setIconSize(mW, mW);
    }
}
