/*
 * Shows the courses of one series as a list and opens a course's book list when a course is
 * tapped. start4 loads the series, packs it into a SeriesParam extra and starts this screen;
 * onCreate reads that extra and restores the last chosen course id for the series. It builds the
 * views and plays a sound effect on a background thread. The activity is both the paged loader and
 * the holder binder for courseBinder, and loadPage serves the cached courses or fetches them by
 * itemActionType. A course tap saves it as selected, fetches its book list, downloads the cover,
 * then starts the book list screen with a CourseParam; result code 1 clears the cache so the list
 * reloads.
 */
package com.quanevan.tyty.inst.ui.Oxford;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse;
import com.quanevan.service.social.model.offlineCourse.CourseResponse.Course;
import com.quanevan.tyty.common.activity.MallActivity;
import com.quanevan.tyty.common.activity.exchangeCode.SuperExchangeBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SoundPlayerManager;
import com.quanevan.tyty.inst.ui.Oxford.items.OxfordCourseListViewHolder;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.SeriesParam;
import com.zhy.autolayout.AutoRelativeLayout;

import app.download3.DownloadResult;

import app.helper.ClickThrottle;
import app.helper.ViewStyleHelper;

import app.lesson.CourseLoader;
import app.lesson.StudyHistoryManager;
import app.lesson.WorkcellTaskPresenter;

import app.session.ListCallback;
import app.session.PagedLoader;

import callback.BooleanFinishListener;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

