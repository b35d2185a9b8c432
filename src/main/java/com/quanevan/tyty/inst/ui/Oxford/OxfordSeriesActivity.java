/*
 * Lists course series in a grid. When a series is tapped, the screen fetches its courses,
 * prefetches their cover images and then opens CourseSeriesListActivity with the course list. The
 * activity is both the page loader and the holder binder for a RecyclerViewBinder: loadPage either
 * uses a SeriesResponse passed in the intent or requests pages from ticketService, and
 * SeriesFilter filters the results before display. The course list and a completion counter are
 * kept in fields shared by the request callback, the download callbacks and the screen opener.
 * When isSumsProduct is true, back asks to log out instead of closing.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.ScreenUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.opw.beans.SeriesParam;
import com.quanevan.tyty.inst.ui.opw.items.CourseSeriesViewHolder;
import com.quanevan.tyty.inst.ui.opw.ui.WebViewActivity;
import com.quanevan.tyty.inst.ui.opw.ui.activity.CourseSeriesListActivity;

import app.course.filter2.SeriesFilter;
import app.device.SizeUtils;
import app.download3.DownloadResult;
import app.session.ListCallback;
import app.session.PagedLoader;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;
import ui.paging.ViewHolderBinder;

import java.util.ArrayList;
import java.util.List;

public class OxfordSeriesActivity extends BaseActivity implements PagedLoader<SeriesResponse.Series>, ViewHolderBinder<SeriesResponse.Series, CourseSeriesViewHolder> {
    private String seriesTitle;
    private SeriesResponse seriesResponse;
    private List<CourseResponse.Course> courseList;
    private TextView empty;

    /**
     * Number of cover downloads finished for the current series tap; downloadCovers resets it and
     * each completion adds one.
     */
    private volatile int loadingCount = 0;

    /**
     * Filtering happens before the empty message is chosen, so a non-empty list that filters down
     * to nothing still shows the message. The callback receives the filtered list and a null
     * second argument.
     */
    private void showSeriesList(ListCallback<SeriesResponse.Series> callback, List<SeriesResponse.Series> seriesList) {
        List<SeriesResponse.Series> filterData = SeriesFilter.filterSeries(seriesList);
        if (filterData == null || filterData.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }
        callback.onDataLoaded(filterData, null);
    }

    /**
     * courseList is kept on the activity for openSeriesList to read. With no courses the callback
     * still runs with false, so the next screen opens with that empty or null list. A failed
     * request only dismisses the loading indicator.
     */
    private void onCourseListLoaded(BooleanFinishListener callback, CourseResponse courseResponse, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, courseResponse, e)) {
            courseList = courseResponse.getCourseList();
            if (courseList != null && !courseList.isEmpty()) {
                List<String> urlList = new ArrayList<>();
                for (CourseResponse.Course course : courseList) {
                    urlList.add(course.getPhotoUrl());
                }
                downloadCovers(urlList, callback);
            } else {
                callback.onFinish(false);
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * When isSumsProduct is true the screen is not closed; instead, the exit dialog's confirm
     * button logs out and relaunches.
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        if (AppBootstrap.isSumsProduct()){
            showExitDialog();
        }else {
            finish();
        }
    }

    private void onHelpClick(View view) {
        ClickTracker.onClick(view);
        WebViewActivity.Companion.start(this, "http://help.example/web/#/7?page_id=42");
    }

    /**
     * The loading indicator stays up until openSeriesList dismisses it.
     */
    private void onSeriesClick(CourseSeriesViewHolder h, int position, SeriesResponse.Series item) {
        showLoadingOnUi();
        loadCourses(item.getSeriesId(), result ->
                openSeriesList(item, result));
    }



    /**
     * Passes the courseList field filled by onCourseListLoaded, so it must run only after that
     * callback; the result flag is not read here.
     */
    private void openSeriesList(SeriesResponse.Series seriesInfo, boolean result) {
        dismissLoading();
        Intent intent = new Intent(activity, CourseSeriesListActivity.class);
        intent.putExtra("seriesParam",
                new SeriesParam(seriesInfo.getSeriesId(),
                        seriesInfo.getAppTitlePhotoUrl(),
                        seriesInfo.getAppBackPhotoUrl(),
                        courseList));
        startActivity(intent);
    }

    /**
     * The list is shown only when the error handler accepts the response; otherwise the paging
     * callback is not called.
     */
    private void onSeriesLoaded(ListCallback<SeriesResponse.Series> callback, SeriesResponse seriesListResponse, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, seriesListResponse, e)) {
            List<SeriesResponse.Series> seriesList = seriesListResponse.getSeriesList();
            showSeriesList(callback, seriesList);
        }
    }

    /**
     * Counts every finished download, successful or not, since result is not checked. The callback
     * fires once the count equals total, so with three URLs the third completion opens the list.
     */
    private void onCoverDownloaded(int total, BooleanFinishListener callback, boolean result, DownloadResult downloadResult) {
        synchronized (this) {
            loadingCount++;
        }
        if (loadingCount == total) {
            callback.onFinish(true);
        }
    }

    /**
     * Resets the counter before starting, so a second series tap counts from zero. Each URL is
     * queued at priority. With an empty list no download starts and the callback never fires, but
     * onCourseListLoaded only calls this for a non-empty list.
     */
    private void downloadCovers(List<String> urlList, BooleanFinishListener callback) {
        loadingCount = 0;
        int total = urlList.size();
        for (int i = 0; i < total; i++) {
            AppBootstrap.storageManager.downloadWithRefresh(urlList.get(i), false, eDownloadQuene.priority, null, null, (result, downloadResult) -> onCoverDownloaded(total, callback, result, downloadResult));
        }
    }

    private void initView() {
        ColorFiltImageView back = (ColorFiltImageView) findView2(R.id.iv_course_series_back);
        RecyclerView rvCourseSeries = (RecyclerView) findView2(R.id.rv_course_series);
        TextView seriesTitleView = (TextView) findView2(R.id.tv_course_series_title);
        empty = (TextView) findView2(R.id.tv_no_data_message);
        if (seriesTitle != null) {
            seriesTitleView.setText(seriesTitle);
        }
        back.setOnClickListener(v -> onBackClick(v)
        );

        findView2(R.id.btn_how_make).setOnClickListener(v -> onHelpClick(v));
        // setup registers this activity as the loader and the binder, so the binder calls its
        // loadPage, createHolder and bindHolder; refresh starts the first load.
        RecyclerViewBinder<SeriesResponse.Series, CourseSeriesViewHolder> binder = new RecyclerViewBinder<>(activity, rvCourseSeries, null, 3, 1);

        binder.setup(this, this, -1);

        binder.setOnItemClickListener((h, position, item) -> onSeriesClick(h, position, item));
        binder.refresh();
    }

    public void showExitDialog() {
        MessageDialog exitDialog = new MessageDialog(getHostActivity());
        exitDialog
                .setTitleText(SkinUtils.getString(R.string.title_tcdl))
                .setMessageText(SkinUtils.getString(R.string.message_dig_confirm_exit_current_login))
                .addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao))
                .addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View contentView) {
                        AppUtils.logoutAndRelaunch(getHostActivity());
                    }
                })
                .show();
    }
    @Override
    public void bindHolder(CourseSeriesViewHolder h, int position, SeriesResponse.Series item) {
        h.bindSeries(position, item, true);
        // Icons are square and sized from the screen width: for a 1920-pixel width with scaled
        // margins of 60 and 180, (1920 - 240) / 2.5 gives 672.
        int size = (int)((ScreenUtils.screenWidth - SizeUtils.scaleHeight(60) - SizeUtils.scaleHeight(180))/ 2.5);
        h.setIconSize(size, size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oxford_series);
        // Both extras are read before initView because initView's refresh calls loadPage, which
        // checks seriesResponse.
        seriesResponse = (SeriesResponse) getIntent().getSerializableExtra("seriesListParam");
        seriesTitle = getIntent().getStringExtra("course_series_title");
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the dialog shows instead of the default back
        // handling; other keys, and back when isSumsProduct is false, fall through.
        if (keyCode == KeyEvent.KEYCODE_BACK && AppBootstrap.isSumsProduct()) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loadPage(int skip, int take, ListCallback<SeriesResponse.Series> callback) {
        // A series list handed in through the intent is used as is for any skip and take; the
        // service is paged only when there is none.
        if (seriesResponse == null) {
            ServiceRegistry.ticketService.listCourseSeriesPage(skip, take, (seriesListResponse, e) ->
                    onSeriesLoaded(callback, seriesListResponse, e));
        } else {
            showSeriesList(callback, seriesResponse.getSeriesList());
        }
    }

    @Override
    public CourseSeriesViewHolder createHolder(final ViewGroup parent, final int position) {
        return new CourseSeriesViewHolder(parent, position);
    }

    /**
     * Requests the series' courses with skip and take both zero.
     */
    private void loadCourses(String seriesId, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.listCourseByPage(seriesId,
                0, 0,
                (courseResponse, e) ->
                        onCourseListLoaded(callback, courseResponse, e));
    }

}