public class OxfordCoureseListActivity extends BaseActivity implements PagedLoader<Course>,
        ViewHolderBinder<Course, OxfordCourseListViewHolder> {
    /**
     * Static, so shared by every instance; onRestart replays the sound effect only while this is
     * true.
     */
    public static boolean autoPlayEnabled  = true;
    private ColorFiltButton actionButton;
    private ColorFiltImageView assignButton;
    private RecyclerViewBinder<Course, OxfordCourseListViewHolder> courseBinder;
    private String titlePhotoUrl;
    private String backPhotoUrl;
    private List<Course> courses;
    private String seriesId;
    private String seriesTitle;
    private String itemActionType;
    private WorkcellTaskPresenter assignHelper;
    private String selectedCourseId;
    private CourseBookListResponse bookListResponse;
    private SGroupInfo groupInfo;

    @Override
    protected void resetState() {
        // Teardown stops the looping sound effect, clears study history state and releases the
        // task presenter if one was created.
        super.resetState();
        //停止音效
        SoundPlayerManager.getInstance().stopPath("https://res.media.example/tytydown/appRes/opw/soundEffect/courseSoundEffect10.mp3");
        //重置课程历史状态
        StudyHistoryManager.getInstance().reset();
        if (assignHelper != null) {
            assignHelper.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oxford_courese_list);

        // Must run first: seriesId, used for the history lookup next, and the photo URLs used by
        // initView come from the intent.
        readSeriesParam(getIntent());

        // Restored before initView so the first bind and scrollToSelectedCourse both see the
        // previous selection.
        selectedCourseId = StudyHistoryManager.getInstance().getCourseHistory(getApplicationContext(), seriesId);

        initView();

        //播放音效
        new Thread(() -> {
            playSoundEffect();
        }).start();
    }

    @Override
    protected void onPause() {
        // Pauses the effect while hidden; onRestart restarts it only if it is not already playing.
        SoundPlayerManager.getInstance().pausePath("https://res.media.example/tytydown/appRes/opw/soundEffect/courseSoundEffect10.mp3");
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        //重新播放音效
        if (!SoundPlayerManager.getInstance().isPlayingPath("https://res.media.example/tytydown/appRes/opw/soundEffect/courseSoundEffect10.mp3") && autoPlayEnabled) {
            new Thread(() -> {
                replaySoundEffect();
            }).start();
        }
    }

    private void readSeriesParam(Intent intent) {
        SeriesParam seriesParam = (SeriesParam) intent.getSerializableExtra("seriesParam");
        itemActionType = intent.getStringExtra("key_itemActionType");
        // Without a SeriesParam, courses stays null and loadPage fetches the list by
        // itemActionType instead.
        if (seriesParam != null) {
            titlePhotoUrl = seriesParam.getAppTitlePhotoUrl();
            backPhotoUrl = seriesParam.getAppBackPhotoUrl();
            courses = seriesParam.getCourseList();
            seriesId = seriesParam.getSeriesId();
            seriesTitle = seriesParam.getSeriesTitle();
        }
    }

    private void initView() {
        // 返回
        findView2(R.id.iv_course_list_back).setOnClickListener(this::onBackClick);

        // Assign and fold controls exist only for users who can assign tasks. updateActionButton
        // touches both buttons, so it is only called from this branch and from the toggle wired
        // here.
        if (AppBootstrap.userSession.canAssignTask()) {
            /**
             * 分配课程任务
             */
            assignButton = (ColorFiltImageView) findView2(R.id.iv_course_list_assign);
            assignButton.setOnClickListener(this::onAssignClick);

            /**
             * 折叠任务按钮
             */
            actionButton = (ColorFiltButton) findView2(R.id.iv_course_list_action);
            actionButton.setVisibility(View.VISIBLE);
            // Starts selected, so the assign button is visible and the fold drawable shows on
            // open.
            actionButton.setSelected(true);
            actionButton.setOnClickListener(this::onActionToggleClick);
            updateActionButton(actionButton.isSelected());
        }

        //付费入口
        AutoRelativeLayout rlSale = (AutoRelativeLayout) findView2(R.id.rl_course_list_sale_container);
        rlSale.setVisibility(View.VISIBLE);

        boolean hasShoppingMall = MainDataHelper.isActionVisible(eMainItemActionType.mall) &&
                AppBootstrap.subjectModelConfig.hasShoppingMall();
        // The mall counts as enabled only if the mall action is visible, the subject config has a
        // shopping mall and it is not the AI Chinese configuration.
        boolean mallEnabled = hasShoppingMall && !AppBootstrap.subjectModelConfig.hasAiChinese();

        TextView tvSale = (TextView) findView2(R.id.tv_book_list_sale);
        // The sale label appears only for sale users when the mall is enabled; otherwise the buy
        // text is shown.
        tvSale.setText(SkinUtils.getString(AppBootstrap.userSession.isSaleUser() && mallEnabled
                ? R.string.button_sale : R.string.description_buy));
        tvSale.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getDimension(tvSale.getContext(),
                AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.font_text_t4 : R.dimen.font_text_t6));
        rlSale.setOnClickListener(v -> onSaleClick(mallEnabled, v));

        // 课程标题
        ImageView ivTitle = (ImageView) findView2(R.id.iv_course_list_title);
        ImageView ivBackground = (ImageView) findView2(R.id.iv_course_list_bg);
        AppBootstrap.contentObserver.displayImageWithDefault(titlePhotoUrl, ivTitle, R.drawable.default_transparent_bg);
        AppBootstrap.contentObserver.displayImageWithDefault(backPhotoUrl, ivBackground, R.drawable.ls_oxford_bg);

        RecyclerView recyclerView = (RecyclerView) this.findView2(R.id.rv_course_list);
        // The binder pulls pages through this activity's loadPage and binds rows through
        // bindHolder.
        courseBinder = new RecyclerViewBinder<>(activity, recyclerView, null, 3, 1);
        courseBinder.setup(this, this, -1);
        courseBinder.setOnItemClickListener((holder, position, item) -> onCourseClick(holder, position, item));
        courseBinder.refresh();

        // Uses indexes into courses. If courses is still null because it is being fetched, nothing
        // scrolls.
        scrollToSelectedCourse();
    }

    private void saveSelectedCourse() {
        StudyHistoryManager.getInstance().saveCourseHistory(getApplicationContext(), seriesId, selectedCourseId);
    }

    private void scrollToSelectedCourse() {
        // Nothing to scroll to without a course list or a saved course id.
        if (courses == null || TextUtils.isEmpty(selectedCourseId)) {
            return;
        }

        //滑动到上次学过的位置
        for (int i = 0; i < courses.size(); i++) {
            Course course = courses.get(i);
            if (course.getCourseId().equals(selectedCourseId)) {
                courseBinder.scrollToPosition(i, true);
                break;
            }
        }
    }

    private void onSaleClick(boolean mallEnabled, View v) {
        ClickTracker.onClick(v);
        //防止连续点击，重复提交
        if (ClickThrottle.tryClick()) {
            String url = SuperExchangeBase.buildMallUrl(mallEnabled, getApplicationContext(), "OPWAutodidacticism", "");
            MallActivity.startWithUrl(getHostActivity(), url, "", new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void onAssignClick(View v) {
        ClickTracker.onClick(v);
        // Created lazily on the first tap and reused; resetState releases it.
        if (assignHelper == null) {
            assignHelper = new WorkcellTaskPresenter(getHostActivity());
        }
        assignHelper.selectTaskType(eTaskType.lecture);
    }

    private void onActionToggleClick(View v) {
        ClickTracker.onClick(v);
        // Flips the selected state and updates the assign button's visibility and the toggle's
        // drawable to match.
        actionButton.setSelected(!actionButton.isSelected());
        updateActionButton(actionButton.isSelected());

    }

    private void fetchCourse(String courseId, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.listCourseBooks(courseId,
                0, 0, (CourseBookListResponse response, Exception e)
                        -> {
                    onBookListFetched(callback, response, e);
                });
    }

    private void onBookListFetched(BooleanFinishListener callback, CourseBookListResponse response, Exception e) {
        // The success branch continues to the cover download. On failure, loading is dismissed
        // here because openCourseBooks will not run.
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            // The book list is stored, and the screen opened, only after the cover download
            // reports back; its success flag is passed on.
            downloadCover(response.getSnapshotUrl(), (success) -> {
                onBookListLoaded(response, callback, success);
            });
        } else {
            activity.dismissLoading();
        }
    }

    private void downloadCover(String contentUrl, BooleanFinishListener callback) {
        //下载封面
        AppBootstrap.storageManager.downloadWithRefresh(contentUrl, false,
                eDownloadQuene.priority,
                null, null,
                (success, result) -> {
                    notifyFinish(callback, success, result);
                });
    }

    private static void notifyFinish(BooleanFinishListener finishListener, boolean success, DownloadResult result) {
        finishListener.onFinish(success);
    }

    private void onBookListLoaded(CourseBookListResponse response, BooleanFinishListener callback, boolean success) {
        // Stored in a field so openCourseBooks can put it into the CourseParam.
        bookListResponse = response;
        callback.onFinish(success);
    }

    private void onCourseClick(RecyclerView.ViewHolder holder, int position, Object data) {

        Course course = (Course) data;
        // Loading stays up until openCourseBooks or the error path in onBookListFetched dismisses
        // it.
        activity.showLoadingOnUi();
        fetchCourse(course.getCourseId(), (success) -> {
            openCourseBooks(course, success);
        });

        // Runs right after the request starts, not when it finishes, so the selection is saved and
        // the continue tag moves even if the fetch fails.
        selectedCourseId = course.getCourseId();
        saveSelectedCourse();
        courseBinder.notifyDataChanged();
    }

    private void openCourseBooks(Course course, boolean success) {
        activity.dismissLoading();

        CourseParam courseParam = new CourseParam(course.getCourseId(), backPhotoUrl, groupInfo, bookListResponse);
        courseParam.setCourseTitle(course.getCourseTitle());
        courseParam.setSeriesId(seriesId);
        courseParam.setSeriesTitle(seriesTitle);
        courseParam.setSeriesCoverUrl(course.getSnapshotUrl());
        OxfordBookListActivity.start3(activity, courseParam, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Result code 1 drops the cached list so refresh goes through loadPage's network
                // path using itemActionType.
                if (resultCode == 1) {
                    courses = null;
                    courseBinder.refresh();
                }
            }
        });
    }

    @Override
    public void loadPage(int start, int count, ListCallback<Course> callback) {
        // With a cached list, the whole list is returned whatever start and count are.
        if (courses == null) {
            // Without an action type no request is made and the callback is never called.
            if (TextUtils.isEmpty(itemActionType)) return;

            ServiceRegistry.ticketService.listCourseWithLock(itemActionType, start, count,
                    null, true, (response, e) -> {
                        onSeriesLoaded(callback, response, e);
                    });

        } else {
            callback.onDataLoaded(courses, null);
        }
    }

    private void onSeriesLoaded(ListCallback<Course> callback, CourseResponse response, Exception e) {
        if (ErrorHandler.handleErrorWithPromptE(activity, response, e)) {
            // Replaces the series fields with server data so later course opens use the refreshed
            // ids and photos.
            titlePhotoUrl = response.getAppTitlePhotoUrl();
            backPhotoUrl = response.getAppBackPhotoUrl();
            courses = response.getCourseList();
            seriesId = response.getSeriesId();
            seriesTitle = response.getSeriesTitle();
            callback.onDataLoaded(response.getCourseList(), null);
        }
    }

    @Override
    public OxfordCourseListViewHolder createHolder(ViewGroup parent, int viewType) {
        return new OxfordCourseListViewHolder(R.layout.item_oxford_course_list_layout, parent, viewType);
    }

    @Override
    public void bindHolder(OxfordCourseListViewHolder holder, int position, Course data) {
        if (data == null) return;

        holder.setCourseIcon(data.getPhotoUrl());
        // 设置选中状态
        holder.setContinueTagVisible(data.getCourseId().equals(selectedCourseId));
        // 设置锁定状态
        holder.setLockTagVisible(data.isLock);
    }

    /**
     * Loads the series before starting the screen. Loading shows during the request; on error it
     * is dismissed and nothing is started.
     */
    public static void start4(final BaseActivity pActivity, final eMainItemActionType itemActionType) {
        if (pActivity == null)
            return;

        pActivity.showLoadingOnUi();
        CourseLoader.getInstance().loadCourses(pActivity, itemActionType.toString(), new ServiceCallback<CourseResponse>() {
            @Override
            public void onResult(CourseResponse response, Exception e) {
                pActivity.dismissLoading();
                if (!ErrorHandler.handleErrorWithPromptE(pActivity, response, e)) {
                    return;
                }

                Intent intent = new Intent(pActivity, OxfordCoureseListActivity.class);

                SeriesParam seriesParam = new SeriesParam(response.getSeriesId(), response.getAppTitlePhotoUrl(), response.getAppBackPhotoUrl(),
                        response.getCourseList());
                seriesParam.setSeriesTitle(response.getSeriesTitle());

                // The action type is passed along so the screen can reload its list after the
                // cache is cleared.
                intent.putExtra("key_itemActionType", itemActionType.toString());
                intent.putExtra("seriesParam", seriesParam);
                pActivity.startActivity(intent);
            }
        });
    }

    /**
     * Requires both buttons to have been found, which initView does only for users who can assign
     * tasks.
     */
    private void updateActionButton(boolean isActionButtonOn) {
        if (isActionButtonOn) {
            assignButton.setVisibility(View.VISIBLE);
        } else {
            assignButton.setVisibility(View.GONE);
        }
        actionButton.setBackground(SkinUtils.getDrawable(isActionButtonOn
                ? R.drawable.ls_lecture_work_fold_btn : R.drawable.ls_lecture_work_unfold_btn));
    }

    private void playSoundEffect() {
        //播放音效
        SoundPlayerManager.getInstance().playPath(getApplicationContext(),
                "https://res.media.example/tytydown/appRes/opw/soundEffect/courseSoundEffect10.mp3",
                null);
    }

    private void replaySoundEffect() {
        //重新播放音效
        SoundPlayerManager.getInstance().playPath(getApplicationContext(),
                "https://res.media.example/tytydown/appRes/opw/soundEffect/courseSoundEffect10.mp3",
                null);
    }

}
